package com.fenrovik.Utils;

import com.fenrovik.WelcomeText;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Utility class responsible for managing plugin-specific resources
 * for the WelcomeText plugin.
 *
 * <p>This class provides methods to retrieve, reload, and save the
 * <b>particles.yml</b> configuration file, including its default resources.</p>
 */
public class ParticlesUtils {
	
	/**
	 * Retrieves the in-memory configuration for particles.yml.
	 *
	 * <p>If the configuration has not been loaded yet, it will call
	 * {@link #reloadParticles(WelcomeText)} to load both the file and defaults.</p>
	 *
	 * @return the FileConfiguration for particles.yml
	 */
	public static FileConfiguration getParticles(WelcomeText plugin) {
		// Loading is lazy: the first access reads the file and its defaults.
		if (plugin.particles == null)
			reloadParticles(plugin);
		return plugin.particles;
	}

	/**
	 * Reloads particles.yml from disk and applies default values from the plugin's resources.
	 *
	 * <p>If the file does not exist, the in-memory configuration is based on
	 * the embedded particles.yml resource defaults.</p>
	 */
	public static void reloadParticles(WelcomeText plugin) {
		// The File is created only when nothing is loaded yet; later reloads reuse the same
		// particlesFile.
		if (plugin.particles == null)
			plugin.particlesFile = new File(plugin.getDataFolder(), "particles.yml");

		// Load the YAML file from disk
		plugin.particles = YamlConfiguration.loadConfiguration(plugin.particlesFile);

		// Apply default values from resource
		Reader defConfigStream = new InputStreamReader(plugin.getResource("particles.yml"), StandardCharsets.UTF_8);
		// A missing file on disk gives an empty config, so reads fall back on these embedded
		// defaults.
		YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
		// Defaults are not written to disk unless copyDefaults is enabled before saving.
		plugin.particles.setDefaults(defConfig);
	}

	/**
	 * Saves the current in-memory particles.yml configuration to disk.
	 *
	 * <p>If saving fails, stack trace is printed.</p>
	 */
	public static void saveParticles(WelcomeText plugin) {
		try {
			// Assumes particles and particlesFile have been loaded by getParticles or
			// reloadParticles; otherwise this fails on null.
			plugin.particles.save(plugin.particlesFile);
		} catch (IOException e) {
			// The failure is only printed and not rethrown, so callers cannot tell that the save
			// did not happen.
			e.printStackTrace();
		}
	}
}
