/*
 * Checks timing rules through full ticks: how long a mode change waits before its loop starts, how
 * fast a layer fades, that a crossfade keeps the sum of both loops, and that a loop stopped by the
 * sound manager comes back. Each case starts a fresh world with Game.world.
 */
package com.brivozo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biomes;

import org.junit.jupiter.api.Test;

class RulesTest {

    @Test
    void modeChangesWaitForTheirStabilityDelays() {
        Game.world(Biomes.PLAINS);
        // A new surface world needs 101 ticks: nothing after 100, the day loop on tick 101.
        assertFalse(Game.run(100).containsKey("birds_day"));
        assertTrue(Game.run(1).containsKey("birds_day"));
        Game.pocket(Game.world(Biomes.PLAINS), 30);
        // Cave mode needs 16 ticks in the pocket.
        assertFalse(Game.run(15).containsKey("cave_ambience"));
        assertTrue(Game.run(1).containsKey("cave_ambience"));
        // Brings the time in the cave to 100 ticks.
        Game.run(84);
        Game.player().setPos(0.5, 64, 0.5);
        // The cave confidence falls below the exit threshold by the second sample, 5 ticks on;
        // then the surface mode needs 20 ticks.
        assertFalse(Game.run(25).containsKey("birds_day"));
        // Tick 26 after surfacing starts the day loop.
        assertTrue(Game.run(1).containsKey("birds_day"));
    }

    @Test
    void layersFadeByAtMostTheirSpeedAndCrossFadeToANewSound() {
        Level level = Game.world(Biomes.PLAINS);
        Game.run(100);
        float last = 0.0f;
        for (int tick = 0; tick < 70; tick++) {
            float volume = Game.run(1).get("birds_day");
            // Each tick may rise by at most the fade speed 0.012, plus float slack; 0.8 / 0.012 ≈
            // 66.7, so 70 ticks reach 0.8.
            assertTrue(volume >= last && volume - last <= 0.012f + 1e-6f, last + " to " + volume);
            last = volume;
        }
        assertEquals(0.8f, last);
        // Night at 13000 swaps the sound, so day fades out while night fades in.
        level.clockTime = 13000;
        Map<String, Float> crossing = Game.run(110);
        assertTrue(crossing.get("birds_night") > 0.0f && crossing.get("birds_day") < 0.8f, crossing.toString());
        // Both loops move at one speed, so their volumes add up to 0.8 throughout the crossfade.
        assertEquals(0.8f, crossing.get("birds_day") + crossing.get("birds_night"), 0.001f);
        // 70 more ticks finish the fade, and the day loop is gone.
        assertEquals(Map.of("birds_night", 0.8f), Game.run(70));
    }

    @Test
    void layerSoundStoppedByTheSoundManagerPlaysAgain() {
        Game.world(Biomes.PLAINS).raining = true;
        Game.run(60);
        SoundManager sounds = Minecraft.getInstance().getSoundManager();
        sounds.getPlayingSounds().forEach(sounds::stop);
        // The same instance is replayed, so it comes back at its reached volume 0.48 instead of
        // fading up from zero.
        assertEquals(0.48f, Game.run(1).get("rain_storm"), 0.001f);
    }
}
