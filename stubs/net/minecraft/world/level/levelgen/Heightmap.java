// Stand-in for the game's Heightmap: the height type that the mod reads.
package net.minecraft.world.level.levelgen;

public final class Heightmap {

    private Heightmap() {
    }

    public enum Types {
        WORLD_SURFACE
    }
}
