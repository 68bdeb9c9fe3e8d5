/*
 * Each test starts a manager with one object cache named "default" built from the given
 * attributes. It then drives the cache through DefaultCache, checking keys, entry counts and the
 * summed cache size. Entries carry explicit sizes, so the size limits can be reached with small
 * numbers. Tests that start twice shut the first manager down in between, and persisted entries
 * then reload from the same temporary folder.
 */
package com.sydador.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sydador.cache.data.CacheEntry;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * The object cache: its operations, eviction, expiry and persistence.
 */
class DefaultCacheTest extends CacheTestBase {

	/**
	 * The cache is named "default" so that getDefaultCache returns it.
	 */
	private DefaultCache<String, CacheEntry<String>> objects(String attributes) throws Exception {
		start(cache("default", "DefaultCacheFactory", attributes));
		return manager.getDefaultCache();
	}

	private static CacheEntry<String> entry(String key, long size) {
		CacheEntry<String> entry = new CacheEntry<String>(key, "value of " + key);
		entry.setSize(size);
		return entry;
	}

	/**
	 * Copies into a Set so the assertions do not depend on key order.
	 */
	private static Set<String> keys(Cache<String, ?> cache) throws Exception {
		return Set.copyOf(cache.getKeys());
	}

	@Test
	void storesFindsRenamesAndRemovesEntries() throws Exception {
		DefaultCache<String, CacheEntry<String>> cache = objects("maxElementCount=\"10\" eternal=\"true\"");
		cache.put(entry("a", 10));
		cache.put(entry("b", 20));
		cache.put(entry("c", 30));

		assertEquals("value of a", cache.get("a").getValue());
		assertNull(cache.get("missing"));
		assertTrue(cache.contains("b"));
		assertEquals(3, cache.size());
		// The sizes add up: 10 + 20 + 30 = 60.
		assertEquals(60, cache.getCacheSize());
		assertEquals(Set.of("a", "b", "c"), keys(cache));
		assertEquals(Set.of("a", "b", "c"), Set.copyOf(cache.getKeysWithExpiryCheck()));

		// update moves the entry to the new key and keeps its value.
		cache.update("a", "renamed");
		assertEquals("value of a", cache.get("renamed").getValue());
		assertFalse(cache.contains("a"));

		assertTrue(cache.remove("renamed"));
		assertFalse(cache.remove("renamed"));
		assertTrue(cache.removeEntry(cache.get("b")));
		assertEquals(List.of("c"), cache.getKeys());
		// 60 minus the 10 of "renamed" and the 20 of "b" leaves the 30 of "c".
		assertEquals(30, cache.getCacheSize());

		// Putting "c" again replaces the old entry and its size, so the total is 5, not 35.
		cache.put(entry("c", 5));
		assertEquals(5, cache.getCacheSize());

		File dump = dir.resolve("dump.txt").toFile();
		cache.dump(dump);
		assertTrue(Files.readString(dump.toPath()).contains("c = value of c"));

		cache.removeAll();
		assertEquals(0, cache.size());
		assertEquals(0, cache.getCacheSize());
	}

	@Test
	void evictsPastMaxElementCountInPolicyOrderDownToTheThreshold() throws Exception {
		// Each row holds a policy and the two keys that should survive. Reading "a" makes it the
		// most recent entry, and "d" then makes 4 entries, one more than the maximum of 3.
		// Shrinking continues until 2 entries, the threshold, are left. LRU evicts "b" and "c",
		// MRU evicts "d" and "a", and FIFO evicts "a" and "b".
		String[][] policies = { { "LRU", "a", "d" }, { "MRU", "b", "c" }, { "FIFO", "c", "d" } };
		for (String[] policy : policies) {
			DefaultCache<String, CacheEntry<String>> cache = objects("maxElementCount=\"3\" thresholdElementCount=\"2\" "
					+ "eternal=\"true\" evictionPolicy=\"" + policy[0] + "\"");
			cache.put(entry("a", 0));
			cache.put(entry("b", 0));
			cache.put(entry("c", 0));
			cache.get("a");
			cache.put(entry("d", 0));

			assertEquals(Set.of(policy[1], policy[2]), keys(cache), policy[0]);
			// The policy map keeps maxElementCount as its limit and is below that limit after the
			// shrink.
			assertEquals(3, cache.getPolicyMap().getMaxSize(), policy[0]);
			assertFalse(cache.getPolicyMap().isFull(), policy[0]);
			// Shut down on each pass, because the base's AfterEach only shuts down the last
			// manager started.
			manager.shutdown();
		}
	}

	@Test
	void evictsPastMaxCacheSizeDownToTheThresholdOrTheMaximum() throws Exception {
		// The third put brings the total to 120, above 100, and entries are evicted oldest first
		// until the total is at most 50. "a" goes (80 left), then "b" goes (40 left).
		DefaultCache<String, CacheEntry<String>> cache = objects("maxElementCount=\"10\" maxCacheSize=\"100\" "
				+ "thresholdCacheSize=\"50\" eternal=\"true\"");
		cache.put(entry("a", 40));
		cache.put(entry("b", 40));
		cache.put(entry("c", 40));
		assertEquals(Set.of("c"), keys(cache));
		assertEquals(40, cache.getCacheSize());
		manager.shutdown();

		// Without thresholdCacheSize the maximum of 100 stands in for it, so evicting "a" alone
		// brings 120 down to 80.
		cache = objects("maxElementCount=\"10\" maxCacheSize=\"100\" eternal=\"true\"");
		cache.put(entry("a", 40));
		cache.put(entry("b", 40));
		cache.put(entry("c", 40));
		assertEquals(Set.of("b", "c"), keys(cache));
	}

	@Test
	void expiresIdleEntries() throws Exception {
		// The long task interval keeps the expire task from running during the test, so only the
		// explicit expiry calls can remove entries.
		DefaultCache<String, CacheEntry<String>> cache = objects("maxElementCount=\"10\" eternal=\"false\" "
				+ "expireTimeSeconds=\"0\" expireThreadIntervalSeconds=\"3600\"");
		cache.put(entry("idle", 0));
		cache.put(entry("used", 0));
		Thread.sleep(1100);
		// "used" is read after the sleep, which refreshes its access time; "idle" is not read.
		cache.get("used");

		assertEquals(List.of("used"), cache.getKeysWithExpiryCheck());
		cache.removeExpiredElements();
		assertEquals(List.of("used"), cache.getKeys());
	}

	@Test
	void theExpireTaskRemovesEntriesPastTheirMaxAge() throws Exception {
		// The test keeps reading the entry, yet it must still go: the maximum age is not reset by
		// access. The loop waits up to 5 seconds for the task to run.
		DefaultCache<String, CacheEntry<String>> cache = objects("maxElementCount=\"10\" eternal=\"false\" "
				+ "maxAgeSeconds=\"1\" expireThreadIntervalSeconds=\"1\"");
		cache.put(entry("old", 0));
		long end = System.currentTimeMillis() + 5000;
		while (cache.size() > 0 && System.currentTimeMillis() < end) {
			cache.get("old");
			Thread.sleep(100);
		}

		assertEquals(0, cache.size());
	}

	@Test
	void persistedEntriesComeBackAfterARestartAndAfterEviction() throws Exception {
		// With a maximum of 1 entry, putting "b" evicts "dir/a" to the store, and get then brings
		// it back.
		String attributes = "maxElementCount=\"1\" eternal=\"true\" persist=\"true\" evictionPersist=\"true\"";
		DefaultCache<String, CacheEntry<String>> cache = objects(attributes);
		cache.put(entry("dir/a", 3));
		cache.put(entry("b", 4));
		assertFalse(cache.contains("dir/a"));
		assertEquals("value of dir/a", cache.get("dir/a").getValue());
		// Only "dir/a" is in memory, so "b" was evicted in turn when "dir/a" came back.
		assertEquals(3, cache.getCacheSize());
		manager.shutdown();

		cache = objects(attributes);
		// After the restart, memory holds only the entry that was in memory at shutdown; "b" comes
		// back from the store on get.
		assertEquals(Set.of("dir/a"), keys(cache));
		assertEquals("value of dir/a", cache.get("dir/a").getValue());
		assertEquals("value of b", cache.get("b").getValue());
	}

	@Test
	void removeAllStoredMapDeletesTheStoredCopies() throws Exception {
		String attributes = "maxElementCount=\"10\" eternal=\"true\" persist=\"true\"";
		DefaultCache<String, CacheEntry<String>> cache = objects(attributes);
		cache.put(entry("a", 0));
		((AbstractCache<?, ?>) cache).removeAllStoredMap();
		assertTrue(cache.contains("a"));
		manager.shutdown();

		assertEquals(0, objects(attributes).size());
	}
}
