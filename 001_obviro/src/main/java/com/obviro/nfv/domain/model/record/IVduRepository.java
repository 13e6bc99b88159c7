/*
 * Declares the VDU record repository. It covers lookups by uuid, id, server id, VNF id and VIM id,
 * batch lookups, saving from the API record, merging into a set, and refreshing a bean by id.
 */
package com.obviro.nfv.domain.model.record;

import com.obviro.common.domain.IRepository;
import com.obviro.nfv.record.inventory.VduRecordBean;
import com.obviro.rest.nfv.api.record.VduRecord;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public interface IVduRepository extends IRepository<VduRecordBean> {
    List<VduRecordBean> find();

    VduRecordBean findByUuid(String uuid);

    List<VduRecordBean> findByIds(List<String> ids);

    /**
     * Takes a Set of oids, unlike the List-based id and server id batch queries.
     */
    List<VduRecordBean> findByOids(Set<String> oids);

    VduRecordBean findById(String id);

    VduRecordBean findByServerId(String serverId);

    List<VduRecordBean> findByVnfId(String vnfRecordId);

    List<VduRecordBean> findByServerIds(List<String> serverIds);

    VduRecordBean save(VduRecord vduRecord);

    Set<VduRecordBean> updateSet(Set<VduRecordBean> vduRecords, Collection<VduRecord> vduRecords1);

    List<VduRecordBean> findByVimId(String vnfrId);

    VduRecordBean refresh(String id);
}
