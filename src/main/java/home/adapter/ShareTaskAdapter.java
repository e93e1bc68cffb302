/*
 * Turns a list of ShareInfo records into list rows, each showing an icon, name, summary, score
 * texts, and type and status badges. getView reuses recycled rows through a ViewHolder stored as
 * the row's tag and binds the record at that position. It also attaches a click listener that
 * opens ShareWebActivity with the record's URLs, scores and share text as intent extras. refresh
 * swaps in a new list and tells the view to redraw. A Handler on the creating thread turns two
 * message codes into toasts.
 */
package home.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.zjtelecom.lenjoy.R;

import common.util.ImageLoaders;
import common.util.LenjoyLog;

import home.activity.ShareWebActivity;
import home.model.ShareInfo;
import home.util.AppUtil;

import java.util.List;

public class ShareTaskAdapter extends BaseAdapter {

    private Context mContext = null;

    private LayoutInflater mInflater = null;

    /**
     * Held by reference, not copied. getCount treats null as empty, while getItem and getView
     * index into it directly.
     */
    private List<ShareInfo> mDataLists = null;


    public ShareTaskAdapter() {
        super();
    }

    /**
     * Only this constructor sets the context and inflater that getView uses; the no-argument
     * constructor leaves both null.
     */
    public ShareTaskAdapter(Context context, List<ShareInfo> datalists) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.mDataLists = datalists;
    }

    @Override
    public int getCount() {
        return mDataLists == null ? 0 : mDataLists.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids do not tell rows apart.
        return 0;
    }

    /**
     * Replacing the list and calling notifyDataSetChanged makes the list view call getCount and
     * getView again with the new data; a null list shows no rows.
     */
    public void refresh(List<ShareInfo> adLists) {
        this.mDataLists = adLists;
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means no row is available for reuse. A new row is then inflated, its
        // child views are looked up once, and they are cached in a ViewHolder tag that recycled
        // rows read back.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.share_task_list_item, null);
            holder = new ViewHolder();
            holder.mLlRoot = (LinearLayout) convertView.findViewById(R.id.share_task_list_id_root);
            holder.mAsyncImgIcon = (ImageView) convertView.findViewById(R.id.share_task_list_id_icon);
            holder.mTypeIcon = (ImageView) convertView.findViewById(R.id.share_task_type_list_id_icon);
            holder.mTxtName = (TextView) convertView.findViewById(R.id.share_task_list_id_name);
            holder.mTxtScore = (TextView) convertView.findViewById(R.id.share_task_list_id_all_score);
            holder.mTxtSummary = (TextView) convertView.findViewById(R.id.share_task_list_id_summary);
            holder.mTxtShareScore = (TextView) convertView.findViewById(R.id.share_task_list_id_sharetimes);
            holder.mTxtReadScore = (TextView) convertView.findViewById(R.id.share_task_list_id_readtimes);
            holder.mPartakeNum = (TextView) convertView.findViewById(R.id.share_task_list_people);
            holder.mBtnShare = convertView.findViewById(R.id.share_task_list_btn_id_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ShareInfo info = mDataLists.get(position);
        ImageLoaders.getInstance().displayImage(holder.mAsyncImgIcon, info.mIconUrl,
                R.drawable.common_app_default_icon);
        // Types 2 and 3 each select a badge. Any other type sets background resource 0, which
        // clears a badge left over from a recycled row.
        if ("2".equals(info.mType)) {
            holder.mTypeIcon.setBackgroundResource(R.drawable.share_type_rcmd);
        } else if ("3".equals(info.mType)) {
            holder.mTypeIcon.setBackgroundResource(R.drawable.share_type_hot);
        }else {
            holder.mTypeIcon.setBackgroundResource(0);
        }
        holder.mTxtName.setText(info.mAdName);
        holder.mTxtSummary.setText(info.mSIntro);
        // Each score is formatted into a string resource pattern, with the value as its single
        // argument.
        holder.mTxtScore.setText(mContext.getString(R.string.share_task_textview_allscore,
                info.mTotalScore));
        holder.mTxtShareScore.setText(mContext.getString(R.string.share_task_textview_sharetimes,
                info.mShareScores));
        holder.mTxtReadScore.setText(mContext.getString(R.string.share_task_textview_readtimes,
                info.mReadScores));
        holder.mPartakeNum.setText(mContext.getString(R.string.share_task_textview_partakenum,
                info.mTotalShareCount));
        // Only n and y change the status background; any other value leaves whatever background
        // the row already had.
        if ("n".equals(info.mIsFinish)) {
            holder.mBtnShare.setBackgroundResource(R.drawable.share_stuts01);
        } else if ("y".equals(info.mIsFinish)) {
            holder.mBtnShare.setBackgroundResource(R.drawable.share_stuts03);
        }
        // A new listener is set on every bind and captures the final info, so a recycled row opens
        // the record it currently shows.
        holder.mLlRoot.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent webIntent = new Intent(mContext, ShareWebActivity.class);
                webIntent.putExtra("shareStatus", info.mIsFinish);
                webIntent.putExtra("url", info.mHtmlUrl);
                webIntent.putExtra("iconUrl", info.mIconUrl);
                webIntent.putExtra("adId", info.mAdId);
                // Concatenating with an empty string sends the scores as String extras, so the
                // receiving activity has to read them as strings.
                webIntent.putExtra("shareScore", info.mShareScores + "");
                webIntent.putExtra("browseScore", info.mReadScores + "");

                LenjoyLog.d("test", "info.mShareName:  " +info.mShareName);
                webIntent.putExtra("shareTitle", info.mShareName);
                webIntent.putExtra("shareContent", info.mShareContent);
                webIntent.putExtra("shareHtmlUrl", info.mShareHtmlUrl);
                mContext.startActivity(webIntent);
            }
        });
        return convertView;
    }

    /**
     * Returns the last path segment without its final extension. For example, a/b/icon.v2.png
     * gives icon.v2.png after the last slash, then icon.v2 after the last dot. Null or empty input
     * returns an empty string.
     */
    private String getIconName(String iconUrl) {
        String iconName = "";
        int index = 0;
        if (iconUrl != null && !"".equals(iconUrl)) {
            index = iconUrl.lastIndexOf("/");
            int length = iconUrl.length();
            String allIconName = iconUrl.substring(index + 1, length);
            iconName = allIconName.substring(0, allIconName.lastIndexOf("."));
        }
        return iconName;
    }

    /**
     * Handles messages on the looper of the thread that built the adapter. Code 10000 shows a
     * fixed success toast. Code 10001 expects msg.obj to be an Integer and formats it into the
     * score toast. Other codes are ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10000:
                    AppUtil.showToast(mContext, R.string.rcmd_task_success);
                    break;
                case 10001:
                    int score = (Integer) msg.obj;
                    AppUtil.showToast(mContext, mContext.getString(R.string.toast_get_score, score));
                    break;
                default:
                    break;

            }
        }
    };

    /**
     * Caches a row's child views so findViewById runs only when the row is first inflated.
     */
    public class ViewHolder {
        public LinearLayout mLlRoot;
        public ImageView mAsyncImgIcon;
        public TextView mTxtName;
        public TextView mTxtScore;
        public TextView mTxtSummary;
        public TextView mTxtShareScore;
        public TextView mTxtReadScore;
        public TextView mPartakeNum;
        public View mBtnShare;
        public ImageView mTypeIcon;
    }

}
