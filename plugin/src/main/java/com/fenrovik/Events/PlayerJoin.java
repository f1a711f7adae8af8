/*
 * Reacts to each player join by running the shared welcome routine. Then, when the plugin has
 * flagged an update, it tells operators and holders of either of two permissions which new version
 * is out, in the active locale.
 */
package com.fenrovik.Events;

import com.fenrovik.Utils.WelcomeUtils;
import com.fenrovik.WelcomeText;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

@SuppressWarnings({"NullableProblems", "ConstantConditions"})
public class PlayerJoin implements Listener {

    private final WelcomeText plugin;
    private final String pluginName;

    public PlayerJoin(WelcomeText plugin) {
        this.plugin = plugin;
        this.pluginName = this.plugin.name;
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {

        Player player = event.getPlayer();
        WelcomeUtils.welcome(this.plugin, this.pluginName, player, false);

        if (this.plugin.update) {
            // Only ops and holders of welcometext.admin or welcometext.notificationnewversion get
            // the notice; everyone else gets just the welcome.
            if (player.isOp() || player.hasPermission("welcometext.admin") || player.hasPermission("welcometext.notificationnewversion")) {

                // getColoredMessage adds a leading space, so the prefix and text stay apart;
                // {new_version} is replaced after colouring, so the version string is shown as
                // given.
                String messageNewVersion = this.pluginName + plugin.localeManager.getColoredMessage(
                        "NewVersionAvailable",
                        "&aA new version of the plugin has been released (&b{new_version}&a)!"
                ).replace("{new_version}", this.plugin.newVersion);

                player.sendMessage(messageNewVersion);
            }
        }
    }
}
