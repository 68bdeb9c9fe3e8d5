/*
 * Tests the statistics counters of a cache and their log line on System.err, the put callbacks of
 * a cache that implements CacheEvent, and the JMX MBean of a cache. The event test names its
 * factory by class, MonitoringTest$EventCacheFactory, so the nested EventCacheFactory builds an
 * EventCache that records the callbacks it hears. The statistics and JMX tests use maxAgeSeconds
 * 0, which makes removeExpiredElements or the removeExpired operation expire what is left.
 */
package com.sydador.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sydador.cache.config.CacheBuilder;
import com.sydador.cache.config.CacheConfiguration;
import com.sydador.cache.config.xml.CacheType;
import com.sydador.cache.data.CacheEntry;
import com.sydador.cache.event.CacheEvent;
import com.sydador.cache.exception.BuilderException;
import com.sydador.cache.statistic.CacheStatistic;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.jupiter.api.Test;

/**
 * Statistics, put events and JMX management of caches.
 */
class MonitoringTest extends CacheTestBase {

	@Test
	void countsTheOperationsOfACacheAndLogsThem() throws Exception {
		// The original stream is kept so the finally block can restore it even if an assertion
		// fails.
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// The statistics log line is expected on System.err, so it is captured in a buffer.
		// Autoflush makes each write visible to log.toString.
		System.setErr(new PrintStream(log, true));
		try {
			start(cache("stats", "DefaultCacheFactory", "maxElementCount=\"1\" eternal=\"false\" maxAgeSeconds=\"0\" "
					+ "expireThreadIntervalSeconds=\"3600\""));
			Cache<String, CacheEntry<String>> cache = manager.getCache("stats");
			// Expected counts traced: three puts (a, b, c); two gets, both hits, one also a miss;
			// one remove (a). Putting c over maxElementCount 1 evicts b, and removeExpiredElements
			// expires c.
			cache.put(new CacheEntry<String>("a", "1"));
			cache.get("a");
			cache.get("missing");
			cache.remove("a");
			cache.put(new CacheEntry<String>("b", "2"));
			cache.put(new CacheEntry<String>("c", "3"));
			cache.removeExpiredElements();

			CacheStatistic statistic = cache.getStatistics();
			// every get counts as a hit, one that finds nothing as a miss too
			assertEquals(List.of(3L, 2L, 1L, 1L, 1L, 1L), List.of(statistic.getPutCount(), statistic.getHitCount(),
					statistic.getMissCount(), statistic.getRemovedCount(), statistic.getEvictionCount(),
					statistic.getExpiredCount()));

			// The log line is polled every 100 ms for up to 5 seconds, since it may appear after
			// the calls return.
			long end = System.currentTimeMillis() + 5000;
			while (!log.toString().contains("CacheStatistic [name=stats, removed=1") && System.currentTimeMillis() < end) {
				Thread.sleep(100);
			}
			assertTrue(log.toString().contains("CacheStatistic [name=stats, removed=1, expired=1, put=3"));

			// The statistic fetched earlier is read again after clearing, so getStatistics is
			// expected to return a live object, not a copy.
			cache.clearStatistics();
			assertEquals(List.of(0L, 0L, 0L, 0L, 0L, 0L), List.of(statistic.getPutCount(), statistic.getHitCount(),
					statistic.getMissCount(), statistic.getRemovedCount(), statistic.getEvictionCount(),
					statistic.getExpiredCount()));
			statistic.setStatisticsEnabled(false);
			// With statistics disabled, cachePut is expected to leave the count at 0.
			statistic.cachePut();
			assertEquals(0L, statistic.getPutCount());
		} finally {
			System.setErr(err);
		}
	}

	@Test
	void aCacheThatImplementsCacheEventHearsEachPut() throws Exception {
		start(cache("events", "MonitoringTest$EventCacheFactory", "maxElementCount=\"5\" eternal=\"true\""));
		Cache<String, CacheEntry<String>> cache = manager.getCache("events");

		cache.put(new CacheEntry<String>("a", "1"));

		// Only the put callbacks record anything, and beforePut is expected before afterPut.
		assertEquals(List.of("beforePut a", "afterPut a"), ((EventCache) cache).heard);
	}

	@Test
	void aJmxManagedCacheIsManagedThroughItsMBean() throws Exception {
		start(cache("managed", "DefaultCacheFactory", "maxElementCount=\"5\" eternal=\"false\" maxAgeSeconds=\"0\" "
				+ "expireThreadIntervalSeconds=\"3600\" jmxManaged=\"true\" jmxCategoryName=\"tests\""));
		Cache<String, CacheEntry<String>> cache = manager.getCache("managed");
		CacheEntry<String> entry = new CacheEntry<String>("a", "1");
		// The size is set by hand, and the MBean's CacheSize is expected to report that 7 rather
		// than measure the value.
		entry.setSize(7);
		cache.put(entry);
		MBeanServer server = ManagementFactory.getPlatformMBeanServer();
		// The name combines the fixed Sydador domain and type=Cache with the configured
		// jmxCategoryName and the cache name.
		ObjectName name = new ObjectName("Sydador:type=Cache,category=tests,name=managed");

		assertEquals(1, server.getAttribute(name, "Size"));
		assertEquals(7L, server.getAttribute(name, "CacheSize"));
		assertEquals(5, server.getAttribute(name, "MaxElementCount"));
		// Index 4 of the Statistics array is expected to be the put count line.
		assertEquals("Put count: 1", ((String[]) server.getAttribute(name, "Statistics"))[4]);

		String dump = dir.resolve("dump.txt").toString();
		server.invoke(name, "dump", new Object[] { dump }, new String[] { String.class.getName() });
		assertTrue(Files.readString(dir.resolve("dump.txt")).contains("a = 1"));
		// With maxAgeSeconds 0 the stored entry counts as expired, so removeExpired empties the
		// cache.
		server.invoke(name, "removeExpired", new Object[0], new String[0]);
		assertEquals(0, cache.size());
		cache.put(new CacheEntry<String>("b", "2"));
		server.invoke(name, "removeAll", new Object[0], new String[0]);
		assertEquals(0, cache.size());
		// shrink is only checked to run without throwing.
		server.invoke(name, "shrink", new Object[0], new String[0]);

		manager.shutdown();
		// Shutting the manager down is expected to unregister the MBean.
		assertFalse(server.isRegistered(name));
	}

	/**
	 * Records only the put callbacks. The other callbacks do nothing, and both get callbacks
	 * return null.
	 */
	public static class EventCache extends DefaultCacheImpl<String, CacheEntry<String>> implements CacheEvent<String> {

		/**
		 * Package-private so the test can read it after casting the cache.
		 */
		final List<String> heard = new ArrayList<String>();

		@Override
		public void beforePut(CacheEntry<String> entry) {
			heard.add("beforePut " + entry.getKey());
		}

		@Override
		public void afterPut(CacheEntry<String> entry) {
			heard.add("afterPut " + entry.getKey());
		}

		@Override
		public void beforeRemove(CacheEntry<String> entry) {
		}

		@Override
		public void afterRemove(CacheEntry<String> entry) {
		}

		@Override
		public CacheEntry<String> beforeGet(String key) {
			return null;
		}

		@Override
		public CacheEntry<String> afterGet(String key) {
			return null;
		}

		@Override
		public void beforeRemoveAll(CacheEntry<String> entry) {
		}

		@Override
		public void afterRemoveAll(CacheEntry<String> entry) {
		}

		@Override
		public void beforeExpire(CacheEntry<String> entry) {
		}

		@Override
		public void afterExpire(CacheEntry<String> entry) {
		}

		@Override
		public void beforeEvitction(CacheEntry<String> entry) {
		}

		@Override
		public void afterEvection(CacheEntry<String> entry) {
		}
	}

	/**
	 * The configured cache is passed in only for its manager. The new EventCache gets that
	 * manager, the configuration and the policy map for the configured eviction policy.
	 */
	public static class EventCacheFactory extends CacheFactory<String, CacheEntry<String>> {

		@Override
		public Cache<String, CacheEntry<String>> createCache(Cache<String, CacheEntry<String>> cache,
				CacheType cacheConfig) {
			try {
				return new CacheBuilder<EventCache>().type(EventCache.class).cacheManager(cache.getCacheManager())
						.configuration(new CacheConfiguration(cacheConfig))
						.map(getPolicyMap(cacheConfig.getEvictionPolicy())).build();
			} catch (BuilderException e) {
				// createCache declares no checked exceptions, so BuilderException is wrapped in an
				// unchecked one.
				throw new IllegalStateException(e);
			}
		}
	}
}
