/*
 * Contract for a source that builds ServerData each time update is called.
 */
package com.Rendavia.ultimateAnimMOTD.ping;

public interface StatusListener
{
    public ServerData update();
}
