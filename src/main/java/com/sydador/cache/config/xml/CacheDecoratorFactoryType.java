package com.sydador.cache.config.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for cacheDecoratorFactoryType complex type: the name of a class, in the attribute "class".
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "cacheDecoratorFactoryType")
public class CacheDecoratorFactoryType {

  @XmlAttribute(name = "class", required = true)
  protected String clazz;

  /**
   * Gets the value of the clazz property.
   * 
   * @return possible object is {@link String }
   * 
   */
  public String getClazz() {
    return clazz;
  }

  /**
   * Sets the value of the clazz property.
   * 
   * @param value allowed object is {@link String }
   * 
   */
  public void setClazz(final String value) {
    clazz = value;
  }
}
