package com.fenrovik.Utils;

import com.fenrovik.WelcomeText;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.module.ModuleDescriptor;
import java.net.HttpURLConnection;
import java.net.URL;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;

/**
 * Utility class responsible for fetching and checking key plugin data
 * from remote endpoints, such as version updates and bStats IDs.
 *
 * <p>This class provides static helper methods. It handles network
 * interaction with timeouts and a character limit on the fetched version.</p>
 */
public class FetchUtils {

	/**
	 * Fetches the latest version of the plugin from a remote server and compares
	 * it with the locally installed version. If a newer version is detected,
	 * it updates the plugin status and logs the information to the console.
	 *
	 * <p>The version string is expected to be:
	 * <ul>
	 *   <li>A single line of text retrieved from {@code VERSION_URL}</li>
	 *   <li>No longer than 7 characters</li>
	 * </ul>
	 *
	 * <p>Network requests use a fixed timeout to avoid hanging when the
	 * remote server is unreachable.</p>
	 *
	 * @param plugin The plugin instance that will store update information.
	 */
	public static void checkUpdate(WelcomeText plugin) {

		// Remote endpoint that contains the current version of the plugin; the system property
		// welcometext.updates points it at another host
		final String VERSION_URL = System.getProperty("welcometext.updates", "https://updates.example") + "/WelcomeText/version.txt";
		
		// Timeout to prevent hanging if the remote server is unreachable (in milliseconds)
		final int TIMEOUT_MS = 1250;

		try {
			URL url = new URL(VERSION_URL);
			// A new connection is made for each call; nothing is cached between fetches.
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			connection.setRequestMethod("GET");

			// getResponseCode performs the request itself, so the connect and read timeouts apply
			// from here on.
			int responseCode = connection.getResponseCode();

			// Validate HTTP status before processing the result
			if (responseCode != HttpURLConnection.HTTP_OK) {
				Bukkit.getConsoleSender().sendMessage(
					plugin.name + ChatColor.RED + " Failed to check for updates (HTTP " + responseCode + ").");
				return;
			}

			// Read the first available line from the response
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {

				// Only the first line is read; anything after it is ignored.
				String fetchedVersion = reader.readLine();

				// Ensure the line exists and respects the maximum allowed length
				if (fetchedVersion != null && fetchedVersion.length() <= 7) {
					
					// Compare versions number by number, so "1.10" is newer than "1.9"
					if (ModuleDescriptor.Version.parse(plugin.version).compareTo(ModuleDescriptor.Version.parse(fetchedVersion)) < 0) {
						plugin.update = true;
						plugin.newVersion = fetchedVersion;

						Bukkit.getConsoleSender().sendMessage(
							plugin.name + ChatColor.RED + " There is a new version available. " + ChatColor.YELLOW + "("
								+ ChatColor.AQUA + fetchedVersion + ChatColor.YELLOW + ")");

						Bukkit.getConsoleSender().sendMessage(
							plugin.name + ChatColor.BLUE + " <--------------------------------------->");
					}
				}
			}

		} catch (Exception e) {
			// Network or URL-related errors
			Bukkit.getConsoleSender().sendMessage(
				plugin.name + ChatColor.RED + " Error while checking update: " + e.getMessage());
		}
	}

	/**
	 * Fetches the bStats ID value from a remote server and stores it in the plugin.
	 * The ID is expected to be a single numeric line and must be a valid integer.
	 *
	 * <p>The implementation enforces:
	 * <ul>
	 *     <li>Network timeouts to avoid startup delays</li>
	 *     <li>Validation of HTTP response status</li>
	 *     <li>Safe parsing of the ID</li>
	 * </ul>
	 *
	 * @param plugin The plugin instance whose bStats ID will be updated.
	 */
	public static void obtainbStatsID(WelcomeText plugin) {

		// Same endpoint host and timeout as checkUpdate; the two requests run one after the other.
		final String bStatsID_URL = System.getProperty("welcometext.updates", "https://updates.example") + "/WelcomeText/bStats.txt";
		final int TIMEOUT_MS = 1250; // Prevent blocking for too long

		try {
			// Create a GET request
			URL url = new URL(bStatsID_URL);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(TIMEOUT_MS); // Set connection timeout
			connection.setReadTimeout(TIMEOUT_MS);    // Set read timeout
			connection.setRequestMethod("GET");

			int responseCode = connection.getResponseCode();

			// Only proceed if HTTP 200 OK
			if (responseCode != HttpURLConnection.HTTP_OK) {
				Bukkit.getConsoleSender().sendMessage(
						plugin.name + ChatColor.RED + " Failed to obtain bStats ID (HTTP " + responseCode + ").");
				return;
			}

			// Read the first line of the response
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
				String fetchedbStatsID = reader.readLine();

				// Validate and parse the bStats ID safely
				if (fetchedbStatsID != null) {

					// Trim whitespace just in case
					fetchedbStatsID = fetchedbStatsID.trim();

					try {
						// Negative or zero values parse fine but are rejected later by the
						// bStatsID > 0 check in onEnable.
						plugin.bStatsID = Integer.parseInt(fetchedbStatsID); // Convert to int safely
					} catch (NumberFormatException e) {
						Bukkit.getConsoleSender().sendMessage(
								plugin.name + ChatColor.RED + " Invalid bStats ID format: '" + fetchedbStatsID + "'");
					}
				}
			}

		} catch (Exception e) {
			// Catch malformed URL, network issues, etc.
			Bukkit.getConsoleSender()
					.sendMessage(plugin.name + ChatColor.RED + " Error while obtaining bStats ID: " + e.getMessage());
		}
	}
}
