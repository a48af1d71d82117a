// Stand-in for Minecraft's ValueInput: reads what a ValueOutput saved.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class ValueInput {
    private final Map<String, Object> values;

    private ValueInput(Map<String, Object> values) {
        this.values = values;
    }

    /** The values a save wrote, as a load reads them. */
    public static ValueInput of(ValueOutput saved) {
        return new ValueInput(new HashMap<>(saved.values));
    }

    public int getIntOr(String key, int fallback) {
        return this.values.get(key) instanceof Integer value ? value : fallback;
    }

    public long getLongOr(String key, long fallback) {
        return this.values.get(key) instanceof Long value ? value : fallback;
    }

    public boolean getBooleanOr(String key, boolean fallback) {
        return this.values.get(key) instanceof Boolean value ? value : fallback;
    }

    public Optional<int[]> getIntArray(String key) {
        return this.values.get(key) instanceof int[] value ? Optional.of(value.clone()) : Optional.empty();
    }

    /**
     * Gives back the stored object as it is, unlike Minecraft's ValueInput, whose read takes a
     * Codec to decode the value.
     */
    public Optional<Object> read(String key) {
        return Optional.ofNullable(this.values.get(key));
    }
}
