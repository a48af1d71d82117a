// Stand-in for Fabric Loader's FabricLoader: the mods found (every fabric.mod.json on the class path and in
// the folders named by -Dfabric.addMods) and their entrypoints.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.impl.ClasspathJson;

public final class FabricLoader {
    private static FabricLoader instance;
    private final List<JsonObject> mods = new ArrayList<>();

    private FabricLoader() {
        this.mods.addAll(ClasspathJson.readAll("fabric.mod.json"));
        for (String dir : System.getProperty("fabric.addMods", "").split(File.pathSeparator)) {
            Path file = Path.of(dir, "fabric.mod.json");
            if (dir.isEmpty() || !Files.exists(file)) continue;
            try {
                this.mods.add(ClasspathJson.read(Files.newInputStream(file)));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    public static FabricLoader getInstance() {
        if (instance == null) instance = new FabricLoader();
        return instance;
    }

    /** Looks for the mods again, as a new start of the game does. */
    public static void reload() {
        instance = new FabricLoader();
    }

    public boolean isModLoaded(String id) {
        return this.mods.stream().anyMatch(mod -> id.equals(mod.get("id").getAsString()));
    }

    /** Creates each class named under entrypoints.KEY of every mod. */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> result = new ArrayList<>();
        for (JsonObject mod : this.mods) {
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            if (entrypoints == null || !entrypoints.has(key)) continue;
            for (JsonElement name : entrypoints.getAsJsonArray(key)) {
                try {
                    result.add(type.cast(Class.forName(name.getAsString()).getDeclaredConstructor().newInstance()));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot create entrypoint " + name, e);
                }
            }
        }
        return result;
    }
}
