// Stand-in for the game (Minecraft): the level the client shows, with the biome at each position.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;

public final class ClientLevel extends Level {
    public final Map<BlockPos, ResourceKey<Biome>> biomes = new HashMap<>();

    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension);
    }

    public Holder<Biome> getBiome(BlockPos pos) {
        return new Holder<>(biomes.get(pos));
    }

    /** The biome registry holds the vanilla biomes and every other biome this level uses. */
    public RegistryAccess registryAccess() {
        Set<Identifier> ids = new HashSet<>();
        Biomes.vanilla().forEach(key -> ids.add(key.identifier()));
        biomes.values().forEach(key -> ids.add(key.identifier()));
        return new RegistryAccess(Map.of(Registries.BIOME, new Registry<Biome>(ids)));
    }
}
