/*
 * Binds a single in-activity message row in a message list. loadByJSON or loadByCursor builds an
 * InActivityMessageHistory, createHolder looks up the row's views once, and bindData fills them
 * from the message's JSON content. Clicking the picture or the detail area opens
 * HomeActivityDetailActivity with the raw JSON, or a web page built from WEBURL when ISWEB is
 * nonzero. When ACTID is present, the click also reports the visit through postUserEnterAct. The
 * context passed to bindData must be a BaseActivity, since both the binding and the visit report
 * cast it.
 */
package com.android.zjtelecom.lenjoy.ui.list;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.zjtelecom.lenjoy.R;
import com.android.zjtelecom.lenjoy.pojo.EMessageStatus;
import com.android.zjtelecom.lenjoy.pojo.Global;
import com.umeng.analytics.MobclickAgent;

import common.consts.SharedStatic;
import common.logic.external.http.PostUserEnterActAction;
import common.system.LenjoyIntentMgr;
import common.ui.activity.BaseActivity;
import common.ui.view.AsyncImageView;
import common.ui.view.ImageFileCache;
import common.util.CommonUtil;
import common.util.ImageMemoryCache;
import common.util.LenjoyUtil;
import common.util.Util;
import common.consts.DefaultConsts;

import home.activity.HomeActivityDetailActivity;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class InActivityItemHelper
    extends ItemHelper<InActivityMessageHistory>
{
    /**
     * View references found once in createHolder; bindData reads the holder back from the row
     * view's tag.
     */
    public class ViewHolder
        extends IViewHolder
    {
        AsyncImageView imgView;
        
        LinearLayout llDetail;
        
        TextView tvTitle;
        
        TextView tvDate;
        
        TextView tvDescript;
    }
    
    @Override
    public void bindData(final Context context, final InActivityMessageHistory message, View v)
    {
        super.bindData(context, message, v);
        ViewHolder holder = (ViewHolder)v.getTag();
        changeStatus((BaseActivity)context, message, holder);
    }
    
    private void changeStatus(final BaseActivity context, final InActivityMessageHistory message, ViewHolder holder)
    {
        // Captured by the click listener and passed unchanged as the detail page's data extra.
        String data = message.content;
        try
        {
            // Parsed once per message and cached on it, so rebinding a recycled row does not parse
            // the content again. TITLE, PUBDATE and INTRO are required, and a missing one lands in
            // the JSONException handler below with the row only partly filled.
            final JSONObject obj = message.getJsonContent();
            String title = obj.getString("TITLE");
            holder.tvTitle.setText(title);
            holder.tvDate.setText(CommonUtil.convertDate(obj.getString("PUBDATE")));
            holder.tvDescript.setText(Html.fromHtml(obj.getString("INTRO")));
            holder.tvDescript.setMovementMethod(LinkMovementMethod.getInstance());
            LenjoyUtil.resetURLSpan(holder.tvDescript,
                context,
                context.getString(R.string.home_home_item_online_title),
                message.account,
                Build.MODEL);
            
            // One listener is shared by the picture and the detail area, and it reads the
            // click-time fields from the already parsed object.
            View.OnClickListener showDetailListener = new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    int isweb = 0;
                    String webUrl = "";
                    String shareUrl = "";
                    String shareContent = obj.optString("shareIntro");
                    String shareTitle = obj.optString("shareTitle");
                    String sharePic = obj.optString("sharePic");
                    // ISWEB defaults to 0, which selects the native detail page. Any exception
                    // while reading these optional keys is ignored, so the page opens with
                    // whatever was read before it.
                    try
                    {
                        if (obj.has("ISWEB"))
                            isweb = obj.getInt("ISWEB");
                        if (obj.has("WEBURL"))
                        {
                            webUrl = obj.getString("WEBURL");
                            // The share URL keeps WEBURL as given, before the query parameters are
                            // added.
                            shareUrl = webUrl;
                            String phone = message.account;
                            // With a non-empty account, the opened URL gets phone and model query
                            // parameters; a WEBURL with no query ends up with
                            // ?phone=<account>&model=<Build.MODEL> appended.
                            if (Util.isNotEmpty(phone))
                                webUrl = Uri.parse(webUrl).buildUpon().appendQueryParameter("phone", phone).appendQueryParameter("model", Build.MODEL).build().toString();
                        }
                        if (obj.has("ACTID"))
                        {
                            String ACTID = obj.getString("ACTID");
                            // Reported before the page is opened, and only when the JSON carries
                            // ACTID.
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
                    // Logged as a kuActive analytics event after either page has been started.
                    MobclickAgent.onEvent(context, "kuActive");
                }
            };
            holder.llDetail.setOnClickListener(showDetailListener);
            holder.imgView.setOnClickListener(showDetailListener);
            // Resets to the default picture before pointing the view at this message's image URL.
            holder.imgView.setImageResource(R.drawable.im_attachment_default_pic);
            holder.imgView.setImageURI(Uri.parse(message.imgUrl));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
    
    @Override
    public IViewHolder createHolder(View v)
    {
        ViewHolder holder = new ViewHolder();
        holder.imgView = (AsyncImageView)v.findViewById(R.id.in_activity_detail_imgview);
        holder.imgView.setFileCache(ImageFileCache.getInstance());
        holder.imgView.setMemoryCache(ImageMemoryCache.getInstance());
        holder.tvTitle = (TextView)v.findViewById(R.id.home_activity_detail_title_tv);
        holder.tvDate = (TextView)v.findViewById(R.id.home_activity_detail_date_tv);
        holder.tvDescript = (TextView)v.findViewById(R.id.home_activity_detail_tv);
        holder.llDetail = (LinearLayout)v.findViewById(R.id.home_activity_detail_ll);
        // Returning false leaves the long click unconsumed, so it is not handled here.
        v.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View arg0)
            {
                return false;
            }
        });
        return holder;
    }
    
    /**
     * Rebuilds a stored message: _data0 holds the raw JSON content and _data1 the image URL.
     * title, OTTMessage and showOTT are not restored from the cursor.
     */
    @Override
    public InActivityMessageHistory loadByCursor(Cursor cursor)
    {
        InActivityMessageHistory message = new InActivityMessageHistory();
        message.id = cursor.getInt(cursor.getColumnIndex("_id"));
        message.account = cursor.getString(cursor.getColumnIndex("_account"));
        message.createTime = new Date(cursor.getLong(cursor.getColumnIndex("_create_time")));
        message.status = EMessageStatus.valueOf(cursor.getInt(cursor.getColumnIndex("_status")));
        message.content = cursor.getString(cursor.getColumnIndex("_data0"));
        message.imgUrl = cursor.getString(cursor.getColumnIndex("_data1"));
        return message;
    }
    
    /**
     * Builds an unread message from a pushed JSON object. TITLE and OTT are required and throw
     * JSONException if absent, while IMGSRC and SHOWOTT fall back to an empty string and 0.
     */
    @Override
    public InActivityMessageHistory loadByJSON(Context context, JSONObject jsonObj)
        throws JSONException
    {
        InActivityMessageHistory message = new InActivityMessageHistory();
        message.createTime = new Date();
        message.account = Global.mAccount;
        // The whole object is kept as text so changeStatus can parse it again when the row is
        // bound.
        message.content = jsonObj.toString();
        message.status = EMessageStatus.unreaded;
        message.imgUrl = jsonObj.optString("IMGSRC", "");
        message.title = jsonObj.getString("TITLE");
        message.OTTMessage = jsonObj.getString("OTT");
        message.showOTT = jsonObj.optInt("SHOWOTT", 0);
        return message;
    }
    
    /**
     * Sends a user-entered-activity command through the hosting BaseActivity; the account is an
     * empty string when no user is set in SharedStatic.
     */
    public void postUserEnterAct(Context context, String actId)
    {
        Bundle bundle = new Bundle();
        bundle.putString("account", SharedStatic.user == null ? "" : SharedStatic.user.getString("account"));
        bundle.putString("act_id", actId);
        ((BaseActivity)context).sendECPCMD(DefaultConsts.SERVICEACTION_POST_USER_ENTER, PostUserEnterActAction.class.getName(), bundle);
    }
    
}
