// Stand-in (stubs/): a player joined from the console; whatever it is shown is printed with its name.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.entity.Player;

final class StandinPlayer implements Player {
    private final String name;
    private final boolean op;
    private final long lastPlayed;
    private final Location location = new Location(0.5, 64, 0.5);

    StandinPlayer(String name, boolean op, long lastPlayed) {
        this.name = name;
        this.op = op;
        this.lastPlayed = lastPlayed;
    }

    @Override
    public String getName() {
        return name;
    }

    /** The offline-mode id, the same at every join of the same name. */
    @Override
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public long getLastPlayed() {
        return lastPlayed;
    }

    /** Ops hold every permission; other players none. */
    @Override
    public boolean isOp() {
        return op;
    }

    @Override
    public boolean hasPermission(String permission) {
        // Bukkit grants each permission by its declared default, so ops can lack some and others
        // hold some; here the answer is the op flag alone.
        return op;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public void sendMessage(String message) {
        ConsoleServer.show(name, message);
    }

    @Override
    public void sendTitle(String title, String subtitle) {
        ConsoleServer.show(name, "title: " + title + (subtitle == null ? "" : " | subtitle: " + subtitle));
    }

    @Override
    public void playSound(Location location, String sound, float volume, float pitch) {
        ConsoleServer.show(name, "sound: " + sound + " at " + location + " (volume " + volume + ", pitch " + pitch + ")");
    }

    @Override
    public void playEffect(Location loc, Effect effect, int data) {
        ConsoleServer.show(name, "effect: " + effect + " at " + loc);
    }
}
