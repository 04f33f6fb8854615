// Stand-in for the game (Minecraft): a font with a plain fixed advance per character.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public final class Font {
    private static final int ADVANCE = 6;

    public int width(Component text) {
        return text.getString().length() * ADVANCE;
    }
}
