package com.fenrovik;

import com.fenrovik.Utils.FetchUtils;
import com.fenrovik.Utils.LocaleManager;
import com.fenrovik.Utils.MessageUtils;
import com.fenrovik.Utils.RegisterUtils;
import com.fenrovik.Utils.WelcomeUtils;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bstats.bukkit.Metrics;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main class of the WelcomeText plugin.
 * <p>
 * Extends {@link JavaPlugin} and is the entry point for the plugin.
 * Manages configuration, commands, events, localized messages, and welcomed players.
 * </p>
 */
public class WelcomeText extends JavaPlugin {

    /** Plugin configuration fields */
    public String pathConfig;        // Path of the main config.yml file
    public String version;           // Current plugin version
    public boolean update = false;   // Indicates if an update is available
    public String newVersion = null; // Stores the new version if update available

    // Returns the UUIDs of players who already received the welcome message
    public Set<UUID> getAlreadyWelcomed() {
        return welcomedPlayers;
    }

    /** Configuration files for particles and messages */
    public String pathParticles;         // Path to particles.yml
    public FileConfiguration particles;  // In-memory representation of particles.yml
    public File particlesFile;           // File object for particles.yml

    public String pathMessages;          // Path to messages.yml
    public FileConfiguration messages;   // In-memory representation of messages.yml
    public File messagesFile;            // File object for messages.yml

    public int bStatsID;                 // bStats plugin ID for analytics
    public String name;                  // Colored plugin name used in messages
    PluginDescriptionFile pdffile;       // Plugin description file

    /**
     * Manages locale messages
     */
    public LocaleManager localeManager;

    /** File that stores persistent data for welcomed players */
    public final File welcomedFile;
    /** In-memory set of players who have already received the welcome message */
    public final Set<UUID> welcomedPlayers = new HashSet<>();

    /**
     * Default constructor. Initializes plugin description, version, and plugin name.
     */
    public WelcomeText() {
        // Both fields start as null; MessageUtils is expected to load messages.yml on first use,
        // much as ParticlesUtils does for particles.yml.
        this.messages = null;
        this.messagesFile = null;
        // getDataFolder() is usable in the constructor, but the folder may not exist yet, so this
        // only builds the path and writes nothing.
        this.welcomedFile = new File(getDataFolder(), "welcomed.json");
        this.pdffile = this.getDescription();
        this.version = this.pdffile.getVersion();
        // Built once here, so every console and chat line the plugin prints uses this prefix, and
        // the listeners copy it.
        this.name = MessageUtils.getColoredMessage("&e[&9" + this.pdffile.getName() + "&e]");
    }

    /**
     * Called when the plugin is enabled by the server.
     * Initializes data, registers configs, commands, events, and checks updates.
     */
    @Override
    public void onEnable() {
        // Log plugin enable messages to console
        Bukkit.getConsoleSender().sendMessage(name + MessageUtils.getColoredMessage(" &9<--------------------------------------->"));
        // These lines rely only on constructor fields, so they can run before any config is
        // loaded.
        Bukkit.getConsoleSender().sendMessage(name + MessageUtils.getColoredMessage(" &aHas been activated &e(&aVersion&7: &3" + this.version + "&e)"));
        Bukkit.getConsoleSender().sendMessage(name + MessageUtils.getColoredMessage(" &aThanks for using my plugin!"));
        Bukkit.getConsoleSender().sendMessage(name + MessageUtils.getColoredMessage(" &9<--------------------------------------->"));

        // Load previously welcomed players from persistent storage
        WelcomeUtils.loadWelcomedPlayers(this);

        // Register configuration, commands, events, messages, and particles
        RegisterUtils.registerConfig(this);
        // Locales are loaded after registerConfig, since the config updater may rewrite config.yml
        // (including Config.locale) first.
        RegisterUtils.registerLocales(this);
        // Commands and the Join listener use localeManager, so they are registered after it is
        // created.
        RegisterUtils.registerCommands(this);
        RegisterUtils.registerEvents(this);
        RegisterUtils.registerMessages(this);
        RegisterUtils.registerParticles(this);

        // Check for plugin updates and fetch bStats ID
        FetchUtils.checkUpdate(this);
        // Both fetches block onEnable; each can take up to two 1250 ms timeouts (connect plus
        // read) when the remote host is slow.
        FetchUtils.obtainbStatsID(this);

        // Initialize bStats metrics if ID is valid
        if (bStatsID > 0) {
            // bStatsID stays 0 unless the fetch parsed a positive number, so a failed fetch simply
            // skips metrics.
            new Metrics(this, bStatsID);
        }
    }

    /**
     * Called when the plugin is disabled by the server.
     * Logs a shutdown message to the console.
     */
    @Override
    public void onDisable() {
        // The ChatColor.WHITE constant sits between two '&' codes; getColoredMessage is assumed to
        // leave the existing section-sign code as it is.
        Bukkit.getConsoleSender().sendMessage(name + MessageUtils.getColoredMessage(" &cHas been disabled &e(&aVersion"
                + ChatColor.WHITE + ": &e" + this.version + "&e)"));
    }
}
