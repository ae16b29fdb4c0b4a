/*
 * Builds one ServerData frame for each update() call. One frame counter indexes each of Main's
 * lists modulo that list's own size, so lists of different lengths cycle on their own. Each text
 * is then filled with the count, the limit and the variable placeholders.
 */
package com.Rendavia.ultimateAnimMOTD.ping;

import java.util.List;
import java.util.stream.Collectors;

import com.Rendavia.ultimateAnimMOTD.Main;

import net.md_5.bungee.api.ProxyServer;

public class DefaultPingManager implements StatusListener
{
	private int frame;
	
	@Override
	public ServerData update()
	{
		ServerData data = new ServerData();
		data.online = ProxyServer.getInstance().getOnlineCount();
		data.max = ProxyServer.getInstance().getConfig().getPlayerLimit();
		// An empty motd list gives "", so a lone second line still follows a newline.
		data.motd = fill(get(Main.motd1, "") + "\n" + get(Main.motd2, ""), data);
		data.playerCount = fill(get(Main.pcount, ""), data);
		data.playerList = get(Main.lists, null).stream().map(line -> fill(line, data)).collect(Collectors.toList());
		data.icon = get(Main.frames, null);
		frame++;
		return data;
	}
	
	private <T> T get(List<T> list, T empty)
	{
		// With frame 5 and a list of 3, this returns the element at index 2.
		return list.isEmpty() ? empty : list.get(frame % list.size());
	}
	
	private String fill(String text, ServerData data)
	{
		// The count and limit are replaced before the variables, so a variable's output is never
		// scanned for %COUNT% or %MAX%.
		text = text.replace("%COUNT%", "" + data.online).replace("%MAX%", "" + data.max);
		try
		{
			// A new instance is built for every variable on each call, even where its placeholder
			// is absent. Greeting turns "%Greeting%" into "hi".
			for(Class<?> variable : Main.variables) text = text.replace("%" + variable.getSimpleName() + "%", variable.newInstance().toString());
		}
		catch(ReflectiveOperationException e)
		{
			// A class without an accessible no-argument constructor ends up here as an unchecked
			// exception.
			throw new RuntimeException(e);
		}
		return text;
	}
}
