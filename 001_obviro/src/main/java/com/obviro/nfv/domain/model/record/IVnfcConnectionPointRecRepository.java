/*
 * Declares the VNFC connection point record repository: listing, lookups by id list, oid list and
 * uuid, saving an API VNFC connection point as a bean, and merging API records into an existing
 * set of beans.
 */
package com.obviro.nfv.domain.model.record;

import com.obviro.common.domain.IRepository;
import com.obviro.nfv.record.inventory.VnfcConnectionPointRecBean;
import com.obviro.rest.nfv.api.record.VnfcConnectionPointRec;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public interface IVnfcConnectionPointRecRepository extends IRepository<VnfcConnectionPointRecBean> {
    List<VnfcConnectionPointRecBean> find();

    List<VnfcConnectionPointRecBean> findByIds(List<String> parsedIds);

    List<VnfcConnectionPointRecBean> findByOids(List<String> oids);

    VnfcConnectionPointRecBean findByUuid(String uuid);

    VnfcConnectionPointRecBean save(VnfcConnectionPointRec vnfcConnectionPoint);

    Set<VnfcConnectionPointRecBean> updateSet(Set<VnfcConnectionPointRecBean> vnfcConnectionPointRecords, Collection<VnfcConnectionPointRec> fromNSD2NSR);
}
