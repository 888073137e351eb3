package com.brivozo.fabric;

import com.brivozo.config.BrivoZoConfig;
import com.brivozo.handler.ClientTickHandler;
import com.brivozo.init.ModSounds;

import dev.architectury.event.events.client.ClientTickEvent;

import net.fabricmc.api.ClientModInitializer;

/**
 * The client entrypoint: registers the sounds, loads the config and hooks the tick handler.
 */
public final class BrivoZoFabric implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        ModSounds.register();
        BrivoZoConfig.load();
        // The hook is added last, so ClientTickHandler runs only after the sounds are registered
        // and the config is loaded.
        ClientTickEvent.CLIENT_POST.register(minecraft -> ClientTickHandler.onClientTick());
    }
}
