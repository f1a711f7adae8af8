/*
 * Runs /WelcomeText. After the op or permission check, the first argument, lower-cased, picks
 * reload, locale or test, and no argument or any other word shows help. Reload re-reads config,
 * messages, particles and locales in that order; locale shows or sets the code held by
 * plugin.localeManager; test greets the sender through WelcomeUtils.welcome. One-line replies are
 * looked up in the locale manager by key, with an English default, and prefixed with plugin.name.
 */
package com.fenrovik.Commands;

import com.fenrovik.Utils.MessageUtils;
import com.fenrovik.Utils.ParticlesUtils;
import com.fenrovik.Utils.WelcomeUtils;
import com.fenrovik.WelcomeText;

import java.util.Arrays;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Executor of /WelcomeText: help, reload, locale [code] and test.
 * <p>
 * Only ops and holders of welcometext.admin may use it; every answer is in the configured locale.
 * </p>
 */
public class MainCommand implements CommandExecutor {

    /**
     * Passed to getMessageList as the default for the Help key; the & codes are translated line by
     * line as each is sent.
     */
    private static final List<String> HELP = Arrays.asList(
            "&9<--------------- &eWelcomeText &9--------------->",
            "&e/WelcomeText help &7- &aShows this help.",
            "&e/WelcomeText reload &7- &aReloads config, messages, particles and locales.",
            "&e/WelcomeText locale [code] &7- &aShows or sets the locale.",
            "&e/WelcomeText test &7- &aShows you the welcome."
    );

    private final WelcomeText plugin;

    /**
     * @param plugin Main instance of WelcomeText
     */
    public MainCommand(WelcomeText plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Checked before the subcommand is read, so other senders are refused even the help.
        if (!sender.isOp() && !sender.hasPermission("welcometext.admin")) {
            send(sender, "NoPermission", "&cYou do not have permission to use this command.");
            return true;
        }

        // Lower-casing lets RELOAD or Test match, and 'welcometext' alone becomes help.
        String subcommand = args.length == 0 ? "help" : args[0].toLowerCase();
        switch (subcommand) {
            case "reload":
                plugin.reloadConfig();
                MessageUtils.reloadMessages(plugin);
                ParticlesUtils.reloadParticles(plugin);
                plugin.localeManager.loadLocales(sender);
                // Looked up after loadLocales, so the reply comes from the locales as just
                // reloaded.
                send(sender, "Reloaded", "&aThe plugin has been reloaded.");
                break;
            case "locale":
                if (args.length < 2) {
                    sender.sendMessage(plugin.name + plugin.localeManager.getColoredMessage(
                            "CurrentLocale", "&aCurrent locale: &b{locale}"
                    ).replace("{locale}", plugin.localeManager.getCurrentLocale()));
                } else {
                    // setLocale saves the code to config.yml and answers with the locale in force.
                    String locale = plugin.localeManager.setLocale(args[1], sender);
                    // Fetched after setLocale, so it is already in the new locale: 'locale es'
                    // answers 'Idioma cambiado a es', as MainCommandTest expects.
                    sender.sendMessage(plugin.name + plugin.localeManager.getColoredMessage(
                            "LocaleChanged", "&aLocale set to &b{locale}"
                    ).replace("{locale}", locale));
                }
                break;
            case "test":
                // The cast below needs a Player, so the console gets PlayersOnly instead.
                if (!(sender instanceof Player)) {
                    send(sender, "PlayersOnly", "&cOnly players can use this command.");
                    break;
                }
                // test = true skips the welcome modes and records nothing.
                WelcomeUtils.welcome(plugin, plugin.name, (Player) sender, true);
                break;
            default:
                for (String line : plugin.localeManager.getMessageList("Help", HELP)) {
                    sender.sendMessage(MessageUtils.getColoredMessage(line));
                }
        }
        // True on every path, so Bukkit never prints the command's usage text.
        return true;
    }

    private void send(CommandSender sender, String key, String defaultValue) {
        sender.sendMessage(plugin.name + plugin.localeManager.getColoredMessage(key, defaultValue));
    }
}
