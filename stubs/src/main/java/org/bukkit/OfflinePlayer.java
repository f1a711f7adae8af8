// Stand-in (stubs/) for Bukkit's OfflinePlayer: only the members called.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
    String getName();

    UUID getUniqueId();

    long getLastPlayed();
}
