package de.obnevio.biometitles;

import static de.obnevio.biometitles.TestGame.play;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import net.minecraft.client.Minecraft;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Clicks at the positions the screens lay out at the 427 x 240 GUI size. */
class ScreensTest {
    /**
     * Presses on the preview text and drags it 10 right and 5 down; from the NEW defaults of 0 and
     * 4 this gives the 10 and 9 checked below.
     */
    private static final String[] DRAG_PREVIEW_TEXT = {"click 213 40", "drag 223 45", "release 223 45"};
    private static final String SETTINGS_DONE = "click 300 220";
    private static final String INDIVIDUAL_BIOMES = "click 290 170";
    private static final String NEXT_PAGE = "click 340 175";

    @BeforeEach
    void reset() throws Exception {
        TestGame.reset();
    }

    @Test
    void settingsScreenSavesOnDoneAndDropsOnCancelOrEscape() throws Exception {
        // Both closing paths must leave the Y offset at its default 4 and write no file, and the
        // screen is reopened on each pass because closing ends the edit.
        for (String close : new String[] {"click 200 220", "escape"}) {
            play("modmenu");
            play(DRAG_PREVIEW_TEXT);
            play(close);
            assertEquals(4, BiomeTitleSettings.get().newTextOffsetY, close);
            assertFalse(Files.exists(TestGame.dir().resolve("settings.json")), close);
        }
        play("modmenu");
        play(DRAG_PREVIEW_TEXT);
        play(SETTINGS_DONE);
        assertEquals(10, BiomeTitleSettings.get().newTextOffsetX);
        assertEquals(9, BiomeTitleSettings.get().newTextOffsetY);
        assertTrue(Files.readString(TestGame.dir().resolve("settings.json")).contains("\"newTextOffsetY\": 9"));
        // Done closes the screen as well as saving.
        assertNull(Minecraft.getInstance().screen);
    }

    @Test
    void draggingThePreviewClampsAndMovesOnlyThePreviewedKind() throws Exception {
        // The kind button switches the preview from NEW to KNOWN.
        play("modmenu", "click 170 195", "click 213 40", "drag 413 -100", "release 413 -100", SETTINGS_DONE);
        // The drag asks for +200 and -140 from the press point, so 40 and -16 show the screen's
        // limits, while the NEW offsets keep their defaults 0 and 4.
        BiomeTitleSettings settings = BiomeTitleSettings.get();
        assertEquals(40, settings.knownTextOffsetX);
        assertEquals(-16, settings.knownTextOffsetY);
        assertEquals(0, settings.newTextOffsetX);
        assertEquals(4, settings.newTextOffsetY);
    }

    @Test
    void resetRestoresTheDefaults() throws Exception {
        // Non-default values set directly, so that the reset button at (110, 220) has something to
        // restore once Done saves.
        BiomeTitleSettings.get().durationPercent = 150;
        BiomeTitleSettings.get().biomeOverrides.put("minecraft:desert", new BiomeTitleOverride(100, 0, 0, 0));
        play("modmenu", "click 110 220", SETTINGS_DONE);
        assertEquals(100, BiomeTitleSettings.get().durationPercent);
        assertTrue(BiomeTitleSettings.get().biomeOverrides.isEmpty());
    }

    @Test
    void biomeListListsAndPages() throws Exception {
        // The page counts imply twelve biomes a page: the 65 vanilla biomes fill 6 pages, and the
        // first page's 14 widgets fit 12 entries plus navigation. Badlands, first by name, sits at
        // (58, 32).
        String frame = play("modmenu", INDIVIDUAL_BIOMES, "frame");
        assertTrue(frame.contains("text \"Page 1 of 6\""), frame);
        assertEquals(14, frame.lines().filter(line -> line.startsWith("widget")).count(), frame);
        assertTrue(frame.contains("widget \"Badlands\" x=58.0 y=32.0"), frame);
        frame = play(NEXT_PAGE, "frame");
        // The previous-page arrow appears only after the first page.
        assertTrue(frame.contains("text \"Page 2 of 6\"") && frame.contains("widget \"◀\""), frame);
        assertTrue(frame.contains("widget \"Deep lukewarm ocean\" x=58.0 y=32.0"), frame);
        // From the list, (200, 220) goes back to the settings screen rather than closing
        // everything.
        play("click 200 220");
        assertInstanceOf(BiomeTitlesConfigScreen.class, Minecraft.getInstance().screen);
    }

    @Test
    void editorOverrideIsStoredByDoneSavedWithTheSettingsAndUsedByTheHud() throws Exception {
        // Joining and standing in plains gives the HUD check at the end a world, and page 2 holds
        // Forest at (280, 130).
        play("join singleplayer Editor", "biome minecraft:plains", "modmenu", INDIVIDUAL_BIOMES, NEXT_PAGE);
        // Forest, then Cancel: nothing is stored.
        play("click 280 130", "click 213 40", "drag 233 50", "release 233 50", "click 100 220");
        // Cancel in the editor leaves Forest without the ◆ mark an override adds.
        assertTrue(play("frame").contains("widget \"Forest\""));
        play("click 280 130", "click 213 40", "drag 233 50", "release 233 50", "click 300 220");
        assertTrue(play("frame").contains("widget \"◆ Forest\""));
        // The override reaches the file only when the list is left and the settings screen's Done
        // saves.
        play("click 200 220", SETTINGS_DONE);
        BiomeTitleOverride override = BiomeTitleSettings.get().biomeOverrides.get("minecraft:forest");
        assertEquals(20, override.offsetX);
        assertEquals(10, override.offsetY);
        assertTrue(Files.readString(TestGame.dir().resolve("settings.json")).contains("minecraft:forest"));
        // 217.5 and 42.2 are the 197.5 and 32.2 TitleTest expects for Forest without an override,
        // moved by the stored 20 and 10.
        String frame = play("biome minecraft:forest 10", "wait 500", "frame");
        assertTrue(frame.contains("text \"Forest\" font=biometitles:explorer_title x=217.5 y=42.2"), frame);
    }

    @Test
    void useGlobalRemovesTheOverrideAndTheListPageFallsBack() throws Exception {
        // Eight ids that sort after every vanilla biome: 73 entries need a seventh page, and
        // test:zz8 is alone on it.
        for (int i = 1; i <= 8; i++)
            BiomeTitleSettings.get().biomeOverrides.put("test:zz" + i, new BiomeTitleOverride(100, 0, 0, 0));
        play("modmenu", INDIVIDUAL_BIOMES, NEXT_PAGE, NEXT_PAGE, NEXT_PAGE, NEXT_PAGE, NEXT_PAGE, NEXT_PAGE);
        assertTrue(play("frame").contains("text \"Page 7 of 7\""));
        // Opens the only entry on page 7 and presses the editor's button at (200, 190); with 72
        // entries left, 6 pages suffice and the list falls back to page 6.
        String frame = play("click 100 40", "click 200 190", "frame");
        assertTrue(frame.contains("text \"Page 6 of 6\"") && !frame.contains("Zz8"), frame);
        play("click 200 220", SETTINGS_DONE);
        // The removal is saved only through the settings screen's Done.
        assertFalse(BiomeTitleSettings.get().biomeOverrides.containsKey("test:zz8"));
    }
}
