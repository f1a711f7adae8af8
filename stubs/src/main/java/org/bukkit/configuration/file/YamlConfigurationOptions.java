// Stand-in (stubs/) for Bukkit's YamlConfigurationOptions, on org.bspfsystems' yamlconfiguration.
package org.bukkit.configuration.file;

import java.util.Arrays;

public class YamlConfigurationOptions extends FileConfigurationOptions {

    YamlConfigurationOptions(org.bspfsystems.yamlconfiguration.file.YamlConfigurationOptions options) {
        super(options);
    }

    @Override
    public YamlConfigurationOptions copyDefaults(boolean value) {
        super.copyDefaults(value);
        return this;
    }

    public YamlConfigurationOptions header(String value) {
        // A null value throws here, where Bukkit takes null as no header.
        options.setHeader(Arrays.asList(value.split("\n")));
        return this;
    }
}
