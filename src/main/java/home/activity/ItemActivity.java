/*
 * Lists the apps of one named category. The launching Intent supplies a numeric id, which is sent
 * with the request, and a name, which is shown as the title and used to pick the matching module
 * out of the JSON. onCreate first shows what the cached response holds for that name. It then
 * registers handlers for the fresh response, for download-state changes and for score replies,
 * sends the request and attaches the adapter. Each handler replaces or updates mAppInfos and then
 * redraws the list.
 */
package home.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.zjtelecom.lenjoy.R;

import common.data.preference.LenjoyApp;
import common.download.DownloadType;
import common.logic.external.http.GetChildInfosAction;
import common.system.LenjoyIntentMgr;
import common.system.OnECPEventListener;
import common.ui.activity.BaseFragmentActivity;
import common.ui.view.AsyncImageView;
import common.ui.view.ImageFileCache;
import common.util.CommonUtil;
import common.util.ImageMemoryCache;
import common.consts.DefaultConsts;

import home.model.MyAppInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ItemActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * The module name that parse matches against "moduleName". A null name matches nothing and
	 * yields an empty list.
	 */
	private String mName;
	private ArrayList<MyAppInfo> mAppInfos;
	private AppAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_activity);

		Intent intent = getIntent();
		// Defaults to 1 when the extra is missing.
		int id = intent.getIntExtra("id", 1);
		mName = intent.getStringExtra("name");
		findViewById(R.id.common_title_return_imgview).setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.common_title_name_tv);
		title.setText(mName);

		mAppInfos = parse(LenjoyApp.getInstance(this).getChildInfos());

		// These handlers call mAdapter, which is assigned only at the end of onCreate.
		registerECPEvent(DefaultConsts.UPDATEUI_GET_CHILDINFOS, new OnECPEventListener() {

			@Override
			public void onEvent(int eventType, Bundle bundle) throws RemoteException {
				int retCode = bundle.getInt("retcode");
				if (retCode == 100) {
					String appinfos = bundle.getString("child_infos");
					mAppInfos = parse(appinfos);
					// The whole response is cached, every module included. parse keeps only the
					// module named mName, so the same cache serves any name it contains.
					LenjoyApp.getInstance(ItemActivity.this).setChildInfos(appinfos);
					mAdapter.notifyDataSetChanged();
				} else {
					CommonUtil.showToast(ItemActivity.this, "\u7f51\u7edc\u4e0d\u7ed9\u529b");
				}
			}
		});

		registerECPEvent(DefaultConsts.UPDATEUI_DOWNLOAD_MEMBER_ICON, new OnECPEventListener() {

			@Override
			public void onEvent(int eventType, Bundle bundle) throws RemoteException {
				int type = bundle.getInt("type");
				/** 程序update状态变化 */
				if (type == 2) {
					mAdapter.notifyDataSetChanged();
				}
			}
		});

		registerECPEvent(DefaultConsts.UPDATEUI_ADD_USER_SCORE, new OnECPEventListener() {

			@Override
			public void onEvent(int eventType, Bundle bundle) throws RemoteException {
				if (bundle.getInt("retcode") == 100) {
					String appID = bundle.getString("app_id");
					// Marks the app named by "app_id" as downloaded. The bundle must carry that
					// key, because equals is called on it.
					for (MyAppInfo info : mAppInfos) {
						if (appID.equals(info.mAppID)) {
							info.mIsDown = 1;
						}
					}

					mAdapter.notifyDataSetChanged();
				}
			}
		});

		Bundle bundle = new Bundle();
		bundle.putInt("id", id);
		sendECPCMD(DefaultConsts.SERVICEACTION_GET_CHILDINFOS, GetChildInfosAction.class.getName(), bundle);

		ListView list = (ListView) findViewById(R.id.item_app_id_list);
		View header = getLayoutInflater().inflate(R.layout.home_app_item_header, null);
		list.addHeaderView(header);
		mAdapter = new AppAdapter();
		list.setAdapter(mAdapter);
	}

	/**
	 * The outer "appList" holds modules, each with a "moduleName" and its own "appList". For
	 * modules "A" and "B" with mName "B", only B's apps are returned. The result is never null: no
	 * match gives an empty list, and an exception keeps whatever rows were added before it.
	 */
	private ArrayList<MyAppInfo> parse(String appInfos) {
		ArrayList<MyAppInfo> infos = new ArrayList<MyAppInfo>();
		try {
			JSONObject body = new JSONObject(appInfos);
			JSONArray array = body.getJSONArray("appList");
			int count = array.length();
			for (int i = 0; i < count; i++) {
				JSONObject obj = array.getJSONObject(i);
				String title = obj.getString("moduleName");
				if (title.equals(mName)) {
					JSONArray a = obj.getJSONArray("appList");
					int size = a.length();
					for (int j = 0; j < size; j++) {
						JSONObject o = a.getJSONObject(j);
						MyAppInfo info = new MyAppInfo();
						info.mAppID = o.getString("APPID");
						info.mPackageName = o.getString("PACKAGENAME");
						info.mIconUrl = o.getString("APPICON");
						info.mAppName = o.getString("APPNAME");
						info.mCount = o.getInt("DOWNCOUNT");
						info.mDesc = o.getString("INTRO");
						info.mScore = o.getInt("SCORE");
						info.mIsDown = o.getInt("READYDOWN");
						info.mDetail = o.getString("APPDETAIL");
						infos.add(info);
					}

					// Only the first module whose name matches is used.
					return infos;
				}
			}

		} catch (Exception e) {
		}

		return infos;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_title_return_imgview:
			this.finish();

			break;
		default:
			break;
		}

	}

	private class AppAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mAppInfos == null ? 0 : mAppInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.most_app_item, null);
				holder = new ViewHolder();
				holder.mImgIcon = (AsyncImageView) convertView.findViewById(R.id.most_app_id_icon);
				holder.mTxtName = (TextView) convertView.findViewById(R.id.most_app_id_name);
				holder.mTxtCount = (TextView) convertView.findViewById(R.id.most_app_id_count);
				holder.mTxtDesc = (TextView) convertView.findViewById(R.id.most_id_desc);
				holder.mTxtScore = (TextView) convertView.findViewById(R.id.most_app_id_score);
				holder.mDivider = convertView.findViewById(R.id.most_app_id_divider);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Rows are bound the same way as in the hot list, but without the top-three rank
			// badge.
			final MyAppInfo info = mAppInfos.get(position);
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = LenjoyIntentMgr.getAppDetial(ItemActivity.this, info.mAppID, info.mDetail, -1, -1,
							DownloadType.KUAPP.getValue());

					startActivity(intent);
				}
			});

			holder.mImgIcon.setMemoryCache(ImageMemoryCache.getInstance());
			holder.mImgIcon.setFileCache(ImageFileCache.getInstance());
			Uri imgUri = Uri.parse(info.mIconUrl);
			holder.mImgIcon.setTag(info);
			// The default icon is set first, so a reused row does not show the previous app's icon
			// while the URI loads.
			holder.mImgIcon.setImageResource(R.drawable.common_app_default_icon);
			holder.mImgIcon.setImageURI(imgUri);
			holder.mImgIcon.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.mTxtName.setText(info.mAppName);
			holder.mTxtCount.setText(getString(R.string.home_app_count, info.mCount));
			holder.mTxtDesc.setText(info.mDesc);
			// An mIsDown of 0 shows the score. Any other value, such as the 1 set by the score
			// reply, shows the downloaded label and hides the divider.
			if (info.mIsDown == 0) {
				holder.mDivider.setVisibility(View.VISIBLE);
				holder.mTxtScore.setBackgroundColor(Color.TRANSPARENT);
				holder.mTxtScore.setTextColor(getResources().getColor(R.color.common_color_gray));
				holder.mTxtScore.setText(getString(R.string.home_app_score, info.mScore));
			} else {
				holder.mDivider.setVisibility(View.INVISIBLE);
				holder.mTxtScore.setBackgroundColor(getResources().getColor(R.color.home_app_down_color));
				holder.mTxtScore.setTextColor(Color.WHITE);
				holder.mTxtScore.setText(R.string.home_app_isdown);
			}
			return convertView;
		}
	}

	/**
	 * Kept in the row view's tag, so reused rows skip the findViewById lookups.
	 */
	private class ViewHolder {
		public AsyncImageView mImgIcon;
		public TextView mTxtName;
		public View mDivider;
		public TextView mTxtCount;
		public TextView mTxtDesc;
		public TextView mTxtScore;
	}
}
