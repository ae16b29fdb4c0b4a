// Stand-in for Mojang's brigadier
package com.mojang.brigadier.builder;

/**
 * An interface here; brigadier's ArgumentBuilder is a generic abstract class.
 */
public interface ArgumentBuilder
{
}
