/*
 * Wraps a FileInputStream in a buffered stream and keeps the File it was opened from.
 */
package com.sydador.cache.data;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class CacheInputStream extends BufferedInputStream {

  File file;

  /**
   * Constructor.
   * 
   * @param in
   */
  public CacheInputStream(final File in) throws FileNotFoundException {
    // The file is opened at once, so a missing file fails here with FileNotFoundException.
    super(new FileInputStream(in));
    file = in;
  }

}
