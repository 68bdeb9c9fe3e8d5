/*
 * A cache entry whose inherited value holds a File. The fluent file, lastModified and size methods
 * each change this entry and return it, so an entry can be built and filled in one chained
 * expression, and getFile casts the stored value back to File.
 */
package com.sydador.cache.data;

import java.io.File;
import java.io.Serializable;

public class FileCacheEntry<Key> extends CacheEntry<Key> implements Serializable {

  private static final long serialVersionUID = 2426030290738871867L;

  /**
   * Simple Constructor.
   * 
   * @param key
   */
  public FileCacheEntry(final Key key, final File file) {
    super(key, file);
  }

  /**
   * Constructor without a file.
   * 
   * @param key
   */
  public FileCacheEntry(final Key key) {
    // Leaves the file to be attached later through file or setFile.
    super(key);
  }

  public FileCacheEntry<Key> file(final File value) {
    this.value = value;
    return this;
  }

  public FileCacheEntry<Key> lastModified(final long lastModified) {
    this.setLastModified(lastModified);
    return this;
  }

  public FileCacheEntry<Key> size(final long size) {
    this.size = size;
    return this;
  }

  public void setFile(final File file) {
    value = file;
  }

  /**
   * Gets the file object of the cache entry.
   * 
   * @return The file object.
   */
  public File getFile() {
    // The cast works because file and setFile only ever store a File here.
    return (File) value;
  }

  @Override
  public String toString() {
    // Prints only the file name, not its path, and prints null when no file is set.
    String fileName = null;
    if (getFile() != null) {
      fileName = getFile().getName();
    }
    return "FileCacheEntry [file=" + fileName + ", lastModified=" + getLastModified() + "]";
  }
}
