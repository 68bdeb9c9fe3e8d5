package com.sydador.cache;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts a CacheManager from an XML configuration written to a temporary folder, which also holds
 * the caches' store path and is deleted after each test.
 */
abstract class CacheTestBase {

	@TempDir
	Path dir;

	CacheManager manager;

	CacheManager start(String... caches) throws Exception {
		Path config = dir.resolve("sacache.xml");
		Files.writeString(config, "<caches>" + String.join("", caches) + "</caches>");
		System.setProperty(CacheConstants.CACHESYSTEM_CONFIG, config.toString());
		manager = new CacheManager();
		return manager;
	}

	/**
	 * A cache element built by the named factory of com.sydador.cache, stored under the folder.
	 */
	String cache(String name, String factory, String attributes) {
		return "<cache name=\"" + name + "\" storePath=\"" + dir + "\" " + attributes + ">"
				+ "<cacheDecoratorFactory class=\"com.sydador.cache." + factory + "\"/></cache>";
	}

	@AfterEach
	void shutdown() {
		if (manager != null && !manager.isShutDown()) {
			manager.shutdown();
		}
		System.clearProperty(CacheConstants.CACHESYSTEM_CONFIG);
	}
}
