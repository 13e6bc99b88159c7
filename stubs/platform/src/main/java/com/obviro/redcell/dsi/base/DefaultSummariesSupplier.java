/*
 * Stand-in for the platform's DSI summaries: the default summary of an entity is the value of the
 * bean property that getNameProperty names, and its other text the value of the property that
 * getDescriptionProperty names. Subclasses that build their own texts override the two methods.
 */
package com.obviro.redcell.dsi.base;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;

import com.obviro.redcell.dsi.IDSIGetSummariesExtendedSupplier;
import com.obviro.redcell.dsi.IDSIGetSummariesSupplier;

public abstract class DefaultSummariesSupplier<T> implements IDSIGetSummariesSupplier<T>, IDSIGetSummariesExtendedSupplier<T> {
	@Override
	public String getSummaryText(T entity) {
		return property(entity, getNameProperty());
	}

	@Override
	public String getOtherText(T entity) {
		return property(entity, getDescriptionProperty());
	}

	private static String property(Object entity, String name) {
		if (entity == null || name == null)
			return null;
		try {
			for (PropertyDescriptor p : Introspector.getBeanInfo(entity.getClass()).getPropertyDescriptors())
				if (p.getName().equals(name) && p.getReadMethod() != null) {
					Object value = p.getReadMethod().invoke(entity);
					return value == null ? null : String.valueOf(value);
				}
			return null;
		} catch (Exception e) {
			throw new IllegalStateException("Cannot read " + name + " of " + entity.getClass().getName(), e);
		}
	}
}
