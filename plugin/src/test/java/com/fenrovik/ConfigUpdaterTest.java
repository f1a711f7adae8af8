/*
 * Checks, through StandIn runs, how config.yml is brought up to date at start. A file in the old
 * layout is backed up under an old_format name and migrated, so only some of its values carry
 * over. A current file that is missing a key is backed up under a missing_keys name and rebuilt,
 * keeping every user value, unknown keys included. A complete file is left byte for byte with no
 * backup.
 */
package com.fenrovik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 2: config.yml kept current at start. */
class ConfigUpdaterTest {

    /**
     * file("") is the plugin folder itself, where the backups sit beside config.yml.
     */
    private static String[] backups(StandIn server) {
        return server.file("").toFile().list((d, name) -> name.startsWith("config_backup_"));
    }

    private static YamlConfiguration config(StandIn server) {
        return YamlConfiguration.loadConfiguration(server.file("config.yml").toFile());
    }

    @Test
    void oldFormatIsMigratedWithTheListedValues(@TempDir Path dir) throws Exception {
        StandIn server = new StandIn(dir);
        // This layout has no locale key and an unknown extra key. The assertions expect mode,
        // threshold and sound to carry over, the missing values to come from the defaults, and
        // extra to be dropped.
        server.write("config.yml", "Config:\n  mode: ONCE\n  seconds-threshold: 30\n  Sound:\n    sound: BLOCK_BELL_USE\n  extra: 1\n");
        String out = server.run();

        assertTrue(out.contains("Old config migrated"), out);
        assertTrue(backups(server)[0].startsWith("config_backup_old_format_"));
        YamlConfiguration config = config(server);
        assertEquals("en", config.getString("Config.locale"));
        assertEquals("ONCE", config.getString("Config.mode"));
        assertEquals(30, config.getInt("Config.seconds-threshold"));
        assertEquals("BLOCK_BELL_USE", config.getString("Config.Sound.sound"));
        assertEquals("&bHello", config.getString("Config.TitleAndSubtitles.subtitleText"));
        assertFalse(config.contains("Config.extra"));
    }

    @Test
    void missingKeyRebuildsKeepingEveryUserValue(@TempDir Path dir) throws Exception {
        StandIn server = new StandIn(dir);
        // Deletes the sound line so that a key is missing, sets mode to ONCE and adds an unknown
        // key; the rebuild restores the default sound and keeps both edits.
        server.config("    sound: ENTITY_EXPERIENCE_ORB_PICKUP\n", "", "mode: ALWAYS", "mode: ONCE\n  extra: kept");
        String out = server.run();

        assertTrue(out.contains("Config recreated with missing keys"), out);
        assertTrue(backups(server)[0].startsWith("config_backup_missing_keys_"));
        YamlConfiguration config = config(server);
        assertEquals("ENTITY_EXPERIENCE_ORB_PICKUP", config.getString("Config.Sound.sound"));
        assertEquals("ONCE", config.getString("Config.mode"));
        assertEquals("kept", config.getString("Config.extra"));
    }

    @Test
    void completeConfigIsLeftAsItIs(@TempDir Path dir) throws Exception {
        StandIn server = new StandIn(dir);
        // Only the spacing and a comment change, so any rewrite would break the byte comparison
        // below.
        server.config("mode: ALWAYS", "mode:   ONCE   # mine");
        byte[] before = Files.readAllBytes(server.file("config.yml"));
        server.run();

        assertEquals(new String(before), Files.readString(server.file("config.yml")));
        assertEquals(0, backups(server).length);
    }
}
