package com.fenrovik.Utils;

import com.fenrovik.Commands.MainCommand;
import com.fenrovik.Events.Join;
import com.fenrovik.WelcomeText;

import java.io.File;

import org.bukkit.plugin.PluginManager;

/**
 * Utility class to register various components of the WelcomeText plugin.
 * <p>
 * Handles configuration auto-updating, locale initialization, commands,
 * event listeners, messages, and particle resources.
 */
public class RegisterUtils {

    /**
     * Updates the plugin configuration automatically.
     * <p>
     * Calls {@link ConfigUpdater#updateConfig(WelcomeText)} to ensure the config
     * remains compatible with the current plugin version.
     *
     * @param plugin Instance of the WelcomeText plugin
     */
    public static void registerConfig(WelcomeText plugin) {
        // Must run before registerLocales, because the locale is read from the possibly rewritten
        // config.
        ConfigUpdater.updateConfig(plugin);
    }

    /**
     * Initializes the LocaleManager for the plugin.
     * <p>
     * Loads all supported languages.
     * </p>
     *
     * @param plugin Instance of the WelcomeText plugin
     */
    public static void registerLocales(WelcomeText plugin) {
        // Create a new LocaleManager instance
        plugin.localeManager = new LocaleManager(plugin);

        // Load all supported locales
        plugin.localeManager.loadLocales();
    }

    /**
     * Registers the primary command executor (/WelcomeText).
     * <p>
     * Sets {@link MainCommand} as the handler for plugin commands.
     * </p>
     *
     * @param plugin Instance of the WelcomeText plugin
     */
    public static void registerCommands(WelcomeText plugin) {
        // getCommand returns null if WelcomeText is not declared in plugin.yml, which would make
        // this call fail.
        plugin.getCommand("WelcomeText").setExecutor(new MainCommand(plugin));
    }

    /**
     * Registers event listeners for the plugin.
     * <p>
     * Currently registers the {@link Join} listener for player join events.
     * </p>
     *
     * @param plugin Instance of the WelcomeText plugin
     */
    public static void registerEvents(WelcomeText plugin) {
        PluginManager pm = plugin.getServer().getPluginManager();
        // A single Join listener is created, holding the plugin reference.
        pm.registerEvents(new Join(plugin), plugin);
    }

    /**
     * Registers the messages configuration file.
     * <p>
     * Creates messages.yml if it does not exist and applies default values.
     * </p>
     *
     * @param plugin Instance of the WelcomeText plugin
     */
    public static void registerMessages(WelcomeText plugin) {
        // The path is always set here, even when the file exists, so later saves have a target.
        plugin.messagesFile = new File(plugin.getDataFolder(), "messages.yml");
        plugin.pathMessages = plugin.messagesFile.getPath();

        if (!plugin.messagesFile.exists()) {
            // copyDefaults(true) makes the save write the embedded defaults into the new file.
            MessageUtils.getMessages(plugin).options().copyDefaults(true);
            MessageUtils.saveMessages(plugin);
        }
    }

    /**
     * Registers the particles configuration file.
     * <p>
     * Creates particles.yml if it does not exist and applies default values.
     * </p>
     *
     * @param plugin Instance of the WelcomeText plugin
     */
    public static void registerParticles(WelcomeText plugin) {
        File particles = new File(plugin.getDataFolder(), "particles.yml");
        plugin.pathParticles = particles.getPath();

        if (!particles.exists()) {
            // Calling getParticles loads the config and sets particlesFile, which saveParticles
            // needs.
            ParticlesUtils.getParticles(plugin).options().copyDefaults(true);
            ParticlesUtils.saveParticles(plugin);
        }
    }
}
