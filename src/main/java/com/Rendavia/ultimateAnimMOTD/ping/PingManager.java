/*
 * Holds static settings shared by all callers: the StatusListener class that supplies ping data
 * and a stop-after time in seconds.
 */
package com.Rendavia.ultimateAnimMOTD.ping;

public class PingManager
{
	/**
	 * Starts as DefaultPingManager, and setPingManager replaces it for every caller.
	 */
	private static Class<? extends StatusListener> pingManager = DefaultPingManager.class;
	/**
	 * Held in seconds. The default is 100.
	 */
	private static int stopAfter = 100;
	
	public static Class<? extends StatusListener> getPingManager()
	{
		return pingManager;
	}
	
	public static void setPingManager(Class<? extends StatusListener> pingManager)
	{
		PingManager.pingManager = pingManager;
	}
	
	public static int getStopAfter()
	{
		return stopAfter;
	}
	
	public static void setStopAfter(int seconds)
	{
		stopAfter = seconds;
	}
}
