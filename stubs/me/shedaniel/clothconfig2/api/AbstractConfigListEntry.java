// Small replacement for Cloth Config's AbstractConfigListEntry: a named value on a config screen,
// shown as text, that saving hands to its save consumer.
package me.shedaniel.clothconfig2.api;

import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.network.chat.Component;

public abstract class AbstractConfigListEntry<T> {
    private final Component fieldName;
    private final Consumer<T> saveConsumer;
    private final Function<T, Component> textGetter;
    private T value;

    protected AbstractConfigListEntry(Component fieldName, T value, Consumer<T> saveConsumer, Function<T, Component> textGetter) {
        this.fieldName = fieldName;
        this.value = value;
        this.saveConsumer = saveConsumer;
        this.textGetter = textGetter;
    }

    public Component getFieldName() {
        return fieldName;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    /** The text getter's text where one is set, else the plain value. */
    public Component getText() {
        return textGetter != null ? textGetter.apply(value) : Component.literal(String.valueOf(value));
    }

    public void save() {
        if (saveConsumer != null) {
            saveConsumer.accept(value);
        }
    }
}
