package tools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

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
 * ({@code click:id=NAME} / {@code click:text=TEXT} say which), in a showing popup, dialog or the
 * foreground activity (under them if not in them), scrolling the lists on screen to it; the nearest clickable view (itself or
 * an ancestor) takes the click, else the list that holds it as an item click;</li>
 * <li>{@code type:NAME=TEXT} types TEXT into the view with id NAME (or whose hint is NAME);</li>
 * <li>{@code back} presses BACK; {@code wait:MS} lets MS milliseconds pass;</li>
 * <li>{@code png:FILE} saves a PNG of the screen;</li>
 * <li>{@code longclick:NAME} long-presses the view found as for click (a list row through its list);</li>
 * <li>{@code restart}: the launcher starts the app again in the same process (its task comes to the
 * front, or a new launcher activity if none is left);</li>
 * <li>{@code install:PKG} / {@code uninstall:PKG}: the package, with a launcher activity, is added to
 * (removed from) the package manager and ACTION_PACKAGE_ADDED (REMOVED) is broadcast;</li>
 * <li>{@code shake}: half a second of strong accelerometer readings to the sensor listeners;</li>
 * <li>{@code link:URL}: a tap on a link in the showing WebView, through its WebViewClient;</li>
 * <li>{@code view:URI}: an ACTION_VIEW intent with URI, as the manifest routes it;</li>
 * <li>{@code pick:FILE}: the gallery or camera answers the app's last request outside it with FILE.</li>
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
	private Intent launcher;
	/** the last activity outside the app asked for with a request code, and the activity that asked */
	private ShadowActivity.IntentForResult outside;
	private Activity asker;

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

		launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
		launcher.setClassName(app, info.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		launch(new Intent(launcher), -1);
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
		} else if (verb.equals("longclick")) {
			longClick(arg);
		} else if (verb.equals("restart")) {
			if (stack.isEmpty()) {
				launch(new Intent(launcher), -1);
			} else {
				stack.get(stack.size() - 1).pause().stop().restart().resume();
			}
		} else if (verb.equals("install") || verb.equals("uninstall")) {
			ShadowPackageManager pm = shadowOf(app.getPackageManager());
			boolean add = verb.equals("install");
			if (add) {
				PackageInfo pi = new PackageInfo();
				pi.packageName = arg;
				pm.installPackage(pi);
				ComponentName cn = new ComponentName(arg, arg + ".MainActivity");
				pm.addActivityIfNotPresent(cn);
				IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
				main.addCategory(Intent.CATEGORY_LAUNCHER);
				pm.addIntentFilterForActivity(cn, main);
			} else {
				pm.deletePackage(arg);
			}
			app.sendBroadcast(new Intent(add ? Intent.ACTION_PACKAGE_ADDED : Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + arg)));
			if (!stack.isEmpty()) {
				// the installer's screen closes: the activity under it comes back
				settle();
				stack.get(stack.size() - 1).pause().stop().restart().resume();
			}
		} else if (verb.equals("shake")) {
			// readings of over twice gravity, swinging left and right, every 50 ms for half a second
			SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
			for (int i = 0; i < 10; i++) {
				shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
						new float[] { i % 2 == 0 ? 20f : -20f, 5f, 9.8f }).setTimestamp(System.nanoTime()).build());
				step("wait:50");
			}
		} else if (verb.equals("link")) {
			WebView web = web(root());
			if (web == null) {
				throw new IllegalArgumentException("no WebView showing");
			}
			WebViewClient client = shadowOf(web).getWebViewClient();
			if (client == null) {
				top().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(arg)));
			} else if (!client.shouldOverrideUrlLoading(web, arg)) {
				web.loadUrl(arg);
			}
		} else if (verb.equals("view")) {
			launch(new Intent(Intent.ACTION_VIEW, Uri.parse(arg)), -1);
		} else if (verb.equals("pick")) {
			pick(new File(arg));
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
		// the nearest clickable view (itself or an ancestor) is clicked; a row of a list that has
		// none is clicked through its list
		for (View c = v; c != null; ) {
			if (c.isClickable()) {
				c.performClick();
				return;
			}
			ViewParent p = c.getParent();
			if (p instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) p;
				int pos = list.getPositionForView(c);
				list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
				return;
			}
			c = p instanceof View ? (View) p : null;
		}
		v.performClick();
	}

	private void longClick(String what) {
		View v = find(what, false);
		for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
			if (c.isLongClickable()) {
				c.performLongClick();
				return;
			}
			if (c.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) c.getParent();
				int pos = list.getPositionForView(c);
				if (list.getOnItemLongClickListener() != null) {
					list.getOnItemLongClickListener().onItemLongClick(list, c, pos, list.getItemIdAtPosition(pos));
				}
				return;
			}
		}
		throw new IllegalArgumentException("nothing to long-press: " + what);
	}

	/** the showing WebView under v */
	private WebView web(View v) {
		if (v instanceof WebView && v.isShown()) {
			return (WebView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			WebView w = web(((ViewGroup) v).getChildAt(i));
			if (w != null) {
				return w;
			}
		}
		return null;
	}

	/**
	 * the gallery answers a pick with the file's Uri; the camera writes the picture to EXTRA_OUTPUT,
	 * or without one hands back a small bitmap as "data"
	 */
	private void pick(File file) throws Exception {
		if (outside == null) {
			throw new IllegalStateException("no pending request outside the app");
		}
		Intent asked = outside.intent;
		Intent data = new Intent().setData(Uri.fromFile(file));
		if (MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.getAction())) {
			Uri to = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			data = to == null ? new Intent() : null;
			if (to != null) {
				OutputStream os = app.getContentResolver().openOutputStream(to);
				try {
					Files.copy(file.toPath(), os);
				} finally {
					os.close();
				}
			} else {
				Bitmap bm = BitmapFactory.decodeFile(file.getPath());
				data.putExtra("data", Bitmap.createScaledBitmap(bm, 160, 160 * bm.getHeight() / bm.getWidth(), true));
			}
		}
		// the asker was under the picker: it gets the result as it comes back to the front
		ActivityController<? extends Activity> c = stack.get(stack.size() - 1);
		boolean front = c.get() == asker;
		if (front) {
			c.pause().stop();
		}
		shadowOf(asker).receiveResult(asked, Activity.RESULT_OK, data);
		if (front) {
			c.restart().resume();
		}
		outside = null;
	}

	/** by id name, else by text (or hint, for a text field) */
	private View find(String name, boolean field) {
		String n = name.startsWith("id/") ? name.substring(3) : name;
		int id = app.getResources().getIdentifier(n, "id", app.getPackageName());
		if (id == 0) {
			id = app.getResources().getIdentifier(n, "id", "android");
		}
		View root = root();
		View v = found(root, id, name);
		if (v == null && root != top().getWindow().getDecorView()) {
			// not in the popup or dialog (one that shows at its own time, say): the activity under it
			root = top().getWindow().getDecorView();
			v = found(root, id, name);
		}
		if (v == null) {
			// a row or footer a list has not laid out yet: scroll the lists on screen to it
			List<AbsListView> lists = new ArrayList<AbsListView>();
			lists(root, lists);
			for (AbsListView list : lists) {
				for (int pos = 0; v == null && pos < list.getCount(); pos++) {
					list.setSelection(pos);
					list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
							View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
					list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
					v = found(root, id, name);
				}
			}
		}
		return v;
	}

	private View found(View root, int id, String name) {
		View v = id != 0 ? root.findViewById(id) : null;
		return v != null && v.isShown() ? v : findText(root, name);
	}

	private void lists(View v, List<AbsListView> lists) {
		if (v instanceof AbsListView && v.isShown()) {
			lists.add((AbsListView) v);
		} else if (v instanceof ViewGroup && v.isShown()) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				lists(((ViewGroup) v).getChildAt(i), lists);
			}
		}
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

	/** the showing popup, else the showing dialog, else the foreground activity */
	private View root() {
		View pop = popup();
		if (pop != null) {
			return pop;
		}
		Dialog d = dialog();
		if (d != null && d.isShowing()) {
			return d.getWindow().getDecorView();
		}
		return top().getWindow().getDecorView();
	}

	/** the latest dialog if it shows over the foreground activity (not one left under it), or null */
	private Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		if (d == null || !d.isShowing() || stack.isEmpty()) {
			return null;
		}
		Context c = d.getContext();
		while (c instanceof ContextWrapper && !(c instanceof Activity)) {
			c = ((ContextWrapper) c).getBaseContext();
		}
		return !(c instanceof Activity) || c == top() ? d : null;
	}

	/** the latest PopupWindow's view that shows, or null */
	private View popup() {
		if (stack.isEmpty()) {
			return null;
		}
		List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(top().getWindowManager())).getViews();
		for (int i = views.size() - 1; i >= 0; i--) {
			View v = views.get(i);
			if (v.getClass().getName().startsWith("android.widget.PopupWindow") && v.isShown()) {
				return v;
			}
		}
		return null;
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
			if (requestCode >= 0) {
				outside = new ShadowActivity.IntentForResult(intent, requestCode);
				asker = top();
			}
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
		// the activities that Android clears: the whole task, or those above an instance of cls (and
		// that one too unless SINGLE_TOP, which then takes the intent instead of a new instance)
		int f = intent.getFlags(), from = stack.size();
		boolean reuse = false;
		if ((f & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && (f & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
			from = 0;
		} else if ((f & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			for (int i = stack.size() - 1; i >= 0; i--) {
				if (stack.get(i).get().getClass() == cls) {
					reuse = (f & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
					from = reuse ? i + 1 : i;
					break;
				}
			}
		}
		while (stack.size() > from) {
			requestCodes.remove(stack.size() - 1);
			ActivityController<? extends Activity> gone = stack.remove(stack.size() - 1);
			gone.get().finish();
			gone.destroy();
			out.println("-- finish " + gone.get().getClass().getName());
		}
		if (reuse) {
			stack.get(from - 1).restart().newIntent(intent).resume();
			return true;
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
		Dialog d = dialog();
		if (d != null && d.isShowing()) {
			List<String> dt = new ArrayList<String>();
			texts(d.getWindow().getDecorView(), dt);
			out.println("dialog: " + dt);
		}
		View pop = popup();
		if (pop != null) {
			List<String> pt = new ArrayList<String>();
			texts(pop, pt);
			out.println("popup: " + pt);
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
		Dialog d = dialog();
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
