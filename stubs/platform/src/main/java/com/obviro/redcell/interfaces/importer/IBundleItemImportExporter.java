/*
 * Stand-in for the platform's bundle import/export: a component's importer/exporter, bound under
 * the name of each entity type it handles. The platform exports items to XML through it, and
 * imports each item of a bundle with importItem, then reads whether that succeeded.
 */
package com.obviro.redcell.interfaces.importer;

import com.obviro.transport.importer.dto.OWImportItem;

import java.io.Serializable;
import java.util.List;

public interface IBundleItemImportExporter<T extends Serializable> {
	void importItem(OWImportItem<T> item, String seedOwner);

	String exportXML(T model);

	/** The entities with these OIDs; each OID starts with its entity type and a colon. */
	String exportXML(List<String> oids);

	/** Every entity of the type. */
	String exportAllToXML(String entityType);

	/** Whether the last importItem succeeded. */
	boolean isSuccess();

	String getMessage();

	String getErrorCode();

	Throwable getCausedBy();
}
