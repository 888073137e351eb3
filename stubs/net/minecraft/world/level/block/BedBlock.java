// Stand-in for the game's BedBlock: a bed, whose default state is its foot.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class BedBlock extends Block {
    public static final EnumProperty<BedPart> PART = new EnumProperty<>();

    public BedBlock() {
        super(true, false, Map.of(PART, BedPart.FOOT));
    }
}
