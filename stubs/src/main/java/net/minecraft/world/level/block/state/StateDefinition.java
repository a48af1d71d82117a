// Stand-in for Minecraft's StateDefinition: a block's properties and its one state object per combination.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public final class StateDefinition<O, S> {
    private final Block owner;
    private final List<Property<?>> properties;
    private final Map<Map<Property<?>, Comparable<?>>, BlockState> states = new HashMap<>();

    private StateDefinition(Block owner, List<Property<?>> properties) {
        this.owner = owner;
        this.properties = List.copyOf(properties);
    }

    /** The state with each property at its first possible value. */
    @SuppressWarnings("unchecked")
    public S any() {
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (Property<?> property : this.properties) values.put(property, property.getPossibleValues().getFirst());
        return (S) state(values);
    }

    BlockState state(Map<Property<?>, Comparable<?>> values) {
        // States are made lazily and cached by value map; the game builds every combination up
        // front.
        return this.states.computeIfAbsent(Map.copyOf(values), v -> new BlockState(this.owner, values));
    }

    public static class Builder<O, S> {
        private final Block owner;
        private final List<Property<?>> properties = new ArrayList<>();

        public Builder(Block owner) {
            this.owner = owner;
        }

        public Builder<O, S> add(Property<?>... added) {
            // No check for duplicate or badly named properties, which the game's builder rejects.
            this.properties.addAll(List.of(added));
            return this;
        }

        public StateDefinition<O, S> create() {
            return new StateDefinition<>(this.owner, this.properties);
        }
    }
}
