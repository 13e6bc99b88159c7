/*
 * Stores DataValueBean entries, turning API NfvDataValue collections into bean sets and fetching
 * single beans by id.
 */
package com.obviro.nfv.domain.model.descriptor;

import com.obviro.common.domain.IRepository;
import com.obviro.nfv.descriptor.inventory.DataValueBean;
import com.obviro.rest.nfv.api.common.NfvDataValue;

import java.util.Collection;
import java.util.Set;

public interface IDataValueRepository extends IRepository<DataValueBean> {

    /**
     * Takes a current DataValueBean set, passed as tunnel, together with incoming NfvDataValue
     * objects, and returns a DataValueBean set.
     */
    Set<DataValueBean> updateSet(Set<DataValueBean> tunnel, Collection<NfvDataValue> nfvDataValues);

    DataValueBean findById(String dataValueId);
}
