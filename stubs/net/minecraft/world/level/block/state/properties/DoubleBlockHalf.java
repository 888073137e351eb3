// Stand-in for the game's DoubleBlockHalf: the two halves of a door.
package net.minecraft.world.level.block.state.properties;

public enum DoubleBlockHalf {
    UPPER,
    LOWER
}
