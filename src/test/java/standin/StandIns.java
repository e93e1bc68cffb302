package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import common.logic.external.http.HttpPlugin;
import common.system.LenjoyService;

import java.io.File;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowStatFs;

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
	 * host's storage gets free space, as a device's has (Robolectric reports none by default)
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
		LenjoyService service = Robolectric.buildService(LenjoyService.class).create().get();
		Intent intent = new Intent(LenjoyService.ACTION);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LenjoyService.class), service.onBind(intent));
		return service;
	}
}
