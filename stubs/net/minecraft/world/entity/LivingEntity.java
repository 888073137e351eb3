// Stand-in for the game's LivingEntity: an entity that can sleep.
package net.minecraft.world.entity;

public class LivingEntity extends Entity {
    public boolean sleeping;

    public boolean isSleeping() {
        return sleeping;
    }
}
