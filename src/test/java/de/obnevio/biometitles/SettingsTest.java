/*
 * Checks how BiomeTitleSettings is saved, loaded and copied. Values go to settings.json and are
 * read back through the private load method, which clamps them into range, fills gaps from older
 * or global fields, skips bad entries one by one and gives defaults when the file cannot be used.
 * TestGame.reset deletes the settings folder before each test, so every load sees only the file
 * that test wrote.
 */
package de.obnevio.biometitles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SettingsTest {
    @BeforeEach
    void reset() throws Exception {
        TestGame.reset();
    }

    @Test
    void savedSettingsAreReadBack() throws Exception {
        BiomeTitleSettings settings = BiomeTitleSettings.get();
        settings.durationPercent = 150;
        settings.netherEnabled = false;
        settings.setTextOffset(BiomeTitleKind.KNOWN, -7, 3);
        settings.biomeOverrides.put("minecraft:desert", new BiomeTitleOverride(90, 2, 5, -5));
        settings.save();
        // Saving must leave exactly one file in the folder, settings.json, and nothing beside it.
        try (var files = Files.list(TestGame.dir())) {
            assertEquals(List.of(file()), files.toList());
        }
        BiomeTitleSettings read = load();
        assertEquals(150, read.durationPercent);
        assertEquals(false, read.netherEnabled);
        assertEquals(-7, read.textOffsetX(BiomeTitleKind.KNOWN));
        assertEquals(3, read.textOffsetY(BiomeTitleKind.KNOWN));
        assertEquals(-5, read.biomeOverrides.get("minecraft:desert").offsetY);
    }

    @Test
    void loadingClampsAndFallsBackToTheLegacyOffsets() throws Exception {
        // 500, 10 and -9 are out of range and come back as 130, 50 and -2. Only the legacy
        // textOffsetX/Y are present, so the NEW offsets take 12 and -30 (clamped to -25), and the
        // KNOWN Y falls back to them too, while knownTextOffsetX keeps its own 3.
        BiomeTitleSettings read = load("{\"scalePercent\":500,\"durationPercent\":10,\"textGapPixels\":-9,"
                + "\"textOffsetX\":12,\"textOffsetY\":-30,\"knownTextOffsetX\":3}");
        assertEquals(130, read.scalePercent);
        assertEquals(50, read.durationPercent);
        assertEquals(-2, read.textGapPixels);
        assertEquals(12, read.newTextOffsetX);
        assertEquals(-25, read.newTextOffsetY);
        assertEquals(3, read.knownTextOffsetX);
        assertEquals(-25, read.knownTextOffsetY);
        assertEquals(2, read.dimensionTextOffsetY);
    }

    @Test
    void badOverrideIsSkippedAloneAndABrokenFileGivesDefaults() throws Exception {
        // "Bad Id" is not a valid id and beach is not an object, so both are dropped without
        // losing desert. Desert takes the missing textScalePercent from the top-level 80 and has
        // offsetX 99 clamped to 50.
        BiomeTitleSettings read = load("{\"textScalePercent\":80,\"biomeOverrides\":{\"Bad Id\":{},"
                + "\"minecraft:desert\":{\"offsetX\":99},\"minecraft:beach\":3}}");
        assertEquals(Set.of("minecraft:desert"), read.biomeOverrides.keySet());
        assertEquals(80, read.biomeOverrides.get("minecraft:desert").textScalePercent);
        assertEquals(50, read.biomeOverrides.get("minecraft:desert").offsetX);
        // A wrong value type, a top-level array and cut-off JSON each give full defaults, so
        // enabled is true even where the file set it false.
        for (String broken : List.of("{\"enabled\":false,\"scalePercent\":\"big\"}", "[1]", "{\"enabled\":")) {
            read = load(broken);
            assertTrue(read.enabled, broken);
            assertEquals(100, read.scalePercent, broken);
        }
    }

    @Test
    void copyFromClampsAndClearsOldOverrides() {
        BiomeTitleSettings source = new BiomeTitleSettings();
        source.verticalOffset = 200;
        source.newTextOffsetX = -99;
        source.biomeOverrides.put("minecraft:desert", new BiomeTitleOverride(100, 0, 0, 0));
        BiomeTitleSettings target = new BiomeTitleSettings();
        target.biomeOverrides.put("minecraft:beach", new BiomeTitleOverride(100, 0, 0, 0));
        // verticalOffset 200 becomes 80 and newTextOffsetX -99 becomes -50; target's beach
        // override is replaced, not merged, and desert becomes a new object.
        target.copyFrom(source);
        assertEquals(80, target.verticalOffset);
        assertEquals(-50, target.newTextOffsetX);
        assertEquals(Set.of("minecraft:desert"), target.biomeOverrides.keySet());
        assertNotSame(source.biomeOverrides.get("minecraft:desert"), target.biomeOverrides.get("minecraft:desert"));
    }

    private static Path file() {
        return TestGame.dir().resolve("settings.json");
    }

    private static BiomeTitleSettings load(String json) throws Exception {
        // Needed because reset also deletes the biometitles folder itself.
        Files.createDirectories(TestGame.dir());
        Files.writeString(file(), json);
        return load();
    }

    /** Reads settings.json as the game's first get() does. */
    private static BiomeTitleSettings load() throws Exception {
        // Reflection, since load is private; null is passed because it is static.
        Method load = BiomeTitleSettings.class.getDeclaredMethod("load");
        load.setAccessible(true);
        return (BiomeTitleSettings) load.invoke(null);
    }
}
