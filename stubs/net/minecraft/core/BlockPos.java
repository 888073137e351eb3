// Stand-in for the game's BlockPos: a block's integer position.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.List;

public record BlockPos(int x, int y, int z) {

    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /** Every position in the box from min to max, both included. */
    public static Iterable<BlockPos> betweenClosed(BlockPos min, BlockPos max) {
        // Each position is a separate object kept in a list, whereas the game's betweenClosed
        // reuses one mutable position, which must be copied before it is kept.
        List<BlockPos> positions = new ArrayList<>();
        for (int x = min.x; x <= max.x; x++) {
            for (int y = min.y; y <= max.y; y++) {
                for (int z = min.z; z <= max.z; z++) {
                    positions.add(new BlockPos(x, y, z));
                }
            }
        }
        return positions;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public BlockPos offset(int dx, int dy, int dz) {
        return new BlockPos(x + dx, y + dy, z + dz);
    }

    public BlockPos above(int distance) {
        return offset(0, distance, 0);
    }

    public BlockPos relative(Direction direction, int distance) {
        return offset(direction.stepX * distance, 0, direction.stepZ * distance);
    }
}
