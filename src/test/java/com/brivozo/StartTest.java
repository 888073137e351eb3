/*
 * Checks what the entrypoint did during Game's static setup: nine sounds registered under the
 * brivozo namespace, a default config file written, and the tick handler hooked so loops start.
 */
package com.brivozo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brivozo.init.ModSounds;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.architectury.registry.registries.RegistrySupplier;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.level.biome.Biomes;

import org.junit.jupiter.api.Test;

class StartTest {

    /** Every sound that ModSounds registers. */
    @SuppressWarnings("unchecked")
    static List<RegistrySupplier<SoundEvent>> sounds() throws IllegalAccessException {
        List<RegistrySupplier<SoundEvent>> sounds = new ArrayList<>();
        // getFields lists public fields only; get(null) assumes each kept field is static.
        for (Field field : ModSounds.class.getFields()) {
            if (field.getType() == RegistrySupplier.class) {
                sounds.add((RegistrySupplier<SoundEvent>) field.get(null));
            }
        }
        return sounds;
    }

    @Test
    void entrypointRegistersSoundsWritesDefaultsAndHooksTheTick() throws Exception {
        Game.world(Biomes.PLAINS);
        List<RegistrySupplier<SoundEvent>> sounds = sounds();
        assertEquals(9, sounds.size());
        for (RegistrySupplier<SoundEvent> sound : sounds) {
            // Each created sound's location matches the id it was registered under.
            assertEquals(sound.getId(), sound.get().location());
            assertEquals("brivozo", sound.getId().namespace());
        }
        JsonObject defaults = JsonParser.parseString(Game.DEFAULTS).getAsJsonObject();
        assertEquals(1.0f, defaults.get("masterVolume").getAsFloat());
        assertEquals(0.8f, defaults.get("dayVolume").getAsFloat());
        assertEquals(48, defaults.get("villageScanRadius").getAsInt());
        // 120 ticks passes the 101-tick surface delay, so birds_day playing proves the tick hook
        // runs.
        assertTrue(Game.run(120).containsKey("birds_day"));
    }
}
