package com.fenrovik;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Starts the stand-in console server as the README does, in a folder of the test's, with the
 * packaged plug-in in plugins/, and returns all it printed.
 */
final class StandIn {

    /** A step taken by the test between two console lines. */
    interface Step {
        void run() throws Exception;
    }

    final Path dir;
    /** Where the update check and the bStats id are fetched; port 1 refuses at once. */
    String updates = "http://127.0.0.1:1";

    StandIn(Path dir) throws IOException {
        this.dir = dir;
        Files.createDirectories(dir.resolve("plugins"));
        // The plugin.jar property must name the packaged jar; the copy fails if the target already
        // exists, so each StandIn needs a fresh folder.
        Files.copy(Path.of(System.getProperty("plugin.jar")), dir.resolve("plugins/WelcomeText.jar"));
    }

    Path file(String name) {
        // Names may include subfolders, as locales/messages_en.yml.
        return dir.resolve("plugins/WelcomeText").resolve(name);
    }

    void write(String name, String text) throws IOException {
        Files.createDirectories(file(name).getParent());
        Files.writeString(file(name), text);
    }

    /** Writes config.yml from the bundled one, each pair of arguments a text and its replacement. */
    void config(String... replacements) throws IOException {
        // Resolved against the test's working directory, not dir.
        String text = Files.readString(Path.of("src/main/resources/config.yml"));
        // Arguments come in pairs; an odd count throws ArrayIndexOutOfBoundsException on the last
        // one.
        for (int i = 0; i < replacements.length; i += 2) {
            // Replaces every occurrence literally; a text that is not found changes nothing and
            // does not fail.
            text = text.replace(replacements[i], replacements[i + 1]);
        }
        write("config.yml", text);
    }

    /** Runs the server with the given flags and console lines (or steps), then stop. */
    String run(List<String> flags, Object... lines) throws Exception {
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Dwelcometext.updates=" + updates, "-jar", System.getProperty("server.jar")));
        command.addAll(flags);
        Path out = Files.createTempFile(dir, "out", ".txt");
        // Output and errors share one file, which is read while the server runs to find barriers.
        Process process = new ProcessBuilder(command).directory(dir.toFile())
                .redirectErrorStream(true).redirectOutput(out.toFile()).start();
        try (Writer in = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8)) {
            for (Object line : lines) {
                if (line instanceof Step) {
                    // The server answers an unknown command once it has run every line before it.
                    String barrier = "sync" + System.nanoTime();
                    in.write(barrier + "\n");
                    in.flush();
                    // Also stops waiting once the server has exited, so a crash cannot loop
                    // forever; the step then runs anyway.
                    while (!Files.readString(out).contains("Unknown command: " + barrier) && process.isAlive()) {
                        Thread.sleep(50);
                    }
                    ((Step) line).run();
                } else {
                    in.write(line + "\n");
                    in.flush();
                }
            }
        }
        // Closing stdin above ends the console input; a server still running after 60 s is killed,
        // and the test fails with its output.
        if (!process.waitFor(60, TimeUnit.SECONDS)) {
            process.destroyForcibly();
            throw new AssertionError("the server did not stop: " + Files.readString(out));
        }
        return Files.readString(out);
    }

    String run(Object... lines) throws Exception {
        return run(List.of(), lines);
    }

    static int count(String output, String text) {
        // With limit -1 trailing empties are kept, so pieces minus one is the match count: "a|b|"
        // split on "|" gives 3 pieces, count 2. Matches never overlap.
        return output.split(java.util.regex.Pattern.quote(text), -1).length - 1;
    }
}
