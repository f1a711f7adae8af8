// Stand-in (stubs/) for Bukkit's plug-in loading: one class loader a plugin jar, which reads its
// plugin.yml, creates the main class with data folder plugins/<name>, and enables or disables it.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;

import org.bukkit.plugin.PluginDescriptionFile;

public final class PluginClassLoader extends URLClassLoader {
    private static final String FOLIA_MARKER = "io.papermc.paper.threadedregions.RegionizedServer";

    private final boolean folia;
    private final PluginDescriptionFile description;
    private final File dataFolder;
    private final JavaPlugin plugin;

    public PluginClassLoader(File jar, File pluginsFolder, boolean folia, ClassLoader parent) throws IOException, ReflectiveOperationException {
        super(new URL[] {jar.toURI().toURL()}, parent);
        this.folia = folia;
        URL pluginYml = findResource("plugin.yml");
        if (pluginYml == null) {
            // Bukkit rejects a jar without plugin.yml with InvalidDescriptionException; this stub
            // throws IOException instead.
            throw new IOException(jar + " has no plugin.yml");
        }
        try (Reader reader = new InputStreamReader(pluginYml.openStream(), StandardCharsets.UTF_8)) {
            this.description = new PluginDescriptionFile(reader);
        }
        this.dataFolder = new File(pluginsFolder, description.getName());
        this.plugin = Class.forName(description.getMain(), true, this)
                .asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        // Folia's marker class is visible to plug-ins only on a server started with --folia.
        if (!folia && name.equals(FOLIA_MARKER)) {
            throw new ClassNotFoundException(name);
        }
        return super.loadClass(name, resolve);
    }

    void initialize(JavaPlugin javaPlugin) {
        javaPlugin.init(this, description, dataFolder);
    }

    public JavaPlugin getPlugin() {
        return plugin;
    }

    public void setEnabled(boolean enabled) {
        plugin.setEnabled(enabled);
    }
}
