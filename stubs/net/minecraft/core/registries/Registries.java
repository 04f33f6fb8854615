// Stand-in for the game (Minecraft): the keys of its registries.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;

public final class Registries {
    public static final ResourceKey<Registry<Biome>> BIOME =
            new ResourceKey<>(Identifier.fromNamespaceAndPath("minecraft", "worldgen/biome"));

    private Registries() {
    }
}
