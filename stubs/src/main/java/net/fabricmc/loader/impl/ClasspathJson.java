// Stand-in helper of the loader and game: reads JSON resources (mod, lang, tag and loot files) from the class path.
package net.fabricmc.loader.impl;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public final class ClasspathJson {
    private ClasspathJson() {
    }

    /** Every resource with this path on the class path, parsed. */
    public static List<JsonObject> readAll(String path) {
        List<JsonObject> result = new ArrayList<>();
        try {
            Enumeration<URL> urls = ClasspathJson.class.getClassLoader().getResources(path);
            while (urls.hasMoreElements()) {
                result.add(read(urls.nextElement().openStream()));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return result;
    }

    public static JsonObject read(InputStream in) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }
}
