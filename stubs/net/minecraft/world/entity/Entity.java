// Stand-in for the game's Entity: a position and whether it is in water; the game's main and the
// tests set them.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;

public class Entity {
    public boolean inWater;
    public boolean underWater;
    public boolean removed;
    private double x;
    private double y;
    private double z;

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    /** A box 0.6 wide and 1.8 tall, standing on the position. */
    public AABB getBoundingBox() {
        // Every entity gets this box. The game sizes it by entity type.
        return new AABB(x - 0.3, y, z - 0.3, x + 0.3, y + 1.8, z + 0.3);
    }

    public boolean isAlive() {
        return !removed;
    }

    public boolean isRemoved() {
        return removed;
    }

    public boolean isInWater() {
        return inWater;
    }

    public boolean isUnderWater() {
        return underWater;
    }
}
