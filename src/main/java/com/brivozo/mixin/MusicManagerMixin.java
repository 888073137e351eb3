/*
 * Runs at the start of each MusicManager tick and cancels it while
 * VanillaMusicGuard.shouldSilence() returns true, which keeps vanilla music off.
 */
package com.brivozo.mixin;

import com.brivozo.client.audio.VanillaMusicGuard;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.MusicManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MusicManager.class)
public abstract class MusicManagerMixin {

    @Shadow
    private SoundInstance currentMusic;

    @Shadow
    private int nextSongDelay;

    @Inject(method = "tick", at = @At("HEAD"), cancellable = true)
    private void brivozo$suppressVanillaMusic(CallbackInfo ci) {
        if (!VanillaMusicGuard.shouldSilence()) {
            return;
        }
        if (currentMusic != null) {
            Minecraft.getInstance().getSoundManager().stop(currentMusic);
            // Clearing the shadowed field stops the manager from tracking the stopped instance.
            currentMusic = null;
        }
        // Keeps the countdown at 40 ticks or more, so vanilla waits before it starts a new song
        // once silencing ends.
        nextSongDelay = Math.max(nextSongDelay, 40);
        ci.cancel();
    }
}
