package com.brivozo.handler;

/**
 * Logical ambient playback mode.
 */
public enum AmbientMode {
    NONE,
    DAY,
    NIGHT,
    JUNGLE_DAY,
    RAIN,
    THUNDER,
    DESERT_STORM,
    WIND,
    OCEAN,
    CAVE
}
