package standin.server.cmds;

import standin.server.BackendServer;

/**
 * Stand-in back end: the Cmds and paths of the Traffic area (see BackendServer).
 */
public class TrafficCmds
{
	public static void register(BackendServer server)
	{
	}
}
