/*
 * Mutable holder for one status frame. toJson turns its fields into the status response JSON
 * through Guava maps and Gson.
 */
package com.Rendavia.ultimateAnimMOTD.ping;

import java.awt.image.BufferedImage;
import java.util.List;

import com.google.common.collect.ImmutableMap;
import com.google.gson.Gson;

import net.md_5.bungee.api.Favicon;

public class ServerData
{
	public String motd, playerCount;
	public List<String> playerList;
	public BufferedImage icon;
	public int online, max;
	
	// A client shows the version name on a protocol mismatch
	public String toJson()
	{
		// Protocol -1 is used so that playerCount, given as the version name, is what the client
		// displays.
		ImmutableMap.Builder<String, Object> status = ImmutableMap.<String, Object>builder().put("version", ImmutableMap.of("name", playerCount, "protocol", -1));
		// ImmutableMap rejects null values, so motd must be set, and a null playerList throws at
		// stream().
		status.put("players", ImmutableMap.of("max", max, "online", online, "sample", playerList.stream().map(line -> ImmutableMap.of("name", line, "id", "00000000-0000-0000-0000-000000000000")).toArray())).put("description", motd);
		// Favicon.create throws IllegalArgumentException unless the image is 64 by 64 pixels.
		if(icon != null) status.put("favicon", Favicon.create(icon).getEncoded());
		return new Gson().toJson(status.build());
	}
}
