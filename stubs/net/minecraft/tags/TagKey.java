// Stand-in for the game's TagKey: a named tag, holding here the keys of its members.
package net.minecraft.tags;

import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public record TagKey<T>(Identifier location, Set<ResourceKey<T>> members) {
}
