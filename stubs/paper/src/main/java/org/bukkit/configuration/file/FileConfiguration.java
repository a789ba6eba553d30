// Stand-in for Paper's FileConfiguration.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/** Values of a YAML file read with SnakeYAML, looked up by dotted path. */
public class FileConfiguration {

    private final Object root;

    /**
     * A missing or unreadable file throws here, whereas Bukkit's loadConfiguration logs the error
     * and returns an empty configuration.
     */
    public FileConfiguration(File file) {
        try (Reader in = Files.newBufferedReader(file.toPath())) {
            root = new Yaml().load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Object get(String path) {
        Object node = root;
        for (String part : path.split("\\.")) {
            node = node instanceof Map<?, ?> map ? map.get(part) : null;
        }
        return node;
    }

    public int getInt(String path, int def) {
        return get(path) instanceof Number n ? n.intValue() : def;
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean b ? b : def;
    }
}
