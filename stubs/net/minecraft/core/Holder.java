// Stand-in for the game's Holder: a registry entry's key and value.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public record Holder<T>(ResourceKey<T> key, T value) {

    public boolean is(TagKey<T> tag) {
        return tag.members().contains(key);
    }

    public boolean is(ResourceKey<T> other) {
        return key.equals(other);
    }
}
