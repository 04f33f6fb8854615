// Stand-in for the game (Minecraft): a mouse button pressed, dragged or released at a GUI position.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button) {
}
