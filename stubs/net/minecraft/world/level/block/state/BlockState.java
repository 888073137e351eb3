// Stand-in for the game's BlockState: a block with its property values.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Keeps a block and its property values in a plain map, not the game's precomputed table of
 * states.
 */
public final class BlockState {
    private final Block block;
    private final Map<EnumProperty<?>, Object> values;

    public BlockState(Block block, Map<EnumProperty<?>, Object> values) {
        this.block = block;
        this.values = values;
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(Block other) {
        return block == other;
    }

    @SuppressWarnings("unchecked")
    public <T extends Enum<T>> T getValue(EnumProperty<T> property) {
        // A property the state lacks gives null here, where the game throws.
        return (T) values.get(property);
    }

    public <T extends Enum<T>> BlockState setValue(EnumProperty<T> property, T value) {
        Map<EnumProperty<?>, Object> changed = new HashMap<>(values);
        changed.put(property, value);
        return new BlockState(block, changed);
    }

    public VoxelShape getCollisionShape(Level level, BlockPos pos) {
        return block.collides ? VoxelShape.BLOCK : VoxelShape.EMPTY;
    }

    public boolean canOcclude() {
        return block.opaque;
    }

    public boolean isSolidRender() {
        return block.opaque;
    }

    public boolean isViewBlocking(Level level, BlockPos pos, AABB box) {
        return block.opaque;
    }
}
