/*
 * Stand-in for the platform's bundle import/export: writes items of one entity type as a bundle
 * XML document (XStream) and reads them back as import items. The fields of the classes on the
 * classpath marked @ImportAlias appear under their alias names.
 */
package com.obviro.redcell.interfaces.importer;

import com.obviro.host.Platform;
import com.obviro.transport.importer.annotations.ImportAlias;
import com.obviro.transport.importer.dto.OWImportItem;
import com.thoughtworks.xstream.XStream;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class BundleXmlService<T extends Serializable> {
	private final XStream xstream;

	public BundleXmlService(boolean aliased) {
		xstream = new XStream();
		xstream.allowTypesByWildcard(new String[] { "com.obviro.**" });
		xstream.alias("bundle", Bundle.class);
		xstream.useAttributeFor(Bundle.class, "entityType");
		xstream.addImplicitCollection(Bundle.class, "items");
		if (aliased)
			for (Class<?> c : Platform.classes())
				try {
					for (Field f : c.getDeclaredFields()) {
						ImportAlias alias = f.getAnnotation(ImportAlias.class);
						if (alias != null)
							xstream.aliasField(alias.value(), c, f.getName());
					}
				} catch (LinkageError e) {
					// a class whose fields cannot be resolved has no aliases to offer
				}
	}

	public String toXMLItems(String entityType, List<T> items) {
		Bundle bundle = new Bundle();
		bundle.entityType = entityType;
		bundle.items = new ArrayList<Object>(items);
		return xstream.toXML(bundle);
	}

	/** The entity type a bundle document was written for. */
	public String getEntityType(String xml) {
		return ((Bundle) xstream.fromXML(xml)).entityType;
	}

	/** The items of a bundle document, each ready to hand to importItem. */
	@SuppressWarnings("unchecked")
	public List<OWImportItem<T>> fromXMLItems(String xml) {
		Bundle bundle = (Bundle) xstream.fromXML(xml);
		List<OWImportItem<T>> items = new ArrayList<OWImportItem<T>>();
		if (bundle.items != null)
			for (Object o : bundle.items)
				items.add(new OWImportItem<T>((T) o));
		return items;
	}

	private static final class Bundle {
		String entityType;
		List<Object> items;
	}
}
