// Stand-in for Minecraft's access to the registries.
package net.minecraft.core;

import java.util.Map;
import java.util.Objects;

import net.minecraft.resources.ResourceKey;

public interface RegistryAccess {
    record Frozen(Map<ResourceKey<?>, Registry<?>> registries) implements RegistryAccess {
        @SuppressWarnings("unchecked")
        public <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
            // A missing registry throws NullPointerException here, whereas Minecraft's
            // registryOrThrow throws IllegalStateException.
            return (Registry<E>) Objects.requireNonNull(registries.get(key), () -> "Missing registry " + key.location());
        }
    }
}
