/*
 * Exposes a cache's configuration, element counts and statistics to JMX as read-only attributes,
 * plus four operations that forward to the cache. Attribute reads are resolved by reflection:
 * getAttribute calls the public method named "get" plus the attribute name, so every name in
 * JmxCacheAttributes must match a getter here. invoke likewise looks up a public method by the
 * operation name and the parameter classes named in the signature. getMBeanInfo assembles the
 * advertised metadata from JmxCacheAttributes and JmxCacheOperations.
 */
package com.sydador.cache.jmx;

import com.sydador.cache.Cache;
import com.sydador.cache.config.CacheConfiguration;
import com.sydador.cache.data.CacheEntry;
import com.sydador.cache.exception.CacheException;
import com.sydador.cache.statistic.CacheStatistic;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.InvalidAttributeValueException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanConstructorInfo;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanNotificationInfo;
import javax.management.MBeanOperationInfo;
import javax.management.ReflectionException;

/**
 * Implementation of a {@link DynamicMBean}.
 */
public class CacheMBean<Key, Entry extends CacheEntry<Key>> implements DynamicMBean {

    /**
     * Set once in the constructor; every configuration getter below reads this object instead of
     * asking the cache again.
     */
    private final Cache<Key, Entry> cache;
    private final CacheConfiguration config;

    /**
     * Constructor.
     */
    public CacheMBean(Cache<Key, Entry> cache) {
        this.cache = cache;
        this.config = cache.getCacheConfiguration();
    }

    public String getEvictionPolicy() {
        return config.getEvictionPolicy();
    }

    public long getExpireThreadIntervalSeconds() {
        return config.getExpireThreadIntervalSeconds();
    }

    public long getExpireTimeSeconds() {
        return config.getExpireTimeSeconds();
    }

    public long getMaxAgeSeconds() {
        return config.getMaxAgeSeconds();
    }

    public int getMaxElementCount() {
        return config.getMaxElementCount();
    }

    public long getMaxCacheSize() {
        return config.getMaxCacheSize();
    }

    public long getMaxMemorySize() {
        return config.getMaxMemorySize();
    }

    public String getStorePath() {
        return config.getStorePath();
    }

    public long getThresholdCacheSize() {
        return config.getThresholdCacheSize();
    }

    public long getThresholdElementCount() {
        return config.getThresholdElementCount();
    }

    public long getThresholdMemorySize() {
        return config.getThresholdMemorySize();
    }

    public long getTimeout() {
        return config.getTimeout();
    }

    /**
     * Boolean settings use a get prefix, not is, because getAttribute only looks for "get" plus
     * the name; a getter named isEncrypt would not be found for the Encrypt attribute.
     */
    public boolean getEncrypt() {
        return config.isEncrypt();
    }

    public boolean getEternal() {
        return config.isEternal();
    }

    public boolean getEvictionPersist() {
        return config.isEvictionPersist();
    }

    public boolean getHash() {
        return config.isHash();
    }

    public boolean getPersist() {
        return config.isPersist();
    }

    public boolean getStatistic() {
        return config.isStatistic();
    }

    public boolean getZip() {
        return config.isZip();
    }

    public int getSize() {
        return cache.size();
    }

    public long getCacheSize() {
        return cache.getCacheSize();
    }

    /**
     * Returns an empty array when the cache has no statistics object; otherwise eight labelled
     * lines in fixed order, so an average get time of 3 becomes "Average get time: 3ms".
     */
    public String[] getStatistics() {

        CacheStatistic statistics = cache.getStatistics();
        if (statistics == null) {
            return new String[0];
        }

        List<String> stats = new ArrayList<String>();
        stats.add(new StringBuilder("Average get time: ")
                .append(statistics.getAverageGetTimeMillis()).append("ms").toString());
        stats.add(new StringBuilder("Eviction count: ").append(statistics.getEvictionCount())
                .toString());
        stats.add(new StringBuilder("Expired count: ").append(statistics.getExpiredCount())
                .toString());
        stats.add(new StringBuilder("Hit count: ").append(statistics.getHitCount()).toString());
        stats.add(new StringBuilder("Put count: ").append(statistics.getPutCount()).toString());
        stats.add(new StringBuilder("Removed count: ").append(statistics.getRemovedCount())
                .toString());
        stats.add(new StringBuilder("Update count: ").append(statistics.getUpdateCount())
                .toString());
        stats.add(new StringBuilder("Miss count: ").append(statistics.getMissCount()).toString());

        return stats.toArray(new String[stats.size()]);
    }

    public void removeAll() throws CacheException {
        cache.removeAll();
    }

    public void removeExpired() {
        cache.removeExpiredElements();
    }

    public void shrink() {
        cache.shrink();
    }

    /**
     * Takes a String path because the DUMP operation declares a java.lang.String parameter, which
     * invoke resolves to this method; the File is built from it here.
     */
    public void dump(String file) throws CacheException, IOException {
        cache.dump(new File(file));
    }

    /**
     * Builds the getter name from the attribute, so "MaxAgeSeconds" calls getMaxAgeSeconds(); the
     * lookup is case-sensitive and an unknown name becomes AttributeNotFoundException. The null
     * casts select the array form of the varargs parameters, meaning no parameter types and no
     * arguments.
     */
    @Override
    public Object getAttribute(String attribute) throws AttributeNotFoundException,
            MBeanException, ReflectionException {
        try {
            return this.getClass().getMethod("get" + attribute, (Class<?>[]) null)
                    .invoke(this, (Object[]) null);
        } catch (NoSuchMethodException e) {
            throw new AttributeNotFoundException(new StringBuilder("Attribute ").append(attribute)
                    .append(" does not exist.").toString());
        } catch (IllegalArgumentException e) {
            throw new ReflectionException(e);
        } catch (SecurityException e) {
            throw new ReflectionException(e);
        } catch (IllegalAccessException e) {
            throw new ReflectionException(e);
        } catch (InvocationTargetException e) {
            // An exception thrown by the getter itself arrives wrapped in
            // InvocationTargetException and is reported as a ReflectionException, not an
            // MBeanException.
            throw new ReflectionException(e);
        }
    }

    /**
     * Every attribute is advertised as not writable in getAttributeInfos, and this method leaves
     * them all unchanged.
     */
    @Override
    public void setAttribute(Attribute attribute) throws AttributeNotFoundException,
            InvalidAttributeValueException, MBeanException, ReflectionException {}

    /**
     * Failures do not stop the loop: a name that cannot be read is added with a null value, so
     * ["Size", "Bogus"] yields Size with the element count and Bogus with null.
     */
    @Override
    public AttributeList getAttributes(String[] attributes) {
        AttributeList list = new AttributeList();
        for (String attribute : attributes) {
            try {
                list.add(new Attribute(attribute, this.getAttribute(attribute)));
            } catch (Exception e) {
                list.add(new Attribute(attribute, null));
            }
        }
        return list;
    }

    @Override
    public AttributeList setAttributes(AttributeList attributes) {
        return null;
    }

    /**
     * Each signature entry is a class name loaded through this class's loader, so dump is reached
     * with the signature ["java.lang.String"] and the no-argument operations with an empty
     * signature. A failing operation, such as removeAll throwing CacheException, is reported as a
     * ReflectionException.
     */
    @Override
    public Object invoke(String actionName, Object[] params, String[] signature)
            throws MBeanException, ReflectionException {
        Class[] sig = new Class[signature.length];
        try {
            for (int i = 0; i < sig.length; i++) {
                sig[i] = this.getClass().getClassLoader().loadClass(signature[i]);
            }

            return this.getClass().getMethod(actionName, sig).invoke(this, params);
        } catch (InvocationTargetException e) {
            throw new ReflectionException(e);
        } catch (SecurityException e) {
            throw new ReflectionException(e);
        } catch (IllegalAccessException e) {
            throw new ReflectionException(e);
        } catch (NoSuchMethodException e) {
            throw new ReflectionException(e);
        } catch (ClassNotFoundException e) {
            throw new ReflectionException(e);

        }

    }

    @Override
    public MBeanInfo getMBeanInfo() {

        // The empty notification array advertises that this bean sends no notifications.
        return new MBeanInfo(this.getClass().getCanonicalName(), "SYDADOR cache management",
                this.getAttributeInfos(), this.getConstructorInfos(), this.getOperationInfos(),
                new MBeanNotificationInfo[0]);
    }

    /**
     * One entry per JmxCacheAttributes constant in declaration order, each flagged readable, not
     * writable and not an is-getter, matching the get-prefixed methods that getAttribute calls.
     */
    private MBeanAttributeInfo[] getAttributeInfos() {
        List<MBeanAttributeInfo> infos = new ArrayList<MBeanAttributeInfo>();
        for (JmxCacheAttributes attr : EnumSet.allOf(JmxCacheAttributes.class)) {
            infos.add(new MBeanAttributeInfo(attr.name, attr.clazz.getCanonicalName(),
                    attr.description, true, false, false));
        }

        return infos.toArray(new MBeanAttributeInfo[infos.size()]);
    }

    /**
     * Describes the public constructor taking a Cache, found under its erased parameter type; if
     * the lookup fails, null is returned instead of an array.
     */
    private MBeanConstructorInfo[] getConstructorInfos() {
        try {
            MBeanConstructorInfo info =
                    new MBeanConstructorInfo("Default constructor", this.getClass().getConstructor(
                            Cache.class));

            return new MBeanConstructorInfo[] {info};
        } catch (NoSuchMethodException e) {
            return null;
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * One entry per JmxCacheOperations constant, copying its name, description, parameters, return
     * type and impact.
     */
    private MBeanOperationInfo[] getOperationInfos() {
        List<MBeanOperationInfo> infos = new ArrayList<MBeanOperationInfo>();
        for (JmxCacheOperations op : EnumSet.allOf(JmxCacheOperations.class)) {
            infos.add(new MBeanOperationInfo(op.name, op.description, op.parameters, op.returnType,
                    op.impact));
        }

        return infos.toArray(new MBeanOperationInfo[infos.size()]);
    }

}
