/*
 * Declares the network service record repository: lookups, save from the API record, existence
 * checks by descriptor or name, and refresh. Descriptor lookups return id strings rather than
 * beans. A lock and unlock pair, keyed by record id, reports its outcome as a boolean.
 */
package com.obviro.nfv.domain.model.record;

import com.obviro.common.domain.IRepository;
import com.obviro.nfv.record.inventory.NsRecordBean;
import com.obviro.rest.nfv.api.record.NetworkServiceRecord;

import java.util.List;

public interface INetworkServiceRepository extends IRepository<NsRecordBean> {

    List<String> findByDescriptorOid(String nsdId);

    List<String> findByDescriptorOids(List<String> nsdIds);

    NsRecordBean refresh(String nsdId);

    List<NsRecordBean> find();

    List<NsRecordBean> findByOids(List<String> oids);

    List<NsRecordBean> findByIds(List<String> ids);

    NsRecordBean findByUuid(String uuid);

    boolean descriptorHasRecords(String id);

    boolean nameExists(String name);

    NsRecordBean save(NetworkServiceRecord networkServiceRecord);

    NsRecordBean findById(String id);

    /**
     * Returns a boolean to report the outcome. unlockRecordForOperation takes only the record id,
     * not the operation name.
     */
    boolean lockRecordForOperation(String nsrId, String operation);

    boolean unlockRecordForOperation(String nsrId);
}
