/*
 * Each test writes a configuration through CacheTestBase, starts a manager and checks what it
 * built. The tests cover which cache elements become caches, the expiry default, no-op caches for
 * disabled elements and hash handlers. They also cover caches added at run time, the two default
 * caches, shutdown, and the singleton building a new manager. The nested handler and factory
 * classes exist only so a handler from a named factory can be told apart from the default one.
 */
package com.sydador.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sydador.cache.config.CacheConfiguration;
import com.sydador.cache.config.xml.CacheDecoratorFactoryType;
import com.sydador.cache.config.xml.CacheType;
import com.sydador.cache.data.CacheEntry;
import com.sydador.cache.hash.DefaultHashHandler;
import com.sydador.cache.hash.DefaultHashHandlerFactory;
import com.sydador.cache.hash.HashHandler;

import org.junit.jupiter.api.Test;

/**
 * Configuration, start, lookup, adding caches and shutdown.
 */
class CacheManagerTest extends CacheTestBase {

	@Test
	void buildsTheCachesOfTheNamedFileThatNameAFactory() throws Exception {
		// "undecorated" has no cacheDecoratorFactory element, and the last assertion expects no
		// cache to be built for it.
		start(cache("objects", "DefaultCacheFactory", "maxElementCount=\"5\" eternal=\"true\""),
				"<cache name=\"undecorated\" maxElementCount=\"5\"/>");

		Cache<String, CacheEntry<String>> objects = manager.getCache("objects");
		assertInstanceOf(DefaultCacheImpl.class, objects);
		assertEquals("objects", objects.getName());
		assertNull(manager.getCache("undecorated"));
	}

	@Test
	void readsSacacheXmlFromTheClasspathWithoutTheProperty() throws Exception {
		// No property is set here, because the base clears it after every test, so the manager is
		// expected to fall back to a sacache.xml on the test classpath that defines
		// "fromClasspath".
		manager = new CacheManager();

		assertNotNull(manager.getCache("fromClasspath"));
	}

	@Test
	void anInvalidFileLeavesNoCaches() throws Exception {
		// The element lacks maxElementCount, and the test expects the file to be rejected as a
		// whole, so not even this cache exists.
		start("<cache name=\"noMaximum\" eternal=\"true\">"
				+ "<cacheDecoratorFactory class=\"com.sydador.cache.DefaultCacheFactory\"/></cache>");

		assertNull(manager.getCache("noMaximum"));
	}

	@Test
	void aCacheWithoutExpirySettingsBecomesEternal() throws Exception {
		// eternal is "false", but neither an expiry time nor a maximum age is given; the test
		// expects the cache to be made eternal.
		start(cache("mortal", "DefaultCacheFactory", "maxElementCount=\"5\" eternal=\"false\""));

		assertTrue(manager.getCache("mortal").getCacheConfiguration().isEternal());
	}

	@Test
	void disabledCachesAreNoOpCachesUnderTheirConfiguredNames() throws Exception {
		// start="false" with each of the five factories must give that factory's Empty
		// implementation under the configured name; these keep nothing, so a put is followed by a
		// null get.
		start(cache("off1", "DefaultCacheFactory", "maxElementCount=\"5\" start=\"false\""),
				cache("off2", "DefaultCacheFactory", "maxElementCount=\"5\" start=\"false\""),
				cache("offFiles", "FileCacheFactory", "maxElementCount=\"5\" start=\"false\""),
				cache("offDocuments", "DocumentCacheFactory", "maxElementCount=\"5\" start=\"false\""),
				cache("offRenditions", "RenditionCacheFactory", "maxElementCount=\"5\" start=\"false\""),
				cache("offMemory", "DocumentInMemoryCacheFactory", "maxElementCount=\"5\" start=\"false\""));

		Cache<String, CacheEntry<String>> off = manager.getCache("off1");
		off.put(new CacheEntry<String>("a", "1"));
		assertNull(off.get("a"));
		assertInstanceOf(EmptyDefaultCacheImpl.class, manager.getCache("off2"));
		assertInstanceOf(EmptyFileCacheImpl.class, manager.getCache("offFiles"));
		assertInstanceOf(EmptyDocumentCacheImpl.class, manager.getCache("offDocuments"));
		assertInstanceOf(EmptyRenditionCacheImpl.class, manager.getCache("offRenditions"));
		assertInstanceOf(EmptyDocumentInMemoryCacheImpl.class, manager.getCache("offMemory"));
	}

	@Test
	void hashingCachesGetAHashHandlerFromTheDefaultOrTheNamedFactory() throws Exception {
		// With hash="true" and no hashFactoryType the default handler is used, a hashFactoryType
		// element names a factory class, and a cache without hash gets no handler.
		start(cache("hashed", "DefaultCacheFactory", "maxElementCount=\"5\" eternal=\"true\" hash=\"true\""),
				"<cache name=\"ownHash\" maxElementCount=\"5\" eternal=\"true\" hash=\"true\">"
						+ "<cacheDecoratorFactory class=\"com.sydador.cache.DefaultCacheFactory\"/>"
						+ "<hashFactoryType class=\"" + OwnHashHandlerFactory.class.getName() + "\"/></cache>",
				cache("plain", "DefaultCacheFactory", "maxElementCount=\"5\" eternal=\"true\""));

		// Compares the class exactly rather than using assertInstanceOf, because OwnHashHandler is
		// also a DefaultHashHandler and would pass that check.
		assertSame(DefaultHashHandler.class, manager.getCache("hashed").getHashHandler().getClass());
		assertInstanceOf(OwnHashHandler.class, manager.getCache("ownHash").getHashHandler());
		assertNull(manager.getCache("plain").getHashHandler());
	}

	@Test
	void addsCachesAtRunTime() throws Exception {
		start(cache("default", "DefaultCacheFactory", "maxElementCount=\"5\" eternal=\"true\""));

		// A CacheType built in code without a decorator factory still becomes a usable cache
		// through addCache, unlike an undecorated element in the file.
		CacheType plain = new CacheType();
		plain.setName("plain");
		plain.setMaxElementCount(5);
		plain.setEternal(true);
		Cache<String, CacheEntry<String>> added = manager.addCache(new CacheConfiguration(plain));
		added.put(new CacheEntry<String>("a", "1"));
		assertEquals("1", manager.<String, CacheEntry<String>>getCache("plain").get("a").getValue());

		CacheDecoratorFactoryType files = new CacheDecoratorFactoryType();
		files.setClazz(FileCacheFactory.class.getName());
		CacheType decorated = new CacheType();
		decorated.setName("files");
		decorated.setMaxElementCount(5);
		decorated.setEternal(true);
		// Points the store path at the temporary folder, so the file cache's files are deleted
		// with it.
		decorated.setStorePath(dir.toString());
		manager.addCache(new CacheConfiguration(decorated).cacheDecoratorFactory(files));
		assertInstanceOf(FileCacheImpl.class, manager.getCache("files"));

		// A configuration copied from the default cache's under a new name; adding it must leave
		// "default" as the default cache.
		manager.addCache(new CacheConfiguration("likeDefault", manager, CacheManager.DEFAULT_CACHE_CONFIG));
		assertInstanceOf(DefaultCacheImpl.class, manager.getCache("likeDefault"));
		assertEquals("default", manager.getDefaultCache().getName());
	}

	@Test
	void givesTheDefaultCaches() throws Exception {
		start(cache("default", "DefaultCacheFactory", "maxElementCount=\"5\" eternal=\"true\""),
				cache("defaultFileCache", "FileCacheFactory", "maxElementCount=\"5\" eternal=\"true\""));

		assertSame(manager.getCache("default"), manager.getDefaultCache());
		assertSame(manager.getCache("defaultFileCache"), manager.getDefaultFileCache());
	}

	@Test
	void aShutDownManagerRefusesUseAndTheSingletonBuildsANewOne() throws Exception {
		start(cache("default", "DefaultCacheFactory", "maxElementCount=\"5\" eternal=\"true\""));
		// After shutdown, lookups must throw IllegalStateException.
		manager.shutdown();
		assertThrows(IllegalStateException.class, () -> manager.getCache("default"));

		// The singleton keeps returning one instance until that instance is shut down. The next
		// getInstance then builds a new manager and the status is ALIVE again. The property set by
		// start is still in place at this point.
		CacheManager first = CacheManagerSingleton.getInstance();
		assertSame(first, CacheManagerSingleton.getInstance());
		first.shutdown();
		assertEquals(CacheManagerSingleton.Status.SHUTDOWN, CacheManagerSingleton.getStatus());
		// Stored in the manager field, so the base's AfterEach shuts this manager down too.
		manager = CacheManagerSingleton.getInstance();
		assertTrue(manager != first && manager.getDefaultCache() != null);
		assertEquals(CacheManagerSingleton.Status.ALIVE, CacheManagerSingleton.getStatus());
	}

	/**
	 * An empty subclass that is only used to tell this handler apart from the default one.
	 */
	public static class OwnHashHandler extends DefaultHashHandler {
	}

	/**
	 * Declared public and static, so the manager can create it from the class name given in the
	 * configuration.
	 */
	public static class OwnHashHandlerFactory extends DefaultHashHandlerFactory {
		@Override
		public HashHandler createHashHandler() {
			return new OwnHashHandler();
		}
	}
}
