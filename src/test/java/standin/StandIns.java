package standin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.telephony.TelephonyManager;

import common.logic.external.http.HttpPlugin;
import common.system.LenjoyService;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTelephonyManager;

import standin.ecp.EcpStandIn;
import standin.server.BackendServer;

/**
 * For tests and the start tool: the back-end stand-in on loopback with the lenjoy.server setting
 * pointing at it, and LenjoyService created under Robolectric and answering the application's
 * bindService (Robolectric connects a bound service only when told which binder to hand out).
 */
public final class StandIns
{
	private static BackendServer backend;
	
	private StandIns()
	{
	}
	
	/**
	 * starts the back-end stand-in with its data fresh from the files (stopping one started before,
	 * so each test begins from the same data) and points lenjoy.server at it
	 */
	public static synchronized BackendServer backend() throws Exception
	{
		if (backend != null)
		{
			backend.stop();
		}
		backend = new BackendServer();
		backend.start(0);
		System.setProperty(HttpPlugin.SERVER_PROPERTY, backend.url());
		return backend;
	}
	
	private static EcpStandIn ecp;
	
	/** starts the ECP stand-in once per class loader and sets lenjoy.ecp (with lenjoy.server's host); call before service() */
	public static synchronized EcpStandIn ecp() throws Exception
	{
		if (ecp == null)
		{
			ecp = new EcpStandIn(new File("stubs/standin/ecp/users.txt"));
			ecp.start(0);
			System.setProperty(LenjoyService.ECP_PORT_PROPERTY, String.valueOf(ecp.getPort()));
		}
		return ecp;
	}
	
	/**
	 * creates LenjoyService and hands its binder to every bindService of the application; the
	 * host's storage gets free space, as a device's has (Robolectric reports none by default), and
	 * like a phone the host has an accelerometer, a SIM (IMEI and IMSI, with READ_PHONE_STATE) and
	 * a media provider
	 */
	public static LenjoyService service(Application app)
	{
		for (File dir : new File[] { app.getFilesDir(), app.getExternalFilesDir(null) })
		{
			if (dir != null)
			{
				ShadowStatFs.registerStats(dir, 1 << 20, 1 << 19, 1 << 19);
			}
		}
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		ShadowTelephonyManager tm = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
		tm.setDeviceId("860000000000001");
		tm.setSubscriberId("460030000000001");
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		Robolectric.buildContentProvider(Media.class).create("media");
		LenjoyService service = Robolectric.buildService(LenjoyService.class).create().get();
		Intent intent = new Intent(LenjoyService.ACTION);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LenjoyService.class), service.onBind(intent));
		return service;
	}
	
	/**
	 * the phone's media provider as far as a camera request needs it: Android hands a file:// EXTRA_OUTPUT
	 * of an app targeting below 30 to its scan_file, and the camera writes to the content Uri it gives
	 */
	public static class Media extends ContentProvider
	{
		private final List<String> files = new ArrayList<String>();
		
		@Override
		public Bundle call(String method, String arg, Bundle extras)
		{
			Bundle out = new Bundle();
			if ("scan_file".equals(method))
			{
				if (!files.contains(arg))
				{
					files.add(arg);
				}
				out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/" + (files.indexOf(arg) + 1)));
			}
			return out;
		}
		
		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException
		{
			return ParcelFileDescriptor.open(new File(files.get(Integer.parseInt(uri.getLastPathSegment()) - 1)), ParcelFileDescriptor.parseMode(mode));
		}
		
		@Override
		public boolean onCreate()
		{
			return true;
		}
		
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order)
		{
			return null;
		}
		
		@Override
		public String getType(Uri uri)
		{
			return null;
		}
		
		@Override
		public Uri insert(Uri uri, ContentValues values)
		{
			return null;
		}
		
		@Override
		public int delete(Uri uri, String selection, String[] args)
		{
			return 0;
		}
		
		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args)
		{
			return 0;
		}
	}
}
