/*
 * Keeps one YAML message set per loaded locale, keyed by locale code, and answers lookups for the
 * locale named in the plugin config. loadLocales must run before any lookup, because getMessage
 * calls equals on currentLocale. Each load clears the map and loads English first as the fallback,
 * then the configured locale, copying any missing file out of the jar into the locales folder.
 * setLocale writes a new code to the config and reloads through the sender-aware loadLocales.
 */
package com.fenrovik.Utils;

import com.fenrovik.WelcomeText;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class LocaleManager {

    private final WelcomeText plugin;
    private File localesFolder;
    /**
     * Maps a locale code to its file's config with the jar copy attached as defaults; only codes
     * whose file loaded are present, and the fallback check after loading relies on that.
     */
    private final Map<String, FileConfiguration> locales = new HashMap<>();
    /**
     * Holds the configured code, reset to "en" when that locale's file could not be loaded; it is
     * null until the first load.
     */
    private String currentLocale;

    public LocaleManager(WelcomeText plugin) {
        this.plugin = plugin;
        this.localesFolder = new File(plugin.getDataFolder(), "locales");
    }

    public void loadLocales() {
        // Clearing first means a locale whose file is gone since the last load no longer answers
        // lookups.
        locales.clear();
        if (!localesFolder.exists()) {
            if (!localesFolder.mkdirs()) {
                plugin.getLogger().warning("Failed to create locales folder!");
                // Returning here leaves the map empty and currentLocale as it was.
                return;
            }
        }

        FileConfiguration config = plugin.getConfig();
        currentLocale = config.getString("Config.locale", "en");
        // English is loaded even when another locale is chosen, so getMessage can fall back to it
        // key by key.
        loadLocale("en");
        if (!currentLocale.equals("en")) {
            loadLocale(currentLocale);
        }

        // Example: locale "xx" with no messages_xx.yml in the folder or the jar is never put in
        // the map, so the code switches to "en" here.
        if (!locales.containsKey(currentLocale)) {
            plugin.getLogger().warning("Locale '" + currentLocale + "' not found, using 'en' instead.");
            currentLocale = "en";
        }

        Bukkit.getConsoleSender().sendMessage(
                plugin.name + ChatColor.GREEN + " Locale system loaded. Current locale: " + currentLocale
        );
    }

    /**
     * Takes the same steps as loadLocales() but also tells the sender in chat when the configured
     * locale is missing. It returns the locale finally in use, or an empty string if the folder
     * could not be made.
     */
    public String loadLocales(CommandSender sender) {
        locales.clear();
        if (!localesFolder.exists()) {
            if (!localesFolder.mkdirs()) {
                plugin.getLogger().warning("Failed to create locales folder!");
                return "";
            }
        }

        FileConfiguration config = plugin.getConfig();
        currentLocale = config.getString("Config.locale", "en");
        loadLocale("en");
        if (!currentLocale.equals("en")) {
            loadLocale(currentLocale);
        }

        if (!locales.containsKey(currentLocale)) {
            // currentLocale still holds the missing code at this point; when plugin.localeManager
            // is this instance, the text comes from English or from the default given here.
            sender.sendMessage(plugin.name + plugin.localeManager.getColoredMessage(
                    "LocaleNotFound",
                    "&cLocale not found! Using 'en' instead.&a"
            ));
            plugin.getLogger().warning("Locale '" + currentLocale + "' not found, using 'en' instead.");
            currentLocale = "en";
        }

        Bukkit.getConsoleSender().sendMessage(
                plugin.name + ChatColor.GREEN + " Locale system loaded. Current locale: " + currentLocale
        );

        return currentLocale;
    }

    /**
     * Loads messages_<locale>.yml from the locales folder, first copying the jar's copy there when
     * the file is absent; if the jar has none either, the locale is skipped. The jar copy is then
     * attached as defaults, and an IOException is logged with the locale left out of the map.
     */
    private void loadLocale(String locale) {
        String fileName = "messages_" + locale + ".yml";
        File localeFile = new File(localesFolder, fileName);

        try {
            if (!localeFile.exists()) {
                try (InputStream in = plugin.getResource("locales/" + fileName)) {
                    if (in != null) {
                        localeFile.getParentFile().mkdirs();
                        Files.copy(in, localeFile.toPath(),
                                StandardCopyOption.REPLACE_EXISTING);
                        plugin.getLogger().info("Created locale file: " + fileName);
                    } else {
                        plugin.getLogger().warning("Locale file not found in jar: locales/" + fileName);
                        return;
                    }
                }
            }

            FileConfiguration config = YamlConfiguration.loadConfiguration(localeFile);

            // A fresh jar stream is needed here, because the first one, if it was opened at all,
            // was consumed by the copy.
            try (InputStream in = plugin.getResource("locales/" + fileName)) {
                if (in != null) {
                    FileConfiguration defaultConfig = YamlConfiguration.loadConfiguration(
                            new InputStreamReader(in, StandardCharsets.UTF_8)
                    );
                    config.setDefaults(defaultConfig);
                    // copyDefaults only affects this in-memory config; nothing here saves it back
                    // to disk.
                    config.options().copyDefaults(true);
                }
            }

            locales.put(locale, config);

        } catch (IOException e) {
            plugin.getLogger().log(Level.WARNING, "Failed to load locale '" + locale + "'", e);
        }
    }

    /**
     * Lookup order is current locale, then English, then the caller's default; within a locale a
     * key missing from the file on disk is read from the jar's copy.
     */
    public String getMessage(String key, String defaultValue) {
        FileConfiguration localeConfig = locales.get(currentLocale);
        if (localeConfig != null && localeConfig.contains(key)) {
            return localeConfig.getString(key);
        }
        if (!currentLocale.equals("en")) {
            FileConfiguration enConfig = locales.get("en");
            if (enConfig != null && enConfig.contains(key)) {
                return enConfig.getString(key);
            }
        }
        return defaultValue;
    }

    /**
     * Uses the same fallback order as getMessage; once a locale contains the key, its
     * getStringList result is returned even if empty, and the default is not used.
     */
    public List<String> getMessageList(String key, List<String> defaultValue) {
        FileConfiguration localeConfig = locales.get(currentLocale);
        if (localeConfig != null && localeConfig.contains(key)) {
            return localeConfig.getStringList(key);
        }
        if (!currentLocale.equals("en")) {
            FileConfiguration enConfig = locales.get("en");
            if (enConfig != null && enConfig.contains(key)) {
                return enConfig.getStringList(key);
            }
        }
        return defaultValue;
    }

    public String getColoredMessage(String key, String defaultValue) {
        String message = getMessage(key, defaultValue);
        // The leading space separates the message from the plugin-name prefix that callers put in
        // front; for example, "&aDone" becomes " §aDone".
        return ChatColor.translateAlternateColorCodes('&', " " + message);
    }

    public String getCurrentLocale() {
        return currentLocale;
    }

    /**
     * Saves the code before reloading because loadLocales reads it back from the config; the
     * result is the locale actually in use, "en" if the requested one has no file.
     */
    public String setLocale(String locale, CommandSender sender){
        plugin.getConfig().set("Config.locale", locale);
        plugin.saveConfig();
        loadLocales(sender);
        return currentLocale;
    }

}
