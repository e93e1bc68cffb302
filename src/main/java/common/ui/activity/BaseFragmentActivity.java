/*
 * A FragmentActivity base that links screens to the application's remote service and to in-process
 * UI events. ECP commands go out through the service, and replies come back through a per-command
 * wrapper listener that posts to ecpHandler, which calls the caller's listener. dispatchEvent
 * posts to uiHandler, which calls every registered UI listener whose command matches. Async UI
 * actions are built by reflection from a class name and cached per command. onDestroy unregisters
 * the wrappers from the service and sets the maps to null, so any register, send or dispatch
 * lookup after that does nothing.
 */
package common.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;

import com.umeng.analytics.MobclickAgent;

import common.bean.ScreenUtil;
import common.logic.external.base.AsyncUIAction;
import common.system.IServiceCallback;
import common.system.IoAService;
import common.system.LenjoyApplication;
import common.system.OnAsyncUIEventListener;
import common.system.OnECPEventListener;
import common.system.RemoteService;
import common.util.LenjoyLog;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Iterator;

public class BaseFragmentActivity extends FragmentActivity{
	/**
	 * Tag for the error logs written when a remote call fails.
	 */
	private static final String TAG=BaseFragmentActivity.class.getName();
	protected LenjoyApplication application; 
	protected RemoteService service;
	public IoAService ioAService;
	
	/**
	 * One action per command; once created, an action is reused for every later call with that
	 * command.
	 */
	private SparseArray<AsyncUIAction<BaseActivity>> uiactions;
	/**
	 * A command holds at most one pair, and the second listener is the one handed to the service
	 * and later unregistered from it.
	 */
	private HashMap<Integer,Pair<OnECPEventListener,OnECPEventListener>> ecplisteners; //key=cmd, <调用方监听, 注册到服务的监听>
	/**
	 * Keyed by listener, so a listener waits on one command only; registering it again replaces
	 * its command.
	 */
	private HashMap<OnAsyncUIEventListener,Integer> uilisteners;
	private Handler ecpHandler;
	private Handler uiHandler;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A screenMin of zero means the shared screen metrics have not been read yet, so they are
		// read only once.
		if(ScreenUtil.screenMin==0) ScreenUtil.GetInfo(this);
		application = (LenjoyApplication)this.getApplication();
		application.bindService();
		uiactions = new SparseArray<AsyncUIAction<BaseActivity>>(8);
		unregisterAllListeners();
		ecplisteners = new HashMap<Integer, Pair<OnECPEventListener,OnECPEventListener>>(8);
		uilisteners = new HashMap<OnAsyncUIEventListener, Integer>(8);
		
		// Created with no Looper inside onCreate, so it binds to the main thread's looper and
		// callers' ECP listeners run there.
		ecpHandler =new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int cmd = msg.what;
				Bundle bundle =(Bundle)msg.obj;
				// The map is null after onDestroy, so messages that arrive late are dropped.
				if(ecplisteners!=null){
					Iterator<Integer> iterator = ecplisteners.keySet().iterator();
					while(iterator.hasNext()){
						Integer tempCMD = iterator.next();
						if(tempCMD==cmd){
							try {
								// Only the caller's listener (first) is called here; the wrapper
								// (second) is what posted this message.
								OnECPEventListener l = ecplisteners.get(tempCMD).first;
								l.onEvent(cmd, bundle);
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		};
		uiHandler =new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int cmd = msg.what;
				Bundle bundle =(Bundle)msg.obj;
				if(uilisteners!=null){
					Iterator<OnAsyncUIEventListener> iterator = uilisteners.keySet().iterator();
					while(iterator.hasNext()){
						OnAsyncUIEventListener tempListener = iterator.next();
						// The stored Integer is unboxed for the compare, so one event can reach
						// several listeners that wait on the same command.
						if(uilisteners.get(tempListener)==cmd){
							tempListener.onEvent(cmd, bundle);
						}
					}
				}
			}
		};
		// Started here and stopped in onDestroy, so its life follows this activity.
		ioAService = new IoAService();
		ioAService.startAService(BaseFragmentActivity.this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Wrappers must be unregistered before application is cleared, because the service may
		// have to be fetched from it.
		unregisterAllListeners();
		application=null;
		service=null;
		uiactions=null;
		if(ioAService!=null)ioAService.stopAService();
	}
	
    private void unregisterAllListeners(){
    	if(ecplisteners!=null){
    		// The service may not be cached yet, for example if no command was ever sent.
    		if(service==null&&application!=null)service=application.getService();
    		if(service!=null){
    			Iterator<Integer> iterator=ecplisteners.keySet().iterator();
    			while(iterator.hasNext()){
    				Integer cmd = iterator.next();
    				try {
    					Pair<OnECPEventListener, OnECPEventListener> pair = ecplisteners.get(cmd);
    					// A failing unregister is swallowed so the loop still reaches the
    					// remaining commands.
    					if(pair!=null)service.unregisterECPEvent(pair.second);
					} catch (RemoteException e) {}
    			}
    		}
    		ecplisteners.clear();
    		ecplisteners=null;
    	}
    	if(uilisteners!=null){
    		uilisteners.clear();
    		uilisteners=null;
    	}
    }
    
    /** *
	 * 发送系统命令
	 * @param cmd
	 * @param clazzECPAction
	 * @param bundle
	 */
	public void sendECPCMD(int cmd,String clazzECPAction,Bundle bundle){
		// The service is fetched once and cached; if it is still null, the command is dropped
		// without any log.
		service = service==null?application.getService():service;
		if(service!=null){
			try {
				service.sendECPCMD(cmd, clazzECPAction, bundle);
			} catch (RemoteException e) {
				LenjoyLog.e(TAG, "sendCMD RemoteException CMD:"+cmd+" ACTION:"+clazzECPAction);
			}
		}
	}
	/** *
	 * 发送延迟系统命令
	 * @param cmd
	 * @param clazzECPAction
	 * @param bundle
	 * @param time
	 */
	public void sendECPCMDDelay(int cmd,String clazzECPAction,Bundle bundle,int time){
		// Same lazy lookup as sendECPCMD; time is passed on unchanged to the service.
		service = service==null?application.getService():service;
		if(service!=null){
			try {
				service.sendECPCMDDelay(cmd, clazzECPAction, bundle, time);
			} catch (RemoteException e) {
				LenjoyLog.e(TAG, "sendCMDDelay RemoteException CMD:"+cmd+" ACTION:"+clazzECPAction);
			}
		}
	}
	
	public void sendECPCMD(int cmd,String clazzECPAction){
		sendECPCMD(cmd, clazzECPAction,null);
	}
	public void sendECPCMDDelay(int cmd,String clazzECPAction,int time){
		sendECPCMDDelay(cmd, clazzECPAction, null,time);
	}
	
	
	/** *
	 * 在UI线程中执行AsyncUIAction
	 *  1.此方法中的参数与ECPCMD区分开来
	 *  2.将 clazzUIAction参数解析成class对象(此class必须要继承于AsyncUIAction)
	 *  3.BaseActivity,AsyncUIAction,与UI调用的Activity或Fragment必须处于同VM下
	 * @param cmd
	 * @param clazzUIAction
	 * @param bundle
	 */
	public void sendAsyncUICMD(int cmd,String clazzUIAction,Bundle bundle){
		// uiactions is null after onDestroy, so the call does nothing then.
		if(uiactions!=null){
        	// A cached action wins, and clazzUIAction is then ignored: sendAsyncUICMD(5,"A")
        	// followed by sendAsyncUICMD(5,"B") starts A twice.
        	AsyncUIAction<BaseActivity> temp = uiactions.get(cmd);
        	if(temp!=null){
        		temp.start(bundle);
        	}else{
    			// If creation fails, nothing is cached, so the next call with this command tries
    			// again.
    			AsyncUIAction<BaseActivity> n =createUIAction(clazzUIAction);
        		if(n!=null){
        			uiactions.append(cmd, n);
        			temp = n;
        			temp.start(bundle);
        		}
        	}
		}
    }
	
	public void sendAsyncUICMD(int cmd, String clazzUIAction) {
		sendAsyncUICMD(cmd, clazzUIAction, null);
	}
	
	/** *
	 * 注册系统服务事件
	 * @param cmd
	 * @param listener
	 */
	public void registerECPEvent(final int cmd,final OnECPEventListener listener){
		// The actual registration runs in the callback, which is handed the service; with no
		// application, nothing is registered.
		if(application!=null){
			application.addServiceCallback(new IServiceCallback() {
				@Override
				public void delayRegisterECPEvent(RemoteService service) {
					try {
						if(ecplisteners!=null&&listener!=null){
		    				Pair<OnECPEventListener, OnECPEventListener> pair = ecplisteners.get(cmd);
		    				// Only the first listener per command is registered; later calls for
		    				// that command are ignored until unregisterECPEvent removes it.
		    				if(pair==null){
								OnECPEventListener sl=new OnECPEventListener() {
									@Override
									public void onEvent(int cmd, Bundle bundle) {
										// The wrapper does not call the caller directly; it
										// forwards the command and bundle through ecpHandler.
										Message msg =Message.obtain();
										msg.what=cmd;
										msg.obj=bundle;
										ecpHandler.sendMessage(msg);
									}
								};
								// Registering with the service comes before the put, so a
								// RemoteException leaves the map without a pair for this command.
								service.registerECPEvent(cmd, sl);
		    					ecplisteners.put(cmd, new Pair<OnECPEventListener, OnECPEventListener>(listener, sl));
		    				}
						}
					} catch (RemoteException e) {
						LenjoyLog.e("back", "registerECPEvent RemoteException OnECPEventListener:"+listener);
					}
				}
			});
		}
	}
	/** *
	 * 反注册系统服务事件
	 * @param cmd
	 */
	public void unregisterECPEvent(int cmd) {
		service = service==null?application.getService():service;
		if(service!=null){
			try {
				if(ecplisteners!=null){
	    			// The pair is removed from the map even if the service call then throws.
	    			Pair<OnECPEventListener, OnECPEventListener> pair =ecplisteners.remove(cmd);
	    			if(pair!=null){
						service.unregisterECPEvent(pair.second);
	    			}
				}
			} catch (RemoteException e) {
				LenjoyLog.e(TAG, "unregisterECPEvent RemoteException OnECPEventListener:"+cmd);
			}
		}
	}
	
	/** *
	 * 注册UI线程事件
	 * @param cmd
	 * @param listener
	 */
	public void registerAsyncUIEvent(int cmd,OnAsyncUIEventListener listener){
		if(uilisteners!=null&&listener!=null){
			// A put replaces the listener's earlier command, if it had one.
			uilisteners.put(listener, cmd);
		}
	}
	/** *
	 * 反注册UI线程事件
	 * @param listener
	 */
	public void unregisterAsyncUIEvent(OnAsyncUIEventListener listener){
		if(uilisteners!=null&&listener!=null){
			uilisteners.remove(listener);
		}
	}
	/** *
	 * 发送UI事件
	 * @param cmd
	 * @param bundle
	 */
	public void dispatchEvent(int cmd,Bundle bundle){
		// Delivery is asynchronous; listeners run later on uiHandler's thread, not inside this
		// call.
		Message msg =Message.obtain();
		msg.what=cmd;
		msg.obj=bundle;
		uiHandler.sendMessage(msg);
	}
	
	/** *
	 * 创建异步ui操作对象
	 * @param clazzUIAction
	 * @return
	 */
	private AsyncUIAction<BaseActivity> createUIAction(String clazzUIAction){
		// A null or empty class name yields no action.
		if(TextUtils.isEmpty(clazzUIAction)) return null;
		AsyncUIAction<BaseActivity> a=null;
		try {
			@SuppressWarnings("unchecked")
			Class<AsyncUIAction<BaseActivity>> c=(Class<AsyncUIAction<BaseActivity>>) Class.forName(clazzUIAction);
			Constructor<AsyncUIAction<BaseActivity>> ct = c.getConstructor(BaseActivity.class);
			a = ct.newInstance(BaseFragmentActivity.this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return a;
	}
}
