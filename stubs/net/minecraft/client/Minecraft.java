// Stand-in for the game's client: it holds the player, the world, the music and the sounds, and runs
// the game's part of a client tick. Nothing is drawn or heard.
package net.minecraft.client;

import dev.architectury.event.events.client.ClientTickEvent;

import net.minecraft.client.sounds.MusicManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public Player player;
    public Level level;
    private final SoundManager soundManager = new SoundManager();
    private final MusicManager musicManager = new MusicManager();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public MusicManager getMusicManager() {
        return musicManager;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    /** Advances the clock, ticks the music and the sounds, then fires the client tick event. */
    public void tick() {
        if (level != null) {
            level.clockTime++;
        }
        musicManager.tick();
        soundManager.tick();
        // Only CLIENT_POST fires. Architectury also fires CLIENT_PRE before the game's tick.
        ClientTickEvent.CLIENT_POST.invoker().tick(this);
    }
}
