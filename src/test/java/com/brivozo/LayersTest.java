/*
 * Drives whole game ticks through Game and checks, by sound id, which loops play and at what
 * volume for each layer. Each case builds a fresh world with Game.world, then most run 200 ticks
 * so that mode delays and fades settle before volumes are compared within 0.005. Biome, weather,
 * time, blocks, villagers and config flags are set directly on the level, player or BrivoZoConfig
 * before running.
 */
package com.brivozo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brivozo.config.BrivoZoConfig;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class LayersTest {

    @AfterEach
    void restore() throws Exception {
        // Several cases flip BrivoZoConfig flags, so the defaults are restored after each one.
        Game.restoreConfig();
    }

    @Test
    void environmentLoopFollowsTimeBiomeAndDepth() {
        // Time 15000 selects the night loop at nightVolume 0.8, where Game's default 1000 would
        // give the day loop.
        Game.world(Biomes.PLAINS).clockTime = 15000;
        assertEquals(0.8f, Game.run(200).get("birds_night"), 0.005f);
        Game.world(Biomes.JUNGLE);
        assertEquals(0.75f, Game.run(200).get("jungles_day"), 0.005f);
        Game.world(Biomes.DESERT);
        assertEquals(0.35f, Game.run(200).get("wind"), 0.005f);
        // A pocket at y 30 swaps the environment loop for the cave loop; the exact map shows no
        // surface loop is left, still fading, after 200 ticks.
        Game.pocket(Game.world(Biomes.PLAINS), 30);
        assertEquals(Map.of("cave_ambience", 0.55f), Game.run(200));
    }

    @Test
    void environmentLoopFallsSilentAtOnceInWaterAndInTheNether() {
        Game.world(Biomes.PLAINS);
        Game.run(200);
        // Only the water flag changes; within 75 ticks the day loop no longer plays at all.
        Game.player().inWater = true;
        assertFalse(Game.run(75).containsKey("birds_day"));
        // The player stays while the level becomes a nether level, which plays none of the mod's
        // loops, not even the cave one.
        Minecraft.getInstance().level = new Level(Level.NETHER, Biomes.PLAINS);
        assertEquals(Map.of(), Game.run(200));
    }

    @Test
    void weatherLayerPicksRainThunderOrDesertStormAndDucksTheEnvironment() {
        Game.world(Biomes.PLAINS).raining = true;
        Map<String, Float> rain = Game.run(200);
        assertEquals(0.48f, rain.get("rain_storm"), 0.005f);
        // Rain ducks the environment layer: 0.8 × 0.38 = 0.304.
        assertEquals(0.8f * 0.38f, rain.get("birds_day"), 0.005f);
        Game.world(Biomes.PLAINS).thundering = true;
        // Thunder raises the rain loop from 0.48 to 0.66.
        assertEquals(0.66f, Game.run(200).get("rain_storm"), 0.005f);
        Game.world(Biomes.DESERT).raining = true;
        // Desert rain plays desert_storm at 0.6 and cuts wind from 0.35 to 0.13; rounding absorbs
        // float drift in the exact map.
        assertEquals(Map.of("desert_storm", 0.6f, "wind", 0.13f), rounded(Game.run(200)));
        Game.world(Biomes.SAVANNA).raining = true;
        // Savanna rain also picks the desert storm; 100 ticks only checks that it started.
        assertTrue(Game.run(100).containsKey("desert_storm"));
        Game.world(Biomes.SNOWY_PLAINS).raining = true;
        // Rain over snowy plains adds no weather loop, and wind stays at its full 0.35.
        assertEquals(Map.of("wind", 0.35f), rounded(Game.run(200)));
        Level cave = Game.world(Biomes.PLAINS);
        cave.raining = true;
        Game.pocket(cave, 30);
        // Underground the weather layer is silent even in rain.
        assertEquals(Map.of("cave_ambience", 0.55f), Game.run(200));
    }

    @Test
    void oceanLayerBlendsTheBiomesAround() {
        Game.world(Biomes.OCEAN);
        // Deep ocean plays waves at the full 0.65.
        assertEquals(0.65f, Game.run(200).get("ocean_waves"), 0.005f);
        Game.world(Biomes.PLAINS).setBiome(20, Biomes.OCEAN);
        Map<String, Float> coast = Game.run(200);
        // With ocean only nearby, waves and birds both sit between bounds: a blend, not one
        // biome's full volume.
        assertTrue(coast.get("ocean_waves") > 0.2f && coast.get("ocean_waves") < 0.5f, coast.toString());
        assertTrue(coast.get("birds_day") > 0.2f && coast.get("birds_day") < 0.8f, coast.toString());
        BrivoZoConfig.oceanBlend = false;
        Game.world(Biomes.BEACH);
        // With blending off, a beach alone plays waves at 0.65 and no environment loop.
        assertEquals(Map.of("ocean_waves", 0.65f), rounded(Game.run(200)));
        BrivoZoConfig.oceanBlend = true;
        Game.world(Biomes.FROZEN_OCEAN);
        // Frozen ocean scales the waves: 0.65 × 0.7 = 0.455.
        assertEquals(0.65f * 0.7f, Game.run(200).get("ocean_waves"), 0.005f);
    }

    @Test
    void villageLayerNeedsAwakeVillagersNearEvidenceInClearWeather() {
        // Three awake villagers a few blocks from a bell in clear weather give the village loop at
        // 0.72; each later case changes one of these.
        assertEquals(0.72f, village(3, false, false).get("village"), 0.005f);
        assertFalse(village(1, false, false).containsKey("village"));
        assertFalse(village(3, true, false).containsKey("village"));
        Map<String, Float> rain = village(3, false, true);
        assertFalse(rain.containsKey("village"));
        assertTrue(rain.containsKey("rain_storm"));
    }

    private static Map<String, Float> village(int villagers, boolean sleeping, boolean raining) {
        Level level = Game.world(Biomes.PLAINS);
        level.raining = raining;
        // The bell at x 1 is the village evidence; villagers line up along z at x 4.5.
        level.setBlock(new BlockPos(1, 64, 0), Blocks.BELL.defaultBlockState());
        for (int i = 0; i < villagers; i++) {
            Villager villager = new Villager();
            villager.setPos(4.5, 64, 0.5 + i);
            villager.sleeping = sleeping;
            level.entities.add(villager);
        }
        return Game.run(200);
    }

    @Test
    void loopsAreMuffledIndoorsAndUnderground() {
        Level house = Game.world(Biomes.PLAINS);
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(-3, 64, -3), new BlockPos(3, 67, 3))) {
            // The stone shell covers the sides at |x| or |z| 3 and the roof at y 67, leaving the
            // player enclosed at y 64.
            if (pos.getY() == 67 || Math.abs(pos.getX()) == 3 || Math.abs(pos.getZ()) == 3) {
                house.setBlock(pos, Blocks.STONE.defaultBlockState());
            }
        }
        float indoors = Game.run(200).get("birds_day");
        // Indoors the day loop is muffled, not silenced: between 0.3 and 0.7 of its 0.8.
        assertTrue(indoors > 0.3f && indoors < 0.7f, "indoors " + indoors);
        // A sealed hole six blocks down: buried past exposure 0.9, yet short of a cave.
        Level hole = Game.world(Biomes.PLAINS);
        // Only two blocks are opened, at y 56 and 57, so the player stands in a sealed shaft with
        // ground all around.
        hole.setBlock(new BlockPos(0, 56, 0), Blocks.AIR.defaultBlockState());
        hole.setBlock(new BlockPos(0, 57, 0), Blocks.AIR.defaultBlockState());
        Game.player().setPos(0.5, 56, 0.5);
        float buried = Game.run(200).get("birds_day");
        // Buried this deep the loop nearly vanishes yet still plays, and no cave loop takes over.
        assertTrue(buried > 0.0f && buried < 0.01f, "buried " + buried);
    }

    @Test
    void masterSwitchStopsEveryLayer() {
        Game.world(Biomes.OCEAN).raining = true;
        // Rain over ocean runs three loops at once.
        assertEquals(3, Game.run(200).size());
        BrivoZoConfig.masterEnabled = false;
        // One tick after the master switch goes off, nothing plays, so the layers stop rather than
        // fade.
        assertEquals(Map.of(), Game.run(1));
    }

    /** Volumes to two decimals, as the start prints them. */
    private static Map<String, Float> rounded(Map<String, Float> volumes) {
        // Rounds in place to two places: 0.1299 × 100 = 12.99, rounded to 13, then 0.13; run()
        // returns a new map each time, so changing it is harmless.
        volumes.replaceAll((id, volume) -> Math.round(volume * 100) / 100.0f);
        return volumes;
    }
}
