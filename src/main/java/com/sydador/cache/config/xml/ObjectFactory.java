package com.sydador.cache.config.xml;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java element interface
 * generated in the com.sydador.cache.config.xml package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the Java
 * representation for XML content. The Java representation of XML content can consist of schema
 * derived interfaces and classes representing the binding of schema type definitions, element
 * declarations and model groups. Factory methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

  /**
   * An empty namespace URI places the caches element in no namespace, matching the empty namespace
   * in the element declaration below.
   */
  private final static QName _Caches_QNAME = new QName("", "caches");

  /**
   * Create a new ObjectFactory that can be used to create new instances of schema derived classes
   * for package: com.sydador.cache.config.xml
   * 
   */
  public ObjectFactory() {
  }

  /**
   * Create an instance of {@link CacheEventListenerFactoryType }
   * 
   */
  public CacheEventListenerFactoryType createCacheEventListenerFactoryType() {
    return new CacheEventListenerFactoryType();
  }

  /**
   * Create an instance of {@link CacheDecoratorFactoryType }
   * 
   */
  public CacheDecoratorFactoryType createCacheDecoratorFactoryType() {
    return new CacheDecoratorFactoryType();
  }

  /**
   * Create an instance of {@link CachesType }
   * 
   */
  public CachesType createCachesType() {
    // Creates an empty container. Its cache list stays null until getCache is first called.
    return new CachesType();
  }

  /**
   * Create an instance of {@link CacheType }
   * 
   */
  public CacheType createCacheType() {
    return new CacheType();
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}{@link CachesType }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "", name = "caches")
  public JAXBElement<CachesType> createCaches(final CachesType value) {
    // The null scope marks caches as a global element. Wrapping is optional for marshalling,
    // because CachesType also carries its own root element annotation.
    return new JAXBElement<>(_Caches_QNAME, CachesType.class, null, value);
  }

}
