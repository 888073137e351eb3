package com.brivozo.client.audio;

/**
 * The independent loops that play at once, each with its own sound and volume.
 */
public enum AmbientLayer {
    /**
     * Each constant keys one entry in BiomeSoundEngine's EnumMap, so a layer holds one current
     * loop.
     */
    ENVIRONMENT,
    WEATHER,
    OCEAN,
    VILLAGE
}
