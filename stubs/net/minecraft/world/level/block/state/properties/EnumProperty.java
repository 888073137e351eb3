// Stand-in for the game's EnumProperty: a block state property that holds one of an enum's values.
package net.minecraft.world.level.block.state.properties;

public final class EnumProperty<T extends Enum<T>> {
}
