/*
 * Routes nested attribute reads and writes on a data record to the ILifecycleNestedDataSupplier
 * that Factory returns for VduRecord. Only VduRecord instances are routed; other records read as
 * null and ignore writes.
 */
package com.obviro.nfv.lifecycle.engine;

import com.obviro.common.binder.Factory;
import com.obviro.nfv.lifecycle.interfaces.ILifecycleNestedDataSupplier;
import com.obviro.rest.nfv.api.record.DataRecord;
import com.obviro.rest.nfv.api.record.VduRecord;

public class NestedDataProvider {

	public static String findNestedValue(DataRecord record, String attributeName) {
		
		// The supplier is looked up on every call; if Factory returns null, the read returns null.
		if (record instanceof VduRecord) {
			ILifecycleNestedDataSupplier<VduRecord> supplier = 
					(ILifecycleNestedDataSupplier) Factory.getInstance(ILifecycleNestedDataSupplier.class, new Object[] {VduRecord.class});
			if (supplier != null) {
				return supplier.findNestedValue((VduRecord)record, attributeName);
			}
		}
		return null;
	}
	
	public static void setNestedValue(DataRecord record, String attrName, Object value) {
		if(record instanceof VduRecord) {
			ILifecycleNestedDataSupplier<VduRecord> supplier = 
					(ILifecycleNestedDataSupplier) Factory.getInstance(ILifecycleNestedDataSupplier.class, new Object[] {VduRecord.class});
			if (supplier != null) {
				supplier.setNestedValue((VduRecord)record, attrName, value);
			}
		}
	}
}
