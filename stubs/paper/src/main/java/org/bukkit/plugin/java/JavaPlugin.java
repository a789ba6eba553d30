// Stand-in for Paper's JavaPlugin.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.configuration.file.FileConfiguration;

/** A plug-in's main class: its data folder, config.yml and logger. */
public abstract class JavaPlugin {

    private File dataFolder;
    private Logger logger;
    private FileConfiguration config;

    /** Called by the stand-in server before onEnable. */
    public final void init(String name, File dataFolder) {
        this.dataFolder = dataFolder;
        this.logger = Logger.getLogger(name);
    }

    public void onEnable() {
    }

    public Logger getLogger() {
        return logger;
    }

    /** Copies the jar's config.yml into the data folder unless one is there. */
    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) return;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            dataFolder.mkdirs();
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) config = new FileConfiguration(new File(dataFolder, "config.yml"));
        return config;
    }
}
