/*
 * Static helpers that turn a config file name into a classpath resource path by prefixing
 * BASE_PATH. From that path they check that the file exists, load it as XML properties, or resolve
 * its absolute file system path. The holder overloads delegate to the holder's main config file.
 * BASE_PATH is one mutable static shared by all callers, so setBasePath must run before lookups,
 * and a later change redirects every following call.
 */
package com.sydador.cache.util.configuration;

import com.sydador.common.logging.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.InvalidPropertiesFormatException;
import java.util.List;
import java.util.Properties;

/**
 * Offers an easy way to access config files
 * 
 * 
 */
public class ConfigurationUtil {

    // Basepath for searching of config files
    protected static String BASE_PATH = "/";

    private static final Logger LOGGER = Logger.getLogger(ConfigurationUtil.class.getName());

    private ConfigurationUtil() {
	// Prevent this class from being instantiated
    }

    public static void setBasePath(String basepath) {
	BASE_PATH = basepath;
    }

    public static void checkConfigFiles(List<ConfigFileDescriptor> configs) throws Exception {
	for (ConfigFileDescriptor file : configs) {
	    // A missing resource gives a null URL. That failure, like any from toURI or the exists
	    // check, lands in the catch and is rethrown with the same message, dropping the cause.
	    URL url = ConfigurationUtil.class.getResource(getPath(file));
	    try {
		// File(URI) needs a file: URI, so a resource packed inside a jar is also reported as
		// missing.
		File f = new File(url.toURI());
		if (!f.exists()) {
		    throw new Exception("The required configuration file '" + file.getFileName()
			    + "' does not exist.");
		}
	    } catch (Exception e) {
		throw new Exception("The required configuration file '" + file.getFileName()
			+ "' does not exist.");
	    }
	}
    }

    public static String getPath(ConfigFileDescriptor config) {
	// No separator is added: base "/" and name "cache.xml" give "/cache.xml", which is looked up
	// from the classpath root.
	return BASE_PATH + config.getFileName();
    }

    public static String getPath(ConfigurationFileHolder holder) {
	return getPath(holder.getConfigFile());
    }

    public static Properties getProperties(ConfigFileDescriptor config) {
	return getProperties(getPath(config));
    }

    public static Properties getProperties(ConfigurationFileHolder holder) {
	return getProperties(holder.getConfigFile());
    }

    public static Properties getProperties(String config) {
	Properties configuration = new Properties();
	try {
	    // A missing resource gives a null stream, which fails on the first read with IOException.
	    // loadFromXML closes the stream once it returns.
	    configuration.loadFromXML(new BufferedInputStream(ConfigurationUtil.class.getResourceAsStream(config)));
	} catch (InvalidPropertiesFormatException e) {
	    LOGGER.error("The property file '" + config + "' has the wrong format.", e);
	    // Any format or read failure returns null instead of throwing, so callers must check the
	    // result.
	    return null;
	} catch (IOException e) {
	    LOGGER.error("Failure while reading '" + config + "'.", e);
	    e.printStackTrace();
	    return null;
	}
	return configuration;
    }

    public static String getAbsolutePath(ConfigFileDescriptor configFile) {
	URL resource = ConfigurationUtil.class.getResource(getPath(configFile));

	if (resource == null) {
	    LOGGER.error("Resource couldn't be found for Path " + getPath(configFile));
	    return null;
	}
	try {
	    return new File(resource.toURI()).getAbsolutePath();
	} catch (Exception e) {
	    LOGGER.error("Failure while trying to determine absolute path of " + getPath(configFile), e);
	    return null;
	}
    }

    public static String getAbsolutePath(ConfigurationFileHolder holder) {
	return getAbsolutePath(holder.getConfigFile());
    }

}
