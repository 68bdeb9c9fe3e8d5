package com.sydador.cache.util.configuration;

import java.util.List;

/**
 * Each implementation of this class is supposed to serve a connected bundle of
 * Configfiles (that are connected to a certain Service /Application)
 * 
 * 
 */
public interface ConfigurationFileHolder {

    /**
     * All required configFiles for this service
     */
    List<ConfigFileDescriptor> getAllConfigFiles();

    /**
     * The most basic config file for this service
     */
    ConfigFileDescriptor getConfigFile();

}
