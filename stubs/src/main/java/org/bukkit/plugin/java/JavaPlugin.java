// Stand-in (stubs/) for Bukkit's JavaPlugin: data folder, bundled resources, config.yml, logger,
// commands and the enable/disable calls, as WelcomeText and bStats use them.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
    private PluginClassLoader classLoader;
    private PluginDescriptionFile description;
    private File dataFolder;
    private File configFile;
    private FileConfiguration newConfig;
    private Logger logger;
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private boolean enabled;

    /** As on a real server, the class loader that loads the plug-in hands it its description. */
    public JavaPlugin() {
        ((PluginClassLoader) getClass().getClassLoader()).initialize(this);
    }

    final void init(PluginClassLoader classLoader, PluginDescriptionFile description, File dataFolder) {
        this.classLoader = classLoader;
        this.description = description;
        this.dataFolder = dataFolder;
        this.configFile = new File(dataFolder, "config.yml");
        for (String name : description.getCommands()) {
            commands.put(name.toLowerCase(), new PluginCommand(name));
        }
        String prefix = "[" + description.getName() + "] ";
        logger = Logger.getLogger(description.getName());
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                // Log records go straight to standard output as prefix, level and message, not
                // through Bukkit's PluginLogger and the server log.
                System.out.println(prefix + record.getLevel() + ": " + record.getMessage()
                        + (record.getThrown() == null ? "" : " (" + record.getThrown() + ")"));
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    final void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (enabled) {
                onEnable();
            } else {
                onDisable();
            }
        }
    }

    @Override
    public final boolean isEnabled() {
        return enabled;
    }

    @Override
    public final File getDataFolder() {
        return dataFolder;
    }

    @Override
    public final PluginDescriptionFile getDescription() {
        return description;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    public final Server getServer() {
        return Bukkit.getServer();
    }

    public PluginCommand getCommand(String name) {
        // Only the names under commands in plugin.yml match, lower-cased; Bukkit also resolves
        // aliases and the plugin:name form.
        return commands.get(name.toLowerCase());
    }

    /** Reads a file bundled in the plug-in's own jar, or null when it has none of that name. */
    public InputStream getResource(String filename) {
        URL url = classLoader.findResource(filename);
        if (url == null) {
            return null;
        }
        try {
            URLConnection connection = url.openConnection();
            connection.setUseCaches(false);
            return connection.getInputStream();
        } catch (IOException e) {
            return null;
        }
    }

    public void saveResource(String resourcePath, boolean replace) {
        // Unlike Bukkit, backslashes in the path are not turned into slashes, and an empty path is
        // not rejected up front.
        File outFile = new File(dataFolder, resourcePath);
        try (InputStream in = getResource(resourcePath)) {
            if (in == null) {
                throw new IllegalArgumentException("The embedded resource '" + resourcePath + "' cannot be found");
            }
            if (outFile.exists() && !replace) {
                logger.warning("Could not save " + outFile.getName() + " to " + outFile + " because it already exists.");
                return;
            }
            outFile.getParentFile().mkdirs();
            Files.copy(in, outFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Could not save " + outFile.getName() + " to " + outFile, e);
        }
    }

    public void saveDefaultConfig() {
        if (!configFile.exists()) {
            saveResource("config.yml", false);
        }
    }

    public FileConfiguration getConfig() {
        if (newConfig == null) {
            reloadConfig();
        }
        return newConfig;
    }

    /** Reads config.yml again, with the jar's config.yml as its defaults. */
    public void reloadConfig() {
        newConfig = YamlConfiguration.loadConfiguration(configFile);
        try (InputStream defaults = getResource("config.yml")) {
            if (defaults != null) {
                newConfig.setDefaults(YamlConfiguration.loadConfiguration(
                        new InputStreamReader(defaults, StandardCharsets.UTF_8)));
            }
        } catch (IOException e) {
            logger.log(Level.WARNING, "Could not close config.yml in the jar", e);
        }
    }

    public void saveConfig() {
        try {
            getConfig().save(configFile);
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Could not save config to " + configFile, e);
        }
    }
}
