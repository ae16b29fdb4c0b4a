import java.io.File;
import java.net.Socket;

import javax.tools.ToolProvider;

import io.netty.channel.Channel;
import net.md_5.bungee.netty.PipelineUtils;

public class StatusAnimationIT
{
	public void testAnimatesTheStatusUntilTheStopTime() throws Exception
	{
		// The class is compiled beside its source, where getVariables looks for .class files.
		ToolProvider.getSystemJavaCompiler().run(null, null, null, "target/UltimateAnimMOTD/variables/Greeting.java");
		Channel server = StandInProxy.start(new File("target"), 0);
		// The class is looked up through SERVER_CHILD's loader, so the call reaches the
		// PingManager seen by that loader and not a copy on the test class path.
		PipelineUtils.SERVER_CHILD.getClass().getClassLoader().loadClass("com.Rendavia.ultimateAnimMOTD.ping.PingManager").getMethod("setStopAfter", int.class).invoke(null, 1);
		try(Socket socket = new Socket())
		{
			socket.connect(server.localAddress());
			socket.setSoTimeout(5000);
			// Handshake (next state 1), status request and ping
			socket.getOutputStream().write(new byte[] {6, 0, 47, 0, 0, 0, 1, 1, 0, 9, 1, 0, 0, 0, 0, 0, 0, 0, 42});
			// readAllBytes returns only when the server closes after the stop time; frames[0]
			// holds the bytes before the first response.
			String[] frames = new String(socket.getInputStream().readAllBytes(), "UTF-8").split("\"version\"");
			assert frames[1].matches("(?s).*\"\u00a770\u00a78/\u00a77-1\",\"protocol\":-1.*\\[].*\"one 0/-1\\\\n\".*data:image/png.*");
			assert frames[2].matches("(?s).*\"Bob\".*\"two hi\\\\n\".*");
			// Caps the number of frames within one second and checks that the held ping was the
			// last thing written; these asserts run only when assertions are enabled.
			assert frames.length < 9 && frames[frames.length - 1].endsWith("\t\1\0\0\0\0\0\0\0*");
		}
		server.close();
	}
}
