// Stand-in for the game (Minecraft): the signed-in account, as an offline player of that name.
package net.minecraft.client;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class User {
    private final UUID profileId;

    public User(String name) {
        this.profileId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public UUID getProfileId() {
        return profileId;
    }
}
