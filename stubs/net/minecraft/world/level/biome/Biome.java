// Stand-in for the game (Minecraft): a biome; the mod only names biomes by their keys.
package net.minecraft.world.level.biome;

public final class Biome {
    private Biome() {
    }
}
