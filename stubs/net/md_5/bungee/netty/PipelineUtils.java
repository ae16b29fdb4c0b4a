// Stand-in for the proxy's PipelineUtils, for status pings
package net.md_5.bungee.netty;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.handler.codec.protobuf.ProtobufVarint32LengthFieldPrepender;
import net.md_5.bungee.protocol.MinecraftDecoder;
import net.md_5.bungee.protocol.MinecraftEncoder;
import net.md_5.bungee.protocol.PacketWrapper;
import net.md_5.bungee.protocol.Protocol;
import net.md_5.bungee.protocol.Varint21FrameDecoder;
import net.md_5.bungee.protocol.packet.Handshake;

public class PipelineUtils
{
	public static final String BOSS_HANDLER = "inbound-boss";
	public static final ChannelInitializer<Channel> SERVER_CHILD = new ChannelInitializer<Channel>()
	{
		@Override
		protected void initChannel(Channel channel)
		{
			channel.pipeline().addLast(new Varint21FrameDecoder(), new MinecraftDecoder(Protocol.HANDSHAKE, true, 47), new ProtobufVarint32LengthFieldPrepender(), new MinecraftEncoder(Protocol.STATUS, true, 47)).addLast(BOSS_HANDLER, new ChannelInboundHandlerAdapter()
			{
				@Override
				public void channelRead(ChannelHandlerContext ctx, Object msg)
				{
					// Every handshake switches to status, whatever next state it asks for, unlike
					// the proxy, which also handles login; all other packets are just released.
					if(((PacketWrapper) msg).packet instanceof Handshake) ctx.pipeline().get(MinecraftDecoder.class).setProtocol(Protocol.STATUS);
					((PacketWrapper) msg).trySingleRelease();
				}
			});
		}
	};
}
