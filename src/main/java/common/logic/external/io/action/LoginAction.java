/*
 * Logs the user in over the socket session and reacts to the server's reply. start sends ECP_Login
 * only while the AP is connected and an account is given with a password or key. An ok reply while
 * not yet logged in starts the heartbeat and saves SharedStatic.user through BaseUserDao. For a
 * first-time user it also requests device and profile info, then dispatches status events and
 * starts the online timers once. A 404 reply requests account creation; other failures reconnect,
 * up to three times, clearing the key on 403. GetOnlineTimer drives getOnlineRequest, which
 * queries the welcome text or the daily announcement during the day.
 */
package common.logic.external.io.action;

import android.os.Bundle;

import common.base.core.task.TaskService;
import common.base.core.task.infc.ITaskResult;
import common.base.core.timer.TimerTask;
import common.bean.User;
import common.consts.SharedStatic;
import common.data.dao.BaseUserDao;
import common.data.preference.LenjoyOnline;
import common.logic.external.base.AbstractAction;
import common.logic.external.http.LoginHttpAction;
import common.logic.external.http.QueryAnnounceInfoAction;
import common.logic.external.http.QueryProfileHttpAction;
import common.logic.external.http.QueryTempletHttpAction;
import common.logic.external.http.QueryWelcomeAction;
import common.logic.io.net.protocol.cmd.ECP_Login;
import common.system.LenjoyService;
import common.util.CommonUtil;
import common.util.LenjoyUtil;
import common.util.Util;
import common.consts.DefaultConsts;

import java.util.Calendar;

/**
 * 登陆
 */
public class LoginAction extends AbstractAction<LenjoyService> {
	/**
	 * Counts failed replies; after three, further failures no longer trigger a reconnect.
	 */
	private int count = 0;
	public LoginAction(LenjoyService baseService) {
		super(baseService);
	}
	/**
	 * Stays null until the first successful login, so the timers below are started only once per
	 * action instance.
	 */
	private GetOnlineTimer getOnlineTimer;
	@Override
	public boolean ioHandle(ITaskResult message, TaskService service) {
		boolean isHandled = true;
		BaseUserDao userDao = new BaseUserDao(bService);
		switch (message.getSerialNum()) {
		/** 登录 */
		case 2:
			ECP_Login cmd = (ECP_Login) message;
			if (cmd.ok && !SharedStatic.isLogin) {
				SharedStatic.isLogin = true;
				bService.startHeartBeat();
				User user = new User();
				user.userID = SharedStatic.user.getString("account");
				user.password = SharedStatic.user.getString("password");
				user.key = SharedStatic.user.getString("key");
				user.imsi = SharedStatic.user.getString("imsi");
				user.nickName = SharedStatic.user.getString("nickName");
				user.head = SharedStatic.user.getString("head");
				user.headImg = SharedStatic.user.getByteArray("headImg");
				user.sex = SharedStatic.user.getInt("sex");
				user.age = SharedStatic.user.getInt("age");
				user.weibo = SharedStatic.user.getString("weibo");
				user.phone = SharedStatic.user.getString("phone");
				user.loginTime = SharedStatic.user.getLong("loginTime");
				user.isFirst = SharedStatic.user.getInt("isFirst");
				user.deviceId = SharedStatic.user.getString("deviceID");
				// 本地无此帐号信息
				//检查账号是否存在
				if(userDao.isFirstUser( user.userID )){
					user.isFirst = 1;
					// 获取本机信息
					bService.sendECPCMD(DefaultConsts.SERVERACTION_CLIENT_MYINFO, MyInfoAction.class.getName());
					
					/**
					 * 上报设备信息
					 */
					Bundle bundle = new Bundle();
					bundle.putString("Phone", user.userID);
					bundle.putString("Imsi", LenjoyUtil.getDeviceID(bService));
					bService.sendECPCMD(279, LoginHttpAction.class.getName(),bundle);
					/**
					 * 请求用户资料
					 */
					Bundle bundleProfile = new Bundle();
					bundleProfile.putString("Phone", user.userID);
					bService.sendECPCMD(276, QueryProfileHttpAction.class.getName(),bundleProfile);
					
				}
				// Runs on every successful login, not only for first-time users.
				userDao.addUser(user);

				// Status 3 marks logged in; a retried failure sends 2 and a timeout sends 1.
				SharedStatic.user.putInt("status", 3);
				// 登录在线图标
				bService
						.dispatchEvent(
								DefaultConsts.UPDATEUI_GET_INIT_USER,
								SharedStatic.user);

				Bundle status = new Bundle();
				status.putInt("status", 3);
				status.putBoolean("isLogin", true);
				bService.dispatchEvent(
						DefaultConsts.UPDATEUI_LOGIN_STATUS,
						status);
				// Only the hourly timer is kept in the field and guards this block; the 60-second
				// one is started but not stored.
				if(null==getOnlineTimer){
					/**
					 * 开启一个自动延时请求定时器
					 */
					bService.ioService.requestService(new GetOnlineTimer(60,false));
					
					/**
					 * 开启一个每小时请求定时器
					 */
					 getOnlineTimer = new GetOnlineTimer(60 * 60 , true);
					 bService.ioService.requestService(getOnlineTimer);
				}
			} else {// 请求失败
				// 返回404时创建用户
				
				if(!Util.isEmpty(cmd.code) && cmd.code.equals("404")){
					Bundle user = SharedStatic.user;
					String key = user.getString("key");
					String account = user.getString("account");
					
					Bundle bundle = new Bundle();
					bundle.putString("key", key);
					bundle.putString("account", account);
					bundle.putString("username", account);
					bundle.putString("realName", account);
					bundle.putString("password", "PASSWORD_PLACEHOLDER");
					bService.sendECPCMD(DefaultConsts.SERVERACTION_CLIENT_CREATE_USER , CreateUserAction.class.getName() , bundle );
					
					break;
				}
				
				// Post-increment lets counts 0, 1 and 2 through, giving three reconnects; from the
				// fourth failure on, the count only grows.
				if(count++ < 3) {
					// A 403 reply clears the key in memory and in the store, so the stale key is
					// not sent again.
					if(!Util.isEmpty(cmd.code) && cmd.code.equals("403")){
						SharedStatic.user.putString("key", "");
						userDao.clearUserKey();
					}

					Bundle status = new Bundle();
					status.putInt("status", 2);
					status.putBoolean("isLogin", false);
					bService.dispatchEvent(
							DefaultConsts.UPDATEUI_LOGIN_STATUS,
							status);
					// 释放Socket链接进行数据重连.
					bService.resetFlag();
					bService.closeConnection();
					bService.startConnect();
				}
			}
			break;
		default:
			isHandled = false;
		}
		return isHandled;
	}

	@Override
	public boolean exceptionCaught(ITaskResult taskResult, TaskService service) {
		boolean isHandle = true;
		switch (taskResult.getSerialNum()) {
		/** 登录超时 */
		case 2:
			// A timeout only reports status 1 and does not count toward the retry limit.
			Bundle status = new Bundle();
			status.putInt("status", 1);
			status.putBoolean("isLogin", false);
			bService.dispatchEvent(
					DefaultConsts.UPDATEUI_LOGIN_STATUS,
					status);
			break;
		default:
			isHandle = false;
		}
		return isHandle;
	}

	@Override
	public void create() {

	}

	@Override
	public <E> void start(E e) {
		BaseUserDao userDao = new BaseUserDao(bService);
		String account = null;
		String passwd = null;
		String key = null;
		boolean isFirstLogin = false;
		if (e != null && e instanceof Bundle) {
			Bundle bundle = (Bundle) e;
			account = bundle.getString("account");
			passwd = bundle.getString("password");
			key = bundle.getString("key");
			// Without a bundle, account stays null and nothing is sent below.
			isFirstLogin = userDao.isFirstUser(account);
		}
		// When the AP is not connected, nothing is sent and the connect timer is not reset.
		if (SharedStatic.isApConnected) {
			bService.resetConnectTimer();
			// Account "a" with an empty password and key "k" is sent; an empty account sends
			// nothing.
			if ((!(Util.isEmpty(account)))
					&& ((!(Util.isEmpty(passwd))) || (!(Util.isEmpty(key))))) {
				bService.ioService.requestService(bService.socketIoSession,
						bService.socketFilter, new ECP_Login(account, passwd,
								key, isFirstLogin), getBindSerial(), false,
						10, bService.socketTimeOut);
			}
		}
	}

	@Override
	public <E> void start(E e, int time) {

	}
	
	/**
	 * 获取在线相关信息
	 */
	private void getOnlineRequest(){
		
		// The range is inclusive, so requests go out from 8:00 through 22:59.
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		
		if(hour >= 8 && hour <= 22){
			LenjoyOnline lenjoyOnline = LenjoyOnline.getInstance(bService);
			/**
			 *  查询用户端欢迎语
			 */
			if(!CommonUtil.getNowDate().equals(lenjoyOnline.getWelcomeDate())){
				bService.sendECPCMD(297,QueryWelcomeAction.class.getName());
			}else{
				/**
				 * 查询每日一训
				 */
				bService.sendECPCMD(296,QueryAnnounceInfoAction.class.getName());
				Bundle bundle = new Bundle();
				bundle.putString("type", "DayAnnounce");
				bService.sendECPCMD(DefaultConsts.SERVICEACTION_QUERY_APP_DOWNLOADLIST, QueryTempletHttpAction.class.getName(),bundle);
			}
		}
	
	}
	
	/**
	 * 延时任务
	 */
	public final class GetOnlineTimer extends TimerTask{
		/**
		 * Identifies timer results by this serial number.
		 */
		public static final int SerialNum = -8199;
		private boolean mScheduled = false;
		public GetOnlineTimer(int delaySecond,boolean scheduled) {
			super( delaySecond );
			mScheduled = scheduled;
		}

		@Override
		public int getSerialNum() {
			return SerialNum;
		}

		@Override
		protected boolean doTimeMethod() {
			getOnlineRequest();
			// Returns true for the one-shot timer and false for the scheduled one; TimerTask
			// decides what the return value means.
			return !mScheduled;
		}
		
	}

}
