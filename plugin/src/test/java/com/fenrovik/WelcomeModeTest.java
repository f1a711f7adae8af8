/*
 * Counts Alice's greetings across StandIn runs in each mode. ALWAYS greets every join. ONCE greets
 * her once even over restarts, stores her UUID in welcomed.json and treats an empty file as no one
 * welcomed. NOT_LOGGED_RECENTLY greets a first join and a late return but not a quick one.
 */
package com.fenrovik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 7: the welcome modes. */
class WelcomeModeTest {

    private static final String GREETING = "[Alice] §aWelcome to the server";

    @Test
    void alwaysGreetsEveryJoin(@TempDir Path dir) throws Exception {
        StandIn server = new StandIn(dir);
        // Lower case still selects ALWAYS, because WelcomeMode.fromString ignores case.
        server.config("mode: ALWAYS", "mode: always");

        assertEquals(2, StandIn.count(server.run("join Alice", "quit Alice", "join Alice"), GREETING));
    }

    @Test
    void onceGreetsOnceAcrossRestarts(@TempDir Path dir) throws Exception {
        StandIn server = new StandIn(dir);
        server.config("mode: ALWAYS", "mode: ONCE");
        server.write("welcomed.json", "");

        assertEquals(1, StandIn.count(server.run("join Alice", "quit Alice", "join Alice"), GREETING));
        // The zero count in the next run relies on Alice keeping this UUID from one run to the
        // next.
        assertTrue(Files.readString(server.file("welcomed.json")).contains("\"10920508-d5d8-3eed-93d2-92f193afe7d7\""));
        assertEquals(0, StandIn.count(server.run("join Alice"), GREETING));
        // A malformed file is reported and read as no players.
        server.write("welcomed.json", "not json");
        String out = server.run("join Alice");
        assertTrue(out.contains("Could not load welcomed.json"), out);
        assertEquals(1, StandIn.count(out, GREETING), out);
    }

    @Test
    void notLoggedRecentlySkipsARecentReturn(@TempDir Path dir) throws Exception {
        StandIn server = new StandIn(dir);
        // The threshold of 600 becomes 2 seconds, so the 2.5-second step below passes it without a
        // long wait.
        server.config("mode: ALWAYS", "mode: NOT_LOGGED_RECENTLY", "seconds-threshold: 600", "seconds-threshold: 2");
        String out = server.run("join Alice", "quit Alice", "join Alice", "quit Alice",
                (StandIn.Step) () -> Thread.sleep(2500), "join Alice");

        // Greeted when never seen before and after 2.5 s away, not when back at once.
        assertEquals(2, StandIn.count(out, GREETING), out);
    }
}
