package com.sydador.cache.config.xml;

import com.sydador.cache.config.AbstractCacheConfigLoader;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for cacheType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "cacheType", propOrder = { "cacheEventListenerFactory", "cacheDecoratorFactory",
    "hashFactoryType" })
public class CacheType {

  // Each nested element is required, and propOrder fixes the order in which these three elements
  // are written.
  @XmlElement(required = true)
  protected CacheEventListenerFactoryType cacheEventListenerFactory;
  @XmlElement(required = true)
  protected CacheDecoratorFactoryType     cacheDecoratorFactory;
  @XmlElement(required = true)
  protected HashFactoryType               hashFactoryType;
  // Attributes use wrapper types so a missing attribute stays null; the getters below that apply a
  // default supply it only when the value is null.
  @XmlAttribute
  protected String                        name;
  @XmlAttribute
  protected Boolean                       start;
  @XmlAttribute
  protected Integer                       maxElementCount;
  @XmlAttribute
  protected Long                          maxCacheSize;
  @XmlAttribute
  protected Long                          maxMemorySize;
  @XmlAttribute
  protected Long                          thresholdElementCount;
  @XmlAttribute
  protected Long                          thresholdCacheSize;
  @XmlAttribute
  protected Long                          thresholdMemorySize;
  @XmlAttribute
  protected Boolean                       persist;
  @XmlAttribute
  protected Boolean                       zip;
  @XmlAttribute
  protected Boolean                       encrypt;
  @XmlAttribute
  protected Boolean                       hash;
  @XmlAttribute
  protected Boolean                       eternal;
  @XmlAttribute
  protected Long                          expireTimeSeconds;
  @XmlAttribute
  protected Long                          maxAgeSeconds;
  @XmlAttribute
  protected Long                          expireThreadIntervalSeconds;
  @XmlAttribute
  protected String                        evictionPolicy;
  @XmlAttribute
  protected Boolean                       evictionPersist;
  @XmlAttribute
  protected Boolean                       statistic;
  @XmlAttribute
  protected Long                          timeout;
  @XmlAttribute
  protected String                        storePath;
  // These two fields are private rather than protected, but they are still bound because access is
  // by field.
  @XmlAttribute
  private Boolean                         jmxManaged;
  @XmlAttribute
  private String                          jmxCategoryName;

  /**
   * Gets the value of the cacheEventListenerFactory property.
   * 
   * @return possible object is {@link CacheEventListenerFactoryType }
   * 
   */
  public CacheEventListenerFactoryType getCacheEventListenerFactory() {
    return cacheEventListenerFactory;
  }

  /**
   * Sets the value of the cacheEventListenerFactory property.
   * 
   * @param value allowed object is {@link CacheEventListenerFactoryType }
   * 
   */
  public void setCacheEventListenerFactory(final CacheEventListenerFactoryType value) {
    cacheEventListenerFactory = value;
  }

  /**
   * Gets the value of the cacheDecoratorFactory property.
   * 
   * @return possible object is {@link CacheDecoratorFactoryType }
   * 
   */
  public CacheDecoratorFactoryType getCacheDecoratorFactory() {
    return cacheDecoratorFactory;
  }

  /**
   * Sets the value of the cacheDecoratorFactory property.
   * 
   * @param value allowed object is {@link CacheDecoratorFactoryType }
   * 
   */
  public void setCacheDecoratorFactory(final CacheDecoratorFactoryType value) {
    cacheDecoratorFactory = value;
  }

  /**
   * Gets the value of the hashFactoryType property.
   * 
   * @return possible object is {@link HashFactoryType }
   * 
   */
  public HashFactoryType getHashFactoryType() {
    return hashFactoryType;
  }

  /**
   * Sets the value of the hashFactoryType property.
   * 
   * @param value allowed object is {@link HashFactoryType }
   * 
   */
  public void setHashFactoryType(final HashFactoryType value) {
    hashFactoryType = value;
  }

  /**
   * Gets the value of the name property.
   * 
   * @return possible object is {@link String }
   * 
   */
  public String getName() {
    return name;
  }

  /**
   * Sets the value of the name property.
   * 
   * @param value allowed object is {@link String }
   * 
   */
  public void setName(final String value) {
    name = value;
  }

  /**
   * Gets the value of the start property.
   * 
   */
  public boolean isStart() {
    // A missing start attribute counts as true. Only an explicit false turns it off.
    if (start == null) {
      return true;
    }
    return start;
  }

  /**
   * Sets the value of the start property.
   * 
   */
  public void setStart(final Boolean value) {
    start = value;
  }

  /**
   * Gets the value of the maxElementCount property.
   * 
   * @return possible object is {@link Integer }
   * 
   */
  public Integer getMaxElementCount() {
    // No default is applied here, so an absent attribute comes back as null and callers must
    // handle that.
    return maxElementCount;
  }

  /**
   * Sets the value of the maxElementCount property.
   * 
   * @param value allowed object is {@link Integer }
   * 
   */
  public void setMaxElementCount(final Integer value) {
    maxElementCount = value;
  }

  /**
   * Gets the value of the maxCacheSize property.
   * 
   * @return possible object is {@link Long }
   * 
   */
  public Long getMaxCacheSize() {
    return maxCacheSize;
  }

  /**
   * Sets the value of the maxCacheSize property.
   * 
   * @param value allowed object is {@link Long }
   * 
   */
  public void setMaxCacheSize(final Long value) {
    maxCacheSize = value;
  }

  /**
   * Gets the value of the maxMemorySize property.
   * 
   * @return possible object is {@link Long }
   * 
   */
  public Long getMaxMemorySize() {
    return maxMemorySize;
  }

  /**
   * Sets the value of the maxMemorySize property.
   * 
   * @param value allowed object is {@link Long }
   * 
   */
  public void setMaxMemorySize(final Long value) {
    maxMemorySize = value;
  }

  /**
   * Gets the value of the thresholdElementCount property.
   * 
   * @return possible object is {@link Long }
   * 
   */
  public long getThresholdElementCount() {
    // An absent threshold is reported as -1. Callers cannot tell this apart from an explicit -1 in
    // the XML.
    if (thresholdElementCount == null) {
      return -1;
    }
    return thresholdElementCount;
  }

  /**
   * Sets the value of the thresholdElementCount property.
   * 
   * @param value allowed object is {@link Long }
   * 
   */
  public void setThresholdElementCount(final Long value) {
    thresholdElementCount = value;
  }

  /**
   * Gets the value of the thresholdCacheSize property.
   * 
   * @return possible object is {@link Long }
   * 
   */
  public long getThresholdCacheSize() {
    // Same rule as the element count threshold: absent means -1.
    if (thresholdCacheSize == null) {
      return -1;
    }
    return thresholdCacheSize;
  }

  /**
   * Sets the value of the thresholdCacheSize property.
   * 
   * @param value allowed object is {@link Long }
   * 
   */
  public void setThresholdCacheSize(final Long value) {
    thresholdCacheSize = value;
  }

  /**
   * Gets the value of the thresholdMemorySize property.
   * 
   * @return possible object is {@link Long }
   * 
   */
  public long getThresholdMemorySize() {
    // Same rule as the element count threshold: absent means -1.
    if (thresholdMemorySize == null) {
      return -1;
    }
    return thresholdMemorySize;
  }

  /**
   * Sets the value of the thresholdMemorySize property.
   * 
   * @param value allowed object is {@link Long }
   * 
   */
  public void setThresholdMemorySize(final Long value) {
    thresholdMemorySize = value;
  }

  /**
   * Gets the value of the persist property.
   */
  public boolean isPersist() {
    // Persist, zip, encrypt, hash, eternal, evictionPersist and jmxManaged all default to false
    // when absent.
    if (persist == null) {
      return false;
    }
    return persist;
  }

  /**
   * Sets the value of the persist property.
   */
  public void setPersist(final Boolean value) {
    persist = value;
  }

  public void setEvictionPersist(final Boolean value) {
    evictionPersist = value;
  }

  /**
   * Gets the value of the evictionPersist property.
   */
  public boolean isEvictionPersist() {
    if (evictionPersist == null) {
      return false;
    }
    return evictionPersist;
  }

  /**
   * Gets the value of the zip property.
   */
  public boolean isZip() {
    if (zip == null) {
      return false;
    }
    return zip;
  }

  /**
   * Sets the value of the zip property.
   */
  public void setZip(final Boolean value) {
    zip = value;
  }

  /**
   * Gets the value of the encrypt property.
   */
  public boolean isEncrypt() {
    if (encrypt == null) {
      return false;
    }
    return encrypt;
  }

  /**
   * Sets the value of the encrypt property.
   */
  public void setEncrypt(final Boolean value) {
    encrypt = value;
  }

  /**
   * Gets the value of the hash property.
   */
  public boolean isHash() {
    if (hash == null) {
      return false;
    }
    return hash;
  }

  /**
   * Sets the value of the hash property.
   */
  public void setHash(final Boolean value) {
    hash = value;
  }

  /**
   * Gets the value of the eternal property.
   */
  public boolean isEternal() {
    if (eternal == null) {
      return false;
    }
    return eternal;
  }

  /**
   * Sets the value of the eternal property.
   */
  public void setEternal(final Boolean value) {
    eternal = value;
  }

  /**
   * Gets the value of the maxAgeSeconds property.
   * 
   * @return possible object is {@link Long }
   * 
   */
  public Long getMaxAgeSeconds() {
    return maxAgeSeconds;
  }

  /**
   * Sets the value of the maxAgeSeconds property.
   * 
   * @param value allowed object is {@link Long }
   * 
   */
  public void setMaxAgeSeconds(final Long value) {
    maxAgeSeconds = value;
  }

  /**
   * Gets the value of the expireTimeSeconds property.
   * 
   * @return possible object is {@link Long }
   * 
   */
  public Long getExpireTimeSeconds() {
    // The expiry and age values have no default, so null means the attribute was not given.
    return expireTimeSeconds;
  }

  /**
   * Sets the value of the expireTimeSeconds property.
   * 
   * @param value allowed object is {@link Long }
   * 
   */
  public void setExpireTimeSeconds(final Long value) {
    expireTimeSeconds = value;
  }

  /**
   * Gets the value of the expireThreadIntervalSeconds property.
   * 
   * @return possible object is {@link Long }
   * 
   */
  public Long getExpireThreadIntervalSeconds() {
    return expireThreadIntervalSeconds;
  }

  /**
   * Sets the value of the expireThreadIntervalSeconds property.
   * 
   * @param value allowed object is {@link Long }
   * 
   */
  public void setExpireThreadIntervalSeconds(final Long value) {
    expireThreadIntervalSeconds = value;
  }

  /**
   * Gets the value of the evictionPolicy property.
   * 
   * @return possible object is {@link String }
   * 
   */
  public String getEvictionPolicy() {
    // An absent policy defaults to "LRU". An explicit value is returned unchanged, without any
    // check that it names a known policy.
    if (evictionPolicy == null) {
      return "LRU";
    }
    return evictionPolicy;
  }

  /**
   * Sets the value of the evictionPolicy property.
   * 
   * @param value allowed object is {@link String }
   * 
   */
  public void setEvictionPolicy(final String value) {
    evictionPolicy = value;
  }

  /**
   * Gets the value of the statistic property.
   */
  public boolean isStatistic() {
    // Statistics are on unless the attribute is explicitly false.
    if (statistic == null) {
      return true;
    }
    return statistic;
  }

  /**
   * Sets the value of the statistic property.
   */
  public void setStatistic(final Boolean value) {
    statistic = value;
  }

  /**
   * Gets the value of the timeout property.
   * 
   * @return possible object is {@link Long }
   * 
   */
  public Long getTimeout() {
    return timeout;
  }

  /**
   * Sets the value of the timeout property.
   * 
   * @param value allowed object is {@link Long }
   * 
   */
  public void setTimeout(final Long value) {
    timeout = value;
  }

  /**
   * Gets the value of the storePath property.
   * 
   * @return possible object is {@link String }
   * 
   */
  public String getStorePath() {
    // An absent storePath defaults to the relative path "cachestore", which is resolved against
    // the process working directory.
    if (storePath == null) {
      return "cachestore";
    }
    return storePath;
  }

  /**
   * Sets the value of the storePath property.
   * 
   * @param value allowed object is {@link String }
   * 
   */
  public void setStorePath(final String value) {
    storePath = value;
  }

  public boolean isJmxManaged() {
    if (jmxManaged == null) {
      return false;
    }
    return jmxManaged;
  }

  public void setJmxManaged(final Boolean jmxManaged) {
    this.jmxManaged = jmxManaged;
  }

  public String getJmxCategoryName() {
    if (jmxCategoryName == null) {
      // The derived name is stored in the field. Later calls therefore return the same string, and
      // marshalling this object writes it out. It is built from the hash code of the class loader
      // that loaded AbstractCacheConfigLoader, for example "ClassLoader#12345678". Code loaded
      // through different class loaders gets different category names.
      jmxCategoryName = new StringBuilder("ClassLoader#")
          .append(AbstractCacheConfigLoader.class.getClassLoader().hashCode()).toString();
    }
    return jmxCategoryName;
  }

  public void setJmxCategoryName(final String jmxCategoryName) {
    this.jmxCategoryName = jmxCategoryName;
  }
}
