// Stand-in for the game's Biomes: the keys that the mod names and that its tags hold, each with
// the game's base temperature and precipitation.
package net.minecraft.world.level.biome;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * Maps each key to a Biome holding only a base temperature and a precipitation flag, filled as the
 * constants are initialised; the game's Biomes holds only the keys, and its biome data comes from
 * registries.
 */
public final class Biomes {
    private static final Map<ResourceKey<Biome>, Biome> BIOMES = new HashMap<>();

    public static final ResourceKey<Biome> PLAINS = register("plains", 0.8F, true);
    public static final ResourceKey<Biome> SUNFLOWER_PLAINS = register("sunflower_plains", 0.8F, true);
    public static final ResourceKey<Biome> SNOWY_PLAINS = register("snowy_plains", 0.0F, true);
    public static final ResourceKey<Biome> ICE_SPIKES = register("ice_spikes", 0.0F, true);
    public static final ResourceKey<Biome> DESERT = register("desert", 2.0F, false);
    public static final ResourceKey<Biome> BADLANDS = register("badlands", 2.0F, false);
    public static final ResourceKey<Biome> ERODED_BADLANDS = register("eroded_badlands", 2.0F, false);
    public static final ResourceKey<Biome> WOODED_BADLANDS = register("wooded_badlands", 2.0F, false);
    public static final ResourceKey<Biome> SAVANNA = register("savanna", 2.0F, false);
    public static final ResourceKey<Biome> JUNGLE = register("jungle", 0.95F, true);
    public static final ResourceKey<Biome> FOREST = register("forest", 0.7F, true);
    public static final ResourceKey<Biome> TAIGA = register("taiga", 0.25F, true);
    public static final ResourceKey<Biome> SNOWY_TAIGA = register("snowy_taiga", -0.5F, true);
    public static final ResourceKey<Biome> MEADOW = register("meadow", 0.5F, true);
    public static final ResourceKey<Biome> SWAMP = register("swamp", 0.8F, true);
    public static final ResourceKey<Biome> MANGROVE_SWAMP = register("mangrove_swamp", 0.8F, true);
    public static final ResourceKey<Biome> CHERRY_GROVE = register("cherry_grove", 0.5F, true);
    public static final ResourceKey<Biome> GROVE = register("grove", -0.2F, true);
    public static final ResourceKey<Biome> FROZEN_PEAKS = register("frozen_peaks", -0.7F, true);
    public static final ResourceKey<Biome> JAGGED_PEAKS = register("jagged_peaks", -0.7F, true);
    public static final ResourceKey<Biome> SNOWY_SLOPES = register("snowy_slopes", -0.3F, true);
    public static final ResourceKey<Biome> OCEAN = register("ocean", 0.5F, true);
    public static final ResourceKey<Biome> DEEP_OCEAN = register("deep_ocean", 0.5F, true);
    public static final ResourceKey<Biome> FROZEN_OCEAN = register("frozen_ocean", 0.0F, true);
    public static final ResourceKey<Biome> DEEP_FROZEN_OCEAN = register("deep_frozen_ocean", 0.5F, true);
    public static final ResourceKey<Biome> BEACH = register("beach", 0.8F, true);
    public static final ResourceKey<Biome> SNOWY_BEACH = register("snowy_beach", 0.05F, true);
    public static final ResourceKey<Biome> RIVER = register("river", 0.5F, true);
    public static final ResourceKey<Biome> FROZEN_RIVER = register("frozen_river", 0.0F, true);

    private Biomes() {
    }

    private static ResourceKey<Biome> register(String name, float baseTemperature, boolean precipitation) {
        ResourceKey<Biome> key = ResourceKey.create(Registries.BIOME, Identifier.fromNamespaceAndPath("minecraft", name));
        BIOMES.put(key, new Biome(baseTemperature, precipitation));
        return key;
    }

    /**
     * A key that was never registered passes a null biome to the Holder here, with no error
     * raised.
     */
    public static Holder<Biome> holder(ResourceKey<Biome> key) {
        return new Holder<>(key, BIOMES.get(key));
    }

    /** The key whose path is name, or null when there is none. */
    public static ResourceKey<Biome> byName(String name) {
        ResourceKey<Biome> key = ResourceKey.create(Registries.BIOME, Identifier.fromNamespaceAndPath("minecraft", name));
        return BIOMES.containsKey(key) ? key : null;
    }
}
