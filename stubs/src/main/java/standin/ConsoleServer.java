// Stand-in (stubs/) for a Minecraft server: loads each jar in plugins/, enables it, then reads
// console lines from standard input (see README.md). Every message, title, sound and effect a
// player or the console receives is printed on standard output behind the receiver's name.
package standin;

import io.papermc.paper.threadedregions.scheduler.RegionScheduler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.PluginClassLoader;

public final class ConsoleServer implements Server, PluginManager {
    private final boolean placeholderApi;
    private final String bukkitVersion;
    private final Scheduler scheduler;
    private final List<PluginClassLoader> plugins = new ArrayList<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, Long> lastPlayed = new HashMap<>();
    private final List<Handler> handlers = new ArrayList<>();
    private final ConsoleCommandSender console = new ConsoleCommandSender() {
        @Override
        public void sendMessage(String message) {
            show(getName(), message);
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public boolean isOp() {
            return true;
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }
    };

    private ConsoleServer(boolean folia, boolean placeholderApi, String bukkitVersion) {
        this.scheduler = new Scheduler(folia);
        this.placeholderApi = placeholderApi;
        this.bukkitVersion = bukkitVersion;
    }

    private record Handler(Listener listener, Method method) {
    }

    static void show(String receiver, String text) {
        System.out.println("[" + receiver + "] " + text);
    }

    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        boolean folia = false;
        boolean placeholderApi = false;
        String bukkitVersion = "1.20.4-R0.1-SNAPSHOT";
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--folia" -> folia = true;
                case "--placeholderapi" -> placeholderApi = true;
                case "--bukkit-version" -> bukkitVersion = args[++i];
                default -> throw new IllegalArgumentException("Unknown flag " + args[i]);
            }
        }
        ConsoleServer server = new ConsoleServer(folia, placeholderApi, bukkitVersion);
        Bukkit.setServer(server);

        File pluginsFolder = new File("plugins");
        File[] jars = pluginsFolder.listFiles((dir, name) -> name.endsWith(".jar"));
        jars = jars == null ? new File[0] : jars;
        Arrays.sort(jars);
        for (File jar : jars) {
            server.plugins.add(new PluginClassLoader(jar, pluginsFolder, folia, ConsoleServer.class.getClassLoader()));
        }
        // An exception from any onEnable stops start-up here, where Bukkit logs it and goes on
        // with the other plug-ins.
        server.plugins.forEach(plugin -> plugin.setEnabled(true));
        show("CONSOLE", "Done. Lines: join <name> [op], quit <name>, as <name> <command>, tick [n], stop, or a command.");

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            if (!line.isBlank()) {
                try {
                    server.handle(line.trim());
                } catch (RuntimeException e) {
                    show("CONSOLE", "Could not run '" + line.trim() + "': " + e);
                }
            }
        }
        server.plugins.forEach(plugin -> plugin.setEnabled(false));
        System.exit(0);
    }

    private void handle(String line) {
        String[] words = line.split("\\s+");
        switch (words[0]) {
            case "join" -> {
                Player player = new StandinPlayer(words[1], words.length > 2 && words[2].equals("op"),
                        lastPlayed.getOrDefault(words[1], 0L));
                players.put(player.getName(), player);
                show("CONSOLE", player.getName() + " joined the game");
                callEvent(new PlayerJoinEvent(player));
            }
            case "quit" -> {
                // No quit event is called, though a Bukkit server calls one when a player leaves.
                players.remove(words[1]);
                lastPlayed.put(words[1], System.currentTimeMillis());
                show("CONSOLE", words[1] + " left the game");
            }
            case "as" -> {
                Player player = players.get(words[1]);
                if (player == null) {
                    show("CONSOLE", words[1] + " is not online");
                } else {
                    dispatch(player, line.split("\\s+", 3)[2]);
                }
            }
            case "tick" -> {
                for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) {
                    scheduler.tick();
                }
            }
            default -> dispatch(console, line);
        }
    }

    private void dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.replaceFirst("^/", "").split("\\s+");
        for (PluginClassLoader plugin : plugins) {
            PluginCommand command = plugin.getPlugin().getCommand(words[0]);
            if (command != null) {
                command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
                return;
            }
        }
        sender.sendMessage("Unknown command: " + words[0]);
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are found, and neither the plugin nor priorities are used; Bukkit
        // also takes the class's non-public handlers, refuses a disabled plugin and orders
        // handlers by priority.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                handlers.add(new Handler(listener, method));
            }
        }
    }

    @Override
    public void callEvent(Event event) {
        for (Handler handler : handlers) {
            if (handler.method().getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method().invoke(handler.listener(), event);
                } catch (InvocationTargetException | IllegalAccessException e) {
                    show("CONSOLE", "Could not pass " + event.getClass().getSimpleName() + " to "
                            + handler.listener().getClass().getName() + ": " + (e.getCause() == null ? e : e.getCause()));
                }
            }
        }
    }

    @Override
    public boolean isPluginEnabled(String name) {
        // With --placeholderapi, PlaceholderAPI counts as enabled though no such plug-in is
        // loaded.
        if (name.equals("PlaceholderAPI") && placeholderApi) {
            return true;
        }
        return plugins.stream().anyMatch(plugin -> plugin.getPlugin().getDescription().getName().equals(name)
                && plugin.getPlugin().isEnabled());
    }

    @Override
    public String getName() {
        return "StandIn";
    }

    @Override
    public String getVersion() {
        return "stand-in (MC: " + bukkitVersion.split("-")[0] + ")";
    }

    @Override
    public String getBukkitVersion() {
        return bukkitVersion;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        // This is a live view of the map that can be changed through it, where Bukkit's collection
        // cannot be changed.
        return players.values();
    }

    @Override
    public boolean getOnlineMode() {
        // Always false, as for an offline-mode server, which matches the name-based ids
        // StandinPlayer gives.
        return false;
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public Scheduler getScheduler() {
        return scheduler;
    }

    @Override
    public RegionScheduler getRegionScheduler() {
        return scheduler;
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }
}
