package com.fenrovik.Events;

import com.fenrovik.Utils.WelcomeUtils;
import com.fenrovik.WelcomeText;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * Listener for player join events.
 * <p>
 * Calls {@link WelcomeUtils#welcome} to welcome players
 * and notifies admins if a plugin update is available. Uses the configured language for messages.
 */
public class Join implements Listener {

	/**
	 * The plugin reference is kept, not copied, so update and newVersion are read live on every
	 * join.
	 */
	private final WelcomeText plugin;
	private final String pluginName;

	/**
	 * Constructor for the Join listener.
	 *
	 * @param plugin Main instance of WelcomeText
	 */
	public Join(WelcomeText plugin) {
		this.plugin = plugin;
		// Safe to cache because name is set once in the WelcomeText constructor.
		this.pluginName = this.plugin.name; // Cache colored plugin name
	}

	/**
	 * Handles player join events.
	 * <p>
	 * Welcomes the player and notifies admins if an update is available.
	 * Uses the configured locale for messages.
	 * </p>
	 *
	 * @param e PlayerJoinEvent representing the join action
	 */
	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		// The final false argument is passed to WelcomeUtils.welcome unchanged.
		Player p = e.getPlayer();

		// Send welcome message / title / sound / particles
		WelcomeUtils.welcome(plugin, pluginName, p, false);

		// Check if a new plugin version is available and notify if player has permission
		if (plugin.update && (p.isOp() ||
				p.hasPermission("welcometext.admin") ||
				p.hasPermission("welcometext.notificationnewversion"))) {

			// Use LocaleManager to send localized update notification
			String messageNewVersion = pluginName + plugin.localeManager.getColoredMessage(
					"NewVersionAvailable",
					"&aA new version of the plugin has been released (&b{new_version}&a)!"
			).replace("{new_version}", plugin.newVersion);

			// newVersion is set together with update in FetchUtils.checkUpdate, so it is non-null
			// whenever this branch runs.
			p.sendMessage(messageNewVersion); // Send message to player
		}
	}
}
