// Stand-in for Mod Menu's ModMenuApi: the modmenu entrypoint, which hands Mod Menu a screen factory.
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
    /**
     * This is abstract here, while Mod Menu gives it a default.
     */
    ConfigScreenFactory<?> getModConfigScreenFactory();
}
