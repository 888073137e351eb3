/*
 * Eases two volume weights, one for an ocean layer and one for a land layer, toward targets set
 * from the biomes around the player. Each tick call moves the current weights toward the stored
 * targets by a fixed step. Every tenth call also resamples biomes in rings around the player and
 * sets new targets, which callers then see through the accessors. All state is static, so one
 * scanner is shared, and reset returns it to no ocean and full land.
 */
package com.brivozo.client.world;

import com.brivozo.config.BrivoZoConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;

public final class OceanScanner {
    private static final int SCAN_INTERVAL = 10;
    private static final float OCEAN_RISE = 0.045f;
    private static final float LAND_RISE = 0.040f;
    /**
     * Counts tick calls since the last biome scan and is zeroed each time a scan runs.
     */
    private static int ticks;
    /**
     * Eased weights handed to callers. Each moves toward its target by at most the rise rate per
     * tick, so going from 0 to 1 at 0.045 takes 23 ticks.
     */
    private static float oceanWeight;
    private static float landWeight = 1.0f;
    /**
     * Targets are written by each scan and read by smooth. The ocean and land targets are set
     * independently and need not sum to 1.
     */
    private static float targetOceanWeight;
    private static float targetLandWeight = 1.0f;
    private static boolean frozen;
    private OceanScanner() {}

    public static void tick(Level level, Player player, boolean cave) {
        // Smoothing runs on every call, before the interval check, so the weights keep moving
        // between scans. Cave mode uses a faster step of 0.080 for both layers.
        smooth(cave ? 0.080f : OCEAN_RISE, cave ? 0.080f : LAND_RISE);
        if (++ticks < SCAN_INTERVAL) return;
        ticks = 0;
        // Any dimension other than the overworld skips sampling, targets pure land and clears the
        // frozen flag.
        if (!level.dimension().equals(Level.OVERWORLD)) {
            targetOceanWeight = 0.0f; targetLandWeight = 1.0f; frozen = false; return;
        }
        ScanResult result = scan(level, player);
        frozen = result.frozenOcean();
        // With blending turned off in config, standing in an ocean or beach column snaps the
        // targets to full ocean and no land instead of using the ring average.
        if (!BrivoZoConfig.oceanBlend && result.centerOceanOrBeach()) {
            targetOceanWeight = 1.0f; targetLandWeight = 0.0f;
        } else {
            targetOceanWeight = result.oceanWeight();
            targetLandWeight = result.landWeight();
        }

        // Keep the ocean layer audible while the player is in water, whatever the
        // surrounding biomes say, and push it close to full volume when the
        // player is submerged well below sea level.
        if (player.isInWater()) {
            targetOceanWeight = Math.max(targetOceanWeight, 0.12f);
            // The depth test is strict, so with sea level at 63 the player's Y must be below 57.
            if (player.isUnderWater() && player.getY() < level.getSeaLevel() - 6) {
                targetOceanWeight = Math.max(targetOceanWeight, 0.88f);
                targetLandWeight *= 0.25f;
            }
        }
    }

    public static float oceanWeight() { return oceanWeight; }
    public static float landWeight() { return landWeight; }
    public static boolean frozen() { return frozen; }
    public static void reset() { ticks = 0; oceanWeight = 0; landWeight = 1; targetOceanWeight = 0; targetLandWeight = 1; frozen = false; }

    /**
     * Samples 21 points: the player's column, eight points at radius 12, eight at radius 28 and
     * four at radius 48, each read at sea-level height. The ocean and land scores are summed and
     * turned into shares of their combined total, then overridden by the beach and horizon rules.
     */
    private static ScanResult scan(Level level, Player player) {
        int px = player.blockPosition().getX();
        int pz = player.blockPosition().getZ();
        float ocean = 0f; float land = 0f; boolean beach = false; boolean frozenOcean = false; boolean farOcean = false; boolean farLand = false;
        Sample center = sample(level, px, pz);
        frozenOcean = center.frozenOcean();
        ocean += center.ocean(); land += center.land(); beach |= center.beach();
        for (int i = 0; i < 8; i++) {
            double a = (Math.PI * 2.0 * i) / 8.0;
            Sample near = sample(level, px + (int)Math.round(Math.cos(a) * 12), pz + (int)Math.round(Math.sin(a) * 12));
            ocean += near.ocean(); land += near.land(); beach |= near.beach();
            Sample far = sample(level, px + (int)Math.round(Math.cos(a) * 28), pz + (int)Math.round(Math.sin(a) * 28));
            // Only the 28 and 48 rings set farOcean and farLand. The center and the 12-block ring
            // never do.
            ocean += far.ocean(); land += far.land(); beach |= far.beach(); farOcean |= far.ocean() > 0.5f; farLand |= far.land() > 0.5f;
        }
        for (int i = 0; i < 4; i++) {
            double a = (Math.PI * 2.0 * i) / 4.0;
            Sample wide = sample(level, px + (int)Math.round(Math.cos(a) * 48), pz + (int)Math.round(Math.sin(a) * 48));
            ocean += wide.ocean(); land += wide.land(); beach |= wide.beach(); farOcean |= wide.ocean() > 0.5f; farLand |= wide.land() > 0.5f;
        }
        float total = ocean + land;
        // Example: 10 ocean samples and 11 plain land samples give ocean 10/21 ≈ 0.48 and land ≈
        // 0.52. If the far rings hold both kinds, the mixed clamp lifts ocean to 0.55 and leaves
        // land at 0.52.
        float target = total == 0f ? 0f : ocean / total;
        float landTarget = total == 0f ? 1f : land / total;
        // A nearby beach keeps both layers present; open water on the outer rings
        // with no land goes fully ocean; a mixed horizon stays within a blended range.
        if (beach) { target = Math.max(target, 0.42f); landTarget = Math.max(landTarget, 0.62f); }
        else if (farOcean && !farLand) { target = 1.0f; landTarget = 0.0f; }
        else if (farOcean && farLand) { target = clamp(target, 0.55f, 0.92f); landTarget = clamp(landTarget, 0.12f, 0.55f); }
        // The frozen flag comes from the center sample alone. The center counts as ocean-or-beach
        // when it is an ocean biome or a beach.
        return new ScanResult(clamp(target, 0f, 1f), clamp(landTarget, 0f, 1f), frozenOcean, center.ocean() > 0.5f || center.beach());
    }

    private static Sample sample(Level level, int x, int z) {
        Holder<Biome> biome = level.getBiome(BlockPos.containing(x, level.getSeaLevel(), z));
        boolean ocean = biome.is(BiomeTags.IS_OCEAN);
        boolean beach = biome.is(BiomeTags.IS_BEACH);
        boolean river = biome.is(BiomeTags.IS_RIVER);
        // Only the ocean branch keeps this flag, so frozen and deep frozen oceans report frozen
        // only when they also carry the ocean tag.
        boolean frozen = biome.is(Biomes.FROZEN_OCEAN) || biome.is(Biomes.DEEP_FROZEN_OCEAN);
        if (ocean) return new Sample(1f, 0f, false, frozen);
        // A beach scores toward both sums, so one beach sample adds 1.2 to the total rather than
        // 1. A river adds land only, at 0.85.
        if (beach) return new Sample(0.55f, 0.65f, true, false);
        if (river) return new Sample(0f, 0.85f, false, false);
        return new Sample(0f, 1f, false, false);
    }

    private static void smooth(float oceanRise, float landRise) { oceanWeight = approach(oceanWeight, targetOceanWeight, oceanRise); landWeight = approach(landWeight, targetLandWeight, landRise); }
    /**
     * Steps current toward target by at most rate and never overshoots. Equal values return the
     * target unchanged.
     */
    private static float approach(float current, float target, float rate) { if (current < target) return Math.min(target, current + rate); return Math.max(target, current - rate); }
    private static float clamp(float value, float min, float max) { return Math.max(min, Math.min(max, value)); }
    private record Sample(float ocean, float land, boolean beach, boolean frozenOcean) {}
    private record ScanResult(float oceanWeight, float landWeight, boolean frozenOcean, boolean centerOceanOrBeach) {}
}
