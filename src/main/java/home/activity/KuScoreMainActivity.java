/*
 * Runs the cool-index screen: on create it restores the last saved score and rank from the
 * "app_info" preferences and asks for the current online tester count. testKzs starts a test once
 * the network is up, which disables the trigger, starts the arcs animation, requests installed
 * apps and slides the category table open. A successful score event is parsed by
 * showKuScoreResult, which animates one category row per second, then hands the final score to
 * ArcsView, whose completion callback shows the rank and enables the rows. Clicking a finished row
 * opens KuScoreActivity for that row's index with the raw result JSON. Scores are saved under
 * get_ku_score, get_ku_sort and get_ku_order, and a saved score of -1 means no earlier test.
 */
package home.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.android.zjtelecom.lenjoy.R;
import com.umeng.analytics.MobclickAgent;

import common.consts.SharedStatic;
import common.data.dao.BasePreferenceDao;
import common.data.preference.LenjoyStatistics;
import common.logic.external.http.QueryKuOnlineCountAction;
import common.logic.external.ui.action.GetInstalledAppAction;
import common.system.OnECPEventListener;
import common.ui.activity.BaseActivity;
import common.ui.view.CommonDialog;
import common.util.CommonNetMgr;
import common.util.LenjoyLog;
import common.util.LenjoyUtil;
import common.util.Util;
import common.consts.DefaultConsts;

import home.view.AppDragView;
import home.view.ArcsView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 酷指数
 * 
 */
public class KuScoreMainActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Account from SharedStatic.user, or an empty string when there is no user.
	 */
	private String mobile;
	private View alterable;
	private View scoreLabel;
	private TextView scoreNum;
	private TextView testTitle;
	private TableLayout loadingLayout;
	private ArcsView arcsView;
	private AppDragView appDragView;
	private TextView fgView;
	private TextView kuSortView;
	private TextView usedCountView;

	private BasePreferenceDao prefDao;
	/**
	 * Raw JSON from the score event, parsed by showKuScoreResult and passed unchanged to
	 * KuScoreActivity.
	 */
	private String kuScoreResult;// 结果
	boolean exitHome;
	boolean sum50 = true;

	// 正在测试的用户数提示
	private static final String usedCountMessage = "目前有 %s 用户正在测试";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ku_score_main_layout);

		// Both listeners are registered before initView, which sends the online-count query, so
		// its reply already has a handler.
		registerECPEvent(DefaultConsts.UPDATEUI_GET_KU_SCORE, getKuScorelistener);
		registerECPEvent(DefaultConsts.UPDATEUI_QUERY_KU_ONLINE_COUNT,
				getKuUsedCountlistener);

		SharedPreferences sp = getSharedPreferences("account",
				Context.MODE_MULTI_PROCESS);
		// Sets the "point" flag the first time this screen opens; later opens find it true and
		// write nothing.
		if (!sp.getBoolean("point", false)) {
			sp.edit().putBoolean("point", true).commit();
		}

		initView();
	}

	/**
	 * Ignores events while arcsView is null, which happens when initView skipped binding the
	 * views. Code 100 shows the result; any other code puts the screen back into its retest state
	 * and offers a dialog whose retry button reruns testKzs with fgView.
	 */
	private OnECPEventListener getKuScorelistener = new OnECPEventListener() {
		@Override
		public void onEvent(int eventId, Bundle bundle)
				throws RemoteException {
			if (arcsView != null) {
				int code = bundle.getInt("retcode");
				if (code == 100) {
					kuScoreResult = bundle.getString("result");
					showKuScoreResult();
				} else {
					arcsView.resetScore();
					fgView.setText("重新测试");
					fgView.setEnabled(true);
					arcsView.startLoading();
					scoreLabel.setVisibility(View.GONE);
					Dialog retryDialog = CommonDialog
							.newBuilder(KuScoreMainActivity.this)
							.setTitle(R.string.play_flow)
							.setMessage(R.string.point_trans_load_fail)
							.setNegativeButton(R.string.common_button_retry,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											testKzs(fgView);
										}
									})
							.setPositiveButton(R.string.common_button_cancel,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).create();
					retryDialog.show();
				}
			}
		}
	};

	/**
	 * Formats the count into usedCountMessage, e.g. 1234 gives "目前有 1234位 用户正在测试" with the number
	 * coloured. Rank is shown and its sort and order are stored only when a score was saved
	 * before.
	 */
	private OnECPEventListener getKuUsedCountlistener = new OnECPEventListener() {

		@Override
		public void onEvent(int eventId, Bundle bundle)
				throws RemoteException {
			if (arcsView != null) {
				int code = bundle.getInt("retcode");
				if (code == 100) {
					int kuUsedCount = bundle.getInt("onlineCount");
					int kuSort = bundle.getInt("kuSort");
					int kuOrder = bundle.getInt("kuOrder");

					String text = String.format(usedCountMessage,
							"<font color='#FEAD26'>" + kuUsedCount
									+ "位</font>");
					usedCountView.setText(Html.fromHtml(text));
					SharedPreferences preference = getSharedPreferences(
							"app_info", Context.MODE_MULTI_PROCESS);
					int score = preference.getInt("get_ku_score", -1);
					if (score != -1) {
						kuSortView.setText(Html
								.fromHtml("目前排第 <font color='#FEAD26'>"
										+ kuOrder + "</font> 名，超越了 " + "<font "
										+ "color='#FEAD26'>" + kuSort
										+ "%</font> 的用户"));
						kuSortView.setVisibility(View.VISIBLE);
						SharedPreferences.Editor editor = preference.edit();
						editor.putInt("get_ku_sort", kuSort);
						editor.putInt("get_ku_order", kuOrder);
						editor.commit();
					}
				} else {
					LenjoyLog.e("back", "--getKuUsedCount failed--");
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Null checks are needed because arcsView and appDragView stay null when the views were
		// never bound.
		if (appDragView != null) {
			appDragView.destroy();
		}
		if (arcsView != null) {
			arcsView.destroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Any return from an activity started here, such as KuScoreActivity, resets the screen for
		// a retest: fgView is re-enabled, the arcs go back to loading and the score label is
		// hidden.
		super.onActivityResult(requestCode, resultCode, data);
		fgView.setEnabled(true);
		fgView.setText("重新测试");
		arcsView.startLoading();
		scoreLabel.setVisibility(View.GONE);
	}

	void initView() {
		View back = findViewById(R.id.common_title_return_imgview);
		back.setOnClickListener(this);
		((TextView) findViewById(R.id.common_title_name_tv)).setText("酷指数");

		mobile = SharedStatic.user == null ? ""
				: SharedStatic.user.getString("account");
		prefDao = new BasePreferenceDao(this, mobile);
		int type = LenjoyUtil.getImsiType(this);
		// With no account and an IMSI type of 2 or 3, no views are bound and no count query is
		// sent; the listeners then skip their work because arcsView stays null.
		if (Util.isEmpty(mobile) && (type == 3 || type == 2)) {
		} else {
			initDragView();
		}
	}

	private void initDragView() {
		alterable = findViewById(R.id.play_flow_alterable_layout);
		scoreLabel = findViewById(R.id.play_flow_kzs_score_label);
		scoreNum = (TextView) findViewById(R.id.play_flow_kzs_score_num);
		testTitle = (TextView) findViewById(R.id.play_flow_ku_test_title);
		loadingLayout = (TableLayout) findViewById(R.id.play_flow_ku_score_loading);
		usedCountView = (TextView) findViewById(R.id.play_flow_ku_used_count);
		kuSortView = (TextView) findViewById(R.id.play_flow_ku_sort);
		// The score label and rank stay hidden until a test runs or a saved score is found below.
		scoreLabel.setVisibility(View.GONE);
		kuSortView.setVisibility(View.GONE);

		testTitle.getPaint().setFakeBoldText(true);
		arcsView = (ArcsView) findViewById(R.id.play_flow_arcs);

		fgView = (TextView) findViewById(R.id.play_flow_kzs_score_fg);
		arcsView.startLoading();

		arcsView.setProgressChangeListener(new ArcsView.ProgressChangeListener() {
			@Override
			public void onProgressChange(final float score) {
				// Updates are posted through arcsView so the text changes run on the thread that
				// owns the views.
				arcsView.post(new Runnable() {
					public void run() {
						// Truncates toward zero, e.g. 72.9 becomes 72.
						int intScore = (int) score;
						scoreNum.setText(String.valueOf(intScore));
					}
				});
			}

			@Override
			public void onProgressComplete(final float score,
					final int kuSort, final int kuOrder) {
				// Shows the final score and rank, hides the tester count and re-enables the rows
				// that showLoading disabled.
				arcsView.post(new Runnable() {
					public void run() {
						final int intScore = (int) score;
						testTitle.setText(Html
								.fromHtml("我的酷指数为 <font color='#FEAD26'>"
										+ intScore + "分</font>"));
						String text = "目前排第 <font color='#FEAD26'>"
								+ kuOrder + "</font> 名,已超越了"
								+ " <font color='#FEAD26'>" + kuSort
								+ "%</font> 的用户";
						kuSortView.setText(Html.fromHtml(text));
						kuSortView.setVisibility(View.VISIBLE);
						usedCountView.setVisibility(View.GONE);
						// 检测完成后允许点击各分类
						int length = loadingLayout.getChildCount();
						for (int i = 0; i < length; i++) {
							loadingLayout.getChildAt(i).setEnabled(true);
						}
					}
				});
			}
		});

		SharedPreferences preference = getSharedPreferences("app_info",
				Context.MODE_MULTI_PROCESS);
		// -1 marks "no saved test". Sort and order use the same default but are shown only when a
		// score exists.
		int score = preference.getInt("get_ku_score", -1);
		int kuSort = preference.getInt("get_ku_sort", -1);
		int kuOrder = preference.getInt("get_ku_order", -1);
		if (score != -1) {
			fgView.setText("重新测试");
			int intScore = score;
			testTitle.setText(Html.fromHtml("上次测试得 <font color='#FEAD26'>"
					+ intScore + "分</font>"));
			kuSortView.setText(Html.fromHtml("目前排第 <font color='#FEAD26'>"
					+ kuOrder + "</font> 名，" + "超越了 <font color='#FEAD26'>"
					+ kuSort + "%</font> 的用户"));
			kuSortView.setVisibility(View.VISIBLE);
		}

		// 0 is shown until a count has been stored under this key.
		int usedCount = preference.getInt("get_ku_used_count", 0);
		String text = String.format(usedCountMessage, "<font color='#FEAD26'>"
				+ usedCount + "位</font>");
		usedCountView.setText(Html.fromHtml(text));
		// Local copy shadowing the field, with the same value.
		String mobile = SharedStatic.user == null ? ""
				: SharedStatic.user.getString("account");
		Bundle bundle = new Bundle();
		bundle.putString("userPhone", mobile);
		// The reply is handled by getKuUsedCountlistener.
		sendECPCMD(DefaultConsts.SERVICEACTION_QUERY_KU_ONLINE_COUNT,
				QueryKuOnlineCountAction.class.getName(), bundle);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_title_return_imgview:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Does nothing until CommonNetMgr reports a connection. The passed view is disabled so the
	 * test cannot be restarted while it runs; it is enabled again on failure or on return from
	 * another activity.
	 */
	public void testKzs(final View view) {
		CommonNetMgr mgr = CommonNetMgr.getInstance(this);
		mgr.start(new CommonNetMgr.NetCallback() {
			@Override
			public void onConnected() {
				MobclickAgent.onEvent(KuScoreMainActivity.this,
						"testKzs");
				view.setEnabled(false);
				fgView.setBackgroundResource(R.drawable.play_flow_kzs_score_fg);
				fgView.setText("");
				testTitle.setText("正在检测酷指数：");
				scoreLabel.setVisibility(View.VISIBLE);
				kuSortView.setText("正在检测中……");
				kuSortView.setVisibility(View.VISIBLE);
				usedCountView.setVisibility(View.GONE);
				arcsView.startScore();
				sendAsyncUICMD(DefaultConsts.UPDATEUI_GET_INSTALLED_APPS,
						GetInstalledAppAction.class.getName());
				showLoading();
			}
		});
	}

	// 展开检测layout
	private final void showLoading() {
		// 禁用
		int length = loadingLayout.getChildCount();
		// Resets each row: disabled, icon and arrow hidden and score bar width set to 0, so
		// ScoreAnimation grows it from nothing.
		for (int i = 0; i < length; i++) {
			View itemLayout = loadingLayout.getChildAt(i);
			itemLayout.setEnabled(false);
			// 隐藏控件
			itemLayout.findViewById(R.id.kzs_item_icon).setVisibility(
					View.INVISIBLE);
			itemLayout.findViewById(R.id.kzs_item_arrow).setVisibility(
					View.INVISIBLE);
			// score
			View scoreView = itemLayout.findViewById(R.id.kzs_item_score_view);
			ViewGroup.LayoutParams params = scoreView.getLayoutParams();
			params.width = 0;
			scoreView.setLayoutParams(params);
		}
		// The slide-in runs only when the table is GONE; a repeat test with the table already
		// visible skips it.
		if (loadingLayout.getVisibility() == View.GONE) {
			loadingLayout.setVisibility(View.VISIBLE);
			int height = loadingLayout.getMeasuredHeight();
			// Height is 0 when the table has never been laid out; measure(0, 0) passes unspecified
			// specs to get its natural height.
			if (height == 0) {
				loadingLayout.measure(0, 0);
				height = loadingLayout.getMeasuredHeight();
			}
			Animation animation = new LoadingAnimation(height);
			// Negative bottom padding hides the table first; LoadingAnimation raises it back to 0.
			alterable.setPadding(0, 0, 0, -height);
			alterable.startAnimation(animation);
		}
	}

	/**
	 * The statistics counter goes up before the network check, so taps without a connection are
	 * counted too. The view's tag must be an Integer row index, as set on row click, or the
	 * unboxing below throws.
	 */
	public void gotoCoolIndex(final View view) {
		LenjoyStatistics stat = LenjoyStatistics.getInstance(this);
		stat.setKuUpdateStat(stat.getKuUpdateStat() + 1);
		CommonNetMgr mgr = CommonNetMgr.getInstance(this);
		mgr.start(new CommonNetMgr.NetCallback() {
			@Override
			public void onConnected() {
				Intent intent = new Intent(KuScoreMainActivity.this,
						KuScoreActivity.class);
				intent.putExtra("ku_score_result", kuScoreResult);
				int page = (Integer) view.getTag();
				intent.putExtra("page", page);
				startActivityForResult(intent, 0);
			}
		});

	}

	/**
	 * Slides the category table into view by shrinking the negative bottom padding of alterable.
	 */
	class LoadingAnimation extends Animation {
		private int height;

		public LoadingAnimation(int height) {
			this.height = height;
		}

		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation t) {
			// With height 300: t=0 gives -300, t=0.5 gives -150 and t=1 gives 0.
			int paddingBottom = (int) (height * interpolatedTime - height);
			alterable.setPadding(0, 0, 0, paddingBottom);
		}

		@Override
		public void initialize(int width, int height, int parentWidth,
				int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
			// 500 ms, linear; set in initialize, which runs when the animation starts.
			setDuration(500);
			setInterpolator(new LinearInterpolator());
		}
	}

	private final void showKuScoreResult() {
		try {
			// kuScore and appScore are required, and a missing one throws into the catch before
			// anything is scheduled or saved. kuSort and kuOrder default to 0.
			JSONObject obj = new JSONObject(kuScoreResult);
			final int score = obj.getInt("kuScore");
			final int kuSort = obj.optInt("kuSort");
			final int kuOrder = obj.optInt("kuOrder");
			JSONArray appGroups = obj.getJSONArray("appScore");
			int i;
			// Row i starts at i seconds, e.g. three groups animate at 0, 1 and 2 s and the final
			// score is set at 3 s. A group with no matching table row gets a null row, and its
			// runnable ends in its catch.
			for (i = 0; i < appGroups.length(); i++) {
				JSONObject object = appGroups.getJSONObject(i);
				loadingLayout.postDelayed(new LoadingRunnable(i, object),
						i * 1000);
			}
			// 延迟结果显示
			loadingLayout.postDelayed(new Runnable() {
				public void run() {
					arcsView.setScore(score, kuSort, kuOrder);
				}
			}, i * 1000);
			// Saved at once, before the animations finish, so the next visit shows it as the last
			// score.
			SharedPreferences preference = getSharedPreferences("app_info",
					Context.MODE_MULTI_PROCESS);
			SharedPreferences.Editor editor = preference.edit();
			editor.putInt("get_ku_score", score);
			editor.putInt("get_ku_sort", kuSort);
			editor.putInt("get_ku_order", kuOrder);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Animates one category row: grows its score bar, runs a spinner icon and shows the category
	 * being checked, then sets the level icon and click handler.
	 */
	class LoadingRunnable implements Runnable {
		private int index;
		private JSONObject obj;

		public LoadingRunnable(int index, JSONObject obj) {
			this.index = index;
			this.obj = obj;
		}

		@Override
		public void run() {
			try {
				final ViewGroup itemLayout = (ViewGroup) loadingLayout
						.getChildAt(index);
				final String categoryName = obj.getString("categoryName");
				int categoryScore = obj.optInt("categoryScore");
				int allScore = obj.optInt("allScore");
				final int appCount = obj.optInt("appCount");
				final int level = obj.optInt("level");
				final ImageView iconView = (ImageView) itemLayout
						.findViewById(R.id.kzs_item_icon);
				final View arrow = itemLayout.findViewById(R.id.kzs_item_arrow);
				final View arrow2 = itemLayout
						.findViewById(R.id.kzs_item_arrow2);
				View titleView = itemLayout
						.findViewById(R.id.kzs_item_title_view);
				final View scoreView = itemLayout
						.findViewById(R.id.kzs_item_score_view);
				// The bar's base width is a quarter of the title view's current width;
				// ScoreAnimation scales categoryScore against allScore from that base.
				scoreView.startAnimation(new ScoreAnimation(scoreView, titleView
						.getWidth() / 4, categoryScore, allScore));
				iconView.setVisibility(View.VISIBLE);
				iconView.setImageResource(R.anim.ku_score_loading_progress);
				((AnimationDrawable) iconView.getDrawable()).start();

				kuSortView.setText(Html.fromHtml("正在检测：" + categoryName
						+ " <font color='#FEAD26'>" + appCount + "</font> 个……"));
				kuSortView.setVisibility(View.VISIBLE);

				// 900 ms matches ScoreAnimation's duration. Levels 1 and 2 share an icon and show
				// both arrows, level 3 has its own icon, and other levels keep the stopped spinner
				// frame. The click handler is attached only now, so a row opens its detail only
				// after its own animation.
				loadingLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						Drawable drawable = iconView.getDrawable();
						if (drawable instanceof AnimationDrawable) {
							((AnimationDrawable) drawable).stop();
						}
						switch (level) {
						case 1:
						case 2:
							// 显示超越xx%
							iconView.setImageResource(R.drawable.kzs_over_level2);
							arrow.setVisibility(View.VISIBLE);
							arrow2.setVisibility(View.VISIBLE);
							break;
						case 3:
							iconView.setImageResource(R.drawable.kzs_over_level3);
							break;
						}
						itemLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The row index becomes the "page" extra read in gotoCoolIndex.
								v.setTag(index);
								gotoCoolIndex(v);
							}
						});
					}
				}, 900);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 分数增加的动画效果
	 * 
	 */
	class ScoreAnimation extends Animation {
		/**
		 * Only used to compute toWidth; the bar itself animates from 0.
		 */
		private int fromWidth;
		private int toWidth;
		private View view;

		/**
		 * Target width, e.g. base 50, parent width 450, score 30 of 60: 50 + 400 × 0.5 = 250.
		 */
		public ScoreAnimation(View view, int baseWidth, int score, int total) {
			this.view = view;
			fromWidth = baseWidth;
			View parent = (View) view.getParent();
			int maxWidth = parent.getWidth();
			toWidth = (int) (fromWidth + (maxWidth - fromWidth) * score
					/ (float) total);
		}

		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation t) {
			ViewGroup.LayoutParams params = view.getLayoutParams();
			// Width grows linearly from 0 to toWidth.
			params.width = (int) (toWidth * interpolatedTime);
			view.setLayoutParams(params);
		}

		@Override
		public void initialize(int width, int height, int parentWidth,
				int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
			// 900 ms, the same delay LoadingRunnable waits before swapping the icon.
			setDuration(900);
			setInterpolator(new LinearInterpolator());
		}
	}

}
