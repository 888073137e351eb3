// Stand-in for the game's SoundSource: the volume category that a sound plays under.
package net.minecraft.sounds;

public enum SoundSource {
    MUSIC,
    AMBIENT
}
