package standin.server.cmds;

import standin.server.BackendServer;

/**
 * Stand-in back end: the Cmds and paths of the Login area (see BackendServer).
 */
public class LoginCmds
{
	public static void register(BackendServer server)
	{
	}
}
