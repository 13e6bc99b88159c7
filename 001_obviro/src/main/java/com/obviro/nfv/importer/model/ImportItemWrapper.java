/*
 * Wraps one imported item with its entity-type string so that a list of wrappers can be sorted
 * into a fixed type order. Each wrapper is ranked by the number its type maps to in the nested
 * enum: VIMs first, then VNF, PNF and virtual-link descriptors, then network service descriptors
 * and software images.
 */
package com.obviro.nfv.importer.model;

import com.obviro.common.pattern.IValueEnum;
import com.obviro.transport.importer.annotations.ImportAlias;

import java.io.Serializable;

public class ImportItemWrapper<T extends Serializable> implements Serializable, Comparable<ImportItemWrapper<T>> {
	private static final long serialVersionUID = 6698315353456491576L;
	
	@ImportAlias("entityType")
	String type;
	@ImportAlias("NfvItem")
	T item;

	enum ImportTypes implements IValueEnum<String> {
		VIM 	("NFV-VIM", 1),
		VNFD	("NFV-VnfDescriptor", 2),
		PNFD	("NFV-PnfDescriptor", 3),
		VLD	    ("NFV-VirtualLinkDescriptor", 4),
		NSD 	("NFV-NetworkServiceDescriptor", 10),
		IMAGE	("NFV-SoftwareImage", 11),
		OTHER	("", 99);
		
		Integer ordinal;
		String type;
		

		private ImportTypes(String type, int ordinal) {
			this.ordinal = ordinal;
			this.type = type;
		}


		@Override
		public String value() {
			return type;
		}
		 
		public Integer ordinalValue() {
			return ordinal;
		}
	}

	public ImportItemWrapper(String type, T item) {
		super();
		this.item = item;
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public T getItem() {
		return item;
	}

	public void setItem(T item) {
		this.item = item;
	}

	@Override
	public int compareTo(ImportItemWrapper<T> o) {
		Integer t1 = resolveTypeOrdinal(getType());
		Integer t2 = resolveTypeOrdinal(o.getType());
		return t1.compareTo(t2);
	}

	private Integer resolveTypeOrdinal(String entityType) {
		try {
			// If the resolver throws IllegalArgumentException for the string, the rank falls back
			// to OTHER's 99, which places the item after every known type.
			return ((ImportTypes) IValueEnum.Resolver.resolve(ImportTypes.class, entityType)).ordinalValue();
		} catch (IllegalArgumentException e) {
			return ImportTypes.OTHER.ordinalValue();
		}
	}
}
