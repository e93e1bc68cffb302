package standin.server.cmds;

import standin.server.BackendServer;

/**
 * Stand-in back end: the Cmds and paths of the Store area (see BackendServer).
 */
public class StoreCmds
{
	public static void register(BackendServer server)
	{
	}
}
