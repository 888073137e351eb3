// Stand-in for the game's Biome: its base temperature and whether it has precipitation.
package net.minecraft.world.level.biome;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public final class Biome {
    private final float baseTemperature;
    private final boolean precipitation;

    Biome(float baseTemperature, boolean precipitation) {
        this.baseTemperature = baseTemperature;
        this.precipitation = precipitation;
    }

    public float getBaseTemperature() {
        return baseTemperature;
    }

    public boolean hasPrecipitation() {
        return precipitation;
    }

    /** Snow falls where the biome has precipitation and is colder than 0.15; height is not counted. */
    public boolean shouldSnow(Level level, BlockPos pos) {
        // Unlike the game, block light and the block at pos are ignored.
        return precipitation && baseTemperature < 0.15F;
    }
}
