package de.obnevio.biometitles;

import static de.obnevio.biometitles.TestGame.play;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.User;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TitleTest {
    /**
     * Takes the alpha byte of the first blit's colour, which follows the banner's fade.
     */
    private static final Pattern BANNER_ALPHA = Pattern.compile("blit \\S+ .* color=(..)FFFFFF");

    @BeforeEach
    void reset() throws Exception {
        TestGame.reset();
    }

    @Test
    void newBiomeShowsDiscoveredTitleAndIsSaved() throws Exception {
        // Plains, the spawn biome, is recorded without a title; ten ticks in forest then bring the
        // Discovered title.
        String frame = play("join singleplayer NewBiome", "biome minecraft:plains", "biome minecraft:forest 10", "wait 500", "frame");
        assertTrue(frame.contains("text \"Discovered\" font=biometitles:explorer_label"), frame);
        assertTrue(frame.contains("text \"Forest\" font=biometitles:explorer_title"), frame);
        Path save = FabricLoader.getInstance().getGameDir().resolve("saves").resolve("NewBiome");
        // The file name is the SHA-256 hex of "singleplayer:", the save path and the account's
        // profile id.
        String identity = "singleplayer:" + save + ":" + new User("Player").getProfileId();
        String name = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(identity.getBytes(StandardCharsets.UTF_8)));
        assertEquals(List.of("minecraft:forest", "minecraft:plains"), Files.readAllLines(TestGame.dir().resolve(name + ".txt")));
    }

    @Test
    void foundBiomeShowsKnownTitleAndTheSpawnBiomeCounts() throws Exception {
        // Plains was found at spawn, so returning to it shows only its name.
        String frame = play("join singleplayer Known", "biome minecraft:plains", "biome minecraft:forest 10",
                "biome minecraft:plains 10", "wait 500", "frame");
        assertTrue(frame.contains("text \"Plains\""), frame);
        assertFalse(frame.contains("Discovered"), frame);
    }

    @Test
    void dimensionChangeShowsDimensionTitleButJoiningDoesNot() throws Exception {
        // Joining into plains prints nothing at all, while the later dimension change brings the
        // Nether banner.
        assertEquals("", play("join singleplayer Dimension", "biome minecraft:plains", "wait 500", "frame"));
        String frame = play("dimension minecraft:the_nether", "biome minecraft:nether_wastes", "wait 500", "frame");
        assertTrue(frame.contains("blit biometitles:textures/gui/nether_banner.png"), frame);
        assertTrue(frame.contains("text \"Entering\" font=biometitles:explorer_label"), frame);
        assertTrue(frame.contains("text \"The Nether\""), frame);
    }

    @Test
    void eachWorldAndAccountKeepsItsOwnDiscoveries() throws Exception {
        play("join singleplayer Shared", "biome minecraft:plains", "biome minecraft:forest 10", "leave");
        // Another account, another world, a server and a bare connection each start fresh, so
        // forest is Discovered again; back in Shared as Player it is known. That gives five files
        // in all.
        for (String join : List.of("join singleplayer Shared Alex", "join singleplayer Other", "join server Play.Example.org", "join connection localhost:25565"))
            assertTrue(play(join, "biome minecraft:plains", "biome minecraft:forest 10", "wait 500", "frame", "leave").contains("Discovered"), join);
        assertFalse(play("join singleplayer Shared", "biome minecraft:plains", "biome minecraft:forest 10", "wait 500", "frame").contains("Discovered"));
        try (var files = Files.list(TestGame.dir())) {
            assertEquals(5, files.count());
        }
    }

    @Test
    void hudDrawsBannerAndTextInThemeColoursThenStops() throws Exception {
        String frame = play("join singleplayer Hud", "biome minecraft:plains", "biome minecraft:forest 10", "wait 500", "frame");
        // x=133 is (427 - 160) / 2 in integer division.
        assertTrue(frame.contains("blit biometitles:textures/gui/explorer_banner.png x=133.0 y=10.0 w=160.0 h=35.0 color=FFFFFFFF"), frame);
        // 183 is 213 less half of "Discovered"'s 60 pixels at the stub font's 6 per character.
        assertTrue(frame.contains("text \"Discovered\" font=biometitles:explorer_label x=183.0 y=21.4 scale=1.00 color=FFEBD19A"), frame);
        assertTrue(frame.contains("text \"Forest\" font=biometitles:explorer_title x=197.5 y=32.2 scale=0.86 color=FFFFF4DA"), frame);
        // MISSING would mean a texture or font file absent from the classpath.
        assertFalse(frame.contains("MISSING"), frame);
        // NEW: 450 ms in, 3500 ms held, 900 ms out.
        assertEquals("", play("wait 4350", "frame"));
    }

    @Test
    void titleWaitsTenTicksFadesInHoldsByKindAndDurationThenFadesOut() throws Exception {
        BiomeTitleSettings.get().durationPercent = 50;
        // Two 9-tick stays split by plains never reach the 10 ticks a title needs.
        assertEquals("", play("join singleplayer Timing", "biome minecraft:plains", "biome minecraft:forest 9", "biome minecraft:plains",
                "biome minecraft:forest 9", "wait 500", "frame"));
        // The tenth tick starts the title at alpha 0, so this frame is empty.
        assertEquals("", play("biome minecraft:forest 1", "frame"));
        // 225 ms is half of the 450 ms fade-in, giving 7F.
        assertEquals("7F", alpha(play("wait 225", "frame")));
        // Held for half of NEW's 3500 ms, until 2200 ms.
        assertEquals("FF", alpha(play("wait 1974", "frame")));
        // At 2199 ms it is still full; at 2650 it is half-way through the 900 ms fade-out from
        // 2200, and at 3100 it is gone.
        assertEquals("7F", alpha(play("wait 451", "frame")));
        assertEquals("", play("wait 450", "frame"));
    }

    @Test
    void nothingIsDrawnWhenTheModOrTheDimensionIsOff() throws Exception {
        play("join singleplayer Off", "biome minecraft:plains", "biome minecraft:forest 10", "wait 500");
        BiomeTitleSettings settings = BiomeTitleSettings.get();
        // Each frame reads the settings again, so switching fields needs no replay; the Nether
        // switch leaves an overworld title shown.
        settings.enabled = false;
        assertEquals("", play("frame"));
        settings.enabled = true;
        settings.overworldEnabled = false;
        assertEquals("", play("frame"));
        settings.overworldEnabled = true;
        settings.netherEnabled = false;
        assertTrue(play("frame").contains("text \"Forest\""));
    }

    @Test
    void dimensionTitleIgnoresTheLastBiomesOverride() throws Exception {
        play("join singleplayer NoOverride", "biome minecraft:plains", "biome minecraft:forest 10");
        // Large offsets on the biome left behind; the End title must print identically with and
        // without them.
        BiomeTitleSettings.get().biomeOverrides.put("minecraft:forest", new BiomeTitleOverride(130, 6, 50, 25));
        String withOverride = play("dimension minecraft:the_end", "biome minecraft:the_end", "wait 500", "frame");
        BiomeTitleSettings.get().biomeOverrides.clear();
        assertEquals(play("frame"), withOverride);
    }

    @Test
    void longNameSplitsIntoBalancedLinesButOneWordNeverSplits() throws Exception {
        // The name splits into two lines of similar length, and a single long word stays on one
        // line.
        String frame = play("join singleplayer Layout", "biome minecraft:plains", "biome minecraft:old_growth_spruce_taiga 10", "wait 500", "frame");
        assertTrue(frame.contains("text \"Old growth\"") && frame.contains("text \"spruce taiga\""), frame);
        frame = play("biome test:supercalifragilisticexpialidocious 10", "wait 500", "frame");
        assertTrue(frame.contains("text \"Supercalifragilisticexpialidocious\""), frame);
    }

    private static String alpha(String frame) {
        Matcher matcher = BANNER_ALPHA.matcher(frame);
        // Fails when no blit was printed.
        assertTrue(matcher.find(), frame);
        return matcher.group(1);
    }
}
