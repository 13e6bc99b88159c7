/*
 * Reads and writes one field on a named VNFC connection point inside a VDU record, addressed by an
 * attribute string of the form "VNFCCCP(name).field". Both paths split the string the same way,
 * find the first connection point with that name across the record's VNFC instances, and locate
 * the field by reflection, trying LifecycleDataManager.findField before the class's own declared
 * fields.
 */
package com.obviro.nfv.lifecycle.data.provider;

import com.obviro.nfv.lifecycle.engine.LifecycleDataManager;
import com.obviro.nfv.lifecycle.interfaces.ILifecycleNestedDataSupplier;
import com.obviro.rest.nfv.api.record.VduRecord;
import com.obviro.rest.nfv.api.record.VnfcConnectionPointRec;
import com.obviro.rest.nfv.api.record.VnfcInstance;

import java.lang.reflect.Field;

import org.apache.log4j.Logger;

public class VduRecordNestedDataProvider implements ILifecycleNestedDataSupplier<VduRecord> {

	private static Logger log4j = Logger.getLogger(VduRecordNestedDataProvider.class);
	
	@Override
	public String findNestedValue(VduRecord record, String attributeName) {
		String retVal = null;
		
		// Example: "VNFCCCP(cp1).networkId" gives subscope "VNFCCCP(cp1" and subscopeAttribute
		// "networkId", and removing the prefix below leaves "cp1". The string must contain ").";
		// otherwise indexOf returns -1 and substring(0, -1) throws
		// StringIndexOutOfBoundsException.
		String subscope = attributeName.substring(0, attributeName.indexOf(")."));
		String subscopeAttribute = attributeName.substring(attributeName.indexOf(").") + ").".length());
		
		// Only the VNFCCCP prefix is handled; any other subscope returns null.
		if (subscope.startsWith("VNFCCCP(")) {
			String vnfccpName = subscope.substring("VNFCCCP(".length());
			VnfcConnectionPointRec vnfccp = resolveVnfcCpAttributeSource(record, vnfccpName);
			if (vnfccp != null) {
				try {
					Class cls = vnfccp.getClass();
					Field field = LifecycleDataManager.findField(cls, subscopeAttribute);
					if (field == null) {
						// getDeclaredField throws NoSuchFieldException rather than returning null,
						// so an unknown attribute ends in the catch below and the method returns
						// null.
						field = cls.getDeclaredField(subscopeAttribute);
					}
					if (field == null) {
						return retVal;
					}
					field.setAccessible(true);
					Object temp = field.get(vnfccp);
					if (temp != null) {
						retVal = temp.toString();
					}
					else {
						if (log4j.isDebugEnabled()) {
							log4j.debug("Field value for attribute " + subscopeAttribute + " within the object with name " + vnfccpName + " was null, dumping the VNFCCP -  " + vnfccp);
						}
						// When the reflected field holds null, only these two attributes fall back
						// to their getters; any other attribute returns null.
						if (subscopeAttribute.equals("networkId")) {
							retVal = vnfccp.getNetworkId();
						}
						else if(subscopeAttribute.equals("subnet")) {
							retVal = vnfccp.getSubnet();
						}
					}
				}
				catch (Exception e) {
					log4j.error("Exception caught - ", e);
				}
			}
			else {
				log4j.error("Could not find nest VNFCCP named - " + vnfccpName);
			}
		}
		return retVal;
	}

	@Override
	public void setNestedValue(VduRecord record, String attributeName, Object value) {
		String subscope = attributeName.substring(0, attributeName.indexOf(")."));
		String subscopeAttribute = attributeName.substring(attributeName.indexOf(").") + ").".length());
		
		if(subscope.startsWith("VNFCCCP(")) {
			String vnfccpName = subscope.substring("VNFCCCP(".length());
			VnfcConnectionPointRec vnfccp = resolveVnfcCpAttributeSource(record, vnfccpName);
			// Unlike the read path, the resolved point is not checked for null, so an unknown name
			// makes getClass throw NullPointerException, which the catch prints and swallows.
			try {
				Class cls = vnfccp.getClass();
				Field field = LifecycleDataManager.findField(cls, subscopeAttribute);
				if (field == null) {
					field = cls.getDeclaredField(subscopeAttribute);
				}
				if (field != null) {
					field.setAccessible(true);
					// A value whose type does not match the field makes set throw
					// IllegalArgumentException, which is also caught and printed.
					field.set(vnfccp, value);
				}
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The VNFC instance list and each connection point list are iterated directly, so neither may
	 * be null. Returns null when no point matches.
	 */
	private VnfcConnectionPointRec resolveVnfcCpAttributeSource(Object source, String vnfccpName) {
		VduRecord vdur = (VduRecord) source;
		// returns the first connection point with the given name across all VNFC instances
		for(VnfcInstance vnfc : vdur.getVnfcInstances()) {
			for(VnfcConnectionPointRec vnfccp : vnfc.getConnectionPoints()) {
				if(vnfccp.getName().equals(vnfccpName)) {
					return vnfccp;
				}
			}
		}
		return null;
	}
}
