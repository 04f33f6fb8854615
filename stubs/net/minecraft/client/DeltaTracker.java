// Stand-in for the game (Minecraft): the partial tick handed to the HUD; the mod does not read it.
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ZERO = new DeltaTracker() {
    };
}
