/*
 * Runs once per client tick to drive a layered ambient sound mix. It samples the player's
 * surroundings every fifth tick and smooths the sampled indoor, underground and cave signals on
 * every tick. The detected mode is debounced through a stability counter before it becomes the
 * active mode. All state lives in static fields, so there is one mix per client, and reset clears
 * it whenever the player or level is missing or the level object changes. Each tick, the active
 * mode, the probed weather and the ocean and village scanner weights become volumes for four
 * layers handed to BiomeSoundEngine, and vanilla music is silenced while cave mode is active and
 * the config allows it.
 */
package com.brivozo.handler;

import com.brivozo.client.audio.AmbientLayer;
import com.brivozo.client.audio.BiomeSoundEngine;
import com.brivozo.client.audio.VanillaMusicGuard;
import com.brivozo.client.world.OceanScanner;
import com.brivozo.client.world.VillageScanner;
import com.brivozo.config.BrivoZoConfig;
import com.brivozo.init.ModSounds;

import java.util.Arrays;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

/**
 * How this orchestrator works at a high level.
 *
 * The handler intentionally does more than choose one loop:
 * <ul>
 *   <li>determines the main environment loop</li>
 *   <li>estimates how indoor the player is</li>
 *   <li>estimates how underground the player is</li>
 *   <li>forces high-priority cave logic when needed</li>
 *   <li>combines those signals into final layer volumes</li>
 * </ul>
 */
public final class ClientTickHandler {

    /* ------------------------------------------------------------------
     * State transition tuning
     * ------------------------------------------------------------------ */

    /** Normal transition delay for most mode changes. */
    private static final int STABILITY_THRESHOLD = 100;

    /** Cave gets a faster transition so caves feel reactive. */
    private static final int CAVE_ENTER_STABILITY_TICKS = 15;

    /** When already in cave, allow a fast transition back to surface modes. */
    private static final int CAVE_EXIT_STABILITY_TICKS = 20;

    /** Full environment sampling runs every 5 ticks (0.25 s). */
    private static final int ENVIRONMENT_CHECK_INTERVAL = 5;

    /* ------------------------------------------------------------------
     * Environment heuristics
     * ------------------------------------------------------------------ */

    private static final int HIGH_ALTITUDE_Y = 140;
    /**
     * Used only by the closeness check in detectIndoorState: a player counts as close to the
     * surface when their block Y is no more than 16 below the column's WORLD_SURFACE height, which
     * damps indoor confidence.
     */
    private static final int CAVE_MARGIN = 16;
    /**
     * With a step of 2, offsets -2, 0 and 2 on each axis give nine sky samples; skyClosure and
     * IndoorState.OUTDOOR both assume exactly nine.
     */
    private static final int SAMPLE_RADIUS = 2;
    /**
     * A horizontal direction counts as closed only if all of the first three blocks along it block
     * view.
     */
    private static final int WALL_CHECK_DISTANCE = 3;
    /**
     * The roof scan covers the six blocks directly above the player's block position.
     */
    private static final int ROOF_CHECK_HEIGHT = 6;

    /* ------------------------------------------------------------------
     * Base volume per mode
     * ------------------------------------------------------------------ */

    private static final float VOLUME_DAY = 0.80F;
    /**
     * These are base loudness values, before the per-mode config multiplier and master volume;
     * RAIN and THUNDER share one sound and differ only here.
     */
    private static final float VOLUME_NIGHT = 0.80F;
    private static final float VOLUME_JUNGLE = 0.75F;
    private static final float VOLUME_RAIN = 0.48F;
    private static final float VOLUME_THUNDER = 0.66F;
    private static final float VOLUME_DESERT_STORM = 0.60F;
    private static final float VOLUME_OCEAN = 0.65F;
    private static final float VOLUME_WIND = 0.35F;
    private static final float VOLUME_CAVE = 0.55F;
    private static final float VOLUME_VILLAGE = 0.72F;

    /** Smoothing applied every tick towards the latest sampled targets. */
    private static final float CONFIDENCE_SMOOTHING = 0.18F;
    /**
     * Exposure approaches its target faster when rising than when falling, so going underground
     * mutes surface layers quickly while surfacing restores them gradually.
     */
    private static final float EXPOSURE_RISE_SMOOTHING = 0.35F;
    private static final float EXPOSURE_FALL_SMOOTHING = 0.12F;

    /** High confidence threshold for forcing cave behavior. */
    private static final float CAVE_ENTER_THRESHOLD = 0.70F;

    /** Lower threshold used to keep cave mode from dropping too early. */
    private static final float CAVE_EXIT_THRESHOLD = 0.30F;

    /** Surface-side safeguard: only leave cave mode if exposure also drops enough. */
    private static final float CAVE_EXIT_EXPOSURE_LIMIT = 0.35F;

    /* ------------------------------------------------------------------
     * Live state
     * ------------------------------------------------------------------ */

    private static AmbientMode activeMode = AmbientMode.NONE;
    /**
     * Holds the mode waiting to replace activeMode once stabilityCounter reaches the required tick
     * count.
     */
    private static AmbientMode pendingMode = AmbientMode.NONE;
    private static int stabilityCounter;
    /**
     * Holds the level object seen last tick; a different instance, including a level appearing
     * after a null reset, triggers a full reset.
     */
    private static Level lastLevel;
    /**
     * Holds the biome classification from the latest overworld sample and is passed to
     * WeatherProbe; it is null outside the overworld, in water, or after reset.
     */
    private static BiomeEnvironment lastEnvironment;

    /**
     * These are raw sample results written only on sampling ticks, while the current* fields below
     * are smoothed towards the target* fields on every tick.
     */
    private static AmbientMode detectedMode = AmbientMode.NONE;
    private static IndoorState detectedIndoorState = IndoorState.OUTDOOR;
    private static float currentIndoorConfidence;
    private static float targetIndoorConfidence;
    private static float currentUndergroundExposure;
    private static float targetUndergroundExposure;
    private static float currentCaveConfidence;
    private static float targetCaveConfidence;
    /**
     * Cycles through 0 to 4; sampling happens on the tick it reads 0.
     */
    private static int environmentCheckTicks;

    private ClientTickHandler() {
    }

    public static void onClientTick() {
        Minecraft minecraft = Minecraft.getInstance();
        Player player = minecraft.player;
        Level level = minecraft.level;

        if (player == null || level == null) {
            // Runs every tick while no player or level exists, so sounds stay stopped and
            // lastLevel stays null, which forces another reset once a level appears.
            reset(null);
            return;
        }

        if (lastLevel != level) {
            reset(level);
        }

        // Smoothing runs before sampling, so a fresh target only starts moving the current values
        // from the next tick on.
        updateConfidenceSmoothing();

        // Because of the post-increment, the sample runs when the counter was 0, and the wrap at 5
        // below gives one sample every five ticks, starting on the first tick after a reset.
        if (environmentCheckTicks++ == 0) {
            AmbientObservation observation = observeEnvironment(level, player);
            detectedMode = observation.mode();
            detectedIndoorState = observation.indoorState();
            targetIndoorConfidence = detectedIndoorState.confidence();
            targetUndergroundExposure = observation.undergroundExposure();
            targetCaveConfidence = observation.caveConfidence();
        }
        if (environmentCheckTicks >= ENVIRONMENT_CHECK_INTERVAL) {
            environmentCheckTicks = 0;
        }

        // This cave flag mutes ocean and village and forces clear weather. It is set when the raw
        // sample says CAVE, or when cave mode is already active and the smoothed confidence is
        // still at least 0.30.
        boolean cave = detectedMode == AmbientMode.CAVE
                || activeMode == AmbientMode.CAVE && currentCaveConfidence >= CAVE_EXIT_THRESHOLD;

        VillageScanner.tick(level, player);
        OceanScanner.tick(level, player, cave);
        // Stability runs before the master switch check, so activeMode keeps tracking the
        // environment while the mod is disabled and is current when it is re-enabled.
        updateStability(detectedMode, player);

        // With the master switch off nothing is pushed; all layers stop and music silencing is
        // released on every tick.
        if (!BrivoZoConfig.masterEnabled) {
            BiomeSoundEngine.stopAll();
            VanillaMusicGuard.setSilence(false);
            return;
        }

        WeatherProbe.WeatherKind weather = WeatherProbe.probe(level, lastEnvironment);
        pushLayers(player, level, weather, cave);

        BiomeSoundEngine.tickCleanup();
        BiomeSoundEngine.retryPending(player);
        // The silence flag is reapplied every tick, so it follows config changes made while
        // already in cave mode.
        VanillaMusicGuard.setSilence(activeMode == AmbientMode.CAVE && BrivoZoConfig.caveEnabled && BrivoZoConfig.caveSilencesMusic);
    }

    /**
     * Each value moves a fixed fraction of its remaining distance per tick; indoor confidence
     * going from 0 towards 1 reads 0.18 after one tick and 0.3276 after two.
     */
    private static void updateConfidenceSmoothing() {
        currentIndoorConfidence += (targetIndoorConfidence - currentIndoorConfidence) * CONFIDENCE_SMOOTHING;

        float exposureSmoothing = targetUndergroundExposure > currentUndergroundExposure
                ? EXPOSURE_RISE_SMOOTHING
                : EXPOSURE_FALL_SMOOTHING;
        currentUndergroundExposure += (targetUndergroundExposure - currentUndergroundExposure) * exposureSmoothing;

        // Cave confidence uses the rise rate in both directions, so it drops back faster than
        // exposure does.
        currentCaveConfidence += (targetCaveConfidence - currentCaveConfidence) * EXPOSURE_RISE_SMOOTHING;
    }

    /**
     * Debounces mode changes by counting consecutive ticks that want the same pending mode; a
     * different wish restarts the count at 0. The desired mode only changes on sampling ticks, but
     * the counter advances every tick.
     */
    private static void updateStability(AmbientMode desiredMode, Player player) {
        if (desiredMode == activeMode) {
            stabilityCounter = 0;
            pendingMode = desiredMode;
            return;
        }

        // NONE skips the delay, so leaving the overworld or entering water silences the
        // environment layer at once.
        if (desiredMode == AmbientMode.NONE) {
            transitionToMode(desiredMode, player);
            stabilityCounter = 0;
            pendingMode = desiredMode;
            return;
        }

        if (desiredMode == pendingMode) {
            stabilityCounter++;
            // Entering cave needs 15 counted ticks, leaving cave for any other mode needs 20, and
            // every other change needs 100. Since the tick that first sets pendingMode leaves the
            // counter at 0, a cave entry lands on the 16th consecutive tick.
            int requiredTicks = desiredMode == AmbientMode.CAVE
                    ? CAVE_ENTER_STABILITY_TICKS
                    : activeMode == AmbientMode.CAVE
                            ? CAVE_EXIT_STABILITY_TICKS
                            : STABILITY_THRESHOLD;
            if (stabilityCounter >= requiredTicks) {
                transitionToMode(desiredMode, player);
                stabilityCounter = 0;
            }
        } else {
            pendingMode = desiredMode;
            stabilityCounter = 0;
        }
    }

    /**
     * Returns the raw mode plus indoor, exposure and cave signals for one sample; outside the
     * overworld or in water it returns an empty observation and clears lastEnvironment.
     */
    private static AmbientObservation observeEnvironment(Level level, Player player) {
        if (!level.dimension().equals(Level.OVERWORLD)) {
            lastEnvironment = null;
            return new AmbientObservation(AmbientMode.NONE, IndoorState.OUTDOOR, 0.0F, 0.0F);
        }

        if (player.isInWater()) {
            lastEnvironment = null;
            return new AmbientObservation(AmbientMode.NONE, IndoorState.OUTDOOR, 0.0F, 0.0F);
        }

        BlockPos pos = player.blockPosition();
        // The height at the player's own column drives the indoor closeness check, while the
        // median of nearby columns drives both depth scores.
        int surfaceY = level.getHeight(Heightmap.Types.WORLD_SURFACE, pos.getX(), pos.getZ());
        int localSurfaceY = estimateLocalSurface(level, pos, surfaceY);
        IndoorState indoorState = detectIndoorState(level, pos, surfaceY);

        float undergroundExposure = calculateUndergroundExposure(level, pos, localSurfaceY, indoorState);
        float caveConfidence = calculateCaveConfidence(level, pos, localSurfaceY, indoorState);

        // Candidate mode is raw classification, priority later decides final loop.
        AmbientMode mode = determineMode(level, player, pos, caveConfidence, undergroundExposure);
        return new AmbientObservation(mode, indoorState, undergroundExposure, caveConfidence);
    }

    /**
     * Biome-driven loop classification.
     *
     * Priorities:
     * 1) cave confidence high (or cave still held) -> CAVE
     * 2) arid or open frozen terrain -> WIND
     * 3) high altitude outside natural biomes -> WIND
     * 4) ocean/beach -> NONE unless ocean blending is allowed
     * 5) day/night and jungle checks
     */
    private static AmbientMode determineMode(Level level, Player player, BlockPos pos, float caveConfidence, float undergroundExposure) {
        Holder<Biome> biome = level.getBiome(pos);

        BiomeEnvironment environment = classifyBiomeEnvironment(level, biome, pos);
        lastEnvironment = environment;

        // Taking the larger of this sample and the smoothed value keeps cave mode held across a
        // single low sample.
        float effectiveCaveConfidence = Math.max(caveConfidence, currentCaveConfidence);
        // This is hysteresis: entering needs a fresh sample of at least 0.70, while staying only
        // needs confidence of 0.30 or exposure of 0.35.
        boolean keepCave = activeMode == AmbientMode.CAVE
                && (effectiveCaveConfidence >= CAVE_EXIT_THRESHOLD || undergroundExposure >= CAVE_EXIT_EXPOSURE_LIMIT);
        if (caveConfidence >= CAVE_ENTER_THRESHOLD || keepCave) {
            return AmbientMode.CAVE;
        }

        // Frozen oceans and snowy beaches reach this branch as frozenOpen before the ocean check,
        // because the ocean flag excludes frozen biomes.
        if (environment.arid() || environment.frozenOpen()) {
            return AmbientMode.WIND;
        }

        // High altitude only counts at Y 140 or above with open sky, and natural biomes keep their
        // day, night or jungle loop there.
        boolean highAltitude = pos.getY() >= HIGH_ALTITUDE_Y && level.canSeeSky(pos);
        if (highAltitude && !environment.natural()) {
            return AmbientMode.WIND;
        }

        if (!BrivoZoConfig.oceanBlend && environment.ocean()) {
            return AmbientMode.NONE;
        }

        // Night spans clock ticks 13000 through 22999 of each 24000-tick day; for example, 18000
        // gives NIGHT and 23500 gives DAY.
        long timeOfDay = level.getOverworldClockTime() % 24_000L;
        boolean night = timeOfDay >= 13_000L && timeOfDay < 23_000L;

        // Jungle only replaces the day loop; at night a jungle uses NIGHT like any other biome.
        if (!night && environment.jungle()) {
            return AmbientMode.JUNGLE_DAY;
        }
        return night ? AmbientMode.NIGHT : AmbientMode.DAY;
    }

    private static BiomeEnvironment classifyBiomeEnvironment(Level level, Holder<Biome> biome, BlockPos pos) {
        boolean ocean = biome.is(BiomeTags.IS_OCEAN) || biome.is(BiomeTags.IS_BEACH);
        boolean frozenOcean = biome.is(Biomes.FROZEN_OCEAN) || biome.is(Biomes.DEEP_FROZEN_OCEAN);
        boolean snowyBeach = biome.is(Biomes.SNOWY_BEACH);
        boolean frozenBiome = isFrozenBiome(level, biome, pos) || snowyBeach || frozenOcean;
        boolean jungle = biome.is(BiomeTags.IS_JUNGLE);
        boolean savanna = biome.is(BiomeTags.IS_SAVANNA);
        boolean natural = isNaturalBiome(biome);
        boolean arid = biome.is(Biomes.DESERT)
                || biome.is(Biomes.BADLANDS)
                || biome.is(Biomes.ERODED_BADLANDS)
                || biome.is(Biomes.WOODED_BADLANDS);
        // A frozen biome that also counts as natural is vegetated and so not open. GROVE, which
        // both lists contain, stays off WIND, while SNOWY_PLAINS is frozen but not natural and
        // becomes frozenOpen.
        boolean frozenVegetated = frozenBiome && natural && !frozenOcean && !snowyBeach;
        boolean frozenOpen = frozenBiome && !frozenVegetated;
        // The stored ocean flag is false for any frozen ocean or snowy beach.
        boolean oceanNotFrozen = ocean && !frozenBiome;

        return new BiomeEnvironment(jungle, savanna, natural, arid, frozenBiome, frozenVegetated, frozenOpen, oceanNotFrozen);
    }

    private static boolean isFrozenBiome(Level level, Holder<Biome> biome, BlockPos pos) {
        boolean knownFrozen = biome.is(Biomes.SNOWY_PLAINS)
                || biome.is(Biomes.ICE_SPIKES)
                || biome.is(Biomes.FROZEN_PEAKS)
                || biome.is(Biomes.JAGGED_PEAKS)
                || biome.is(Biomes.SNOWY_SLOPES)
                || biome.is(Biomes.GROVE)
                || biome.is(Biomes.SNOWY_TAIGA)
                || biome.is(Biomes.FROZEN_RIVER);

        // Catches cold biomes not listed above: base temperature at most 0.15, precipitation
        // enabled, and snow at this exact position.
        boolean coldPrecipitatingBiome = biome.value().getBaseTemperature() <= 0.15F
                && biome.value().hasPrecipitation()
                && biome.value().shouldSnow(level, pos);
        return knownFrozen || coldPrecipitatingBiome;
    }

    private static boolean isNaturalBiome(Holder<Biome> biome) {
        // A biome counts as natural if it carries the jungle, forest, taiga or savanna tag, or is
        // one of the listed plains, meadow, swamp or grove biomes.
        if (biome.is(BiomeTags.IS_JUNGLE)
                || biome.is(BiomeTags.IS_FOREST)
                || biome.is(BiomeTags.IS_TAIGA)
                || biome.is(BiomeTags.IS_SAVANNA)) {
            return true;
        }

        return biome.is(Biomes.PLAINS)
                || biome.is(Biomes.SUNFLOWER_PLAINS)
                || biome.is(Biomes.MEADOW)
                || biome.is(Biomes.SWAMP)
                || biome.is(Biomes.MANGROVE_SWAMP)
                || biome.is(Biomes.CHERRY_GROVE)
                || biome.is(Biomes.GROVE);
    }

    /**
     * Indoor estimation tries to answer "does this point really feel enclosed?"
     * Three independent checks are combined:
     * - a small sky/view sample around the player
     * - nearby opaque blocks in horizontal directions
     * - a short upward scan for a nearby roof
     */
    private static IndoorState detectIndoorState(Level level, BlockPos origin, int surfaceY) {
        int visibleSkySamples = 0;
        int totalSamples = 0;

        // Samples a 3x3 grid two blocks apart at the player's block height, including the player's
        // own column.
        for (int dx = -SAMPLE_RADIUS; dx <= SAMPLE_RADIUS; dx += 2) {
            for (int dz = -SAMPLE_RADIUS; dz <= SAMPLE_RADIUS; dz += 2) {
                BlockPos sample = origin.offset(dx, 0, dz);
                if (level.canSeeSky(sample)) {
                    visibleSkySamples++;
                }
                totalSamples++;
            }
        }

        // Gives the fraction of samples without sky view: 9 of 9 open gives 0, and 3 of 9 open
        // gives about 0.667.
        float blockedSkyRatio = 1.0F - (visibleSkySamples / (float) totalSamples);
        int closedDirections = countClosedDirections(level, origin);
        boolean nearbyRoof = hasNearbyRoof(level, origin);
        boolean closeToSurface = origin.getY() + CAVE_MARGIN >= surfaceY;

        // Blend sky/view/roof hints instead of trusting only one heuristic.
        float confidence = blockedSkyRatio * 0.45F;
        // The weights 0.45, 0.35 and 0.20 add to 1, so a fully blocked, four-walled, roofed spot
        // scores 1 before the damping below.
        confidence += (closedDirections / 4.0F) * 0.35F;
        confidence += nearbyRoof ? 0.20F : 0.0F;
        // For example, full sky blockage, two closed directions and a roof give 0.825, which
        // becomes 0.594 within 16 blocks of the surface.
        if (closeToSurface) {
            confidence *= 0.72F;
        }
        // Spots with at most one wall keep only 55 percent of their score; combined with the
        // surface damping, the factor is 0.396.
        if (closedDirections <= 1) {
            confidence *= 0.55F;
        }

        // The clamp keeps the stored confidence within 0..1 even though the weights already cap it
        // at 1.
        return new IndoorState(clamp(confidence), visibleSkySamples, closedDirections, nearbyRoof);
    }

    private static int countClosedDirections(Level level, BlockPos origin) {
        int closedDirections = 0;
        // Checks the four horizontal directions at the player's block height; the first
        // non-blocking block within three steps leaves that direction open.
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            boolean closed = true;
            for (int distance = 1; distance <= WALL_CHECK_DISTANCE; distance++) {
                BlockPos checkPos = origin.relative(direction, distance);
                BlockState state = level.getBlockState(checkPos);
                if (!blocksHorizontalView(level, checkPos, state)) {
                    closed = false;
                    break;
                }
            }
            if (closed) {
                closedDirections++;
            }
        }
        return closedDirections;
    }

    private static boolean blocksHorizontalView(Level level, BlockPos pos, BlockState state) {
        // A block blocks view only if it has a collision shape, can occlude, and is either
        // solid-rendering or view-blocking.
        return !state.getCollisionShape(level, pos).isEmpty()
                && state.canOcclude()
                && (state.isSolidRender() || state.isViewBlocking(level, pos, new AABB(pos)));
    }

    private static boolean hasNearbyRoof(Level level, BlockPos origin) {
        // The scan starts one block above the player's feet position, and unlike walls, roof
        // blocks need no collision shape.
        for (int height = 1; height <= ROOF_CHECK_HEIGHT; height++) {
            BlockPos roofPos = origin.above(height);
            BlockState state = level.getBlockState(roofPos);
            if (state.canOcclude() && (state.isSolidRender() || state.isViewBlocking(level, roofPos, new AABB(roofPos)))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Underground exposure answers "how buried does this spot feel?"
     * Output range is 0..1 and is later converted into smooth attenuation curve.
     */
    private static float calculateUndergroundExposure(Level level, BlockPos pos, int localSurfaceY, IndoorState indoorState) {
        // Depth is 0 within two blocks below the local surface and reaches 1 at 20 blocks below; a
        // surface of 70 and Y 61 give 7/18, about 0.39.
        float depthScore = clamp((localSurfaceY - pos.getY() - 2) / 18.0F);
        float skyClosure = skyClosure(level, pos, indoorState);
        float horizontalClosure = indoorState.closedDirections() / 4.0F;
        // Raw sky light of 0..15 maps to 1 with no sky light and 0 at full sky light.
        float lightClosure = 1.0F - (level.getBrightness(LightLayer.SKY, pos) / 15.0F);

        // Sky and light terms count more when the spot is deep or walled in, so a roofed spot at
        // the surface gets a weaker push.
        float enclosureFactor = 0.35F + 0.65F * Math.max(depthScore, horizontalClosure);
        // A fully buried spot, with no sky samples, no sky light and four walls, sums to 1.25
        // before clamping; an open surface spot scores 0.
        return clamp(depthScore * 0.45F + skyClosure * enclosureFactor * 0.3F + lightClosure * (0.15F + 0.2F * Math.max(depthScore, horizontalClosure)) + horizontalClosure * 0.15F);
    }

    /**
     * Cave confidence is stricter than general underground exposure.
     * It is only allowed to grow meaningfully when player is actually below local surface.
     */
    private static float calculateCaveConfidence(Level level, BlockPos pos, int localSurfaceY, IndoorState indoorState) {
        float depthScore = clamp((localSurfaceY - pos.getY() - 2) / 18.0F);
        float skyClosure = skyClosure(level, pos, indoorState);
        float lightClosure = 1.0F - (level.getBrightness(LightLayer.SKY, pos) / 15.0F);
        float horizontalClosure = indoorState.closedDirections() / 4.0F;
        float confidence = depthScore * 0.45F + skyClosure * 0.25F + lightClosure * 0.15F + horizontalClosure * 0.15F;
        // The final factor ties confidence to depth. At depth 0 even a sealed room scores at most
        // 0.35 times 0.55, about 0.19, which is below both the 0.30 exit and the 0.70 entry
        // thresholds.
        return clamp(confidence * (0.35F + 0.65F * depthScore));
    }

    private static float skyClosure(Level level, BlockPos origin, IndoorState indoorState) {
        // The nine sky samples include the player's own column, and open sky directly above cuts
        // closure to 35 percent.
        float closure = 1.0F - (indoorState.visibleSkySamples() / 9.0F);
        if (level.canSeeSky(origin)) {
            closure *= 0.35F;
        }
        return closure;
    }

    private static int estimateLocalSurface(Level level, BlockPos origin, int fallbackSurfaceY) {
        // Holds nine heights from a 3x3 grid spaced four blocks apart around the player.
        int[] surfaceHeights = new int[9];
        int index = 0;
        for (int dx = -4; dx <= 4; dx += 4) {
            for (int dz = -4; dz <= 4; dz += 4) {
                surfaceHeights[index++] = level.getHeight(Heightmap.Types.WORLD_SURFACE, origin.getX() + dx, origin.getZ() + dz);
            }
        }

        // After sorting, index 4 is the median, so up to four outlier columns, high or low, don't
        // shift the surface; a median of 0 or less falls back to the player's column height.
        Arrays.sort(surfaceHeights);
        return surfaceHeights[4] > 0 ? surfaceHeights[4] : fallbackSurfaceY;
    }

    /**
     * Only changes activeMode and the music state; the sound layers follow on the next pushLayers
     * call.
     */
    private static void transitionToMode(AmbientMode newMode, Player player) {
        if (newMode == activeMode) {
            return;
        }

        activeMode = newMode;
        if (newMode == AmbientMode.CAVE
                && BrivoZoConfig.caveEnabled
                && BrivoZoConfig.caveSilencesMusic
                && BrivoZoConfig.masterEnabled) {
            // Stops music that is playing at the moment of entry; the guard call below then sets
            // the silence flag under the same conditions.
            Minecraft.getInstance().getMusicManager().stopPlaying();
        }
        VanillaMusicGuard.setSilence(newMode == AmbientMode.CAVE && BrivoZoConfig.caveEnabled && BrivoZoConfig.caveSilencesMusic && BrivoZoConfig.masterEnabled);
    }

    /**
     * NONE maps to null, which is handed to BiomeSoundEngine.play as the sound for a layer with no
     * loop.
     */
    private static SoundEvent soundFor(AmbientMode mode) {
        return switch (mode) {
            case DAY -> ModSounds.BIRDS_DAY.get();
            case NIGHT -> ModSounds.BIRDS_NIGHT.get();
            case JUNGLE_DAY -> ModSounds.JUNGLES_DAY.get();
            case RAIN, THUNDER -> ModSounds.RAIN_STORM.get();
            case DESERT_STORM -> ModSounds.DESERT_STORM.get();
            case WIND -> ModSounds.WIND.get();
            case OCEAN -> ModSounds.OCEAN_WAVES.get();
            case CAVE -> ModSounds.CAVE_AMBIENCE.get();
            case NONE -> null;
        };
    }

    private static float volumeFor(AmbientMode mode) {
        return switch (mode) {
            case DAY -> VOLUME_DAY;
            case NIGHT -> VOLUME_NIGHT;
            case JUNGLE_DAY -> VOLUME_JUNGLE;
            case RAIN -> VOLUME_RAIN;
            case THUNDER -> VOLUME_THUNDER;
            case DESERT_STORM -> VOLUME_DESERT_STORM;
            case WIND -> VOLUME_WIND;
            case OCEAN -> VOLUME_OCEAN;
            case CAVE -> VOLUME_CAVE;
            case NONE -> 0.0F;
        };
    }

    /**
     * Scales linearly from 1 at confidence 0 down to the configured multiplier at confidence 1;
     * with a setting of 0.4 and confidence 0.5, the result is 0.7.
     */
    private static float indoorMultiplier(float confidence) {
        return 1.0F - (1.0F - BrivoZoConfig.indoorMultiplier) * confidence;
    }

    /**
     * This is a piecewise-linear falloff. Volume stays full up to 0.10 exposure, is 0.50 at 0.50,
     * and 0.05 at 0.80. The last segment reaches 0 at 1.0, so the result never goes below zero.
     */
    private static float undergroundMultiplier(float exposure) {
        // For example, exposure 0.45 lies halfway along the 0.40 to 0.50 segment and gives 0.60.
        float value = clamp(exposure);
        if (value <= 0.10F) {
            return 1.0F;
        }
        if (value <= 0.20F) {
            return interpolate(value, 0.10F, 1.0F, 0.20F, 0.95F);
        }
        if (value <= 0.30F) {
            return interpolate(value, 0.20F, 0.95F, 0.30F, 0.85F);
        }
        if (value <= 0.40F) {
            return interpolate(value, 0.30F, 0.85F, 0.40F, 0.70F);
        }
        if (value <= 0.50F) {
            return interpolate(value, 0.40F, 0.70F, 0.50F, 0.50F);
        }
        if (value <= 0.60F) {
            return interpolate(value, 0.50F, 0.50F, 0.60F, 0.30F);
        }
        if (value <= 0.70F) {
            return interpolate(value, 0.60F, 0.30F, 0.70F, 0.15F);
        }
        if (value <= 0.80F) {
            return interpolate(value, 0.70F, 0.15F, 0.80F, 0.05F);
        }
        return interpolate(value, 0.80F, 0.05F, 1.0F, 0.0F);
    }

    /**
     * Every caller passes distinct left and right values, so the division never divides by zero.
     */
    private static float interpolate(float value, float leftValue, float leftResult, float rightValue, float rightResult) {
        float progress = (value - leftValue) / (rightValue - leftValue);
        return leftResult + (rightResult - leftResult) * progress;
    }

    private static float clamp(float value) {
        return Math.max(0.0F, Math.min(1.0F, value));
    }

    /**
     * Releases everything the handler owns, including sounds, scanner state and music silencing,
     * and clears all smoothing and stability state; newLevel becomes lastLevel.
     */
    private static void reset(Level newLevel) {
        BiomeSoundEngine.stopAll();
        VillageScanner.reset();
        OceanScanner.reset();
        VanillaMusicGuard.setSilence(false);

        activeMode = AmbientMode.NONE;
        pendingMode = AmbientMode.NONE;
        detectedMode = AmbientMode.NONE;
        detectedIndoorState = IndoorState.OUTDOOR;
        lastEnvironment = null;
        currentIndoorConfidence = 0.0F;
        targetIndoorConfidence = 0.0F;
        currentUndergroundExposure = 0.0F;
        targetUndergroundExposure = 0.0F;
        currentCaveConfidence = 0.0F;
        targetCaveConfidence = 0.0F;
        stabilityCounter = 0;
        environmentCheckTicks = 0;
        lastLevel = newLevel;
    }

    /**
     * Final live mix happens here.
     *
     * Baseline:
     * - desired target volume = mode base volume * user volume multiplier * master volume
     *
     * Then we apply:
     * - indoor multiplier (environment, weather and ocean loops; not cave)
     * - underground multiplier (same layers)
     * - weather duck (environment fades during rain, thunder or desert storm)
     * - ocean duck (environment follows land weight when ocean is strong)
     * - cave rule (weather treated as clear, ocean and village silenced)
     */
    private static void pushLayers(Player player, Level level, WeatherProbe.WeatherKind weather, boolean cave) {
        float master = BrivoZoConfig.masterVolume;
        float indoor = indoorMultiplier(currentIndoorConfidence);
        float underground = undergroundMultiplier(currentUndergroundExposure);

        // The environment layer follows the debounced activeMode rather than the raw detected
        // mode, and a mode turned off in config plays nothing.
        AmbientMode environmentMode = activeMode;
        if (!BrivoZoConfig.enabled(environmentMode)) {
            environmentMode = AmbientMode.NONE;
        }

        float environmentVolume = volumeFor(environmentMode) * BrivoZoConfig.volumeMul(environmentMode) * master;
        // Cave ambience skips indoor and underground attenuation; cave mode arises where exposure
        // is high, and the underground multiplier falls towards 0 there.
        if (environmentMode != AmbientMode.NONE && environmentMode != AmbientMode.CAVE) {
            environmentVolume *= indoor * underground;
            if (weather == WeatherProbe.WeatherKind.RAIN
                    || weather == WeatherProbe.WeatherKind.THUNDER
                    || weather == WeatherProbe.WeatherKind.DESERT_STORM) {
                // Rain, thunder and desert storms duck the environment loop to 38 percent.
                environmentVolume *= 0.38F;
            }

            // Near a strong ocean, the environment follows the land weight, floored at 0.05.
            if (OceanScanner.oceanWeight() > 0.2F) {
                environmentVolume *= Math.max(OceanScanner.landWeight(), 0.05F);
            }
        }

        // In caves, weather is treated as clear, which yields no weather loop and also feeds clear
        // weather into the village weight.
        WeatherProbe.WeatherKind effectiveWeather = cave ? WeatherProbe.WeatherKind.CLEAR : weather;
        AmbientMode weatherMode = switch (effectiveWeather) {
            case RAIN -> AmbientMode.RAIN;
            case THUNDER -> AmbientMode.THUNDER;
            case DESERT_STORM -> AmbientMode.DESERT_STORM;
            // Snow has no loop of its own and shares clear's NONE.
            case CLEAR, SNOW -> AmbientMode.NONE;
        };
        if (!BrivoZoConfig.enabled(weatherMode)) {
            weatherMode = AmbientMode.NONE;
        }

        float weatherVolume = volumeFor(weatherMode) * BrivoZoConfig.volumeMul(weatherMode) * master;
        weatherVolume *= indoor * underground;

        // Ocean volume scales with the scanner weight and the same indoor and underground
        // multipliers; the cave flag forces it to 0.
        float oceanVolume = cave ? 0.0F : OceanScanner.oceanWeight() * VOLUME_OCEAN * BrivoZoConfig.volumeMul(AmbientMode.OCEAN) * master * indoor * underground;
        if (OceanScanner.frozen()) {
            oceanVolume *= 0.70F;
        }
        // While submerged more than six blocks below sea level, the waves drop to 62 percent.
        if (player.isUnderWater() && player.getY() < level.getSeaLevel() - 6) {
            oceanVolume *= 0.62F;
        }

        // Village volume gets no indoor or underground attenuation.
        float villageVolume = cave ? 0.0F : VillageScanner.villageWeight(player, effectiveWeather, false) * VOLUME_VILLAGE * BrivoZoConfig.villageVolumeMul() * master;
        if (!BrivoZoConfig.villageEnabled) {
            villageVolume = 0.0F;
        }

        // Each layer passes 0.012 in the argument slot where the village layer passes
        // VillageScanner.fadeInSpeed().
        BiomeSoundEngine.play(AmbientLayer.ENVIRONMENT, soundFor(environmentMode), player, environmentVolume, 0.012F);
        BiomeSoundEngine.play(AmbientLayer.WEATHER, soundFor(weatherMode), player, weatherVolume, 0.012F);
        // The ocean sound is null in caves or when ocean is disabled, even though oceanVolume was
        // computed.
        BiomeSoundEngine.play(AmbientLayer.OCEAN, !cave && BrivoZoConfig.oceanEnabled ? ModSounds.OCEAN_WAVES.get() : null, player, oceanVolume, 0.012F);
        // Below 0.001, the village layer gets a null sound instead of a near-silent loop.
        BiomeSoundEngine.play(AmbientLayer.VILLAGE, villageVolume > 0.001F ? ModSounds.VILLAGE.get() : null, player, villageVolume, VillageScanner.fadeInSpeed());
    }

    private record AmbientObservation(AmbientMode mode, IndoorState indoorState, float undergroundExposure, float caveConfidence) {
    }

    /** Biome-derived booleans used by mode priority logic. */
    record BiomeEnvironment(boolean jungle,
                            boolean savanna,
                            boolean natural,
                            boolean arid,
                            boolean frozen,
                            boolean frozenVegetated,
                            boolean frozenOpen,
                            boolean ocean) {
    }

    /** Indoor signals sampled around the player. */
    private record IndoorState(float confidence, int visibleSkySamples, int closedDirections, boolean nearbyRoof) {
        /**
         * Represents an empty indoor sample: confidence 0, all nine sky samples visible so
         * skyClosure is 0, and no walls or roof.
         */
        private static final IndoorState OUTDOOR = new IndoorState(0.0F, 9, 0, false);
    }
}
