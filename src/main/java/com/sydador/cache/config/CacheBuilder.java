/*
 * Assembles a cache instance in fluent style: map, cacheManager and configuration are stored on
 * the builder, and build wires them into the cache. build only acts when the configuration's start
 * flag is true. It then attaches the configuration, a policy map sized to maxElementCount and a
 * statistics object. Depending on eternal and statistic, it adds single daemon-thread schedulers
 * running ExpireThread and CacheStatisticThread, each stopped by a JVM shutdown hook. Last, it
 * sets the manager and calls initialise.
 */
package com.sydador.cache.config;

import com.sydador.cache.Cache;
import com.sydador.cache.CacheManager;
import com.sydador.cache.exception.BuilderException;
import com.sydador.cache.policy.PolicyMap;
import com.sydador.cache.statistic.CacheStatistic;
import com.sydador.cache.util.CacheStatisticThread;
import com.sydador.cache.util.ExpireThread;
import com.sydador.common.lang.threads.Threads;
import com.sydador.common.logging.Logger;

import java.lang.reflect.Constructor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class CacheBuilder<T extends Cache>
{

    private static final Logger LOG = Logger.getLogger(CacheBuilder.class.getName());

    private PolicyMap map;

    /**
     * Set only through the one-argument constructor, which both type methods use; the no-argument
     * constructor leaves it null.
     */
    private T cache;

    private CacheConfiguration configuration;

    private CacheManager cacheManager;

    public CacheBuilder()
    {

    }

    public CacheBuilder(T newInstance)
    {
        this.cache = newInstance;
    }

    public CacheBuilder<T> map(PolicyMap<?, ?> map)
    {
        this.map = map;

        return this;
    }

    public CacheBuilder<T> cacheManager(CacheManager manager)
    {
    	this.cacheManager = manager;
        return this;
    }

    public CacheBuilder<T> configuration(CacheConfiguration configuration)
    {
        this.configuration = configuration;

        return this;
    }

    public CacheBuilder<T> type(Class<T> clazz, T underlyingCache) throws BuilderException
    {
        try
        {
            Constructor<T> constructor = clazz.getConstructor(Cache.class);

            // Returns a new builder that holds just the wrapping cache. A map, manager or
            // configuration set earlier on this builder is not carried over, so type must come
            // first in a chain.
            return new CacheBuilder<>(constructor.newInstance(underlyingCache));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new BuilderException();
        }
    }

    public CacheBuilder<T> type(Class<?> clazz) throws BuilderException
    {
        try
        {
            // Uses the class's no-argument constructor; the cast to T is unchecked.
            return new CacheBuilder<>((T) clazz.newInstance());
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new BuilderException();
        }
    }

    public T build()
    {
        // configuration must be set before build. With start false, the cache is returned as
        // constructed, without configuration, schedulers or initialise.
        if (configuration.isStart())
        {

            cache.setCacheConfiguration(configuration);

            if (map != null)
            {
                // The map's capacity is overwritten with maxElementCount.
                map.setMaxSize(configuration.getMaxElementCount());
                cache.setPolicyMap(map);
            }

            cache.setStatistics(new CacheStatistic(cache));

            if (!configuration.isEternal())
            {
                // Must be non-null when the cache is not eternal. The value is both the initial
                // delay and the gap between runs, so with 30 the first expiry pass starts after 30
                // seconds and each later one starts 30 seconds after the previous one finishes.
                int schedulerInterval = configuration.getExpireThreadIntervalSeconds().intValue();
                final ScheduledExecutorService expireScheduler = Executors
                        .newSingleThreadScheduledExecutor(Threads.newDaemonThreadFactory());

                // One such hook is registered for every built non-eternal cache.
                Runtime.getRuntime().addShutdownHook(new Thread(new Runnable()
                {
                    public void run()
                    {
                        expireScheduler.shutdownNow();
                    }

                }));
                expireScheduler.scheduleWithFixedDelay(new ExpireThread(cache), schedulerInterval, schedulerInterval,
                        TimeUnit.SECONDS);

                cache.setExpireScheduler(expireScheduler);
            }

            if (configuration.isStatistic())
            {
                // Überflüssig
                cache.setStatistics(new CacheStatistic(cache));
                final ScheduledExecutorService statisticScheduler = Executors
                        .newSingleThreadScheduledExecutor(Threads.newDaemonThreadFactory());
                // Statistics run first after 1 second, then 10 seconds after each run ends.
                statisticScheduler.scheduleWithFixedDelay(new CacheStatisticThread(cache), 1, 10, TimeUnit.SECONDS);
                Runtime.getRuntime().addShutdownHook(new Thread(new Runnable()
                {
                    public void run()
                    {
                        statisticScheduler.shutdownNow();
                    }

                }));

                cache.setStatisticScheduler(statisticScheduler);
            }

            cache.setCacheManager( cacheManager );

            // initialise runs last, so it sees configuration, map, statistics, schedulers and
            // manager already in place.
            cache.initialise();

        }

        return cache;
    }
}
