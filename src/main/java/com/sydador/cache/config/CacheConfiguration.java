/*
 * Wraps a CacheType so that one cache's settings are read and changed through the CacheType API
 * while the values live in the wrapped instance. Every overridden getter and setter forwards to
 * delegate, and none of them touches the fields the wrapper inherits itself. The second
 * constructor starts a new cache from a named default held by the CacheManager. The fluent methods
 * at the end each set one value on delegate and return this, so they can be chained.
 */
package com.sydador.cache.config;

import com.sydador.cache.CacheManager;
import com.sydador.cache.config.xml.CacheDecoratorFactoryType;
import com.sydador.cache.config.xml.CacheEventListenerFactoryType;
import com.sydador.cache.config.xml.CacheType;
import com.sydador.cache.exception.CacheException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class CacheConfiguration extends CacheType {

    /**
     * Holds every setting; if it is null, each forwarding method throws NullPointerException.
     */
    CacheType delegate;

    @Override
    public boolean isPersist()
    {
        return delegate.isPersist();
    }

    @Override
    public void setPersist( Boolean value )
    {
        // Takes a Boolean while isPersist returns a primitive, so how a null passed here reads
        // back is decided by CacheType; the other Boolean setters work the same way.
        delegate.setPersist(value);
    }

    @Override
    public long getThresholdElementCount()
    {
        return delegate.getThresholdElementCount();
    }

    @Override
    public void setThresholdElementCount( Long value )
    {
        delegate.setThresholdElementCount(value);
    }

    @Override
    public long getThresholdCacheSize()
    {
        return delegate.getThresholdCacheSize();
    }

    @Override
    public void setThresholdCacheSize( Long value )
    {
        delegate.setThresholdCacheSize(value);
    }

    @Override
    public long getThresholdMemorySize()
    {
        return delegate.getThresholdMemorySize();
    }

    @Override
    public void setThresholdMemorySize( Long value )
    {
        delegate.setThresholdMemorySize(value);
    }

    @Override
    public int hashCode()
    {
        // The hash comes from the wrapped object, so two wrappers around the same CacheType hash
        // alike.
        return delegate.hashCode();
    }

    @Override
    public CacheEventListenerFactoryType getCacheEventListenerFactory()
    {
        return delegate.getCacheEventListenerFactory();
    }

    @Override
    public void setCacheEventListenerFactory( CacheEventListenerFactoryType value )
    {
        delegate.setCacheEventListenerFactory(value);
    }

    @Override
    public CacheDecoratorFactoryType getCacheDecoratorFactory()
    {
        return delegate.getCacheDecoratorFactory();
    }

    @Override
    public void setCacheDecoratorFactory( CacheDecoratorFactoryType value )
    {
        delegate.setCacheDecoratorFactory(value);
    }

    @Override
    public String getName()
    {
        return delegate.getName();
    }

    @Override
    public void setName( String value )
    {
        delegate.setName(value);
    }

    @Override
    public boolean isStart()
    {
        // When false, CacheBuilder.build returns the cache without configuring, scheduling or
        // initialising it.
        return delegate.isStart();
    }

    @Override
    public void setStart( Boolean value )
    {
        delegate.setStart(value);
    }

    @Override
    public Integer getMaxElementCount()
    {
        // When a policy map is given, CacheBuilder passes this value to the map's setMaxSize.
        return delegate.getMaxElementCount();
    }

    @Override
    public void setMaxElementCount( Integer value )
    {
        delegate.setMaxElementCount(value);
    }

    @Override
    public Long getMaxCacheSize()
    {
        return delegate.getMaxCacheSize();
    }

    @Override
    public void setMaxCacheSize( Long value )
    {
        delegate.setMaxCacheSize(value);
    }

    @Override
    public Long getMaxMemorySize()
    {
        return delegate.getMaxMemorySize();
    }

    @Override
    public void setMaxMemorySize( Long value )
    {
        delegate.setMaxMemorySize(value);
    }

    @Override
    public boolean isZip()
    {
        return delegate.isZip();
    }

    @Override
    public void setZip( Boolean value )
    {
        delegate.setZip(value);
    }

    @Override
    public boolean isEncrypt()
    {
        return delegate.isEncrypt();
    }

    @Override
    public void setEncrypt( Boolean value )
    {
        delegate.setEncrypt(value);
    }

    @Override
    public boolean isHash()
    {
        return delegate.isHash();
    }

    @Override
    public void setHash( Boolean value )
    {
        delegate.setHash(value);
    }

    @Override
    public boolean isEternal()
    {
        // CacheBuilder creates an expire scheduler only when this returns false.
        return delegate.isEternal();
    }

    @Override
    public void setEternal( Boolean value )
    {
        delegate.setEternal(value);
    }

    @Override
    public Long getExpireTimeSeconds()
    {
        return delegate.getExpireTimeSeconds();
    }

    @Override
    public Long getMaxAgeSeconds()
    {
        return delegate.getMaxAgeSeconds();
    }

    @Override
    public void setMaxAgeSeconds( Long value )
    {
        delegate.setMaxAgeSeconds(value);
    }

    @Override
    public void setExpireTimeSeconds( Long value )
    {
        delegate.setExpireTimeSeconds(value);
    }

    @Override
    public Long getExpireThreadIntervalSeconds()
    {
        // CacheBuilder unboxes this for both the delay and the period of the expire scheduler, so
        // it must be set for non-eternal caches.
        return delegate.getExpireThreadIntervalSeconds();
    }

    @Override
    public void setExpireThreadIntervalSeconds( Long value )
    {
        delegate.setExpireThreadIntervalSeconds(value);
    }

    @Override
    public boolean isEvictionPersist()
    {
        return delegate.isEvictionPersist();
    }

    @Override
    public void setEvictionPersist( Boolean value )
    {
        delegate.setEvictionPersist(value);
    }

    @Override
    public String getEvictionPolicy()
    {
        return delegate.getEvictionPolicy();
    }

    @Override
    public void setEvictionPolicy( String value )
    {
        delegate.setEvictionPolicy(value);
    }

    @Override
    public boolean isStatistic()
    {
        // When true, CacheBuilder schedules a statistics run every 10 seconds after an initial
        // one-second delay.
        return delegate.isStatistic();
    }

    @Override
    public void setStatistic( Boolean value )
    {
        delegate.setStatistic(value);
    }

    @Override
    public Long getTimeout()
    {
        return delegate.getTimeout();
    }

    @Override
    public void setTimeout( Long value )
    {
        delegate.setTimeout(value);
    }

    @Override
    public String getStorePath()
    {
        return delegate.getStorePath();
    }

    @Override
    public void setStorePath( String value )
    {
        delegate.setStorePath(value);
    }

    @Override
    public boolean isJmxManaged()
    {
        return delegate.isJmxManaged();
    }

    @Override
    public void setJmxManaged( Boolean value )
    {
        delegate.setJmxManaged(value);
    }

    @Override
    public String getJmxCategoryName()
    {
        return delegate.getJmxCategoryName();
    }

    @Override
    public void setJmxCategoryName( String jmxCategoryName )
    {
        delegate.setJmxCategoryName(jmxCategoryName);
    }

    /**
     * @return the delegate
     */
    public CacheType getDelegate()
    {
        return delegate;
    }

    /**
     * @param delegate
     *            the delegate to wrap
     */
    public CacheConfiguration( CacheType delegate )
    {
        // No copy is made: changes through this wrapper modify the passed CacheType itself, and
        // others holding it see them.
        this.delegate = delegate;
    }

    /**
     * The entry stored under defaultName must be a CacheConfiguration. This wrapper holds a copy of
     * that entry's CacheType, so setName below and later changes leave the default as it is.
     */
    public CacheConfiguration( String name, CacheManager cacheManager, String defaultName ) throws CacheException
    {
        // If the entry is not a CacheConfiguration, the cast throws ClassCastException, which is
        // not turned into a CacheException.
        CacheType defaults = ((CacheConfiguration) cacheManager.getCacheConfigs().get( defaultName ) ).getDelegate();
        this.delegate = new CacheType();
        try
        {
            // Copies only fields declared directly on CacheType and skips static ones. Each value
            // is assigned as is, so any object-valued field ends up shared with the default rather
            // than cloned; primitive and immutable values are independent.
            for (Field field : CacheType.class.getDeclaredFields())
            {
                if (!Modifier.isStatic(field.getModifiers()))
                {
                    // Lets reflection read and write non-public fields; without it, field.get
                    // would throw IllegalAccessException for them.
                    field.setAccessible(true);
                    field.set(this.delegate, field.get(defaults));
                }
            }
        }
        catch (IllegalAccessException e)
        {
            throw new CacheException("Unable to copy the configuration " + defaultName + ": " + e.getMessage());
        }
    	// Set after the copy loop so that the new cache keeps its own name instead of the one
    	// copied from the default.
    	this.delegate.setName( name );
    }

    // Builder

    public CacheConfiguration maxCacheCount(long maxCacheCount)
    {
        // Routes through setMaxCacheSize, so it stores the same setting as maxCacheSize; the count
        // becomes the maximum cache size.
        this.setMaxCacheSize(maxCacheCount);

        return this;
    }

    public CacheConfiguration eternal(boolean eternal)
    {
        // Each builder method autoboxes its argument before writing it to delegate. Chaining looks
        // like new
        // CacheConfiguration(type).eternal(false).expireTimeSeconds(60).expireThreadIntervalSeconds(10),
        // which also gives CacheBuilder the interval it needs.
        delegate.setEternal(eternal);

        return this;
    }

    public CacheConfiguration maxCacheSize(long maxCacheSize)
    {
        delegate.setMaxCacheSize(maxCacheSize);

        return this;
    }

    public CacheConfiguration maxElementCount(int maxElementCount)
    {
        // This is the count CacheBuilder later applies as the policy map's maximum size.
        delegate.setMaxElementCount(maxElementCount);

        return this;
    }

    public CacheConfiguration expireTimeSeconds(long expireTimeSeconds)
    {
        delegate.setExpireTimeSeconds(expireTimeSeconds);

        return this;
    }

    public CacheConfiguration expireThreadIntervalSeconds(long expireThreadIntervalSeconds)
    {
        delegate.setExpireThreadIntervalSeconds(expireThreadIntervalSeconds);

        return this;
    }

    public CacheConfiguration thresholdElementCount( long count )
    {
        delegate.setThresholdElementCount(count);

        return this;
    }

    public CacheConfiguration thresholdCacheSize( long size )
    {
        delegate.setThresholdCacheSize(size);

        return this;
    }

    public CacheConfiguration statistic(boolean statistic)
    {
        delegate.setStatistic(statistic);

        return this;
    }

    public CacheConfiguration persist(boolean persist)
    {
        delegate.setPersist(persist);

        return this;
    }

    public CacheConfiguration evictionPersist(boolean persist)
    {
        delegate.setEvictionPersist(persist);

        return this;
    }

    public CacheConfiguration zip(boolean zip)
    {
        delegate.setZip(zip);

        return this;
    }

    public CacheConfiguration encrypt(boolean encrypt)
    {
        delegate.setEncrypt(encrypt);

        return this;
    }

    public CacheConfiguration start(boolean start)
    {
        // Must be true for CacheBuilder.build to wire and initialise the cache.
        delegate.setStart(start);

        return this;
    }

    public CacheConfiguration cacheDecoratorFactory( CacheDecoratorFactoryType value )
    {
        // Stores the given reference itself; the factory object is not copied.
        delegate.setCacheDecoratorFactory(value);

        return this;
    }


}
