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
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.SparseArray;

import common.base.core.task.AbstractResult;
import common.base.core.task.TaskService;
import common.base.core.timer.TimerTask;
import common.logic.external.base.AbstractAction;
import common.util.LenjoyLog;

import java.lang.reflect.Constructor;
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
		LenjoyLog.i(TAG, "onCreate");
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
	
	/** 连接 ECP 服务器 */
	public void connect()
	{
		LenjoyLog.i(TAG, "connect");
	}
	
	/** 查询话费流量 */
	public void postQueryTariff()
	{
		Bundle bundle = new Bundle();
		bundle.putInt("type", 0);
		sendECPCMD(272, "common.logic.external.http.QueryTariffHttpAction", bundle);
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
		Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
		if (launch != null)
		{
			builder.setContentIntent(PendingIntent.getActivity(this, id, launch, PendingIntent.FLAG_IMMUTABLE));
		}
		builder.setSmallIcon(android.R.drawable.stat_notify_chat)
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
	
	/** 短信接收：取出发送方与正文 */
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
