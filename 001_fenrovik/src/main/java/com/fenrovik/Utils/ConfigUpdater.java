package com.fenrovik.Utils;

import com.fenrovik.WelcomeText;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public final class ConfigUpdater {

    private ConfigUpdater() {
    }

    private static final List<String> REQUIRED_KEYS = Arrays.asList(
            "Config.locale",
            "Config.mode",
            "Config.seconds-threshold",
            "Config.welcome-message",
            "Config.particles",
            "Config.TitleAndSubtitles.title",
            "Config.TitleAndSubtitles.titleText",
            "Config.TitleAndSubtitles.subtitle",
            "Config.TitleAndSubtitles.subtitleText",
            "Config.Sound.enabled",
            "Config.Sound.sound"
    );

    /**
     * Only one of three paths runs: fresh default copy, full migration from the old layout, or
     * rebuild when required keys are missing.
     */
    public static void updateConfig(WelcomeText plugin) {
        File configFile = new File(plugin.getDataFolder(), "config.yml");
        // pathConfig is recorded before any early return so it is set on every path.
        plugin.pathConfig = configFile.getPath();

        if (!configFile.exists()) {
            plugin.saveDefaultConfig();
            return;
        }

        FileConfiguration oldConfig = YamlConfiguration.loadConfiguration(configFile);
        FileConfiguration defaultConfig = YamlConfiguration.loadConfiguration(
                new InputStreamReader(plugin.getResource("config.yml"))
        );

        // A file without Config.locale counts as old format; migration copies only the listed keys
        // and drops everything else the user had.
        if (isOldFormat(oldConfig)) {
            migrateOldFormat(plugin, configFile, oldConfig);
            return;
        }

        // A complete config is left untouched; extra user keys never trigger a rewrite.
        if (hasMissingKeys(oldConfig)) {
            recreateWithUserValues(plugin, configFile, oldConfig, defaultConfig);
        }
    }

    private static boolean isOldFormat(FileConfiguration config) {
        return !config.contains("Config.locale");
    }

    private static boolean hasMissingKeys(FileConfiguration config) {
        return REQUIRED_KEYS.stream()
                .anyMatch(key -> !config.contains(key));
    }

    private static void migrateOldFormat(WelcomeText plugin, File file, FileConfiguration oldConfig) {
        // The backup is attempted before deletion, but a failed backup only logs a warning and the
        // original is still deleted.
        backup(file, plugin, "old_format");
        file.delete();

        // Overwrites with the bundled config so the new layout and locale key exist before old
        // values are copied in.
        plugin.saveResource("config.yml", true);
        plugin.reloadConfig();
        FileConfiguration newConfig = plugin.getConfig();

        // Copia los valores conocidos del config antiguo
        newConfig.set("Config.mode", oldConfig.getString("Config.mode", "ALWAYS"));
        // Each fallback applies when the old file lacks the key, e.g. a missing seconds-threshold
        // becomes 600.
        newConfig.set("Config.seconds-threshold", oldConfig.getInt("Config.seconds-threshold", 600));
        newConfig.set("Config.welcome-message", oldConfig.getBoolean("Config.welcome-message", true));
        newConfig.set("Config.particles", oldConfig.getBoolean("Config.particles", true));
        newConfig.set("Config.TitleAndSubtitles.title", oldConfig.getBoolean("Config.TitleAndSubtitles.title", true));
        newConfig.set("Config.TitleAndSubtitles.subtitle", oldConfig.getBoolean("Config.TitleAndSubtitles.subtitle", true));
        newConfig.set("Config.TitleAndSubtitles.titleText", oldConfig.getString("Config.TitleAndSubtitles.titleText", "&aWelcome %player_name%!"));
        newConfig.set("Config.TitleAndSubtitles.subtitleText", oldConfig.getString("Config.TitleAndSubtitles.subtitleText", "&bHello"));
        newConfig.set("Config.Sound.enabled", oldConfig.getBoolean("Config.Sound.enabled", true));
        newConfig.set("Config.Sound.sound", oldConfig.getString("Config.Sound.sound", "ENTITY_EXPERIENCE_ORB_PICKUP"));

        save(plugin, newConfig, file, "Old config migrated");
    }

    private static void recreateWithUserValues(WelcomeText plugin, File file,
                                               FileConfiguration oldConfig, FileConfiguration defaults) {
        backup(file, plugin, "missing_keys");

        // Leaf values are captured before the file is deleted, since oldConfig is held in memory
        // and is all that remains afterwards.
        Map<String, Object> userValues = extractLeafValues(oldConfig);
        file.delete();

        // saveDefaultConfig writes the bundled file only because the old one was just deleted; it
        // never overwrites an existing file.
        plugin.saveDefaultConfig();
        plugin.reloadConfig();
        FileConfiguration newConfig = plugin.getConfig();

        // User values are applied over the fresh defaults, so every user setting, including keys
        // outside REQUIRED_KEYS, survives.
        userValues.forEach(newConfig::set);

        // After merging, a key can still be absent only if the bundled file lacks it; then the
        // value comes from the separately loaded resource copy.
        REQUIRED_KEYS.stream()
                .filter(key -> !newConfig.contains(key))
                .forEach(key -> {
                    newConfig.set(key, defaults.get(key));
                });

        save(plugin, newConfig, file, "Config recreated with missing keys");
    }

    private static Map<String, Object> extractLeafValues(FileConfiguration config) {
        Map<String, Object> values = new HashMap<>();
        for (String key : config.getKeys(true)) {
            // Sections are skipped so only scalar and list leaves are copied; setting a section
            // would replace a whole subtree.
            if (!config.isConfigurationSection(key)) {
                values.put(key, config.get(key));
            }
        }
        return values;
    }

    private static void backup(File file, WelcomeText plugin, String reason) {
        // Second-resolution timestamps make names unique per second; two backups with the same
        // reason in one second overwrite each other.
        File backup = new File(plugin.getDataFolder(), "config_backup_" + reason + "_" + timestamp() + ".yml");
        try {
            Files.copy(file.toPath(), backup.toPath(), StandardCopyOption.REPLACE_EXISTING);
            Bukkit.getConsoleSender().sendMessage(plugin.name + ChatColor.GREEN + " Config backup created: " + backup.getName());
        } catch (IOException e) {
            plugin.getLogger().warning("Backup failed: " + e.getMessage());
        }
    }

    private static void save(WelcomeText plugin, FileConfiguration config, File file, String message) {
        try {
            config.save(file);
            // Reloading makes plugin.getConfig reflect the file just written.
            plugin.reloadConfig();
            Bukkit.getConsoleSender().sendMessage(plugin.name + ChatColor.GREEN + " " + message);
        } catch (IOException e) {
            plugin.getLogger().severe("Config save failed: " + e.getMessage());
        }
    }

    private static String timestamp() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss"));
    }
}
