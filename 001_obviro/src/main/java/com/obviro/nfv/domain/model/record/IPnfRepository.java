/*
 * Declares the PNF record repository: listing, lookup by id list, oid list or uuid, saving an API
 * PNF record as a bean, and merging a collection of API records into an existing bean set.
 */
package com.obviro.nfv.domain.model.record;

import com.obviro.common.domain.IRepository;
import com.obviro.nfv.record.inventory.PnfRecordBean;
import com.obviro.rest.nfv.api.record.PnfRecord;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public interface IPnfRepository extends IRepository<PnfRecordBean> {
    List<PnfRecordBean> find();

    List<PnfRecordBean> findByIds(List<String> parsedIds);

    List<PnfRecordBean> findByOids(List<String> oids);

    PnfRecordBean findByUuid(String uuid);

    PnfRecordBean save(PnfRecord pnfRecord);

    Set<PnfRecordBean> updateSet(Set<PnfRecordBean> pnfRecordsUpdate, Collection<PnfRecord> fromNSD2NSR);
}
