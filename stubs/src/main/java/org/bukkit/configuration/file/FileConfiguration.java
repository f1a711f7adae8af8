// Stand-in (stubs/) for Bukkit's FileConfiguration: each call is handed on to org.bspfsystems'
// yamlconfiguration, which keeps Bukkit's configuration semantics.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Set;

import org.bukkit.configuration.Configuration;

/**
 * Only these members exist here; Bukkit's FileConfiguration also has getDouble, saveToString and
 * many more.
 */
public abstract class FileConfiguration implements Configuration {
    final org.bspfsystems.yamlconfiguration.file.YamlConfiguration yaml;

    FileConfiguration(org.bspfsystems.yamlconfiguration.file.YamlConfiguration yaml) {
        this.yaml = yaml;
    }

    public Object get(String path) {
        return yaml.get(path);
    }

    public String getString(String path) {
        return yaml.getString(path);
    }

    public String getString(String path, String def) {
        return yaml.getString(path, def);
    }

    public int getInt(String path) {
        return yaml.getInt(path);
    }

    public int getInt(String path, int def) {
        return yaml.getInt(path, def);
    }

    public boolean getBoolean(String path, boolean def) {
        return yaml.getBoolean(path, def);
    }

    public List<String> getStringList(String path) {
        return yaml.getStringList(path);
    }

    public boolean contains(String path) {
        return yaml.contains(path);
    }

    public boolean isSet(String path) {
        return yaml.isSet(path);
    }

    public boolean isConfigurationSection(String path) {
        return yaml.isConfigurationSection(path);
    }

    public Set<String> getKeys(boolean deep) {
        return yaml.getKeys(deep);
    }

    public void set(String path, Object value) {
        yaml.set(path, value);
    }

    public void addDefault(String path, Object value) {
        yaml.addDefault(path, value);
    }

    /**
     * Bukkit accepts any Configuration; this stub casts, so anything but a FileConfiguration
     * throws ClassCastException.
     */
    public void setDefaults(Configuration defaults) {
        yaml.setDefaults(((FileConfiguration) defaults).yaml);
    }

    public FileConfigurationOptions options() {
        return new FileConfigurationOptions(yaml.getOptions());
    }

    /** Creates the parent folders first, as Bukkit does. */
    public void save(File file) throws IOException {
        file.getAbsoluteFile().getParentFile().mkdirs();
        yaml.save(file);
    }
}
