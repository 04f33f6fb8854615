// Stand-in for the game (Minecraft): the server of a singleplayer world.
package net.minecraft.client.server;

import java.nio.file.Path;

import net.minecraft.world.level.storage.LevelResource;

public final class IntegratedServer {
    private final Path saveFolder;

    public IntegratedServer(Path saveFolder) {
        this.saveFolder = saveFolder;
    }

    public Path getWorldPath(LevelResource resource) {
        return saveFolder.resolve(resource.id());
    }
}
