// Stand-in for the game's DoorBlock: a door, whose default state is its lower half.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class DoorBlock extends Block {
    public static final EnumProperty<DoubleBlockHalf> HALF = new EnumProperty<>();

    public DoorBlock() {
        super(true, false, Map.of(HALF, DoubleBlockHalf.LOWER));
    }
}
