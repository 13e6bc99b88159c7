package com.obviro.nfv.util;

import com.obviro.rest.nfv.api.common.NfvDataValue;
import com.obviro.rest.nfv.api.record.Builders;
import com.obviro.rest.nfv.api.record.DataRecord;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Static helpers that treat a record's set of data values as a lookup by name. A record whose set
 * is null reads as having no values.
 */
public class DataRecordUtil {
    
    /**
     * Get the current value of the named data value.
     * 
     * @param name of data value
     * @return data value or null if not defined
     */
    public static Object getDataValue(DataRecord record, String name) {
        Object retVal = null;
        Set<NfvDataValue> dataValues = record.getDataValues();
        if (dataValues != null) {
            for (NfvDataValue dv : dataValues) {
                // Stops at the first match. If two entries share a name, the set's iteration order
                // decides which value is returned.
                if (dv.getName().equals(name)) {
                    retVal = dv.getValue();
                    break;
                }
            }
        }
        return retVal;
    }

    /**
     * Is the named data value defined
     * 
     * @param name of data value
     * @return true if data value is defined
     */
    public static boolean hasDataValue(DataRecord record, String name) {
        Set<NfvDataValue> dataValues = record.getDataValues();
        if (dataValues != null) {
            for (NfvDataValue dv : dataValues) {
                if (dv.getName().equals(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Set or update the value of the named data value. If the data value does
     * not
     * exist, then it is added.
     * 
     * @param name of data value
     * @param value to set or update
     */
    public static void setDataValue(DataRecord record, String name, Object value) {
        Set<NfvDataValue> dataValues = record.getDataValues();
        if (dataValues != null) {
            for (NfvDataValue dv : dataValues) {
                if (dv.getName().equals(name)) {
                    // A replacement value is built rather than the old one changed. The method
                    // returns right after editing the set, so the loop never iterates over a
                    // modified set, which would throw ConcurrentModificationException.
                    NfvDataValue updated = dv.toBuilder().value(value).build();
                    dataValues.remove(dv);
                    dataValues.add(updated);
                    // The set is written back so the record holds it, whether or not the getter
                    // returned its own set.
                    record.setDataValues(dataValues);
                    return;
                }
            }
        }
        // A record with no set gets a new one holding only this value.
        if (dataValues == null) {
            dataValues = Sets.newHashSet();
        }
        NfvDataValue dv = Builders.dataValue().name(name).value(value).build();
        dataValues.add(dv);
        
        record.setDataValues(dataValues);
    }

    /**
     * Remove named data value
     * 
     * @param name of data value to remove
     */
    public static void removeDataValue(DataRecord record, String name) {
        Set<NfvDataValue> dataValues = record.getDataValues();
        if (dataValues != null) {
            Iterator<NfvDataValue> iter = dataValues.iterator();
            while (iter.hasNext()) {
                NfvDataValue dv = iter.next();
                // Removes every entry with this name, not just the first. A null name removes
                // nothing.
                if (name != null && name.equals(dv.getName())) {
                    iter.remove();
                }
            }
            record.setDataValues(dataValues);
        }
    }

    /**
     * Generate a Map containing all data values by name
     * 
     * @return map of data value names to values
     */
    public static Map<String, Object> getDataValueMap(DataRecord record) {
        Map<String, Object> map = Maps.newHashMap();
        Set<NfvDataValue> dataValues = record.getDataValues();
        if (dataValues != null) {
            for (NfvDataValue dv : dataValues) {
                // Later entries with a repeated name overwrite earlier ones. A null set gives an
                // empty map.
                map.put(dv.getName(), dv.getValue());
            }
        }
        return map;
    }

    /**
     * Update (set) values from given Map
     * 
     * @param dataMap
     */
    public static void updateFromMap(DataRecord record, Map<String, Object> dataMap) {
        // A null map does nothing. Each entry goes through setDataValue, so existing names are
        // updated and new names are added.
        if (dataMap != null) {
            for (Map.Entry<String, Object> entry : dataMap.entrySet()) {
                setDataValue(record, entry.getKey(), entry.getValue());
            }
        }
    }
}
