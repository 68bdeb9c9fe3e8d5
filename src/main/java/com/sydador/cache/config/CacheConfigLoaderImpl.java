/*
 * Loads the cache definitions from an XML file into the inherited caches list. initialize
 * unmarshals the file with JAXB, validating it against a schema found on the classpath. It then
 * fixes non-expiring entries through assertCorrectConfiguration. Failures are logged rather than
 * thrown, and a failure before unmarshalling finishes leaves caches unchanged, which is null on
 * first use, so callers must handle getCaches returning null.
 */
package com.sydador.cache.config;

import com.sydador.cache.CacheConstants;
import com.sydador.cache.config.xml.CachesType;
import com.sydador.cache.util.configuration.ConfigurationUtil;
import com.sydador.common.logging.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

public class CacheConfigLoaderImpl extends
        AbstractCacheConfigLoader {

    private static final Logger LOG = Logger
            .getLogger(CacheConfigLoaderImpl.class.getName());

    /**
     * Classpath resource used when the CacheConstants.CACHESYSTEM_CONFIG system property is not
     * set.
     */
    private static final String DEFAULT_XML_FILE = "/sacache.xml";

    public CacheConfigLoaderImpl() {}

    @Override
    public void initialize() {
        createCacheConfig();
    }

    @Override
    protected Logger getLogger() {
        return LOG;
    }

    private void createCacheConfig() {
        InputStream xmlStream = null;
        try {
            LOG.info("Start cache configuration...");
            JAXBContext jc = JAXBContext
                .newInstance(CachesType.class);
            Unmarshaller um = jc.createUnmarshaller();
            SchemaFactory sf = SchemaFactory
                    .newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
            String path = ConfigurationUtil
                    .getPath(ConfigFileHolder.CACHES);
            // If the schema path is not on the classpath, getResource returns null, and the next
            // line's NullPointerException ends in the catch block below.
            URL xsdURL = CacheConfigLoaderImpl.class.getResource(path);
            LOG.info("CachesType schema is located: " + xsdURL.getPath());
            Schema schema = sf.newSchema(xsdURL);

            um.setSchema(schema);

            /*
             * The config is looked up on the classpath first and then in the file system
             */
            String cachingPath = System.getProperty( CacheConstants.CACHESYSTEM_CONFIG, DEFAULT_XML_FILE);

            LOG.info("Mapping file path is: " + cachingPath);

            // The classpath is tried first; a name such as /sacache.xml resolves from the
            // classpath root. Only when that fails is the same string tried as a file system path.
            xmlStream = CacheConfigLoaderImpl.class.getResourceAsStream(cachingPath);
            if(xmlStream == null) {
                if(!new File( cachingPath ).exists()) {
                    LOG.warn("Cache configuration file not found. Cache is deactivated!");
                    // A missing file disables caching without an exception; caches keeps its value
                    // and the finally block finds no stream to close.
                    return;
                }

                xmlStream = new FileInputStream( cachingPath );
            }

            // DTDs and external entities are not resolved
            XMLInputFactory xif = XMLInputFactory.newInstance();
            xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
            xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);

            caches = (CachesType) um
                    .unmarshal(xif.createXMLStreamReader(xmlStream));

            LOG.debug("caches: " + caches.getCache());

            assertCorrectConfiguration();

            LOG.info("CachesType created succesfully.");
        } catch (Exception e) {
            String message = e.getMessage();
            // An exception with no message of its own falls back to its cause's message; if both
            // are absent, the log shows null.
            if (message == null && e.getCause() != null)
            {
                message = e.getCause().getMessage();
            }
            LOG.error("The cache config could not be created. Message: "
                    + message);
        } finally {
            // Runs on every path, including the early return, and closes whichever stream was
            // opened, classpath or file.
            if (xmlStream != null) {
                try {
                    xmlStream.close();
                } catch (IOException e) {
                    LOG.warn("The cache xml config file could not be closed!", e);
                }
            }
        }
    }
}
