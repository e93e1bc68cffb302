package home.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.zjtelecom.lenjoy.pojo.Global;

import common.consts.SharedStatic;
import common.system.LenjoyApplication;

import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIns;
import standin.server.BackendServer;

/** The traffic screens' tests: a phone user signed in, the service bound, the back-end stand-in up. */
final class TrafficTestSupport {
	static final String PHONE = "13300000001";

	private TrafficTestSupport() {
	}

	/** signs PHONE in (as the login screens leave it) and binds the service before a screen starts */
	static BackendServer signIn(String phone) throws Exception {
		BackendServer backend = StandIns.backend();
		LenjoyApplication app = (LenjoyApplication) RuntimeEnvironment.getApplication();
		StandIns.service(app);
		app.bindService();
		Global.mPhone = phone;
		Global.mAccount = phone;
		SharedStatic.user.putString("account", phone);
		idle();
		return backend;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** runs the main looper until the condition holds (the service answers on its own threads) */
	static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			Boolean ok;
			try {
				ok = condition.call();
			} catch (RuntimeException e) {
				ok = false;
			}
			if (Boolean.TRUE.equals(ok)) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}

	/** the latest dialog shown, if it is showing a text view with that text */
	static boolean latestDialogShows(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null;
	}

	/** a view under root whose text is (or contains) text */
	static TextView find(View root, String text) {
		if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = find(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** clicks the latest dialog's view of that id */
	static void clickInLatestDialog(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		idle();
	}
}
