package common.system;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.SparseArray;

import common.bean.Message_History;
import common.bean.enums.Msg_direction_enum;
import common.bean.enums.Msg_status_enum;
import common.bean.enums.Msg_type_enum;
import common.data.dao.Message_History_View_Dao;
import common.base.core.task.AbstractListener;
import com.android.zjtelecom.lenjoy.handler.SendSmsCmdHandler;
import com.android.zjtelecom.lenjoy.pojo.SmsCmd;

import common.base.core.task.AbstractResult;
import common.base.core.task.TaskService;
import common.base.core.task.infc.ITaskResult;
import common.base.core.timer.TimerTask;
import common.base.io.IoFilter;
import common.base.io.IoSession;
import common.base.io.net.socket.NioSocketICon;
import common.consts.SharedStatic;
import common.logic.external.base.AbstractAction;
import common.logic.external.http.QueryTariffHttpAction;
import common.logic.external.http.RetryHttpPostTimerAction;
import common.logic.external.base.DefaultListener;
import common.logic.external.http.HttpPlugin;
import common.logic.external.io.action.AllocsAction;
import common.logic.io.net.protocol.cmd.ECP_RecvIM;
import common.logic.io.socket.ECPCommandFactory;
import common.logic.io.socket.ProtocolFilter;
import common.logic.io.socket.protocol.Heartbeat;
import common.util.ECPAppConfig;
import common.util.LenjoyLog;
import common.consts.DefaultConsts;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;

/**
 * 后台服务：界面通过 RemoteService 发送命令（按类名创建 Action 并启动），
 * 按事件号登记 IECPEvent 监听，Action 的结果通过 dispatchEvent 回到这些监听。
 */
public class LenjoyService extends Service
{
	private static final String TAG = "LenjoyService";
	
	public static final String ACTION = "com.android.zjtelecom.lenjoy.LenjoyService";
	
	private static final String NOTIFICATION_CHANNEL = "lenjoy";
	
	private static LenjoyService instance;
	
	/** Action 的任务服务 */
	public TaskService ioService;
	
	/** 事件号 → 监听列表 */
	private final SparseArray<List<IECPEvent>> ecpListeners = new SparseArray<List<IECPEvent>>();
	
	/** 命令号 → Action（同一命令同一类名时复用） */
	private final SparseArray<AbstractAction<LenjoyService>> actions = new SparseArray<AbstractAction<LenjoyService>>();
	
	/** 流量统计定时器 */
	public TimerTask trafficTimer;
	
	public static LenjoyService getInstance()
	{
		return instance;
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		instance = this;
		ioService = new TaskService(TAG);
		initSocket();
		LenjoyLog.i(TAG, "onCreate");
		// 定时重发未上报成功的充值订单
		sendECPCMD(DefaultConsts.SERVICEACTION_RETRY_HTTP_POST_TIMER, RetryHttpPostTimerAction.class.getName());
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		return START_STICKY;
	}
	
	@Override
	public IBinder onBind(Intent intent)
	{
		return binder;
	}
	
	@Override
	public void onDestroy()
	{
		cancelTrafficTimer();
		resetFlag();
		closeConnection();
		ioService.stop();
		synchronized (ecpListeners)
		{
			ecpListeners.clear();
		}
		synchronized (actions)
		{
			actions.clear();
		}
		if (instance == this)
		{
			instance = null;
		}
		super.onDestroy();
	}
	
	private final RemoteService.Stub binder = new RemoteService.Stub()
	{
		@Override
		public void sendECPCMD(int cmd, String actionClassName, Bundle bundle) throws RemoteException
		{
			LenjoyService.this.sendECPCMD(cmd, actionClassName, bundle);
		}
		
		@Override
		public void sendECPCMDDelay(int cmd, String actionClassName, Bundle bundle, int delay) throws RemoteException
		{
			LenjoyService.this.sendECPCMDDelay(cmd, actionClassName, bundle, delay);
		}
		
		@Override
		public void registerECPEvent(int cmd, IECPEvent listener) throws RemoteException
		{
			LenjoyService.this.registerECPEvent(cmd, listener);
		}
		
		@Override
		public void unregisterECPEvent(IECPEvent listener) throws RemoteException
		{
			LenjoyService.this.unregisterECPEvent(listener);
		}
		
		@Override
		public void connect() throws RemoteException
		{
			LenjoyService.this.connect();
		}
	};
	
	public void sendECPCMD(int cmd, String actionClassName)
	{
		sendECPCMD(cmd, actionClassName, null);
	}
	
	public void sendECPCMD(int cmd, String actionClassName, Bundle bundle)
	{
		AbstractAction<LenjoyService> action = getAction(cmd, actionClassName);
		if (action != null)
		{
			action.start(bundle);
		}
	}
	
	public void sendECPCMDDelay(int cmd, String actionClassName, Bundle bundle, int delay)
	{
		AbstractAction<LenjoyService> action = getAction(cmd, actionClassName);
		if (action != null)
		{
			action.start(bundle, delay);
		}
	}
	
	/** 取该命令已有的同类 Action，没有时按 (LenjoyService) 构造函数创建 */
	@SuppressWarnings("unchecked")
	private AbstractAction<LenjoyService> getAction(int cmd, String actionClassName)
	{
		if (TextUtils.isEmpty(actionClassName))
		{
			return null;
		}
		synchronized (actions)
		{
			AbstractAction<LenjoyService> action = actions.get(cmd);
			if (action != null && action.getClass().getName().equals(actionClassName) && !action.isDisposable())
			{
				return action;
			}
			try
			{
				Class<?> cls = Class.forName(actionClassName);
				Constructor<?> ct = cls.getConstructor(LenjoyService.class);
				action = (AbstractAction<LenjoyService>) ct.newInstance(this);
				actions.put(cmd, action);
				return action;
			}
			catch (Exception e)
			{
				LenjoyLog.e(TAG, "create action failed CMD:" + cmd + " ACTION:" + actionClassName, e);
				return null;
			}
		}
	}
	
	public void registerECPEvent(int cmd, IECPEvent listener)
	{
		if (listener == null)
		{
			return;
		}
		synchronized (ecpListeners)
		{
			List<IECPEvent> list = ecpListeners.get(cmd);
			if (list == null)
			{
				list = new ArrayList<IECPEvent>();
				ecpListeners.put(cmd, list);
			}
			if (!list.contains(listener))
			{
				list.add(listener);
			}
		}
	}
	
	public void unregisterECPEvent(IECPEvent listener)
	{
		synchronized (ecpListeners)
		{
			for (int i = 0; i < ecpListeners.size(); i++)
			{
				ecpListeners.valueAt(i).remove(listener);
			}
		}
	}
	
	/** 把事件交给登记了该事件号的监听；已失效的监听被移除 */
	public void dispatchEvent(int event, Bundle bundle)
	{
		List<IECPEvent> targets;
		synchronized (ecpListeners)
		{
			List<IECPEvent> list = ecpListeners.get(event);
			if (list == null || list.isEmpty())
			{
				LenjoyLog.d(TAG, "dispatchEvent " + event + ": no listener");
				return;
			}
			targets = new ArrayList<IECPEvent>(list);
		}
		for (IECPEvent listener : targets)
		{
			try
			{
				listener.onEvent(event, bundle);
			}
			catch (RemoteException e)
			{
				LenjoyLog.e(TAG, "dispatchEvent " + event + " failed, listener removed", e);
				unregisterECPEvent(listener);
			}
		}
	}
	
	/** ECP 连接 */
	public void connect()
	{
		LenjoyLog.i(TAG, "connect");
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		SharedStatic.isOnline = info != null && info.isConnected();
		SharedStatic.isApConnected = SharedStatic.isOnline;
		if (!SharedStatic.isLogin)
		{
			startConnect();
		}
	}
	
	/** ECP 服务器的端口设置：与 lenjoy.server 的主机一起，把 ECP 连接指向本机 */
	public static final String ECP_PORT_PROPERTY = "lenjoy.ecp";
	
	private static final int HEARTBEAT_SECOND = 60;
	
	private static final int CONNECT_TIME_OUT_SECOND = 30;
	
	private static final int RECONNECT_DELAY = 5000;
	
	/** ECP 会话 */
	public IoSession<NioSocketICon> socketIoSession;
	
	/** ECP 过滤器链 */
	public IoFilter socketFilter;
	
	/** ECP 请求超时的处理 */
	public SocketTimeOutDoManager socketTimeOut;
	
	/** 分配服务器 */
	public AllocsAction allocsAction;
	
	private TimerTask heartBeatTimer;
	
	private TimerTask connectTimer;
	
	private int connectTimes;
	
	/** 建立会话、过滤器链；recvim 以 -4096 通知界面 */
	private void initSocket()
	{
		String server = System.getProperty(HttpPlugin.SERVER_PROPERTY);
		if (!TextUtils.isEmpty(server))
		{
			String port = System.getProperty(ECP_PORT_PROPERTY);
			ECPAppConfig.setEcpAllocServerIp(Uri.parse(server.trim()).getHost());
			ECPAppConfig.setEcpAllocServerPort(TextUtils.isEmpty(port) ? ECPAppConfig.getReleaseEcpServerPort() : Integer.parseInt(port.trim()));
		}
		ECPCommandFactory commandFactory = new ECPCommandFactory();
		commandFactory.bindCommandHandler(ECP_RecvIM.cmd, new AbstractListener()
		{
			@Override
			public boolean ioHandle(ITaskResult message, TaskService service)
			{
				ECP_RecvIM im = (ECP_RecvIM) message;
				Bundle bundle = new Bundle();
				bundle.putInt("im_type", im.imType);
				bundle.putString("im_message", im.content);
				bundle.putString("sender", im.sender);
				bundle.putString("msg_id", im.msg_id);
				bundle.putLong("time", im.sendTime.getTime());
				// 先存入消息历史，界面收到 -4096 后从库里刷新
				Message_History history = new Message_History();
				history.user_id = SharedStatic.user == null ? null : SharedStatic.user.getString("account");
				history.msg_recv_id = im.msg_id;
				history.type = Msg_type_enum.im.getValue();
				history.direction = Msg_direction_enum.I.getValue();
				history.status = Msg_status_enum.unreaded.getValue();
				history.created_time = im.sendTime;
				history.source_id = im.sender;
				history.source_name = im.sender;
				history.dest_id = im.sender;
				history.dest_no = im.sender;
				history.content = im.content;
				new Message_History_View_Dao(LenjoyService.this).addMessage_History(history);
				dispatchEvent(DefaultConsts.UPDATEUI_IM_RECVIM, bundle);
				return true;
			}
			
			@Override
			public boolean exceptionCaught(ITaskResult taskResult, TaskService service)
			{
				return false;
			}
		});
		socketFilter = ProtocolFilter.ioFilterFactory(commandFactory);
		socketIoSession = new IoSession<NioSocketICon>(socketFilter);
		socketTimeOut = new SocketTimeOutDoManager(this);
		ioService.addListener(new DefaultListener(this));
		ioService.addListener(commandFactory);
		allocsAction = new AllocsAction(this);
	}
	
	/** 连接：未分配时连分配服务器，已分配时连分配到的地址 */
	public void startConnect()
	{
		startConnect(connectTimes++ > 0 ? RECONNECT_DELAY : 0);
	}
	
	private void startConnect(long delay)
	{
		String url;
		if (SharedStatic.isAllocOk && SharedStatic.tarAddrs != null && SharedStatic.tarAddrs.length > 0)
		{
			url = SharedStatic.tarAddrs[SharedStatic.tarAddrRank % SharedStatic.tarAddrs.length];
		}
		else
		{
			String ip = ECPAppConfig.getEcpAllocServerIp();
			int port = ECPAppConfig.getEcpAllocServerPort();
			if (TextUtils.isEmpty(ip))
			{
				boolean first = allocsAction.curTarAddrIndex() == 0;
				ip = first ? ECPAppConfig.getReleaseEcpServerIP() : ECPAppConfig.getReleaseEcpUniAllocServerIP();
				port = first ? ECPAppConfig.getReleaseEcpServerPort() : ECPAppConfig.getReleaseEcpUniAllocServerPort();
			}
			url = "socket://" + ip + ":" + port + "/";
		}
		SharedStatic.tarAddr = url;
		socketIoSession.url = url;
		ioService.requestService(socketIoSession, 8, true, delay);
	}
	
	/** 连接已建立：先向分配服务器要地址，再在分配到的地址上登录 */
	public void finishSocketConnect(IoSession<?> session)
	{
		connectTimes = 0;
		if (!SharedStatic.isAllocOk)
		{
			allocsAction.start(null);
		}
		else if (!Arrays.asList(SharedStatic.tarAddrs).contains(session.url))
		{
			startConnect(0);
		}
		else if (SharedStatic.user != null)
		{
			sendECPCMD(DefaultConsts.SERVERACTION_CLIENT_LOGIN, "common.logic.external.io.action.LoginAction", SharedStatic.user);
		}
	}
	
	public boolean isEqualSession(IoSession<?> session)
	{
		return session == socketIoSession;
	}
	
	/** 会话断开：稍后重连 */
	public void resetSocket(IoSession<?> session)
	{
		stopHeartBeat();
		startConnect(RECONNECT_DELAY);
	}
	
	/** 登录成功后每 HEARTBEAT_SECOND 秒发一次心跳(先发一次) */
	public void startHeartBeat()
	{
		stopHeartBeat();
		ioService.requestService(socketIoSession, socketFilter, Heartbeat.getOne(), 0, false, 0, socketTimeOut);
		heartBeatTimer = new TimerTask(HEARTBEAT_SECOND)
		{
			@Override
			protected boolean doTimeMethod()
			{
				ioService.requestService(socketIoSession, socketFilter, Heartbeat.getOne(), 0, false, 0, socketTimeOut);
				return false;
			}
		};
		ioService.requestService(heartBeatTimer);
	}
	
	private void stopHeartBeat()
	{
		if (heartBeatTimer != null)
		{
			heartBeatTimer.cancel();
			heartBeatTimer = null;
		}
	}
	
	/** 清除登录状态 */
	public void resetFlag()
	{
		SharedStatic.isLogin = false;
		stopHeartBeat();
	}
	
	/** 关闭 ECP 连接 */
	public void closeConnection()
	{
		stopHeartBeat();
		if (connectTimer != null)
		{
			connectTimer.cancel();
			connectTimer = null;
		}
		if (socketIoSession != null)
		{
			socketIoSession.reset();
		}
	}
	
	/** 登录请求发出后 CONNECT_TIME_OUT_SECOND 秒仍未登录时重连 */
	public void resetConnectTimer()
	{
		if (connectTimer != null)
		{
			connectTimer.cancel();
		}
		connectTimer = new TimerTask(CONNECT_TIME_OUT_SECOND)
		{
			@Override
			protected boolean doTimeMethod()
			{
				if (!SharedStatic.isLogin)
				{
					closeConnection();
					startConnect();
				}
				return true;
			}
		};
		ioService.requestService(connectTimer);
	}
	
	/** 查询话费流量 */
	public void postQueryTariff()
	{
		Bundle bundle = new Bundle();
		bundle.putInt("type", 0);
		sendECPCMD(DefaultConsts.SERVICEACTION_QUERY_TARIFF, QueryTariffHttpAction.class.getName(), bundle);
	}
	
	/** 停止流量统计定时器 */
	public void cancelTrafficTimer()
	{
		if (trafficTimer != null)
		{
			trafficTimer.cancel();
			trafficTimer = null;
		}
	}
	
	/** 在通知栏显示一条消息 */
	public void showImNotification(int id, String title, String text)
	{
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26)
		{
			manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL, title, NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(this, NOTIFICATION_CHANNEL);
		}
		else
		{
			builder = new Notification.Builder(this);
		}
		builder.setContentIntent(PendingIntent.getBroadcast(this, id, LenjoyIntentMgr.getExpertOnline(this, true, false), PendingIntent.FLAG_IMMUTABLE))
				.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle(title)
				.setContentText(text)
				.setAutoCancel(true);
		manager.notify(id, builder.build());
	}
	
	/**
	 * 每隔 delaySecond 秒检查前台应用，前台应用变化时提交 CheckAppLaunchResult
	 */
	public static class CheckAppLaunchTask extends TimerTask
	{
		public static final int SerialNum = CheckAppLaunchResult.SerialNum;
		
		private final ActivityManager manager;
		
		private String lastPackage;
		
		public CheckAppLaunchTask(int delaySecond, ActivityManager manager)
		{
			super(delaySecond);
			this.manager = manager;
		}
		
		@Override
		public int getSerialNum()
		{
			return SerialNum;
		}
		
		@Override
		protected boolean doTimeMethod()
		{
			String packageName = null;
			List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
			if (processes != null)
			{
				for (ActivityManager.RunningAppProcessInfo info : processes)
				{
					if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
							&& info.pkgList != null && info.pkgList.length > 0)
					{
						packageName = info.pkgList[0];
						break;
					}
				}
			}
			if (packageName != null && !packageName.equals(lastPackage))
			{
				lastPackage = packageName;
				CheckAppLaunchResult result = new CheckAppLaunchResult();
				result.packageName = packageName;
				commitResult(result, CommitAction.WAKE_UP);
			}
			return false;
		}
	}
	
	/** 前台启动的应用 */
	public static class CheckAppLaunchResult extends AbstractResult
	{
		public static final int SerialNum = -12188;
		
		public String packageName;
		
		@Override
		public int getSerialNum()
		{
			return SerialNum;
		}
	}
	
	/** 短信接收：取出发送方与正文，是当前短信指令的回执时交给该指令 */
	public static class SmsReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			Bundle extras = intent.getExtras();
			if (extras == null)
			{
				return;
			}
			Object[] pdus = (Object[]) extras.get("pdus");
			if (pdus == null)
			{
				return;
			}
			String format = extras.getString("format");
			StringBuilder body = new StringBuilder();
			String from = null;
			for (Object pdu : pdus)
			{
				SmsMessage message = SmsMessage.createFromPdu((byte[]) pdu, format);
				if (message == null)
				{
					continue;
				}
				from = message.getOriginatingAddress();
				body.append(message.getMessageBody());
			}
			LenjoyLog.d(TAG, "SMS from " + from + ": " + body);
			// 一键校准：等待回执的短信指令交给它解析
			SendSmsCmdHandler handler = SendSmsCmdHandler.getInstance();
			SmsCmd cmd = handler == null ? null : handler.getCurrentCmd();
			if (cmd != null && (cmd.status == 1 || cmd.status == 2) && from != null && from.equals(cmd.toSms))
			{
				cmd.handleMsg(context, body.toString());
			}
		}
	}
	
	/** WAP Push 接收 */
	public static class WappushReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			LenjoyLog.d(TAG, "WAP push " + intent.getType());
		}
	}
}
