// Stand-in for the game (Minecraft): the key of a registry entry, such as a biome or a dimension.
package net.minecraft.resources;

public record ResourceKey<T>(Identifier identifier) {
}
