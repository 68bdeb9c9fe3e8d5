/*
 * Lists the attributes CacheMBean advertises: name is the suffix of the CacheMBean getter that
 * getAttribute calls, clazz supplies the advertised type through its canonical name, and
 * description is the text shown to JMX clients.
 */
package com.sydador.cache.jmx;

enum JmxCacheAttributes {

    /**
     * Types are wrapper classes while the getters return primitives; reflection boxes each result,
     * so getMaxElementCount's int arrives as an Integer and getTimeout's long as a Long, matching
     * what is declared. STATISTICS is advertised as java.lang.String[].
     */
    EVICTION_POLICY("EvictionPolicy", String.class, "eviction policy"), EXPIRE_THREAD_INTERVAL(
            "ExpireThreadIntervalSeconds", Long.class, "expire thread interval in seconds"), EXPIRE_TIME(
            "ExpireTimeSeconds", Long.class, "expire time in seconds"), MAX_AGE("MaxAgeSeconds",
            Long.class, "max age seconds"), MAX_ELEMENT_COUNT("MaxElementCount", Integer.class,
            "maximum number of elements"), MAX_CACHE_SIZE("MaxCacheSize", Long.class,
            "maximum size of the cache in bytes"), MAX_MEMORY_SIZE("MaxMemorySize", Long.class,
            "maximum size of the cache in memory"), STORE_PATH("StorePath", String.class,
            "storage path"), THRESHOLD_CACHE_SIZE("ThresholdCacheSize", Long.class,
            "threshold size of cache"), THRESHOLD_ELEMENT_COUNT("ThresholdElementCount",
            Long.class, "threshold count of elements"), THRESHOLD_MEMORY_SIZE(
            "ThresholdMemorySize", Long.class, "threshold size of cache in memory"), TIMEOUT(
            "Timeout", Long.class, "timeout"), ENCRYPT("Encrypt", Boolean.class, "encrypt"), ETERNAL(
            "Eternal", Boolean.class, "eternal"), EVICTION_PERSIST("EvictionPersist",
            Boolean.class, "eviction persist"), HASH("Hash", Boolean.class, "hash"), PERSIST(
            "Persist", Boolean.class, "persist"), STATISTIC("Statistic", Boolean.class,
            "statistic"), ZIP("Zip", Boolean.class, "zip"), SIZE("Size", Integer.class,
            "elements in cache"), CACHE_SIZE("CacheSize", Long.class, "size of cache"), STATISTICS(
            "Statistics", String[].class, "satistics");

    /**
     * Must equal the getter name without its "get" prefix, such as "Zip" for getZip, or reads fail
     * with AttributeNotFoundException.
     */
    protected final String name;

    protected final Class<?> clazz;

    protected final String description;

    /**
     * Constructor.
     */
    private JmxCacheAttributes(String name, Class<?> clazz, String description) {
        this.name = name;
        this.clazz = clazz;
        this.description = description;
    }

}
