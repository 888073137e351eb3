// Small replacement for Cloth Config's IntSliderBuilder: its entry keeps a value within the bounds.
package me.shedaniel.clothconfig2.impl.builders;

import java.util.function.Consumer;
import java.util.function.Function;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;

import net.minecraft.network.chat.Component;

public final class IntSliderBuilder {
    private final Component fieldName;
    private final int value;
    private final int min;
    private final int max;
    private Consumer<Integer> saveConsumer;
    private Function<Integer, Component> textGetter;

    public IntSliderBuilder(Component fieldName, int value, int min, int max) {
        this.fieldName = fieldName;
        this.value = value;
        this.min = min;
        this.max = max;
    }

    /** The stand-in screen has no reset button, so the default is not kept. */
    public IntSliderBuilder setDefaultValue(int defaultValue) {
        return this;
    }

    public IntSliderBuilder setTextGetter(Function<Integer, Component> textGetter) {
        this.textGetter = textGetter;
        return this;
    }

    public IntSliderBuilder setSaveConsumer(Consumer<Integer> saveConsumer) {
        this.saveConsumer = saveConsumer;
        return this;
    }

    public AbstractConfigListEntry<Integer> build() {
        return new AbstractConfigListEntry<>(fieldName, value, saveConsumer, textGetter) {
            @Override
            public void setValue(Integer value) {
                super.setValue(Math.max(min, Math.min(max, value)));
            }
        };
    }
}
