/*
 * Read queries for MonitorAttributeBean records: fetch all, several by a list of ids, one by id or
 * uuid, or the ones held by an owner.
 */
package com.obviro.nfv.domain.model.descriptor;

import com.obviro.common.domain.IRepository;
import com.obviro.nfv.descriptor.inventory.MonitorAttributeBean;

import java.util.List;

public interface IMonitorAttributeRepository extends IRepository<MonitorAttributeBean> {

    List<MonitorAttributeBean> find();

    List<MonitorAttributeBean> findByIds(List<String> ids);

    MonitorAttributeBean findById(String id);

    /**
     * Returns a list of attributes for one owner oid, whose parameter is named for a VNF
     * descriptor.
     */
    List<MonitorAttributeBean> findByOwner(String vnfdOid);

    MonitorAttributeBean findByUuid(String uuid);

}
