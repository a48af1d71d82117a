// Stand-in for Minecraft's ValueOutput: saved values in a map.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;

public class ValueOutput {
    final Map<String, Object> values = new HashMap<>();

    public void putInt(String key, int value) {
        this.values.put(key, value);
    }

    public void putLong(String key, long value) {
        this.values.put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        this.values.put(key, value);
    }

    public void putIntArray(String key, int[] value) {
        this.values.put(key, value.clone());
    }

    /** Any other saved value, such as a list of item stacks. */
    public void store(String key, Object value) {
        this.values.put(key, value);
    }
}
