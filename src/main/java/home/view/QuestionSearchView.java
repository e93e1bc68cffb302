/*
 * Shows a floating keyword cloud for question search, runs a search when a keyword is tapped or
 * typed text is sent, and shows the results that come back through activity events. The cloud, the
 * result list and the progress panel are each hidden or shown by search, switchToClound and the
 * question-event handler, and in every branch at most one of them is left visible. Keywords are
 * read from the "keywords" shared preference as a JSON array, with a built-in list as fallback.
 * The constructor asks for fresh keywords after registering both event handlers, and reloads the
 * cloud when the keyword event reports 100. searchMsg keeps the last query so the retry button can
 * repeat it.
 */
package home.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.zjtelecom.lenjoy.R;

import common.consts.SharedStatic;
import common.data.preference.LenjoyStatistics;
import common.logic.external.http.GetKeywordsHttpAction;
import common.logic.external.http.GetQuestionsHttpAction;
import common.system.LenjoyIntentMgr;
import common.system.OnECPEventListener;
import common.ui.activity.BaseActivity;
import common.ui.activity.imageshow.BaseImageActivity;
import common.ui.view.CommonNetProgress;
import common.util.CommonNetMgr;
import common.util.CommonUtil;
import common.util.Util;
import common.consts.DefaultConsts;


import org.json.JSONArray;

/**
 * 搜索热点页面的View
 */
public class QuestionSearchView implements View.OnClickListener {

	/**
	 * Fallback keywords, used when the stored JSON is empty or cannot be parsed.
	 */
	public static final String[] DEFAULT_KEYWORDS = new String[] {
		"联系人","无线与网络","WLAN设置","WIFI上网","重置手机","输入法",
		"3G上网","网络链接","设置时间","屏幕亮度","壁纸","WIFI热点",
		"通话记录","插件","SD卡","铃声","APP","189邮箱"
	};
	
	private BaseActivity activity;
	/** 搜索关键词的视图 */
	public KeywordsFlow clound;
	/** 搜索结果列表 */
	private ListView result;
	/** 搜索结果的适配器 */
	private QuestionAdapter adapter;
	/** 搜索结果的问题 */
	private String searchMsg;
	/** 提示信息 */
	private CommonNetProgress progress;
	/** 文本编辑框 */
	private EditText questionEdtInput;
	
	/**
	 * All views are looked up by id, so the activity's layout must already be set when this runs.
	 */
	public QuestionSearchView(BaseActivity activity) {
		this.activity = activity;
		/** 搜索关键词移动视图 */
		// 初始化关键词的视图
		clound = (KeywordsFlow) activity.findViewById(R.id.home_im_question_clound);
		clound.setDuration(800L);
		clound.setOnItemClickListener(new KeywordsFlow.OnKeywordClickListener() {
			@Override
			public void onClick(String key) {
				// Stored so that a retry after a failure repeats this same keyword.
				searchMsg = key;
				search(key);
			}
		});
		// 设置关键词
		String[] keys = parseKeywords();
		clound.setKeywords(keys);
		clound.feedKeywordsFlow(clound, keys);
		clound.go2Show(1);
		/** 搜索结果视图 */
		result = (ListView) activity.findViewById(R.id.home_im_question_result);
		// Starts with null arrays, so getCount returns 0 and the list is empty until the first
		// result arrives.
		adapter = new QuestionAdapter(null, null, null);
		result.setAdapter(adapter);
		activity.findViewById(R.id.home_im_bottom_question_send).setOnClickListener(this);
		questionEdtInput = (EditText) activity.findViewById(R.id.home_im_bottom_question_input);
		progress = (CommonNetProgress) activity.findViewById(R.id.home_im_question_progress);
		/** 热点消息处理 start */
		activity.registerECPEvent(DefaultConsts.UPDATEUI_GET_KEYWORDS, new OnECPEventListener() {
			@Override
			public void onEvent(int method, Bundle bundle) throws RemoteException {
				int retcode = 0;
				// A null bundle leaves retcode at 0, so this handler ignores it.
				if(bundle != null) { retcode = bundle.getInt("retcode"); }
				// Only code 100 reloads the keywords from preferences; any other code keeps the
				// current ones.
				if(retcode == 100) {
					clound.setKeywords(parseKeywords());
				}
			}
		});
		// 获取搜索热点结果
		activity.registerECPEvent(DefaultConsts.UPDATEUI_GET_QUESTIONS, new OnECPEventListener() {
			@Override
			public void onEvent(int method, Bundle bundle) throws RemoteException {
				int retcode = 0;
				if(bundle != null) { retcode = bundle.getInt("retcode"); }
				// Code 100 with non-empty titles shows the list. Code 100 with missing or empty
				// titles, or any code other than 100 and -100, shows "no result" with a button
				// back to the cloud. Code -100 shows a failure with a retry button.
				if(retcode == 100) {
					String[] titles = bundle.getStringArray("question_title");
					if(titles != null && titles.length != 0) {
						clound.setVisibility(View.GONE);
						result.setVisibility(View.VISIBLE);
						progress.setVisibility(View.GONE);
						// getView reads the three arrays at the same position, so urls and clicks
						// must be at least as long as titles.
						adapter.refresh(bundle.getStringArray("question_title"), 
								bundle.getStringArray("question_url"), 
								bundle.getStringArray("question_click"));
					} else {
						clound.setVisibility(View.GONE);
						result.setVisibility(View.GONE);
						progress.setVisibility(View.VISIBLE);
						progress.loadFail(R.string.common_net_progress_noresult);
						progress.setPositiveButton(R.string.home_im_pleasehuman_title, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								switchToClound();
							}
						});
					}
				} else if(retcode == -100) {
					clound.setVisibility(View.GONE);
					result.setVisibility(View.GONE);
					progress.setVisibility(View.VISIBLE);
					progress.loadFail(R.string.common_net_progress_fail);
					progress.setPositiveButton(R.string.common_button_retry, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Repeats the last query, which is either the tapped keyword or the
							// trimmed text that was sent.
							search(searchMsg);
						}
					});
				} else {
					clound.setVisibility(View.GONE);
					result.setVisibility(View.GONE);
					progress.setVisibility(View.VISIBLE);
					progress.loadFail(R.string.common_net_progress_noresult);
					progress.setPositiveButton(R.string.home_im_pleasehuman_title, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							switchToClound();
						}
					});
				}
			}
		});
		/** 热点消息处理 end */
		activity.sendECPCMD(DefaultConsts.SERVICEACTION_GETKEYWORDS, GetKeywordsHttpAction.class.getName());
	}
	
	/** 解析hotkey */
	private String[] parseKeywords() {
		// Mode 0 is private mode. Each array element must be an object with a "HotKeyword" string.
		String jsonKeywords = activity.getSharedPreferences("keywords", 0).getString("keywords", "");
		String[] keywords;
		if(Util.isEmpty(jsonKeywords)) { 
			keywords = DEFAULT_KEYWORDS;
		} else {
			// Once parsing starts, the result is sized by the array, so "[]" gives zero keywords
			// rather than the defaults. For example [{"HotKeyword":"a"}] gives {"a"}, and any
			// parse error falls back to the whole default list.
			keywords = DEFAULT_KEYWORDS;
			try {
				JSONArray objArray = new JSONArray(jsonKeywords);
				int length = objArray.length();
				keywords = new String[length];
				for(int i=0; i<length; i++) {
					keywords[i] = objArray.getJSONObject(i).getString("HotKeyword");
				}
			} catch(Exception e) {
				keywords = DEFAULT_KEYWORDS;
			}
		}
		return keywords;
	}
	
	/** 搜索问题 */
	private void search(String key) {
		// The loading panel is shown before the request is sent, so the reply always finds the
		// progress view visible.
		clound.setVisibility(View.GONE);
		result.setVisibility(View.GONE);
		progress.setVisibility(View.VISIBLE);
		progress.loading(R.string.home_net_loading);
		Bundle bundle = new Bundle();
		bundle.putString("account", SharedStatic.user.getString("account"));
		bundle.putString("hotkey", key);
		activity.sendECPCMD(DefaultConsts.SERVICEACTION_GETQUESTIONS, GetQuestionsHttpAction.class.getName(), bundle);
		LenjoyStatistics stat = LenjoyStatistics.getInstance(activity);
		// The search counter goes up for every request sent, whatever its outcome.
		stat.setSearchFAQStat(stat.getSearchFAQStat()+1);
	}
	
	/** 切换到搜索热点的视图 */
	public void switchToClound() {
		// Clears the input and brings the cloud back. The cast below needs the activity to be a
		// BaseImageActivity, or it throws ClassCastException.
		questionEdtInput.setText(null);
		clound.setVisibility(View.VISIBLE);
		result.setVisibility(View.GONE);
		progress.setVisibility(View.GONE);
		((BaseImageActivity)activity).doItemSelected(1);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.home_im_bottom_question_send:
				// Input is trimmed, so text made only of spaces shows the toast and sends nothing.
				searchMsg = questionEdtInput.getText().toString().trim();
				if(Util.isNotEmpty(searchMsg)) {
					search(searchMsg);
				} else {
					CommonUtil.showToast(activity, "问题内容不能为空，请重新输入！");
				}
				break;
		}
	}
	
	/**
	 * 热点搜索问题适配器
	 */
	private class QuestionAdapter extends BaseAdapter {

		/**
		 * Parallel arrays that refresh replaces as a whole.
		 */
		private String[] titles, urls, clicks;
		
		public QuestionAdapter(String[] titles, String[] urls, String[] clicks) {
			this.titles = titles;
			this.urls = urls;
			this.clicks = clicks;
		}
		
		public void refresh(String[] titles, String[] urls, String[] clicks) {
			this.titles = titles;
			this.urls = urls;
			this.clicks = clicks;
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			// The row count comes from titles alone.
			return titles == null ? 0 : titles.length;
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
			if(convertView == null) {
				// Convert views are reused, and the click listener below is set again on every
				// call, so a recycled row opens the url of its current position.
				convertView = LayoutInflater.from(activity).inflate(R.layout.home_im_question_list_item, null);
			}
			TextView titleTxt = (TextView) convertView.findViewById(R.id.list_question_title);
			TextView clickTxt = (TextView) convertView.findViewById(R.id.list_question_click);
			final String url = urls[position];
			final String title = titles[position];
			titleTxt.setText(title);
			// For example, clicks "12" displays as "已有12人咨询".
			clickTxt.setText("已有"+clicks[position]+"人咨询");
			LinearLayout root = (LinearLayout) convertView.findViewById(R.id.list_question_root);
			root.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The web page opens only when CommonNetMgr calls onConnected; its title is a
					// fixed string resource, not the question title.
					final CommonNetMgr mgr = CommonNetMgr.getInstance(activity);
					mgr.start(new CommonNetMgr.NetCallback() {
						@Override
						public void onConnected() {
							Intent intent = LenjoyIntentMgr.getWebPushIntent(activity, activity.getString(R.string.home_im_searchquestion_title), url, null, null, null, null);
							activity.startActivity(intent);
						}
					});
				}
			});
			return convertView;
		}
		
	}
	
}
