package com.sydador.cache.config;

import com.sydador.cache.util.configuration.ConfigFileDescriptor;
import com.sydador.cache.util.configuration.ConfigurationFileHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Each constant names one configuration file. CACHES supplies the schema file name that the loader
 * resolves through ConfigurationUtil.getPath.
 */
public enum ConfigFileHolder implements ConfigurationFileHolder {
    /**
     * Enum for the logging configuration file.
     */
    LOG4J("log4j.properties"),
    /**
     * Enum for the cache schema file.
     */
    CACHES("caches.xsd"),
    /**
     * Ends the constant list. New constants go before this semicolon.
     */
    ;
    
    /** The configuration file. */
    private final ConfigFileDescriptor configFile;
    
    /**
     * Instantiates a new config file holder.
     * 
     */
    private ConfigFileHolder(String file) {
        // ConfigFile is an inner class, so each descriptor keeps a reference to the constant that
        // created it.
        configFile = new ConfigFile(file);
    }
    
    @Override
    public ConfigFileDescriptor getConfigFile() {
        return configFile;
    }
    
    /**
     * Builds a new list with every constant's descriptor in declaration order. The result is the
     * same whichever constant it is called on.
     */
    @Override
    public List<ConfigFileDescriptor> getAllConfigFiles() {
        List<ConfigFileDescriptor> ret = new ArrayList<ConfigFileDescriptor>();
        for (ConfigurationFileHolder value : values()) {
            ret.add(value.getConfigFile());
        }
        return ret;
    }
    
    /**
     * The Class ConfigFile.
     */
    public class ConfigFile implements ConfigFileDescriptor {
        
        /** The file name. */
        private final String fileName;
        
        /**
         * Instantiates a new config file.
         * 
         */
        ConfigFile(String file) {
            fileName = file;
        }
        
        @Override
        public String getFileName() {
            return fileName;
        }
    }
}
