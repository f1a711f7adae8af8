/*
 * Delivers the configured welcome to a player: chat lines, a timed particle burst, a title with an
 * optional subtitle, and a sound. Each of these is switched on by a "true" string in the plugin
 * config. welcome first checks the mode to decide whether to act at all. In ONCE mode it then adds
 * the player to getAlreadyWelcomed() and calls saveWelcomedPlayers, which writes the plugin's
 * welcomedPlayers set as a JSON array of UUID strings that loadWelcomedPlayers reads back into
 * that set. emitParticles uses the Folia region scheduler or the Bukkit timer, as isFolia decides,
 * to replay an effect every interval until the configured time runs out.
 */
package com.fenrovik.Utils;

import com.fenrovik.Enums.WelcomeMode;
import com.fenrovik.WelcomeText;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import io.papermc.paper.threadedregions.scheduler.RegionScheduler;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class WelcomeUtils {
    public static boolean isFolia() {
        try {
            // The result is true exactly when this class can be loaded, which the code treats as
            // running on Folia; the lookup is repeated on every call.
            Class.forName("io.papermc.paper.threadedregions.RegionizedServer");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    // Save welcomed players to JSON
    public static void saveWelcomedPlayers(WelcomeText plugin) {
        // FileWriter truncates the file, so each save replaces the whole stored list with the
        // current contents of welcomedPlayers; a write failure is only logged.
        try (Writer writer = new FileWriter(plugin.welcomedFile)) {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            // UUIDs are turned into strings so the file holds a plain JSON array of strings.
            List<String> uuidStrings = plugin.welcomedPlayers.stream()
                    .map(UUID::toString)
                    .collect(Collectors.toList());
            gson.toJson(uuidStrings, writer);
        } catch (IOException e) {
            plugin.getLogger().warning("Could not save welcomed.json");
            e.printStackTrace();
        }
    }

    // Load welcomed players from JSON
    public static void loadWelcomedPlayers(WelcomeText plugin) {
        // A missing file leaves welcomedPlayers unchanged.
        if (!plugin.welcomedFile.exists()) return;
        try (Reader reader = new FileReader(plugin.welcomedFile)) {
            Gson gson = new Gson();
            // The TypeToken carries the generic List<String> type, which Gson needs to build the
            // list from the array.
            Type type = new TypeToken<List<String>>() {}.getType();
            List<String> uuidStrings = gson.fromJson(reader, type);
            // An empty file holds no players.
            if (uuidStrings == null) return;
            for (String uuidStr : uuidStrings) {
                try {
                    // Entries are added to whatever the set already holds rather than replacing
                    // it; a string that is not a valid UUID is skipped silently, so one bad entry
                    // does not stop the rest.
                    plugin.welcomedPlayers.add(UUID.fromString(uuidStr));
                } catch (IllegalArgumentException ignored) {}
            }
        } catch (IOException | JsonParseException e) {
            // Unreadable or malformed JSON is logged and the set keeps its earlier contents, since
            // parsing finishes before any entry is added.
            plugin.getLogger().warning("Could not load welcomed.json");
            e.printStackTrace();
        }
    }

    public static void emitParticles(Player player, WelcomeText plugin) {
        FileConfiguration particle = ParticlesUtils.getParticles(plugin);
        String particleName = "EFFECT." + particle.getString("Particles.Particle");
        String effectName = particleName.replace("EFFECT.", "");
        // Adding and then stripping the EFFECT. prefix leaves the configured name, which is
        // upper-cased and resolved by Effect.valueOf; an unknown name throws
        // IllegalArgumentException before any task is scheduled.
        Effect effect = Effect.valueOf(effectName.toUpperCase());
        int count = particle.getInt("Particles.Count");
        int totalSeconds = particle.getInt("Particles.totalSeconds");
        int intervalSeconds = particle.getInt("Particles.intervalSeconds");
        // At 20 ticks per second, totalSeconds 5 and intervalSeconds 1 give 100 ticks with bursts
        // at ticks 0, 20, 40, 60 and 80, which is 5 bursts; intervalSeconds 0 gives a burst every tick.
        int totalTicks = totalSeconds*20;
        // Clamping to 1 keeps the modulo checks below from dividing by zero.
        int intervalTicks = Math.max(intervalSeconds*20, 1);

        if (isFolia()) {
            RegionScheduler scheduler = Bukkit.getServer().getRegionScheduler();
            // The counter is a one-element array because the lambda may only capture effectively
            // final locals, yet it must advance on every run.
            final int[] ticks = {0};
            // The task is tied to the player's location at scheduling time, first runs after one
            // tick and then runs every tick; a totalTicks of 0 or less cancels it on its first
            // run.
            scheduler.runAtFixedRate(plugin, player.getLocation(), task -> {
                if (ticks[0] >= totalTicks) {
                    task.cancel();
                    return;
                }
                if (ticks[0] % intervalTicks == 0) {
                    for (int j = 0; j < count; j++) {
                        // Each burst plays the effect count times at the player's current
                        // location, so the effect follows a moving player and is shown to that
                        // player only.
                        player.playEffect(player.getLocation(), effect, 0);
                    }
                }
                ticks[0]++;
            }, 1L, 1L);
        } else {
            // Here the counter is a field of the runnable, and the task starts with no delay, so
            // its first burst comes one tick earlier than on Folia.
            BukkitRunnable task = new BukkitRunnable() {
                int i = 0;
                @Override
                public void run() {
                    if (i >= totalTicks) {
                        cancel();
                        return;
                    }
                    if (i % intervalTicks == 0) {
                        for (int j = 0; j < count; j++) {
                            player.playEffect(player.getLocation(), effect, 0);
                        }
                    }
                    i++;
                }
            };
            task.runTaskTimer(plugin, 0L, 1L);
        }
    }

    /**
     * When test is true, the mode checks are bypassed and the ONCE record is not written, so a
     * welcome can be shown without changing the stored list.
     */
    public static void welcome(WelcomeText plugin, String pluginName , Player player, boolean test) {
        FileConfiguration config = plugin.getConfig();
        String welcomeMessage = config.getString("Config.welcome-message");
        String particles = config.getString("Config.particles");
        String title = config.getString("Config.TitleAndSubtitles.title");
        String sound = config.getString("Config.Sound.enabled");
        // A missing mode key falls back to ALWAYS, which neither branch below filters out.
        WelcomeMode mode = WelcomeMode.fromString(config.getString("Config.mode", "ALWAYS"));
        UUID uuid = player.getUniqueId();

        if (!test) {
            if (mode == WelcomeMode.ONCE && plugin.getAlreadyWelcomed().contains(uuid)) {
                return;
            } else if (mode == WelcomeMode.NOT_LOGGED_RECENTLY) {
                long lastPlayed = player.getLastPlayed();
                long now =  System.currentTimeMillis();
                int thresholdSeconds = config.getInt("Config.seconds-threshold", 10);
                // Example: a player last seen 7 seconds ago with the default threshold of 10 gives
                // secondsDiff 7, so the welcome is skipped; at 10 seconds or more it goes ahead.
                long secondsDiff = java.time.temporal.ChronoUnit.SECONDS.between(
                        java.time.Instant.ofEpochMilli(lastPlayed),
                        java.time.Instant.ofEpochMilli(now)
                );
                if (secondsDiff < thresholdSeconds) {
                    return;
                }
            }
        }
        // Each toggle is compared case-insensitively to "true", so any other value or a missing
        // key turns that feature off.
        if (welcomeMessage != null && welcomeMessage.equalsIgnoreCase("true")) {
            FileConfiguration messages = MessageUtils.getMessages(plugin);
            List<String> message = messages.getStringList("Messages.message-welcome-text");
            for (String text : message) {
                String replacedMessage;
                if (Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) {
                    replacedMessage = PlaceholderAPI.setPlaceholders(player, text);
                } else {
                    replacedMessage = text;
                }
                player.sendMessage(MessageUtils.getColoredMessage(replacedMessage));
            }
            // Ops and holders of either permission are told on each welcome that placeholders are
            // unavailable.
            if (!Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) {
                if (player.isOp() || player.hasPermission("welcometext.admin") || player.hasPermission("welcometext.notificationnoplaceholderapi")) {
                    String messageNoPlaceHolderAPI = pluginName + plugin.localeManager.getColoredMessage("NotificationNoPAPI", "&eIf you want PlaceHolderAPI variables, install the plugin on your server.&a");
                    player.sendMessage(messageNoPlaceHolderAPI);
                }
            }
        }
        // Emit particles unless the configured count reaches 500 (admins are notified)
        if (particles != null && particles.equalsIgnoreCase("true")) {
            FileConfiguration particle = ParticlesUtils.getParticles(plugin);
            int count = particle.getInt("Particles.Count");
            // Returning here ends the whole welcome, so the title, the sound and the ONCE record
            // that follow are skipped too.
            if (count >= 500) {
                if (player.isOp() || player.hasPermission("welcometext.admin") || player.hasPermission("welcometext.countexcesslimit")) {
                    String messageCountExcessLimit = pluginName + plugin.localeManager.getColoredMessage("CountExcessLimit", "&cThe number of assigned particles exceeds the permitted limit.&a");
                    player.sendMessage(messageCountExcessLimit);
                }
                return;
            }
            emitParticles(player, plugin);
        }
        // Titles are skipped on a 1.7.10 server
        if (!Bukkit.getServer().getBukkitVersion().equals("1.7.10-R0.1-SNAPSHOT") &&  title != null && title.equalsIgnoreCase("true")) {
            String titleText = config.getString("Config.TitleAndSubtitles.titleText");

            // A missing titleText ends the welcome here, skipping the sound and the ONCE record;
            // the same holds for a missing subtitleText below.
            if (titleText == null) return;
            if (Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) {
                titleText = PlaceholderAPI.setPlaceholders(player, titleText);
            }

            String coloredTitleText = MessageUtils.getColoredMessage(titleText);

            // Check if subtitle is set and true
            String subtitle = config.getString("Config.TitleAndSubtitles.subtitle");
            if (subtitle != null && subtitle.equalsIgnoreCase("true")) {
                String subtitleText = config.getString("Config.TitleAndSubtitles.subtitleText");
                if (subtitleText == null) return;
                if (Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) {
                    subtitleText = PlaceholderAPI.setPlaceholders(player, subtitleText);
                }

                String coloredSubtitleText = MessageUtils.getColoredMessage(subtitleText);
                player.sendTitle(coloredTitleText, coloredSubtitleText);
            }else {
                // Passing null sends the title with no subtitle.
                player.sendTitle(coloredTitleText, null);
            }
        }
        // Check if sound is set and true
        if (sound != null && sound.equalsIgnoreCase("true")) {
            String soundName = "Sound." + config.getString("Config.Sound.sound");
            // The prefix is removed again, so the configured string reaches playSound unchanged as
            // a sound key.
            String normalizedSoundName = soundName.replace("Sound.", "");
            player.playSound(player.getLocation(), normalizedSoundName, 1.0f, 1.0f);
        }

        if (!test) {
            if (mode == WelcomeMode.ONCE) {
                // The set is saved to disk straight after each addition.
                plugin.getAlreadyWelcomed().add(uuid);
                saveWelcomedPlayers(plugin);
            }
        }
    }
}
