// Stand-in for the game (Minecraft): which font a text is drawn with.
package net.minecraft.network.chat;

import net.minecraft.resources.Identifier;

public interface FontDescription {
    /** A font defined by assets/<namespace>/font/<path>.json. */
    record Resource(Identifier id) implements FontDescription {
    }
}
