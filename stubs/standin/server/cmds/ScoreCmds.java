package standin.server.cmds;

import standin.server.BackendServer;

/**
 * Stand-in back end: the Cmds and paths of the Score area (see BackendServer).
 */
public class ScoreCmds
{
	public static void register(BackendServer server)
	{
	}
}
