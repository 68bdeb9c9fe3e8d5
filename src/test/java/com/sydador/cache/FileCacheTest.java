/*
 * Tests for the file-backed caches built by FileCacheFactory, DocumentCacheFactory and
 * RenditionCacheFactory, and for the in-memory document cache. Each test starts a cache from an
 * XML attribute string through the inherited start and cache helpers. It stores content and then
 * checks the bytes read back, the byte totals from getCacheSize, the files left on disk, MD5
 * hashes, eviction, and reloading after manager.shutdown. The expected sizes are byte counts of
 * the UTF-8 texts, so changing a text changes those numbers.
 */
package com.sydador.cache;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sydador.cache.data.CacheEntry;
import com.sydador.cache.data.FileCacheEntry;
import com.sydador.cache.data.HDocCacheKey;
import com.sydador.cache.data.RenditionCacheKey;
import com.sydador.cache.exception.CorruptElementException;
import com.sydador.cache.exception.ElementNotFoundException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.jupiter.api.Test;

/**
 * File caches: the String-keyed file cache, the document and rendition caches, and the in-memory
 * document cache.
 */
class FileCacheTest extends CacheTestBase {

	/**
	 * UTF-8 makes each ASCII text here one byte per character, which the size assertions count on.
	 */
	private static byte[] bytes(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * The given attributes are appended after eternal="true", so callers pass further attributes
	 * in the same name="value" form.
	 */
	private FileCache<String> files(String attributes) throws Exception {
		start(cache("defaultFileCache", "FileCacheFactory", "eternal=\"true\" " + attributes));
		return manager.getDefaultFileCache();
	}

	@Test
	void storesThreeWaysAndReadsFourWays() throws Exception {
		FileCache<String> cache = files("maxElementCount=\"10\"");
		cache.putStream("stream", new ByteArrayInputStream(bytes("from a stream")));
		// The written content is read only after the try block has closed the stream.
		try (OutputStream out = cache.putStream("written")) {
			out.write(bytes("written out"));
		}
		// The three stored values differ, so a read of the wrong entry fails its assertion.
		cache.put("channel", Channels.newChannel(new ByteArrayInputStream(bytes("from a channel"))));

		assertArrayEquals(bytes("from a stream"), cache.getBytes("stream"));
		try (InputStream in = cache.getStream("written")) {
			assertArrayEquals(bytes("written out"), in.readAllBytes());
		}
		try (InputStream in = cache.getFileStream("channel")) {
			assertArrayEquals(bytes("from a channel"), in.readAllBytes());
		}
		try (ReadableByteChannel channel = cache.getChannel("stream")) {
			assertArrayEquals(bytes("from a stream"), Channels.newInputStream(channel).readAllBytes());
		}
		// The size is the byte total of all three entries: "from a stream" is 13, "written out" 11
		// and "from a channel" 14, giving 38.
		assertEquals(13 + 11 + 14, cache.getCacheSize());
	}

	@Test
	void eachReaderReleasesOnlyItsOwnReadLockAndClosesItsFiles() throws Exception {
		FileCache<String> cache = files("maxElementCount=\"10\"");
		cache.putStream("a", new ByteArrayInputStream(bytes("content")));
		// kept stays open until the update below, so the entry keeps one outstanding reader while
		// the other readers open and close.
		InputStream kept = cache.getStream("a");
		try (InputStream in = cache.getStream("a")) {
			in.readAllBytes();
		}
		// Counting entries of /proc/self/fd ties this check to a Linux /proc file system. An equal
		// count afterwards shows that closing the file stream closed its file.
		long openFiles = new File("/proc/self/fd").list().length;
		try (InputStream in = cache.getFileStream("a")) {
			in.readAllBytes();
		}
		assertEquals(openFiles, new File("/proc/self/fd").list().length);
		try (ReadableByteChannel channel = cache.getChannel("a")) {
			Channels.newInputStream(channel).readAllBytes();
		}

		ExecutorService writer = Executors.newSingleThreadExecutor();
		try {
			// The update is expected to block on the reader that kept still holds. That proves the
			// readers closed above gave back only their own hold.
			Future<?> rename = writer.submit(() -> cache.update("a", "b"));
			assertThrows(TimeoutException.class, () -> rename.get(300, TimeUnit.MILLISECONDS));
			kept.close();
			// Once kept is closed, the update must finish within 5 seconds.
			rename.get(5, TimeUnit.SECONDS);
		} finally {
			// shutdownNow interrupts the writer thread if the update is still blocked when the
			// test fails.
			writer.shutdownNow();
		}
	}

	@Test
	void keepsEachEntryInAFileOfItsFolderAndDeletesItOnRemove() throws Exception {
		FileCache<String> cache = files("maxElementCount=\"10\"");
		// The key contains a slash and a space. The asserts below expect the file to sit directly
		// in the cache folder, not in a subfolder named after the key.
		cache.putStream("a/b c", new ByteArrayInputStream(bytes("content")));
		File file = new File(cache.getFullPathFileName("a/b c"));

		assertEquals(new File(dir.toFile(), "defaultFileCache/files"), new File(cache.getPath()));
		// getFullPathFileName is expected to give an absolute path, so the cache path is made
		// absolute before the comparison.
		assertEquals(new File(cache.getPath()).getAbsoluteFile(), file.getParentFile());
		assertTrue(cache.isInCache(file));
		assertTrue(cache.isInCache(file.getPath()));
		// A path inside the cache folder that no entry owns is not in the cache.
		assertFalse(cache.isInCache(new File(cache.getPath(), "other")));

		assertTrue(cache.remove("a/b c"));
		assertFalse(file.exists());
		assertThrows(ElementNotFoundException.class, () -> cache.getBytes("a/b c"));
		// A removed key and a key that was never stored both throw ElementNotFoundException.
		assertThrows(ElementNotFoundException.class, () -> cache.getStream("never stored"));
	}

	@Test
	void anEntryWhoseFileIsGoneIsCorrupt() throws Exception {
		FileCache<String> cache = files("maxElementCount=\"10\"");
		cache.putStream("a", new ByteArrayInputStream(bytes("content")));
		// Deleting the file behind the cache's back leaves the entry in place. Reads are then
		// expected to throw CorruptElementException rather than ElementNotFoundException.
		new File(cache.getFullPathFileName("a")).delete();

		assertThrows(CorruptElementException.class, () -> cache.getBytes("a"));
		assertThrows(CorruptElementException.class, () -> cache.getChannel("a"));
	}

	@Test
	void evictsPastMaxCacheSizeByTheFilesSizesAndDeletesTheirFiles() throws Exception {
		FileCache<String> cache = files("maxElementCount=\"10\" maxCacheSize=\"10\"");
		// With maxCacheSize 10, two 6-byte entries would total 12. Putting b is therefore expected
		// to evict a, delete a's file and leave 6 bytes.
		cache.putStream("a", new ByteArrayInputStream(bytes("123456")));
		cache.putStream("b", new ByteArrayInputStream(bytes("123456")));

		assertFalse(cache.contains("a"));
		assertFalse(new File(cache.getFullPathFileName("a")).exists());
		assertArrayEquals(bytes("123456"), cache.getBytes("b"));
		assertEquals(6, cache.getCacheSize());
	}

	@Test
	void persistedFilesAreReadAfterARestartAndAfterEviction() throws Exception {
		// maxElementCount 1 keeps a single entry in memory. evictionPersist lets an evicted entry
		// be read back, and persist lets entries outlive a shutdown.
		String attributes = "maxElementCount=\"1\" persist=\"true\" evictionPersist=\"true\" hash=\"true\"";
		FileCache<String> cache = files(attributes);
		cache.putStream("a", new ByteArrayInputStream(bytes("first")));
		cache.putStream("b", new ByteArrayInputStream(bytes("second")));
		assertFalse(cache.contains("a"));
		assertArrayEquals(bytes("first"), cache.getBytes("a"));
		assertEquals(DigestUtils.md5Hex("first"), cache.get("a").getHash());
		// Reading a back evicts b again, so only "first" (5 bytes) is counted.
		assertEquals(5, cache.getCacheSize());
		manager.shutdown();

		cache = files(attributes);
		// After the restart only a, the entry in memory at shutdown, is counted. Reading b then
		// replaces it, giving "second" at 6 bytes.
		assertEquals(5, cache.getCacheSize());
		assertArrayEquals(bytes("first"), cache.getBytes("a"));
		assertArrayEquals(bytes("second"), cache.getBytes("b"));
		assertEquals(DigestUtils.md5Hex("second"), cache.get("b").getHash());
		assertEquals(6, cache.getCacheSize());
	}

	@Test
	void hashesTheStoredContent() throws Exception {
		FileCache<String> cache = files("maxElementCount=\"10\" hash=\"true\"");
		cache.putStream("a", new ByteArrayInputStream(bytes("hash me")));

		assertEquals(DigestUtils.md5Hex("hash me"), cache.get("a").getHash());
	}

	@Test
	void documentAndRenditionCachesAreFileCachesWithTheirKeys() throws Exception {
		start(cache("documents", "DocumentCacheFactory", "maxElementCount=\"10\" eternal=\"true\""),
				cache("renditions", "RenditionCacheFactory", "maxElementCount=\"10\" eternal=\"true\""));
		// getCache is typed by key and entry, so it is cast to the concrete cache to reach
		// putStream and getBytes.
		DocumentCache documents = (DocumentCache) manager.<HDocCacheKey, FileCacheEntry<HDocCacheKey>>getCache(
				"documents");
		RenditionCache renditions = (RenditionCache) manager
				.<RenditionCacheKey, FileCacheEntry<RenditionCacheKey>>getCache("renditions");

		documents.putStream(new HDocCacheKey("doc", 1), new ByteArrayInputStream(bytes("document")));
		renditions.putStream(new RenditionCacheKey("doc", "PNG", 2, "notes"),
				new ByteArrayInputStream(bytes("rendition")));

		assertArrayEquals(bytes("document"), documents.getBytes(new HDocCacheKey("doc", 1)));
		// The same document name with version 2 is a different key from version 1.
		assertThrows(ElementNotFoundException.class, () -> documents.getBytes(new HDocCacheKey("doc", 2)));
		assertArrayEquals(bytes("rendition"), renditions.getBytes(new RenditionCacheKey("doc", "PNG", 2, "notes")));
		assertThrows(ElementNotFoundException.class,
				() -> renditions.getBytes(new RenditionCacheKey("doc", "PNG", 2, null)));
	}

	@Test
	void theInMemoryDocumentCacheKeepsContentInMemory() throws Exception {
		start(cache("memory", "DocumentInMemoryCacheFactory",
				"maxElementCount=\"10\" maxCacheSize=\"20\" eternal=\"true\" hash=\"true\" persist=\"true\""));
		DocumentInMemoryCache cache = (DocumentInMemoryCache) manager.<HDocCacheKey, CacheEntry<HDocCacheKey>>getCache(
				"memory");
		HDocCacheKey streamed = new HDocCacheKey("streamed");
		HDocCacheKey written = new HDocCacheKey("written");

		cache.putStream(streamed, new ByteArrayInputStream(bytes("0123456789")));
		try (OutputStream out = cache.putStream(written)) {
			out.write(bytes("abcdefghij"));
		}

		assertArrayEquals(bytes("0123456789"), cache.getBytes(streamed));
		// Offset 2 and length 3 of "abcdefghij" select c, d and e.
		assertArrayEquals(bytes("cde"), cache.getBytes(written, 2, 3));
		assertEquals(DigestUtils.md5Hex("abcdefghij"), cache.get(written).getHash());
		assertEquals(20, cache.getCacheSize());
		assertThrows(ElementNotFoundException.class, () -> cache.getBytes(new HDocCacheKey("never stored")));

		// One more byte makes 21, over the 20 limit, so streamed is expected to be evicted while
		// written stays.
		cache.putStream(new HDocCacheKey("third"), new ByteArrayInputStream(bytes("x")));
		assertFalse(cache.contains(streamed));
		manager.shutdown();

		// A new CacheManager is built without start, and the cache is still expected back by name.
		// It holds the persisted entries written (10 bytes) and third (1 byte), 11 in all.
		manager = new CacheManager();
		DocumentInMemoryCache restarted = (DocumentInMemoryCache) manager
				.<HDocCacheKey, CacheEntry<HDocCacheKey>>getCache("memory");
		assertArrayEquals(bytes("abcdefghij"), restarted.getBytes(written));
		assertEquals(DigestUtils.md5Hex("abcdefghij"), restarted.get(written).getHash());
		assertEquals(11, restarted.getCacheSize());
	}
}
