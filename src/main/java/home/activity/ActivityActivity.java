/*
 * Shows a list of activity entries loaded from BaseActiveDao and opens any one that is tapped.
 * onCreate copies the DAO records into ActivityDataItem rows held by DataAdapter. getView binds
 * each row and attaches one click listener to both the image and the state label. A click records
 * statistics and posts the entry to the server through postUserEnterAct. It then changes the row's
 * state and read count, writes them back through updateState, and opens either a web page or
 * ActivityDetailActivity. Clicks change the shared row objects in place, so onRestart only needs
 * to redraw the list.
 */
package home.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.zjtelecom.lenjoy.R;
import com.umeng.analytics.MobclickAgent;

import common.consts.SharedStatic;
import common.data.dao.BaseActiveDao;
import common.data.preference.LenjoyStatistics;
import common.logic.external.http.PostUserEnterActAction;
import common.system.LenjoyIntentMgr;
import common.ui.activity.BaseActivity;
import common.ui.view.AsyncImageView;
import common.ui.view.ImageFileCache;
import common.util.ImageMemoryCache;
import common.util.Util;
import common.consts.DefaultConsts;

import java.util.ArrayList;
import java.util.List;

public class ActivityActivity extends BaseActivity {

	/**
	 * Created in onCreate before anything else uses it; onRestart relies on it being non-null.
	 */
	DataAdapter mDataAdapter;
	List<BaseActiveDao.ActiveInfo> actives = new ArrayList<BaseActiveDao.ActiveInfo>();
	BaseActiveDao activefDao;
	/**
	 * Account of the logged-in user, read once in onCreate, or empty when no user is set;
	 * postUserEnterAct sends it.
	 */
	String mobile = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		mobile = SharedStatic.user == null ? "" : SharedStatic.user.getString("account");
		View back = findViewById(R.id.common_title_return_imgview);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ActivityActivity.this.finish();
			}
		});
		TextView tv = (TextView) findViewById(R.id.common_title_name_tv);
    	tv.setText(R.string.home_active_title);
		
		activefDao = new BaseActiveDao(getApplicationContext());
		// This local list shadows the field; its contents are copied into the field, so later code
		// reads only this.actives.
		List<BaseActiveDao.ActiveInfo> actives = activefDao.getDataList();
		this.actives.clear();
		this.actives.addAll(actives);
		// Called only after the list has been read, so the rows built below come from the data as
		// it was before this call.
		activefDao.setOld();
		
		ListView mListView = (ListView)findViewById(R.id.lv_activity);
		
		mDataAdapter = new DataAdapter();
		mListView.setAdapter(mDataAdapter);
		
		List<ActivityDataItem> data = new ArrayList<ActivityDataItem>();
		for(int i = 0;i<this.actives.size();i++){
			BaseActiveDao.ActiveInfo info = this.actives.get(i);
			ActivityDataItem dataitem = new ActivityDataItem();
			dataitem.id = info.id;
			dataitem.title = info.title;
			dataitem.state = info.states;
			dataitem.imgUri = info.imgSrc;
			dataitem.intro = info.intro;
			dataitem.shareTitle=info.shareTitle;
			dataitem.sharePic=info.sharePic;
			// Web entries carry a URL and no body; other entries carry body text. The click
			// listener later picks its destination by whether uri is empty.
			if(info.isWeb){
				dataitem.uri=info.webUrl;
			}else{
				dataitem.context=info.content;
			}
			dataitem.act_type=info.actType;
			dataitem.author=info.author;
			dataitem.count=info.count;
			
			data.add(dataitem);
		}
		mDataAdapter.setData(data);
		mDataAdapter.notifyDataSetChanged();;
	}

	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Clicks change state and count on the row objects in place, so a redraw is enough to show
		// the changes after returning from the opened page.
		mDataAdapter.notifyDataSetChanged();
	}


	class ActivityDataItem {
		public int id;
		public String title;
		public String intro;
		public int state;
		public String imgUri;
		public String uri;
		public String context;
		public String act_type;
		public String author;
		public String count;
		
		public String shareTitle;
		public String sharePic;

		/**
		 * Only states 1, 2 and 3 change the label; any other value leaves the recycled view's
		 * earlier text and background. States 1 and 2 share a background, and state 3 uses
		 * another.
		 */
		public void setStateText(TextView tv) {
			switch (state) {
				case 1 :
					tv.setText(R.string.home_active_state1);
					tv.setBackgroundResource(R.drawable.active_btn_sumbit_bg);
					break;
				case 2 :
					tv.setText(R.string.home_active_state2);
					tv.setBackgroundResource(R.drawable.active_btn_sumbit_bg);
					break;
				case 3 :
					tv.setText(R.string.home_active_state3);
					tv.setBackgroundResource(R.drawable.active_btn_pressed);
					break;
				default :
					break;
			}
		}
		
		/**
		 * Moves state 1 to 2 and returns true; any other state is left as it is and false is
		 * returned.
		 */
		public boolean stateChange(){
			if(state == 1){
				state = 2;
				return true;
			}
			return false;
		}
		/**
		 * count must hold a decimal integer; an empty or null count is left unchanged. Example:
		 * "41" becomes "42".
		 */
		public void addCount(){
			if(!TextUtils.isEmpty(count)){
				int num = Integer.parseInt(count);
				num ++;
				count = String.valueOf(num);
			}
		}
	}

	class DataAdapter extends BaseAdapter {
		List<ActivityDataItem> mData = new ArrayList<ActivityDataItem>();

		/**
		 * Copies the given list into the adapter's own list; the caller must still call
		 * notifyDataSetChanged.
		 */
		public void setData(List<ActivityDataItem> data) {
			mData.clear();
			mData.addAll(data);
		}

		public void sort() {
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public ActivityDataItem getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return mData.get(position).id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view = convertView;
			// Inflates the row and caches its child views only for new rows; recycled rows reuse
			// the ViewHolder stored in the view tag.
			if (view == null) {
				view = View.inflate(ActivityActivity.this, R.layout.activity_list_item, null);
				holder = new ViewHolder();
				holder.title = (TextView) view.findViewById(R.id.activity_title);
				holder.state = (TextView) view.findViewById(R.id.activity_state);
				holder.intro = (TextView) view.findViewById(R.id.activity_intro);
				holder.img = (AsyncImageView) view.findViewById(R.id.activity_img);
				holder.img.setMemoryCache(ImageMemoryCache.getInstance());
				holder.img.setFileCache(ImageFileCache.getInstance());	
				holder.readCount = (TextView) view.findViewById(R.id.read_count);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			final ActivityDataItem dataItem = getItem(position);
			holder.title.setText(dataItem.title);
			holder.intro.setText(dataItem.intro);
			dataItem.setStateText(holder.state);
			Uri imgUri = Uri.parse(dataItem.imgUri);
			// Setting the default picture first replaces whatever image a recycled row held before
			// the new URI is requested.
			holder.img.setImageResource(R.drawable.active_default_pic);
			holder.img.setImageURI(imgUri);
			// Both clickable views are tagged with the current item on every bind, so the shared
			// listener reads the right item even after the row is recycled.
			holder.img.setTag(dataItem);
			
			holder.readCount.setText(getResources().getString(R.string.active_readed_count, dataItem.count));
			
			holder.state.setTag(dataItem);

			View.OnClickListener listener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LenjoyStatistics stat = LenjoyStatistics.getInstance(ActivityActivity.this);
					stat.setActivityStat(stat.getActivityStat()+1);
					ActivityDataItem item = (ActivityDataItem)v.getTag();
					// The analytics event is logged for every state except 3.
					if(item.state != 3){
						MobclickAgent.onEvent(getApplicationContext(), "enterActive");
					}
					postUserEnterAct(item.id+"");
					// count rises only while the item is in state 1, and stateChange runs
					// afterwards. A second click therefore sees state 2 and changes nothing, and
					// updateState stores the result either way.
					if(item.state == 1){
						item.addCount();
					}
					item.stateChange();
					activefDao.updateState(item.id, item.count);
					
					if (!TextUtils.isEmpty(item.uri)) {
						String shareUrl = item.uri;
						String activeUrl =item.uri;
						String phone = SharedStatic.user == null ? "" : SharedStatic.user.getString("account");
						String model = Build.MODEL;
						if (Util.isNotEmpty(phone)) {
							activeUrl += ((activeUrl.contains("?") ? "&" : "?") + "phone=" + Uri.encode(phone));
							if (Util.isNotEmpty(model)) {
								activeUrl += ("&model=" + Uri.encode(model));
							}
						}
						Intent i =  LenjoyIntentMgr.getWebPushIntent(getApplicationContext(),
								getResources().getString(R.string.home_active_title),
								activeUrl,
								item.title,
								shareUrl,
								item.shareTitle,
								item.sharePic
							);
						startActivity(i);
					}else {
						Intent i = new Intent(getApplicationContext(),ActivityDetailActivity.class);
						// The key "active_id" matches ActivityDetailActivity.ACTIVE_ID, which that
						// screen reads to load the entry.
						i.putExtra("active_id", item.id);
						startActivity(i);
					}
				}
			};
			
			holder.img.setOnClickListener(listener);
			holder.state.setOnClickListener(listener);

			return view;
		}

		class ViewHolder {
			TextView title, intro, state, readCount;
			AsyncImageView img;
		}
	}
	
	/**
	 * Sends the account read in onCreate and the entry id to the background service as a
	 * PostUserEnterActAction command; no reply listener is registered here.
	 */
	public void postUserEnterAct(String actId){
		Bundle bundle = new Bundle();
		bundle.putString("account", mobile);
		bundle.putString("act_id", actId);
		sendECPCMD(DefaultConsts.SERVICEACTION_POST_USER_ENTER, PostUserEnterActAction.class.getName(),bundle);
	}
	
}
