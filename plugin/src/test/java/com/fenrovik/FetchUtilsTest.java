/*
 * Serves version.txt and bStats.txt from FILES on a loopback port the OS picks, and points each
 * StandIn run at it through the updates field. The update tests expect a notice in the log and to
 * joining ops for 9.9.9, none for 1.0.0, 0.0.1 or 99.99.99, and a logged error for a 404 or a
 * refused connection. The metrics tests expect plugins/bStats/config.yml only for a positive id,
 * not for a bad format, a 404 or 0.
 */
package com.fenrovik;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 4 and 5: the update check and bStats metrics, against an HTTP server on 127.0.0.1. */
class FetchUtilsTest {

    /** What WelcomeText/<file> answers; a file not named answers 404. */
    private static final Map<String, String> FILES = new HashMap<>();
    /**
     * Started once for the whole class; start resets the shared FILES, so the tests here rely on
     * running one at a time.
     */
    private static HttpServer http;

    @BeforeAll
    static void serve() throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/WelcomeText/", exchange -> {
            // The name after /WelcomeText/ is the key into FILES: /WelcomeText/version.txt looks
            // up version.txt.
            String body = FILES.get(exchange.getRequestURI().getPath().substring("/WelcomeText/".length()));
            byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            // A length of -1 means no body, as for the 404; the write of an empty array that
            // follows then adds nothing.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        http.start();
    }

    @AfterAll
    static void stop() {
        http.stop(0);
    }

    private static String start(Path dir, String version, String bStatsId, Object... lines) throws Exception {
        // A null version or id leaves that file out, so the server answers 404 for it.
        FILES.clear();
        if (version != null) {
            FILES.put("version.txt", version + "\n");
        }
        if (bStatsId != null) {
            FILES.put("bStats.txt", bStatsId + "\n");
        }
        StandIn server = new StandIn(dir);
        server.updates = "http://127.0.0.1:" + http.getAddress().getPort();
        return server.run(lines);
    }

    @Test
    void newerVersionIsAnnouncedAndOpsAreToldOnJoin(@TempDir Path dir) throws Exception {
        String out = start(dir, "9.9.9", null, "join Alice op", "join Bob");

        assertTrue(out.contains("There is a new version available. §e(§b9.9.9§e)"), out);
        assertTrue(out.contains("[Alice] §e[§9WelcomeText§e] §aA new version of the plugin has been released (§b9.9.9§a)!"), out);
        assertFalse(out.contains("[Bob] §e[§9WelcomeText§e] §aA new version"), out);
    }

    @Test
    void updateCheckPaths(@TempDir Path dir) throws Exception {
        for (String version : new String[] {"1.0.0", "0.0.1", "99.99.99"}) {
            // Each version gets its own folder, since StandIn copies the jar into its folder and
            // Files.copy fails if the target already exists.
            String out = start(dir.resolve(version), version, null, "join Alice op");
            assertFalse(out.contains("new version"), out);
            assertFalse(out.contains("checking update"), out);
        }
        assertTrue(start(dir.resolve("404"), null, null).contains("Failed to check for updates (HTTP 404)."));
        // Keeps the default updates address, so the request is refused rather than answered.
        StandIn closed = new StandIn(dir);
        assertTrue(closed.run().contains("Error while checking update: Connection refused"));
    }

    @Test
    void positiveIdStartsMetrics(@TempDir Path dir) throws Exception {
        start(dir, null, "4242");

        assertTrue(Files.isRegularFile(dir.resolve("plugins/bStats/config.yml")));
    }

    @Test
    void metricsNotStartedPaths(@TempDir Path dir) throws Exception {
        assertTrue(start(dir.resolve("abc"), null, "abc").contains("Invalid bStats ID format: 'abc'"));
        assertTrue(start(dir.resolve("404"), null, null).contains("Failed to obtain bStats ID (HTTP 404)."));
        start(dir.resolve("0"), null, "0");
        for (String run : new String[] {"abc", "404", "0"}) {
            assertFalse(Files.exists(dir.resolve(run).resolve("plugins/bStats")), run);
        }
    }
}
