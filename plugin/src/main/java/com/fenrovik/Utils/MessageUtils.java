/*
 * Holds the plugin's messages.yml, loaded lazily with the jar's copy as defaults, and turns
 * message text into legacy section-sign colour codes. getColoredMessage translates & codes and
 * rebuilds §x hex runs. It then either hands the whole string to MiniMessage when it sees a tag or
 * rewrites the three hex notations itself. Either way, hex colours come out in the §x§R§R§G§G§B§B
 * form.
 */
package com.fenrovik.Utils;

import com.fenrovik.WelcomeText;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class MessageUtils {

    private static final MiniMessage miniMessage = MiniMessage.miniMessage();
    // Hex colours are written in Bukkit's §x§R§R§G§G§B§B form, as hexToMinecraft writes them.
    private static final LegacyComponentSerializer serializer = LegacyComponentSerializer.builder()
            .character(LegacyComponentSerializer.SECTION_CHAR).hexColors().useUnusualXRepeatedCharacterHexFormat().build();

    /**
     * The pattern is case-insensitive, and the alternatives are tried at each position, so
     * "&#FF0000" is matched whole from the & and leaves no stray & behind.
     */
    private static final Pattern HEX_PATTERN =
            Pattern.compile("(?i)<#([0-9A-F]{6})>|&#([0-9A-F]{6})|#([0-9A-F]{6})");

    /**
     * Matches a letter-led tag such as <red> or <gradient:...>; "<#FF0000>" does not match, since
     * # is not a letter, so it stays on the hex path.
     */
    private static final Pattern MINI_TAG =
            Pattern.compile("<[a-zA-Z]+(:[^>]*)?>");

    private static final Pattern HEX_ALT_PATTERN =
            Pattern.compile("§x(§[0-9A-Fa-f]){6}");
    private static final Pattern AMP_HEX_PATTERN =
            Pattern.compile("&x(&[0-9A-Fa-f]){6}");


    /** Obtener messages.yml */
    public static FileConfiguration getMessages(WelcomeText plugin) {
        // Loads on first use; later calls return the same object until reloadMessages replaces it.
        if (plugin.messages == null) {
            reloadMessages(plugin);
        }
        return plugin.messages;
    }

    /** Guardar messages.yml */
    public static void saveMessages(WelcomeText plugin) {
        try {
            // An IOException is printed to standard error and swallowed, so callers get no signal
            // of the failure.
            plugin.messages.save(plugin.messagesFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Recargar mensajes desde archivo */
    public static void reloadMessages(WelcomeText plugin) {

        // The file is only set on first load; later reloads reuse plugin.messagesFile as it
        // stands.
        if (plugin.messages == null) {
            plugin.messagesFile = new File(plugin.getDataFolder(), "messages.yml");
        }

        plugin.messages = YamlConfiguration.loadConfiguration(plugin.messagesFile);

        // Cargar defaults desde el JAR
        Reader defConfigStream = new InputStreamReader(
                plugin.getResource("messages.yml"),
                StandardCharsets.UTF_8
        );

        YamlConfiguration defConfig =
                YamlConfiguration.loadConfiguration(defConfigStream);

        // Keys absent from the file on disk are read from the jar copy; nothing is written back.
        plugin.messages.setDefaults(defConfig);
    }

    /**
     * Traduce mensajes con:
     * - Colores clásicos '&'
     * - "#RRGGBB"
     * - "&#RRGGBB"
     * - "<#RRGGBB>"
     * - MiniMessage
     */

    public static String getColoredMessage(String message) {

        // 1. Traducir colores clásicos
        message = ChatColor.translateAlternateColorCodes('&', message);

        // 2. Normalizar §x§R§R§G§G§B§B al formato hex de Bukkit
        message = normalizeSectionHex(message);

        // 3. MiniMessage
        if (MINI_TAG.matcher(message).find()) {
            // On this whole-string path, every notation, hex included, is left to MiniMessage, and
            // the return skips step 4.
            Component component = miniMessage.deserialize(message);
            return serializer.serialize(component);
        }

        // 4. #RRGGBB / &#RRGGBB / <#RRGGBB>
        Matcher matcher = HEX_PATTERN.matcher(message);
        StringBuffer buffer = new StringBuffer();

        while (matcher.find()) {

            String hex =
                    matcher.group(1) != null ? matcher.group(1) :
                            matcher.group(2) != null ? matcher.group(2) :
                                    matcher.group(3);

            // Example: "#00FF88" gives "§x§0§0§F§F§8§8"; the replacement holds no $ or backslash,
            // so appendReplacement inserts it literally.
            matcher.appendReplacement(buffer, hexToMinecraft(hex));
        }

        matcher.appendTail(buffer);
        return buffer.toString();
    }

    /**
     * Reescribe cada secuencia §x§R§R§G§G§B§B con el formato hex de Bukkit.
     */
    private static String normalizeSectionHex(String message) {
        // Rebuilds each §x run through hexToMinecraft, copying its six digits in order with their
        // case as written.
        Matcher matcher = HEX_ALT_PATTERN.matcher(message);
        StringBuffer buffer = new StringBuffer();

        while (matcher.find()) {
            String group = matcher.group();

            // Extraer solo los 6 dígitos hex
            String hex = group.replace("§x", "").replace("§", "");

            // Convertir a formato Bukkit válido
            String bukkitHex = hexToMinecraft(hex);

            // Reemplazar
            matcher.appendReplacement(buffer, bukkitHex);
        }

        matcher.appendTail(buffer);
        return buffer.toString();
    }

    /**
     * Prefixes "§x" and puts § before each character; it expects six hex digits, which the
     * patterns of both callers guarantee.
     */
    private static String hexToMinecraft(String hex) {
        StringBuilder out = new StringBuilder("§x");
        for (char c : hex.toCharArray()) {
            out.append('§').append(c);
        }
        return out.toString();
    }


}
