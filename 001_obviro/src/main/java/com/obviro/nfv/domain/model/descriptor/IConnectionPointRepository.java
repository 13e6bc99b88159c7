/*
 * Persistence queries for ConnectionPointBean: fetch all, fetch one or many by id, fetch one by
 * uuid, or fetch by one or many parent oids, plus a reverse lookup that yields the ids of linked
 * virtual link descriptors.
 */
package com.obviro.nfv.domain.model.descriptor;

import com.obviro.common.domain.IRepository;
import com.obviro.nfv.descriptor.inventory.ConnectionPointBean;

import java.util.List;

public interface IConnectionPointRepository extends IRepository<ConnectionPointBean> {

    List<ConnectionPointBean> find();

    List<ConnectionPointBean> findByIds(List<String> cxnPtDescOids);

    ConnectionPointBean findById(String connectionPointId);

    List<ConnectionPointBean> findByParentId(String vduDescOid);

    List<ConnectionPointBean> findByParentIds(List<String> parentIds);

    ConnectionPointBean findByUuid(String connectionPointUuid);

    List<String> findAssociatedVLDSByCxnPtDescriptorOid(String oid);

}
