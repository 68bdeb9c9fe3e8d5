/*
 * Sets the configuration file as a system property, gets the shared manager and uses five caches
 * once each: the default object cache, the default file cache, and the caches named "documents",
 * "renditions" and "inMemoryDocuments". Each cache stores a short UTF-8 text, reads it back and
 * prints it. The manager is then shut down and the singleton's status is printed.
 */
import com.sydador.cache.CacheManager;
import com.sydador.cache.CacheManagerSingleton;
import com.sydador.cache.DefaultCache;
import com.sydador.cache.DocumentCache;
import com.sydador.cache.DocumentInMemoryCache;
import com.sydador.cache.FileCache;
import com.sydador.cache.RenditionCache;
import com.sydador.cache.data.CacheEntry;
import com.sydador.cache.data.FileCacheEntry;
import com.sydador.cache.data.HDocCacheKey;
import com.sydador.cache.data.RenditionCacheKey;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Starts the caches of example/sacache.xml and uses each kind once.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		// Set before getInstance, which is where the manager is obtained.
		System.setProperty("CacheSystem.config", "example/sacache.xml");
		CacheManager manager = CacheManagerSingleton.getInstance();

		DefaultCache<String, CacheEntry<String>> objects = manager.getDefaultCache();
		objects.put(new CacheEntry<String>("greeting", "hello"));
		System.out.println("default cache: greeting = " + objects.get("greeting").getValue());

		FileCache<String> files = manager.getDefaultFileCache();
		// The InputStream overload opens the put stream, copies into it and closes it, so the
		// content is complete when the call returns.
		files.putStream("notes.txt", new ByteArrayInputStream(bytes("a file in the cache")));
		System.out.println("file cache: " + files.getFullPathFileName("notes.txt") + " = "
				+ new String(files.getBytes("notes.txt"), StandardCharsets.UTF_8));

		// getCache is generic, so the cast only holds if the factory configured for "documents"
		// builds a DocumentCache; any other type fails here with ClassCastException.
		DocumentCache documents = (DocumentCache) manager.<HDocCacheKey, FileCacheEntry<HDocCacheKey>>getCache(
				"documents");
		HDocCacheKey document = new HDocCacheKey("doc-1", 2);
		// The stream is closed before the bytes are read back, so the write is complete.
		try (OutputStream out = documents.putStream(document)) {
			out.write(bytes("document content"));
		}
		System.out.println("document cache: " + document + " = " + text(documents.getBytes(document)));

		RenditionCache renditions = (RenditionCache) manager.<RenditionCacheKey, FileCacheEntry<RenditionCacheKey>>getCache(
				"renditions");
		RenditionCacheKey rendition = new RenditionCacheKey("doc-1", "PNG", 1, null);
		renditions.putStream(rendition, new ByteArrayInputStream(bytes("page one as PNG")));
		System.out.println("rendition cache: " + rendition + " = " + text(renditions.getBytes(rendition)));

		DocumentInMemoryCache memory = (DocumentInMemoryCache) manager.<HDocCacheKey, CacheEntry<HDocCacheKey>>getCache(
				"inMemoryDocuments");
		// Uses the same key as the documents cache; the two caches are separate, so neither
		// overwrites the other.
		memory.putStream(document, new ByteArrayInputStream(bytes("kept in memory")));
		// The ranged read copies bytes 8 to 13 of "kept in memory", which is "memory". The hash is
		// set only when the cache has a hash handler; otherwise "null" is printed.
		System.out.println("in-memory document cache: " + text(memory.getBytes(document)) + ", bytes 8-13: "
				+ text(memory.getBytes(document, 8, 6)) + ", MD5 " + memory.get(document).getHash());

		manager.shutdown();
		System.out.println("manager status after shutdown: " + CacheManagerSingleton.getStatus());
	}

	/**
	 * Both helpers use UTF-8, so text survives the round trip unchanged.
	 */
	private static byte[] bytes(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}

	private static String text(byte[] bytes) {
		return new String(bytes, StandardCharsets.UTF_8);
	}
}
