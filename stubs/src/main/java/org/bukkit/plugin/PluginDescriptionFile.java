// Stand-in (stubs/) for Bukkit's PluginDescriptionFile: name, version, main class and command
// names read from plugin.yml.
package org.bukkit.plugin;

import java.io.Reader;
import java.util.Set;

import org.bspfsystems.yamlconfiguration.configuration.ConfigurationSection;
import org.bspfsystems.yamlconfiguration.file.YamlConfiguration;

public final class PluginDescriptionFile {
    private final String name;
    private final String version;
    private final String main;
    private final Set<String> commands;

    public PluginDescriptionFile(Reader reader) {
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(reader);
        // A missing name, version or main is left null here, where Bukkit rejects the plugin.yml.
        this.name = yaml.getString("name");
        this.version = yaml.getString("version");
        this.main = yaml.getString("main");
        ConfigurationSection section = yaml.getConfigurationSection("commands");
        this.commands = section == null ? Set.of() : section.getKeys(false);
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getMain() {
        return main;
    }

    public Set<String> getCommands() {
        return commands;
    }
}
