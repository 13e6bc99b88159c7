/* Stand-in for the platform's DSI: gives the second line of an entity's summary. */
package com.obviro.redcell.dsi;

public interface IDSIGetSummariesExtendedSupplier<T> {
	String getOtherText(T entity);
}
