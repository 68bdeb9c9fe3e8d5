package com.sydador.cache.util.configuration;

/**
 * Meant to be used as enum representing currently used config files
 * 
 * 
 */
public interface ConfigFileDescriptor {
    /**
     * Name appended directly to ConfigurationUtil's base path to form the resource path.
     */
    String getFileName();
}
