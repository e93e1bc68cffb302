package standin.server.cmds;

import standin.server.BackendServer;

/**
 * Stand-in back end: the Cmds and paths of the Chat area (see BackendServer).
 */
public class ChatCmds
{
	public static void register(BackendServer server)
	{
	}
}
