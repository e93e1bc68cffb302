package standin.server.cmds;

import standin.server.BackendServer;

/**
 * Stand-in back end: the Cmds and paths of the Wallpaper area (see BackendServer).
 */
public class WallpaperCmds
{
	public static void register(BackendServer server)
	{
	}
}
