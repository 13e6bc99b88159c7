/*
 * Declares the VNF record repository, the widest of these interfaces. It covers refresh, lookups
 * by ids, oids, VIM, descriptor and host name, saving from the API record, merging into a set, and
 * existence checks by descriptor or name. Records can be locked for a named operation and unlocked
 * by id, with the outcome returned as a boolean.
 */
package com.obviro.nfv.domain.model.record;

import com.obviro.common.domain.IRepository;
import com.obviro.nfv.record.inventory.VnfRecordBean;
import com.obviro.rest.nfv.api.record.VnfRecord;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public interface IVnfRepository extends IRepository<VnfRecordBean> {
    VnfRecordBean refresh(String vnfrId);

    List<VnfRecordBean> find();

    List<VnfRecordBean> findByIds(List<String> ids);

    List<VnfRecordBean> findByOids(List<String> oids);

    List<VnfRecordBean> findByVimAndDescriptorId(String vimId, String descriptorId);

    List<VnfRecordBean> findByDescriptorId(String id);

    VnfRecordBean findByUuid(String uuid);

    VnfRecordBean findById(String id);

    /**
     * Takes a VIM id together with an id and returns one bean for that pair.
     */
    VnfRecordBean findByForeignId(String vimId, String id);

    VnfRecordBean save(VnfRecord vnfrRecord);

    Set<VnfRecordBean> updateSet(Set<VnfRecordBean> vnfrRecordsFromNSD2NSR, Collection<VnfRecord> fromNSD2NSR);

    boolean descriptorHasRecords(String vnfId);

    boolean nameExists(String name);

    boolean lockRecordForOperation(String vnfRecordId, String operation);

    boolean unlockRecordForOperation(String vnfrId);

    /**
     * Filters on VIM instance id, host name and descriptor id together.
     */
    List<VnfRecordBean> findByVimIdHostNameAndDescriptorId(String vimInstanceId, String hostName, String id);
}
