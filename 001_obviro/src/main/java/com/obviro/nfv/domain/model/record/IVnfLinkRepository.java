/*
 * Declares the VNF link record repository: listing, lookups by id list, oid list, uuid and id,
 * saving from the API VNF link record, and merging a collection of API records into a bean set.
 */
package com.obviro.nfv.domain.model.record;

import com.obviro.common.domain.IRepository;
import com.obviro.nfv.record.inventory.VnfLinkRecordBean;
import com.obviro.rest.nfv.api.record.VnfLinkRecord;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public interface IVnfLinkRepository extends IRepository<VnfLinkRecordBean> {
    List<VnfLinkRecordBean> find();

    List<VnfLinkRecordBean> findByIds(List<String> parsedIds);

    List<VnfLinkRecordBean> findByOids(List<String> oids);

    VnfLinkRecordBean findByUuid(String uuid);

    VnfLinkRecordBean findById(String id);

    VnfLinkRecordBean save(VnfLinkRecord vlRecord);

    Set<VnfLinkRecordBean> updateSet(Set<VnfLinkRecordBean> vnfLinkRecordForUpdate, Collection<VnfLinkRecord> fromNSD2NSR);
}
