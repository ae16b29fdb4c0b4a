/*
 * Wraps the proxy's own child-channel initializer and places one inbound handler ahead of the
 * proxy's boss handler, so that status traffic is answered here and every other packet goes on to
 * the proxy. On a status request it gets a fresh StatusListener from PingManager and sends a new
 * status response on the channel's event loop at the configured interval. Ping packets are held
 * instead of answered. After PingManager.getStopAfter() seconds the held ping is sent back and the
 * connection closed, or the connection is closed at once if no ping came. Closing the channel
 * cancels the repeating sends.
 */
package com.Rendavia.ultimateAnimMOTD;

import java.util.concurrent.TimeUnit;

import com.Rendavia.ultimateAnimMOTD.ping.PingManager;
import com.Rendavia.ultimateAnimMOTD.ping.StatusListener;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.util.concurrent.Future;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.netty.PipelineUtils;
import net.md_5.bungee.protocol.PacketWrapper;
import net.md_5.bungee.protocol.packet.PingPacket;
import net.md_5.bungee.protocol.packet.StatusRequest;
import net.md_5.bungee.protocol.packet.StatusResponse;

public class ConnectionReplacement extends ChannelInitializer<Channel>
{
	/**
	 * Read when the instance is created, so it holds whatever SERVER_CHILD is at that moment.
	 */
	private final ChannelInitializer<Channel> original = PipelineUtils.SERVER_CHILD;
	
	public ConnectionReplacement(Plugin plugin)
	{
	}
	
	@Override
	protected void initChannel(Channel channel)
	{
		// Adding the proxy's initializer to an already registered channel runs it at once, so its
		// handlers, BOSS_HANDLER among them, exist when addBefore looks that name up; the null
		// name lets Netty generate one.
		channel.pipeline().addLast(original).addBefore(PipelineUtils.BOSS_HANDLER, null, new ChannelInboundHandlerAdapter()
		{
			// Each channel gets its own anonymous handler, so a held ping belongs to one client
			// only.
			private PingPacket ping;
			
			@Override
			public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception
			{
				PacketWrapper wrapper = (PacketWrapper) msg;
				if(wrapper.packet instanceof StatusRequest)
				{
					StatusListener listener = PingManager.getPingManager().newInstance();
					// The initial delay of 0 sends the first frame at once, and each tick calls
					// update(), which advances the animation. With an interval of 100 and a stop
					// time of 1 second, roughly ten frames go out.
					Future<?> updates = ctx.executor().scheduleAtFixedRate(() -> ctx.writeAndFlush(new StatusResponse(listener.update().toJson())), 0, Main.configuration.getLong("interval"), TimeUnit.MILLISECONDS);
					// Without this the repeating task would keep writing to a closed channel.
					ctx.channel().closeFuture().addListener(future -> updates.cancel(false));
					ctx.executor().schedule(() -> ping == null ? ctx.close() : ctx.writeAndFlush(ping).addListener(future -> ctx.close()), PingManager.getStopAfter(), TimeUnit.SECONDS);
				}
				// Held: answering the ping ends the animation
				else if(wrapper.packet instanceof PingPacket) ping = (PingPacket) wrapper.packet;
				else
				{
					// The handshake and all other packets reach the boss handler unreleased, since
					// that handler now owns them; the return skips the release below.
					ctx.fireChannelRead(msg);
					return;
				}
				// Only the wrapper's buffer is freed; the held PingPacket object stays usable.
				wrapper.trySingleRelease();
			}
		});
	}
}
