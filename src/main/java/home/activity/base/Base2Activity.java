/*
 * Provides a base screen that wraps subclass content in a shared title bar with back, share,
 * function and refresh buttons, a progress bar and a title. onCreate installs the shared frame and
 * looks up its views. The overridden setContentView then places subclass content inside the
 * frame's root container, so subclasses must call super.onCreate before setting their content.
 * Button clicks are forwarded to optional listeners registered through the setters, while the
 * enable methods only switch each part between VISIBLE and GONE. Back presses can optionally
 * require a double press to leave, tracked by two flags and a delayed reset.
 */
package home.activity.base;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.agnetty.utils.StringUtil;
import com.android.zjtelecom.lenjoy.R;
import com.umeng.analytics.MobclickAgent;

import common.ui.activity.BaseActivity;
import common.util.ImageLoaders;

import home.view.NetAvaiableDialog;

public class Base2Activity extends BaseActivity {

    private RelativeLayout mRLshare;

    private RelativeLayout mRLFunction;

    protected ImageView mImageBtn;

    private RelativeLayout mRlBack;

    private RelativeLayout mRlRefresh;

    /**
     * Container for subclass content; both setContentView overrides add views here instead of
     * replacing the shared frame.
     */
    private FrameLayout mFlRoot;

    protected TextView mTxtTitle;

    private ProgressBar mPbProgress;

    /**
     * Optional; while it is null the back button simply finishes the activity.
     */
    private OnBackListener mBackListener;

    private OnFunctionListener mFunctionListener;

    private OnRefreshListener mRefreshListener;

    private OnShareListener mShareListener;

    private NetAvaiableDialog mNetAvaiableDialog;

    /**
     * When true, onBackPressed asks for a second press instead of the default back behaviour; set
     * through enableTipExit.
     */
    private boolean mTipExit;

    /**
     * Set by the first back press in tip-exit mode and cleared again after 2000 ms; a second press
     * finishes the activity only while it is true.
     */
    private boolean mExit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the superclass version directly because this class's own override adds to mFlRoot,
        // which is still null at this point.
        super.setContentView(R.layout.base_activity);
        ImageLoaders.getInstance().init(this);
        mRlBack = (RelativeLayout) findViewById(R.id.base_id_back);
        mRlBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mBackListener != null) {
                    mBackListener.onBack();
                } else {
                    finish();
                }
            }
        });
        mRLshare = (RelativeLayout) findViewById(R.id.base_id_share);
        mRLshare.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mShareListener != null) {
                    mShareListener.onShare();
                }
            }
        });
        mRLFunction = (RelativeLayout) findViewById(R.id.base_id_function);
        mRLFunction.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mFunctionListener != null) {
                    mFunctionListener.onFunction();
                }
            }
        });
        mImageBtn = (ImageView) findViewById(R.id.base_id_image_function);
        mPbProgress = (ProgressBar) findViewById(R.id.base_id_progress);
        mTxtTitle = (TextView) findViewById(R.id.base_id_title);
        mRlRefresh = (RelativeLayout) findViewById(R.id.base_id_refresh);
        mRlRefresh.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mRefreshListener != null) {
                    mRefreshListener.onRefresh();
                }
            }
        });
        mFlRoot = (FrameLayout) findViewById(R.id.base_id_root);
        // Created once and reused; showNetAvaiableDialog shows it only when it is not already
        // showing.
        mNetAvaiableDialog = new NetAvaiableDialog(this, R.style.Common_Dialog);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // refreshMessage runs on every resume and whenever progress is enabled, so a subclass can
        // override it to update its display at those points.
        refreshMessage();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onBackPressed() {
        if (mTipExit) {
            // A second back press within two seconds finishes the activity
            if (mExit) {
                // Finishes directly rather than calling super.onBackPressed, so the second press
                // closes only this activity.
                finish();
            } else {
                mExit = true;
                // A Handler created without arguments binds to the calling thread's looper, here
                // the main thread, so the reset runs on the UI thread and needs no locking.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mExit = false;
                    }
                }, 2000);
            }
        } else {
            // Outside tip-exit mode the normal back handling applies.
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setContentView(int layoutResId) {
        LayoutInflater li = LayoutInflater.from(this);
        View view = li.inflate(layoutResId, null);
        mFlRoot.addView(view);
    }

    @Override
    public void setContentView(View view) {
        // Like the resource version, the view is appended to mFlRoot; calling either version
        // before super.onCreate fails because mFlRoot is not yet assigned.
        mFlRoot.addView(view);
    }

    public void enableBack(boolean enabled) {
        if (enabled) {
            mRlBack.setVisibility(View.VISIBLE);
        } else {
            mRlBack.setVisibility(View.GONE);
        }
    }

    public void enableShare(boolean enabled) {
        if (enabled) {
            mRLshare.setVisibility(View.VISIBLE);
        } else {
            mRLshare.setVisibility(View.GONE);
        }
    }

    public void enableFunction(boolean enabled) {
        if (enabled) {
            mRLFunction.setVisibility(View.VISIBLE);
        } else {
            mRLFunction.setVisibility(View.GONE);
        }
    }

    public void enableMessage(boolean enabled) {

    }

    public void enableProgress(boolean enabled) {
        if (enabled) {
            mPbProgress.setVisibility(View.VISIBLE);
            refreshMessage();
        } else {
            mPbProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the state back from visibility, so it reports true after enableProgress(true), false
     * after enableProgress(false), and otherwise whatever the layout set.
     */
    public boolean isProgress() {
        return mPbProgress.getVisibility() == View.VISIBLE;
    }

    public void refreshMessage() {

    }

    public void setTopTitle(int nResId) {
        mTxtTitle.setText(nResId);
    }

    public void setTopTitle(String strTitle) {
        mTxtTitle.setText(StringUtil.nullToEmpty(strTitle));
    }

    public void enableRefresh(boolean enabled) {
        if (enabled) {
            mRlRefresh.setVisibility(View.VISIBLE);
        } else {
            mRlRefresh.setVisibility(View.GONE);
        }
    }

    public void setOnBackListener(OnBackListener listener) {
        mBackListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnShareListener(OnShareListener listener) {
        mShareListener = listener;
    }

    public void setOnFunctionListener(OnFunctionListener listener) {
        this.mFunctionListener = listener;
    }

    public void enableTipExit(boolean enabled) {
        mTipExit = enabled;
    }

    /**
     * Checking isShowing keeps repeated calls from showing the same dialog instance again while it
     * is already visible.
     */
    public void showNetAvaiableDialog() {
        if (!mNetAvaiableDialog.isShowing()) {
            mNetAvaiableDialog.show();
        }
    }

    /**
     * Callbacks for the title-bar buttons. Each kind holds at most one listener, and setting a new
     * one replaces the previous.
     */
    public interface OnBackListener {
        public void onBack();
    }

    public interface OnRefreshListener {
        public void onRefresh();
    }

    public interface OnShareListener {
        public void onShare();
    }

    public interface OnFunctionListener {
        public void onFunction();
    }

}
