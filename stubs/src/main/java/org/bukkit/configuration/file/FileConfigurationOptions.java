// Stand-in (stubs/) for Bukkit's FileConfigurationOptions, on org.bspfsystems' yamlconfiguration.
package org.bukkit.configuration.file;

public class FileConfigurationOptions {
    final org.bspfsystems.yamlconfiguration.file.YamlConfigurationOptions options;

    FileConfigurationOptions(org.bspfsystems.yamlconfiguration.file.YamlConfigurationOptions options) {
        this.options = options;
    }

    public FileConfigurationOptions copyDefaults(boolean value) {
        options.setCopyDefaults(value);
        return this;
    }
}
