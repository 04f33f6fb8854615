/*
 * Tests the per-world discovery file and the list of biome ids the editor offers.
 * BiomeDiscoveryStore.open reads the file for one key under the config folder, and discover
 * reports whether an id was new, writing new ones back. BiomeTitleCatalog.available joins the
 * vanilla biomes, extra id files in the settings folder, the override keys and, while a level is
 * set, the level's biomes, sorted by shown name.
 */
package de.obnevio.biometitles;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class StoreAndCatalogTest {
    private final Path config = FabricLoader.getInstance().getConfigDir();

    @BeforeEach
    void reset() throws Exception {
        TestGame.reset();
    }

    @Test
    void storeWritesNewIdsSortedAndKnownIdsNotAtAll() throws Exception {
        BiomeDiscoveryStore store = BiomeDiscoveryStore.open(config, "world");
        assertTrue(store.discover("minecraft:plains"));
        assertTrue(store.discover("minecraft:badlands"));
        // Both ids were new, and they are written sorted, so badlands comes first.
        Path file = onlyFile();
        assertEquals(List.of("minecraft:badlands", "minecraft:plains"), Files.readAllLines(file));
        // With plains already in the file, discover returns false and the file, comment included,
        // is left exactly as written.
        Files.writeString(file, "# mine\nminecraft:plains\n");
        assertFalse(BiomeDiscoveryStore.open(config, "world").discover("minecraft:plains"));
        assertEquals("# mine\nminecraft:plains\n", Files.readString(file));
    }

    @Test
    void unreadableFileLeavesTheStoreEmptyAndIsNeverOverwritten() throws Exception {
        BiomeDiscoveryStore.open(config, "world").discover("minecraft:plains");
        // An unreadable file: the store opens empty, so plains counts as new, but the bytes must
        // stay untouched rather than be rewritten.
        byte[] unreadable = {(byte) 0xFF, (byte) 0xFE, '\n'};
        Files.write(onlyFile(), unreadable);
        assertTrue(BiomeDiscoveryStore.open(config, "world").discover("minecraft:plains"));
        assertArrayEquals(unreadable, Files.readAllBytes(onlyFile()));
    }

    @Test
    void catalogMergesFilesAndOverridesSkipsBadLinesAndSortsByShownName() throws Exception {
        Files.createDirectories(TestGame.dir());
        // Of these lines, only the two mod ids count: the comment, the invalid id and the blank
        // line are skipped.
        Files.writeString(TestGame.dir().resolve("a.txt"), "# comment\nNot An Id\nmod:forest\nmod:zebra_plains\n\n");
        BiomeTitleSettings settings = new BiomeTitleSettings();
        settings.biomeOverrides.put("mod:only_override", new BiomeTitleOverride(100, 0, 0, 0));
        List<String> ids = BiomeTitleCatalog.available(Minecraft.getInstance(), settings);
        // 65 vanilla biomes without a world, two from the file, one override.
        assertEquals(68, ids.size());
        assertEquals("minecraft:badlands", ids.get(0));
        assertEquals("mod:zebra_plains", ids.get(67));
        // Both are shown as Forest, so mod:forest sorts directly after minecraft:forest.
        assertEquals(ids.indexOf("minecraft:forest") + 1, ids.indexOf("mod:forest"));
        assertTrue(ids.contains("mod:only_override"));

        // A level whose biome map holds an id that no file and no override names.
        ClientLevel level = new ClientLevel(Level.OVERWORLD);
        level.biomes.put(new BlockPos(0, 64, 0), new ResourceKey<>(Identifier.parse("mod:registry_only")));
        Minecraft.getInstance().level = level;
        try {
            assertTrue(BiomeTitleCatalog.available(Minecraft.getInstance(), settings).contains("mod:registry_only"));
        } finally {
            // Clears the level so that later tests run without a world.
            Minecraft.getInstance().level = null;
        }
    }

    private Path onlyFile() throws Exception {
        try (var files = Files.list(TestGame.dir())) {
            List<Path> all = files.toList();
            assertEquals(1, all.size(), all.toString());
            return all.get(0);
        }
    }
}
