/*
 * Tests TeeInputStream, CacheSequenceInputStream and the classpath lookups of ConfigurationUtil.
 * Each test builds its streams from in-memory strings, so it needs no cache manager. The
 * configuration test relies on test-properties.xml and caches.xsd being on the test classpath.
 */
package com.sydador.cache.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sydador.cache.config.ConfigFileHolder;
import com.sydador.cache.data.FileCacheEntry;
import com.sydador.cache.util.configuration.ConfigFile;
import com.sydador.cache.util.configuration.ConfigurationUtil;
import com.sydador.cache.util.stream.CacheSequenceInputStream;
import com.sydador.cache.util.stream.TeeInputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * The stream utilities and ConfigurationUtil.
 */
class UtilitiesTest {

	private static InputStream stream(String text) {
		return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	void teeInputStreamCopiesWhatIsReadAndUnlocksTheEntryAtTheEnd() throws Exception {
		FileCacheEntry<String> entry = new FileCacheEntry<String>("a");
		// The entry is write-locked before the tee reads, and the tee is expected to release that
		// lock once reading reaches the end.
		entry.lockWrite();
		ByteArrayOutputStream tee = new ByteArrayOutputStream();

		byte[] read = new TeeInputStream(stream("copied"), tee, entry).readAllBytes();

		assertEquals("copied", new String(read, StandardCharsets.UTF_8));
		assertEquals("copied", tee.toString(StandardCharsets.UTF_8));
		// The relock runs on another thread, because this thread might be let back into a lock it
		// still holds. Finishing within 5 seconds shows the lock was released.
		ExecutorService other = Executors.newSingleThreadExecutor();
		try {
			other.submit(() -> {
				entry.lockWrite();
				entry.unlockWrite();
			}).get(5, TimeUnit.SECONDS);
		} finally {
			other.shutdownNow();
		}

		OutputStream failing = new ByteArrayOutputStream() {
			@Override
			public void close() throws IOException {
				throw new IOException("the copy is incomplete");
			}
		};
		// An IOException from closing the copy target is expected to reach the reader rather than
		// be swallowed.
		assertThrows(IOException.class, () -> new TeeInputStream(stream("lost"), failing).readAllBytes());
	}

	@Test
	void cacheSequenceInputStreamReadsItsStreamsInOrder() throws Exception {
		// The empty middle stream is skipped. Asking for 10 bytes returns only the 7 available,
		// and the next read gives -1.
		InputStream sequence = new CacheSequenceInputStream(
				Collections.enumeration(List.of(stream("one,"), stream(""), stream("two"))));

		assertArrayEquals("one,two".getBytes(StandardCharsets.UTF_8), sequence.readNBytes(10));
		assertEquals(-1, sequence.read());
	}

	@Test
	void configurationUtilFindsFilesOnTheClasspath() throws Exception {
		ConfigFile properties = new ConfigFile("test-properties.xml");
		ConfigFile missing = new ConfigFile("missing.xml");

		// The path is a classpath resource name with a leading slash.
		assertEquals("/caches.xsd", ConfigurationUtil.getPath(ConfigFileHolder.CACHES));
		ConfigurationUtil.checkConfigFiles(List.of(properties, ConfigFileHolder.CACHES.getConfigFile()));
		// A single missing file makes the whole check fail.
		assertThrows(Exception.class, () -> ConfigurationUtil.checkConfigFiles(List.of(properties, missing)));
		assertEquals("value", ConfigurationUtil.getProperties(properties).getProperty("key"));
		// A missing file gives null here rather than an exception.
		assertNull(ConfigurationUtil.getProperties(missing));
		assertEquals(new File(getClass().getResource("/test-properties.xml").toURI()).getAbsolutePath(),
				ConfigurationUtil.getAbsolutePath(properties));
		assertNull(ConfigurationUtil.getAbsolutePath(missing));
	}
}
