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

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

@SuppressWarnings("ConstantConditions")
public class WelcomeText extends JavaPlugin {

    public String pathConfig;

    public String pathParticles;
    public FileConfiguration particles;
    public File particlesFile;

    public FileConfiguration messages = null;
    public File messagesFile = null;
    public String pathMessages;
    /**
     * Field initializers run during construction, so the description, version and coloured name
     * are fixed before onEnable.
     */
    PluginDescriptionFile pdffile = this.getDescription();
    public String version = pdffile.getVersion();
    public String name = MessageUtils.getColoredMessage("&e[&9" + pdffile.getName() + "&e]");
    public boolean update = false;
    public String newVersion = null;
    public int bStatsID;
    /**
     * Resolved against the data folder at construction; the file itself is only read or written by
     * WelcomeUtils.
     */
    public final File welcomedFile = new File(getDataFolder(), "welcomed.json");
    public final Set<UUID> welcomedPlayers = new HashSet<>();
    public LocaleManager localeManager;

    /**
     * Returns the live set, not a copy, so callers' changes affect which players count as
     * welcomed.
     */
    public Set<UUID> getAlreadyWelcomed() {
        return welcomedPlayers;
    }


    @Override
    public void onEnable() {

        final ConsoleCommandSender console = Bukkit.getConsoleSender();
        console.sendMessage(name + MessageUtils.getColoredMessage(" &9<--------------------------------------->"));
        console.sendMessage(name + MessageUtils.getColoredMessage(" &aHas been activated &e(&aVersion&7: &3" + version + "&e)"));
        console.sendMessage(name + MessageUtils.getColoredMessage(" &aThanks for using my plugin!"));
        console.sendMessage(name + MessageUtils.getColoredMessage(" &9<--------------------------------------->"));

        // The welcomed set is loaded before the config and locales are registered, so this load
        // cannot depend on either.
        WelcomeUtils.loadWelcomedPlayers(this);

        // Config must be registered before locales, because LocaleManager reads Config.locale from
        // the loaded config.
        RegisterUtils.registerConfig(this);
        RegisterUtils.registerLocales(this);

        RegisterUtils.registerCommands(this);
        RegisterUtils.registerEvents(this);

        RegisterUtils.registerMessages(this);
        RegisterUtils.registerParticles(this);
        // Both fetches run synchronously on the enabling thread; each request can take up to 1250
        // ms to connect and again to read.
        FetchUtils.checkUpdate(this);
        FetchUtils.obtainbStatsID(this);

        // bStatsID stays 0 when the fetch fails or returns a non-number, so metrics start only
        // when a positive ID was obtained.
        if (bStatsID > 0) {
            Metrics metrics = new Metrics(this, bStatsID);
        }
    }

    @Override
    public void onDisable() {

        final ConsoleCommandSender console = Bukkit.getConsoleSender();
        console.sendMessage(name + MessageUtils.getColoredMessage(" &cHas been disabled &e(&aVersion" + ChatColor.WHITE + ": &e" + version + "&e)"));
    }
}
