/*
 * Keeps the set of biome ids already discovered in one world, in a text file under a "biometitles"
 * subfolder whose name is the SHA-256 hex of the world identity. open loads the file once, and
 * each discover call that adds a new id rewrites the whole file. If the first read fails, the
 * store still tracks discoveries in memory but never writes, so a file it could not read is not
 * overwritten.
 */
package de.obnevio.biometitles;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.List;
import java.util.Set;

final class BiomeDiscoveryStore {
    private final Path file;
    private final Set<String> discovered;
    /**
     * False only when the initial read failed; it gates every save.
     */
    private final boolean writable;

    private BiomeDiscoveryStore(Path file, Set<String> discovered, boolean writable) {
        this.file = file;
        this.discovered = discovered;
        this.writable = writable;
    }

    /**
     * The world identity is hashed, so any string gives a fixed 64-character hex file name with no
     * path characters in it.
     */
    static BiomeDiscoveryStore open(Path configDirectory, String worldIdentity) {
        Path file = configDirectory.resolve("biometitles").resolve(hash(worldIdentity) + ".txt");
        try {
            Set<String> discovered = new HashSet<>();
            if (Files.exists(file)) {
                for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                    String id = line.trim();
                    // Blank lines and lines starting with "#" are skipped, and surrounding
                    // whitespace is trimmed from each id.
                    if (!id.isEmpty() && !id.startsWith("#"))
                        discovered.add(id);
                }
            }
            return new BiomeDiscoveryStore(file, discovered, true);
        } catch (IOException exception) {
            System.err.println("[Biome Titles] Entdeckungen konnten nicht gelesen werden: " + file);
            exception.printStackTrace();
            return new BiomeDiscoveryStore(file, new HashSet<>(), false);
        }
    }

    /**
     * Returns true only the first time an id is seen; a repeat returns false and causes no write.
     */
    boolean discover(String biomeId) {
        if (!discovered.add(biomeId))
            return false;
        if (writable)
            save();
        return true;
    }

    /**
     * Writes the full sorted set to a temp file in the same folder, then moves it over the target,
     * atomically when the file system allows, so the target file is never left half written.
     */
    private void save() {
        Path temporary = null;
        try {
            Files.createDirectories(file.getParent());
            temporary = Files.createTempFile(file.getParent(), "biomes-", ".tmp");
            List<String> sorted = discovered.stream().sorted().toList();
            Files.write(temporary, sorted, StandardCharsets.UTF_8);
            try {
                Files.move(temporary, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException ignored) {
                Files.move(temporary, file, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException exception) {
            System.err.println("[Biome Titles] Entdeckungen konnten nicht gespeichert werden: " + file);
            exception.printStackTrace();
        } finally {
            // After a successful move the temp path no longer exists; this only removes the
            // leftover when writing or moving failed.
            if (temporary != null) {
                try {
                    Files.deleteIfExists(temporary);
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(text.getBytes(StandardCharsets.UTF_8));
            return HexFormat.of().formatHex(digest);
        } catch (NoSuchAlgorithmException exception) {
            throw new IllegalStateException("SHA-256 not available", exception);
        }
    }
}
