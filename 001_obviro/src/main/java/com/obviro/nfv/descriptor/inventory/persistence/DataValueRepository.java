/*
 * Converts an NfvDataValue into a DataValueBean, placing the value in one typed slot (date, long
 * or string). It picks the stored DataType from the runtime class of the value rather than
 * trusting the type declared on the pojo. Shared attributes are applied first through the
 * inherited updateCommonBeanAttributesFromPojo. updateBean offers the same conversion from a
 * static context.
 */
package com.obviro.nfv.descriptor.inventory.persistence;

import com.obviro.nfv.descriptor.inventory.DataValueBean;
import com.obviro.nfv.domain.model.descriptor.IDataValueRepository;
import com.obviro.nfv.inventory.util.NvfManoEntityBaseRepository;
import com.obviro.rest.nfv.api.common.NfvDataValue;
import com.obviro.transport.attributes.DataType;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

/*
 A repository for DataValue beans
 */
public class DataValueRepository extends  NvfManoEntityBaseRepository<DataValueBean, NfvDataValue>
        implements IDataValueRepository {

    @Override
    public DataValueBean updateBeanFromPojo(DataValueBean bean, NfvDataValue pojo) {
        bean = bean == null ? new DataValueBean() : bean;
        updateCommonBeanAttributesFromPojo(bean, pojo);

        DataType dataType = pojo.getDataType();
        bean.setDataType(dataType);
        // Clears every slot before filling one, so a reused bean that held another type keeps no
        // stale value; -1 marks an empty long slot.
        bean.setDateValue(null);
        bean.setLongValue(-1L);
        bean.setStringValue(null);

        Object value = pojo.getValue();
        // A null value leaves all slots cleared and keeps the data type declared on the pojo.
        if (value != null) {
            // ugly, but works for now.
            if (value instanceof Date) {
                bean.setDateValue((Date) value);
                // Just in case the POJO is misconfigured correct the value
                bean.setDataType(DataType.DATE);
            } else if (value instanceof Integer) {
                bean.setLongValue((Integer) value);
                // Just in case the POJO is misconfigured correct the value
                if (dataType == null || !DataType.LONG.equals(dataType)) {
                    bean.setDataType(DataType.INT);
                }
            } else if (value instanceof Long) {
                bean.setLongValue((Long) value);
                // Just in case the POJO is misconfigured correct the value
                bean.setDataType(DataType.LONG);
            } else if (value instanceof List) {
                bean.setDataType(DataType.SET);
                bean.setStringValue(getListValue((List) value));
            } else {
                bean.setStringValue(String.valueOf(value));
                // Just in case the POJO is misconfigured correct the value
                bean.setDataType(DataType.STRING);
            }

        }
        return bean;
    }

    /**
     * Builds a new repository on every call, only to reach the instance conversion method.
     */
    public static DataValueBean updateBean(DataValueBean bean, NfvDataValue pojo) {
        DataValueRepository converter = new DataValueRepository();
        return converter.updateBeanFromPojo(bean, pojo);
    }

    // For string list, need [string, string, string] format
    private static String getListValue(List list) {
        // Joins the elements with String.valueOf and ", ". A list of 1, null and "a" becomes "[1,
        // null, a]", and an empty list becomes "[]"; a null list returns null.
        if (list != null) {
            StringBuilder builder = new StringBuilder();
            builder.append("[");
            Iterator iter = list.iterator();
            while (iter.hasNext()) {
                builder.append(String.valueOf(iter.next()));
                if (iter.hasNext()) {
                    builder.append(", ");
                }
            }
            builder.append("]");
            return builder.toString();
        }
        return null;
    }
}
