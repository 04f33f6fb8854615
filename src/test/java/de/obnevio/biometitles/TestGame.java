package de.obnevio.biometitles;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;

/**
 * Plays the stand-in game on the test game folder. The game starts once, on first use, as it does
 * in a real session.
 */
final class TestGame {
    private static final ByteArrayOutputStream OUTPUT = new ByteArrayOutputStream();
    private static Main game;

    private TestGame() {
    }

    /** Plays the script lines and returns what they drew. */
    static String play(String... lines) throws Exception {
        if (game == null)
            game = new Main(new PrintStream(OUTPUT, true, StandardCharsets.UTF_8));
        OUTPUT.reset();
        game.play(new BufferedReader(new StringReader(String.join("\n", lines))));
        String printed = OUTPUT.toString(StandardCharsets.UTF_8);
        assertFalse(printed.contains("error in"), printed);
        return printed;
    }

    static Path dir() {
        return FabricLoader.getInstance().getConfigDir().resolve("biometitles");
    }

    /** Leaves the world and the open screen, forgets every discovery and restores the default settings. */
    static void reset() throws Exception {
        Minecraft.getInstance().setScreenAndShow(null);
        play("leave");
        if (Files.isDirectory(dir())) {
            try (Stream<Path> files = Files.walk(dir())) {
                for (Path file : (Iterable<Path>) files.sorted(Comparator.reverseOrder())::iterator)
                    Files.delete(file);
            }
        }
        BiomeTitleSettings.get().resetDefaults();
    }
}
