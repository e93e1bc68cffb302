/*
 * Application subclass that sets up multi-card support and a crash handler in every process, and
 * only in the process named after the package also starts and binds a background service and
 * registers SMS and WAP push receivers. When the binding delivers a RemoteService proxy, it
 * registers a fixed set of event listeners and then runs callbacks that were queued before the
 * connection. The listeners react to service events by sending further commands through
 * sendECPCMD, so one event can chain into others: a phone update triggers an hcode query, whose
 * result triggers a tariff query. The public methods post download statistics after a download
 * finishes and replay data stored in the "tutoring" preferences, and they send their commands
 * through remoteService, which exists only while the service is bound.
 */
package common.system;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import cn.albatross.anchovy.whale.Whale;

import com.android.agnetty.utils.DeviceUtil;
import com.android.agnetty.utils.LogUtil;
import com.android.zjtelecom.lenjoy.R;
import com.android.zjtelecom.lenjoy.pojo.Global;
import com.baidu.frontia.FrontiaApplication;

import common.consts.SharedStatic;
import common.data.dao.BaseAppDetialDao;
import common.data.dao.BasePreferenceDao;
import common.data.preference.LenjoyOnline;
import common.download.DownloadAttachment;
import common.download.DownloadType;
import common.logic.external.http.GetCallFlowHttpAction;
import common.logic.external.http.GetUserScoreAction;
import common.logic.external.http.PostDownloadInfoAction;
import common.logic.external.http.PostTeachPlowHttpAction;
import common.logic.external.http.QueryHCodeAction;
import common.logic.external.http.QueryTariffHttpAction;
import common.logic.external.http.WifiActivationAction;
import common.util.CommonUtil;
import common.util.ECPSharedPreferencesUtil;
import common.util.LenjoyCrashHandler;
import common.util.LenjoyLog;
import common.util.LenjoyUtil;
import common.util.MultiCard;
import common.util.NetworkUtil;
import common.util.ProcessUtil;
import common.util.Util;
import common.consts.DefaultConsts;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 项目应用主类，进行基本的初始化工作
 * 
 */
public class LenjoyApplication extends FrontiaApplication {

    private final static String TAG = "common.system.LenjoyApplication";
    /**
     * Holds the result of bindService, so unBindService calls unbindService only when a binding
     * was accepted; it is reset to false after unbinding.
     */
    boolean isBind = false;
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected, so it is null before the
     * first connection and after a disconnect.
     */
    private RemoteService remoteService;

    /**
     * Callbacks added while remoteService is null wait here until onServiceConnected runs them and
     * empties the list.
     */
    private ArrayList<IServiceCallback> callbackArray = new ArrayList<IServiceCallback>();

    @Override
    public void onCreate() {
        super.onCreate();

        // Application.onCreate runs once in each process of the app, so these two setups apply to
        // all of them.
        MultiCard.init(getApplicationContext());
        LenjoyCrashHandler crashHandler = LenjoyCrashHandler.getInstance();
        crashHandler.init(getApplicationContext());

        // Other processes stop after the card and crash setup; audio setup, service start, binding
        // and receivers belong only to the process with the package name.
        String processName = ProcessUtil.getProcessName(this);

        if ("com.android.zjtelecom.lenjoy".equals(processName)) {
            initAudioFormatAndEncoder();
            Whale.start(this);
            Global.mServiceFlag = true;
            bindService();
            registerReceiver();
        }

    }

    public void bindService() {
        Intent service = new Intent("com.android.zjtelecom.lenjoy.LenjoyService");
        // Setting the package makes the action-based intent explicit to this app, which Android
        // requires for starting or binding services from version 5.0 on.
        service.setPackage(getPackageName());
        // Starting the service before binding keeps it running after an unbind until stopService
        // is called, which unBindService does.
        startService(service);
        isBind = bindService(service, conn, Context.BIND_AUTO_CREATE);
    }

    public void unBindService() {
        if (conn != null) {
            if (isBind) {
                unbindService(conn);
                isBind = false;
            }
            Intent service = new Intent("com.android.zjtelecom.lenjoy.LenjoyService");
            service.setPackage(getPackageName());
            stopService(service);
        }
    }

    public RemoteService getService() {
        return remoteService;
    }

    /**
     * Before the connection the callback is queued and called later from onServiceConnected;
     * afterwards it is called at once. Adding the same callback twice before the connection makes
     * it run twice.
     */
    public void addServiceCallback(IServiceCallback back) {
        if (remoteService == null) {
            this.callbackArray.add(back);
        } else {
            back.delayRegisterECPEvent(remoteService);
        }
    }

    private final ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            remoteService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // asInterface turns the binder into a RemoteService proxy, or into the local object
            // when the service runs in this process.
            remoteService = RemoteService.Stub.asInterface(service);
            // The common listeners are registered before the queued callbacks run, so they are
            // already in place when the callbacks send commands.
            registerCommonECPEvent();
            for (IServiceCallback back : callbackArray) {
                back.delayRegisterECPEvent(remoteService);
            }
            // Clearing the list means each queued callback runs only once; callbacks added after
            // this point go straight to the live service.
            callbackArray.clear();
        }
    };

    /**
     * 以下为通用的ECPListener
     */
    public void registerCommonECPEvent() {
        // If the service is not connected, registration is skipped; it happens again only from
        // onServiceConnected.
        if (remoteService != null) {
            try {
                remoteService.registerECPEvent(DefaultConsts.UPDATEUI_PHONE, updatePhoneListener);
                remoteService.registerECPEvent(DefaultConsts.UPDATEUI_ADD_USER_SCORE, addUserScoreListener);
                remoteService.registerECPEvent(DefaultConsts.SERVICEACTION_POST_PROFILE, updateUserInfoListener);
                remoteService.registerECPEvent(DefaultConsts.UPDATEUI_QUERY_HCODE, queryHCodeListener);
                remoteService.registerECPEvent(DefaultConsts.UPDATEUI_POST_STATISTICS, postStatisticsListener);
            } catch (RemoteException e) {
                LenjoyLog.e(TAG, "registerCommonECPEvent RemoteException" + e.getMessage());
            }
        }
    }

    public void unregisterCommonECPEvent() {
        if (remoteService != null) {
            try {
                remoteService.unregisterECPEvent(updatePhoneListener);
                remoteService.unregisterECPEvent(addUserScoreListener);
                remoteService.unregisterECPEvent(updateUserInfoListener);
                remoteService.unregisterECPEvent(queryHCodeListener);
                remoteService.unregisterECPEvent(postStatisticsListener);
            } catch (RemoteException e) {
                LenjoyLog.e(TAG, "unregisterCommonECPEvent RemoteException" + e.getMessage());
            }
        }
    }

    /**
     * On a phone update event, reads the stored hcode for the current account. A value of -1 means
     * none is stored, so an hcode query is sent, and its result comes back to queryHCodeListener.
     * The score request is sent in every case.
     */
    private final OnECPEventListener updatePhoneListener = new OnECPEventListener() {
        @Override
        public void onEvent(int cmd, Bundle bundle) throws RemoteException {
            String mobile = Global.mAccount;
            BasePreferenceDao prefDao = new BasePreferenceDao(getApplicationContext(), mobile);
            if (prefDao.getHCode() == -1) {
                remoteService.sendECPCMD(DefaultConsts.SERVICEACTION_QUERY_HCODE, QueryHCodeAction.class.getName(), null);
            }
            Bundle mScore = new Bundle();
            mScore.putString("account", mobile);
            remoteService.sendECPCMD(DefaultConsts.SERVICEACTION_GET_USER_SCORE, GetUserScoreAction.class.getName(), mScore);
        }
    };

    private final OnECPEventListener queryHCodeListener = new OnECPEventListener() {
        @Override
        public void onEvent(int cmd, Bundle bundle) throws RemoteException {
            // A missing key gives 0, which counts as a valid code and starts the tariff query;
            // only an explicit -1 stops it.
            int hcode = bundle.getInt("hcode", 0);
            if (hcode != -1) {
                Bundle bundle1 = new Bundle();
                bundle1.putInt("type", 1);
                remoteService.sendECPCMD(DefaultConsts.SERVICEACTION_QUERY_TARIFF, QueryTariffHttpAction.class.getName(), bundle1);
            }
        }
    };

    /**
     * After statistics are posted, the service is unbound and stopped if the user has turned off
     * message reception or is not logged in.
     */
    private final OnECPEventListener postStatisticsListener = new OnECPEventListener() {
        @Override
        public void onEvent(int cmd, Bundle bundle) throws RemoteException {
            LenjoyOnline online = LenjoyOnline.getInstance(getApplicationContext());
            if (!online.getIsRecvMsg() || !SharedStatic.isLogin) {
                // 退出 解绑
                unBindService();
            }
        }
    };

    private final OnECPEventListener addUserScoreListener = new OnECPEventListener() {
        @Override
        public void onEvent(int cmd, Bundle bundle) throws RemoteException {
            // 100 表示添加成功
            if (bundle.getInt("retcode") == 100) {
                // add_code 100 means the bundle's add_score is stored as the account's score.
                // Codes 100 and 103 both go on to record the points gained for an app.
                int code = bundle.getInt("add_code");
                if (code == 100) {
                    // With no logged-in user, the preferences are opened under an empty account
                    // key.
                    String s = SharedStatic.user == null ? "" : SharedStatic.user.getString("account");
                    BasePreferenceDao prefDao = new BasePreferenceDao(getApplicationContext(), s);
                    prefDao.setUserScore(bundle.getInt("add_score"));
                }
                if (code == 100 || code == 103) {
                    int addScore = bundle.getInt("add_add_score");
                    int type = bundle.getInt("add_type");
                    String appId = bundle.getString("app_id");
                    // Example: add_code 103, add_type 1, add_add_score 5, app_id "x" leaves the
                    // stored score unchanged and records 5 on app "x". An add_type other than 1 or
                    // a zero score records nothing.
                    if (type == 1 && addScore > 0 && Util.isNotEmpty(appId)) {
                        BaseAppDetialDao dao = new BaseAppDetialDao(getApplicationContext());
                        dao.updateAddScore(appId, addScore);
                    }
                }
            }
        }
    };

    private OnECPEventListener updateUserInfoListener = new OnECPEventListener() {
        @Override
        public void onEvent(int cmd, Bundle bundle) throws RemoteException {
            // On success, the nickname, sex and age from the event are copied into
            // SharedStatic.user before the toast is shown.
            if (bundle.getBoolean("success")) {
                SharedStatic.user.putString("nickName", bundle.getString("nickname"));
                SharedStatic.user.putInt("sex", bundle.getInt("sex"));
                SharedStatic.user.putInt("age", bundle.getInt("age"));
                CommonUtil.showToast(getApplicationContext(), R.string.common_post_success);
            } else {
                CommonUtil.showToast(getApplicationContext(), R.string.common_post_failure);
            }
        }
    };

    /**
     * Asks the service to connect only while it is bound and the user is not logged in; a
     * RemoteException is ignored.
     */
    public void connect() {
        if (remoteService != null) {
            if (!SharedStatic.isLogin) {
                try {
                    remoteService.connect();
                } catch (RemoteException e) {
                }
            }
        }
    }

    /**
     * 获取音频参数和编码
     */
    private void initAudioFormatAndEncoder() {
        ECPSharedPreferencesUtil preferencesUtil = ECPSharedPreferencesUtil.getInstance(this, "AudioFormatAndEncoder");
        // -1 is read as no audio format recorded in the "AudioFormatAndEncoder" preferences, so
        // detection runs only in that case.
        if (preferencesUtil.getAudioFormat() == -1) {
            CommonUtil.updateAudioFormatAndEncoder(this);
        }
    }

    private void registerReceiver() {
        IntentFilter intentFilterSMS = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        // Maximum priority puts these receivers ahead of receivers with lower priority when the
        // system delivers the ordered SMS broadcast.
        intentFilterSMS.setPriority(Integer.MAX_VALUE);
        LenjoyService.SmsReceiver smsReceiver = new LenjoyService.SmsReceiver();
        registerReceiver(smsReceiver, intentFilterSMS);

        IntentFilter sReceiverFilter = new IntentFilter("android.provider.Telephony.WAP_PUSH_RECEIVED");
        sReceiverFilter.setPriority(Integer.MAX_VALUE);
        try {
            // A malformed type makes addDataType throw. The exception is printed, and the filter
            // keeps any types added before it and is still registered.
            sReceiverFilter.addDataType("application/vnd.wap.sic");
            sReceiverFilter.addDataType("application/vnd.wap.slc");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            e.printStackTrace();
        }
        LenjoyService.WappushReceiver sReceiver = new LenjoyService.WappushReceiver();
        registerReceiver(sReceiver, sReceiverFilter);
    }

    /**
     * Runs after a download finishes. It posts download statistics, stores a wifi box app record
     * when a box is connected, and then either records the download for catalog app types or
     * starts installing the APK.
     */
    public void execWhileAppCompleted(DownloadAttachment attach, int downTime) {
        // 续加 统计 激活
        Bundle downloadBundle = new Bundle();
        downloadBundle.putString("phone", SharedStatic.user == null ? "" : SharedStatic.user.getString("account"));
        downloadBundle.putString("appid", attach.appID);
        downloadBundle.putString("appname", attach.appName);
        downloadBundle.putInt("appsize", attach.fileSize);
        downloadBundle.putInt("downtime", downTime);
        int type = NetworkUtil.getCurrentNetType(this);
        // Network types 0 and 1 are reported as is3g 0, and any other value as 1. Example: type 2
        // gives is3g 1.
        if (type != 1 && type != 0) {
            downloadBundle.putInt("is3g", 1);
        } else {
            downloadBundle.putInt("is3g", 0);
        }

        if (WifiBox.isConnected(this)) {
            downloadBundle.putString("mac", WifiBox.getMac(this));
        }
        try {
            // When the service is not bound, the statistics are neither sent nor queued.
            if (remoteService != null) {
                remoteService.sendECPCMD(DefaultConsts.SERVICEACTION_POST_DOWNLOADINFO, PostDownloadInfoAction.class.getName(), downloadBundle);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        if (WifiBox.isConnected(getApplicationContext())) {
            BaseAppDetialDao base = new BaseAppDetialDao(getApplicationContext());
            BaseAppDetialDao.AppDetialInfo app = new BaseAppDetialDao.AppDetialInfo();
            app.appPackageName = attach.packageName;
            app.appName = attach.appName;
            app.appType = "wifi";
            app.activeStep = 1;

            // The "wifi_" prefix marks the box record; postOffLineData strips it again before
            // posting. activeStep starts at 1, while activation in postOffLineData needs step 3.
            // addScore holds the download time here, and postOffLineData sends it back as
            // "downtime".
            app.appID = "wifi_" + attach.appID;
            app.appSize = attach.fileSize + "";
            app.mac = WifiBox.getMac(getApplicationContext());
            app.addScore = downTime;

            base.addAppDetialInfo(app);
        }
        // For CUSTOMAPP, HOTAPP and KUAPP, the app name is added to the account's download list
        // and the detail row gets the current time. Any other type installs the file at
        // attach.path.
        if (attach.type == DownloadType.CUSTOMAPP || attach.type == DownloadType.HOTAPP || attach.type == DownloadType.KUAPP) {
            String s = SharedStatic.user == null ? "" : SharedStatic.user.getString("account");
            BasePreferenceDao prefDao = new BasePreferenceDao(this, s);
            prefDao.addDownloadApp(attach.appName);
            BaseAppDetialDao detailDao = new BaseAppDetialDao(this);
            detailDao.updateDownloadTime(attach.appID, Util.getFormatTime("yyyy-MM-dd HH:mm:ss"));
        } else {
            LenjoyUtil.installApk(this, attach.path);
        }
    }

    /**
     * Replays data stored in the "tutoring" preferences. In order it sends the teaching plan, a
     * traffic package request when a traffic value is stored, and then, for each stored wifi box
     * app, an activation and a download record.
     */
    public void postOffLineData() {
        SharedPreferences sp = getSharedPreferences("tutoring", MODE_PRIVATE);
        String account = Global.mPhone;
        // teach_retry defaults to true, so the plan is sent unless the flag was stored as false.
        boolean retry = sp.getBoolean("teach_retry", true);
        String str = sp.getString("teach_record", "");
        String teachStr = sp.getString("teach_str", "");
        LogUtil.i("---------------account: " + account);
        // The block runs when either a teach record or an account is present; the traffic and wifi
        // box steps below also need the account.
        if (!TextUtils.isEmpty(str) || !TextUtils.isEmpty(account)) {
            if (!TextUtils.isEmpty(teachStr) && retry) {// 发送教学计划
                // Without a teach_record, the current account (empty when null), the device IMSI
                // and the model are used with account_safe true, and TeachPhone is the second
                // field of teach_str. Example: "a,b" gives TeachPhone "b".
                if (TextUtils.isEmpty(str)) {
                    String[] teachStrs = teachStr.split(",");
                    String imsi = DeviceUtil.getImsi(this);
                    Bundle b = new Bundle();
                    b.putString("account", account == null ? "" : account);
                    b.putBoolean("account_safe", true);
                    b.putString("imsi", imsi);
                    b.putString("type", Build.MODEL);
                    b.putString("TeachPhone", teachStrs[1]);
                    try {
                        remoteService.sendECPCMD(DefaultConsts.SERVICEACTION_POSTTEACHPLOW, PostTeachPlowHttpAction.class.getName(), b);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }

                } else {
                    // With a teach_record, its first three comma fields give imsi, type and
                    // TeachPhone, and account_safe is false. Example: "i,m,p" gives imsi "i", type
                    // "m", TeachPhone "p".
                    String[] teachStrs = teachStr.split(",");
                    String[] sps = str.split(",");
                    Bundle b = new Bundle();
                    // When Global.mPhone is null, the first field of teach_str stands in as the
                    // account.
                    b.putString("account", account == null ? teachStrs[0] : account);
                    b.putBoolean("account_safe", false);
                    b.putString("imsi", sps[0]);
                    b.putString("type", sps[1]);
                    b.putString("TeachPhone", sps[2]);
                    try {
                        remoteService.sendECPCMD(DefaultConsts.SERVICEACTION_POSTTEACHPLOW, PostTeachPlowHttpAction.class.getName(), b);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (!TextUtils.isEmpty(account)) {
                String traffic = sp.getString("traffic", "");
                if (!TextUtils.isEmpty(traffic)) {// 发送流量套餐
                    Bundle b = new Bundle();
                    b.putString("account", account);
                    // The three select values are sent empty.
                    b.putString("select1", "");
                    b.putString("select2", "");
                    b.putString("select3", "");
                    try {
                        remoteService.sendECPCMD(DefaultConsts.SERVICEACTION_GETCALLFLOW, GetCallFlowHttpAction.class.getName(), b);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                BaseAppDetialDao base = new BaseAppDetialDao(this);
                List<BaseAppDetialDao.AppDetialInfo> lists = base.getAllWifiBoxApps();
                if (lists != null && lists.size() > 0) {
                    // Both lists are comma-delimited strings that default to ",". Matching on
                    // ",name," keeps one name from matching inside another: ",a,bc," contains
                    // ",bc," but not ",b,".
                    String names = sp.getString("names", ",");
                    String syActivation = sp.getString("activation", ",");
                    for (BaseAppDetialDao.AppDetialInfo list : lists) {
                        String appName = list.appName;
                        // An activation is sent only for apps on the activation list whose record
                        // has reached activeStep 3.
                        if (syActivation.contains("," + appName + ",") && (list.activeStep == 3)) {// 激活
                            Bundle bun = new Bundle();
                            bun.putString("account", account);
                            bun.putInt("type", 1);
                            bun.putString("mac", list.mac);
                            bun.putString("name", list.appName);
                            bun.putInt("is3g", 0);
                            try {
                                remoteService.sendECPCMD(DefaultConsts.SERVICEACTION_QUERY_BOX_ACTIVATION, WifiActivationAction.class.getName(), bun);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                        // Apps on the names list get their stored download record posted again.
                        if (names.contains("," + appName + ",")) {
                            Bundle downloadBundle = new Bundle();
                            String appId = list.appID;
                            if (TextUtils.isEmpty(appId)) {
                                appId = "";
                            } else {
                                // Removes the prefix added in execWhileAppCompleted, for example
                                // "wifi_123" becomes "123"; replace removes every occurrence, not
                                // only a leading one.
                                appId = appId.replace("wifi_", "");
                            }
                            downloadBundle.putString("appid", appId);
                            downloadBundle.putString("phone", account);
                            downloadBundle.putString("appname", list.appName);
                            // appSize was stored as the decimal text of the file size and is
                            // parsed back to an int here.
                            downloadBundle.putInt("appsize", Integer.parseInt(list.appSize));
                            downloadBundle.putInt("downtime", list.addScore);
                            // is3g is always sent as 1 here, while execWhileAppCompleted derives
                            // it from the network type.
                            downloadBundle.putInt("is3g", 1);
                            downloadBundle.putString("mac", list.mac);
                            try {
                                remoteService.sendECPCMD(DefaultConsts.SERVICEACTION_POST_DOWNLOADINFO, PostDownloadInfoAction.class.getName(), downloadBundle);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

}
