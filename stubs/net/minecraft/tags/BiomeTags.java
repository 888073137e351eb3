// Stand-in for the game's BiomeTags: the tags that the mod reads, with the members among the
// stand-in's biomes that the game gives them.
package net.minecraft.tags;

import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;

public final class BiomeTags {
    public static final TagKey<Biome> IS_OCEAN = create("is_ocean", Biomes.OCEAN, Biomes.DEEP_OCEAN, Biomes.FROZEN_OCEAN, Biomes.DEEP_FROZEN_OCEAN);
    public static final TagKey<Biome> IS_BEACH = create("is_beach", Biomes.BEACH, Biomes.SNOWY_BEACH);
    public static final TagKey<Biome> IS_RIVER = create("is_river", Biomes.RIVER, Biomes.FROZEN_RIVER);
    public static final TagKey<Biome> IS_JUNGLE = create("is_jungle", Biomes.JUNGLE);
    public static final TagKey<Biome> IS_SAVANNA = create("is_savanna", Biomes.SAVANNA);
    public static final TagKey<Biome> IS_FOREST = create("is_forest", Biomes.FOREST);
    public static final TagKey<Biome> IS_TAIGA = create("is_taiga", Biomes.TAIGA, Biomes.SNOWY_TAIGA);

    private BiomeTags() {
    }

    @SafeVarargs
    private static TagKey<Biome> create(String name, ResourceKey<Biome>... members) {
        // The members are fixed in the key here, whereas the game's TagKey holds only a registry
        // and an id, and its members come from data packs.
        return new TagKey<>(Identifier.fromNamespaceAndPath("minecraft", name), Set.of(members));
    }
}
