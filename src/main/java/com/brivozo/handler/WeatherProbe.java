/*
 * Classifies the world's weather for ambient selection: clear unless it is raining or thundering,
 * otherwise snow, desert storm, thunder or rain, based on the biome and whether it is thundering.
 */
package com.brivozo.handler;

import net.minecraft.world.level.Level;

/** Maps vanilla weather + biome character to an ambient override kind. */
public final class WeatherProbe {

    private WeatherProbe() {}

    public enum WeatherKind {
        CLEAR,
        RAIN,
        THUNDER,
        DESERT_STORM,
        SNOW
    }

    public static WeatherKind probe(Level level,
                                    ClientTickHandler.BiomeEnvironment env) {
        boolean raining = level.isRaining() || level.isThundering();
        if (!raining) {
            return WeatherKind.CLEAR;
        }
        // The biome checks run before the thunder check, so a thundering frozen or arid biome
        // still yields SNOW or DESERT_STORM; a null env skips both checks.
        if (env != null && env.frozen()) {
            return WeatherKind.SNOW;
        }
        if (env != null && (env.arid() || env.savanna())) {
            return WeatherKind.DESERT_STORM;
        }
        if (level.isThundering()) {
            return WeatherKind.THUNDER;
        }
        return WeatherKind.RAIN;
    }
}
