// Stand-in for the game's Block: whether it collides, whether it hides what is behind it, and the
// property values of its default state.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class Block {
    public final boolean collides;
    public final boolean opaque;
    private final Map<EnumProperty<?>, Object> defaults;

    public Block(boolean collides, boolean opaque) {
        this(collides, opaque, Map.of());
    }

    protected Block(boolean collides, boolean opaque, Map<EnumProperty<?>, Object> defaults) {
        this.collides = collides;
        this.opaque = opaque;
        this.defaults = defaults;
    }

    public BlockState defaultBlockState() {
        return new BlockState(this, defaults);
    }
}
