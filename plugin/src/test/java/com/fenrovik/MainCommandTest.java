/*
 * Drives /WelcomeText with StandIn console lines, then checks what the console and Alice received
 * and what was saved: help, a locale change and query, reload and test, plus the refusals for a
 * non-op player and for the console.
 */
package com.fenrovik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 8: /WelcomeText. */
class MainCommandTest {

    private static final String PREFIX = "§e[§9WelcomeText§e] ";

    @Test
    void helpLocaleReloadAndTest(@TempDir Path dir) throws Exception {
        StandIn server = new StandIn(dir);
        server.config("mode: ALWAYS", "mode: ONCE");
        String[] welcomed = new String[1];
        // The step waits until Alice's join has been handled, copies welcomed.json as it stands,
        // and then replaces messages.yml before the reload.
        String out = server.run("welcometext", "welcometext locale es", "welcometext locale", "join Alice op",
                (StandIn.Step) () -> {
                    welcomed[0] = Files.readString(server.file("welcomed.json"));
                    server.write("messages.yml", "Messages:\n  message-welcome-text:\n    - \"&dReloaded line\"\n");
                },
                "welcometext reload", "as Alice welcometext test");

        assertTrue(out.contains("[CONSOLE] §e/WelcomeText locale [code] §7- §aShows or sets the locale."), out);
        assertTrue(out.contains("[CONSOLE] " + PREFIX + "§aIdioma cambiado a §bes"), out);
        assertTrue(Files.readString(server.file("config.yml")).contains("locale: es"));
        assertTrue(out.contains("[CONSOLE] " + PREFIX + "§aIdioma actual: §bes"), out);
        assertTrue(out.contains("[CONSOLE] " + PREFIX + "§aEl plugin se ha recargado."), out);
        // test skips the ONCE mode and records nothing.
        assertTrue(out.contains("[Alice] §dReloaded line"), out);
        // The reloaded line shows that reload re-read messages.yml; this file is compared with the
        // copy taken in the step.
        assertEquals(welcomed[0], Files.readString(server.file("welcomed.json")));
    }

    @Test
    void refusedSenders(@TempDir Path dir) throws Exception {
        // 'welcometext test' has no 'as', so the console sends it and is refused as not a Player.
        String out = new StandIn(dir).run("join Bob", "as Bob welcometext reload", "welcometext test");

        assertTrue(out.contains("[Bob] " + PREFIX + "§cYou do not have permission to use this command."), out);
        assertTrue(out.contains("[CONSOLE] " + PREFIX + "§cOnly players can use this command."), out);
    }
}
