package com.brivozo.client.audio;

/**
 * Whether the game's music is silenced. ClientTickHandler sets it, and MusicManagerMixin reads it
 * on every music tick.
 */
public final class VanillaMusicGuard {
    /**
     * This defaults to false, so music plays until the handler first sets the flag.
     */
    private static boolean silence;

    private VanillaMusicGuard() {
    }

    public static void setSilence(boolean value) {
        silence = value;
    }

    public static boolean shouldSilence() {
        return silence;
    }
}
