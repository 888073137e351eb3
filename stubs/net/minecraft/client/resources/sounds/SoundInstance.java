// Stand-in for the game's SoundInstance: a sound that the SoundManager plays.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;

public interface SoundInstance {

    Identifier getLocation();

    float getVolume();

    boolean isLooping();

    /** Whether the sound may start at volume 0, to fade in. */
    default boolean canStartSilent() {
        return false;
    }
}
