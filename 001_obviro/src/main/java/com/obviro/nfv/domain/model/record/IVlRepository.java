/*
 * Declares the virtual link record repository: listing, lookups by id list, oid list, uuid and id,
 * saving an API virtual link record as a bean, and merging API records into a set of beans.
 */
package com.obviro.nfv.domain.model.record;

import com.obviro.common.domain.IRepository;
import com.obviro.nfv.record.inventory.VirtualLinkRecordBean;
import com.obviro.rest.nfv.api.record.VirtualLinkRecord;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public interface IVlRepository extends IRepository<VirtualLinkRecordBean> {
    List<VirtualLinkRecordBean> find();

    List<VirtualLinkRecordBean> findByIds(List<String> parsedIds);

    List<VirtualLinkRecordBean> findByOids(List<String> oids);

    VirtualLinkRecordBean findByUuid(String uuid);

    VirtualLinkRecordBean findById(String id);

    VirtualLinkRecordBean save(VirtualLinkRecord vlRecord);

    /**
     * Returns a set of beans built from the given bean set and the API records.
     */
    Set<VirtualLinkRecordBean> updateSet(Set<VirtualLinkRecordBean> virtualLinkRecordForUpdate, Collection<VirtualLinkRecord> fromNSD2NSR);
}
