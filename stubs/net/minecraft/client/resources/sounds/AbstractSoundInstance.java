// Stand-in for the game's AbstractSoundInstance: a sound event's id with a volume and a position.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public abstract class AbstractSoundInstance implements SoundInstance {
    protected final Identifier location;
    protected final SoundSource source;
    protected float volume = 1.0F;
    protected boolean looping;
    protected double x;
    protected double y;
    protected double z;

    protected AbstractSoundInstance(SoundEvent event, SoundSource source) {
        this.location = event.location();
        this.source = source;
    }

    @Override
    public Identifier getLocation() {
        return location;
    }

    @Override
    public float getVolume() {
        // Gives the field as it is, whereas the game's version also scales it by the loaded
        // sound's own volume.
        return volume;
    }

    @Override
    public boolean isLooping() {
        return looping;
    }
}
