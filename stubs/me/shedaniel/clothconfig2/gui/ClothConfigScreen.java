// Small replacement for Cloth Config's screen: it holds the categories and their entries, and its
// save does what the Save button does.
package me.shedaniel.clothconfig2.gui;

import java.util.List;

import me.shedaniel.clothconfig2.api.ConfigCategory;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class ClothConfigScreen extends Screen {
    private final List<ConfigCategory> categories;
    private final Runnable savingRunnable;

    public ClothConfigScreen(Component title, List<ConfigCategory> categories, Runnable savingRunnable) {
        super(title);
        this.categories = categories;
        this.savingRunnable = savingRunnable;
    }

    public List<ConfigCategory> getCategories() {
        return categories;
    }

    /** Hands each entry's value to its save consumer, then runs the saving runnable. */
    public void saveAll() {
        categories.forEach(category -> category.getEntries().forEach(entry -> entry.save()));
        savingRunnable.run();
    }
}
