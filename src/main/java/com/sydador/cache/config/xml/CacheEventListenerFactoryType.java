package com.sydador.cache.config.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for cacheEventListenerFactoryType complex type: the name of a class, in the attribute "class".
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "cacheEventListenerFactoryType")
public class CacheEventListenerFactoryType {

  @XmlAttribute(name = "class", required = true)
  protected String clazz;
}
