/*
 * Builds a Cloth Config screen that edits the BrivoZoConfig statics. The toggles and sliders are
 * grouped into four categories: general, environment, weather and world. Volumes are shown as
 * integer percent sliders and converted back to floats when saved. After the save consumers have
 * written their values, the saving runnable calls BrivoZoConfig.save() to capture and persist
 * them.
 */
package com.brivozo.config;

import java.util.Locale;
import java.util.function.Consumer;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class BrivoZoConfigScreen {
    private BrivoZoConfigScreen() {
    }

    /**
     * Every entry reads the current static values when the screen is built. The save consumers
     * write straight into BrivoZoConfig, and then the saving runnable persists the result.
     */
    public static Screen create(Screen parent) {
        ConfigBuilder builder = ConfigBuilder.create()
            .setParentScreen(parent)
            .setTitle(Component.translatable("config.brivozo.title"));
        ConfigEntryBuilder entries = builder.entryBuilder();

        ConfigCategory general = builder.getOrCreateCategory(Component.translatable("config.brivozo.general"));
        ConfigCategory environment = builder.getOrCreateCategory(Component.translatable("config.brivozo.environment"));
        ConfigCategory weather = builder.getOrCreateCategory(Component.translatable("config.brivozo.weather"));
        ConfigCategory world = builder.getOrCreateCategory(Component.translatable("config.brivozo.world"));

        general.addEntry(entries.startBooleanToggle(Component.translatable("config.brivozo.master_enabled"), BrivoZoConfig.masterEnabled)
            .setDefaultValue(true).setSaveConsumer(value -> BrivoZoConfig.masterEnabled = value).build());
        // The 200 maximum maps to 2.00, which is the same ceiling apply() enforces for
        // masterVolume.
        general.addEntry(volume(entries, "master_volume", BrivoZoConfig.masterVolume, 200, value -> BrivoZoConfig.masterVolume = value));
        // The 100 maximum caps the indoor multiplier at 1.00, which matches its clamp range.
        general.addEntry(volume(entries, "indoor_multiplier", BrivoZoConfig.indoorMultiplier, 100, value -> BrivoZoConfig.indoorMultiplier = value));
        general.addEntry(entries.startBooleanToggle(Component.translatable("config.brivozo.cave_silences_music"), BrivoZoConfig.caveSilencesMusic)
            .setDefaultValue(true).setSaveConsumer(value -> BrivoZoConfig.caveSilencesMusic = value).build());
        general.addEntry(entries.startBooleanToggle(Component.translatable("config.brivozo.ocean_blend"), BrivoZoConfig.oceanBlend)
            .setDefaultValue(true).setSaveConsumer(value -> BrivoZoConfig.oceanBlend = value).build());

        addChannel(entries, environment, "day", BrivoZoConfig.dayEnabled, BrivoZoConfig.dayVolume,
            value -> BrivoZoConfig.dayEnabled = value, value -> BrivoZoConfig.dayVolume = value);
        addChannel(entries, environment, "night", BrivoZoConfig.nightEnabled, BrivoZoConfig.nightVolume,
            value -> BrivoZoConfig.nightEnabled = value, value -> BrivoZoConfig.nightVolume = value);
        addChannel(entries, environment, "jungle", BrivoZoConfig.jungleEnabled, BrivoZoConfig.jungleVolume,
            value -> BrivoZoConfig.jungleEnabled = value, value -> BrivoZoConfig.jungleVolume = value);
        addChannel(entries, environment, "wind", BrivoZoConfig.windEnabled, BrivoZoConfig.windVolume,
            value -> BrivoZoConfig.windEnabled = value, value -> BrivoZoConfig.windVolume = value);
        addChannel(entries, environment, "cave", BrivoZoConfig.caveEnabled, BrivoZoConfig.caveVolume,
            value -> BrivoZoConfig.caveEnabled = value, value -> BrivoZoConfig.caveVolume = value);

        addChannel(entries, weather, "rain", BrivoZoConfig.rainEnabled, BrivoZoConfig.rainVolume,
            value -> BrivoZoConfig.rainEnabled = value, value -> BrivoZoConfig.rainVolume = value);
        addChannel(entries, weather, "thunder", BrivoZoConfig.thunderEnabled, BrivoZoConfig.thunderVolume,
            value -> BrivoZoConfig.thunderEnabled = value, value -> BrivoZoConfig.thunderVolume = value);
        addChannel(entries, weather, "desert_storm", BrivoZoConfig.desertStormEnabled, BrivoZoConfig.desertStormVolume,
            value -> BrivoZoConfig.desertStormEnabled = value, value -> BrivoZoConfig.desertStormVolume = value);

        // Village goes through the same channel helper even though it is not an AmbientMode. Its
        // volume feeds villageVolumeMul().
        addChannel(entries, world, "ocean", BrivoZoConfig.oceanEnabled, BrivoZoConfig.oceanVolume,
            value -> BrivoZoConfig.oceanEnabled = value, value -> BrivoZoConfig.oceanVolume = value);
        addChannel(entries, world, "village", BrivoZoConfig.villageEnabled, BrivoZoConfig.villageVolume,
            value -> BrivoZoConfig.villageEnabled = value, value -> BrivoZoConfig.villageVolume = value);
        // The slider bounds and the default of 48 mirror the clamp in apply() and the ConfigData
        // initializer. The minVillagers slider below does the same with 2 to 20 and a default of
        // 2.
        world.addEntry(entries.startIntSlider(Component.translatable("config.brivozo.village_scan_radius"), BrivoZoConfig.villageScanRadius, 16, 128)
            .setDefaultValue(48).setSaveConsumer(value -> BrivoZoConfig.villageScanRadius = value).build());
        world.addEntry(entries.startIntSlider(Component.translatable("config.brivozo.min_villagers"), BrivoZoConfig.minVillagers, 2, 20)
            .setDefaultValue(2).setSaveConsumer(value -> BrivoZoConfig.minVillagers = value).build());

        // This runs BrivoZoConfig.save(), which reads the statics the consumers have just set, so
        // the file matches the screen.
        builder.setSavingRunnable(BrivoZoConfig::save);
        return builder.build();
    }

    /**
     * The translation keys are built as config.brivozo.<channel>_enabled and
     * config.brivozo.<channel>_volume, so channel must match the lang file entries.
     */
    private static void addChannel(ConfigEntryBuilder entries, ConfigCategory category, String channel,
                                   boolean enabled, float volume, Consumer<Boolean> enabledConsumer,
                                   Consumer<Float> volumeConsumer) {
        // The toggle resets to true, which is the same default as every channel flag in
        // ConfigData.
        category.addEntry(entries.startBooleanToggle(Component.translatable("config.brivozo." + channel + "_enabled"), enabled)
            .setDefaultValue(true).setSaveConsumer(enabledConsumer).build());
        // The 150 percent ceiling gives 1.50, which matches the channel volume clamp in apply().
        category.addEntry(volume(entries, channel + "_volume", volume, 150, volumeConsumer));
    }

    /**
     * Wraps a float setting in an integer slider that works in hundredths, so every value handed
     * to the consumer is a multiple of 0.01.
     */
    private static AbstractConfigListEntry<Integer> volume(ConfigEntryBuilder entries, String key,
                                                           float value, int maximum,
                                                           Consumer<Float> consumer) {
        // Math.round maps 0.48 to 48, and the slider shows 48 as "0.48" using Locale.ROOT so the
        // separator is always a dot. The reset default is the value when the screen was opened,
        // not the ConfigData default.
        return entries.startIntSlider(Component.translatable("config.brivozo." + key), Math.round(value * 100.0f), 0, maximum)
            .setDefaultValue(Math.round(value * 100.0f))
            .setTextGetter(number -> Component.literal(String.format(Locale.ROOT, "%.2f", number / 100.0f)))
            .setSaveConsumer(number -> consumer.accept(number / 100.0f))
            .build();
    }

}
