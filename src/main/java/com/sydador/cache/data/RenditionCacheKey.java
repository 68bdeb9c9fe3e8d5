/*
 * A serializable key for one rendered page, made of element id, page number, format and a hash of
 * the annotations text. Only that hash is kept, not the text, so two keys are equal whenever all
 * four fields match. The constructor does not check for nulls, and elementId and format are read
 * directly in hashCode, equals and the getters.
 */
package com.sydador.cache.data;

import java.io.Serializable;

public class RenditionCacheKey implements Serializable {

	private static final long serialVersionUID = 2107967769127142149L;

	/**
	 * element id
	 */
	private String elementId;

	/**
	 * page no
	 */
	private int page;

	/**
	 * image format
	 */
	private String format;

	/**
	 * annotation hash value
	 */
	private int annotationHash;

	public RenditionCacheKey(final String elementId, final String format, final int page,
			final String annotations) {
		this.elementId = elementId;
		this.format = format;
		this.page = page;

		// Null and empty annotations both give 0, so keys built with either are equal.
		if (annotations != null && annotations.length() > 0) {
			annotationHash = annotations.hashCode();
		} else {
			annotationHash = 0;
		}
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// elementId and format must be non-null here, or hashCode throws NullPointerException; the
		// same holds in equals.
		result = prime * result + elementId.hashCode();
		result = prime * result + page;
		result = prime * result + format.hashCode();
		result = prime * result + annotationHash;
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
		// Requires the exact same class, so a subclass instance is never equal.
		if (getClass() != obj.getClass()) {
			return false;
		}
		RenditionCacheKey other = (RenditionCacheKey) obj;
		if (!elementId.equals(other.elementId)) {
			return false;
		}
		if (!format.equals(other.format)) {
			return false;
		}
		if (page != other.page) {
			return false;
		}
		// Annotations are compared only by their int hash, so two different annotation texts with
		// the same hash give equal keys.
		if (annotationHash != other.annotationHash) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// CacheKey [eleid, 0, PDF, 0]
		StringBuilder sb = new StringBuilder();
		sb.append("CacheKey [").append(elementId).append(", ");
		sb.append(page).append(", ").append(format).append(", ");
		// Prints the annotation hash, not the annotation text.
		sb.append(annotationHash).append("]");
		return sb.toString();
	}

	/**
	 * Gets the elementId.
	 * 
	 * @return The elementId.
	 */
	public String getElementId() {
		return this.elementId;
	}

	/**
	 * Gets the page.
	 * 
	 * @return The page.
	 */
	public int getPage() {
		return this.page;
	}

	/**
	 * Gets the format.
	 * 
	 * @return The format.
	 */
	public String getFormat() {
		return this.format;
	}

	/**
	 * Gets the annotationHash.
	 * 
	 * @return The annotationHash.
	 */
	public int getAnnotationHash() {
		return annotationHash;
	}
}
