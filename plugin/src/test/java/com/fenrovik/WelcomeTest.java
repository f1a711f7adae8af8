/*
 * Checks what a joining player gets, through StandIn runs with server flags: lines coloured from
 * six notations, the title, the sound, particle bursts and an op-only PlaceholderAPI hint; filled
 * placeholders with --placeholderapi; the same bursts on the region scheduler with --folia; an
 * op-only notice instead of particles when the count is too high; and no title on a 1.7.10 Bukkit
 * version.
 */
package com.fenrovik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 6: the welcome on join. */
class WelcomeTest {

    /**
     * Prefixed with '[Alice' so that only Alice's effect lines are counted.
     */
    private static final String EFFECT = "] effect: MOBSPAWNER_FLAMES";

    @Test
    void joinSendsColouredLinesTitleSoundAndParticles(@TempDir Path dir) throws Exception {
        StandIn server = new StandIn(dir);
        // One notation per line. A hex colour such as #FF0000 becomes §x followed by each digit
        // after its own §, giving §x§F§F§0§0§0§0, as the array below expects.
        server.write("messages.yml", "Messages:\n  message-welcome-text:\n"
                + "    - \"&aamp\"\n    - \"#FF0000hex\"\n    - \"&#00FF00amphex\"\n    - \"<#0000FF>angle\"\n"
                + "    - \"<bold>mini\"\n    - \"<color:#123456>minihex\"\n");
        // tick 100 is five seconds at 20 ticks a second, past the 3-second particle run.
        String out = server.run("join Alice op", "join Bob", "tick 100");

        for (String line : new String[] {"§aamp", "§x§F§F§0§0§0§0hex", "§x§0§0§F§F§0§0amphex", "§x§0§0§0§0§F§Fangle", "§lmini", "§x§1§2§3§4§5§6minihex",
                "title: §aWelcome %player_name%! | subtitle: §bHello", "sound: ENTITY_EXPERIENCE_ORB_PICKUP"}) {
            assertTrue(out.contains("[Alice] " + line), line + "\n" + out);
        }
        assertTrue(out.contains("[Alice] §e[§9WelcomeText§e] §eIf you want PlaceHolderAPI variables"), out);
        assertFalse(out.contains("[Bob] §e[§9WelcomeText§e] §eIf you want"), out);
        // Count 5 at each of the bursts of totalSeconds 3, intervalSeconds 1.
        assertEquals(15, StandIn.count(out, "[Alice" + EFFECT), out);
    }

    @Test
    void placeholderApiFillsPlaceholders(@TempDir Path dir) throws Exception {
        String out = new StandIn(dir).run(List.of("--placeholderapi"), "join Alice op");

        assertTrue(out.contains("[Alice] §aWelcome to the server, §bAlice§a!"), out);
        assertTrue(out.contains("[Alice] title: §aWelcome Alice! | subtitle: §bHello"), out);
        // With PlaceholderAPI present the hint is not sent at all, not even to the op Alice.
        assertFalse(out.contains("PlaceHolderAPI"), out);
    }

    @Test
    void foliaRunsParticlesOnTheRegionScheduler(@TempDir Path dir) throws Exception {
        String out = new StandIn(dir).run(List.of("--folia"), "join Alice", "tick 100");

        assertEquals(15, StandIn.count(out, "[Alice" + EFFECT), out);
    }

    @Test
    void countOverTheLimitEmitsNothingAndTellsOps(@TempDir Path dir) throws Exception {
        StandIn server = new StandIn(dir);
        // A count of 500 is over the limit the plugin checks; tick 40 would give the one burst
        // time to run if it were allowed.
        server.write("particles.yml", "Particles:\n  Particle: SMOKE\n  Count: 500\n  totalSeconds: 1\n  intervalSeconds: 1\n");
        String out = server.run("join Alice op", "join Bob", "tick 40");

        assertTrue(out.contains("[Alice] §e[§9WelcomeText§e] §cThe number of assigned particles exceeds the permitted limit.§a"), out);
        assertFalse(out.contains("[Bob] §e[§9WelcomeText§e] §cThe number"), out);
        assertFalse(out.contains("effect:"), out);
    }

    @Test
    void noTitleOn1710(@TempDir Path dir) throws Exception {
        String out = new StandIn(dir).run(List.of("--bukkit-version", "1.7.10-R0.1-SNAPSHOT"), "join Alice");

        assertFalse(out.contains("title:"), out);
        assertTrue(out.contains("[Alice] sound: ENTITY_EXPERIENCE_ORB_PICKUP"), out);
    }
}
