// Small replacement for Architectury API's RegistrySupplier: an entry's id and, once its
// DeferredRegister has registered it, its value.
package dev.architectury.registry.registries;

import java.util.function.Supplier;

import net.minecraft.resources.Identifier;

public final class RegistrySupplier<T> implements Supplier<T> {
    private final Identifier id;
    private final Supplier<? extends T> factory;
    private T value;

    RegistrySupplier(Identifier id, Supplier<? extends T> factory) {
        this.id = id;
        this.factory = factory;
    }

    void create() {
        value = factory.get();
    }

    public Identifier getId() {
        return id;
    }

    @Override
    public T get() {
        if (value == null) {
            throw new IllegalStateException("Registry entry " + id + " is not registered yet");
        }
        return value;
    }
}
