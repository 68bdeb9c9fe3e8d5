/*
 * Immutable holder of a config file name; ConfigurationUtil prefixes it with its base path.
 */
package com.sydador.cache.util.configuration;

/**
 * Normal Implementation for ConfigFileDescriptor
 * 
 * 
 */
public class ConfigFile implements ConfigFileDescriptor {

    private final String fileName;

    public ConfigFile(String file) {
        this.fileName = file;
    }

    @Override
    public String getFileName() {
        return this.fileName;
    }
}
