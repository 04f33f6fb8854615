// Stand-in for the game (Minecraft): a registry, reduced to the ids it holds.
package net.minecraft.core;

import java.util.Set;

import net.minecraft.resources.Identifier;

public record Registry<T>(Set<Identifier> keySet) {
}
