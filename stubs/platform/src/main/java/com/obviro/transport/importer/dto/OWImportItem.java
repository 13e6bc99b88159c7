/* Stand-in for the platform's importer: one item of an import bundle, carrying its data. */
package com.obviro.transport.importer.dto;

import java.io.Serializable;

public class OWImportItem<T extends Serializable> implements Serializable {
	private static final long serialVersionUID = 1L;

	private final T data;

	public OWImportItem(T data) {
		this.data = data;
	}

	public T getData() {
		return data;
	}
}
