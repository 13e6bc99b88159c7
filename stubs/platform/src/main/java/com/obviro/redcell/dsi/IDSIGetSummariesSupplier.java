/* Stand-in for the platform's DSI: gives the one-line summary of an entity in inventory lists. */
package com.obviro.redcell.dsi;

public interface IDSIGetSummariesSupplier<T> {
	String getSummaryText(T entity);

	/** Bean property holding the entity's name, or null when getSummaryText builds the text. */
	String getNameProperty();

	/** Bean property holding the entity's description, or null when getOtherText builds the text. */
	String getDescriptionProperty();

	String getAttributeClass();
}
