package com.brivozo.init;

import dev.architectury.registry.registries.DeferredRegister;
import dev.architectury.registry.registries.RegistrySupplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

/**
 * Registers ambient SoundEvents for BrivoZo.
 *
 * <p>Each event is variable-range.
 */
public final class ModSounds {

    /**
     * Every event is namespaced "brivozo"; the fields below only queue entries until register()
     * runs.
     */
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create("brivozo", Registries.SOUND_EVENT);

    /**
     * Field initialisers run in order on class load, each adding an entry to SOUNDS before
     * register() is called.
     */
    public static final RegistrySupplier<SoundEvent> BIRDS_DAY = register("birds_day");
    public static final RegistrySupplier<SoundEvent> BIRDS_NIGHT = register("birds_night");
    public static final RegistrySupplier<SoundEvent> WIND = register("wind");
    public static final RegistrySupplier<SoundEvent> RAIN_STORM = register("rain_storm");
    public static final RegistrySupplier<SoundEvent> OCEAN_WAVES = register("ocean_waves");
    public static final RegistrySupplier<SoundEvent> CAVE_AMBIENCE = register("cave_ambience");
    public static final RegistrySupplier<SoundEvent> JUNGLES_DAY = register("jungles_day");
    public static final RegistrySupplier<SoundEvent> DESERT_STORM = register("desert_storm");
    public static final RegistrySupplier<SoundEvent> VILLAGE = register("village");

    private ModSounds() {}

    /**
     * Builds "brivozo:<name>" as both registry key and sound id, so each name needs a matching
     * entry in the sounds definition.
     */
    private static RegistrySupplier<SoundEvent> register(String name) {
        return SOUNDS.register(name, () -> SoundEvent.createVariableRangeEvent(
                Identifier.fromNamespaceAndPath("brivozo", name)));
    }

    /**
     * Must run once during mod init; entries are not in the registry until then.
     */
    public static void register() {
        SOUNDS.register();
    }
}
