// Small replacement for Cloth Config's ConfigBuilder: it collects the categories and the saving
// runnable, and builds the screen that holds them.
package me.shedaniel.clothconfig2.api;

import java.util.ArrayList;
import java.util.List;

import me.shedaniel.clothconfig2.gui.ClothConfigScreen;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class ConfigBuilder {
    private final List<ConfigCategory> categories = new ArrayList<>();
    private Component title = Component.literal("");
    private Runnable savingRunnable = () -> { };

    private ConfigBuilder() {
    }

    public static ConfigBuilder create() {
        return new ConfigBuilder();
    }

    /** The stand-in screen has no way back, so the parent is not kept. */
    public ConfigBuilder setParentScreen(Screen parent) {
        return this;
    }

    public ConfigBuilder setTitle(Component title) {
        this.title = title;
        return this;
    }

    public ConfigEntryBuilder entryBuilder() {
        return new ConfigEntryBuilder();
    }

    public ConfigCategory getOrCreateCategory(Component name) {
        for (ConfigCategory category : categories) {
            if (category.getCategoryKey().getString().equals(name.getString())) {
                return category;
            }
        }
        ConfigCategory category = new ConfigCategory(name);
        categories.add(category);
        return category;
    }

    public ConfigBuilder setSavingRunnable(Runnable savingRunnable) {
        this.savingRunnable = savingRunnable;
        return this;
    }

    public Screen build() {
        return new ClothConfigScreen(title, categories, savingRunnable);
    }
}
