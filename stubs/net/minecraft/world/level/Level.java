// Stand-in for the game's Level: a world that the game's main and the tests fill in. Every column
// is stone up to the ground at y 63 and air above, but for the blocks placed; a biome covers the
// columns from an x on, and the clock and the weather are plain fields.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

public class Level {
    public static final ResourceKey<Level> OVERWORLD = dimension("overworld");
    public static final ResourceKey<Level> NETHER = dimension("the_nether");

    private static final int GROUND_Y = 63;
    private static final int MIN_Y = -64;

    public final List<Entity> entities = new ArrayList<>();
    public long clockTime;
    public boolean raining;
    public boolean thundering;
    private final ResourceKey<Level> dimension;
    private final TreeMap<Integer, ResourceKey<Biome>> biomes = new TreeMap<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();

    public Level(ResourceKey<Level> dimension, ResourceKey<Biome> biome) {
        this.dimension = dimension;
        biomes.put(Integer.MIN_VALUE, biome);
    }

    private static ResourceKey<Level> dimension(String name) {
        return ResourceKey.create(Registries.DIMENSION, Identifier.fromNamespaceAndPath("minecraft", name));
    }

    /** Columns with x at fromX or more take biome, up to the next x that another call names. */
    public void setBiome(int fromX, ResourceKey<Biome> biome) {
        biomes.put(fromX, biome);
    }

    public void setBlock(BlockPos pos, BlockState state) {
        blocks.put(pos, state);
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public Holder<Biome> getBiome(BlockPos pos) {
        // Only x counts here; the game's biome also varies with y and z.
        return Biomes.holder(biomes.floorEntry(pos.getX()).getValue());
    }

    public int getSeaLevel() {
        return 63;
    }

    public boolean isRaining() {
        return raining || thundering;
    }

    public boolean isThundering() {
        return thundering;
    }

    public long getOverworldClockTime() {
        return clockTime;
    }

    public BlockState getBlockState(BlockPos pos) {
        BlockState placed = blocks.get(pos);
        if (placed != null) {
            return placed;
        }
        // Outside the build height the game gives void air, not stone or air.
        return (pos.getY() <= GROUND_Y ? Blocks.STONE : Blocks.AIR).defaultBlockState();
    }

    /** One above the column's highest block that is not air. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        int y = GROUND_Y;
        for (BlockPos pos : blocks.keySet()) {
            if (pos.getX() == x && pos.getZ() == z) {
                y = Math.max(y, pos.getY());
            }
        }
        while (y >= MIN_Y && getBlockState(new BlockPos(x, y, z)).is(Blocks.AIR)) {
            y--;
        }
        return y + 1;
    }

    /** True where nothing but air stands above pos. */
    public boolean canSeeSky(BlockPos pos) {
        return pos.getY() + 1 >= getHeight(Heightmap.Types.WORLD_SURFACE, pos.getX(), pos.getZ());
    }

    public int getBrightness(LightLayer layer, BlockPos pos) {
        // Only 15 or 0 here; the game's light spreads, so covered spots may read between.
        return canSeeSky(pos) ? 15 : 0;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (type.isInstance(entity) && box.intersects(entity.getBoundingBox()) && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }
}
