// Stand-in (stubs/) for PlaceholderAPI's entry point: replaces %player_name% with the player's name.
package me.clip.placeholderapi;

import org.bukkit.OfflinePlayer;

public final class PlaceholderAPI {
    private PlaceholderAPI() {
    }

    public static String setPlaceholders(OfflinePlayer player, String text) {
        // Other placeholders stay as written, unlike PlaceholderAPI.
        return text.replace("%player_name%", player.getName());
    }
}
