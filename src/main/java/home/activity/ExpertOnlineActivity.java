/*
 * Runs the online-help chat screen, which has a question-search tab and a human-chat tab that
 * share one bottom bar and one message list. Every outgoing text, emoji, photo or voice clip
 * becomes a Message_History that insertMessageToTable queues and writes through an async insert
 * action. The insert reply pairs the oldest queued item with its database id and then sends it as
 * an ECP command. Send, receive, upload and login events reload history pages into the static
 * mMessageItems list, which IMListAdapter draws directly. onCreate must register the listeners
 * before initView, initAction and loadData, because loadData starts a query whose reply comes back
 * through those listeners.
 */
package home.activity;

import static common.bean.enums.Msg_direction_enum.I;
import static common.bean.enums.Msg_direction_enum.O;
import static common.bean.enums.Msg_direction_enum.T;
import static common.bean.enums.Msg_direction_enum.TD;
import static common.bean.enums.Msg_status_enum.fail;
import static common.bean.enums.Msg_status_enum.readed;
import static common.bean.enums.Msg_status_enum.resent;
import static common.bean.enums.Msg_status_enum.sent;
import static common.bean.enums.Msg_status_enum.unreaded;
import static common.bean.enums.Msg_status_enum.unsent;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.zjtelecom.lenjoy.R;

import common.bean.Message_History;
import common.bean.MsgAttachment;
import common.bean.ScreenUtil;
import common.bean.enums.Msg_direction_enum;
import common.bean.enums.Msg_status_enum;
import common.bean.enums.Msg_type_enum;
import common.bean.enums.Store_UrlType_enum;
import common.consts.SharedStatic;
import common.data.preference.LenjoyStatistics;
import common.data.preference.LenjoyTab;
import common.download.DownloadAttachment;
import common.download.DownloadManager;
import common.download.DownloadObserver;
import common.download.DownloadType;
import common.logic.external.io.action.HttpUploadAction;
import common.logic.external.io.action.SendIMAction;
import common.logic.external.io.action.StoreAction;
import common.logic.io.socket.protocol.util.IDGenerater;
import common.system.LenjoyIntentMgr;
import common.system.OnAsyncUIEventListener;
import common.system.OnECPEventListener;
import common.ui.activity.imageshow.BaseImageActivity;
import common.ui.view.CommonPopWindows;
import common.ui.view.ImageSelectDialog;
import common.ui.view.WorkSpace;
import common.util.C;
import common.util.CommonUtil;
import common.util.ECPSharedPreferencesUtil;
import common.util.LenjoyLog;
import common.util.LenjoyUtil;
import common.util.Util;
import common.consts.DefaultConsts;

import home.activity.AsyncUIAction.DeleteMessageHistoryAction;
import home.activity.AsyncUIAction.InsertMessageHistoryAction;
import home.activity.AsyncUIAction.QueryMessageHistoryAction;
import home.activity.AsyncUIAction.UpdateAudioStatusAction;
import home.activity.AsyncUIAction.UpdateMessageHistoryAction;
import home.adapter.IMListAdapter;
import home.adapter.MessageListAdapter;
import home.util.Recording;
import home.view.OptionPopupWindow;
import home.view.QuestionSearchView;
import home.widget.CommonListView;
import home.widget.RecordingView;
import home.widget.StillGifView;
import home.widget.message.AppReciveView;
import home.widget.message.HomeDayAnnounce;
import home.widget.message.MessageListItem;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own click, touch, item-click, long-click, pull-to-refresh and popup-menu
 * callback. Every widget wired in initTopTitleView, initBodyView and initBottomView therefore
 * routes back into the handlers in this class.
 */
public class ExpertOnlineActivity extends BaseImageActivity implements
		View.OnClickListener, View.OnTouchListener,
		AdapterView.OnItemClickListener, CommonListView.OnRefreshListener, AdapterView.OnItemLongClickListener,
		CommonPopWindows.CallBack {

	/**
	 * Used as the log tag when the insert reply reports the new message id.
	 */
	static final String TAG = ExpertOnlineActivity.class.getName();
	/**
	 * Built in initTopTitleView and opened from the title's special view. onPopItemClick closes it
	 * whatever item was tapped.
	 */
	private CommonPopWindows popWindows;

	/**
	 * Tab labels that doItemSelected recolours: blue for the selected tab, gray for the other.
	 */
	private TextView questionTxt;
	private TextView humanTxt;

	// question
	private View questionLayout;
	/**
	 * Shown only while tab 1, the question tab, is selected.
	 */
	private View questionBottomLayout;

	// imBottomMenuAudioLayout
	private View imBottomMenuAudioLayout;
	private ImageView imgViewKeyboard;
	private ImageView imgViewCamera;
	/**
	 * Gets raw touches through onTouch instead of clicks, so pressing starts a recording and
	 * lifting or cancelling stops it.
	 */
	private Button btnRecording;

	/**
	 * Also contains the emoji panel; doEmo, doInput and onBackPressed look that panel up inside
	 * this layout.
	 */
	private View imBottomMenuTextSendLayout;
	private ImageView imgViewRecordinging;
	private ImageView imgViewTextEmo;
	private EditText edtInput;
	private Button btnSend;

	/**
	 * Applied as a LengthFilter on edtInput, so typing or pasting beyond 200 characters is cut off
	 * at 200.
	 */
	public static final int IM_MAX_LENGTH = 200;
	/**
	 * Recording overlay. onPreRecord shows it, and onError or onEndRecord hides it.
	 */
	private FrameLayout recordingTagFL;
	private RecordingView recordingView;
	private Recording mRecording;
	/**
	 * Set by the recording callbacks once a recording has ended on its own, so stopRecord does not
	 * call stopRecord on a Recording that has already finished.
	 */
	private boolean isRecordEnd = false;
	/**
	 * Set by onInitRecord with the path being recorded to. After a successful end it is measured
	 * for its duration; after a failure it is deleted.
	 */
	private File mAudioFile;
	private ImageSelectDialog mImageSelectDialog;

	private InputMethodManager inputMethodManager;
	/**
	 * Records which of hideSoftInput or showSoftInput ran last.
	 */
	private boolean isSoftInputWindowShow;

	private CommonListView mMessageListView;
	/**
	 * Backed by the same mMessageItems list object. Any add, remove or clear on that list shows up
	 * after the adapter is notified.
	 */
	private MessageListAdapter<? extends MessageListItem> mMessageListAdapter;
	private DownloadManager downloadMgr;
	private DownloadObserver observer;
	// 信息项
	public static ArrayList<Message_History> mMessageItems = new ArrayList<>();
	/**
	 * Page size for every history query. Pull-to-refresh and the end-of-history checks multiply it
	 * by mDataPage.
	 */
	private int mDataSize = 20;
	/**
	 * Zero-based index of the last page requested. Each first-page reload sets it back to 0, and
	 * onRefresh increments it before asking for an older page.
	 */
	private int mDataPage;

	private ClipboardManager clipboardManager;

	/**
	 * When non-empty, replaces the default image or audio label as the content of an attachment
	 * message in createSendMessage.
	 */
	private String mRemark;

	private boolean exitHome; // 退出时，是否返回首页
	private LenjoyTab tab;
	ECPSharedPreferencesUtil mECPSharedPreferencesUtil;

	/**
	 * The item whose insert reply is being handled. sendTextMessage also assigns it directly.
	 */
	private Message_History mSendItem;
	/**
	 * FIFO of items whose database insert has started but whose reply has not yet arrived.
	 * sendMsgEventListener takes from the front.
	 */
	private final ArrayList<Message_History> mPendingSendItems = new ArrayList<>();
	private UpdateMessageHistoryAction updateMessageHistoryAction;

	/**
	 * Keyed by the database id as a string, for each message this screen has inserted.
	 * LinkedHashMap keeps insertion order, and onDestroy clears it.
	 */
	public static HashMap<String, Message_History> mMsgStatusMessageItemsMap =
			new LinkedHashMap<>();

	private UpdateAudioStatusAction updateAudioStatusAction;
	/**
	 * Result buffer read by doLoadOver for first-page loads and by loadHistoryAgainListener for
	 * older pages.
	 */
	public static ArrayList<Message_History> tempMessageItems = new ArrayList<>(); // 存放临时消息
	QuestionSearchView questionSearchView;
	private QueryMessageHistoryAction queryMessageHistoryAction;
	private DeleteMessageHistoryAction deleteMessageHistoryAction;
	private InsertMessageHistoryAction insertMessageHistoryAction;
	private OnAsyncUIEventListener delMsgEventListener;

	private OnAsyncUIEventListener sendMsgEventListener;
	private OnAsyncUIEventListener loadHistoryEventListener;
	private OnAsyncUIEventListener loadHistoryAgainListener;

	/**
	 * Set from the sum50 intent extra. When true, the title button reads 返回, and both it and the
	 * back key simply finish without opening HomeActivity or checking panels.
	 */
	boolean sum50;

	private OnECPEventListener receiveMsgEventListener;
	private OnECPEventListener imSendListener;
	private OnECPEventListener imSendFailListener;
	private OnECPEventListener updateHttpStatusListener;
	private OnECPEventListener downloadIconListener;
	private OnECPEventListener loginStatusListener;
	private OnECPEventListener getInitUserListener;
	private OnECPEventListener getPhotoListener;
	private OnECPEventListener putPhotoListener;

	/**
	 * Reads the persisted tab into selectedItemIndex before initView, because initView applies it
	 * through doItemSelected. Each creation also bumps the online statistics counter by one.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_im_view);
		clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		LenjoyStatistics stat = LenjoyStatistics.getInstance(this);
		stat.setOnlineStat(stat.getOnlineStat() + 1);
		tab = LenjoyTab.getInstance(this);
		selectedItemIndex = tab.getIMTab();
		// Listener registration must come before loadData. The first history query's reply is
		// delivered as a UPDATEUI_MESSAGE_HISTORY event that only a registered listener can turn
		// into list rows.
		registerListeners();
		initView();
		initAction();
		loadData();
	}

	/* Question search view */
	private void initSearchView() {
		questionSearchView = new QuestionSearchView(this);
		questionLayout = findViewById(R.id.home_question_lv);
	}

	/**
	 * Clearing selectMode makes notifyListDataChanged jump to the newest row, so a just-sent
	 * message is scrolled into view.
	 */
	private void doSendIMUpdatUI() {
		selectMode = false;
		notifyListDataChanged();
	}

	/**
	 * A picture left in SharedStatic.crash_image is handed to the base class's two-argument
	 * sendImage, then the field is nulled so later resumes do not send it again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (null != SharedStatic.crash_image) {
			sendImage(SharedStatic.crash_image, 0);
			SharedStatic.crash_image = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// With sum50 the screen just closes. Otherwise it opens HomeActivity first when launched
		// with EXITHOME, then closes.
		case R.id.common_title_return_imgview:
			if (sum50) {
				finish();
				break;
			}
			if (exitHome) {
				Intent i = new Intent(this, HomeActivity.class);
				startActivity(i);
			}
			finish();
			break;
		case R.id.common_title_special_view:
			popWindows.showSelectBox(v);
			break;

		case R.id.home_expertonline_keyboard:
			showTextInput(true);
			break;
		case R.id.home_expertonline_camera:
			doCamera();
			break;
		// Tab 1 is the question-search tab and tab 2 is the human-chat tab. doItemSelected
		// persists the choice.
		case R.id.home_im_bottom_tab_question_txt:
			doItemSelected(1);
			break;
		case R.id.home_im_bottom_tab_human_txt:
			doItemSelected(2);
			break;
		// This id belongs to the microphone icon in the text bar, not to the hold-to-talk button,
		// so tapping it only swaps the text bar for the audio bar.
		case R.id.home_expertonline_btn_recording:
			showTextInput(false);
			break;
		case R.id.home_expertonline_btn_emo:
			doEmo();
			break;
		case R.id.home_expertonline_btn_send:
			doSend();
			break;
		case R.id.home_expertonline_input:
			doInput();
			break;
		default:
			break;
		}
	}

	/**
	 * Stores the index in LenjoyTab so the next onCreate restores it. Index 0 hides every bottom
	 * bar, the question layout and the list. Index 1 shows the question views, and index 2 shows
	 * the text bar and message list. Any other value is stored but changes no views.
	 */
	public void doItemSelected(int index) {
		Resources res = getResources();
		int blue = res.getColor(R.color.common_color_blue);
		int gray = res.getColor(R.color.common_color_gray);
		selectedItemIndex = index;
		tab.setIMTab(index);
		if (index == 0) {
			questionTxt.setTextColor(gray);
			humanTxt.setTextColor(gray);
			questionBottomLayout.setVisibility(View.GONE);
			imBottomMenuAudioLayout.setVisibility(View.GONE);
			imBottomMenuTextSendLayout.setVisibility(View.GONE);
			questionLayout.setVisibility(View.GONE);
			mMessageListView.setVisibility(View.GONE);
		} else if (index == 1) {

			questionTxt.setTextColor(blue);
			humanTxt.setTextColor(gray);
			questionBottomLayout.setVisibility(View.VISIBLE);
			imBottomMenuAudioLayout.setVisibility(View.GONE);
			imBottomMenuTextSendLayout.setVisibility(View.GONE);
			questionLayout.setVisibility(View.VISIBLE);
			mMessageListView.setVisibility(View.GONE);

		} else if (index == 2) {
			questionTxt.setTextColor(gray);
			humanTxt.setTextColor(blue);
			questionBottomLayout.setVisibility(View.GONE);
			imBottomMenuAudioLayout.setVisibility(View.GONE);
			imBottomMenuTextSendLayout.setVisibility(View.VISIBLE);
			questionLayout.setVisibility(View.GONE);
			mMessageListView.setVisibility(View.VISIBLE);

		}

	}

	@Override
	public void onPopItemClick(int index) {
		popWindows.close();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			String imgviewPath = CommonUtil.getWritePath("TEST.mp4");
			if (!Util.isEmpty(imgviewPath)) {
				btnRecording.setText(R.string.audio_send);
				btnRecording.setBackgroundResource(R.drawable.home_expertonline_recording_pressed);
				startRecord();
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			btnRecording.setText(R.string.audio_talk);
			btnRecording.setBackgroundResource(R.drawable.home_expertonline_recording_normal);
			stopRecord();
		}
			break;
		}
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		if (mMessageItems != null) {
			Message_History mMessageItem = mMessageItems.get((int) id);
			if (null == mMessageItem || null == mMessageItem.attachment) {
				return;
			}
			MsgAttachment mMsgAttachment = mMessageItem.attachment;

			// 多媒体信息点击展开或缩回相应布局
			if ((mMsgAttachment.mimeType).startsWith("image")) {
				// An incoming image with attachment status 5 opens as already saved, while an
				// outgoing image opens as not saved. Any other incoming image opens nothing, but
				// the keyboard is still hidden.
				if (mMsgAttachment.status == 5 && mMessageItem.direction.equals(I.getValue())) {
					openPhoto(mMsgAttachment.filePath, true);
				} else if (mMessageItem.direction.equals(O.getValue())) {
					openPhoto(mMsgAttachment.filePath, false);
				}
				hideSoftInput();
			} else if ((mMsgAttachment.mimeType).startsWith("dayannounce")) {

				// A day-announcement row acts only when appactivitydowstatus is set; otherwise the
				// tap is ignored.
				if (mMsgAttachment == null
						|| TextUtils.isEmpty(mMsgAttachment.appactivitydowstatus)) {
					return;
				}

				// The app size is scaled by 1024 × 1024 before the int cast; for example, 3
				// becomes 3145728. The download URL is the app path plus the suffix from
				// LenjoyUtil.getAppUrlSuffix.
				Intent i = LenjoyIntentMgr.getAppDetial(ExpertOnlineActivity.this,
						mMsgAttachment.appName, mMsgAttachment.appIconPath,
						null, mMessageItem.content,
						mMsgAttachment.appAppPath + LenjoyUtil.getAppUrlSuffix(
								ExpertOnlineActivity.this),
						0, 0, (int) (mMsgAttachment.appAppSize * 1024L * 1024L),
						5, mMsgAttachment.appID, -1, -1,
						DownloadType.IMAPP.getValue());
				startActivity(i);
			}
		}

	}

	/**
	 * HomeShowImgActivity reads the path and the saved flag from the extras image_path and
	 * image_saved.
	 */
	private void openPhoto(String filePaths, boolean isSaved) {
		Intent intent = new Intent(this, HomeShowImgActivity.class);
		intent.putExtra("image_path", filePaths);
		intent.putExtra("image_saved", isSaved);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		hideSoftInput();
		super.onDestroy();
		if (mMessageItems != null) {
			mMessageItems.clear();
		}
		if (mMsgStatusMessageItemsMap != null) {
			mMsgStatusMessageItemsMap.clear();
		}
		mDataPage = 0;
		downloadMgr.removeDownloadObserver(observer);

	}

	/**
	 * Does nothing without a logged-in account. Otherwise it keeps the screen on while recording
	 * and builds a fresh Recording for each press, so callbacks from an earlier press go to that
	 * earlier object.
	 */
	private void startRecord() {
		if (SharedStatic.user == null) {
			return;
		}

		String account = SharedStatic.user.getString("account");
		if (Util.isEmpty(account)) {
			return;
		}

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		isRecordEnd = false;
		mRecording = null;
		mRecording = new Recording(this);
		mRecording.setRecordingView(recordingView);
		mRecording.setOnRecordListener(
				new Recording.OnRecordListener() {

					@Override
					public void onStartRecord() {}

					@Override
					public void onPreRecord() {
						recordingTagFL.setVisibility(View.VISIBLE);
					}

					@Override
					public void onInitRecord(String filePath) {
						// Remembers the output file before recording ends, so onEndRecord can
						// delete it on failure or measure it on success.
						mAudioFile = new File(filePath);
					}

					@Override
					public void onError(String error) {
						// Marks the recording as over so the release in stopRecord does not stop
						// it a second time, hides the overlay, and shows a non-empty error text as
						// a toast.
						isRecordEnd = true;
						recordingTagFL.setVisibility(View.GONE);
						if (!TextUtils.isEmpty(error)) {
							CommonUtil.showToast(ExpertOnlineActivity.this, error);
						}
					}

					@Override
					public void onEndRecord(boolean isSuccess) {
						isRecordEnd = true;
						recordingTagFL.setVisibility(View.GONE);
						// A failed recording deletes its partial file and sends nothing.
						if (!isSuccess) {
							if (mAudioFile != null && mAudioFile.exists()) {
								mAudioFile.delete();
							}
							return;
						} else {
							// MediaPlayer.create is used only to read the duration in milliseconds
							// and is released right away. If it returns null the clip is dropped
							// silently; otherwise createAudioMessage builds the message and
							// insertMessageToTable stores and sends it.
							runOnUiThread(
									new Runnable() {
										@Override
										public void run() {
											MediaPlayer mMediaPlayer = MediaPlayer.create(
													ExpertOnlineActivity.this,
													Uri.fromFile(
															mAudioFile));
											if (mMediaPlayer != null) {
												int mediaLen = mMediaPlayer.getDuration();
												mMediaPlayer.release();
												Message_History mMessageItem = createAudioMessage(
														mAudioFile, mediaLen);
												insertMessageToTable(mMessageItem);
											}
										}
									});

						}
					}
				}
										);
		mRecording.startRecord();
	}

	/**
	 * 构建一条tip消息
	 */
	private Message_History createTipMessage(String text,
											 Msg_direction_enum direction) {
		Message_History serviceCapabilityHistory = new Message_History();
		return serviceCapabilityHistory;
	}

	/**
	 * 发送消息推送消息
	 */
	private Message_History createSendMessage(String text) {
		Message_History mMessageItem = initSendMessage();
		if (mMessageItem == null) {
			mMessageItem = null;
		} else {
			mMessageItem.content = text;
		}
		return mMessageItem;
	}

	private Msg_type_enum getMsgTypeEnum() {
		return Msg_type_enum.im;
	}

	/**
	 * 初始化消息
	 */
	private Message_History initSendMessage() {
		String userID;
		Message_History mMessageItem = null;
		if (SharedStatic.user != null) {
			userID = SharedStatic.user.getString("account");
			if (Util.isNotEmpty(userID)) {
				mMessageItem = new Message_History();
				mMessageItem.created_time = new Date();
				mMessageItem.msg_recv_id = IDGenerater.getUUID();
				mMessageItem.status = unsent.getValue();
				mMessageItem.type = getMsgTypeEnum().getValue();
				mMessageItem.direction = O.getValue();
				mMessageItem.dest_id = "13300001234";
				mMessageItem.dest_no = "13300001234";
				mMessageItem.source_name = SharedStatic.user.getString("nickName");
				mMessageItem.dest_name = "玩库";
				mMessageItem.user_id = userID;
			}
		}
		return mMessageItem;
	}

	/**
	 * setFlags with value 0 and the keep-screen-on mask clears that flag. The recording is stopped
	 * only if no end or error callback has already marked it ended.
	 */
	private void stopRecord() {
		getWindow().setFlags(0,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (!isRecordEnd && mRecording != null) {
			mRecording.stopRecord();
		}
	}

	/**
	 * Appends the item, recomputes every time label, then refreshes the list and scrolls to the
	 * bottom through doSendIMUpdatUI.
	 */
	private void addMessage(Message_History mMessageItem) {
		messageItemsAdd(mMessageItem);

		doSendIMUpdatUI();
	}

	/**
	 * Passing false to refreshShowTime recomputes the time labels of the whole list, not only the
	 * new last item.
	 */
	private void messageItemsAdd(Message_History mMessageItem) {
		if (mMessageItems != null) {
			mMessageItems.add(mMessageItem);
			refreshShowTime(false);
		}
	}

	public void messageItemsAdd(int location, Message_History mMessageItem) {
		if (mMessageItems != null) {
			mMessageItems.add(location, mMessageItem);
			refreshShowTime(false);
		}
	}

	public void messageItemsAddAll(ArrayList<Message_History> messageList) {
		if (mMessageItems != null) {
			mMessageItems.addAll(messageList);
			refreshShowTime(false);
		}
	}

	// 刷新数据、顺序遍历，便于解析
	private void refreshShowTime(boolean bLastItem) {
		if (mMessageItems != null && mMessageItems.size() != 0) {
			Message_History item;
			SimpleDateFormat mSimpleDateFormat;
			long lastTime = 0;
			String datePatten;
			Date nowDate = new Date();
			// The year, month and day getters rebuild today's local midnight. Yesterday's midnight
			// is that value minus 24 hours, so any time past today's midnight uses HH:mm, past
			// yesterday's uses the 昨天 prefix, and anything older adds the month and day.
			Date todayDate = new Date(nowDate.getYear(), nowDate.getMonth(),
					nowDate.getDate());
			long todayTime = todayDate.getTime();
			long yesterdayTime = todayTime - ONE_DAY_TIME;
			if (bLastItem) { // 仅需处理最后一个时间
				if (mMessageItems.size() == 1) {
					item = mMessageItems.get(0);
					lastTime = item.created_time.getTime();
				} else {
					Message_History item1 =
							mMessageItems.get(mMessageItems.size() - 2);
					lastTime = item1.created_time.getTime();
					item = mMessageItems.get(mMessageItems.size() - 1);
				}
				item.showTime = null;
				if (mMessageItems.size() == 1 ||
						((item.created_time.getTime() - lastTime) > THREE_MINUTE_TIME)) {
					if (lastTime > todayTime) {
						datePatten = "HH:mm";
					} else if (lastTime > yesterdayTime) {
						datePatten = "昨天 HH:mm";
					} else {
						datePatten = "MM-dd HH:mm";
					}
					mSimpleDateFormat = new SimpleDateFormat(datePatten);
					item.showTime = mSimpleDateFormat.format(item.created_time);
				}
			} else {/* 全部处理 */
				for (int i = 0; i < mMessageItems.size(); i++) {
					item = mMessageItems.get(i);
					item.showTime = null;
					if (i == 0 ||
							(item.created_time.getTime() - lastTime) > THREE_MINUTE_TIME) {
						lastTime = item.created_time.getTime();
						if (lastTime > todayTime) {
							datePatten = "HH:mm";
						} else if (lastTime > yesterdayTime) {
							datePatten = "昨天 HH:mm";
						} else {
							datePatten = "MM-dd HH:mm";
						}
						mSimpleDateFormat = new SimpleDateFormat(datePatten);
						item.showTime = mSimpleDateFormat.format(item.created_time);
					}
				}
			}
		}
	}

	/**
	 * Empties the shared list without notifying the adapter; doLoadOver refills it before
	 * notifying.
	 */
	public void messageItemsClear() {
		if (mMessageItems != null) {
			mMessageItems.clear();
		}
	}

	/**
	 * Prepends an older page in front of the current rows. selectIndex records how many rows were
	 * added: 0 for a null list, and also 0 for an empty one since its size is 0.
	 */
	public void messageItemAgain(ArrayList<Message_History> messageItems) {
		// addHead时滚动到相应的位置
		selectIndex = messageItems == null ? 0 : messageItems.size();
		if (mMessageItems != null) {
			if (messageItems != null && messageItems.size() != 0) {
				mMessageItems.addAll(0, messageItems);
			}
		}
	}

	/**
	 * Marks the item as resent and outgoing, then pushes it to the service again. Setting
	 * selectMode keeps the list where it is on the next refresh instead of jumping to the bottom.
	 */
	private void resendMultiMediaMessage(Message_History mMessageItem) {
		mMessageItem.status = resent.getValue();
		mMessageItem.direction = O.getValue();
		sendToService(mMessageItem);
		selectMode = true;
	}

	/**
	 * Attachment messages go to HttpUploadAction with the database id, receive id, file path,
	 * account and media type. Text messages go to SendIMAction addressed to dest_no. Both carry
	 * the ids so replies can be matched to the stored row.
	 */
	private void sendToService(Message_History mMessageItem) {
		if (mMessageItem.attachment != null) {
			Bundle b = new Bundle();
			b.putInt("message_id", mMessageItem.id);
			b.putString("recv_msgid", mMessageItem.msg_recv_id);
			b.putString("file_path", mMessageItem.attachment.filePath);
			b.putString("ecp_account", SharedStatic.user.getString("account"));
			b.putString("type", Store_UrlType_enum.Media_TYPE.getValue());
			sendECPCMD(DefaultConsts.UPDATE_HTTP_STATUS, HttpUploadAction.class.getName(), b);

		} else {
			Bundle bSendIm = new Bundle();
			bSendIm.putString("reciever", mMessageItem.dest_no);
			bSendIm.putString("content", mMessageItem.content);
			bSendIm.putBoolean("isMulti", false);
			bSendIm.putInt("message_id", mMessageItem.id);
			bSendIm.putString("recv_msgid", mMessageItem.msg_recv_id);
			sendECPCMD(DefaultConsts.SERVERACTION_CLIENT_IM_SENDIM, SendIMAction.class.getName(), bSendIm);
		}
	}

	private void resendTextMessage(Message_History mMessageItem) {
		mMessageItem.status = resent.getValue();
		mMessageItem.direction = O.getValue();

		sendToService(mMessageItem);
		selectMode = true;
	}

	/**
	 * Set while an older-page query is running so repeated pull gestures do not start overlapping
	 * queries. loadHistoryAgainListener resets it.
	 */
	private boolean hasRefresh = false;

	@Override
	public void onRefresh() {
		if (!hasRefresh) {
			hasRefresh = true;
		} else {
			return;
		}
		if (mMessageItems != null) {
			int messageCount = mMessageItems.size();
			int showMessageCount = (mDataPage > 0 ?
					(mDataPage == 1 ? mDataPage :
							mDataPage - 1) : 1) * mDataSize;
			// Switches off always-scroll so prepending older rows does not throw the view to the
			// bottom.
			if (mMessageListView.getTranscriptMode() ==
					ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL) {
				mMessageListView.setTranscriptMode(
						ListView.TRANSCRIPT_MODE_DISABLED);
			}
			// 如果列表中信息的数目已经少于本应该存在的，说明已到尽头 , 注：删除或者加载不足

			if (messageCount == 0 || messageCount < showMessageCount) {
				mMessageListView.removeHeaderView();
				mMessageListAdapter.notifyDataSetChanged();
				Toast.makeText(ExpertOnlineActivity.this, "已是最新记录!",
						Toast.LENGTH_SHORT
							  ).show();
				return;
			}
			if (SharedStatic.user != null) {
				String userID = SharedStatic.user.getString("account");
				if (Util.isNotEmpty(userID)) {
					mDataPage++;
					queryMessageHistoryAction.messagePageInit(this,
							-4089, userID,
							mDataSize,
							mDataPage
															 );
					queryMessageHistoryAction.start(null);
				}
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (mMessageItems != null) {
			if (!(position > mMessageListView.getFirstVisiblePosition())) {
				return false;
			}
			final Message_History messageHistory = mMessageItems.get((int) id);
			if (messageHistory == null) {
				return false;
			}

			// Incoming welcome messages get the multimedia menu, whose first entry deletes the row
			// through the delete action with command -4044.
			if (I.getValue().equals(messageHistory.direction)
					&& Msg_type_enum.httpwelcome.getValue().equals(messageHistory.type)) {
				OptionPopupWindow.OnOptionClick listener = new OptionPopupWindow.OnOptionClick() {
					@Override
					public void onClick(OptionPopupWindow window, int position) {
						switch (position) {
						case 0:// 删除
							if (deleteMessageHistoryAction != null) {
								deleteMessageHistoryAction.init(messageHistory.id,
										-4044);
								deleteMessageHistoryAction.start(null);
							}
							break;
						default:
							break;
						}
						window.close();
					}
				};

				OptionPopupWindow optionWindow = new OptionPopupWindow(ExpertOnlineActivity.this,
						R.array.home_option_popupwindow_multimedia, listener);

				View item = view.findViewById(R.id.bubble_area_text_receive_mainText_layout);
				if (item == null) {
					item = view.findViewById(R.id.bubble_area_text_receive_mainTextView);
				}

				// Centres the popup over its anchor and places it above it. For example, a popup
				// 200 wide on an anchor 100 wide gives xoff -50. At density 2 with an anchor 80
				// high, yoff is 65 × 2 + 80 = 210, passed as -210.
				int width = optionWindow.getWidth();
				int xoff = -(width / 2 - item.getWidth() / 2);
				int yoff = (int) (65 * ScreenUtil.scaleDensity + item.getHeight());
				optionWindow.open(item, xoff, -yoff);
				return false;
			} else if ((TD.getValue().equals(messageHistory.direction)
					&& Msg_type_enum.httpactivity.getValue().equals(messageHistory.type))
					|| ((T.getValue().equals(messageHistory.direction)
					&& Msg_type_enum.statichart.getValue().equals(messageHistory.type)))) {
				OptionPopupWindow.OnOptionClick listener = new OptionPopupWindow.OnOptionClick() {
					@Override
					public void onClick(OptionPopupWindow window, int position) {
						switch (position) {
						case 0:// 删除
							if (deleteMessageHistoryAction != null) {
								deleteMessageHistoryAction.init(messageHistory.id,
										-4044);
								deleteMessageHistoryAction.start(null);
							}
							break;
						default:
							break;
						}
						window.close();
					}
				};
				OptionPopupWindow optionWindow = new OptionPopupWindow(ExpertOnlineActivity.this,
						R.array.home_option_popupwindow_multimedia, listener);
				{
					View item = view.findViewById(R.id.home_activity_detail_root);
					if (item != null) {
						int width = optionWindow.getWidth();
						int xoff = -(width / 2 - item.getWidth() / 2);
						int yoff = (int) (65 * ScreenUtil.scaleDensity + item.getHeight());
						optionWindow.open(item, xoff, -yoff);
					}
				}
			}
			else if (I.getValue().equals(messageHistory.direction) ||
					O.getValue().equals(messageHistory.direction)) {
				final MsgAttachment mMsgAttachment = messageHistory.attachment;
				// 长按复制，删除；发送失败重发，复制，删除,接收成功则删除
				// 首先判断是否为发送成功，删除即可, 所有发送成功均显示气泡区
				if (sent.getValue().equals(messageHistory.status)
						|| readed.getValue().equals(messageHistory.status)
						|| unreaded.getValue().equals(messageHistory.status)) {
					if (CommonUtil.isMultiMedia(mMsgAttachment)) {
						OptionPopupWindow.OnOptionClick listener = new OptionPopupWindow.OnOptionClick() {
							@Override
							public void onClick(OptionPopupWindow window, int position) {
								switch (position) {
								case 0:// 删除
									if (deleteMessageHistoryAction != null) {
										deleteMessageHistoryAction.init(messageHistory.id,
												-4044);
										deleteMessageHistoryAction.start(null);
									}
									break;
								default:
									break;
								}
								window.close();
							}
						};
						OptionPopupWindow optionWindow = new OptionPopupWindow(ExpertOnlineActivity.this,
								R.array.home_option_popupwindow_multimedia, listener);
						// For incoming media, the anchor view is picked by the MIME type prefix,
						// since each bubble layout has its own root.
						if (Msg_direction_enum.I.getValue().equals(messageHistory.direction))
						// 接收到的多媒体信息
						{
							View item = null;
							// A voice message anchors on its play button once it has arrived;
							// otherwise it falls back to the failure layout. No menu opens if
							// neither exists.
							if (messageHistory.attachment.mimeType.startsWith("audio")) {
								// 接收到的语音信息, 判断是否收到语音或下载完成
								item = view
										.findViewById(R.id.bubble_area_operatiron_receive_playButton);
								if (item == null) {
									item = view
											.findViewById(R.id.bubble_area_audio_receive_failLayout);
								}
								if (item != null) {
									int width = optionWindow.getWidth();
									int xoff = -(width / 2 - item.getWidth() / 2);
									int yoff =
											(int) (65 * ScreenUtil.scaleDensity + item.getHeight());
									optionWindow.open(item, xoff, -yoff);
								}

							} else if (messageHistory.attachment.mimeType.
									startsWith("image")) {

								item = view
										.findViewById(R.id.bubble_area_image_receive_mainImageLayout);
								int width = optionWindow.getWidth();
								int xoff = -(width / 2 - item.getWidth() / 2);
								int yoff = (int) (65 * ScreenUtil.scaleDensity + item.getHeight());
								optionWindow.open(item, xoff, -yoff);
							} else if (messageHistory.attachment.mimeType.
									startsWith("app")) {

								item = view
										.findViewById(R.id.bubble_area_app_receive_mainImageLayout);
								int width = optionWindow.getWidth();
								int xoff = -(width / 2 - item.getWidth() / 2);
								int yoff = (int) (65 * ScreenUtil.scaleDensity + item.getHeight());
								optionWindow.open(item, xoff, -yoff);
							} else if (messageHistory.attachment.mimeType.
									startsWith("ott/activity")) {

								item = view
										.findViewById(R.id.home_ott_activity_root);
								if (item != null) {
									int width = optionWindow.getWidth();
									int xoff = -(width / 2 - item.getWidth() / 2);
									int yoff =
											(int) (65 * ScreenUtil.scaleDensity + item.getHeight());
									optionWindow.open(item, xoff, -yoff);
								}
							} else if (messageHistory.attachment.mimeType
									.startsWith("downloadlist")) {
								item = view
										.findViewById(R.id.bubble_area_app_downloadlist_mainImageLayout);
								int width = optionWindow.getWidth();
								int xoff = -(width / 2 - item.getWidth() / 2);
								int yoff = (int) (65 * ScreenUtil.scaleDensity + item.getHeight());
								optionWindow.open(item, xoff, -yoff);
							} else if ((messageHistory.attachment.mimeType).startsWith(
									"dayannounce")) {
								item = view
										.findViewById(R.id.dialoy_choice_layout);
								int width = optionWindow.getWidth();
								int xoff = -(width / 2 - item.getWidth() / 2);
								int yoff = (int) (65 * ScreenUtil.scaleDensity + item.getHeight());
								optionWindow.open(item, xoff, -yoff);
							}
						} else if (Msg_direction_enum.O.getValue().equals(messageHistory.direction)) {
							View item = null;
							if (messageHistory.attachment.mimeType.startsWith("audio")) {
								// 发送的语音信息
								item = view
										.findViewById(R.id.bubble_area_operation_send_playButton);

								int width = optionWindow.getWidth();
								int xoff = -(width / 2 - item.getWidth() / 2);
								int yoff = (int) (65 * ScreenUtil.scaleDensity + item.getHeight());
								optionWindow.open(item, xoff, -yoff);

							} else if (messageHistory.attachment.mimeType.
									startsWith("image")) {

								item = view
										.findViewById(R.id.bubble_area_image_send_mainImageLayout);
								int width = optionWindow.getWidth();
								int xoff = -(width / 2 - item.getWidth() / 2);
								int yoff = (int) (65 * ScreenUtil.scaleDensity + item.getHeight());
								optionWindow.open(item, xoff, -yoff);
							}
						}
					} else {
						OptionPopupWindow.OnOptionClick listener = new OptionPopupWindow.OnOptionClick() {
							@Override
							public void onClick(OptionPopupWindow window, int position) {
								switch (position) {
								case 0:// 复制
									clipboardManager.setText(messageHistory.content);
									break;
								case 1:// 删除
									if (deleteMessageHistoryAction != null) {
										deleteMessageHistoryAction.init(messageHistory.id,
												-4044);
										deleteMessageHistoryAction.start(null);
									}
									break;
								default:
									break;
								}
								window.close();
							}
						};
						OptionPopupWindow optionWindow = new OptionPopupWindow(ExpertOnlineActivity.this,
								R.array.home_option_popupwindow_text, listener);
						if (Msg_direction_enum.I.getValue().equals(messageHistory.direction))
						// 接收到的文本信息
						{
							View item = view
									.findViewById(R.id.bubble_area_text_receive_mainText_layout);
							if (item == null) {
								item = view
										.findViewById(R.id.bubble_area_text_receive_mainTextView);
							}
							int width = optionWindow.getWidth();
							int xoff = -(width / 2 - item.getWidth() / 2);
							int yoff = (int) (65 * ScreenUtil.scaleDensity + item.getHeight());
							optionWindow.open(item, xoff, -yoff);
						} else if (O.getValue().equals(messageHistory.direction)) {
							View item = view
									.findViewById(R.id.bubble_area_text_send_mainText_layout);
							if (item == null) {
								item = view.findViewById(R.id.bubble_area_text_send_mainTextView);
							}
							int width = optionWindow.getWidth();
							int xoff = -(width / 2 - item.getWidth() / 2);
							int yoff = (int) (65 * ScreenUtil.scaleDensity + item.getHeight());
							optionWindow.open(item, xoff, -yoff);
						}
					}

				} else if (fail.getValue().equals(messageHistory.status)
						|| Msg_status_enum.unsent.getValue().equals(messageHistory.status)
						|| resent.getValue().equals(messageHistory.status)) {
					if (Msg_direction_enum.O.getValue().equals(messageHistory.direction)) {
						if (CommonUtil.isMultiMedia(mMsgAttachment)) {
							OptionPopupWindow.OnOptionClick listener = new OptionPopupWindow.OnOptionClick() {
								@Override
								public void onClick(OptionPopupWindow window, int position) {
									switch (position) {
									case 0: {// resend
										resendMultiMediaMessage(messageHistory);
									}
										break;
									case 1:// 删除
										if (deleteMessageHistoryAction != null) {
											deleteMessageHistoryAction.init(messageHistory.id,
													-4044);
											deleteMessageHistoryAction.start(null);
										}
										break;
									default:
										break;
									}
									window.close();
								}
							};
							OptionPopupWindow optionWindow = new OptionPopupWindow(ExpertOnlineActivity.this,
									R.array.home_option_popupwindow_multimedia_fail,
									listener);
							// 发送失败的多媒体信息
							if (messageHistory.attachment.mimeType.startsWith("audio")) {
								// 发送的语音信息
								View item = view
										.findViewById(R.id.bubble_area_operation_send_playButton);

								int width = optionWindow.getWidth();
								int xoff = -(width / 2 - item.getWidth() / 2);
								int yoff = (int) (65 * ScreenUtil.scaleDensity + item.getHeight());
								optionWindow.open(item, xoff, -yoff);

							} else if (messageHistory.attachment.mimeType.
									startsWith("image")) {

								View item = view
										.findViewById(R.id.bubble_area_image_send_mainImageLayout);
								int width = optionWindow.getWidth();
								int xoff = -(width / 2 - item.getWidth() / 2);
								int yoff = (int) (65 * ScreenUtil.scaleDensity + item.getHeight());
								optionWindow.open(item, xoff, -yoff);
							}
						} else {
							OptionPopupWindow.OnOptionClick listener = new OptionPopupWindow.OnOptionClick() {
								@Override
								public void onClick(OptionPopupWindow window, int position) {
									switch (position) {
									case 0: {// 重发
										resendTextMessage(messageHistory);
									}
										break;
									case 1: {
										clipboardManager.setText(messageHistory.content);
									}
										break;
									case 2:// 删除
									{
										if (deleteMessageHistoryAction != null) {
											deleteMessageHistoryAction.init(messageHistory.id,
													-4044);
											deleteMessageHistoryAction.start(null);
										}
									}
										break;
									default:
										break;
									}
									window.close();
								}
							};
							OptionPopupWindow optionWindow = new OptionPopupWindow(ExpertOnlineActivity.this,
									R.array.home_option_popupwindow_text_fail, listener);

							if (Msg_direction_enum.I.getValue().equals(messageHistory.direction)) {
								View item = view
										.findViewById(
												R.id.bubble_area_text_receive_mainText_layout);
								if (item == null) {
									item = view.findViewById(
											R.id.bubble_area_text_receive_mainTextView);
								}
								int width = optionWindow.getWidth();
								int xoff = -(width / 2 - item.getWidth() / 2);
								int yoff =
										(int) (65 * ScreenUtil.scaleDensity + item.getHeight());
								optionWindow.open(item, xoff, -yoff);
							} else if (O.getValue().equals(messageHistory.direction)) {
								View item = view
										.findViewById(R.id.bubble_area_text_send_mainText_layout);
								if (item == null) {
									item = view.findViewById(R.id.bubble_area_text_send_mainTextView);
								}
								int width = optionWindow.getWidth();
								int xoff = -(width / 2 - item.getWidth() / 2);
								int yoff =
										(int) (65 * ScreenUtil.scaleDensity + item.getHeight());
								optionWindow.open(item, xoff, -yoff);
							}
						}
					}
				}
			}
		}
		return false;
	}

	@Override
	protected void sendImage(File picFile) {
		Message_History messageHistory = createImageMessage(picFile);
		insertMessageToTable(messageHistory);
	}

	/**
	 * Applies the persisted tab first, then lets the intent override it. READNEWMESSAGE forces tab
	 * 2. A data URI with scheme wanku selects a tab from each path segment: a segment ending in 1
	 * picks tab 2 and one ending in 0 picks tab 1, so the last such segment wins.
	 */
	private void initView() {
		initSearchView();
		initTopTitleView();
		initBodyView();
		initBottomView();
		initRecordBtn();
		doItemSelected(selectedItemIndex);
		Intent i = getIntent();
		if (i != null) {
			boolean autoWaiting = i.getBooleanExtra("READNEWMESSAGE", false);
			if (autoWaiting) {
				doItemSelected(2);
			}
			exitHome = i.getBooleanExtra("EXITHOME", false);

			sum50 = i.getBooleanExtra("sum50", false);
			if (sum50) {
				TextView txtBack = ((TextView) findViewById(R.id.common_title_return_imgview));
				txtBack.setText("返回");
			}

			Uri data = i.getData();

			if (null != data && data.getScheme().equalsIgnoreCase("wanku")) {
				List<String> segments = data.getPathSegments();
				if (null != segments) {
					for (String s : segments) {
						if (s.endsWith("1")) {
							doItemSelected(2);
						} else if (s.endsWith("0")) {
							doItemSelected(1);
						}
					}
				}
			}
		}

	}

	/**
	 * Titles the screen and builds the popup menu from three parallel resource arrays: images,
	 * disabled images and texts.
	 */
	private void initTopTitleView() {
		TextView txtBack = (TextView) findViewById(R.id.common_title_return_imgview);
		txtBack.setText(R.string.home_home_title);
		txtBack.setOnClickListener(this);
		TextView txtTitle = (TextView) findViewById(R.id.common_title_name_tv);
		txtTitle.setText(R.string.home_home_item_online_title);

		popWindows =
				new CommonPopWindows(
						this, R.array.home_expertonline_pop_windows_images,
						R.array.home_expertonline_pop_windows_disableimages,
						R.array.home_expertonline_pop_windows_texts, this
				);
	}

	private void initRecordBtn() {
		recordingTagFL = (FrameLayout) findViewById(R.id.recording_tag);
		recordingView = (RecordingView) findViewById(R.id.recording_dlg);
	}

	/**
	 * Touching the list hides the keyboard. The adapter, refresh, click and long-click callbacks
	 * all point back to this activity.
	 */
	private void initBodyView() {
		mMessageListView = (CommonListView) findViewById(R.id.home_message_lv);
		mMessageListAdapter = new IMListAdapter(this, mMessageItems);
		mMessageListView.setListener(new CommonListView.TouchListener() {
			@Override
			public void touch() {
				hideSoftInput();
			}
		});
		mMessageListView.setAdapter(mMessageListAdapter);
		mMessageListView.setonRefreshListener(this);
		mMessageListView.setOnItemClickListener(this);
		mMessageListView.setOnItemLongClickListener(this);
	}

	/**
	 * The hold-to-talk button gets a touch listener, while the other controls get click listeners.
	 * A focus change in either direction on the input field closes the emoji panel through
	 * doInput.
	 */
	private void initBottomView() {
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

		// 默认输入最多200字
		edtInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(IM_MAX_LENGTH)});

		initEmos();

		questionTxt.setOnClickListener(this);
		humanTxt.setOnClickListener(this);
		imgViewKeyboard.setOnClickListener(this);
		imgViewCamera.setOnClickListener(this);
		btnRecording.setOnTouchListener(this);
		imgViewRecordinging.setOnClickListener(this);
		imgViewTextEmo.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		edtInput.setOnClickListener(this);
		edtInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				doInput();
			}
		});

	}

	/**
	 * 初始化表情
	 */
	private void initEmos() {
		WorkSpace workspace = (WorkSpace) findViewById(R.id.home_expertonline_emo_workspace);
		final LinearLayout indiractor = (LinearLayout) findViewById(
				R.id.home_expertonline_indiractor_layout);
		TypedArray emoArray = getResources().
				obtainTypedArray(R.array.home_emo_image_array);
		int[] emos = new int[emoArray.length()];
		for (int i = 0; i < emoArray.length(); i++) {
			emos[i] = emoArray.getResourceId(i, -1);
		}
		emoArray.recycle();
		String[] txts = getResources().getStringArray(R.array.home_emo_default_array);

		int columns;
		if (ScreenUtil.screenWidth < 400) {
			columns = 4;
		} else if (ScreenUtil.screenWidth < 500) {
			columns = 6;
		} else if (ScreenUtil.screenWidth < 600) {
			columns = 7;
		} else if (ScreenUtil.screenWidth < 700) {
			columns = 8;
		} else {
			columns = 9;
		}

		/* 单页中可以存放的表情数目 */
		int nRowScreenNum = columns * 3;
		final int page;
		if (emos.length % nRowScreenNum != 0) {
			page = emos.length / nRowScreenNum + 1;
		} else {
			page = emos.length / nRowScreenNum;
		}
		if (page > 1) {
			indiractor.setVisibility(View.VISIBLE);
		} else {
			indiractor.setVisibility(View.GONE);
		}

		for (int i = 0; i < page; i++) {
			GridView emoGrid = new GridView(this);
			emoGrid.setNumColumns(columns);
			// Grid spacing is the density truncated to an int, but never below 1 pixel.
			int spacing = 1;
			if (ScreenUtil.scaleDensity > 1) {
				spacing = (int) ScreenUtil.scaleDensity;
			}
			emoGrid.setHorizontalSpacing(spacing);
			emoGrid.setVerticalSpacing(spacing);
			emoGrid.setScrollbarFadingEnabled(false);
			emoGrid.setScrollingCacheEnabled(false);
			emoGrid.setHorizontalScrollBarEnabled(false);
			emoGrid.setVerticalScrollBarEnabled(false);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			final int[] pageEmos = new int[columns * 3];
			final String[] pageTxts = new String[columns * 3];

			if (i != page - 1) {
				// The text array must line up with the image array. The last page copies each
				// array by its own remaining length into slots sized for one page.
				System.arraycopy(emos, nRowScreenNum * i, pageEmos, 0, nRowScreenNum);
				System.arraycopy(txts, nRowScreenNum * i, pageTxts, 0, nRowScreenNum);
			} else {
				System.arraycopy(emos, nRowScreenNum * i, pageEmos, 0, emos.length - nRowScreenNum * i);
				System.arraycopy(txts, nRowScreenNum * i, pageTxts, 0, txts.length - nRowScreenNum * i);
			}

			EmoAdapter adapter = new EmoAdapter(this, pageEmos);
			emoGrid.setAdapter(adapter);
			workspace.addView(emoGrid, params);

			emoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Tapping an emoji sends its text at once as a message, then toggles the
					// visible panel closed.
					if (Util.isNotEmpty(pageTxts[position])) {
						sendTextMessage(pageTxts[position]);
						doEmo();
					}
				}
			});
			// Indicator dots are added only when there is more than one page. The first dot starts
			// selected, and the rest get a 5-pixel left margin.
			if (page > 1) {
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				ImageView imageView = new ImageView(this);
				if (i != 0) {
					param.leftMargin = 5;
					imageView.setBackgroundResource(R.drawable.home_dot_unselected);
				} else {
					imageView.setBackgroundResource(R.drawable.home_dot_selected);
				}
				indiractor.addView(imageView, param);
			}
		}

		final int count = page;
		// On each page change, the dot at index next is highlighted and every other dot cleared,
		// looping over the captured page count.
		workspace.setOnNewxtPage(new WorkSpace.onNextPage() {
			@Override
			public void nextPage(int last, int next) {
				ImageView currentView;
				for (int i = 0; i < count; i++) {
					currentView = (ImageView) indiractor.getChildAt(i);
					if (i == next) {
						currentView.setBackgroundResource(R.drawable.home_dot_selected);
					} else {
						currentView.setBackgroundResource(R.drawable.home_dot_unselected);
					}
				}
			}
		});
	}

	/**
	 * The delete action needs an account. Without one at startup it stays null, the long-press
	 * delete entries do nothing, and getInitUserListener creates it later.
	 */
	private void initAction() {
		queryMessageHistoryAction = new QueryMessageHistoryAction<Message_History>(this);
		insertMessageHistoryAction = new InsertMessageHistoryAction(this);

		String userID = "";
		if (SharedStatic.user != null) {
			userID = SharedStatic.user.getString("account");
		}
		if (Util.isNotEmpty(userID)) {
			deleteMessageHistoryAction =
					new DeleteMessageHistoryAction<Message_History>(this, userID);
			doShowWelcomeOrChart(userID);
		}
		updateAudioStatusAction = new UpdateAudioStatusAction(this);
		updateMessageHistoryAction = new UpdateMessageHistoryAction(this);
	}

	private void doShowWelcomeOrChart(String userID) {

	}

	/**
	 * Queries the first page with command -4092 only when an account exists and the shared list is
	 * empty; the argument expression also resets mDataPage to 0. A new download observer is then
	 * created and registered each time this runs, including from loginStatusListener.
	 */
	private void loadData() {
		if (null != SharedStatic.user) {
			selectMode = false;
			String userID = SharedStatic.user.getString("account");
			if (Util.isNotEmpty(userID) && (mMessageItems == null || mMessageItems.size() == 0)) {
				queryMessageHistoryAction.messagePageInit(this,
						-4092, userID,
						mDataSize, mDataPage = 0
														 );
				queryMessageHistoryAction.start(null);
			}
		}
		downloadMgr = DownloadManager.getInstance(this);
		observer = new DownloadObserver() {
			@Override
			public void onSuccess(final DownloadAttachment attach) {
				if (attach.type == DownloadType.IMAPP) {
					// Walks only the rows currently on screen, from child 0 to last minus first
					// visible position. In each message row, child 1 of the message_content layout
					// is the content view, and its tag is matched against the download URL.
					for (int index = 0;
						 index <= mMessageListView.getLastVisiblePosition() - mMessageListView.getFirstVisiblePosition();
						 index++) //得到某个位置
					{
						View item = mMessageListView.getChildAt(index);
						if (item != null && item instanceof MessageListItem) {
							RelativeLayout layout = (RelativeLayout) item
									.findViewById(R.id.message_content);
							View itemView = layout.getChildAt(1);
							if (itemView != null) {
								if (itemView instanceof HomeDayAnnounce) {
									HomeDayAnnounce activityView = (HomeDayAnnounce) itemView;
									if (activityView.getTag().equals(attach.url)) {
										activityView.updateOnSuccess(activityView,
												attach
																	);
									}
								} else if (itemView instanceof AppReciveView) {
									AppReciveView appView = (AppReciveView) itemView;
									if (appView.getTag().equals(attach.url)) {
										appView.updateOnSuccess(appView,
												attach
																);
									}
								}
							}
						}
					}

				}
			}

			@Override
			public void onFailed(final DownloadAttachment attach) {
				if (attach.type == DownloadType.IMAPP) {
					for (int index = 0;
						 index <= mMessageListView.getLastVisiblePosition() - mMessageListView.getFirstVisiblePosition();
						 index++) //得到某个位置
					{
						View item = mMessageListView.getChildAt(index);
						if (item != null && item instanceof MessageListItem) {
							RelativeLayout layout = (RelativeLayout) item
									.findViewById(R.id.message_content);
							View itemView = layout.getChildAt(1);
							if (itemView != null) {

								if (itemView instanceof HomeDayAnnounce) {
									HomeDayAnnounce activityView = (HomeDayAnnounce) itemView;
									if (activityView.getTag().equals(attach.url)) {
										activityView.updateOnFailed(activityView,
												attach
																   );
									}
								} else if (itemView instanceof AppReciveView) {
									AppReciveView appView = (AppReciveView) itemView;
									if (appView.getTag().equals(attach.url)) {
										appView.updateOnFailed(appView,
												attach
															  );
									}
								}
							}
						}
					}

				}
			}

			@Override
			public void onDownloading(final DownloadAttachment attach) {
				// Progress updates are applied only while DownloadManager.downloadMap still holds
				// the URL.
				if (attach.type == DownloadType.IMAPP && DownloadManager.downloadMap
						.containsKey(attach.url)) {

					for (int index = 0;
						 index <= mMessageListView.getLastVisiblePosition() - mMessageListView.getFirstVisiblePosition();
						 index++) //得到某个位置
					{
						View item = mMessageListView.getChildAt(index);
						if (item != null && item instanceof MessageListItem) {
							RelativeLayout layout = (RelativeLayout) item
									.findViewById(R.id.message_content);
							View itemView = layout.getChildAt(1);
							if (itemView != null) {

								if (itemView instanceof HomeDayAnnounce) {
									HomeDayAnnounce activityView = (HomeDayAnnounce) itemView;
									if (activityView.getTag().equals(attach.url)) {
										activityView.updateOnDownloading(activityView, attach);
									}
								} else if (itemView instanceof AppReciveView) {
									AppReciveView appView = (AppReciveView) itemView;
									if (appView.getTag().equals(attach.url)) {
										appView.updateOnDownloading(appView, attach);
									}
								}
							}
						}
					}
				}
			}

			@Override
			public void onDownload(final DownloadAttachment attach) {
				if (attach.type == DownloadType.IMAPP) {
				}
			}

			@Override
			public void onDownloadEnd(final DownloadAttachment attach) {
				if (attach.type == DownloadType.IMAPP) {
					for (int index = 0;
						 index <= mMessageListView.getLastVisiblePosition() - mMessageListView.getFirstVisiblePosition();
						 index++) //得到某个位置
					{
						View item = mMessageListView.getChildAt(index);
						if (item != null && item instanceof MessageListItem) {
							RelativeLayout layout = (RelativeLayout) item
									.findViewById(R.id.message_content);
							View itemView = layout.getChildAt(1);
							if (itemView != null) {

								if (itemView instanceof HomeDayAnnounce) {
									HomeDayAnnounce activityView = (HomeDayAnnounce) itemView;
									if (activityView.getTag().equals(attach.url)) {
										activityView.updateOnDownloadEnd(activityView, attach);
									}
								} else if (itemView instanceof AppReciveView) {
									AppReciveView appView = (AppReciveView) itemView;
									if (appView.getTag().equals(attach.url)) {
										appView.updateOnDownloadEnd(appView, attach);
									}
								}
							}
						}
					}
				}
			}
		};
		downloadMgr.setDownloadObserver(observer);
	}

	/**
	 * The window token is null until the input field is attached, in which case only the resize
	 * mode and the flag are updated.
	 */
	public void hideSoftInput() {
		IBinder binder = edtInput.getWindowToken();
		if (binder != null) {
			inputMethodManager.hideSoftInputFromWindow(binder, 0);
		}
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		isSoftInputWindowShow = false;
	}

	/**
	 * Requests focus before asking for the keyboard, because showSoftInput targets the focused
	 * field.
	 */
	public void showSoftInput() {
		edtInput.requestFocus();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		inputMethodManager.showSoftInput(edtInput, 0);
		isSoftInputWindowShow = true;

	}

	/**
	 * Opens a fresh picker dialog each time, pinned to the bottom centre of the screen.
	 */
	private void doCamera() {
		mImageSelectDialog = new ImageSelectDialog(this);
		mImageSelectDialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		mImageSelectDialog.show();
	}

	/**
	 * Choosing text shows the text bar and also hides the keyboard. Choosing audio swaps in the
	 * hold-to-talk bar.
	 */
	private void showTextInput(boolean showText) {
		if (showText) {
			imBottomMenuTextSendLayout.setVisibility(View.VISIBLE);
			imBottomMenuAudioLayout.setVisibility(View.GONE);
			hideSoftInput();
		} else {
			imBottomMenuTextSendLayout.setVisibility(View.GONE);
			imBottomMenuAudioLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Toggles the emoji panel. Opening it hides the keyboard so the two do not stack.
	 */
	private void doEmo() {
		View emoLayout = imBottomMenuTextSendLayout.findViewById(R.id.home_expertonline_emo_layout);
		if (emoLayout.getVisibility() == View.GONE) {
			emoLayout.setVisibility(View.VISIBLE);
			hideSoftInput();
		} else {
			emoLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Called on input click and on focus change, so typing always closes the emoji panel.
	 */
	private void doInput() {
		View emoLayout = imBottomMenuTextSendLayout.findViewById(R.id.home_expertonline_emo_layout);
		if (emoLayout.getVisibility() == View.VISIBLE) {
			emoLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Whitespace-only input trims to empty and gets a toast. The field is cleared only after a
	 * non-empty message has been queued.
	 */
	private void doSend() {
		String msg = edtInput.getText().toString().trim();
		if (Util.isNotEmpty(msg)) {
			sendTextMessage(msg);
			edtInput.setText("");
		} else {
			CommonUtil.showToast(this, "发送内容不能为空，请重新输入！");
		}
	}

	/**
	 * 注册事件监听器
	 */
	private void registerListeners() {
		// Runs once an insert started by insertMessageToTable has stored the oldest pending item;
		// the database id and receive id it returns are copied onto the item before it is shown
		// and sent.
		sendMsgEventListener = new OnAsyncUIEventListener() {
			@Override
			public void onEvent(int cmd, Bundle data) {
				// With the queue empty, the handler falls back to whatever mSendItem last held.
				if (!mPendingSendItems.isEmpty()) {
					mSendItem = mPendingSendItems.remove(0);
				}

				if (SharedStatic.user == null) {
					LenjoyLog.e("ERROR", "SharedStatic.user == null");
					return;
				}

				String userID = SharedStatic.user.getString("account");
				if (TextUtils.isEmpty(userID)) {
					LenjoyLog.e("ERROR", "TextUtils.isEmpty(userID)");
					return;
				}

				int id = data.getInt("message_id");
				String msg_recv_id = data.getString("recv_msgid");

				mSendItem.id = id;
				mSendItem.msg_recv_id = msg_recv_id;
				LenjoyLog.d(TAG, "messagePage id : " + id);
				addMessage(mSendItem);

				// Registers the now-identified item under its database id for later status
				// lookups.
				mMsgStatusMessageItemsMap.put(String.valueOf(mSendItem.id), mSendItem);

				if (mSendItem.attachment != null) {
					// Without a known media store URL, StoreAction is asked to find one first.
					// Otherwise the file is uploaded straight away through HttpUploadAction.
					if (Util.isEmpty(
							SharedStatic.store_url_map.get(Store_UrlType_enum.Media_TYPE.getValue()))) {
						sendECPCMD(DefaultConsts.UPDATEUI_STORE,
								StoreAction.class.getName(),
								StoreAction.findStoreUrl(getApplicationContext(),
										msg_recv_id
														)
								  );
					} else {
						Bundle b = new Bundle();
						b.putInt("message_id", mSendItem.id);
						b.putString("recv_msgid", mSendItem.msg_recv_id);
						b.putString("file_path", mSendItem.attachment.filePath);
						b.putString("ecp_account", userID);
						b.putString("type", Store_UrlType_enum.Media_TYPE.getValue());
						sendECPCMD(DefaultConsts.UPDATE_HTTP_STATUS,
								HttpUploadAction.class.getName(), b
								  );
					}
				} else {
					Bundle bSendIm = new Bundle();
					bSendIm.putString("reciever", "13300001234");
					bSendIm.putString("content", mSendItem.content);
					bSendIm.putBoolean("isMulti", false);
					bSendIm.putInt("message_id", id);
					bSendIm.putString("recv_msgid", msg_recv_id);
					sendECPCMD(DefaultConsts.SERVERACTION_CLIENT_IM_SENDIM, SendIMAction.class.getName(), bSendIm);
				}

			}
		};
		// On a successful delete, rows whose id matches the deleted message id are dropped and the
		// list redrawn. On failure nothing changes.
		delMsgEventListener = new OnAsyncUIEventListener() {
			@Override
			public void onEvent(int cmd, Bundle data) {
				boolean isDelete = data.getBoolean("ok");
				if (isDelete) {
					int msgId = data.getInt("message_id");
					for (int i = 0; i < mMessageItems.size(); i++) {
						if (msgId == mMessageItems.get(i).id) {
							mMessageItems.remove(i);
						}
					}
					mMessageListAdapter.notifyDataSetChanged();
				}
			}
		};

		// A first-page result replaces the whole list through doLoadOver.
		loadHistoryEventListener = new OnAsyncUIEventListener() {
			@Override
			public void onEvent(int cmd, Bundle data) {
				doLoadOver();
			}
		};

		// Prepends the older page and re-enables pull-to-refresh. If the adapter count reaches
		// mDataPage × mDataSize, more history may exist and the view keeps its place. For example,
		// on page 2 with 35 rows, 35 is below 40, so the header is removed and the end toast
		// shown.
		loadHistoryAgainListener = new OnAsyncUIEventListener() {
			@Override
			public void onEvent(int cmd, Bundle data) {
				hideSoftInput();
				if (tempMessageItems != null) {
					messageItemAgain(tempMessageItems);
				}
				hasRefresh = false;
				if (mMessageListView.getAdapter().getCount() >= mDataPage * mDataSize) {
					selectMode = true;
					notifyListDataChanged();
				} else {
					mMessageListView.removeHeaderView();
					mMessageListAdapter.notifyDataSetChanged();
					Toast.makeText(ExpertOnlineActivity.this, "已是最新记录!",
							Toast.LENGTH_SHORT
								  ).show();
				}
			}
		};
		registerAsyncUIEvent(DefaultConsts.UPDATEUI_INSERT_IM, sendMsgEventListener);
		registerAsyncUIEvent(DefaultConsts.UPDATEUI_DELETE_MSG, delMsgEventListener);
		registerAsyncUIEvent(DefaultConsts.UPDATEUI_MESSAGE_HISTORY, loadHistoryEventListener);
		registerAsyncUIEvent(DefaultConsts.UPDATEUI_MESSAGE_HISTORY_AGAIN, loadHistoryAgainListener);

		// An incoming message is not appended directly. The first page is reloaded from the table
		// so the list matches stored state, then the keyboard is hidden.
		receiveMsgEventListener = new OnECPEventListener() {
			@Override
			public void onEvent(int cmd, Bundle data) {
				// 接收到消息，先刷新本地数据库，然后再刷新UI
				mDataPage = 0;
				if (SharedStatic.user != null) {
					String userID = SharedStatic.user.getString("account");
					if (Util.isNotEmpty(userID)) {
						queryMessageHistoryAction.messagePageInit(ExpertOnlineActivity.this,
								-4092, userID,
								mDataSize,
								mDataPage = 0
																 );
						queryMessageHistoryAction.start(null);
					}
				}
				hideSoftInput();
			}
		};
		// Both a successful and a failed send reload the first page, so the status written to the
		// table is what the list shows.
		imSendListener = new OnECPEventListener() {
			@Override
			public void onEvent(int cmd, Bundle data) throws RemoteException {
				if (SharedStatic.user != null) {
					String userID = SharedStatic.user.getString("account");
					if (Util.isNotEmpty(userID)) {
						queryMessageHistoryAction.messagePageInit(ExpertOnlineActivity.this,
								-4092, userID,
								mDataSize,
								mDataPage = 0
																 );
						queryMessageHistoryAction.start(null);
					}
				}
			}
		};
		imSendFailListener = new OnECPEventListener() {
			@Override
			public void onEvent(int cmd, Bundle data) throws RemoteException {
				if (SharedStatic.user != null) {
					String userID = SharedStatic.user.getString("account");
					if (Util.isNotEmpty(userID)) {
						queryMessageHistoryAction.messagePageInit(ExpertOnlineActivity.this,
								-4092, userID,
								mDataSize,
								mDataPage = 0
																 );
						queryMessageHistoryAction.start(null);
					}
				}
			}
		};
		// Setting selectMode before reloading keeps the scroll position when an upload status
		// changes.
		updateHttpStatusListener = new OnECPEventListener() {
			@Override
			public void onEvent(int cmd, Bundle data) throws RemoteException {
				if (SharedStatic.user != null) {
					String userID = SharedStatic.user.getString("account");
					if (Util.isNotEmpty(userID)) {
						selectMode = true;
						queryMessageHistoryAction.messagePageInit(ExpertOnlineActivity.this,
								-4092, userID,
								mDataSize,
								mDataPage = 0
																 );
						queryMessageHistoryAction.start(null);
					}
				}
			}
		};
		// Updates the icon path of the item with the matching message id, then redraws. An empty
		// path is ignored.
		downloadIconListener = new OnECPEventListener() {
			@Override
			public void onEvent(int cmd, Bundle data) throws RemoteException {
				String iconpath = data.getString("icon_path");
				int messageID = data.getInt("message_id");
				if (Util.isNotEmpty(iconpath)) {
					for (Message_History item : mMessageItems) {
						if (item.id == messageID) {
							item.attachment.appIconPath = iconpath;
							mMessageListAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		};
		// Stores the login status globally and reloads history and the download observer when
		// logged in.
		loginStatusListener = new OnECPEventListener() {
			@Override
			public void onEvent(int cmd, Bundle data) throws RemoteException {
				SharedStatic.status = data.getInt("status");
				SharedStatic.isLogin = data.getBoolean("isLogin", false);
				String accountID = "";
				if (SharedStatic.user != null) {
					accountID = SharedStatic.user.getString("account");
				}
				doShowWelcomeOrChart(accountID);
				if (SharedStatic.isLogin)
					loadData();
			}
		};
		// Replaces the global user bundle with the event data and builds the delete action once an
		// account is known.
		getInitUserListener = new OnECPEventListener() {
			@Override
			public void onEvent(int cmd, Bundle data) throws RemoteException {
				SharedStatic.user = data;
				if (SharedStatic.user != null) {
					String userID = SharedStatic.user.getString("account");
					if (Util.isNotEmpty(userID)) {
						deleteMessageHistoryAction = new DeleteMessageHistoryAction<>(
								ExpertOnlineActivity.this,
								userID);
					}
				}
			}
		};
		// Both photo events write the avatar bytes into the user bundle under headImg, then redraw
		// rows so the new picture shows.
		getPhotoListener = new OnECPEventListener() {
			@Override
			public void onEvent(int cmd, Bundle data) throws RemoteException {
				if (SharedStatic.user != null) {
					SharedStatic.user.putByteArray("headImg", data.getByteArray("headImg"));
					mMessageListAdapter.notifyDataSetChanged();
				}
			}
		};
		putPhotoListener = new OnECPEventListener() {
			@Override
			public void onEvent(int cmd, Bundle data) throws RemoteException {
				if (SharedStatic.user != null) {
					SharedStatic.user.putByteArray("headImg",
							data.getByteArray("photo_bt"));
					mMessageListAdapter.notifyDataSetChanged();
				}
			}
		};

		// ECP events come from the service side, while the earlier registrations handle the local
		// async actions; each command constant maps to exactly one listener here.
		registerECPEvent(DefaultConsts.UPDATE_HTTP_STATUS, updateHttpStatusListener);
		registerECPEvent(DefaultConsts.SERVERACTION_CLIENT_IM_SENDIM, imSendListener);
		registerECPEvent(DefaultConsts.SERVERACTION_CLIENT_IM_SENDIM_FAIL, imSendFailListener);
		registerECPEvent(DefaultConsts.UPDATEUI_IM_RECVIM, receiveMsgEventListener);
		registerECPEvent(DefaultConsts.UPDATEUI_DOWNLOAD_ICON, downloadIconListener);
		registerECPEvent(DefaultConsts.UPDATEUI_LOGIN_STATUS, loginStatusListener);
		registerECPEvent(DefaultConsts.UPDATEUI_GET_INIT_USER, getInitUserListener);
		registerECPEvent(DefaultConsts.UPDATEUI_GET_PHOTO, getPhotoListener);
		registerECPEvent(DefaultConsts.SERVERACTION_CLIENT_PUTPHOTO, putPhotoListener);
	}

	/**
	 * Builds an unsent outgoing text item with the fixed destination fields and queues it for
	 * insert. Returns the item, or null when no account is known.
	 */
	public Message_History sendTextMessage(String text) {
		String userID = "";
		if (SharedStatic.user != null) {
			userID = SharedStatic.user.getString("account");
		}
		if (Util.isNotEmpty(userID)) {
			mSendItem = new Message_History();
			mSendItem.created_time = new Date();
			mSendItem.msg_recv_id = IDGenerater.getUUID();
			mSendItem.status = unsent.getValue();
			mSendItem.direction = O.getValue();
			mSendItem.dest_id = "13300001234";
			mSendItem.dest_no = "13300001234";
			mSendItem.source_name = SharedStatic.user.getString("nickName");
			mSendItem.dest_name = "玩库";
			mSendItem.user_id = userID;
			mSendItem.content = text;
			mSendItem.type = "文字";
			insertMessageToTable(mSendItem);
			return mSendItem;
		}
		return null;
	}

	/**
	 * The file key is the md5: prefix followed by a fresh UUID.
	 */
	private Message_History createImageMessage(File file) {
		MsgAttachment msgAttachment = new MsgAttachment();
		msgAttachment.fileName = file.getName();
		msgAttachment.filePath = file.getPath();
		msgAttachment.fileTag = file.getAbsolutePath();
		msgAttachment.mimeType = "image/jpeg";
		msgAttachment.fileSize = file.length();
		msgAttachment.fileKey = "md5:" + IDGenerater.getUUID();
		return createSendMessage(msgAttachment);
	}

	private Message_History createAudioMessage(File file, long duration) {
		MsgAttachment msgAttachment = new MsgAttachment();
		msgAttachment.fileName = file.getName();
		msgAttachment.filePath = file.getPath();
		msgAttachment.mimeType = "audio/mp4";
		msgAttachment.fileSize = file.length();
		msgAttachment.fileKey = "md5:" + IDGenerater.getUUID();
		// Durations under one second are raised to 1000 ms. For example, 450 becomes 1000 while
		// 2500 stays 2500.
		msgAttachment.mediaLen = (int) (duration < 1000 ? 1000 : duration);
		return createSendMessage(msgAttachment);
	}

	/**
	 * A null attachment, or a missing account, yields null. Content precedence is mRemark first,
	 * then the image label, then the audio label, and otherwise empty.
	 */
	private Message_History createSendMessage(MsgAttachment msgAttachment) {
		Message_History mMessageItem = null;
		if (msgAttachment == null) {
			return null;
		} else {
			mMessageItem = initSendMessage();
			if (mMessageItem == null) {
				mMessageItem = null;
			} else {
				if (!TextUtils.isEmpty(mRemark)) {
					mMessageItem.content = mRemark;
				} else if (C.MimeType.isImageType(msgAttachment.mimeType)) {
					mMessageItem.content = getString(R.string.msg_type_image);
				} else if (C.MimeType.isAudioType(msgAttachment.mimeType)) {
					mMessageItem.content = getString(R.string.msg_type_audio);
				} else {
					mMessageItem.content = "";
				}
				mMessageItem.attachment = msgAttachment;
			}
		}
		return mMessageItem;
	}

	/**
	 * 添加至数据库，便于页面统一从数据库读取
	 */
	private void insertMessageToTable(Message_History mMessageItem) {
		// Items wait in order, so each -4095 reply applies to the oldest insert still pending.
		if (mMessageItem != null) {
			// The queue position is what ties the asynchronous reply back to this item, so it is
			// added before the insert starts.
			mPendingSendItems.add(mMessageItem);
			insertMessageHistoryAction.initInsertIm(-4095, mMessageItem);
			insertMessageHistoryAction.start(null);
		}
	}

	/**
	 * An empty or null result leaves the list untouched. Otherwise the list is replaced and
	 * mCurImg rebuilt as image path to ordinal among images; rows text, image a, audio, image b
	 * give a→0 and b→1.
	 */
	private void doLoadOver() {
		if (tempMessageItems != null && tempMessageItems.size() != 0) {
			if (mCurImg != null) {
				mCurImg.clear();
			}
			messageItemsClear();
			messageItemsAddAll(tempMessageItems);
			notifyListDataChanged();
			Message_History item;
			int index = -1;
			for (int i = 0, nLen = tempMessageItems.size(); i < nLen; i++) {
				item = tempMessageItems.get(i);
				if (item.attachment != null && item.attachment.mimeType.startsWith("image")
						&& mCurImg != null) {
					mCurImg.put(item.attachment.filePath, ++index);
				}
			}
		}
	}

	/**
	 * Maps each image path in the current list to its position among image rows, as rebuilt by
	 * doLoadOver.
	 */
	private Map<String, Integer> mCurImg = new HashMap<>();
	/**
	 * One day and three minutes in milliseconds, used by refreshShowTime for day boundaries and
	 * header gaps.
	 */
	private final long ONE_DAY_TIME = 24 * 60 * 60 * 1000;
	private final long THREE_MINUTE_TIME = 3 * 60 * 1000;

	/**
	 * One-shot flag. notifyListDataChanged reads it to decide between keeping the position and
	 * jumping to the bottom, then resets it.
	 */
	private boolean selectMode = false;
	private int selectedItemIndex = 1;
	/**
	 * Number of rows most recently prepended by messageItemAgain.
	 */
	int selectIndex = 0;

	/**
	 * Ends the pull-refresh animation. With selectMode, always-scroll is turned off so the view
	 * stays put; otherwise the list is moved to its last position. The adapter is then invalidated
	 * and selectMode cleared.
	 */
	private void notifyListDataChanged() {
		mMessageListView.onRefreshComplete();

		if (selectMode) {
			if (mMessageListView.getTranscriptMode() == ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL)
			{
				mMessageListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);//禁用

			}
		} else {
			mMessageListView.setSelection(mMessageListAdapter.getCount());
		}
		mMessageListAdapter.notifyDataSetInvalidated();
		selectMode = false;

	}

	/**
	 * With sum50 the press goes straight to the default behaviour. On tab 2 an open emoji panel
	 * closes first; on tab 1 a hidden clound view is switched back first. Only the next press
	 * leaves, opening HomeActivity first under EXITHOME. On tab 0 the press does nothing.
	 */
	@Override
	public void onBackPressed() {
		if (sum50) {
			super.onBackPressed();
			return;
		}
		if (selectedItemIndex == 2) {
			View emoLayout = imBottomMenuTextSendLayout
					.findViewById(R.id.home_expertonline_emo_layout);
			if (emoLayout.getVisibility() == View.VISIBLE) {
				emoLayout.setVisibility(View.GONE);
			} else {
				if (exitHome) {
					Intent i = new Intent(ExpertOnlineActivity.this, HomeActivity.class);
					startActivity(i);
				}
				super.onBackPressed();
			}
		} else if (selectedItemIndex == 1) {

			if (questionSearchView != null && View.GONE ==
					questionSearchView.clound.getVisibility()) {
				questionSearchView.switchToClound();
			} else {
				if (exitHome) {
					Intent i = new Intent(ExpertOnlineActivity.this, HomeActivity.class);
					startActivity(i);
				}
				super.onBackPressed();
			}

		}

	}

	/**
	 * Supplies one page of emoji icons. Clicks are handled by position on the grid listener, so
	 * getItem and getItemId carry no data.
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

		/**
		 * Inflates a fresh cell for each call and leaves the image empty for a zero resource id,
		 * which marks an unused slot on the last page.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = inflater.inflate(R.layout.home_emo_item, null);
			StillGifView emoImg = (StillGifView) view.findViewById(R.id.home_emo_item_image);
			if (emos[position] != 0) {
				emoImg.setImageResource(emos[position]);
			}
			return view;
		}
	}

}
