// Stand-in for the game's Blocks: air, stone, and the village blocks that the mod looks for.
package net.minecraft.world.level.block;

public final class Blocks {
    public static final Block AIR = new Block(false, false);
    public static final Block STONE = new Block(true, true);
    public static final Block BELL = station();
    public static final Block COMPOSTER = station();
    public static final Block BLAST_FURNACE = station();
    public static final Block SMOKER = station();
    public static final Block CARTOGRAPHY_TABLE = station();
    public static final Block FLETCHING_TABLE = station();
    public static final Block SMITHING_TABLE = station();
    public static final Block STONECUTTER = station();
    public static final Block LECTERN = station();
    public static final Block LOOM = station();
    public static final Block GRINDSTONE = station();
    public static final Block BREWING_STAND = station();
    public static final Block BARREL = station();
    public static final Block CAULDRON = new AbstractCauldronBlock() { };
    public static final Block RED_BED = new BedBlock();
    public static final Block OAK_DOOR = new DoorBlock();

    private Blocks() {
    }

    /** A block that collides without hiding the view behind it. */
    private static Block station() {
        return new Block(true, false);
    }
}
