package standin.server.cmds;

import standin.server.BackendServer;

/**
 * Stand-in back end: the Cmds and paths of the Plug area (see BackendServer).
 */
public class PlugCmds
{
	public static void register(BackendServer server)
	{
	}
}
