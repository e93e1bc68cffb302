package home.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.zjtelecom.lenjoy.R;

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
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			KuScoreActivity.AppInfo info = getItem(position);
			holder.iconName = info.appIcon;
			holder.name.setText(info.appName);
			holder.score.setText(info.appScore + "分");
			return convertView;
		}
	}
}
