/*
 * A serializable cache key made of a hdoc string and an int element. equals and hashCode read the
 * same two fields, so keys that are equal always hash alike, which hash-based lookups need.
 */
package com.sydador.cache.data;

import java.io.Serializable;

public class HDocCacheKey implements Serializable {

	private static final long serialVersionUID = -967792822218016740L;

	private String hdoc;
	private int element;

	public HDocCacheKey(final String hdoc, final int element) {
		this.hdoc = hdoc;
		this.element = element;
	}

	/**
	 * element keeps its default of 0, so this key equals one built as (hdoc, 0).
	 */
	public HDocCacheKey(final String hdoc) {
		this.hdoc = hdoc;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Example: element 2 with a null hdoc gives 31*1+2 = 33, then 33*31+0 = 1023.
		result = prime * result + element;
		result = prime * result + (hdoc == null ? 0 : hdoc.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Requires the exact same class, so a subclass instance never equals an HDocCacheKey.
		if (getClass() != obj.getClass()) {
			return false;
		}
		HDocCacheKey other = (HDocCacheKey) obj;
		if (element != other.element) {
			return false;
		}
		// A null hdoc matches only another null hdoc, mirroring the 0 used for it in hashCode.
		if (hdoc == null) {
			if (other.hdoc != null) {
				return false;
			}
		} else if (!hdoc.equals(other.hdoc)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "CacheKey [hdoc=" + hdoc + ", element=" + element + "]";
	}

	/**
	 * Gets the hdoc.
	 * 
	 * @return The hdoc.
	 */
	public String getHdoc() {
		return this.hdoc;
	}

	/**
	 * Gets the element.
	 * 
	 * @return The element.
	 */
	public int getElement() {
		return this.element;
	}
}
