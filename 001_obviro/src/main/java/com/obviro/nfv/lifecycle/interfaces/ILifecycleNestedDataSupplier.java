/*
 * Reads string values from, and writes arbitrary values into, keyed nested entries of a record.
 */
package com.obviro.nfv.lifecycle.interfaces;

import com.obviro.rest.nfv.api.record.DataRecord;

public interface ILifecycleNestedDataSupplier<T extends DataRecord>
{
	public String findNestedValue(T data, String nestedValueKey);
	public void setNestedValue(T data, String nestedKey, Object nestedValue);
}
