// Stand-in for Minecraft's Registry: values by id, ids by value, in registration order.
package net.minecraft.core;

import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Registry<T> {
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> byValue = new IdentityHashMap<>();

    public static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        if (registry.byId.containsKey(id)) throw new IllegalStateException("Duplicate registration of " + id);
        registry.byId.put(id, value);
        registry.byValue.put(value, id);
        return value;
    }

    public static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        return register(registry, key.identifier(), value);
    }

    /**
     * An unknown id gives null here, while Minecraft's block and item registries give their
     * default value instead.
     */
    public T getValue(Identifier id) {
        return this.byId.get(id);
    }

    public Identifier getKey(T value) {
        return this.byValue.get(value);
    }

    public Collection<T> values() {
        return this.byId.values();
    }
}
