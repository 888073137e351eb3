package com.brivozo.client.audio;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;

/**
 * Plays one looping sound per layer on the game's SoundManager, each faded toward the volume asked
 * for. All state is static, so stopAll() must run when the world changes.
 */
public final class BiomeSoundEngine {
    /**
     * Holds at most one loop per layer. A loop that another sound replaced moves to FADING_OUT and
     * is no longer kept here.
     */
    private static final Map<AmbientLayer, LoopingSound> LAYERS = new EnumMap<>(AmbientLayer.class);
    /** Sounds that another sound replaced on their layer; they fade out until they stop. */
    private static final List<LoopingSound> FADING_OUT = new ArrayList<>();

    private BiomeSoundEngine() {
    }

    /**
     * Comes every tick for each layer. The same sound as before takes the new target volume and
     * fade speed; another sound fades the old one out while it starts silent and fades in; a null
     * sound, or no volume, fades the layer's sound out.
     */
    public static void play(AmbientLayer layer, SoundEvent sound, Player player, float volume, float fadeSpeed) {
        LoopingSound current = LAYERS.get(layer);
        // The loop stays in LAYERS while it fades. Its tick stops it at silence, and tickCleanup
        // then drops it.
        if (sound == null || volume <= 0.0F) {
            if (current != null) {
                current.fadeTo(0.0F, fadeSpeed);
            }
            return;
        }
        // The same event keeps the playing instance and its present volume rather than starting
        // again from silence.
        if (current != null && current.event.equals(sound)) {
            current.fadeTo(volume, fadeSpeed);
            return;
        }
        if (current != null) {
            current.fadeTo(0.0F, fadeSpeed);
            // The loop is still tracked here so that stopAll can cut it off before it has finished
            // fading.
            FADING_OUT.add(current);
        }
        // The new loop starts at volume 0 and rises by fadeSpeed each tick while the old loop
        // falls.
        LoopingSound next = new LoopingSound(sound, player);
        next.fadeTo(volume, fadeSpeed);
        LAYERS.put(layer, next);
        sounds().play(next);
    }

    /**
     * Forgets the sounds that have stopped, and the faded-out ones that the sound manager no longer
     * plays.
     */
    public static void tickCleanup() {
        // removeIf on the values view also removes the map entries.
        LAYERS.values().removeIf(LoopingSound::isStopped);
        FADING_OUT.removeIf(sound -> sound.isStopped() || !sounds().isActive(sound));
    }

    /**
     * Plays again a layer's sound that should be heard but that the sound manager is not playing,
     * because it refused the sound or dropped it.
     */
    public static void retryPending(Player player) {
        for (LoopingSound sound : LAYERS.values()) {
            // Loops fading toward 0 are not restarted. A restarted loop follows the given player
            // and resumes at its kept volume, not from 0.
            if (sound.targetVolume > 0.0F && !sounds().isActive(sound)) {
                sound.player = player;
                sounds().play(sound);
            }
        }
    }

    /** Stops every layer's sound at once, the fading ones included, and forgets them. */
    public static void stopAll() {
        // These are stopped before the lists are cleared, so the manager stops every instance the
        // engine holds.
        LAYERS.values().forEach(sounds()::stop);
        FADING_OUT.forEach(sounds()::stop);
        LAYERS.clear();
        FADING_OUT.clear();
    }

    private static SoundManager sounds() {
        return Minecraft.getInstance().getSoundManager();
    }

    /**
     * A loop that follows the player and moves its volume by at most fadeSpeed a tick toward its
     * target; once faded to silence it stops.
     */
    private static final class LoopingSound extends AbstractTickableSoundInstance {
        private final SoundEvent event;
        private Player player;
        private float targetVolume;
        private float fadeSpeed;

        private LoopingSound(SoundEvent event, Player player) {
            super(event, SoundSource.AMBIENT);
            this.event = event;
            this.player = player;
            this.looping = true;
            this.volume = 0.0F;
        }

        private void fadeTo(float target, float speed) {
            targetVolume = target;
            fadeSpeed = speed;
        }

        /**
         * Every loop is built at volume 0, so the sound manager must accept a silent start.
         */
        @Override
        public boolean canStartSilent() {
            return true;
        }

        @Override
        public void tick() {
            x = player.getX();
            y = player.getY();
            z = player.getZ();
            // The step is clamped so the volume never overshoots. For example, 0.2 toward 0.8 at
            // speed 0.012 gives 0.212.
            volume = volume < targetVolume
                    ? Math.min(targetVolume, volume + fadeSpeed)
                    : Math.max(targetVolume, volume - fadeSpeed);
            // Both values must be silent. A new loop at volume 0 with a positive target keeps
            // playing.
            if (volume <= 0.0F && targetVolume <= 0.0F) {
                stop();
            }
        }
    }
}
