/*
 * Stand-in for the platform's bundle import/export, the calls its UI makes: export the entities
 * of one entity type (chosen by OID, or all of them) to a bundle XML document, and import a bundle
 * document. Both go through the component's importer/exporter bound under the entity type's name;
 * an import hands it each item of the bundle and stops at the first that fails.
 */
package com.obviro.redcell.interfaces.importer;

import com.obviro.common.binder.Factory;
import com.obviro.common.utility.OWOID;
import com.obviro.core.persistence.hibernate.PersistenceService;
import com.obviro.transport.importer.dto.OWImportItem;

import java.io.Serializable;
import java.util.List;

public final class BundleService {
	private BundleService() {
	}

	/** The entities with these OIDs, all of the entity type of the first one. */
	public static String exportXML(List<String> oids) {
		try {
			return importer(OWOID.getEntityType(oids.get(0))).exportXML(oids);
		} finally {
			PersistenceService.endThread();
		}
	}

	/** Every entity of the entity type. */
	public static String exportAllToXML(String entityType) {
		try {
			return importer(entityType).exportAllToXML(entityType);
		} finally {
			PersistenceService.endThread();
		}
	}

	/**
	 * Imports the items of a bundle document; answers null when all were imported, else the
	 * importer's message about the item that failed.
	 */
	public static <T extends Serializable> String importXML(String xml, String seedOwner) {
		BundleXmlService<T> reader = new BundleXmlService<T>(true);
		IBundleItemImportExporter<T> importer = importer(reader.getEntityType(xml));
		try {
			for (OWImportItem<T> item : reader.fromXMLItems(xml)) {
				importer.importItem(item, seedOwner);
				if (!importer.isSuccess())
					return importer.getMessage() == null ? "The import failed." : importer.getMessage();
			}
			return null;
		} finally {
			PersistenceService.endThread();
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Serializable> IBundleItemImportExporter<T> importer(String entityType) {
		IBundleItemImportExporter<T> importer = Factory.getNamedInstance(IBundleItemImportExporter.class, entityType);
		if (importer == null)
			throw new IllegalArgumentException("No importer/exporter for " + entityType);
		return importer;
	}
}
