/*
 * Registers with Mod Menu, which opens the mod's settings screen through the
 * BrivoZoConfigScreen.create factory.
 */
package com.brivozo.fabric;

import com.brivozo.config.BrivoZoConfigScreen;
import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

public final class BrivoZoModMenu implements ModMenuApi {

    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return BrivoZoConfigScreen::create;
    }
}
