/*
 * Binds a grouped in-activity message row whose JSON content holds an ACTIVITYS array and one
 * PUBDATE. On each bind, changeStatus first returns the row's earlier sub-item views to the shared
 * static itemCache. It then splits the array into child InActivityMessageHistory objects once per
 * message, shows the first child in the row's header, and appends the remaining children as
 * sub-item views taken from the cache or newly inflated. The header image and each sub-item open
 * either HomeActivityDetailActivity with the child's JSON or a web page from WEBURL, and report
 * the visit when ACTID is present. The context given to bindData must be a BaseActivity.
 */
package com.android.zjtelecom.lenjoy.ui.list;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.zjtelecom.lenjoy.R;
import com.android.zjtelecom.lenjoy.pojo.EMessageStatus;
import com.android.zjtelecom.lenjoy.pojo.Global;
import com.umeng.analytics.MobclickAgent;

import common.bean.ScreenUtil;
import common.logic.external.http.PostUserEnterActAction;
import common.system.LenjoyIntentMgr;
import common.ui.activity.BaseActivity;
import common.ui.view.AsyncImageView;
import common.ui.view.ImageFileCache;
import common.util.ImageMemoryCache;
import common.util.LenjoyLog;
import common.util.Util;
import common.consts.DefaultConsts;

import home.activity.HomeActivityDetailActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InActivityMultipleItemHelper
    extends ItemHelper<InActivityMultipleMessageHistory>
{
    /**
     * Sub-item views shared by all instances: cacheItemView fills it from rows being rebound and
     * getItemView takes from its front, so rows reuse detached views instead of inflating new
     * ones.
     */
    public static List<View> itemCache = new ArrayList<View>();

    /**
     * Holds the header views and the llDetail container into which sub-item views are added.
     */
    class ViewHolder
        extends ItemHelper<InActivityMultipleMessageHistory>.IViewHolder
    {
        public View root;
        
        public AsyncImageView imgView;
        
        public TextView tvTitle;
        
        public LinearLayout llDetail;
    }
    
    @Override
    public void bindData(Context context, InActivityMultipleMessageHistory message, View v)
    {
        super.bindData(context, message, v);
        ViewHolder holder = (ViewHolder)v.getTag();
        changeStatus((BaseActivity)context, message, holder);
    }
    
    private void changeStatus(final BaseActivity context, final InActivityMultipleMessageHistory message,
        ViewHolder holder)
    {
        try
        {
            final String data = message.content;
            // Recycles the sub-items from this row view's earlier binding first, so the container
            // starts empty before children are appended again below.
            cacheItemView(holder);
            
            // Children are parsed only on the first bind of a message object. A JSONException
            // anywhere in the loop leaves childrenActivitys null, so the next bind tries again.
            if (message.childrenActivitys == null)
            {
                JSONObject obj = new JSONObject(data);
                JSONArray activitys = obj.getJSONArray("ACTIVITYS");//取出活动数据
                String pubDate = obj.getString("PUBDATE");//取出推送时间
                
                int childCount = activitys.length();
                InActivityMessageHistory[] children = new InActivityMessageHistory[childCount];
                for (int i = 0; i < childCount; i++)
                {
                    JSONObject activity = activitys.getJSONObject(i);
                    // Each child's JSON gets the group's PUBDATE copied in, so the text later
                    // passed as the detail page's data carries the date too.
                    activity.put("PUBDATE", pubDate);
                    InActivityMessageHistory messageItem = new InActivityMessageHistory();
                    messageItem.createTime = message.createTime;
                    messageItem.content = activity.toString();
                    // IMGSRC is required per child, unlike the optional top-level IMGSRC read in
                    // loadByJSON.
                    messageItem.imgUrl = activity.getString("IMGSRC");
                    //为子活动生成id
                    messageItem.id = message.id * 1000000 + i;
                    children[i] = messageItem;
                }
                message.childrenActivitys = children;
            }
            
            int childCount = message.childrenActivitys.length;
            for (int i = 0; i < childCount; i++)
            {
                final InActivityMessageHistory messageItem = message.childrenActivitys[i];
                
                // With three children, index 0 fills the header, index 1 becomes a plain sub-item
                // and index 2 the footer. A single child leaves the container empty, and an empty
                // array updates nothing, leaving the header as it was.
                if (i == 0)
                {
                    showHeader(context, holder, messageItem);
                }
                else
                {
                    showItemData(context, holder, messageItem, i + 1 == childCount);
                }
            }
        }
        catch (JSONException e)
        {
            // A parse failure is only logged; the sub-items recycled above stay removed, so the
            // row shows none.
            LenjoyLog.i("message", e.toString());
        }
    }
    
    /**
     * Appends one sub-item for a non-first child, styling it as the footer when isFooter is set.
     */
    private void showItemData(final Context context, ViewHolder holder,
        final InActivityMessageHistory messageItem, boolean isFooter)
    {
        View itemLayout = getItemView(context, holder);
        View itemBgLayout = itemLayout.findViewById(R.id.home_activity_item_layout);
        AsyncImageView imgView = (AsyncImageView)itemLayout.findViewById(R.id.home_activity_item_detail_icon);
        imgView.setFileCache(ImageFileCache.getInstance());
        imgView.setMemoryCache(ImageMemoryCache.getInstance());
        final TextView tvTitle = (TextView)itemLayout.findViewById(R.id.home_activity_item_detail_title);
        //footer背景设置不一样
        if (isFooter)
        {
            // Both branches set background and padding because a view taken from itemCache may
            // still carry the other style. The footer differs only in its background and a 20dp
            // instead of 10dp bottom padding.
            itemBgLayout.setBackgroundResource(R.drawable.home_activity_item_footer_bg);
            itemBgLayout.setPadding(ScreenUtil.dip2px(20),
                ScreenUtil.dip2px(10),
                ScreenUtil.dip2px(20),
                ScreenUtil.dip2px(20));
        }
        else
        {
            itemBgLayout.setBackgroundResource(R.drawable.home_activity_item_bg);
            itemBgLayout.setPadding(ScreenUtil.dip2px(20),
                ScreenUtil.dip2px(10),
                ScreenUtil.dip2px(20),
                ScreenUtil.dip2px(10));
        }
        try
        {
            String data = messageItem.content;
            final JSONObject obj = new JSONObject(data);
            // Title and intro are joined with no separator. Both keys are required, and a missing
            // one skips adding this view.
            tvTitle.setText(obj.getString("TITLE") + obj.getString("INTRO"));
            // Makes the same choice as the header listener: ISWEB 0 or absent opens the native
            // detail page with this child's JSON, otherwise the web page. Exceptions while reading
            // the optional keys are ignored.
            View.OnClickListener showDetailListener = new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    String title = obj.optString("TITLE", "");
                    int isweb = 0;
                    String webUrl = "";
                    String shareUrl = "";
                    String shareContent = obj.optString("shareIntro");
                    String shareTitle = obj.optString("shareTitle");
                    String sharePic = obj.optString("sharePic");
                    try
                    {
                        if (obj.has("ISWEB"))
                            isweb = obj.getInt("ISWEB");
                        if (obj.has("WEBURL"))
                        {
                            webUrl = obj.getString("WEBURL");
                            shareUrl = webUrl;
                            // The phone parameter comes from Global.mAccount here, not from the
                            // message, since children are built without an account.
                            String phone = Global.mAccount;
                            if (Util.isNotEmpty(phone))
                                webUrl = Uri.parse(webUrl).buildUpon()
                                    .appendQueryParameter("phone", phone)
                                    .appendQueryParameter("model", Build.MODEL)
                                    .build().toString();
                        }
                        if (obj.has("ACTID"))
                        {
                            String ACTID = obj.getString("ACTID");
                            postUserEnterAct(context, ACTID);
                        }
                    }
                    catch (Exception e)
                    {
                    }
                    if (isweb == 0)
                    {
                        Intent intent = new Intent(context, HomeActivityDetailActivity.class);
                        intent.putExtra("data", data);
                        context.startActivity(intent);
                    }
                    else
                    {
                        Intent intent =
                            LenjoyIntentMgr.getWebPushIntent(context,
                                context.getString(R.string.home_home_item_online_title),
                                webUrl,
                                shareContent,
                                shareUrl,
                                shareTitle,
                                sharePic);
                        context.startActivity(intent);
                    }
                    MobclickAgent.onEvent(context, "kuActive");
                }
            };
            
            // Added to the container before the listener and image are set. The view has no parent
            // at this point because cacheItemView detached it or it was just inflated without a
            // root.
            holder.llDetail.addView(itemLayout);
            
            itemLayout.setOnClickListener(showDetailListener);
            
            // Resets to the default picture before pointing the view at this child's image URL,
            // since a cached view may still show another child's image.
            imgView.setImageResource(R.drawable.im_attachment_default_pic);
            imgView.setImageURI(Uri.parse(messageItem.imgUrl));
        }
        catch (JSONException e)
        {
            LenjoyLog.i("back", e.toString());
        }
    }
    
    /**
     * Takes the front cached view when one exists, otherwise inflates a new sub-item layout with
     * no parent.
     */
    public final View getItemView(Context context, ViewHolder holder)
    {
        if (itemCache.isEmpty())
            return LinearLayout.inflate(context, R.layout.bubble_area_activity_multiple_item, null);
        else
            return itemCache.remove(0);
    }
    
    /**
     * Sends a user-entered-activity command through the hosting BaseActivity, using
     * Global.mAccount as the account.
     */
    public void postUserEnterAct(Context context, String actId)
    {
        Bundle bundle = new Bundle();
        String mobile = Global.mAccount;
        bundle.putString("account", mobile);
        bundle.putString("act_id", actId);
        ((BaseActivity)context).sendECPCMD(DefaultConsts.SERVICEACTION_POST_USER_ENTER, PostUserEnterActAction.class.getName(), bundle);
    }
    
    /**
     * Fills the row's own title and image from the first child. Only the image gets the click
     * listener, so tapping the header title is not handled here.
     */
    private void showHeader(final Context context, ViewHolder holder,
        final InActivityMessageHistory messageItem)
    {
        try
        {
            final String data = messageItem.content;
            final JSONObject obj = new JSONObject(data);
            holder.tvTitle.setText(obj.getString("TITLE") + obj.getString("INTRO"));
            String title = obj.getString("TITLE");
            // Share fields are read when the header is bound rather than at click time, unlike in
            // the sub-item listener.
            final String shareContent = obj.optString("shareIntro");
            final String shareTitle = obj.optString("shareTitle");
            final String sharePic = obj.optString("sharePic");
            final View.OnClickListener showDetailListener = new View.OnClickListener()
            {
                
                @Override
                public void onClick(View v)
                {
                    int isweb = 0;
                    String webUrl = "";
                    String shareUrl = "";
                    try
                    {
                        if (obj.has("ISWEB"))
                            isweb = obj.getInt("ISWEB");
                        if (obj.has("WEBURL"))
                        {
                            webUrl = obj.getString("WEBURL");
                            shareUrl = webUrl;
                            String phone = Global.mAccount;
                            if (Util.isNotEmpty(phone))
                                webUrl = Uri.parse(webUrl).buildUpon()
                                    .appendQueryParameter("phone", phone)
                                    .appendQueryParameter("model", Build.MODEL)
                                    .build().toString();
                        }
                        if (obj.has("ACTID"))
                        {
                            String ACTID = obj.getString("ACTID");
                            postUserEnterAct(context, ACTID);
                        }
                    }
                    catch (Exception e)
                    {
                    }
                    if (isweb == 0)
                    {
                        Intent intent = new Intent(context, HomeActivityDetailActivity.class);
                        intent.putExtra("data", data);
                        context.startActivity(intent);
                    }
                    else
                    {
                        Intent intent =
                            LenjoyIntentMgr.getWebPushIntent(context,
                                context.getString(R.string.home_home_item_online_title),
                                webUrl,
                                shareContent,
                                shareUrl,
                                shareTitle,
                                sharePic);
                        context.startActivity(intent);
                    }
                    MobclickAgent.onEvent(context, "kuActive");
                }
            };
            
            holder.imgView.setOnClickListener(showDetailListener);
            holder.imgView.setImageResource(R.drawable.im_attachment_default_pic);
            holder.imgView.setImageURI(Uri.parse(messageItem.imgUrl));
        }
        catch (JSONException e)
        {
            LenjoyLog.i("back", e.toString());
        }
    }
    
    /**
     * Looks up the header views and the sub-item container once per row view.
     */
    @Override
    public ItemHelper<InActivityMultipleMessageHistory>.IViewHolder createHolder(View v)
    {
        ViewHolder holder = new ViewHolder();
        holder.imgView = (AsyncImageView)v.findViewById(R.id.iv_activity_item_header_image);
        holder.imgView.setFileCache(ImageFileCache.getInstance());
        holder.imgView.setMemoryCache(ImageMemoryCache.getInstance());
        holder.tvTitle = (TextView)v.findViewById(R.id.tv_activity_item_header_title);
        holder.llDetail = (LinearLayout)v.findViewById(R.id.home_activity_detail_items_layout);
        holder.root = (View)v.findViewById(R.id.home_activity_detail_root);
        return holder;
    }
    
    /**
     * Uses the same columns as the single message: _data0 is the group JSON and _data1 the image
     * URL. childrenActivitys starts null and is filled on first bind.
     */
    @Override
    public InActivityMultipleMessageHistory loadByCursor(Cursor cursor)
    {
        InActivityMultipleMessageHistory message = new InActivityMultipleMessageHistory();
        message.id = cursor.getInt(cursor.getColumnIndex("_id"));
        message.account = cursor.getString(cursor.getColumnIndex("_account"));
        message.createTime = new Date(cursor.getLong(cursor.getColumnIndex("_create_time")));
        message.status = EMessageStatus.valueOf(cursor.getInt(cursor.getColumnIndex("_status")));
        message.content = cursor.getString(cursor.getColumnIndex("_data0"));
        message.imgUrl = cursor.getString(cursor.getColumnIndex("_data1"));
        return message;
    }
    
    /**
     * Builds an unread group message. TITLE and OTT must be present at the top level or
     * JSONException is thrown, and the whole object is stored as content for later splitting.
     */
    @Override
    public InActivityMultipleMessageHistory loadByJSON(Context context, JSONObject jsonObj)
        throws JSONException
    {
        InActivityMultipleMessageHistory message = new InActivityMultipleMessageHistory();
        message.createTime = new Date();
        message.account = Global.mAccount;
        message.content = jsonObj.toString();
        message.status = EMessageStatus.unreaded;
        message.imgUrl = jsonObj.optString("IMGSRC", "");
        message.title = jsonObj.getString("TITLE");
        message.OTTMessage = jsonObj.getString("OTT");
        message.showOTT = jsonObj.optInt("SHOWOTT", 0);
        return message;
    }
    
    /**
     * 回收可回收的view
     */
    public final void cacheItemView(ViewHolder holder)
    {
        // Children are collected in order before removeAllViews, since a view must leave its
        // parent before it can be added to another row's container. A null or empty container adds
        // nothing.
        if (holder.llDetail != null && holder.llDetail.getChildCount() != 0)
        {
            int count = holder.llDetail.getChildCount();
            for (int i = 0; i < count; i++)
            {
                View item = holder.llDetail.getChildAt(i);
                itemCache.add(item);
            }
            holder.llDetail.removeAllViews();
        }
    }
}
