// Small replacement for Cloth Config's ConfigEntryBuilder: it starts the entry builders that the
// mod's screen calls.
package me.shedaniel.clothconfig2.api;

import me.shedaniel.clothconfig2.impl.builders.BooleanToggleBuilder;
import me.shedaniel.clothconfig2.impl.builders.IntSliderBuilder;

import net.minecraft.network.chat.Component;

public final class ConfigEntryBuilder {

    ConfigEntryBuilder() {
    }

    public BooleanToggleBuilder startBooleanToggle(Component fieldName, boolean value) {
        return new BooleanToggleBuilder(fieldName, value);
    }

    public IntSliderBuilder startIntSlider(Component fieldName, int value, int min, int max) {
        return new IntSliderBuilder(fieldName, value, min, max);
    }
}
