/*
 * Shows a paged list of popular apps inside AppActivity, seeded from a JSON string cached in
 * LenjoyApp and then refreshed from the service. onCreate registers a listener for the
 * get-most-infos event, then sends the first page request through the activity. Each reply is
 * parsed, appended to the shared mAppInfos list and shown by AppAdapter, while mPage, mTotal and
 * mFlag decide whether the list keeps asking for more. refresh lets the host mark one app as
 * downloaded.
 */
package home.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.zjtelecom.lenjoy.R;

import common.data.preference.LenjoyApp;
import common.download.DownloadType;
import common.logic.external.http.GetMostInfosAction;
import common.system.LenjoyIntentMgr;
import common.system.OnECPEventListener;
import common.ui.view.AsyncImageView;
import common.ui.view.ImageFileCache;
import common.util.ImageMemoryCache;
import common.consts.DefaultConsts;

import home.model.MyAppInfo;
import home.view.LoadMoreListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * "最热应用"
 */
public class MostAppFragment extends Fragment {
    /**
     * Backing list for AppAdapter; the listener in onCreate replaces it on page 0 and appends to
     * it on later pages.
     */
    private ArrayList<MyAppInfo> mAppInfos;

    private LoadMoreListView mList;
    private AppAdapter mAdapter;
    private AppActivity mActivity;

    /**
     * Count of pages received so far, which is also the page index sent in the next request; it
     * starts at 0.
     */
    private int mPage;
    /**
     * Value of recordCount from the last JSON that parse read, used as the size at which loading
     * more stops.
     */
    private int mTotal;
    /**
     * True while a page request is outstanding, so scrolling cannot send a second request for the
     * same page.
     */
    private boolean mFlag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (AppActivity) getActivity();

        // The listener reads mList and mAdapter, which onCreateView sets, so replies are handled
        // against the current view.
        mActivity.registerECPEvent(DefaultConsts.UPDATEUI_GET_MOSTINFOS, new OnECPEventListener() {
            @Override
            public void onEvent(int type, Bundle data) throws RemoteException {
                // Whatever the retcode, the code after this branch clears mFlag and ends the
                // list's loading state, so a failed reply still allows another try.
                if (data.getInt("retcode") == 100) {
                    String appinfos = data.getString("most_infos");
                    ArrayList<MyAppInfo> infos = parse(appinfos);
                    // A page that fails to parse is dropped whole, mPage stays the same, and the
                    // next load-more asks for the same page again.
                    if (infos == null) {
                        mFlag = false;
                        mList.onLoadMoreComplete();
                        return;
                    }
                    // The first fresh page replaces the items shown from the cache and becomes the
                    // new cached copy.
                    if (mPage == 0) {
                        LenjoyApp.getInstance(mActivity).setMostInfos(appinfos);
                        mAppInfos.clear();
                    }

                    mPage++;
                    mAppInfos.addAll(infos);
                    mAdapter.notifyDataSetChanged();
                    // For example, if recordCount is 25 and replies carry 10, 10 and 5 apps, the
                    // list holds 25 after the third reply and the load-more listener is removed.
                    if (mAppInfos.size() >= mTotal) {
                        mList.setOnLoadMoreListener(null);
                    } else {
                        mList.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
                            @Override
                            public void onLoadMore() {
                                if (!mFlag) {
                                    mFlag = true;
                                    Bundle b = new Bundle();
                                    b.putInt("page", mPage);
                                    mActivity.sendECPCMD(DefaultConsts.SERVICEACTION_GET_MOSTINFOS, GetMostInfosAction.class.getName(), b);
                                }
                            }
                        });
                    }
                }
                mFlag = false;
                mList.onLoadMoreComplete();
            }
        });

        // Items from the cache are shown until the page 0 reply arrives; this parse also sets
        // mTotal from the cached recordCount.
        mAppInfos = parse(LenjoyApp.getInstance(mActivity).getMostInfos());
        if (mAppInfos == null) {
            mAppInfos = new ArrayList<MyAppInfo>();
        }
        // mFlag is set before the first request so a load-more from scrolling cannot send page 0
        // again.
        mFlag = true;
        Bundle b = new Bundle();
        b.putInt("page", mPage);
        mActivity.sendECPCMD(DefaultConsts.SERVICEACTION_GET_MOSTINFOS, GetMostInfosAction.class.getName(), b);
    }

    /**
     * Marks each entry whose id equals appID as downloaded so its row shows the downloaded label;
     * appID must not be null, since equals is called on it.
     */
    public void refresh(String appID) {
        if (mAppInfos != null) {
            for (MyAppInfo info : mAppInfos) {
                if (appID.equals(info.mAppID)) {
                    info.mIsDown = 1;
                }
            }
        }

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds one MyAppInfo per element of appList, or returns null if any step throws, such as a
     * missing key or a malformed entry. mTotal is set before the list is read, so it changes even
     * when null is returned.
     */
    private ArrayList<MyAppInfo> parse(String str) {
        ArrayList<MyAppInfo> infos = new ArrayList<MyAppInfo>();
        try {
            JSONObject json = new JSONObject(str);
            mTotal = json.getInt("recordCount");
            JSONArray array = json.getJSONArray("appList");

            int count = array.length();
            for (int i = 0; i < count; i++) {
                JSONObject obj = array.getJSONObject(i);

                MyAppInfo info = new MyAppInfo();
                info.mAppID = obj.getString("APPID");
                info.mPackageName = obj.getString("PACKAGENAME");
                info.mIconUrl = obj.getString("APPICON");
                info.mAppName = obj.getString("APPNAME");
                info.mCount = obj.getInt("DOWNCOUNT");
                info.mDesc = obj.getString("INTRO");
                info.mScore = obj.getInt("SCORE");
                info.mIsDown = obj.getInt("READYDOWN");
                info.mDetail = obj.getString("APPDETAIL");
                infos.add(info);
            }
        } catch (Exception e) {
            return null;
        }
        return infos;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.most_app_layout, null);
        mList = (LoadMoreListView) view.findViewById(R.id.most_app_id_list);
        View header = inflater.inflate(R.layout.home_app_item_header, null);
        mList.addHeaderView(header);
        mAdapter = new AppAdapter();
        mList.setAdapter(mAdapter);
        // A zero mTotal means no record count is known yet, for example with an empty cache, so
        // loading more stays enabled.
        if ((mTotal == 0) || (mAppInfos.size() < mTotal)) {
            mList.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    if (!mFlag) {
                        mFlag = true;
                        Bundle b = new Bundle();
                        b.putInt("page", mPage);
                        mActivity.sendECPCMD(DefaultConsts.SERVICEACTION_GET_MOSTINFOS, GetMostInfosAction.class.getName(), b);
                    }
                }
            });
        }
        return view;
    }

    /**
     * Binds mAppInfos to rows of the list; getItem and getItemId return fixed placeholder values
     * rather than real items or ids.
     */
    private class AppAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return (mAppInfos == null) ? 0 : mAppInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses a recycled row through its ViewHolder tag, so every field set here must also be
         * reset for rows it does not apply to.
         */
        @Override/*排序显示*/
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.most_app_item, null);
                holder = new ViewHolder();
                holder.mImgIcon = (AsyncImageView) convertView.findViewById(R.id.most_app_id_icon);
                holder.mTxtName = (TextView) convertView.findViewById(R.id.most_app_id_name);
                holder.mTxtCount = (TextView) convertView.findViewById(R.id.most_app_id_count);
                holder.mTxtDesc = (TextView) convertView.findViewById(R.id.most_id_desc);
                holder.mTxtScore = (TextView) convertView.findViewById(R.id.most_app_id_score);
                holder.mDivider = convertView.findViewById(R.id.most_app_id_divider);
                holder.mImgRank = (ImageView) convertView.findViewById(R.id.most_app_id_rank);
                holder.hot_level = (Button) convertView.findViewById(R.id.hot_level);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final MyAppInfo info = mAppInfos.get(position);

            // A click opens the detail screen for this row's app, passing its id, its detail
            // string and the KUAPP download type.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = LenjoyIntentMgr.getAppDetial(mActivity, info.mAppID, info.mDetail, -1, -1,
                            DownloadType.KUAPP.getValue());
                    startActivity(intent);
                }
            });

            holder.mImgIcon.setMemoryCache(ImageMemoryCache.getInstance());
            holder.mImgIcon.setFileCache(ImageFileCache.getInstance());

            Uri imgUri = Uri.parse(info.mIconUrl);

            holder.mImgIcon.setTag(info);
            // The default icon is set first so a recycled row does not keep the previous app's
            // image while the new one loads.
            holder.mImgIcon.setImageResource(R.drawable.common_app_default_icon);
            holder.mImgIcon.setImageURI(imgUri);
            holder.mImgIcon.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.mTxtName.setText(info.mAppName);
            holder.mTxtCount.setText(getString(R.string.home_app_count, info.mCount));
            holder.mTxtDesc.setText(info.mDesc);

            // A value of 0 shows the score in gray with the divider; any other value shows the
            // downloaded label on a colored background with the divider hidden.
            if (info.mIsDown == 0) {
                holder.mDivider.setVisibility(View.VISIBLE);
                holder.mTxtScore.setBackgroundColor(0);
                holder.mTxtScore.setTextColor(getResources().getColor(R.color.common_color_gray));
                holder.mTxtScore.setText(getString(R.string.home_app_score, info.mScore));
            } else {
                holder.mDivider.setVisibility(View.INVISIBLE);
                holder.mTxtScore.setBackgroundColor(getResources().getColor(R.color.home_app_down_color));
                holder.mTxtScore.setTextColor(0xFFFFFFFF);
                holder.mTxtScore.setText(R.string.home_app_isdown);
            }

            // Only the first three positions get a badge, red, orange and yellow in that order;
            // position 3 onward hides it. Positions count from the first app, whatever header the
            // list adds above it.
            if (position == 0) {
                holder.hot_level.setBackgroundResource(R.drawable.app_level_red);
                holder.hot_level.setVisibility(View.VISIBLE);
            } else if (position == 1) {
                holder.hot_level.setBackgroundResource(R.drawable.app_level_orange);
                holder.hot_level.setVisibility(View.VISIBLE);
            } else if (position == 2) {
                holder.hot_level.setBackgroundResource(R.drawable.app_level_yellow);
                holder.hot_level.setVisibility(View.VISIBLE);
            } else {
                holder.hot_level.setVisibility(View.GONE);
            }
            holder.mImgRank.setVisibility(View.GONE);

            return convertView;
        }
    }

    /**
     * Holds the child views of one row so getView does not look them up again when a row is
     * reused.
     */
    private class ViewHolder {
        public ImageView mImgRank;
        public AsyncImageView mImgIcon;
        public TextView mTxtName;
        public TextView mTxtCount;
        public TextView mTxtDesc;
        public TextView mTxtScore;
        public View mDivider;
        public Button hot_level;
    }
}
