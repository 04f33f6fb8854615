// Stand-in for the game (Minecraft): a renderer that draws nothing and prints one line a draw call,
// with the position and scale after the pose transform and the colour as ARGB.
package net.minecraft.client.gui;

import java.io.PrintStream;
import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FontDescription;
import net.minecraft.resources.Identifier;
import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public final class GuiGraphicsExtractor {
    private final PrintStream out;
    private final int width;
    private final int height;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);

    public GuiGraphicsExtractor(PrintStream out, int width, int height) {
        this.out = out;
        this.width = width;
        this.height = height;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    public void blit(String pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
            int regionWidth, int regionHeight, int textureWidth, int textureHeight, int color) {
        // The game's class queues the texture for drawing; this one only prints a line, adds
        // MISSING when the file is not on the classpath, and scales w and h by the pose's diagonal
        // terms alone.
        print("blit " + texture + missing("assets/" + texture.getNamespace() + "/" + texture.getPath()), x, y,
                String.format(Locale.ROOT, " w=%.1f h=%.1f", width * pose.m00(), height * pose.m11()), color);
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        String name = "default";
        if (text.getStyle().font() instanceof FontDescription.Resource resource)
            name = resource.id() + missing("assets/" + resource.id().getNamespace() + "/font/" + resource.id().getPath() + ".json");
        print("text \"" + text.getString() + "\" font=" + name, x, y,
                String.format(Locale.ROOT, " scale=%.2f", pose.m00()), color);
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        text(font, text, x - font.width(text) / 2, y, color, true);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        print("fill", x1, y1, String.format(Locale.ROOT, " w=%d h=%d", x2 - x1, y2 - y1), color);
    }

    /** How the stand-in's widgets draw themselves: their label and bounds. */
    public void widget(Component label, int x, int y, int width, int height) {
        print("widget \"" + label.getString() + "\"", x, y, String.format(Locale.ROOT, " w=%d h=%d", width, height), 0xFFFFFFFF);
    }

    private void print(String what, int x, int y, String size, int color) {
        Vector2f at = pose.transformPosition(x, y, new Vector2f());
        out.printf(Locale.ROOT, "%s x=%.1f y=%.1f%s color=%08X%n", what, at.x, at.y, size, color);
    }

    private static String missing(String resource) {
        return GuiGraphicsExtractor.class.getClassLoader().getResource(resource) == null ? " MISSING" : "";
    }
}
