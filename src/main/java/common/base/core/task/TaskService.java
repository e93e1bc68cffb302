package common.base.core.task;

import common.base.core.task.infc.IDisposable;
import common.base.core.task.infc.ITaskListener;
import common.base.core.task.infc.ITaskResult;
import common.base.core.timer.TimerTask;
import common.base.io.IoFilter;
import common.base.io.IoSession;
import common.base.io.net.socket.CSocketTask;
import common.base.io.net.socket.SocketTask;
import common.system.SocketTimeOutDoManager;
import common.util.LenjoyLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 任务服务：任务在工作线程上执行，结果（或异常）按任务的绑定序号交给对应的监听者；
 * 没有绑定的监听者（序号为 0 或已移除）时，依次交给各监听者，直到有一个处理。
 */
public class TaskService
{
	private static final String TAG = "TaskService";
	
	private final List<ITaskListener> listeners = new ArrayList<ITaskListener>();
	
	private ExecutorService workers;
	
	private ExecutorService blocker;
	
	private ScheduledExecutorService timer;
	
	private final String name;
	
	public TaskService()
	{
		this("TaskService");
	}
	
	public TaskService(String name)
	{
		this.name = name;
		start();
	}
	
	/** 启动工作线程（构造时已启动；stop() 之后可再次启动） */
	public synchronized void start()
	{
		if (workers == null || workers.isShutdown())
		{
			workers = Executors.newCachedThreadPool(factory(name + "-worker"));
			blocker = Executors.newSingleThreadExecutor(factory(name + "-blocker"));
			timer = Executors.newSingleThreadScheduledExecutor(factory(name + "-timer"));
		}
	}
	
	/** 停止所有线程，丢弃未执行的任务 */
	public synchronized void stop()
	{
		if (workers != null)
		{
			workers.shutdownNow();
			blocker.shutdownNow();
			timer.shutdownNow();
		}
		synchronized (listeners)
		{
			listeners.clear();
		}
	}
	
	private static ThreadFactory factory(final String prefix)
	{
		final AtomicInteger count = new AtomicInteger();
		return new ThreadFactory()
		{
			@Override
			public Thread newThread(Runnable r)
			{
				Thread t = new Thread(r, prefix + "-" + count.incrementAndGet());
				t.setDaemon(true);
				return t;
			}
		};
	}
	
	public boolean addListener(ITaskListener listener)
	{
		if (listener == null)
		{
			return false;
		}
		synchronized (listeners)
		{
			if (listeners.contains(listener))
			{
				return false;
			}
			return listeners.add(listener);
		}
	}
	
	public void removeListener(int bindSerial)
	{
		synchronized (listeners)
		{
			for (int i = listeners.size() - 1; i >= 0; i--)
			{
				ITaskListener l = listeners.get(i);
				if (l instanceof AbstractListener && ((AbstractListener) l).getBindSerial() == bindSerial)
				{
					listeners.remove(i);
				}
			}
		}
	}
	
	public void requestService(Task task)
	{
		requestService(task, 0, 0);
	}
	
	public void requestService(Task task, int bindSerial)
	{
		requestService(task, 0, bindSerial);
	}
	
	/** @param isBlock true 时任务在单一线程上依次执行 */
	public void requestService(Task task, boolean isBlock, int bindSerial)
	{
		if (isBlock)
		{
			task.isBloker = true;
		}
		requestService(task, 0, bindSerial);
	}
	
	/** @param delay 延时（毫秒）后执行 */
	public synchronized void requestService(final Task task, int delay, int bindSerial)
	{
		if (task == null)
		{
			return;
		}
		start();
		task.service = this;
		task.bindSerial = bindSerial;
		task.initTask();
		long wait = delay > 0 ? delay : 0;
		if (task instanceof TimerTask)
		{
			wait += ((TimerTask) task).getDelaySecond() * 1000L;
		}
		if (wait > 0)
		{
			task.future = timer.schedule(new Runnable()
			{
				@Override
				public void run()
				{
					execute(task);
				}
			}, wait, TimeUnit.MILLISECONDS);
		}
		else
		{
			execute(task);
		}
	}
	
	/** 连接会话：op 为 8(OP_CONNECT)，delay 毫秒后在工作线程上(isBlock 时依次在单一线程上)连接 session.url */
	public void requestService(IoSession<?> session, int op, boolean isBlock, long delay)
	{
		CSocketTask task = new CSocketTask(this, session);
		task.isBloker = isBlock;
		requestService(task, (int) delay, 0);
	}
	
	/** 经过滤器链写出 toWrite，timeOut 秒内等待应答，超时交给 timeOutDo */
	public void requestService(IoSession<?> session, IoFilter filter, Object toWrite, int bindSerial, boolean isBlock, int timeOut, SocketTimeOutDoManager timeOutDo)
	{
		requestService(new SocketTask(session, filter, toWrite, timeOut, timeOutDo), isBlock, bindSerial);
	}
	
	/** 重新提交超时的任务，交回原来的监听者 */
	public void requestServiceRetry(Task task, int delay)
	{
		requestService(task, delay, task.getBindSerial());
	}
	
	private synchronized void execute(final Task task)
	{
		if (task.isCancelled() || workers.isShutdown())
		{
			return;
		}
		ExecutorService executor = task.isBloker ? blocker : workers;
		task.future = executor.submit(new Runnable()
		{
			@Override
			public void run()
			{
				runTask(task);
			}
		});
	}
	
	private void runTask(Task task)
	{
		if (task.isCancelled())
		{
			return;
		}
		try
		{
			task.run();
		}
		catch (Throwable t)
		{
			if (!task.isCancelled())
			{
				task.setError(t instanceof Exception ? (Exception) t : new Exception(t));
				dispatchError(task.getFailure(), task.bindSerial);
			}
		}
		if (task instanceof TimerTask && !((TimerTask) task).isStopped())
		{
			requestAgain((TimerTask) task);
		}
	}
	
	private synchronized void requestAgain(final TimerTask timerTask)
	{
		final Task task = timerTask;
		if (timer.isShutdown())
		{
			return;
		}
		task.future = timer.schedule(new Runnable()
		{
			@Override
			public void run()
			{
				execute(task);
			}
		}, timerTask.getDelaySecond() * 1000L, TimeUnit.MILLISECONDS);
	}
	
	/** 绑定序号对应的监听者；它不在（序号为 0 或已移除）时为全部监听者 */
	private List<ITaskListener> route(int bindSerial)
	{
		List<ITaskListener> route = new ArrayList<ITaskListener>();
		synchronized (listeners)
		{
			for (ITaskListener l : listeners)
			{
				if (bindSerial != 0 && l instanceof AbstractListener && ((AbstractListener) l).getBindSerial() == bindSerial)
				{
					route.clear();
					route.add(l);
					return route;
				}
				route.add(l);
			}
		}
		return route;
	}
	
	void dispatchResult(ITaskResult result, int bindSerial)
	{
		boolean handled = false;
		for (ITaskListener l : route(bindSerial))
		{
			try
			{
				if (l.ioHandle(result, this))
				{
					handled = true;
					break;
				}
			}
			catch (Exception e)
			{
				LenjoyLog.e(TAG, "ioHandle error, serial:" + result.getSerialNum(), e);
				handled = true;
				break;
			}
		}
		if (!handled)
		{
			LenjoyLog.w(TAG, "no listener handled result, serial:" + result.getSerialNum());
		}
		if (result instanceof IDisposable && ((IDisposable) result).isDisposable())
		{
			((IDisposable) result).dispose();
		}
	}
	
	void dispatchError(ITaskResult taskResult, int bindSerial)
	{
		for (ITaskListener l : route(bindSerial))
		{
			try
			{
				if (l.exceptionCaught(taskResult, this))
				{
					return;
				}
			}
			catch (Exception e)
			{
				LenjoyLog.e(TAG, "exceptionCaught error, serial:" + taskResult.getSerialNum(), e);
				return;
			}
		}
		LenjoyLog.e(TAG, "no listener handled error, serial:" + taskResult.getSerialNum(), taskResult.getError());
	}
}
