// Stand-in for the game (Minecraft): the registries that a world knows.
package net.minecraft.core;

import java.util.Map;

import net.minecraft.resources.ResourceKey;

public final class RegistryAccess {
    private final Map<ResourceKey<?>, Registry<?>> registries;

    public RegistryAccess(Map<ResourceKey<?>, Registry<?>> registries) {
        this.registries = registries;
    }

    @SuppressWarnings("unchecked")
    public <E> Registry<E> lookupOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        // The game's RegistryAccess is an interface, not this fixed map passed to a constructor.
        Registry<?> registry = registries.get(key);
        if (registry == null)
            throw new IllegalStateException("Missing registry: " + key.identifier());
        return (Registry<E>) registry;
    }
}
