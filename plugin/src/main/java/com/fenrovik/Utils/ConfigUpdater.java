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

/**
 * Utility class responsible for keeping the config.yml file of the
 * WelcomeText plugin up to date.
 *
 * <p>This class provides static helper methods to create backups, validate required keys
 * inside the configuration file, and handle safe updates when the required
 * configuration structure changes between plugin versions.</p>
 *
 * <p>This class cannot be instantiated.</p>
 */
public final class ConfigUpdater {

	/**
	 * A private constructor stops instantiation; all members are static.
	 */
	private ConfigUpdater() {
		// Prevent instantiation (utility class)
	}

	/**
	 * All required configuration paths that must exist inside config.yml.
	 */
	private static final List<String> REQUIRED_KEYS = Arrays.asList(

		// Basic config
		"Config.locale",
		"Config.mode",
		"Config.seconds-threshold",
		"Config.welcome-message",
		"Config.particles",

		// Title & Subtitle section
		"Config.TitleAndSubtitles.title",
		"Config.TitleAndSubtitles.titleText",
		"Config.TitleAndSubtitles.subtitle",
		"Config.TitleAndSubtitles.subtitleText",

		// Sound section
		"Config.Sound.enabled",
		"Config.Sound.sound"
	);

	/**
	 * Validates, migrates, or regenerates the WelcomeText configuration file
	 * to ensure that all required keys exist and the format is up to date.
	 *
	 * <p>
	 * This method performs the following operations, preserving user-defined values:
	 * <ul>
	 *     <li><b>Migration:</b> Replaces an outdated configuration (one without
	 *     {@code Config.locale}) with the current template and transfers known values.
	 *     A backup is always created.</li>
	 *     <li><b>Recovery:</b> If required keys are missing, a new configuration file is generated
	 *     using the default template, while extracting existing values provided by the server admin.</li>
	 *     <li><b>Default fallback:</b> Missing keys inside the regenerated configuration
	 *     are populated from the internal plugin defaults.</li>
	 * </ul>
	 * </p>
	 *
	 * @param plugin The plugin instance whose config must be validated/processed.
	 */
	public static void updateConfig(WelcomeText plugin) {

		// Resolved from the data folder on every call, so pathConfig always points at the current
		// file.
		File configFile = new File(plugin.getDataFolder(), "config.yml");
		plugin.pathConfig = configFile.getPath();

		// If the config file does not exist yet, create from plugin resources
		if (!configFile.exists()) {
			// First run: the bundled template is written and no validation is needed.
			plugin.saveDefaultConfig();
			return;
		}

		// Load current configuration
		FileConfiguration oldConfig = YamlConfiguration.loadConfiguration(configFile);
		// Loaded before the branches so recreateWithUserValues can take defaults from the jar;
		// this assumes the config.yml resource exists.
		FileConfiguration defaultConfig = YamlConfiguration.loadConfiguration(
			new InputStreamReader(plugin.getResource("config.yml"))
		);

		// Migrate old formats
		if (isOldFormat(oldConfig)) {
			// The old-format check must run before the missing-keys check, because a file without
			// Config.locale would also fail hasMissingKeys and would go down the wrong path.
			migrateOldFormat(plugin, configFile, oldConfig);
			return;
		}

		// Recreate entire config with user values still intact if keys are missing
		if (hasMissingKeys(oldConfig)) {
			recreateWithUserValues(plugin, configFile, oldConfig, defaultConfig);
		}
	}

	/**
	 * Checks whether the configuration file is in an outdated format,
	 * i.e. it lacks the {@code Config.locale} key.
	 *
	 * @param config Loaded configuration to validate.
	 * @return {@code true} if it uses the outdated format, {@code false} otherwise.
	 */
	private static boolean isOldFormat(FileConfiguration config) {
		// Config.locale is the only marker used to tell the old layout from the new one.
		return !config.contains("Config.locale");
	}

	/**
	 * Checks whether any required key is missing from the current configuration.
	 *
	 * @param config Loaded configuration to validate.
	 * @return {@code true} if missing keys are found, {@code false} if all are present.
	 */
	private static boolean hasMissingKeys(FileConfiguration config) {
		// The check stops at the first absent key; an empty file reports a missing key straight
		// away.
		for (String key : REQUIRED_KEYS) {
			if (!config.contains(key)) return true;
		}
		return false;
	}

	/**
	 * Migrates an old-format configuration to the current format.
	 *
	 * <p>Performs the following steps:</p>
	 * <ol>
	 *     <li>Creates a backup of the old configuration</li>
	 *     <li>Deletes and replaces the configuration with the latest template</li>
	 *     <li>Transfers existing values such as title, subtitle, sound, particles, etc.</li>
	 * </ol>
	 *
	 * @param plugin Plugin instance
	 * @param file File reference to the configuration
	 * @param oldConfig Old loaded configuration
	 */
	private static void migrateOldFormat(WelcomeText plugin, File file, FileConfiguration oldConfig) {

		backup(file, plugin, "old_format");
		// The existing file is deleted even if the backup failed (backup only logs a warning), so
		// old values survive only in oldConfig in memory.
		file.delete();
		// The second argument, true, overwrites any file left in place so the current template is
		// written.
		plugin.saveResource("config.yml", true);
		plugin.reloadConfig();
		FileConfiguration newConfig = plugin.getConfig();

		// Configuration transfer
		newConfig.set("Config.mode", oldConfig.getString("Config.mode", "ALWAYS"));
		// Each fallback repeats a default so a key missing from the old file still gets a value;
		// Config.locale is left as it is in the template.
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

	/**
	 * Regenerates the configuration file using defaults while restoring any keys
	 * that still exist in the old config — ensuring user data is not lost.
	 *
	 * @param plugin Plugin instance
	 * @param file Reference to local config.yml
	 * @param oldConfig Outdated config
	 * @param defaults Loaded config with default plugin values
	 */
	private static void recreateWithUserValues(WelcomeText plugin, File file, FileConfiguration oldConfig, FileConfiguration defaults) {

		// Backup old file before overwriting
		backup(file, plugin, "missing_keys");

		// User values are read before delete because oldConfig is the only copy left once the file
		// is gone.
		Map<String, Object> userValues = extractLeafValues(oldConfig);
		file.delete();
		// saveDefaultConfig writes only when the file is absent, which the delete above
		// guarantees.
		plugin.saveDefaultConfig();
		plugin.reloadConfig();
		FileConfiguration newConfig = plugin.getConfig();

		// Pure keys transfer
		for (Map.Entry<String, Object> entry : userValues.entrySet()) {
			// Every user leaf is copied back, including keys the template does not have, so
			// unknown keys persist.
			newConfig.set(entry.getKey(), entry.getValue());
		}

		// Fill in missing required keys with defaults
		for (String key : REQUIRED_KEYS) {
			if (!newConfig.contains(key)) {
				// This only fills keys still absent after the copy; defaults.get returns null if
				// the bundled template also lacks the key.
				newConfig.set(key, defaults.get(key));
			}
		}

		save(plugin, newConfig, file, "Config recreated with missing keys");
	}

	/**
	 * Extracts the leaf values of a FileConfiguration by reading all nested keys.
	 *
	 * <p>Only non-section entries (actual values) are copied.</p>
	 *
	 * @param config Configuration to extract values from
	 * @return A flat Map containing key-value pairs
	 */
	private static Map<String, Object> extractLeafValues(FileConfiguration config) {
		Map<String, Object> values = new HashMap<>();
		// With true, getKeys walks nested sections; section nodes are skipped so whole subtrees do
		// not overwrite the template's sections.
		for (String key : config.getKeys(true)) {
			if (!config.isConfigurationSection(key)) {
				values.put(key, config.get(key));
			}
		}
		return values;
	}

	/**
	 * Creates a timestamped backup of the provided config file.
	 *
	 * @param file Original config file
	 * @param plugin Plugin reference
	 * @param reason Backup identifier (old_format | missing_keys)
	 */
	private static void backup(File file, WelcomeText plugin, String reason) {
		// The timestamp has a resolution of one second, so two backups with the same reason in the
		// same second share a name and the second replaces the first.
		File backup = new File(plugin.getDataFolder(), "config_backup_" + reason + "_" + timestamp() + ".yml");
		try {
			// A failure is only logged and the caller goes on, so a config may be replaced with no
			// backup.
			Files.copy(file.toPath(), backup.toPath(), StandardCopyOption.REPLACE_EXISTING);
			Bukkit.getConsoleSender().sendMessage(plugin.name + ChatColor.GREEN + " Config backup created: " + backup.getName());
		} catch (IOException e) {
			plugin.getLogger().warning("Backup failed: " + e.getMessage());
		}
	}

	/**
	 * Saves the configuration file and refreshes the plugin's in-memory config.
	 *
	 * @param plugin Plugin instance
	 * @param config Configuration to write
	 * @param file Destination file
	 * @param message Log message after successful write
	 */
	private static void save(WelcomeText plugin, FileConfiguration config, File file, String message) {
		try {
			config.save(file);
			// The reload makes getConfig() reflect the file just written rather than the object
			// edited in memory.
			plugin.reloadConfig();
			Bukkit.getConsoleSender().sendMessage(plugin.name + ChatColor.GREEN + " " + message);
		} catch (IOException e) {
			plugin.getLogger().severe("Config save failed: " + e.getMessage());
		}
	}

	/**
	 * Returns a timestamp string for filenames of backups.
	 *
	 * @return formatted timestamp in yyyy-MM-dd_HH-mm-ss
	 */
	private static String timestamp() {
		// Hyphens and an underscore are used instead of colons so the name is a valid filename on
		// all platforms; for example 2024-01-05_13-07-09.
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss"));
	}
}
