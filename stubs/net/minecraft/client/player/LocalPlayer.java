// Stand-in for the game (Minecraft): the player of this client.
package net.minecraft.client.player;

import net.minecraft.core.BlockPos;

public final class LocalPlayer {
    public BlockPos position = new BlockPos(0, 64, 0);

    public BlockPos blockPosition() {
        return position;
    }
}
