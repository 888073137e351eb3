// Small replacement for Cloth Config's BooleanToggleBuilder.
package me.shedaniel.clothconfig2.impl.builders;

import java.util.function.Consumer;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;

import net.minecraft.network.chat.Component;

public final class BooleanToggleBuilder {
    private final Component fieldName;
    private final boolean value;
    private Consumer<Boolean> saveConsumer;

    public BooleanToggleBuilder(Component fieldName, boolean value) {
        this.fieldName = fieldName;
        this.value = value;
    }

    /** The stand-in screen has no reset button, so the default is not kept. */
    public BooleanToggleBuilder setDefaultValue(boolean defaultValue) {
        return this;
    }

    public BooleanToggleBuilder setSaveConsumer(Consumer<Boolean> saveConsumer) {
        this.saveConsumer = saveConsumer;
        return this;
    }

    public AbstractConfigListEntry<Boolean> build() {
        return new AbstractConfigListEntry<>(fieldName, value, saveConsumer, null) { };
    }
}
