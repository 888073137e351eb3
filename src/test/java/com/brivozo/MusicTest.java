/*
 * Checks that vanilla music is silenced underground, first through full ticks, then by invoking
 * the mixin's cancel handler by reflection on a bare instance. Private fields of MusicManager and
 * of the mixin are read and set by reflection to arrange and observe the music state. The static
 * VanillaMusicGuard flag is set back to false at the end so other tests start with music allowed.
 */
package com.brivozo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brivozo.client.audio.VanillaMusicGuard;
import com.brivozo.mixin.MusicManagerMixin;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.MusicManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.biome.Biomes;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

class MusicTest {
    /**
     * The one sound manager of the Minecraft singleton, shared with Game.run.
     */
    private final SoundManager sounds = Minecraft.getInstance().getSoundManager();

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        // The fields are private, so access checks are turned off first.
        field.setAccessible(true);
        return field;
    }

    @Test
    void enteringACaveStopsTheMusicThatPlays() throws Exception {
        MusicManager music = Minecraft.getInstance().getMusicManager();
        Game.world(Biomes.PLAINS);
        // A delay of 1 makes the music manager start a track on the very next tick.
        field(MusicManager.class, "nextSongDelay").setInt(music, 1);
        Game.run(1);
        SoundInstance track = (SoundInstance) field(MusicManager.class, "currentMusic").get(music);
        assertTrue(sounds.isActive(track));
        Game.pocket(Minecraft.getInstance().level, 30);
        // Twenty ticks cover the wait before cave mode takes over, sets the guard and stops the
        // playing track.
        Game.run(20);
        assertFalse(sounds.isActive(track));
        assertTrue(VanillaMusicGuard.shouldSilence());
    }

    @Test
    void mixinCancelsTheMusicTickOnlyWhileSilenced() throws Exception {
        // An anonymous subclass gives an instance to call the handler on, without a real
        // MusicManager.
        MusicManagerMixin mixin = new MusicManagerMixin() { };
        // The handler is found by its exact name, so renaming it breaks this test.
        Method handler = MusicManagerMixin.class.getDeclaredMethod("brivozo$suppressVanillaMusic", CallbackInfo.class);
        handler.setAccessible(true);
        Field current = field(MusicManagerMixin.class, "currentMusic");
        Field delay = field(MusicManagerMixin.class, "nextSongDelay");
        SoundInstance track = new AbstractSoundInstance(SoundEvent.createVariableRangeEvent(
                Identifier.fromNamespaceAndPath("minecraft", "music.game")), SoundSource.MUSIC) { };
        sounds.play(track);
        current.set(mixin, track);
        delay.setInt(mixin, 5);

        VanillaMusicGuard.setSilence(false);
        // The second argument makes the callback cancellable, which the silenced case needs.
        CallbackInfo playing = new CallbackInfo("tick", true);
        handler.invoke(mixin, playing);
        assertFalse(playing.isCancelled());
        assertSame(track, current.get(mixin));
        // While not silenced, the handler leaves the track and the delay exactly as set.
        assertEquals(5, delay.getInt(mixin));

        VanillaMusicGuard.setSilence(true);
        CallbackInfo silenced = new CallbackInfo("tick", true);
        handler.invoke(mixin, silenced);
        assertTrue(silenced.isCancelled());
        assertFalse(sounds.isActive(track));
        assertNull(current.get(mixin));
        // Silenced, the handler cancels the tick, stops and forgets the track, and sets the next
        // song delay to 40.
        assertEquals(40, delay.getInt(mixin));
        VanillaMusicGuard.setSilence(false);
    }
}
