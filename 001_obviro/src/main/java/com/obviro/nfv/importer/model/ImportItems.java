/*
 * Serializable holder for a list of ImportItemWrapper entries; the list field is tagged with the
 * alias NfvItems and is exposed through a plain getter and setter.
 */
package com.obviro.nfv.importer.model;

import com.obviro.transport.importer.annotations.ImportAlias;

import java.io.Serializable;
import java.util.List;

public class ImportItems implements Serializable {
	private static final long serialVersionUID = -423230630590798936L;
	@ImportAlias("NfvItems")
	List<ImportItemWrapper<Serializable>> items;

	public List<ImportItemWrapper<Serializable>> getItems() {
		return items;
	}

	public void setItems(List<ImportItemWrapper<Serializable>> items) {
		this.items = items;
	}
}
