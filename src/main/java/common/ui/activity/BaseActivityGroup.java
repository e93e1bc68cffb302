/*
 * Activity-group counterpart of BaseActivity, with the same service messaging and async UI action
 * wiring, serving as a host for child activities. onCreate binds the service and reads the service
 * handle at once, then builds the listener maps, the two main-thread handlers and an IoAService,
 * all of which onDestroy tears down. Remote events arrive on relay listeners, pass through
 * ecpHandler and reach the listener stored for their command. dispatchEvent sends results through
 * uiHandler to the UI listeners. UI actions are constructed with the group's current child
 * activity rather than with the group itself.
 */
package common.ui.activity;

import android.app.ActivityGroup;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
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

public class BaseActivityGroup extends ActivityGroup{
	private static final String TAG = "common.ui.activity.BaseActivityGroup";
	protected LenjoyApplication application;
	/**
	 * Read eagerly in onCreate, and refetched lazily by the senders while still null.
	 */
	protected RemoteService service;
	
	public IoAService ioAService;
	
	/**
	 * Command id to a pair of the caller's listener (first) and its service-side relay (second);
	 * at most one pair per command.
	 */
	private HashMap<Integer, Pair<OnECPEventListener, OnECPEventListener>> ecplisteners;
	private Handler ecpHandler;
	
	/**
	 * Each UI listener maps to one command id; registering it again overwrites that id.
	 */
	private HashMap<OnAsyncUIEventListener, Integer> uilisteners;
	private Handler uiHandler;
	
	/**
	 * Cached actions by command id, typed for BaseActivity because they are built around the
	 * current child activity.
	 */
	private SparseArray<AsyncUIAction<BaseActivity>> uiactions;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Measured only while ScreenUtil.screenMin is still 0.
        if(ScreenUtil.screenMin == 0){
            ScreenUtil.GetInfo(BaseActivityGroup.this);
        }
        
        application = (LenjoyApplication)getApplication();
        application.bindService();
        // The handle can still be null here; each sender retries application.getService() while it
        // is.
        service = application.getService();
		uiactions = new SparseArray<AsyncUIAction<BaseActivity>>(8);
        
        // Empties and unregisters any maps still held before new ones are made; it has no effect
        // when both are null.
        unregisterAllListeners();
        ecplisteners = new HashMap<Integer, Pair<OnECPEventListener, OnECPEventListener>>(8);
        uilisteners = new HashMap<OnAsyncUIEventListener, Integer>(8);
		
		// Bound to the main looper, because onCreate runs on the main thread.
		ecpHandler = new Handler(){
			public void handleMessage(Message msg){
				super.handleMessage(msg);
				int cmd = msg.what;
				Bundle bundle = (Bundle)msg.obj;
				if(ecplisteners != null){
					// Only the pair stored under msg.what is invoked, through its first listener.
					for(Integer key : ecplisteners.keySet()){
						if(key == cmd){
							try {
								ecplisteners.get(key).first.onEvent(cmd, bundle);
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		};
		uiHandler = new Handler(){
			public void handleMessage(Message msg){
				super.handleMessage(msg);
				int cmd = msg.what;
				Bundle bundle = (Bundle)msg.obj;
				if(uilisteners != null){
					// All listeners registered for this command id receive the event.
					for(OnAsyncUIEventListener l : uilisteners.keySet()){
						if(uilisteners.get(l) == cmd){
							l.onEvent(cmd, bundle);
						}
					}
				}
			}
		};
        
		ioAService = new IoAService();
		ioAService.startAService(BaseActivityGroup.this);
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Runs while application is still set, so the service can still be looked up for
    	// unregistration.
    	unregisterAllListeners();
    	application = null;
    	service = null;
    	uiactions = null;
    	
    	if (ioAService != null){
    		ioAService.stopAService();
    	}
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
    
    private void unregisterAllListeners(){
    	if(ecplisteners != null){
    		// Without a service the remote relays are left as they are, but both local maps are
    		// still cleared; errors per entry are swallowed.
    		service = (service == null && application != null) ? application.getService() : service;
    		if(service != null){
	    		for(Integer key : ecplisteners.keySet()){
	        		try{
	        			Pair<OnECPEventListener, OnECPEventListener> pair = ecplisteners.get(key);
	        			if(pair != null){
	        				service.unregisterECPEvent(pair.second);
	        			}
	        		}catch(RemoteException e){}
	        	}
    		}
        	ecplisteners.clear();
        	ecplisteners = null;
    	}
    	
    	if(uilisteners != null){
    		uilisteners.clear();
    		uilisteners = null;
    	}
    }
    
	/**
	 * Unlike BaseActivity, only RemoteException is caught here. With no service available, the
	 * command is silently dropped.
	 */
	public void sendECPCMD(int cmd, String clazzECPAction, Bundle bundle) {
		service = (service == null && application != null) ? application.getService() : service;
		if(service != null) {
			try{
				service.sendECPCMD(cmd, clazzECPAction, bundle);
			}catch(RemoteException e){
				LenjoyLog.e(TAG, "sendCMD RemoteException CMD:"+cmd+" ACTION:"+ clazzECPAction);
			}
		}
	}
	
	/**
	 * Delayed variant that passes time straight through to the service.
	 */
	public void sendECPCMDDelay(int cmd, String clazzECPAction, Bundle bundle, int time) {
		service = (service == null && application != null) ? application.getService() : service;
		if(service != null) {
			try{
				service.sendECPCMDDelay(cmd, clazzECPAction, bundle, time);
			}catch(RemoteException e){
				LenjoyLog.e(TAG, "sendCMDDelay RemoteException CMD:"+cmd+" ACTION:"+ clazzECPAction);
			}
		}
	}
	
	public void sendECPCMD(int cmd, String clazzECPAction){
		sendECPCMD(cmd, clazzECPAction, null);
	}
	
	public void sendECPCMDDelay(int cmd, String clazzECPAction, int time){
		sendECPCMDDelay(cmd, clazzECPAction, null, time);
	}
	
	/**
	 * Example: cmd 3 first builds and caches an action from clazzUIAction; later calls with cmd 3
	 * restart the cached one with the new bundle, whatever class name is passed. If construction
	 * fails nothing is cached; after onDestroy the call returns at once.
	 */
	public void sendAsyncUICMD(int cmd, String clazzUIAction, Bundle bundle){
		AsyncUIAction<BaseActivity> oldAction;
		if(uiactions != null){
			oldAction = uiactions.get(cmd);
		}else{
			return;
		}
		if(oldAction != null){
			oldAction.start(bundle);
		}else{
			AsyncUIAction<BaseActivity> newAction  = createUIAction(clazzUIAction);
			if(newAction != null){
				uiactions.append(cmd, newAction);
				newAction.start(bundle);
			}
		}
	}
	
	public void sendAsyncUICMD(int cmd, String clazzUIAction){
		sendAsyncUICMD(cmd, clazzUIAction, null);
	}
	
	/**
	 * Registration goes through an application callback that supplies the service. Only the first
	 * listener for a given cmd is kept; later ones for the same cmd are ignored until
	 * unregisterECPEvent removes the pair.
	 */
	public void registerECPEvent(final int cmd, final OnECPEventListener listener){
		if(application != null){
			application.addServiceCallback(new IServiceCallback() {
				@Override
				public void delayRegisterECPEvent(RemoteService service) {
					try{
						if(ecplisteners != null && listener != null){
							Pair<OnECPEventListener, OnECPEventListener> pair = ecplisteners.get(cmd);
							if(pair == null){
								// remote-side listener that hands events over to the UI thread
								OnECPEventListener sl = new OnECPEventListener(){
									@Override
									public void onEvent(final int cmd,
											final Bundle bundle) {
										Message msg = Message.obtain();
										msg.what = cmd;
										msg.obj = bundle;
										ecpHandler.sendMessage(msg);
									}
								};
								// The relay is registered before it is stored, so a
								// RemoteException leaves no map entry behind.
								service.registerECPEvent(cmd, sl);
								ecplisteners.put(cmd, new Pair<OnECPEventListener, OnECPEventListener>(listener, sl));
							}
						}
					}catch(RemoteException e){
						LenjoyLog.e("back", "registerECPEvent RemoteException OnECPEventListener:" + listener);
					}
				}
			});
		}
	}
	
	/**
	 * When no service is reachable the entry is not removed, so the relay stays both mapped and
	 * registered.
	 */
	public void unregisterECPEvent(int cmd){
    	service = (service == null && application != null) ? application.getService() : service;
        if(service != null){
        	try{
        		if(ecplisteners != null){
	        		Pair<OnECPEventListener, OnECPEventListener> pair = ecplisteners.remove(cmd);
	        	if(pair != null){
	        		service.unregisterECPEvent(pair.second);
	        	}
        		}
        	}catch(RemoteException e){
        		LenjoyLog.e(TAG, "unregisterECPEvent RemoteException OnECPEventListener:" + cmd);
        	}
        }
	}
	
	/**
	 * Skipped for a null listener or once onDestroy has nulled the map.
	 */
	public void registerAsyncUIEvent(int cmd, OnAsyncUIEventListener listener){
		if(uilisteners != null && listener != null){
			uilisteners.put(listener, cmd);
		}
	}
	
	public void unregisterAsyncUIEvent(OnAsyncUIEventListener listener){
		if(uilisteners != null && listener != null){
			uilisteners.remove(listener);
		}
	}
	
	/**
	 * Delivery is asynchronous on the main thread. uiHandler exists only after onCreate.
	 */
	public void dispatchEvent(int cmd, Bundle bundle){
		Message message = Message.obtain();
		message.what = cmd;
		message.obj = bundle;
		uiHandler.sendMessage(message);
	}
	
    // instantiates the named action class through its (BaseActivity) constructor
    private AsyncUIAction<BaseActivity> createUIAction(String clazzUIAction){
    	// getCurrentActivity() is passed to a constructor declared with BaseActivity. If the
    	// current child is not a BaseActivity, or there is none, or the class cannot be loaded,
    	// the exception is printed and null is returned, so nothing is cached.
    	AsyncUIAction<BaseActivity> action = null;
    	if(!TextUtils.isEmpty(clazzUIAction)){
    		try {
    			Class<?> cls = Class.forName(clazzUIAction);
    			Constructor<?> ct = cls.getConstructor(BaseActivity.class);
    			action = (AsyncUIAction<BaseActivity>) ct.newInstance(getCurrentActivity());
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    	return action;
    }
}
