/*
 * Checks locale handling across StandIn runs. An edited messages_es.yml is used for its own key
 * and left unchanged on disk, while keys it lacks still come in Spanish. An unknown code is warned
 * about, and English is used instead.
 */
package com.fenrovik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 3: locales. */
class LocaleManagerTest {

    @Test
    void editedLocaleFileIsKeptAndItsMissingKeysComeFromTheJar(@TempDir Path dir) throws Exception {
        StandIn server = new StandIn(dir);
        server.config("locale: en", "locale: es");
        String edited = "NoPermission: \"&cMine\"\n";
        server.write("locales/messages_es.yml", edited);
        // Bob is not op, so his 'welcometext' shows the edited NoPermission text, while the
        // console reload needs Reloaded, a key the file lacks.
        String out = server.run("join Bob", "as Bob welcometext", "welcometext reload");

        assertTrue(out.contains("Current locale: es"), out);
        assertTrue(out.contains("[Bob] §e[§9WelcomeText§e] §cMine"), out);
        assertTrue(out.contains("[CONSOLE] §e[§9WelcomeText§e] §aEl plugin se ha recargado."), out);
        assertEquals(edited, Files.readString(server.file("locales/messages_es.yml")));
    }

    @Test
    void unknownLocaleFallsBackToEnglishWithAWarning(@TempDir Path dir) throws Exception {
        StandIn server = new StandIn(dir);
        server.config("locale: en", "locale: xx");
        String out = server.run("join Bob", "as Bob welcometext");

        assertTrue(out.contains("[WelcomeText] WARNING: Locale 'xx' not found, using 'en' instead."), out);
        assertTrue(out.contains("[Bob] §e[§9WelcomeText§e] §cYou do not have permission to use this command."), out);
    }
}
