/*
 * Settings screen that shows the signed-in user's nickname, sex tag and avatar, and routes each
 * settings row to sharing, update checks, push and traffic toggles, cache clearing, feedback and
 * an about dialog. onCreate builds the views through initView, which loads cached share texts from
 * the "app_info" preferences, asks the service for fresh ones through an ECP command, and, when a
 * user bundle and account exist, posts a profile query whose listener refreshes SharedStatic.user.
 * The user display reads Global.mUser and SharedStatic.user and is redrawn on every onResume.
 * Update checks lead to an update dialog, then a download dialog driven by a DownloadObserver
 * registered with DownloadManager and removed in onDestroy.
 */
package setting.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.android.agnetty.future.http.HttpFuture;
import com.android.zjtelecom.lenjoy.R;
import com.android.zjtelecom.lenjoy.handler.QueryProfileHandler;
import com.android.zjtelecom.lenjoy.pojo.Global;
import com.android.zjtelecom.lenjoy.utils.SpUtil;
import com.umeng.analytics.MobclickAgent;

import common.bean.ScreenUtil;
import common.consts.SharedStatic;
import common.data.preference.LenjoyOnline;
import common.data.preference.LenjoyStatistics;
import common.download.DownloadAttachment;
import common.download.DownloadManager;
import common.download.DownloadObserver;
import common.download.DownloadType;
import common.logic.external.http.ApkUpdateHttpAction;
import common.logic.external.http.QuerySmsContentAction;
import common.system.LenjoyIntentMgr;
import common.system.OnECPEventListener;
import common.ui.activity.BaseActivity;
import common.ui.view.AsyncImageView;
import common.ui.view.CommonDialog;
import common.ui.view.ImageFileCache;
import common.util.CommonNetMgr;
import common.util.CommonUtil;
import common.util.ImageMemoryCache;
import common.util.LenjoyUtil;
import common.util.ShareUtils;
import common.util.Util;
import common.consts.DefaultConsts;

import java.io.File;

import setting.logic.external.ui.action.DeleteMessageAction;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Share text and link; they start from string resources or cached preferences and are replaced
     * when the service answers the share-content query.
     */
    private String smsContent;
    private String smsUrl;

    /**
     * Preference store holding the push-message and traffic switches; the two checkboxes read it
     * on start and write it on change.
     */
    private LenjoyOnline online;

    private CheckBox cExit;
    private CheckBox cTraffic;

    /**
     * Avatar view, wired to the shared file and memory image caches in initView before any URI is
     * set.
     */
    private AsyncImageView headImg;
    private String headImgUrl;
    private Bitmap headBitmap;
 
    /**
     * Receives progress for every download but acts only on attachments typed SYSSETTINGAPP; it is
     * registered in initView and must be removed in onDestroy.
     */
    private DownloadObserver observer;
    private DownloadManager downloadMgr;
    /**
     * Created by showUpdateDialog and showDownloadDialog; progressBar and txtProgress belong to
     * the download dialog's layout and are null until that dialog is built.
     */
    private CommonDialog updateDialog;
    private CommonDialog downloadDialog;
    private ProgressBar progressBar;
    private TextView txtProgress;
    /**
     * accountSP is the "account" store holding the update flag and update time; sp is the
     * "app_info" store, where mode 0 equals MODE_PRIVATE.
     */
    private SharedPreferences accountSP;
    private SharedPreferences sp;

    /**
     * Extra share fields, null until cached or delivered by the service.
     */
    private String shareTitle;
    private String shareLongTitle;
    private String sharePic;

    private TextView update;

    // 分享工具类
    ShareUtils mShareUtils;

    /**
     * Runs when the profile query finishes: if a user is loaded, copies name, sex, age, weibo and
     * bound phone into SharedStatic.user, creating the bundle first when it is null, then redraws
     * the header; exceptions only reach the superclass.
     */
    private final AgnettyFutureListener getProfileListener = new AgnettyFutureListener() {
        @Override
        public void onComplete(AgnettyResult result) {
            super.onComplete(result);
            if (Global.mUser != null) {
                if (SharedStatic.user == null) {
                    SharedStatic.user = new Bundle();
                }
                SharedStatic.user.putString("nickName", Global.mUser.mName);
                // Stores the numeric value of the sex enum, which showData compares against 0 to
                // pick the boy or girl tag.
                SharedStatic.user.putInt("sex", Global.mUser.mSex.getValue());
                SharedStatic.user.putInt("age", Global.mUser.mAge);
                SharedStatic.user.putString("weibo", Global.mUser.mWeibo);
                SharedStatic.user.putString("phone", Global.mUser.mBindPhone);
                showData();
            }
        }

        @Override
        public void onException(AgnettyResult result) {
            super.onException(result);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings_main_view);

        // Opened before initView because editInfo and the share cache both use this store.
        sp = getSharedPreferences("app_info", 0);
        mShareUtils = new ShareUtils();
        online = LenjoyOnline.getInstance(this);
        accountSP = getSharedPreferences("account", Context.MODE_PRIVATE);
        // Must run after online and accountSP are set, since initView reads both to set the
        // checkboxes and the update marker.
        initView();
    }

    // 初始化界面，包括初始化各种View对象和进行缓存请求数据
    private void initView() {

        // 顶部返回按钮
        View back = findViewById(R.id.common_title_return_imgview);
        back.setOnClickListener(this);

        // 更新信息
        update = (TextView) findViewById(R.id.update);

        // The update marker is shown only when this flag was stored as true; it defaults to
        // hidden.
        if (accountSP.getBoolean("update_3.5.0", false)) {
            update.setVisibility(View.VISIBLE);
        }

        // 设置Title
        TextView title = (TextView) findViewById(R.id.common_title_name_tv);
        title.setText(getString(R.string.settings_person_info));

        // 设置头像
        findViewById(R.id.setting_photo_root).setOnClickListener(this);
        findViewById(R.id.setting_photo).setOnClickListener(this);

        findViewById(R.id.settings_share).setOnClickListener(this);
        findViewById(R.id.settings_update).setOnClickListener(this);
        findViewById(R.id.settings_exit).setOnClickListener(this);
        findViewById(R.id.settings_traffic).setOnClickListener(this);
        findViewById(R.id.settings_clear).setOnClickListener(this);
        findViewById(R.id.settings_opinion).setOnClickListener(this);
        findViewById(R.id.settings_about).setOnClickListener(this);

        cExit = (CheckBox) findViewById(R.id.setting_exit_checkbox);
        // Checkbox states are set before the listeners are attached, so loading saved values does
        // not count as a toggle in the statistics.
        cExit.setChecked(online.getIsRecvMsg());
        cExit.setOnCheckedChangeListener(checkedChangelistener);

        cTraffic = (CheckBox) findViewById(R.id.setting_traffic_checkbox);
        cTraffic.setChecked(online.getIsRecvTraffic());
        cTraffic.setOnCheckedChangeListener(trafficChangelistener);

        // 头像以及缓存读取路径
        headImg = (AsyncImageView) findViewById(R.id.setting_photo);
        headImg.setFileCache(ImageFileCache.getInstance());
        headImg.setMemoryCache(ImageMemoryCache.getInstance());

        downloadMgr = DownloadManager.getInstance(this);

        // 客户端升级下载监听
        observer = new DownloadObserver() {

            @Override
            public void onSuccess(DownloadAttachment attach) {

                // Success closes the download dialog; other download types are ignored.
                if (attach.type == DownloadType.SYSSETTINGAPP) {
                    downloadDialog.cancel();
                }
            }

            @Override
            public void onFailed(DownloadAttachment attach) {

                // Failures of other download types are ignored; for this screen's download the
                // dialog is dismissed when present and a failure toast is shown.
                if (attach.type != DownloadType.SYSSETTINGAPP) {
                    return;
                }
                if (downloadDialog != null) {
                    downloadDialog.dismiss();
                }
                Toast.makeText(SettingActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDownloading(DownloadAttachment attach) {

                if (attach.type == DownloadType.SYSSETTINGAPP) {

                    // Progress is written to both the bar and the label; for progress 42 the label
                    // is the formatted common_progress string with "42" followed by "%".
                    progressBar.setProgress(attach.progress);
                    txtProgress.setText(String.format(getString(R.string.common_progress),
                            String.valueOf(attach.progress)) + "%");
                }
            }

            @Override
            public void onDownload(DownloadAttachment attach) {

                if (attach.type != DownloadType.SYSSETTINGAPP) {
                    return;
                }
            }

            @Override
            public void onDownloadEnd(DownloadAttachment attach) {

                if (attach.type != DownloadType.SYSSETTINGAPP) {
                    return;
                }

                // 远程下载http升级地址映射
                if (DownloadManager.downloadMap.containsKey(attach.url)) {
                    return;
                }
            }
        };

        downloadMgr.setDownloadObserver(observer);

        // 服务器获取分享数据
        smsContent = getString(R.string.settings_sms_share);
        // Cached values from the last service answer override the defaults; the SMS text falls
        // back to the resource string, the others to null.
        SharedPreferences appInfoSP = getSharedPreferences("app_info", Context.MODE_PRIVATE);
        smsContent = appInfoSP.getString("sms_content", smsContent);
        smsUrl = appInfoSP.getString("sms_url", null);
        shareTitle = appInfoSP.getString("share_title", null);
        shareLongTitle = appInfoSP.getString("share_long_title", null);
        sharePic = appInfoSP.getString("sharePic", null);

        // When the service answers the share query, the in-memory fields are replaced and the same
        // five values are written back to "app_info", so the next onCreate starts from them.
        registerECPEvent(DefaultConsts.UPDATEUI_QUERY_SMS_CONTENT, new OnECPEventListener() {

            @Override
            public void onEvent(int cmd, Bundle bundle) throws RemoteException {

                smsContent = bundle.getString("sms_content");
                smsUrl = bundle.getString("sms_url");
                shareTitle = bundle.getString("title");
                shareLongTitle = bundle.getString("longTitle");
                sharePic = bundle.getString("sharePic");

                SharedPreferences.Editor editor = getSharedPreferences("app_info", Context.MODE_PRIVATE).edit();
                editor.putString("sms_content", smsContent);
                editor.putString("sms_url", smsUrl);
                editor.putString("share_title", shareTitle);
                editor.putString("share_long_title", shareLongTitle);
                editor.putString("sharePic", sharePic);
                editor.commit();
            }
        });

        // Sent after the listener above is registered so the answer cannot arrive before something
        // is listening.
        sendECPCMD(DefaultConsts.SERVICEACTION_QUERY_SMS_CONTENT, QuerySmsContentAction.class.getName());

        // The profile query runs only when a user bundle already exists and the account string is
        // non-empty; its result is handled by getProfileListener.
        if (SharedStatic.user != null) {
            String phone = Global.mAccount;
            if (Util.isNotEmpty(phone)) {
                new HttpFuture.Builder(SettingActivity.this, "POST").setData(phone)
                        .setHandler(QueryProfileHandler.class).setUrl("http://203.0.113.10:8080/wanku/client_api.htm")
                        .setListener(getProfileListener).create().execute();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redrawn on every resume so edits made in the profile editor show on return.
        showData();
    }

    /**
     * Fills the nickname row and avatar: for a loaded user, nickname first, then phone, then a
     * placeholder; with no user, shows the login label and default avatar.
     */
    private void showData() {
        TextView nameTxt = (TextView) findViewById(R.id.setting_nickname);
        if (Global.mUser != null) {

            headImgUrl = Global.mUser.mHeadUrl;
            String mAccount = Global.mUser.mAccount;

            // 设置昵称
            String nickName = SharedStatic.user.getString("nickName");
            if (!TextUtils.isEmpty(nickName)) {
                nameTxt.setTextColor(Color.BLACK);
                nameTxt.setText(nickName);
            } else {
                if (!TextUtils.isEmpty(Global.mPhone)) {
                    nameTxt.setTextColor(Color.BLACK);
                    nameTxt.setText(Global.mPhone);
                } else {
                    nameTxt.setTextColor(getResources()
                            .getColor(R.color.setting_nickname_text_color));
                    nameTxt.setText("昵称:未填写");
                }
            }

            // 设置性别图标
            int sex = SharedStatic.user.getInt("sex");
            if (sex == 0) {
                nameTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.settings_boy_tag, 0);
            } else {
                nameTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.settings_girl_tag, 0);
            }
            // The default image is set first so the avatar is never empty while the URL loads or
            // when no URL exists.
            headImg.setImageResource(R.drawable.settings_default_head_icon);
            if (!TextUtils.isEmpty(headImgUrl)) {
                headImg.setImageURI(Uri.parse(headImgUrl));
            }
        } else {
            nameTxt.setText("登陆");
            headImg.setImageResource(R.drawable.settings_default_head_icon);
        }
    }

    // 未登录时进入登录界面，否则进入个人资料编辑界面
    private void editInfo() {
        // With no loaded user, all stored sign-in state is cleared before opening login, so the
        // login screen starts fresh.
        if (Global.mUser == null) {
            SpUtil.setAccount(this, null);
            Global.mAccount = null;
            Global.mPhone = null;
            SharedStatic.user = null;

            sp.edit().putString("last_signin_date", null).commit();
            Intent loginIntent = LenjoyIntentMgr.getLoginIntent(this);
            // CLEAR_TOP makes an existing login activity in the task come to the front and removes
            // activities above it.
            loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(loginIntent);
        } else {
            Intent intent = new Intent(this, SettingEditActivity.class);
            startActivity(intent);
        }
    }

    // 信息分享
    private void shareInfo() {
        // Both values are null when no user bundle exists; they are passed to ShareUtils along
        // with the cached share texts.
        final String phone = SharedStatic.user == null ? null : SharedStatic.user.getString("account");
        final String nikeName = SharedStatic.user == null ? null : SharedStatic.user.getString("nickName");
        mShareUtils.shareInfo( SettingActivity.this, smsContent, smsUrl, shareTitle, sharePic, phone, nikeName);

        LenjoyStatistics stat = LenjoyStatistics.getInstance(this);
        // Each share tap increments the stored share counter by one, whether or not the share
        // completes.
        stat.setSmsShareStat(stat.getSmsShareStat() + 1);
    }

    // 检查更新
    private void updateApp() {
        MobclickAgent.onEvent(this, "setUpdateApp");
        CommonNetMgr mgr = CommonNetMgr.getInstance(this);
        // The update check starts only after the network manager reports a connection; with no
        // connection nothing is sent.
        mgr.start(new CommonNetMgr.NetCallback() {

            @Override
            public void onConnected() {
                // The reply listener is registered before the command is sent, on each check.
                registerECPEvent(DefaultConsts.SERVICEACTION_APK_UPDATE, new OnECPEventListener() {

                    @Override
                    public void onEvent(int cmd, Bundle bundle) throws RemoteException {

                        // Only retcode 100 leads to reading "isupdate"; any other code shows the
                        // recheck toast, and isupdate false shows the already-newest toast.
                        if (100 == bundle.getInt("retcode")) {
                            boolean bUpdate = bundle.getBoolean("isupdate");
                            if (bUpdate == true) {
                                String version = bundle.getString("ver");
                                String apkUrl = bundle.getString("apkUrl");
                                String updateContext = bundle.getString("updateContent");
                                boolean bIncremental = bundle.getBoolean("isIncremental");
                                showUpdateDialog(version, apkUrl, updateContext, bIncremental);
                            } else {
                                CommonUtil.showToast(SettingActivity.this,
                                        R.string.settings_pop_update_newest_text);
                            }
                        } else {
                            CommonUtil.showToast(SettingActivity.this,
                                    R.string.settings_pop_update_recheck_text);
                        }
                    }
                });

                Bundle bundle = new Bundle();
                // An empty account is sent when no user bundle exists.
                bundle.putString("userAccount", SharedStatic.user == null ? "" : SharedStatic.user
                        .getString("account"));
                sendECPCMD(DefaultConsts.SERVICEACTION_APK_UPDATE, ApkUpdateHttpAction.class.getName(), bundle);
            }
        });
    }

    // 屏蔽APP推送消息
    private void notityMsg() {
        // Toggling the checkbox fires checkedChangelistener, which saves the new state and counts
        // it.
        cExit.setChecked(!cExit.isChecked());
    }

    // 清除缓存
    private void clearCache() {
        // Data is cleared only after the positive button; cancel just closes the dialog.
        CommonDialog dialog = (CommonDialog) CommonDialog.newBuilder(this).setTitle(R.string.settings_clear)
                .setMessage(R.string.settings_pop_clear_text)
                .setNegativeButton(R.string.common_button_cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(R.string.common_button_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clearData();

                        dialog.dismiss();
                    }
                }).create();

        dialog.show();
    }

    // 意见反馈
    private void feedbackInfo() {

        CommonNetMgr mgr = CommonNetMgr.getInstance(this);
        // Feedback opens only after the network manager reports a connection.
        mgr.start(new CommonNetMgr.NetCallback() {

            @Override
            public void onConnected() {
                Intent intent = new Intent(SettingActivity.this, FeedbackActivity.class);
                startActivity(intent);
            }
        });
    }

    // 关于玩库
    private void aboutInfo() {
        View v = LinearLayout.inflate(this, R.layout.setting_dialog_about, null);
        TextView version = (TextView) v.findViewById(R.id.tv_version);
        version.setText(getString(R.string.settings_version, "3.5.0"));
        TextView inner_version = (TextView) v.findViewById(R.id.setting_dialog_inner_version);
        // Long press on the inner version label shows a toast; returning false lets the view's
        // other long-click handling run.
        inner_version.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                Toast.makeText(SettingActivity.this, "欢迎使用玩库3.5.0", Toast.LENGTH_SHORT).show();
                return false;
            }
        });
        CommonDialog dialog = (CommonDialog) CommonDialog.newBuilder(this).setTitle(R.string.settings_about)
                .setContentView(v)
                .setPositiveButton(R.string.common_button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }

    // 清空数据
    private void clearData() {
        // 清除webview本地缓存
        deleteDatabase("webview.db");
        deleteDatabase("webviewCache.db");

        new DeleteMessageAction(this).start(null);

    }

    // 显示升级通知
    private void showUpdateDialog(final String versionInfo, final String url, String updateContext,
            final boolean bIncremental) {
        // Update notes are HTML from the server and rendered with Html.fromHtml; padding is 8 by
        // 16 density-scaled units, about 16 by 32 pixels at scale 2.
        TextView txtMessage = new TextView(application);
        txtMessage.setText(Html.fromHtml(updateContext));
        txtMessage.setTextColor(0xFF000000);
        txtMessage.setPadding((int) (8 * ScreenUtil.scaleDensity),
                (int) (16 * ScreenUtil.scaleDensity), (int) (8 * ScreenUtil.scaleDensity),
                (int) (16 * ScreenUtil.scaleDensity));

        updateDialog = (CommonDialog) CommonDialog.newBuilder(this)
                .setTitle(R.string.common_apkupdate_dialog_title)
                .setContentView(txtMessage)
                .setNegativeButton(R.string.common_update_proposal,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SharedPreferences.Editor edit = accountSP.edit();
                                // Declining the update writes 0 to the update time key, the same
                                // as cancelling the dialog below.
                                edit.putInt("update_time3.5.0", 0);
                                edit.commit();
                                dialog.cancel();
                            }
                        })
                .setPositiveButton(R.string.common_update_update,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                MobclickAgent.onEvent(SettingActivity.this, "updateOkClick");
                                // If the full APK for this version is already on disk it is
                                // installed at once; for version 4.0 the checked file is
                                // wanku_4.0.apk.
                                String path = CommonUtil.getWritePath("wanku_" + versionInfo + ".apk");
                                File file = new File(path);
                                if (file.exists()) {
                                    LenjoyUtil.installApk(SettingActivity.this, path);
                                } else {
                                    // The download dialog is built before the download starts so
                                    // progressBar and txtProgress exist when the observer's first
                                    // progress call arrives.
                                    showDownloadDialog(url);

                                    if (bIncremental) {
                                        // For an incremental update the download target becomes
                                        // the patch file, for example wanku_z_4.0.patch, while the
                                        // existence check above still uses the APK name.
                                        path = CommonUtil.getWritePath("wanku_z_" + versionInfo + ".patch");
                                    }

                                    DownloadAttachment attach = new DownloadAttachment();
                                    attach.fatherIndex = -1;
                                    attach.childIndex = -1;
                                    attach.url = url;
                                    // SYSSETTINGAPP is the type the observer filters on, so only
                                    // this download drives this screen's dialogs.
                                    attach.type = DownloadType.SYSSETTINGAPP;
                                    attach.path = path;
                                    attach.appName = "wanku_3.5.0";
                                    downloadMgr.download(attach);
                                }
                            }
                        }).create(3);

        // Cancelling by back or outside touch writes the same update time as declining.
        updateDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                SharedPreferences.Editor edit = accountSP.edit();
                edit.putInt("update_time3.5.0", 0);
                edit.commit();
            }
        });

        updateDialog.show();
    }

    // 展示下载数据
    private void showDownloadDialog(final String url) {
        View layout = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.common_download_dialog, null);
        progressBar = (ProgressBar) layout.findViewById(R.id.common_download_progress);
        txtProgress = (TextView) layout.findViewById(R.id.common_progress);
        txtProgress.setText(String.format(getString(R.string.common_progress), String.valueOf(0))
                + "%");

        downloadDialog = (CommonDialog) CommonDialog.newBuilder(this).setTitle("正在下载最新版本")
                .setContentView(layout).create();

        // Cancelling the dialog cancels the download, matched by URL and type through a new
        // attachment.
        downloadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                DownloadAttachment attach = new DownloadAttachment();
                attach.url = url;
                attach.type = DownloadType.SYSSETTINGAPP;
                downloadMgr.cancel(attach);
            }
        });

        downloadDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_title_return_imgview:
                finish();
                break;
            case R.id.setting_photo_root:
            case R.id.setting_photo:
                editInfo();
                break;
            case R.id.settings_share:
                shareInfo();
                break;
            case R.id.settings_update:
                updateApp();
                break;
            case R.id.settings_exit:
                notityMsg();
                break;
            case R.id.settings_traffic: {
                // performClick toggles the checkbox, which triggers trafficChangelistener as if
                // the box itself were tapped.
                cTraffic.performClick();
                break;
            }
            case R.id.settings_clear:
                clearCache();
                break;
            case R.id.settings_opinion:
                feedbackInfo();
                break;
            case R.id.settings_about:
                aboutInfo();
                break;
            default:
                break;
        }
    }

    /**
     * Saves the push-message switch and adds one to the matching on or off counter on every
     * change.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangelistener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            LenjoyStatistics stat = LenjoyStatistics.getInstance(SettingActivity.this);
            if (isChecked) {
                online.setIsRecvMsg(true);
                stat.setOTTOnStat(stat.getOTTOnStat() + 1);
            } else {
                online.setIsRecvMsg(false);
                stat.setOTTOffStat(stat.getOTTOffStat() + 1);
            }
        }
    };

    /**
     * Saves the traffic switch, counts the change, and starts or stops both the traffic
     * notification and traffic statistics to match.
     */
    private CompoundButton.OnCheckedChangeListener trafficChangelistener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            LenjoyStatistics stat = LenjoyStatistics.getInstance(SettingActivity.this);
            if (isChecked) {
                online.setIsRecvTraffic(true);
                stat.setTrafficOnStat(stat.getTrafficOnStat() + 1);
                LenjoyUtil.showTrafficNotification(SettingActivity.this);
                LenjoyUtil.startTrifficStat(SettingActivity.this);
            } else {
                online.setIsRecvTraffic(false);
                stat.setTrafficOffStat(stat.getTrafficOffStat() + 1);
                LenjoyUtil.cancelTrafficNotification(SettingActivity.this);
                LenjoyUtil.stopTrafficStat(SettingActivity.this);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the observer stops download callbacks from reaching views of a destroyed
        // activity.
        downloadMgr.removeDownloadObserver(observer);
        if (headBitmap != null) headBitmap.recycle();
    }

    // 将结果转交给分享工具类
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from share targets are passed on so ShareUtils can finish the share it started.
        mShareUtils.onActivityResult(requestCode, resultCode, data);
    }
}
