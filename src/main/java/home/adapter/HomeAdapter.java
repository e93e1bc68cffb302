/*
 * Builds the home screen rows from HomeActivity's list of HomeApp entries, each showing its image,
 * title and content. Clicks are dispatched on the entry's id, not its position, and each target
 * activity opens only after CommonNetMgr reports a connection and an analytics event is logged.
 * Row 0 also shows the unread-message badge and the HTML text set through the two setters. Those
 * setters do not refresh the list, so the caller must call notifyDataSetChanged afterwards.
 */
package home.adapter;

import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.zjtelecom.lenjoy.R;
import com.android.zjtelecom.lenjoy.pojo.Global;
import com.umeng.analytics.MobclickAgent;

import common.data.preference.LenjoyStatistics;
import common.system.LenjoyIntentMgr;
import common.util.CommonNetMgr;
import common.util.CommonUtil;

import home.activity.AppActivity;
import home.activity.HelpOnlineActivity;
import home.activity.HomeActivity;
import home.activity.KuZoneActivity;
import home.activity.PointActivity;
import home.activity.TrafficActivity;
import home.activity.WallpaperActivity;

import java.util.List;

public class HomeAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private HomeActivity context;

	private CommonNetMgr mgr;

	/**
	 * Shown as the badge on row 0 and, when non-zero, sent as the READNEWMESSAGE extra when id 0
	 * is opened.
	 */
	private int unreadCount;

	/**
	 * Rendered as HTML in row 0's content, replacing that entry's own content text.
	 */
	private String textContext;

	private List<HomeActivity.HomeApp> apps;

	private LenjoyStatistics stat;

	public void setUnReadCount(int count) {
		this.unreadCount = count;
	}

	public void setTextContext(String context) {
		this.textContext = context;
	}

	public HomeAdapter(HomeActivity context, List<HomeActivity.HomeApp> apps) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.mgr = CommonNetMgr.getInstance(context);
		this.stat = LenjoyStatistics.getInstance(context);
		this.apps = apps;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows instead of throwing.
		return null == apps ? 0 : apps.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Views are recycled, so every field and listener below is reset on each bind.
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.home_home_item, null);
		}

		// 气泡
		TextView point = (TextView) convertView.findViewById(R.id.home_home_item_id_point);

		LinearLayout root = (LinearLayout) convertView.findViewById(R.id.home_home_item_id_root);
		// A new listener is attached on every bind, capturing this row's position.
		root.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap that comes too soon after the previous one is ignored.
				if (CommonUtil.isFastDoubleClick()) {
					return;
				}

				// Ids 0 to 5 each open one activity; an id outside that range does nothing.
				if (apps.get(position).id == 0) {
					mgr.start(new CommonNetMgr.NetCallback() {

						@Override
						public void onConnected() {
							// The activity's message listener is removed before the help screen
							// opens.
							context.unregisterRevMsgListener();

							Intent intent = new Intent(context, HelpOnlineActivity.class);
							if (unreadCount != 0) {
								intent.putExtra("READNEWMESSAGE", true);
							}
							context.startActivity(intent);
							MobclickAgent.onEvent(context, "enterXiaoKu");
						}
					});
				} else if (apps.get(position).id == 1) {
					mgr.start(new CommonNetMgr.NetCallback() {

						@Override
						public void onConnected() {
							Intent intent = new Intent(context, TrafficActivity.class);
							context.startActivity(intent);
							MobclickAgent.onEvent(context, "enterTraffic");

						}

					});
				} else if (apps.get(position).id == 2) {
					mgr.start(new CommonNetMgr.NetCallback() {

						@Override
						public void onConnected() {
							// Id 2 needs a signed-in user; otherwise the login screen opens and
							// the play-flow counter is left unchanged.
							if (null == Global.mUser) {
								// 跳转到登陆界面
								Intent intent = LenjoyIntentMgr.getLoginIntent(context);
								context.startActivity(intent);
							} else {
								Intent intent = new Intent(context, KuZoneActivity.class);
								context.startActivity(intent);
								stat.setPlayFlowStat(stat.getPlayFlowStat() + 1);
								MobclickAgent.onEvent(context, "enterKXLY");
							}
						}

					});

				} else if (apps.get(position).id == 3) {
					mgr.start(new CommonNetMgr.NetCallback() {

						@Override
						public void onConnected() {
							Intent intent = new Intent(context, PointActivity.class);
							context.startActivity(intent);
							// Both statistics counters are read and stored back plus one on each
							// entry.
							stat.setGetPrizeStat(stat.getGetPrizeStat() + 1);
							MobclickAgent.onEvent(context, "enterPoint");
						}
					});
				} else if (apps.get(position).id == 4) {
					mgr.start(new CommonNetMgr.NetCallback() {

						@Override
						public void onConnected() {
							Intent intent = new Intent(context, AppActivity.class);
							context.startActivity(intent);
							MobclickAgent.onEvent(context, "enterAppHelp");
						}
					});
				} else if (apps.get(position).id == 5) {
					mgr.start(new CommonNetMgr.NetCallback() {

						@Override
						public void onConnected() {
							Intent intent = new Intent(context, WallpaperActivity.class);
							context.startActivity(intent);
							MobclickAgent.onEvent(context, "enterWallpaper");
						}
					});
				}
			}

		});

		// 图标
		ImageView image = (ImageView) convertView.findViewById(R.id.home_home_item_id_image);
		image.setBackgroundResource(apps.get(position).image);

		// 标题
		TextView title = (TextView) convertView.findViewById(R.id.home_home_item_id_title);
		title.setText(apps.get(position).title);

		TextView content = (TextView) convertView.findViewById(R.id.home_home_item_id_content);
		content.setText(apps.get(position).content);

		// Reset first, because a recycled view may still show the badge from row 0.
		point.setVisibility(View.GONE);
		if (position == 0) {
			if (unreadCount != 0) {
				point.setVisibility(View.VISIBLE);
				point.setText(unreadCount + "");
			}
			// Overrides the content set just above, but only for row 0.
			content.setText(Html.fromHtml(textContext));
		}

		return convertView;
	}
}
