// Stand-in (stubs/) for Bukkit's YamlConfiguration, on org.bspfsystems' yamlconfiguration.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.Reader;

public class YamlConfiguration extends FileConfiguration {

    private YamlConfiguration(org.bspfsystems.yamlconfiguration.file.YamlConfiguration yaml) {
        super(yaml);
    }

    @Override
    public YamlConfigurationOptions options() {
        return new YamlConfigurationOptions(yaml.getOptions());
    }

    /** A file that does not exist gives an empty configuration, as on a real server. */
    public static YamlConfiguration loadConfiguration(File file) {
        return new YamlConfiguration(file.isFile()
                ? org.bspfsystems.yamlconfiguration.file.YamlConfiguration.loadConfiguration(file)
                : new org.bspfsystems.yamlconfiguration.file.YamlConfiguration());
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        return new YamlConfiguration(org.bspfsystems.yamlconfiguration.file.YamlConfiguration.loadConfiguration(reader));
    }
}
