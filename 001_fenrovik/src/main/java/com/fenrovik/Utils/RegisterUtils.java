package com.fenrovik.Utils;

import com.fenrovik.Commands.MainCommand;
import com.fenrovik.Events.PlayerJoin;
import com.fenrovik.WelcomeText;

import java.io.File;

import org.bukkit.plugin.PluginManager;

/**
 * Static helpers that wire a WelcomeText instance's config, locales, command, listener and YAML
 * files during startup.
 */
public class RegisterUtils {
    public static void registerConfig(WelcomeText plugin) {
        ConfigUpdater.updateConfig(plugin);
    }

    public static void registerLocales(WelcomeText plugin) {
        // welcome() reads plugin.localeManager for admin notices, so this must run before any
        // player can join.
        plugin.localeManager = new LocaleManager(plugin);
        plugin.localeManager.loadLocales();
    }

    public static void registerCommands(WelcomeText plugin) {
        // getCommand returns the entry declared for "WelcomeText"; the executor is attached to
        // that entry.
        plugin.getCommand("WelcomeText").setExecutor(new MainCommand(plugin));
    }

    public static void registerEvents(WelcomeText plugin) {
        PluginManager pm = plugin.getServer().getPluginManager();
        pm.registerEvents(new PlayerJoin(plugin), plugin);
    }

    public static void registerMessages(WelcomeText plugin) {
        plugin.messagesFile = new File(plugin.getDataFolder(), "messages.yml");
        plugin.pathMessages =  plugin.messagesFile.getPath();
        // Defaults are copied and saved only when the file is absent, so an existing messages.yml
        // is never overwritten here.
        if (!plugin.messagesFile.exists()) {
            MessageUtils.getMessages(plugin).options().copyDefaults(true);
            MessageUtils.saveMessages(plugin);
        }
    }

    public static void registerParticles(WelcomeText plugin) {
        File particles = new File(plugin.getDataFolder(), "particles.yml");
        plugin.pathParticles =  particles.getPath();
        // Same rule as messages.yml: an existing particles.yml is left as it is.
        if (!particles.exists()) {
            ParticlesUtils.getParticles(plugin).options().copyDefaults(true);
            ParticlesUtils.saveParticles(plugin);
        }
    }
}
