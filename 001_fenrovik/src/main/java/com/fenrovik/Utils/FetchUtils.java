package com.fenrovik.Utils;

import com.fenrovik.WelcomeText;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;

public class FetchUtils {

    public static void checkUpdate(WelcomeText plugin) {
        final String VERSION_URL = "https://updates.example/WelcomeText/version.txt";
        final int TIMEOUT_MS = 1250;

        try {
            URL url = new URL(VERSION_URL);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("GET");

            int responseCode = connection.getResponseCode();
            if (responseCode != 200) {
                Bukkit.getConsoleSender().sendMessage(
                        plugin.name + ChatColor.RED + " Failed to check for updates (HTTP " + responseCode + ")."
                );
                return;
            }

            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(connection.getInputStream())
            )) {
                String fetchedVersion = reader.readLine();
                // A null line means an empty response; lines longer than seven characters are
                // ignored without any message.
                if (fetchedVersion == null || fetchedVersion.length() > 7) {
                    return;
                }

                // The comparison is lexicographic, not numeric: "1.10" sorts before "1.9", so that
                // newer release would not be reported.
                if (plugin.version.compareTo(fetchedVersion) < 0) {
                    plugin.update = true;
                    plugin.newVersion = fetchedVersion;
                    Bukkit.getConsoleSender().sendMessage(
                            plugin.name + ChatColor.RED + " There is a new version available. "
                                    + ChatColor.YELLOW + "(" + ChatColor.AQUA + fetchedVersion + ChatColor.YELLOW + ")"
                    );
                    Bukkit.getConsoleSender().sendMessage(
                            plugin.name + ChatColor.BLUE + " <--------------------------------------->"
                    );
                }
            }

        } catch (Exception e) {
            Bukkit.getConsoleSender().sendMessage(
                    plugin.name + ChatColor.RED + " Error while checking update: " + e.getMessage()
            );
        }
    }

    public static void obtainbStatsID(WelcomeText plugin) {
        final String bStatsID_URL = "https://updates.example/WelcomeText/bStats.txt";
        final int TIMEOUT_MS = 1250;

        try {
            URL url = new URL(bStatsID_URL);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("GET");

            int responseCode = connection.getResponseCode();
            if (responseCode != 200) {
                Bukkit.getConsoleSender().sendMessage(
                        plugin.name + ChatColor.RED + " Failed to obtain bStats ID (HTTP " + responseCode + ")."
                );
                return;
            }

            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(connection.getInputStream())
            )) {
                String fetchedbStatsID = reader.readLine();
                if (fetchedbStatsID == null) {
                    return;
                }

                // Trimmed so a trailing newline or spaces still parse, e.g. " 12345 " gives 12345.
                fetchedbStatsID = fetchedbStatsID.trim();

                try {
                    // Negative or zero values parse fine but are later ignored by the bStatsID > 0
                    // check.
                    plugin.bStatsID = Integer.parseInt(fetchedbStatsID);
                } catch (NumberFormatException e) {
                    Bukkit.getConsoleSender().sendMessage(
                            plugin.name + ChatColor.RED + " Invalid bStats ID format: '" + fetchedbStatsID + "'"
                    );
                }
            }

        } catch (Exception e) {
            Bukkit.getConsoleSender().sendMessage(
                    plugin.name + ChatColor.RED + " Error while obtaining bStats ID: " + e.getMessage()
            );
        }
    }
}
