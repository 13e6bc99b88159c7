/*
 * Keeps a lazily built, static registry from class names to adapters that turn full varbind OIDs
 * into entity field names. The first scan or getAdapter call walks each class the index returns
 * for SNMPTable, creates an adapter from its base OID and fills it from the class's SNMPOctet
 * fields; later calls reuse the map. NotificationProvider reads these adapters to pull varbind
 * values out of entity fields.
 */
package com.obviro.nfv.notification;

import com.obviro.common.utility.Reflect;
import com.obviro.indexer.Index;
import com.obviro.indexer.IndexItem;
import com.obviro.nfv.notification.annotations.SNMPOctet;
import com.obviro.nfv.notification.annotations.SNMPTable;
import com.google.common.collect.Maps;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class NotificationAnnotationProcesser {

	private static final Logger log4j = Logger.getLogger(NotificationAnnotationProcesser.class);
	/**
	 * Stays null until the first scan, and that null is the only sign that the scan has not run
	 * yet.
	 */
	private static Map<String, NotificationAdapter> adapters = null;
	
	public static void scanForNotificationAdapters() {
		// If we have not scanned for annotations then do so now....
		
		if (adapters == null) {
			adapters = Maps.newHashMap();
			
			for (IndexItem<SNMPTable, ?> entity : Index.load(SNMPTable.class, Void.class)) {
			
				if (log4j.isDebugEnabled())
					log4j.debug("SCANNER found Entity Type: " + entity.annotation().value());
				NotificationAdapter adapter = new NotificationAdapter(entity.className(), entity.annotation().value());
				// The adapter is stored before its fields are read, so a class that fails to load
				// still gets an adapter, with an empty or partial OID map.
				adapters.put(adapter.getClazzName(), adapter);
				processAttributeAnnotations(adapter);
			}	
		}
		
	
	}
	
	
	
	private static void processAttributeAnnotations(NotificationAdapter adapter) {
		
		try {
			Class clazz = Class.forName(adapter.getClazzName());
			
			List<Field> fields = Reflect.on(clazz).fields().annotatedWith(SNMPOctet.class);
			
			for (Field f : fields) {
				SNMPOctet anno = f.getAnnotation(SNMPOctet.class);
				// The key is the base OID plus ".1." plus the octet: base "1.2.3" with octet 5
				// gives "1.2.3.1.5". If two fields share an octet, the later one stays in the map.
				adapter.addField(anno.value(), f.getName());
			}
			
		} catch (Exception e) {
			log4j.error("Error processing notification annotations - ", e);
		}
		

		
	}
	
	/**
	 * Returns null for any class name the index did not list, including a subclass of an annotated
	 * class.
	 */
	static NotificationAdapter getAdapter(String clazzName) {
		scanForNotificationAdapters();
		
		return adapters.get(clazzName);
		
	}
	
	static class NotificationAdapter {
		
		private String clazzName;
		private String baseEntityOID;
		private Map<String,String> oidToFieldMap;
		
		public NotificationAdapter(String clazzName, String baseEntityOID) {
			this.clazzName = clazzName;
			this.baseEntityOID = baseEntityOID;
			this.oidToFieldMap = Maps.newHashMap();
		}
		
		
		public void addField(int lastOctet, String field) {
			
			oidToFieldMap.put(formatSNMPOid(lastOctet), field);
		}
		
		private String formatSNMPOid(int lastOctet) {
			return baseEntityOID + ".1." + lastOctet;
		}
		
		public String getFieldName(String snmpOid) {
			return oidToFieldMap.get(snmpOid);
		}
		
		public String getClazzName() {
			return clazzName;
		}
	}
	
	
}
