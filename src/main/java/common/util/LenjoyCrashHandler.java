package common.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import android.content.Context;
import android.os.Build;

import common.consts.SharedStatic;
import common.data.preference.LenjoyCrash;

/**
 * 未捕获异常的处理：把崩溃的时间、原因和机型记入 LenjoyCrash(下次启动由 SendCrashHttpAction 上报)，
 * 再交给系统原来的处理。
 */
public class LenjoyCrashHandler implements Thread.UncaughtExceptionHandler {

	private static LenjoyCrashHandler instance;

	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;

	private LenjoyCrashHandler() {
	}

	public static synchronized LenjoyCrashHandler getInstance() {
		if (instance == null)
			instance = new LenjoyCrashHandler();
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (current != this) {
			defaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			saveCrash(ex);
		} catch (Throwable e) {
			LenjoyLog.e("back", "saveCrash: " + e);
		}
		if (defaultHandler != null)
			defaultHandler.uncaughtException(thread, ex);
	}

	private void saveCrash(Throwable ex) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		ex.printStackTrace(pw);
		pw.close();
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		LenjoyLog.e("back", "crash at " + time + "\n" + sw);

		LenjoyCrash crash = LenjoyCrash.getInstance(context);
		if (SharedStatic.user != null && SharedStatic.user.getString("phone") != null)
			crash.setCrashUserPhone(SharedStatic.user.getString("phone"));
		crash.setCrashPhoneModel(Build.MODEL);
		crash.setCrashPhoneManufacturer(Build.MANUFACTURER);
		crash.setCrashLog(time + "\n" + sw);
	}
}
