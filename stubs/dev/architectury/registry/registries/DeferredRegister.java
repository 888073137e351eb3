// Small replacement for Architectury API's DeferredRegister: it queues a mod's entries and creates
// them, each under modId:name, when register() runs.
package dev.architectury.registry.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class DeferredRegister<T> {
    private final String modId;
    private final List<RegistrySupplier<? extends T>> entries = new ArrayList<>();

    private DeferredRegister(String modId) {
        this.modId = modId;
    }

    public static <T> DeferredRegister<T> create(String modId, ResourceKey<Registry<T>> registry) {
        return new DeferredRegister<>(modId);
    }

    public <R extends T> RegistrySupplier<R> register(String name, Supplier<? extends R> supplier) {
        RegistrySupplier<R> entry = new RegistrySupplier<>(Identifier.fromNamespaceAndPath(modId, name), supplier);
        entries.add(entry);
        return entry;
    }

    public void register() {
        // Only runs each factory; Architectury also adds the entries to the registry given to
        // create, ignored here.
        entries.forEach(RegistrySupplier::create);
    }
}
