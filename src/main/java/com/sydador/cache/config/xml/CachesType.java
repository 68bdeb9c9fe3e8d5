package com.sydador.cache.config.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for cachesType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "cachesType", propOrder = { "cache" })
@XmlRootElement(name = "caches")
public class CachesType {

  protected List<CacheType> cache;

  /**
   * Gets the value of the cache property.
   */
  public List<CacheType> getCache() {
    // The list is created on first access, so this never returns null. The returned list is the
    // live field: adding to it changes this object, and unmarshalling fills it.
    if (cache == null) {
      cache = new ArrayList<>();
    }
    return this.cache;
  }
}
