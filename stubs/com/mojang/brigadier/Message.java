// Stand-in for Mojang's brigadier
package com.mojang.brigadier;

/**
 * Empty here; brigadier's Message declares getString.
 */
public interface Message
{
}
