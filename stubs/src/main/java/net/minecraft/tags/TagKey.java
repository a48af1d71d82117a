// Stand-in for Minecraft's TagKey: members come from built-in vanilla entries and the
// data/<ns>/tags/<registry>/<path>.json files on the class path.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.fabricmc.loader.impl.ClasspathJson;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, Identifier location) {
    private static final Map<TagKey<?>, Set<Identifier>> MEMBERS = new HashMap<>();

    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier location) {
        return new TagKey<>(registry, location);
    }

    /** A vanilla tag with the members the game's own data gives it. */
    static <T> TagKey<T> builtIn(ResourceKey<? extends Registry<T>> registry, String path, String... members) {
        TagKey<T> key = create(registry, Identifier.withDefaultNamespace(path));
        Set<Identifier> set = key.members();
        for (String member : members) set.add(Identifier.parse(member));
        return key;
    }

    public boolean contains(Identifier id) {
        return members().contains(id);
    }

    private Set<Identifier> members() {
        return MEMBERS.computeIfAbsent(this, key -> {
            Set<Identifier> set = new HashSet<>();
            String file = "data/" + location.namespace() + "/tags/" + registry.identifier().getPath() + "/" + location.getPath() + ".json";
            for (JsonObject json : ClasspathJson.readAll(file)) {
                // A "#" tag reference is not expanded, an object entry fails getAsString, and
                // "replace" is ignored, unlike Minecraft, which nests tags and takes optional
                // object entries.
                for (JsonElement value : json.getAsJsonArray("values")) set.add(Identifier.parse(value.getAsString()));
            }
            return set;
        });
    }
}
