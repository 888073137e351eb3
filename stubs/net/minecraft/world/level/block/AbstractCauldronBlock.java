// Stand-in for the game's AbstractCauldronBlock: the base of every cauldron.
package net.minecraft.world.level.block;

public abstract class AbstractCauldronBlock extends Block {

    protected AbstractCauldronBlock() {
        super(true, false);
    }
}
