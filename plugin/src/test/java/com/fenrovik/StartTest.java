/*
 * Starts a fresh folder once and checks the first-start work: the activation line with version
 * 1.0.0, the four default files written, a welcome for a joining player with its placeholder left
 * as it is, help for the console, and the disabled line at stop.
 */
package com.fenrovik;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 1: start and stop. */
class StartTest {

    @Test
    void firstStartWritesTheFilesAndRegistersCommandAndListener(@TempDir Path dir) throws Exception {
        StandIn server = new StandIn(dir);
        String out = server.run("join Alice op", "welcometext");

        assertTrue(out.contains("[CONSOLE] §e[§9WelcomeText§e] §aHas been activated §e(§aVersion§7: §31.0.0§e)"), out);
        for (String name : new String[] {"config.yml", "messages.yml", "particles.yml", "locales/messages_en.yml"}) {
            assertTrue(Files.isRegularFile(server.file(name)), name);
        }
        assertTrue(out.contains("[Alice] §aWelcome to the server, §b%player_name%§a!"), out);
        assertTrue(out.contains("[CONSOLE] §e/WelcomeText reload"), out);
        assertTrue(out.contains("§cHas been disabled"), out);
    }
}
