package home.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.zjtelecom.lenjoy.R;

import common.download.DownloadType;
import common.logic.external.http.HttpDownloadListIconAction;
import common.util.CommonUtil;
import common.util.ImageMemoryCache;
import common.util.LenjoyUtil;

import home.activity.KuScoreActivity;

import java.util.ArrayList;

/**
 * 酷指数分类页：列出该分类下推荐的应用
 */
public class KuScoreFragment extends Fragment {
	private static final String PAGE = "page";

	private int page;
	private ListView gridView;
	private final ArrayList<KuScoreActivity.AppInfo> listData = new ArrayList<KuScoreActivity.AppInfo>();
	private final AppAdapter adapter = new AppAdapter();

	public static KuScoreFragment newInstance(int page, ArrayList<KuScoreActivity.AppInfo> list) {
		KuScoreFragment fragment = new KuScoreFragment();
		Bundle args = new Bundle();
		args.putInt(PAGE, page);
		fragment.setArguments(args);
		fragment.setListData(list);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		page = getArguments() == null ? 0 : getArguments().getInt(PAGE);
		if (listData.isEmpty() && getActivity() instanceof KuScoreActivity) {
			// 页面被重建时从界面取回数据
			setListData(((KuScoreActivity) getActivity()).getPageListData(page, this));
		}
		gridView = (ListView) inflater.inflate(R.layout.ku_score_fragment, container, false);
		gridView.setAdapter(adapter);
		return gridView;
	}

	public ListView getGridView() {
		return gridView;
	}

	public void setListData(ArrayList<KuScoreActivity.AppInfo> list) {
		listData.clear();
		if (list != null) {
			listData.addAll(list);
		}
		adapter.notifyDataSetChanged();
	}

	public static class ViewHolder {
		public String iconName;
		ImageView icon;
		TextView name;
		TextView score;
	}

	class AppAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return listData.size();
		}

		@Override
		public KuScoreActivity.AppInfo getItem(int position) {
			return listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ku_score_item, parent, false);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.ku_score_item_name);
				holder.score = (TextView) convertView.findViewById(R.id.ku_score_item_score);
				holder.icon = (ImageView) convertView.findViewById(R.id.play_flow_app_child_icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			KuScoreActivity.AppInfo info = getItem(position);
			holder.iconName = info.appIcon.substring(info.appIcon.lastIndexOf("/") + 1);
			holder.name.setText(info.appName);
			holder.score.setText(info.appScore + "分");
			// 图标：先取内存缓存和已写的文件，没有时用 291 下载，完成后由界面的 -4072 监听贴上
			ImageMemoryCache imageChche = ImageMemoryCache.getInstance();
			Bitmap bm = imageChche.get(holder.iconName);
			if (bm == null && (bm = BitmapFactory.decodeFile(CommonUtil.getWritePath(holder.iconName))) != null) {
				imageChche.put(holder.iconName, bm);
			}
			if (bm != null) {
				holder.icon.setBackgroundDrawable(new BitmapDrawable(bm));
			} else {
				holder.icon.setBackgroundResource(R.drawable.common_app_default_icon);
				Bundle bunde = new Bundle();
				bunde.putString("app_download_key", LenjoyUtil.createAppKey(info.appUrl, page, position));
				bunde.putString("filename", holder.iconName);
				bunde.putString("file_url", info.appIcon);
				bunde.putInt("app_download_fatherindex", page);
				bunde.putInt("app_download_childindex", position);
				bunde.putInt("app_download_type", DownloadType.KUAPP.getValue());
				bunde.putString("app_name", holder.iconName);
				bunde.putString("imageView", holder.icon.toString());
				((KuScoreActivity) getActivity()).sendECPCMDDelay(291, HttpDownloadListIconAction.class.getName(), bunde, 800);
			}
			return convertView;
		}
	}
}
