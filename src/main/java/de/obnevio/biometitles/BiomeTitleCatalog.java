/*
 * Builds the list of biome ids the settings screens offer and turns an id into a display name. The
 * list merges ids that already have overrides, biomes from the loaded world's registry (or, with
 * no world loaded, the static keys declared on Biomes), and every valid id found in the *.txt
 * files of the config "biometitles" folder, where BiomeDiscoveryStore keeps its per-world lists.
 */
package de.obnevio.biometitles;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biomes;

final class BiomeTitleCatalog {
    private BiomeTitleCatalog() {
    }

    static List<String> available(Minecraft minecraft, BiomeTitleSettings settings) {
        // A TreeSet drops ids that appear in several sources.
        Set<String> ids = new TreeSet<>(settings.biomeOverrides.keySet());
        if (minecraft.level != null) {
            minecraft.level.registryAccess().lookupOrThrow(Registries.BIOME).keySet()
                    .forEach(key -> ids.add(key.toString()));
        } else {
            // With no world loaded, reflection reads each public static field of Biomes and keeps
            // only the values that are ResourceKeys.
            for (Field field : Biomes.class.getFields()) {
                try {
                    if (field.get(null) instanceof ResourceKey<?> key)
                        ids.add(key.identifier().toString());
                } catch (IllegalAccessException ignored) {
                }
            }
        }

        Path directory = FabricLoader.getInstance().getConfigDir().resolve("biometitles");
        if (Files.isDirectory(directory)) {
            try (DirectoryStream<Path> files = Files.newDirectoryStream(directory, "*.txt")) {
                for (Path file : files) {
                    for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                        String id = line.trim();
                        if (id.isEmpty() || id.startsWith("#"))
                            continue;
                        try {
                            // Lines that Identifier.parse rejects are skipped, so a malformed line
                            // in a discovery file never reaches the list.
                            Identifier.parse(id);
                            ids.add(id);
                        } catch (RuntimeException ignored) {
                        }
                    }
                }
            } catch (IOException exception) {
                System.err.println("[Biome Titles] Biomliste konnte nicht gelesen werden: " + directory);
                exception.printStackTrace();
            }
        }

        List<String> result = new ArrayList<>(ids);
        // Sorts by the shown name, ignoring case, then by raw id, so two biomes with the same name
        // keep a stable order.
        result.sort(Comparator.comparing((String id) -> name(id).getString(), String.CASE_INSENSITIVE_ORDER)
                .thenComparing(id -> id));
        return result;
    }

    /**
     * Falls back to the path with underscores turned into spaces and the first letter upper-cased;
     * for example "minecraft:dark_forest" gives key "biome.minecraft.dark_forest" and fallback
     * "Dark forest".
     */
    static Component name(String biomeId) {
        Identifier id = Identifier.parse(biomeId);
        String path = id.getPath().replace('_', ' ');
        String fallback = Character.toUpperCase(path.charAt(0)) + path.substring(1);
        return Component.translatableWithFallback(
                "biome." + id.getNamespace() + "." + id.getPath(), fallback);
    }
}
