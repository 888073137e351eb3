/*
 * Decides whether the player is near a lived-in settlement and how loud a village layer should be.
 * Each tick call advances a counter. Every 10 ticks it recounts nearby villagers and their mean
 * position, every 20 ticks it looks for settlement blocks, and the result feeds a hysteresis
 * counter that flips settlementPresent. On ticks divisible by 20 the villager scan runs first, so
 * the evidence scan sees a fresh count. villageWeight combines that flag, the counts, weather and
 * the distance to the villagers' center into a value in 0..1.
 */
package com.brivozo.client.world;

import com.brivozo.config.BrivoZoConfig;
import com.brivozo.handler.WeatherProbe;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AbstractCauldronBlock;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.AABB;

/**
 * Evidence-based settlement detector: a bell, beds, workstations or several doors near villagers.
 */
public final class VillageScanner {
    private static final int ENTITY_SCAN_INTERVAL = 10; // 0.5 s
    private static final int EVIDENCE_SCAN_INTERVAL = 20; // 1.0 s
    private static final int EVIDENCE_RADIUS = 6;
    private static final int MAX_EVIDENCE_VILLAGERS = 12;
    private static final int CENTER_RETENTION_TICKS = 80;  // 4 s
    private static final int SETTLEMENT_ON_TICKS = 20;   // 1.0 s
    private static final int SETTLEMENT_OFF_TICKS = 40;  // 2.0 s
    private static final float VILLAGE_FAST_FADE_IN = 0.028f;

    private static int ticks;
    /**
     * Hysteresis counter held between -40 and 20. It rises on each tick with evidence and falls on
     * each tick without it.
     */
    private static int settlementTicks;
    /**
     * Accumulates 10 per consecutive empty villager scan and is zeroed as soon as a villager is
     * seen.
     */
    private static int lostVillagerTicks;
    private static int villagerCount;
    private static int awakeCount;
    /**
     * Result of the last evidence scan, held unchanged for the 20 ticks until the next one.
     */
    private static boolean evidenceFound;
    private static boolean settlementPresent;
    /**
     * Mean villager position from the last non-empty scan. It is kept after villagers vanish until
     * the retention time runs out.
     */
    private static double centerX;
    private static double centerY;
    private static double centerZ;
    private static boolean hasCenter;

    private VillageScanner() {}

    public static void tick(Level level, Player player) {
        ++ticks;
        if (ticks % ENTITY_SCAN_INTERVAL == 0) scanVillagers(level, player);
        if (ticks % EVIDENCE_SCAN_INTERVAL == 0) evidenceFound = scanEvidence(level, player);
        updateSettlement();
    }

    /**
     * Returns 0 if the layer is disabled, the player is in a cave, there are too few villagers, no
     * settlement is present, everyone is asleep, it is raining or thundering, or no center is
     * known. Otherwise the weight is full within 14 blocks horizontally of the center and falls
     * quadratically to 0 at the configured scan radius.
     */
    public static float villageWeight(Player player, WeatherProbe.WeatherKind weather, boolean cave) {
        if (!BrivoZoConfig.villageEnabled || !BrivoZoConfig.masterEnabled || cave || player == null) return 0f;
        if (villagerCount < BrivoZoConfig.minVillagers) return 0f;
        if (!settlementPresent) return 0f;
        if (awakeCount == 0) return 0f; // all villagers asleep: no village layer
        if (weather == WeatherProbe.WeatherKind.RAIN || weather == WeatherProbe.WeatherKind.THUNDER) return 0f;
        if (!hasCenter) return 0f;
        double dx = player.getX() - centerX;
        double dz = player.getZ() - centerZ;
        double distance = Math.sqrt(dx * dx + dz * dz);
        float radius = BrivoZoConfig.villageScanRadius;
        float spatialWeight = 1.0f;
        if (distance > 14.0) {
            if (distance >= radius) return 0f;
            // Example: with a radius of 64 and a distance of 39, t = 25 / 50 = 0.5 and the weight
            // is 1 - 0.25 = 0.75. A radius of 14 or less never reaches this division, because any
            // distance over 14 has already returned 0.
            float t = (float) ((distance - 14.0) / (radius - 14.0));
            spatialWeight = 1.0f - t * t;
        }
        float verticalDistance = (float) Math.abs(player.getY() - centerY);
        // A height difference beyond 28 blocks fades linearly and reaches zero at 52 blocks. For
        // example, 40 blocks gives 1 - 12/24 = 0.5.
        if (verticalDistance > 28.0f) spatialWeight *= Math.max(0.0f, 1.0f - (verticalDistance - 28.0f) / 24.0f);
        if (weather == WeatherProbe.WeatherKind.DESERT_STORM) spatialWeight *= 0.40f;
        if (awakeCount == 1 && villagerCount >= 2) spatialWeight *= 0.55f;
        return Math.max(0f, Math.min(1f, spatialWeight));
    }

    public static float fadeInSpeed() { return VILLAGE_FAST_FADE_IN; }

    public static void reset() {
        ticks = 0; settlementTicks = 0; lostVillagerTicks = 0; villagerCount = 0; awakeCount = 0;
        evidenceFound = false; settlementPresent = false; centerX = 0.0; centerY = 0.0; centerZ = 0.0; hasCenter = false;
    }

    private static void scanVillagers(Level level, Player player) {
        // Outside the overworld only the counts are zeroed. The center and the empty-scan timer
        // keep their values.
        if (!level.dimension().equals(Level.OVERWORLD)) { villagerCount = 0; awakeCount = 0; return; }
        int radius = BrivoZoConfig.villageScanRadius;
        // The search box extends the configured radius horizontally and 24 blocks vertically
        // beyond the player's bounds.
        AABB box = player.getBoundingBox().inflate(radius, 24.0, radius);
        List<Villager> villagers = level.getEntitiesOfClass(Villager.class, box, villager -> villager.isAlive() && !villager.isRemoved());
        villagerCount = villagers.size();
        awakeCount = 0;
        if (villagers.isEmpty()) {
            // Eight empty scans in a row (80 ticks) forget the center.
            lostVillagerTicks += ENTITY_SCAN_INTERVAL;
            if (lostVillagerTicks >= CENTER_RETENTION_TICKS) hasCenter = false;
            return;
        }
        lostVillagerTicks = 0;
        double sx = 0.0, sy = 0.0, sz = 0.0;
        for (Villager villager : villagers) {
            sx += villager.getX(); sy += villager.getY(); sz += villager.getZ();
            // Sleeping villagers still count toward villagerCount and the center. Only awakeCount
            // leaves them out.
            if (!villager.isSleeping()) ++awakeCount;
        }
        centerX = sx / villagers.size(); centerY = sy / villagers.size(); centerZ = sz / villagers.size(); hasCenter = true;
    }

    private static boolean scanEvidence(Level level, Player player) {
        // Uses the villager count from the most recent villager scan rather than the query below.
        if (villagerCount < BrivoZoConfig.minVillagers) return false;
        int bellRadius = 16;
        // The bell search covers a 33-block cube around the player and stops at the first bell.
        int bells = countBlock(level, player.blockPosition(), bellRadius, Blocks.BELL, 1);
        if (bells >= 1) return true;

        int beds = 0, stations = 0, doors = 0, examined = 0;
        AABB box = player.getBoundingBox().inflate(BrivoZoConfig.villageScanRadius, 24.0, BrivoZoConfig.villageScanRadius);
        for (Villager villager : level.getEntitiesOfClass(Villager.class, box, villager -> villager.isAlive() && !villager.isRemoved())) {
            // The post-increment lets the first 12 villagers through and breaks on the 13th. This
            // caps the work at 12 cubes of 13×13×13 blocks.
            if (examined++ >= MAX_EVIDENCE_VILLAGERS) break;
            BlockPos around = villager.blockPosition();
            BlockPos min = around.offset(-EVIDENCE_RADIUS, -EVIDENCE_RADIUS, -EVIDENCE_RADIUS);
            BlockPos max = around.offset(EVIDENCE_RADIUS, EVIDENCE_RADIUS, EVIDENCE_RADIUS);
            for (BlockPos pos : BlockPos.betweenClosed(min, max)) {
                BlockState state = level.getBlockState(pos);
                if (state.is(Blocks.BELL)) return true;
                // Counting only the foot of a bed and the lower half of a door makes each
                // two-block bed or door count once per cube. Two beds end the scan early, and a
                // single bed still passes the final check.
                if (state.getBlock() instanceof BedBlock && state.getValue(BedBlock.PART) == BedPart.FOOT) {
                    if (++beds >= 2) return true;
                } else if (state.getBlock() instanceof DoorBlock && state.getValue(DoorBlock.HALF) == DoubleBlockHalf.LOWER) {
                    ++doors;
                } else if (isWorkstation(state)) {
                    ++stations;
                }
            }
        }
        // Beds, workstations and doors are summed across all examined villagers, so the three
        // doors may come from different villagers' surroundings.
        return beds >= 1 || stations >= 1 || doors >= 3;
    }

    /**
     * Returns as soon as the count reaches stopAt, so a stopAt of 1 acts as a presence test.
     * Otherwise it returns the total for the whole cube.
     */
    private static int countBlock(Level level, BlockPos center, int radius, Block target, int stopAt) {
        int found = 0;
        BlockPos min = center.offset(-radius, -radius, -radius);
        BlockPos max = center.offset(radius, radius, radius);
        for (BlockPos pos : BlockPos.betweenClosed(min, max)) {
            if (level.getBlockState(pos).is(target) && ++found >= stopAt) return found;
        }
        return found;
    }

    /**
     * Covers the listed blocks plus any cauldron variant through the AbstractCauldronBlock type.
     */
    private static boolean isWorkstation(BlockState state) {
        return state.is(Blocks.COMPOSTER) || state.is(Blocks.BLAST_FURNACE) || state.is(Blocks.SMOKER)
            || state.is(Blocks.CARTOGRAPHY_TABLE) || state.is(Blocks.FLETCHING_TABLE) || state.is(Blocks.SMITHING_TABLE)
            || state.is(Blocks.STONECUTTER) || state.is(Blocks.LECTERN) || state.is(Blocks.LOOM) || state.is(Blocks.GRINDSTONE)
            || state.is(Blocks.BREWING_STAND) || state.is(Blocks.BARREL) || state.getBlock() instanceof AbstractCauldronBlock;
    }

    private static void updateSettlement() {
        // The count is rechecked every tick, so falling below minVillagers between evidence scans
        // cancels evidence at once.
        boolean evidence = villagerCount >= BrivoZoConfig.minVillagers && evidenceFound;
        if (evidence) {
            // From fully off (-40) it takes 60 ticks of evidence to reach 20 and switch on. From
            // fully on, 60 ticks without evidence reach -40 and switch off. In between, the flag
            // keeps its last value.
            settlementTicks = Math.min(SETTLEMENT_ON_TICKS, settlementTicks + 1);
            if (settlementTicks >= SETTLEMENT_ON_TICKS) settlementPresent = true;
        } else {
            settlementTicks = Math.max(-SETTLEMENT_OFF_TICKS, settlementTicks - 1);
            if (settlementTicks <= -SETTLEMENT_OFF_TICKS) settlementPresent = false;
        }
    }
}
