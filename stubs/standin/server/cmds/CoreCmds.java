package standin.server.cmds;

import standin.server.BackendServer;

/**
 * Stand-in back end: the Cmds and paths of the Core area (see BackendServer).
 */
public class CoreCmds
{
	public static void register(BackendServer server)
	{
	}
}
