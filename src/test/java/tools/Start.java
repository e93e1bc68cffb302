package tools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import common.system.LenjoyService;
import standin.StandIns;
import standin.ecp.EcpStandIn;
import standin.server.BackendServer;

/**
 * The start tool: runs the app under Robolectric from the manifest's launcher activity, with the
 * stand-in servers up (back end and ECP, with the lenjoy.server and lenjoy.ecp settings pointing at
 * them; what they are asked is printed as it comes), and follows the steps given
 * in the system property "start" (separated by ';'):
 * <ul>
 * <li>{@code click:NAME} clicks the view with id NAME, or else the view whose text is NAME
 * ({@code click:id=NAME} / {@code click:text=TEXT} say which);</li>
 * <li>{@code type:NAME=TEXT} types TEXT into the view with id NAME (or whose hint is NAME);</li>
 * <li>{@code back} presses BACK; {@code wait:MS} lets MS milliseconds pass;</li>
 * <li>{@code png:FILE} saves a PNG of the screen.</li>
 * </ul>
 * After each step it prints the foreground activity and the texts on screen. Run it with
 * {@code mvn -q -o test -Dtest=Start -Dstart="wait:2600;png:login.png"} (surefire hands the
 * property to the Robolectric sandbox); {@code -Dstart.log=true} also prints the app's log.
 * It is not a test: its name keeps it out of the suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	/** activities started and not yet destroyed, the foreground one last */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	private final List<Integer> requestCodes = new ArrayList<Integer>();
	private final PrintStream out = System.out;
	private Application app;
	private int toasts;
	private int intentLogs;
	private BackendServer backend;
	private EcpStandIn ecp;
	private int backendLogs;
	private int ecpLogs;

	/** outside Maven: java -cp ... tools.Start STEP... */
	public static void main(String[] args) {
		System.setProperty("start", String.join(";", args));
		Result r = new JUnitCore().run(Request.method(Start.class, "run"));
		for (Failure f : r.getFailures()) {
			System.err.println(f.getTrace());
		}
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		if (Boolean.getBoolean("start.log")) {
			ShadowLog.stream = out;
		}
		app = RuntimeEnvironment.getApplication();
		backend = StandIns.backend();
		ecp = new EcpStandIn(new File("stubs/standin/ecp/users.txt"));
		ecp.start(0);
		System.setProperty(LenjoyService.ECP_PORT_PROPERTY, String.valueOf(ecp.getPort()));
		out.println("-- stand-ins: back end " + backend.url() + ", ECP port " + ecp.getPort());
		StandIns.service(app);

		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo info = app.getPackageManager().resolveActivity(launch, 0);
		launch.setClassName(app, info.activityInfo.name);
		launch(launch, -1);
		settle();
		print("start");

		String steps = System.getProperty("start", "");
		for (String step : steps.split(";")) {
			step = step.trim();
			if (step.length() > 0) {
				step(step);
				settle();
				print(step);
			}
		}
	}

	private void step(String step) throws Exception {
		int colon = step.indexOf(':');
		String verb = colon < 0 ? step : step.substring(0, colon);
		String arg = colon < 0 ? "" : step.substring(colon + 1);
		if (verb.equals("click")) {
			click(arg);
		} else if (verb.equals("type")) {
			int eq = arg.indexOf('=');
			View v = find(arg.substring(0, eq), true);
			if (!(v instanceof EditText)) {
				throw new IllegalArgumentException("no text field " + arg.substring(0, eq));
			}
			((EditText) v).setText(arg.substring(eq + 1));
		} else if (verb.equals("back")) {
			Activity a = top();
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		} else if (verb.equals("wait")) {
			long ms = Long.parseLong(arg);
			for (long t = 0; t < ms; t += 50) {
				Thread.sleep(Math.min(50, ms - t));
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, ms - t)));
				settle();
			}
		} else if (verb.equals("png")) {
			png(new File(arg));
		} else {
			throw new IllegalArgumentException("unknown step " + step);
		}
	}

	private void click(String what) {
		View v;
		if (what.startsWith("id=")) {
			v = find(what.substring(3), false);
		} else if (what.startsWith("text=")) {
			v = findText(root(), what.substring(5));
		} else {
			v = find(what, false);
		}
		if (v == null) {
			throw new IllegalArgumentException("nothing to click: " + what);
		}
		// a row of a list is clicked through its list
		for (View c = v; c != null; ) {
			ViewParent p = c.getParent();
			if (p instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) p;
				int pos = list.getPositionForView(c);
				list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
				return;
			}
			if (c.isClickable()) {
				c.performClick();
				return;
			}
			c = p instanceof View ? (View) p : null;
		}
		v.performClick();
	}

	/** by id name, else by text (or hint, for a text field) */
	private View find(String name, boolean field) {
		String n = name.startsWith("id/") ? name.substring(3) : name;
		int id = app.getResources().getIdentifier(n, "id", app.getPackageName());
		if (id == 0) {
			id = app.getResources().getIdentifier(n, "id", "android");
		}
		View root = root();
		if (id != 0) {
			View v = root.findViewById(id);
			if (v != null) {
				return v;
			}
		}
		return findText(root, name);
	}

	private View findText(View v, String text) {
		if (!v.isShown()) {
			return null;
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			if (text.equals(String.valueOf(t.getText()).trim())
					|| (t instanceof EditText && t.getHint() != null && text.equals(t.getHint().toString()))) {
				return v;
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View r = findText(g.getChildAt(i), text);
				if (r != null) {
					return r;
				}
			}
		}
		return null;
	}

	/** the showing dialog, else the foreground activity */
	private View root() {
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			return d.getWindow().getDecorView();
		}
		return top().getWindow().getDecorView();
	}

	private Activity top() {
		if (stack.isEmpty()) {
			throw new IllegalStateException("no activity left");
		}
		return stack.get(stack.size() - 1).get();
	}

	/** runs what is due on the main thread, then starts and finishes activities as they asked */
	private void settle() {
		for (int round = 0; round < 20; round++) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean changed = false;
			ShadowActivity.IntentForResult started;
			while ((started = nextStarted()) != null) {
				changed |= launch(started.intent, started.requestCode);
			}
			for (int i = stack.size() - 1; i >= 0; i--) {
				ActivityController<? extends Activity> c = stack.get(i);
				if (c.get().isFinishing()) {
					finish(i);
					changed = true;
				}
			}
			if (!changed) {
				return;
			}
		}
	}

	/** the next activity that the app asked for, with its request code (-1 without) */
	private ShadowActivity.IntentForResult nextStarted() {
		Intent i = shadowOf(app).getNextStartedActivity();
		if (i == null) {
			return null;
		}
		// the same start, as the foreground activity recorded it with its request code
		ShadowActivity.IntentForResult r = stack.isEmpty() ? null : shadowOf(top()).getNextStartedActivityForResult();
		return new ShadowActivity.IntentForResult(i, r == null ? -1 : r.requestCode);
	}

	private boolean launch(Intent intent, int requestCode) {
		ComponentName cn = intent.getComponent();
		if (cn == null) {
			ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
			if (ri != null && app.getPackageName().equals(ri.activityInfo.packageName)) {
				cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
			}
		}
		if (cn == null || !app.getPackageName().equals(cn.getPackageName())) {
			out.println("-- intent outside the app: " + intent);
			return false;
		}
		Class<? extends Activity> cls;
		try {
			cls = Class.forName(cn.getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			out.println("-- no class for " + intent);
			return false;
		}
		out.println("-- start " + intent);
		if (!stack.isEmpty()) {
			stack.get(stack.size() - 1).pause().stop();
		}
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
		stack.add(c);
		requestCodes.add(requestCode);
		c.setup();
		return true;
	}

	private void finish(int i) {
		ActivityController<? extends Activity> c = stack.remove(i);
		int requestCode = requestCodes.remove(i);
		boolean wasTop = i == stack.size();
		Activity done = c.get();
		if (wasTop) {
			c.pause();
		}
		c.stop().destroy();
		out.println("-- finish " + done.getClass().getName());
		if (wasTop && !stack.isEmpty()) {
			ActivityController<? extends Activity> under = stack.get(stack.size() - 1);
			if (requestCode >= 0) {
				shadowOf(under.get()).receiveResult(done.getIntent(), shadowOf(done).getResultCode(),
						shadowOf(done).getResultIntent());
			}
			under.restart().resume();
		}
	}

	private void print(String step) {
		// where LenjoyIntentMgr fell back, the class it was asked for
		List<ShadowLog.LogItem> fallbacks = ShadowLog.getLogsForTag("LenjoyIntentMgr");
		for (int i = intentLogs; i < fallbacks.size(); i++) {
			out.println("-- " + fallbacks.get(i).msg);
		}
		intentLogs = fallbacks.size();
		// what the stand-in servers were asked since the last step
		List<String> b = new ArrayList<String>(backend.log);
		for (int i = backendLogs; i < b.size(); i++) {
			out.println("-- server: " + b.get(i));
		}
		backendLogs = b.size();
		List<String> e = ecp.getLog();
		for (int i = ecpLogs; i < e.size(); i++) {
			out.println("-- ecp: " + e.get(i));
		}
		ecpLogs = e.size();
		out.println("== " + step);
		if (stack.isEmpty()) {
			out.println("activity: (none)");
			return;
		}
		out.println("activity: " + top().getClass().getName());
		List<String> texts = new ArrayList<String>();
		texts(top().getWindow().getDecorView(), texts);
		out.println("texts: " + texts);
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			List<String> dt = new ArrayList<String>();
			texts(d.getWindow().getDecorView(), dt);
			out.println("dialog: " + dt);
		}
		int shown = ShadowToast.shownToastCount();
		if (shown > toasts) {
			out.println("toast: " + ShadowToast.getTextOfLatestToast());
			toasts = shown;
		}
	}

	private void texts(View v, List<String> texts) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.toString().trim().length() > 0) {
				texts.add(t.toString().trim());
			} else if (v instanceof EditText && ((EditText) v).getHint() != null) {
				texts.add("[" + ((EditText) v).getHint() + "]");
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				texts(g.getChildAt(i), texts);
			}
		}
	}

	private void png(File file) throws Exception {
		// the foreground activity, with a showing dialog drawn centred over it
		View root = top().getWindow().getDecorView();
		int w = root.getWidth() > 0 ? root.getWidth() : 320;
		int h = root.getHeight() > 0 ? root.getHeight() : 480;
		Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);
		root.draw(canvas);
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			View dv = d.getWindow().getDecorView();
			canvas.drawColor(0x80000000);
			canvas.save();
			canvas.translate((w - dv.getWidth()) / 2f, (h - dv.getHeight()) / 2f);
			dv.draw(canvas);
			canvas.restore();
		}
		File dir = file.getAbsoluteFile().getParentFile();
		if (dir != null) {
			dir.mkdirs();
		}
		FileOutputStream fos = new FileOutputStream(file);
		try {
			bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
		} finally {
			fos.close();
		}
		out.println("-- saved " + file.getAbsolutePath());
	}
}
