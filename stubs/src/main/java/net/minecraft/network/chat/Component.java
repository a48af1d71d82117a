// Stand-in for Minecraft's Component: literal or translated text; translations come from every
// assets/*/lang/en_us.json on the class path, an unknown key shows as the key.
package net.minecraft.network.chat;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.UnaryOperator;
import java.util.stream.Stream;

import net.fabricmc.loader.impl.ClasspathJson;

public final class Component {
    private static Map<String, String> language;

    private final String text;
    private final Object[] args;
    private final boolean translated;
    private final Style style;

    private Component(String text, Object[] args, boolean translated, Style style) {
        this.text = text;
        this.args = args;
        this.translated = translated;
        this.style = style;
    }

    public static Component literal(String text) {
        return new Component(text, new Object[0], false, Style.EMPTY);
    }

    public static Component translatable(String key, Object... args) {
        return new Component(key, args, true, Style.EMPTY);
    }

    /**
     * This returns a new component and leaves this one unchanged, unlike Minecraft's
     * MutableComponent, which changes itself and returns itself.
     */
    public Component withStyle(UnaryOperator<Style> change) {
        return new Component(this.text, this.args, this.translated, change.apply(this.style));
    }

    public Style getStyle() {
        return this.style;
    }

    public String getString() {
        if (!this.translated) return this.text;
        String pattern = language().get(this.text);
        if (pattern == null) return this.text;
        Object[] values = new Object[this.args.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = this.args[i] instanceof Component c ? c.getString() : String.valueOf(this.args[i]);
        }
        // String.format throws on a pattern with too few arguments; Minecraft's own parser takes
        // only %s forms and shows the raw text on a bad pattern.
        return String.format(pattern, values);
    }

    @Override
    public String toString() {
        // Gives the plain text, where Minecraft's toString gives a debug form.
        return getString();
    }

    private static Map<String, String> language() {
        if (language == null) {
            Map<String, String> map = new HashMap<>();
            try {
                for (URL root : Collections.list(Component.class.getClassLoader().getResources("assets"))) {
                    try (Stream<Path> files = Files.walk(Path.of(root.toURI()))) {
                        for (Path file : files.filter(p -> p.endsWith("lang/en_us.json")).toList()) {
                            ClasspathJson.read(Files.newInputStream(file)).entrySet()
                                    .forEach(e -> map.put(e.getKey(), e.getValue().getAsString()));
                        }
                    }
                }
            } catch (IOException | URISyntaxException e) {
                throw new IllegalStateException(e);
            }
            language = map;
        }
        return language;
    }
}
