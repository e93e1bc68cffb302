/*
 * Hosts a two-tab help screen: a knowledge-base question search and a live chat with a human
 * agent. Chat history is read from local storage by a reusable LocalFuture in pages and prepended
 * when the user pulls down. Outgoing text, emoji, image and voice messages are appended to the
 * shared messages list, then posted by HttpFuture or FormUploadFuture; all of them share
 * futureListener, which only redraws the list. Incoming messages arrive through a broadcast
 * receiver, and a download observer updates the app-download rows that are on screen. onCreate
 * must run initView before initData, because initData binds the adapter to listView and starts the
 * first load.
 */
package home.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.ClipboardManager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.android.agnetty.future.http.HttpFuture;
import com.android.agnetty.future.local.LocalFuture;
import com.android.agnetty.future.upload.form.FormUploadFuture;
import com.android.agnetty.utils.NetworkUtil;
import com.android.zjtelecom.lenjoy.R;
import com.android.zjtelecom.lenjoy.dao.MessageDao;
import com.android.zjtelecom.lenjoy.handler.DeleteMessageHandler;
import com.android.zjtelecom.lenjoy.handler.FilesUploadHandler;
import com.android.zjtelecom.lenjoy.handler.SearchMessageHandler;
import com.android.zjtelecom.lenjoy.handler.SendIMHandler;
import com.android.zjtelecom.lenjoy.pojo.EMessageStatus;
import com.android.zjtelecom.lenjoy.pojo.Global;
import com.android.zjtelecom.lenjoy.ui.list.InActivityMultipleItemHelper;
import com.android.zjtelecom.lenjoy.ui.list.InAppItemHelper;
import com.android.zjtelecom.lenjoy.ui.list.InDayAnnounceItemHelper;
import com.android.zjtelecom.lenjoy.ui.list.InImageMessageHistory;
import com.android.zjtelecom.lenjoy.ui.list.InTextMessageHistory;
import com.android.zjtelecom.lenjoy.ui.list.ItemHelper;
import com.android.zjtelecom.lenjoy.ui.list.MessageHistory;
import com.android.zjtelecom.lenjoy.ui.list.MessageType;
import com.android.zjtelecom.lenjoy.ui.list.OutImageMessageHistory;
import com.android.zjtelecom.lenjoy.ui.list.OutSoundMessageHistory;
import com.android.zjtelecom.lenjoy.ui.list.OutTextMessageHistory;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import common.bean.ScreenUtil;
import common.consts.SharedStatic;
import common.data.preference.LenjoyStatistics;
import common.data.preference.LenjoyTab;
import common.download.DownloadAttachment;
import common.download.DownloadManager;
import common.download.DownloadObserver;
import common.download.DownloadType;
import common.ui.activity.imageshow.BaseImageActivity;
import common.ui.view.ImageFileCache;
import common.ui.view.ImageSelectDialog;
import common.ui.view.WorkSpace;
import common.util.CommonUtil;
import common.util.Util;

import home.adapter.MessageAdapter;
import home.util.Recording;
import home.view.OptionPopupWindow;
import home.view.QuestionSearchView;
import home.widget.RecordingView;
import home.widget.StillGifView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 专家在线页面
 */
@SuppressLint("NewApi")
public class HelpOnlineActivity extends BaseImageActivity  implements View.OnClickListener, View.OnTouchListener ,AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener{
	
	/**
	 * Maximum number of characters allowed in the chat input, enforced by the length filter set in
	 * initBottomView.
	 */
	public static final int IM_MAX_LENGTH = 200;
	
	/**
	 * Read from the launching intent. When true, both the title back button and the system back
	 * key simply finish, skipping the tab-specific back handling and the return to HomeActivity.
	 */
	boolean sum50;
	/**
	 * Read from the launching intent. When true, leaving this screen starts HomeActivity before
	 * finishing.
	 */
	private boolean exitHome;

	/* list view */
	private PullToRefreshListView mPullRefreshListView;
	private ListView listView;
	
	/* bottom view */
	private View questionBottomLayout;      /* 底部问答栏layout */
	private TextView questionTxt,humanTxt; 
	private View imBottomMenuTextSendLayout;/* 在线人工文字输入栏 */ 
	private View imBottomMenuAudioLayout;     /* 在线人工语音栏 */ 
	private ImageView imgViewKeyboard,imgViewCamera,imgViewRecordinging,imgViewTextEmo; 
	private EditText edtInput; 
	private Button btnRecording,btnSend; 
	
	/* listview marsksView */
	QuestionSearchView questionSearchView;
	private View questionLayout;

	/* data */
	private ClipboardManager clipboardManager;
	private InputMethodManager inputMethodManager;
	private ImageSelectDialog mImageSelectDialog;
	private MessageAdapter adapter;
	private List<MessageHistory> messages;
	private LocalFuture searchMessageFuture;

	/* record */
	private Recording mRecording;
	private boolean isRecordEnd=false;
	private RecordingView recordingView;
	private FrameLayout recordingTagFL;
	private File mAudioFile;
	private ReceiverBroadcastReciver reciver;
	private DownloadManager downloadMgr;
	private DownloadObserver observer;
	
	private boolean hasRefresh = false;
	private boolean selectMode = false;
	/**
	 * Despite its name, this holds the id of the first message in the most recent loaded batch,
	 * sent as "minID" on the next pull-down load. 0 means no bound, so the first load omits minID.
	 */
	private int mDataPage = 0;
	/**
	 * Batch size for history loads. A batch shorter than this means no older messages remain, and
	 * pull-to-refresh is disabled.
	 */
	private int mDataSize = 20;
	/**
	 * Active bottom tab: 0 hides both panels, 1 shows the knowledge-base search and 2 shows the
	 * live chat. It is restored from `tab` in onCreate and written back on every doItemSelected
	 * call.
	 */
	private int selectedItemIndex = 1;
	private LenjoyTab tab;
	private boolean isSoftInputWindowShow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_help_online);

		// The receiver is registered before the views and the adapter exist. It still cannot fire
		// early, because it is dispatched on the main thread, which is busy until onCreate
		// returns. It is unregistered in onDestroy.
		reciver=new ReceiverBroadcastReciver();
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("com.android.zjtelecom.lenjoy.action.im.receive");
		intentFilter.setPriority(200);
		registerReceiver(reciver, intentFilter);

		clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		LenjoyStatistics stat = LenjoyStatistics.getInstance(this);
		// Increments a persisted counter of how many times this screen has been opened.
		stat.setOnlineStat(stat.getOnlineStat()+1);
		tab = LenjoyTab.getInstance(this);
		// Restores the previously chosen tab so that initView can show it. Launch extras may then
		// override it.
		selectedItemIndex = tab.getIMTab();
		registerListeners();
		initView();
		initData();

	}

	/* =====================================================
	 * init view 
	 * =====================================================*/
	
	private void initView() {

		initSearchView();         /* 默认搜索相关view初始化  */
		initTopTitleView();       /* top title view初始化 */

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.help_online_pulltorefresh_listview);
		listView = mPullRefreshListView.getRefreshableView();
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		// 下拉加载更早的消息
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Label shows month, day and a 12-hour hour:minute with no AM/PM marker, set as
				// the pull header's last-updated text.
				SimpleDateFormat df = new SimpleDateFormat("MM月dd日 hh:mm");
				String label = df.format(new Date());
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				
				// Loads older history by reusing the future built in initData with fresh
				// parameters. When mDataPage is still 0, no minID is sent and the request repeats
				// the initial unbounded query.
				HashMap<String, String> data = new HashMap<String, String>();
				data.put("pageSize", new StringBuilder(String.valueOf(mDataSize)).toString());
				if (mDataPage > 0) {
					data.put("minID",
							new StringBuilder(String.valueOf(mDataPage))
									.toString());
				}
				searchMessageFuture.setData(data);
				searchMessageFuture.execute();
			}
		});

		initBottomView();        /* 底部输入框View初始化 */
		initRecordBtn();

		// Shows the restored tab first; the intent checks below may switch it. Each switch is also
		// persisted. If both READNEWMESSAGE and DYJH are set, DYJH runs last, so tab 1 wins.
		doItemSelected(selectedItemIndex);

		Intent intent = getIntent();
		if (intent != null) {
			if (intent.getBooleanExtra("READNEWMESSAGE", false)) {
				doItemSelected(2);
			}
			if (intent.getBooleanExtra("DYJH", false)) {
				doItemSelected(1);
			}
			exitHome = intent.getBooleanExtra("EXITHOME", false);
			sum50 = intent.getBooleanExtra("sum50", false);
			Uri uri = intent.getData();
			// For the custom scheme, every path segment ending in "1" selects chat and every one
			// ending in "0" selects search, so the last matching segment decides. For example,
			// segments "a0" then "b1" end on tab 2.
			if (uri != null) {
				String scheme = uri.getScheme();
				if (scheme.equalsIgnoreCase("wanku")) {
					List<String> paths = uri.getPathSegments();
					if (paths != null) {
						for (String path : paths) {
							if (path.endsWith("1")) {
								doItemSelected(2);
							} else if (path.endsWith("0")) {
								doItemSelected(1);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Only creates the search view and looks up the question panel. Its visibility is driven by
	 * doItemSelected.
	 */
	private void initSearchView(){
		questionSearchView=new QuestionSearchView(this);
		questionLayout=findViewById(R.id.home_question_lv);
	}

	private void initTopTitleView(){

		View txtBack = findViewById(R.id.common_title_return_imgview);
		txtBack.setOnClickListener(this);

		TextView txtTitle = (TextView) findViewById(R.id.common_title_name_tv);
		txtTitle.setText(R.string.home_home_item_online_title);
	}


	/**
	 * The message list and adapter must exist before the first load completes, because onComplete
	 * inserts into messages directly. The same future object is later re-executed by the
	 * pull-to-refresh listener.
	 */
	private void initData() {
		messages = new ArrayList<MessageHistory>();
		adapter = new MessageAdapter(this, messages);
		listView.setAdapter(adapter);
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("pageSize", new StringBuilder(String.valueOf(mDataSize)).toString());
		if(mDataPage > 0) {
			data.put("minID", new StringBuilder(String.valueOf(mDataPage)).toString());
		}
		searchMessageFuture = new LocalFuture.Builder(this)
				.setData(data)
				.setHandler(SearchMessageHandler.class)
				.setListener(new AgnettyFutureListener() {
					@Override
					public void onComplete(AgnettyResult result) {
						super.onComplete(result);
						// Inserts the batch at the front and selects position list.size(). The
						// view therefore lands at the boundary between the newly loaded older
						// messages and the ones already shown, instead of jumping to the top.
						List<MessageHistory> list = (List<MessageHistory>) result.getAttach();
						messages.addAll(0, list);
						adapter.notifyDataSetChanged();
						mPullRefreshListView.onRefreshComplete();
						listView.setSelection(list.size());
						// An empty or short batch disables pulling, and get(0) is never reached on
						// an empty list. Otherwise the first element's id becomes the next minID:
						// for 20 results starting at id 481, the next pull sends minID=481.
						if(list.size() < mDataSize) {
							mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
						} else {
							mDataPage = list.get(0).id;
						}
					}
	
					@Override
					public void onException(AgnettyResult result) {
						super.onException(result);
					}
				}).create();
		searchMessageFuture.execute();
		
		downloadMgr = DownloadManager.getInstance(this);
		// All four active callbacks follow the same steps. They ignore anything that is not an
		// IMAPP download still tracked in DownloadManager.downloadMap. They then scan only the
		// visible rows, read the view holder tagged on each row's message_content view, and update
		// the first holder whose appUrl matches.
		observer = new DownloadObserver() {
			
			@Override
			public void onSuccess(DownloadAttachment attach) {
				if (attach.type != DownloadType.IMAPP || !DownloadManager.downloadMap.containsKey(attach.url)) {
					return;
				}
				
				// getChildAt indexes only the rows currently attached, so the loop covers last
				// minus first plus one children. For example, with positions 10 to 14 on screen, i
				// runs from 0 to 4.
				for (int i = 0; i <= listView.getLastVisiblePosition() - listView.getFirstVisiblePosition(); i++ ) {
					View view = listView.getChildAt(i);
					if (null != view) {
						Object viewHolder = null;
						LinearLayout content = (LinearLayout)view.findViewById(R.id.message_content);
						if (null != content) {
							viewHolder = content.getTag();
						}
						if (viewHolder == null || !(viewHolder instanceof ItemHelper.IViewHolder)) 
							continue;
						
						// Only daily-announcement and app rows carry a download URL. Other holder
						// types are skipped.
						if (viewHolder instanceof InDayAnnounceItemHelper.ViewHolder) {
							InDayAnnounceItemHelper.ViewHolder holder = (InDayAnnounceItemHelper.ViewHolder) viewHolder;
							if (holder.appUrl.equals(attach.url)) {
								InDayAnnounceItemHelper.updateOnSuccess(holder, attach);
								break;
							}
						} else if (viewHolder instanceof InAppItemHelper.ViewHolder) {
							InAppItemHelper.ViewHolder h = (InAppItemHelper.ViewHolder) viewHolder;
							if (h.appUrl.equals(attach.url)) {
								InAppItemHelper.updateOnSuccess(h, attach);
								break;
							}
						} else {
							continue;
						}
					}
				}
			}
			
			@Override
			public void onFailed(DownloadAttachment attach) {
				if (attach.type != DownloadType.IMAPP || !DownloadManager.downloadMap.containsKey(attach.url)) {
					return;
				}
				
				for (int i = 0; i <= listView.getLastVisiblePosition() - listView.getFirstVisiblePosition(); i++ ) {
					View view = listView.getChildAt(i);
					if (null != view) {
						Object viewHolder = null;
						LinearLayout content = (LinearLayout)view.findViewById(R.id.message_content);
						if (null != content) {
							viewHolder = content.getTag();
						}
						if (viewHolder == null || !(viewHolder instanceof ItemHelper.IViewHolder)) 
							continue;
						
						if (viewHolder instanceof InDayAnnounceItemHelper.ViewHolder) {
							InDayAnnounceItemHelper.ViewHolder holder = (InDayAnnounceItemHelper.ViewHolder) viewHolder;
							if (holder.appUrl.equals(attach.url)) {
								InDayAnnounceItemHelper.updateOnFailed(holder, attach);
								break;
							}
						} else if (viewHolder instanceof InAppItemHelper.ViewHolder) {
							InAppItemHelper.ViewHolder h = (InAppItemHelper.ViewHolder) viewHolder;
							if (h.appUrl.equals(attach.url)) {
								InAppItemHelper.updateOnFailed(h, attach);
								break;
							}
						} else {
							continue;
						}
					}
				}
			}
			
			@Override
			public void onDownloading(DownloadAttachment attach) {
				if (attach.type != DownloadType.IMAPP || !DownloadManager.downloadMap.containsKey(attach.url)) {
					return;
				}
				for (int i = 0; i <= listView.getLastVisiblePosition() - listView.getFirstVisiblePosition(); i++ ) {
					View view = listView.getChildAt(i);
					if (null != view) {
						Object viewHolder = null;
						LinearLayout content = (LinearLayout)view.findViewById(R.id.message_content);
						if (null != content) {
							viewHolder = content.getTag();
						}
						if (viewHolder == null || !(viewHolder instanceof ItemHelper.IViewHolder)) 
							continue;
						
						if (viewHolder instanceof InDayAnnounceItemHelper.ViewHolder) {
							InDayAnnounceItemHelper.ViewHolder holder = (InDayAnnounceItemHelper.ViewHolder) viewHolder;
							if (holder.appUrl.equals(attach.url)) {
								InDayAnnounceItemHelper.updateOnDownloading(holder, attach);
								break;
							}
						} else if (viewHolder instanceof InAppItemHelper.ViewHolder) {
							InAppItemHelper.ViewHolder h = (InAppItemHelper.ViewHolder) viewHolder;
							if (h.appUrl.equals(attach.url)) {
								InAppItemHelper.updateOnDownloading(h, attach);
								break;
							}
						} else {
							continue;
						}
					}
				}
			}
			
			@Override
			public void onDownloadEnd(DownloadAttachment attach) {
				if (attach.type != DownloadType.IMAPP || !DownloadManager.downloadMap.containsKey(attach.url)) {
					return;
				}
				for (int i = 0; i <= listView.getLastVisiblePosition() - listView.getFirstVisiblePosition(); i++ ) {
					View view = listView.getChildAt(i);
					if (null != view) {
						Object viewHolder = null;
						LinearLayout content = (LinearLayout)view.findViewById(R.id.message_content);
						if (null != content) {
							viewHolder = content.getTag();
						}
						if (viewHolder == null || !(viewHolder instanceof ItemHelper.IViewHolder)) 
							continue;
						
						if (viewHolder instanceof InDayAnnounceItemHelper.ViewHolder) {
							InDayAnnounceItemHelper.ViewHolder holder = (InDayAnnounceItemHelper.ViewHolder) viewHolder;
							if (holder.appUrl.equals(attach.url)) {
								InDayAnnounceItemHelper.updateOnDownloadEnd(holder, attach);
								break;
							}
						} else if (viewHolder instanceof InAppItemHelper.ViewHolder) {
							InAppItemHelper.ViewHolder h = (InAppItemHelper.ViewHolder) viewHolder;
							if (h.appUrl.equals(attach.url)) {
								InAppItemHelper.updateOnDownloadEnd(h, attach);
								break;
							}
						} else {
							continue;
						}
					}
				}
			}
			
			// Intentionally empty; no row change is made for this event.
			@Override
			public void onDownload(DownloadAttachment attach) {
				
			}
		};
		// The observer is removed again in onDestroy so that it does not outlive the activity.
		downloadMgr.setDownloadObserver(observer);		
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.common_title_return_imgview:
			// sum50 takes priority: the activity finishes without considering exitHome.
			if (sum50) {
				finish();
				return;
			}
			if (exitHome) {
				Intent intent = new Intent(this, HomeActivity.class);
				startActivity(intent);
			}
			finish();
			break;

		case R.id.home_expertonline_btn_emo://开关emo面板
			doEmo();
			break;
		case R.id.home_expertonline_btn_send:
			doSend();
			break;
		case R.id.home_im_bottom_tab_question_txt:
			doItemSelected(1);
			break;
		case R.id.home_im_bottom_tab_human_txt:
			doItemSelected(2);
			break;
		case R.id.home_expertonline_btn_recording://开关音频录制
			doSwitchToAudio(false);
			break;
		case R.id.home_expertonline_keyboard:
			doSwitchToAudio(true);
			break;
		case R.id.home_expertonline_camera:
			doCamera();
			break;
		// Tapping the input field only closes the emoji panel if it is open. It then falls into
		// the empty default case.
		case R.id.home_expertonline_input:
			doInput();
		default:
			break;
		}
	}
	
	/**
	 * Repaints the two tab labels and swaps which bottom bar and content area are visible.
	 * Choosing tab 2 always shows the text bar and hides the audio bar, so switching tabs resets
	 * voice mode. Values other than 0, 1 and 2 are stored but change no views.
	 */
	public void doItemSelected(int position) {
		int normalColor = getResources().getColor(
				R.color.common_color_gray);
		int sColor = getResources().getColor(
				R.color.common_color_blue);
		this.selectedItemIndex = position;
		tab.setIMTab(position);
		switch (position) {
		case 0:

			questionTxt.setTextColor(normalColor);
			humanTxt.setTextColor(normalColor);
			
			questionBottomLayout.setVisibility(View.GONE);
			imBottomMenuAudioLayout.setVisibility(View.GONE);
			imBottomMenuTextSendLayout.setVisibility(View.GONE);
			
			questionLayout.setVisibility(View.GONE);
			mPullRefreshListView.setVisibility(View.GONE);
			break;
		case 1://知识库
			
			questionTxt.setTextColor(sColor);
			humanTxt.setTextColor(normalColor);

			questionBottomLayout.setVisibility(View.VISIBLE);
			imBottomMenuAudioLayout.setVisibility(View.GONE);
			imBottomMenuTextSendLayout.setVisibility(View.GONE);
			
			questionLayout.setVisibility(View.VISIBLE);
			mPullRefreshListView.setVisibility(View.GONE);
			break;
		case 2://在线人工
			
			questionTxt.setTextColor(normalColor);
			humanTxt.setTextColor(sColor);
			
			questionBottomLayout.setVisibility(View.GONE);
			imBottomMenuAudioLayout.setVisibility(View.GONE);
			imBottomMenuTextSendLayout.setVisibility(View.VISIBLE);
			
			questionLayout.setVisibility(View.GONE);
			mPullRefreshListView.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * 发送在线人工文字信息
	 */
	private final void doSend() {
		// Input is trimmed before the emptiness check, so whitespace-only text is rejected. The
		// field is cleared only when a message was actually created; with no logged-in account the
		// text stays in place.
		if (!NetworkUtil.isNetAvailable(this)) {
			CommonUtil.showToast(this, R.string.common_net_not_available);
			return;
		}
		String text = edtInput.getText().toString().trim();
		if (Util.isNotEmpty(text)) {
			if (sendTextMessage(text) != null) {
				edtInput.setText("");
			}
		} else {
			CommonUtil.showToast(this, "发送内容不能为空，请重新输入！");
		}
	}

	/**
	 * Returns null when Global.mAccount is null, and then nothing is sent or shown. Otherwise the
	 * message is marked unsent, posted, appended to the end of the list, scrolled into view, and
	 * the keyboard is hidden. The emoji grid also sends through this method.
	 */
	private MessageHistory sendTextMessage(String message) {
		OutTextMessageHistory textMessageHistory = null;
		if (Global.mAccount != null) {
			textMessageHistory = new OutTextMessageHistory(Global.mAccount, message);
			textMessageHistory.status = EMessageStatus.unsent;
			new HttpFuture.Builder(this)
					.setRequestMothod("POST")
					.setUrl("http://203.0.113.10:9000/push/msg")
					.setData(textMessageHistory)
					.setHandler(SendIMHandler.class)
					.setListener(futureListener)
					.execute();
			messages.add(textMessageHistory);
			adapter.notifyDataSetChanged();
			listView.setSelection(messages.size());
			hideSoftInput();
		}
		return textMessageHistory;
	}
	
	/**
	 * Re-posts the same message object with status resent. It is not added to the list again
	 * because it is already there; only a redraw is needed.
	 */
	private void resendTextMessage(OutTextMessageHistory textMessageHistory) {
		textMessageHistory.status = EMessageStatus.resent;
		new HttpFuture.Builder(this)
		.setRequestMothod("POST")
		.setUrl("http://203.0.113.10:9000/push/msg")
		.setData(textMessageHistory)
		.setHandler(SendIMHandler.class)
		.setListener(futureListener)
		.execute();
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void sendImage(File imgpath) {
		if (!NetworkUtil.isNetAvailable(this)) {
			CommonUtil.showToast(this, R.string.common_net_not_available);
			return;
		}
		if (Global.mAccount != null) {
			OutImageMessageHistory imageMessageHistory = new OutImageMessageHistory(Global.mAccount, imgpath);
			new FormUploadFuture.Builder(this)
			.setUrl("http://203.0.113.10:9000/push/msg")
			.setData(imageMessageHistory)
			.setHandler(FilesUploadHandler.class)
			.setListener(futureListener)
			.execute();
			messages.add(imageMessageHistory);
			adapter.notifyDataSetChanged();
			listView.setSelection(messages.size());
		}
	}
	
	/**
	 * Re-uploads the existing image message marked resent, without adding it to the list again.
	 */
	private void resendImage(OutImageMessageHistory imageMessageHistory) {
		imageMessageHistory.status = EMessageStatus.resent;
		new FormUploadFuture.Builder(this)
		.setUrl("http://203.0.113.10:9000/push/msg")
		.setData(imageMessageHistory)
		.setHandler(FilesUploadHandler.class)
		.setListener(futureListener)
		.execute();
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Returns null when the network is unavailable or no account is logged in. soundLen is the
	 * duration measured in onEndRecord, in milliseconds as returned by MediaPlayer.getDuration.
	 */
	private OutSoundMessageHistory sendSoundMessage(File soundFile, int soundLen) {
		OutSoundMessageHistory soundMessageHistory = null;
		if (!NetworkUtil.isNetAvailable(this)) {
			CommonUtil.showToast(this, R.string.common_net_not_available);
			return null;
		}
		if (Global.mAccount != null) {
			soundMessageHistory = new OutSoundMessageHistory(Global.mAccount, soundFile, soundLen);
			soundMessageHistory.status = EMessageStatus.unsent;
			new FormUploadFuture.Builder(this)
			.setUrl("http://203.0.113.10:9000/push/msg")
			.setData(soundMessageHistory)
			.setHandler(FilesUploadHandler.class)
			.setListener(futureListener)
			.execute();
			messages.add(soundMessageHistory);
			adapter.notifyDataSetChanged();
			listView.setSelection(messages.size());
		}
		return soundMessageHistory;
	}
	
	private void resendSoundMessage(OutSoundMessageHistory soundMessageHistory) {
		soundMessageHistory.status = EMessageStatus.resent;
		new FormUploadFuture.Builder(this)
		.setUrl("http://203.0.113.10:9000/push/msg")
		.setData(soundMessageHistory)
		.setHandler(FilesUploadHandler.class)
		.setListener(futureListener)
		.execute();
		adapter.notifyDataSetChanged();
		hideSoftInput();
	}
	
	/**
	 * Removes the message from the on-screen list immediately, then deletes it from local storage
	 * in the background. The redraw does not wait for the deletion to finish.
	 */
	private void deleteMessageHistory(MessageHistory messageHistory) {
		messages.remove(messageHistory);
		new LocalFuture.Builder(this)
		.setData(messageHistory)
		.setHandler(DeleteMessageHandler.class)
		.setListener(futureListener)
		.execute();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Shared by every send, resend and delete. It only redraws the list when a task finishes or
	 * fails, so any change those handlers make to a message object appears on that redraw.
	 */
	private AgnettyFutureListener futureListener = new AgnettyFutureListener() {
		@Override
		public void onProgress(AgnettyResult result) {
			super.onProgress(result);
		}

		@Override
		public void onComplete(AgnettyResult result) {
			super.onComplete(result);
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onException(AgnettyResult result) {
			super.onException(result);
			adapter.notifyDataSetChanged();
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// An image left in SharedStatic.crash_image is sent through the inherited two-argument
		// sendImage, then cleared so it is sent only once.
		if (SharedStatic.crash_image != null) {
			sendImage(SharedStatic.crash_image, 0);
			SharedStatic.crash_image = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/* =====================================================
	 * 底部输入框的按钮view等初始化以及表情view初始化 
	 * =====================================================*/
	private void initBottomView(){
		
		questionTxt = (TextView) findViewById(R.id.home_im_bottom_tab_question_txt);
		humanTxt = (TextView) findViewById(R.id.home_im_bottom_tab_human_txt);
		questionBottomLayout = findViewById(R.id.home_im_bottom_question_ll);
		imBottomMenuAudioLayout = findViewById(R.id.home_im_bottom_audio_ll);
		
		imgViewKeyboard = (ImageView) findViewById(R.id.home_expertonline_keyboard);
		imgViewCamera = (ImageView) findViewById(R.id.home_expertonline_camera);
		btnRecording = (Button) findViewById(R.id.home_expertonline_recording);
		
		imBottomMenuTextSendLayout = findViewById(R.id.home_im_bottom_text_rl);
		imgViewRecordinging = (ImageView) findViewById(R.id.home_expertonline_btn_recording);
		imgViewTextEmo = (ImageView) findViewById(R.id.home_expertonline_btn_emo);
		edtInput = (EditText) findViewById(R.id.home_expertonline_input);
		btnSend = (Button) findViewById(R.id.home_expertonline_btn_send);
		
		// Caps typed and pasted text at IM_MAX_LENGTH characters.
		edtInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(IM_MAX_LENGTH)});
		
		initEmos();
		
		questionTxt.setOnClickListener(this);
		humanTxt.setOnClickListener(this);

		imgViewKeyboard.setOnClickListener(this);
		imgViewCamera.setOnClickListener(this);
		// The record button uses a touch listener rather than a click listener, so recording lasts
		// exactly as long as the finger is down.
		btnRecording.setOnTouchListener(this);
		imgViewRecordinging.setOnClickListener(this);
		imgViewTextEmo.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		edtInput.setOnClickListener(this);
		// Fires on both gaining and losing focus; either way the emoji panel is closed.
		edtInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				doInput();
			}
		});
    }
	
	private void initRecordBtn(){
		recordingTagFL = (FrameLayout) findViewById(R.id.recording_tag);
		recordingView = (RecordingView) findViewById(R.id.recording_dlg);
	}
	
	/**
	 * Splits the emoji resources into swipeable grid pages sized to the screen width. Every
	 * pageSize equals three times pageRowNum, so each page has three rows. The text array is
	 * sliced in parallel with the icons, so cell n on a page sends text n from the same slice.
	 */
	private void initEmos() {
		
		WorkSpace workspace = (WorkSpace) findViewById(R.id.home_expertonline_emo_workspace);

		//初始化显示的点
		final LinearLayout indiractor = (LinearLayout) findViewById(R.id.home_expertonline_indiractor_layout);
		
		TypedArray arrays = getResources().obtainTypedArray(R.array.home_emo_image_array);
		int[] emos = new int[arrays.length()];
		for(int i = 0; i < arrays.length(); i++) {
			emos[i] = arrays.getResourceId(i, -1);
		}
		final String[] pageTxts;
		{
			final String[] txt = getResources().getStringArray(R.array.home_emo_default_array);
			pageTxts = txt;
		}
		
		//根据屏幕类型进行动态布局
		final int pageSize, pageRowNum, pageNum;
		if(ScreenUtil.screenWidth < 400) {
			pageSize = 12;
			pageRowNum = 4;
		} else if(ScreenUtil.screenWidth < 500) {
			pageSize = 18;
			pageRowNum = 6;
		} else if(ScreenUtil.screenWidth < 600) {
			pageSize = 21;
			pageRowNum = 7;
		} else if(ScreenUtil.screenWidth < 700) {
			pageSize = 24;
			pageRowNum = 8;
		} else {
			pageSize = 27;
			pageRowNum = 9;
		}
		
		// Ceiling division. For example, 40 emojis at a width of 480 give pageSize 18 and pageNum
		// 3, with pages holding 18, 18 and 4 entries.
		if(emos.length % pageSize != 0) {
			pageNum = emos.length/pageSize + 1;
		} else {
			pageNum = emos.length/pageSize;
		}
		if(pageNum > 1) {
			indiractor.setVisibility(View.VISIBLE);
		} else {
			indiractor.setVisibility(View.GONE);
		}
		
		for(int i = 0; i < pageNum; i++) {
			GridView listview = new GridView(this);
			listview.setNumColumns(pageRowNum);
			int space = 1;
			// Grid spacing is the screen density truncated to whole pixels, with a minimum of 1.
			if(ScreenUtil.scaleDensity > 1) {
				space = (int) ScreenUtil.scaleDensity; 
			}
			listview.setHorizontalSpacing(space);
			listview.setVerticalSpacing(space);
			listview.setScrollbarFadingEnabled(false);
			listview.setScrollingCacheEnabled(false);
			listview.setHorizontalScrollBarEnabled(false);
			listview.setVerticalScrollBarEnabled(false);
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			//计算当前组数据
			int[] temp = new int[pageRowNum*3];
			String[] temptxt = new String[pageRowNum*3];
			if(i != pageNum -1) {
				System.arraycopy(emos, pageSize * i, temp, 0, pageSize);
				System.arraycopy(pageTxts, pageSize * i, temptxt, 0, pageSize);
			} else {
				System.arraycopy(emos, pageSize * i, temp, 0, emos.length - pageSize * i);
				System.arraycopy(pageTxts, pageSize * i, temptxt, 0, pageTxts.length - pageSize * i);
			}
			EmoAdapter adapter = new EmoAdapter(this, temp);
			listview.setAdapter(adapter);
			workspace.addView(listview, layoutParams);
			
			final String[] content = temptxt;
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (!NetworkUtil.isNetAvailable(HelpOnlineActivity.this)) {
						CommonUtil.showToast(HelpOnlineActivity.this, R.string.common_net_not_available);
						return;
					}
					// Sends the emoji's text as an ordinary chat message and then toggles the
					// panel closed. Cells without text do nothing.
					if(Util.isNotEmpty(content[position])){
						sendTextMessage(content[position]);
						doEmo();
					}
				}
			});

			//初始化显示的点(2页以上才需要显示)
			if(pageNum > 1) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);  
				ImageView imageview = new ImageView(this);  
				if (i != 0) {  
					params.leftMargin = 5;
					//除第一个点之外都设为未选中
					imageview.setBackgroundResource(R.drawable.home_dot_unselected);
				} else {  
					//第一个点设为选中
					imageview.setBackgroundResource(R.drawable.home_dot_selected);
				}  
				indiractor.addView(imageview, params);
			}
			
		}
		// On each page change, repaints every dot so that only the one at index next is selected.
		workspace.setOnNewxtPage(new WorkSpace.onNextPage() {
			
			@Override
			public void nextPage(int last, int next) {
				//重新设置显示圆点的背景
				for(int dot = 0; dot < pageNum; dot++) {
					ImageView imageview = (ImageView) indiractor.getChildAt(dot);
					//除当前页的点之外都设为未选中
					if(dot == next){
						imageview.setBackgroundResource(R.drawable.home_dot_selected);
					} else {
						imageview.setBackgroundResource(R.drawable.home_dot_unselected);
					}
				}	
			}
		});
	}
	
	/**
	 * Supplies one cell per entry of the page array, including empty trailing cells, inflating a
	 * fresh view on each call. getItem and getItemId carry no data; clicks use the position
	 * instead.
	 */
	private class EmoAdapter extends BaseAdapter {
		
		private int[] emos;
		private LayoutInflater inflater;
		
		public EmoAdapter(Context context, int[] emos) {
			this.emos = emos;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return emos.length;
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
			View view = inflater.inflate(R.layout.home_emo_item, null);
			StillGifView image = (StillGifView) view.findViewById(R.id.home_emo_item_image);
			if(emos[position] != 0) {
				image.setImageResource(emos[position]);
			}
			return view;
		}
	}
	
	/**
	 * The window token is null when the input is not attached, and then the hide call is skipped.
	 * The resize mode and the flag are updated in either case.
	 */
	public void hideSoftInput() {
		IBinder token;
		token = edtInput.getWindowToken();
		if (token != null) {
			inputMethodManager.hideSoftInputFromWindow(token, 0);
		}
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		isSoftInputWindowShow = false;
	}
	
	public void showSoftInput() {
		// Focus is requested before showing the keyboard so that the input method attaches to
		// edtInput.
		edtInput.requestFocus();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		inputMethodManager.showSoftInput(edtInput, 0);
		isSoftInputWindowShow = true;
	}
	
    private void doCamera() {
		// Creates a new picker dialog on each tap, anchored to the bottom center of the screen.
		mImageSelectDialog = new ImageSelectDialog(this);
		mImageSelectDialog.getWindow().setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
		mImageSelectDialog.show();
	}
	
	/**
	 * True switches back to the text bar and hides the keyboard. False shows the hold-to-talk bar.
	 */
	private void doSwitchToAudio(boolean isTextInputShow) {
		if (isTextInputShow) {
			imBottomMenuTextSendLayout.setVisibility(View.VISIBLE);
			imBottomMenuAudioLayout.setVisibility(View.GONE);
			hideSoftInput();
		} else {
			imBottomMenuTextSendLayout.setVisibility(View.GONE);
			imBottomMenuAudioLayout.setVisibility(View.VISIBLE);
		}
	}
	
	private void doEmo() {
		// The emoji panel lives inside the text bar. Opening it hides the keyboard so the two do
		// not overlap; closing it leaves the keyboard alone.
		View emosLayout = imBottomMenuTextSendLayout.findViewById(R.id.home_expertonline_emo_layout);
		if (emosLayout.getVisibility() == View.GONE) {
			emosLayout.setVisibility(View.VISIBLE);
			hideSoftInput();
		} else {
			emosLayout.setVisibility(View.GONE);
		}
	}
	
	private void doInput() {
		View emosLayout = imBottomMenuTextSendLayout.findViewById(R.id.home_expertonline_emo_layout);
		if (emosLayout.getVisibility() == View.VISIBLE) {
			emosLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// Press starts recording, but only when getWritePath returns a non-empty path. Release or
		// cancel always restores the button and calls stopRecord. Returning true consumes every
		// event, so the button never receives a click.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (!Util.isEmpty(CommonUtil.getWritePath("TEST.mp4"))) {
					btnRecording.setText(R.string.audio_send);
					btnRecording.setBackgroundResource(R.drawable.home_expertonline_recording_pressed);
					startRecord();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				btnRecording.setText(R.string.audio_talk);
				btnRecording.setBackgroundResource(R.drawable.home_expertonline_recording_normal);
				stopRecord();
				break;
		}
		return true;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (messages == null) {
			return;
		}
		// The row's id, not its position, indexes messages. Incoming images open from the image
		// cache with saved=true; outgoing images open from their local file with saved=false.
		MessageHistory msg = messages.get((int) id);
		if (msg == null) {
			return;
		}
		if (msg.getType() == MessageType.IN_IMAGE) {
			InImageMessageHistory imageMsg = (InImageMessageHistory) msg;
			String path = ImageFileCache.getInstance().getCachePath(imageMsg.fileUrl);
			openPhoto(path, true);
		} else if (msg.getType() == MessageType.OUT_IMAGE) {
			OutImageMessageHistory imageMsg = (OutImageMessageHistory) msg;
			openPhoto(imageMsg.filePath, false);
		}
	}
	
	private void openPhoto(String path, boolean saved) {
		Intent intent = new Intent(this, HomeShowImgActivity.class);
		intent.putExtra("image_path", path);
		intent.putExtra("image_saved", saved);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver registered in onCreate. It then empties the list, resets the
		// history cursor, detaches the download observer and clears the shared item cache.
		unregisterReceiver(reciver);
		hideSoftInput();
		super.onDestroy();
		if (messages != null) {
			messages.clear();
		}
		mDataPage = 0;
		downloadMgr.removeDownloadObserver(observer);
		InActivityMultipleItemHelper.itemCache.clear();
	}
	
	private void startRecord() {
		// Recording requires SharedStatic.user to hold a non-empty account; otherwise the press
		// does nothing.
		if (SharedStatic.user == null || Util.isEmpty(SharedStatic.user.getString("account"))) {
    		return;
    	}
		// Keeps the screen on while recording. stopRecord clears this flag.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		isRecordEnd=false;
		mRecording = null;
		// A new Recording is built for every press, and its callbacks write to the activity fields
		// mAudioFile and isRecordEnd.
		mRecording = new Recording(this);
		mRecording.setRecordingView(recordingView);
		mRecording.setOnRecordListener(new Recording.OnRecordListener() {
			
			@Override
			public void onStartRecord() {
			}
			
			@Override
			public void onPreRecord() {
				recordingTagFL.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onInitRecord(String filePath) {
				mAudioFile = new File(filePath);
			}
			
			@Override
			public void onError(String errorMsg) {
				// Marking the recording as ended stops stopRecord from calling stopRecord on a
				// recorder that has already finished.
				isRecordEnd=true;
				recordingTagFL.setVisibility(View.GONE);
				if(!TextUtils.isEmpty(errorMsg)){
					CommonUtil.showToast(HelpOnlineActivity.this, errorMsg);
				}
			}
			
			@Override
			public void onEndRecord(boolean isSuccess) {
				isRecordEnd=true;
				recordingTagFL.setVisibility(View.GONE);
				if(!isSuccess){
					// A failed take deletes the partly written file.
					if (mAudioFile != null && mAudioFile.exists()) {
						mAudioFile.delete();
					}
				} else {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// Reads the clip length by opening it with MediaPlayer. If the player
							// cannot be created, the clip is not sent.
							MediaPlayer mMediaPlayer = MediaPlayer.create(HelpOnlineActivity.this, Uri.fromFile(mAudioFile));
							int mediaLen = 0;
							if (mMediaPlayer != null) {
								mediaLen = mMediaPlayer.getDuration();
								mMediaPlayer.release();
								sendSoundMessage(mAudioFile, mediaLen);
							}
						}
					});
				}
			}
		});
		mRecording.startRecord();
	}

	private void stopRecord() {
		getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Stops the recorder only if no end or error callback has already fired.
		if (!isRecordEnd) {
			if (mRecording != null) {
				mRecording.stopRecord();
			}
		}
	}

	/* =====================================================
	 * 活动生命周期控制 
	 * =====================================================*/
	
	private void registerListeners(){
	}
	
	@Override
	public void onBackPressed() {
		if (sum50) {
			super.onBackPressed();
		} else if (selectedItemIndex == 2) {
			//表情面板是否打开
			View emosLayout = imBottomMenuTextSendLayout.findViewById(R.id.home_expertonline_emo_layout);
			if (emosLayout.getVisibility() == View.VISIBLE) {
				emosLayout.setVisibility(View.GONE);
			} else {
				if (exitHome) {
					Intent intent = new Intent(this, HomeActivity.class);
					startActivity(intent);
				}
				super.onBackPressed();
			}
		} else if (selectedItemIndex == 1) {
			if (questionSearchView != null && questionSearchView.clound.getVisibility() == View.GONE) {
				questionSearchView.switchToClound();
			} else {
				if (exitHome) {//首页过来则返回首页
					Intent intent = new Intent(this, HomeActivity.class);
					startActivity(intent);
				}
				super.onBackPressed();
			}
		}
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (messages == null) {
			return false;
		}
		// The position is shifted by one because the pull-to-refresh list places a header row
		// ahead of the messages. onItemClick relies on the id instead.
		final MessageHistory msg = messages.get(position-1);
		if (msg == null) {
			return false;
		}
		//发送失败，可以重新发送
		if (msg.status == EMessageStatus.fail) {
			OptionPopupWindow.OnOptionClick listener = new OptionPopupWindow.OnOptionClick() {
				@TargetApi(Build.VERSION_CODES.HONEYCOMB)
				@Override
				public void onClick(OptionPopupWindow window,
						int index) {
					if (index == 0) {
						if (msg.getType() == MessageType.OUT_TEXT) {
							resendTextMessage((OutTextMessageHistory) msg);
						} else if (msg.getType() == MessageType.OUT_IMAGE) {
							resendImage((OutImageMessageHistory) msg);
						} else if (msg.getType() == MessageType.OUT_SOUND) {
							resendSoundMessage((OutSoundMessageHistory) msg);
						}
					} else if (1 == index) {
						if (msg.getType() == MessageType.OUT_TEXT) {
							clipboardManager.setText(((OutTextMessageHistory)msg).textMessage);
						} else if (msg.getType() == MessageType.IN_TEXT) {
							clipboardManager.setText(((InTextMessageHistory)msg).textMessage);
						}
					} else if (2 == index) {
						deleteMessageHistory(msg);
					}
					window.close();
					
				}
			};
			OptionPopupWindow optionPopupWindow = new OptionPopupWindow(HelpOnlineActivity.this, R.array.home_option_popupwindow_text_fail, listener);
			// Anchors the popup to the bubble's text layout, falling back to the plain text view
			// when the row has none.
			View anchorView = view.findViewById(R.id.bubble_area_text_send_mainText_layout);
			if (anchorView == null) {
				anchorView = view.findViewById(R.id.bubble_area_text_mainTextView);
			}
			// 弹窗水平居中于气泡，显示在气泡上方
			int x = -(optionPopupWindow.getWidth()/2-anchorView.getWidth()/2);
			int y = -(int)(65*ScreenUtil.scaleDensity+anchorView.getHeight());
			optionPopupWindow.open(anchorView, x, y);
		} else if ((msg.status == EMessageStatus.sent && msg.getType() == MessageType.OUT_TEXT)
				|| msg.getType() == MessageType.IN_TEXT) {
			OptionPopupWindow.OnOptionClick listener = new OptionPopupWindow.OnOptionClick() {
				@TargetApi(Build.VERSION_CODES.HONEYCOMB)
				@Override
				public void onClick(OptionPopupWindow window,
						int index) {
					if (index == 0) {
						if (msg.getType() == MessageType.OUT_TEXT) {
							clipboardManager.setText(((OutTextMessageHistory)msg).textMessage);
						} else if (msg.getType() == MessageType.IN_TEXT) {
							clipboardManager.setText(((InTextMessageHistory)msg).textMessage);
						}
					} else if (1 == index) {
						deleteMessageHistory(msg);
					}
					window.close();
					
				}
			};
			OptionPopupWindow optionPopupWindow = new OptionPopupWindow(HelpOnlineActivity.this, R.array.home_option_popupwindow_text, listener);
			View anchorView = view.findViewById(R.id.bubble_area_text_receive_mainText_layout);
			if (anchorView == null) {
				anchorView = view.findViewById(R.id.bubble_area_text_mainTextView);
			}
			int x = -(optionPopupWindow.getWidth()/2-anchorView.getWidth()/2);
			int y = -(int)(65*ScreenUtil.scaleDensity+anchorView.getHeight());
			optionPopupWindow.open(anchorView, x, y);
		}  else if (msg.getType() == MessageType.IN_ACTIVITY
				|| msg.getType() == MessageType.IN_ACTIVITY_MULTIPLE
				|| msg.getType() == MessageType.IN_APP
				|| msg.getType() == MessageType.IN_DAY_ANNOUNCE
				|| msg.getType() == MessageType.IN_OTT_ACTIVITY
				|| msg.getType() == MessageType.IN_SOUND
				|| msg.getType() == MessageType.IN_WELCOME) {
			OptionPopupWindow.OnOptionClick listener = new OptionPopupWindow.OnOptionClick() {
				@TargetApi(Build.VERSION_CODES.HONEYCOMB)
				@Override
				public void onClick(OptionPopupWindow window,
						int index) {
					if (index == 0) {
						deleteMessageHistory(msg);
					} 
					window.close();
					
				}
			};
			OptionPopupWindow optionPopupWindow = new OptionPopupWindow(HelpOnlineActivity.this, R.array.home_option_popupwindow_multimedia, listener);
			View anchorView = view.findViewById(R.id.bubble_area_app_receive_mainImageLayout);
			if (anchorView == null) {
				anchorView = view.findViewById(R.id.bubble_area_text_mainTextView);
			}
			int x = -(optionPopupWindow.getWidth()/2-anchorView.getWidth()/2);
			int y = -(int)(65*ScreenUtil.scaleDensity+anchorView.getHeight());
			optionPopupWindow.open(anchorView, x, y);
		} else {
			return false;
		}
		return true;
	}
	
	/**
	 * Handles the chat-receive broadcast. The message is found by id in MessageDao.caches, and a
	 * missing or unknown id is ignored. A new message is marked read, saved and appended. A
	 * status-change broadcast only redraws, without appending the message again. Either way the
	 * list scrolls to the end.
	 */
	class ReceiverBroadcastReciver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			int messageId = intent.getIntExtra("message", -1);
			MessageHistory message = MessageDao.caches.get(messageId);
			if (message != null) {
				boolean statusChange = intent.getBooleanExtra("status_change", false);
				if (!statusChange) {
					message.status=EMessageStatus.readed;
					new MessageDao(context).updateStatus(message);
					messages.add(message);
				}
				adapter.notifyDataSetChanged();
				listView.setSelection(messages.size());
			}
		}
	}
}
