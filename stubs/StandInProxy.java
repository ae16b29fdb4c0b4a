// Stand-in for the BungeeCord proxy
import java.io.File;
import java.util.logging.Logger;

import org.mockito.Mockito;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.netty.PipelineUtils;

public class StandInProxy
{
	public static Channel start(File plugins, int port) throws Exception
	{
		// Unstubbed calls such as getOnlineCount return Mockito defaults (0 here), unlike the
		// proxy, which reports connected players.
		ProxyServer proxy = Mockito.mock(ProxyServer.class, Mockito.RETURNS_DEEP_STUBS);
		Mockito.when(proxy.getLogger()).thenReturn(Logger.getGlobal());
		Mockito.when(proxy.getPluginsFolder()).thenReturn(plugins);
		Mockito.when(proxy.getConfig().getPlayerLimit()).thenReturn(-1);
		PluginManager manager = new PluginManager(proxy);
		ProxyServer.setInstance(proxy);
		manager.detectPlugins(plugins);
		manager.loadPlugins();
		manager.enablePlugins();
		return new ServerBootstrap().group(new NioEventLoopGroup()).channel(NioServerSocketChannel.class).childHandler(PipelineUtils.SERVER_CHILD).bind("127.0.0.1", port).sync().channel();
	}
	
	public static void main(String[] args) throws Exception
	{
		start(new File("plugins"), Integer.parseInt(args[0])).closeFuture().sync();
	}
}
