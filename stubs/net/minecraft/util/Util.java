// Stand-in for the game (Minecraft): the game clock, which the stand-in game moves on by hand.
package net.minecraft.util;

public final class Util {
    private static long millis;

    private Util() {
    }

    public static long getMillis() {
        return millis;
    }

    public static void advance(long milliseconds) {
        millis += milliseconds;
    }
}
