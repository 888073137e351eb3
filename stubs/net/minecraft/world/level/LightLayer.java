// Stand-in for the game's LightLayer: the light that the mod reads.
package net.minecraft.world.level;

public enum LightLayer {
    SKY
}
