package standin.server.cmds;

import standin.server.BackendServer;

/**
 * Stand-in back end: the Cmds and paths of the Home area (see BackendServer).
 */
public class HomeCmds
{
	public static void register(BackendServer server)
	{
	}
}
