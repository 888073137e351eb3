// Stand-in for the game's MusicManager: after a delay it starts the game's music, which plays until
// it is stopped.
package net.minecraft.client.sounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public class MusicManager {
    private static final SoundEvent GAME_MUSIC = SoundEvent.createVariableRangeEvent(Identifier.fromNamespaceAndPath("minecraft", "music.game"));
    /** Ticks between a stopped song and the next one. */
    private static final int SONG_GAP = 6000;

    private SoundInstance currentMusic;
    private int nextSongDelay = 100;

    public void tick() {
        SoundManager sounds = Minecraft.getInstance().getSoundManager();
        if (currentMusic != null && !sounds.isActive(currentMusic)) {
            currentMusic = null;
            // The game picks this gap at random between the music's min and max delay.
            nextSongDelay = SONG_GAP;
        }
        if (currentMusic == null && --nextSongDelay <= 0) {
            currentMusic = new AbstractSoundInstance(GAME_MUSIC, SoundSource.MUSIC) { };
            sounds.play(currentMusic);
        }
    }

    public void stopPlaying() {
        if (currentMusic != null) {
            Minecraft.getInstance().getSoundManager().stop(currentMusic);
            currentMusic = null;
        }
        nextSongDelay = SONG_GAP;
    }
}
