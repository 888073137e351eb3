/*
 * Holds the audio settings as public static fields that other code reads directly and the config
 * screen writes directly, and persists them as pretty-printed JSON through Gson. load() reads the
 * file into a ConfigData snapshot and copies it into the statics through apply(), which clamps
 * every number. save() goes the other way: capture() copies the statics into a new snapshot, which
 * is then written out. enabled(), volumeMul() and villageVolumeMul() turn the statics into
 * per-channel switches and gain factors.
 */
package com.brivozo.config;

import com.brivozo.handler.AmbientMode;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import dev.architectury.platform.Platform;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Persisted configuration. The static values are mutated directly by the config screen.
 */
public final class BrivoZoConfig {
    private static final Logger LOGGER = LoggerFactory.getLogger("BrivoZo");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path CONFIG_PATH = Platform.getConfigFolder().resolve("brivozo.json");
    /**
     * Snapshot from the last load or save. It must be declared before the public statics below,
     * because static initializers run in textual order and those fields read their defaults from
     * this instance.
     */
    private static ConfigData data = new ConfigData();

    /**
     * Defines the JSON shape: each field name is a key, and each initializer is the factory
     * default. Gson builds the object through its no-argument constructor, so keys missing from
     * the file keep these defaults.
     */
    private static final class ConfigData {
        private boolean masterEnabled = true;
        private float masterVolume = 1.0f;
        private float indoorMultiplier = 0.30f;
        private boolean caveSilencesMusic = true;
        private boolean oceanBlend = true;
        private int villageScanRadius = 48;
        private int minVillagers = 2;
        private boolean dayEnabled = true;
        private float dayVolume = 0.8f;
        private boolean nightEnabled = true;
        private float nightVolume = 0.8f;
        private boolean jungleEnabled = true;
        private float jungleVolume = 0.75f;
        private boolean rainEnabled = true;
        private float rainVolume = 0.48f;
        private boolean thunderEnabled = true;
        private float thunderVolume = 0.66f;
        private boolean desertStormEnabled = true;
        private float desertStormVolume = 0.60f;
        private boolean oceanEnabled = true;
        private float oceanVolume = 0.65f;
        private boolean windEnabled = true;
        private float windVolume = 0.35f;
        private boolean caveEnabled = true;
        private float caveVolume = 0.55f;
        private boolean villageEnabled = true;
        private float villageVolume = 0.72f;
    }

    private BrivoZoConfig() {
    }

    /**
     * Live values. They start as copies of the ConfigData defaults and are replaced by load() or
     * by the screen's save consumers.
     */
    public static boolean masterEnabled = data.masterEnabled;
    public static float masterVolume = data.masterVolume;
    public static float indoorMultiplier = data.indoorMultiplier;
    public static boolean caveSilencesMusic = data.caveSilencesMusic;
    public static boolean oceanBlend = data.oceanBlend;
    public static int villageScanRadius = data.villageScanRadius;
    public static int minVillagers = data.minVillagers;

    public static boolean dayEnabled = data.dayEnabled;
    public static float dayVolume = data.dayVolume;
    public static boolean nightEnabled = data.nightEnabled;
    public static float nightVolume = data.nightVolume;
    public static boolean jungleEnabled = data.jungleEnabled;
    public static float jungleVolume = data.jungleVolume;
    public static boolean rainEnabled = data.rainEnabled;
    public static float rainVolume = data.rainVolume;
    public static boolean thunderEnabled = data.thunderEnabled;
    public static float thunderVolume = data.thunderVolume;
    public static boolean desertStormEnabled = data.desertStormEnabled;
    public static float desertStormVolume = data.desertStormVolume;
    public static boolean oceanEnabled = data.oceanEnabled;
    public static float oceanVolume = data.oceanVolume;
    public static boolean windEnabled = data.windEnabled;
    public static float windVolume = data.windVolume;
    public static boolean caveEnabled = data.caveEnabled;
    public static float caveVolume = data.caveVolume;
    public static boolean villageEnabled = data.villageEnabled;
    public static float villageVolume = data.villageVolume;

    /**
     * The file is read only here, so it should be called before the statics are first relied on.
     */
    public static void load() {
        // A missing file is created from the current statics, which hold the defaults at this
        // point, and nothing is applied.
        if (!Files.exists(CONFIG_PATH)) {
            save();
            return;
        }
        try {
            ConfigData loaded = GSON.fromJson(Files.readString(CONFIG_PATH), ConfigData.class);
            // Gson yields null for an empty document. That case is routed into the same catch as
            // malformed JSON.
            if (loaded == null) {
                throw new JsonParseException("Configuration file contained no JSON object");
            }
            // data keeps the raw values from the file. Only the statics receive the clamped
            // copies.
            data = loaded;
            apply(data);
        } catch (IOException | JsonParseException exception) {
            LOGGER.error("Unable to load BrivoZo configuration from {}", CONFIG_PATH, exception);
        }
    }

    /**
     * Capturing first makes the file reflect whatever the screen just wrote into the statics. The
     * parent folder is created in case it does not exist yet.
     */
    public static void save() {
        data = capture();
        try {
            Files.createDirectories(CONFIG_PATH.getParent());
            Files.writeString(CONFIG_PATH, GSON.toJson(data));
        } catch (IOException exception) {
            LOGGER.error("Unable to save BrivoZo configuration to {}", CONFIG_PATH, exception);
        }
    }

    /**
     * This switch expression has no default branch, so adding an AmbientMode constant stops it
     * compiling until a case is added here.
     */
    public static boolean enabled(AmbientMode mode) {
        return switch (mode) {
            case NONE -> false;
            case DAY -> dayEnabled;
            case NIGHT -> nightEnabled;
            case JUNGLE_DAY -> jungleEnabled;
            case RAIN -> rainEnabled;
            case THUNDER -> thunderEnabled;
            case DESERT_STORM -> desertStormEnabled;
            case WIND -> windEnabled;
            case OCEAN -> oceanEnabled;
            case CAVE -> caveEnabled;
        };
    }

    /**
     * Applies the saved volume relative to the default volume of the channel. Mute remains
     * representable as zero.
     */
    public static float volumeMul(AmbientMode mode) {
        // The divisors repeat the ConfigData defaults, so a channel left at its default gets a
        // factor of 1.0. For example, a dayVolume of 1.2 gives 1.2 / 0.8 = 1.5, and the 1.5
        // ceiling gives 1.875.
        return switch (mode) {
            case NONE -> 0.0f;
            case DAY -> ratio(dayVolume, 0.8f);
            case NIGHT -> ratio(nightVolume, 0.8f);
            case JUNGLE_DAY -> ratio(jungleVolume, 0.75f);
            case RAIN -> ratio(rainVolume, 0.48f);
            case THUNDER -> ratio(thunderVolume, 0.66f);
            case DESERT_STORM -> ratio(desertStormVolume, 0.60f);
            case WIND -> ratio(windVolume, 0.35f);
            case OCEAN -> ratio(oceanVolume, 0.65f);
            case CAVE -> ratio(caveVolume, 0.55f);
        };
    }

    /**
     * Village has no AmbientMode constant, so its factor is exposed separately. At the 0.72
     * default it returns 1.0.
     */
    public static float villageVolumeMul() {
        return ratio(villageVolume, 0.72f);
    }

    /**
     * Every divisor passed in is a nonzero constant, so a configured value of 0 gives 0 rather
     * than NaN.
     */
    private static float ratio(float configured, float defaultVolume) {
        return configured / defaultVolume;
    }

    /**
     * Copies the values without clamping. The values are only bounded on the way back in, through
     * apply().
     */
    private static ConfigData capture() {
        ConfigData current = new ConfigData();
        current.masterEnabled = masterEnabled;
        current.masterVolume = masterVolume;
        current.indoorMultiplier = indoorMultiplier;
        current.caveSilencesMusic = caveSilencesMusic;
        current.oceanBlend = oceanBlend;
        current.villageScanRadius = villageScanRadius;
        current.minVillagers = minVillagers;
        current.dayEnabled = dayEnabled;
        current.dayVolume = dayVolume;
        current.nightEnabled = nightEnabled;
        current.nightVolume = nightVolume;
        current.jungleEnabled = jungleEnabled;
        current.jungleVolume = jungleVolume;
        current.rainEnabled = rainEnabled;
        current.rainVolume = rainVolume;
        current.thunderEnabled = thunderEnabled;
        current.thunderVolume = thunderVolume;
        current.desertStormEnabled = desertStormEnabled;
        current.desertStormVolume = desertStormVolume;
        current.oceanEnabled = oceanEnabled;
        current.oceanVolume = oceanVolume;
        current.windEnabled = windEnabled;
        current.windVolume = windVolume;
        current.caveEnabled = caveEnabled;
        current.caveVolume = caveVolume;
        current.villageEnabled = villageEnabled;
        current.villageVolume = villageVolume;
        return current;
    }

    /**
     * The bounds match the screen sliders: master volume 0 to 2, indoor multiplier 0 to 1, channel
     * volumes 0 to 1.5, scan radius 16 to 128 and villagers 2 to 20.
     */
    private static void apply(ConfigData current) {
        masterEnabled = current.masterEnabled;
        masterVolume = clamp(current.masterVolume, 0.0f, 2.0f);
        indoorMultiplier = clamp(current.indoorMultiplier, 0.0f, 1.0f);
        caveSilencesMusic = current.caveSilencesMusic;
        oceanBlend = current.oceanBlend;
        villageScanRadius = clamp(current.villageScanRadius, 16, 128);
        minVillagers = clamp(current.minVillagers, 2, 20);
        dayEnabled = current.dayEnabled;
        dayVolume = clamp(current.dayVolume, 0.0f, 1.5f);
        nightEnabled = current.nightEnabled;
        nightVolume = clamp(current.nightVolume, 0.0f, 1.5f);
        jungleEnabled = current.jungleEnabled;
        jungleVolume = clamp(current.jungleVolume, 0.0f, 1.5f);
        rainEnabled = current.rainEnabled;
        rainVolume = clamp(current.rainVolume, 0.0f, 1.5f);
        thunderEnabled = current.thunderEnabled;
        thunderVolume = clamp(current.thunderVolume, 0.0f, 1.5f);
        desertStormEnabled = current.desertStormEnabled;
        desertStormVolume = clamp(current.desertStormVolume, 0.0f, 1.5f);
        oceanEnabled = current.oceanEnabled;
        oceanVolume = clamp(current.oceanVolume, 0.0f, 1.5f);
        windEnabled = current.windEnabled;
        windVolume = clamp(current.windVolume, 0.0f, 1.5f);
        caveEnabled = current.caveEnabled;
        caveVolume = clamp(current.caveVolume, 0.0f, 1.5f);
        villageEnabled = current.villageEnabled;
        villageVolume = clamp(current.villageVolume, 0.0f, 1.5f);
    }

    private static float clamp(float value, float min, float max) {
        // Math.max and Math.min would pass NaN through, so non-finite input falls to the lower
        // bound instead. For example, a NaN masterVolume becomes 0.0.
        if (!Float.isFinite(value)) {
            return min;
        }
        return Math.max(min, Math.min(max, value));
    }

    /**
     * For example, a villageScanRadius of 200 in the file becomes 128, and 0 becomes 16.
     */
    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
