/*
 * Declares queries for VDU reservation beans. Listing and lookups by VNF record id or cloud id
 * return lists, while lookups by VDU record id or reservation id return single beans.
 */
package com.obviro.nfv.domain.model.nfvi;

import com.obviro.common.domain.IRepository;
import com.obviro.nfv.nfvi.inventory.VduReservationBean;

import java.util.List;

public interface IReservationRepository extends IRepository<VduReservationBean> {
    List<VduReservationBean> find();

    List<VduReservationBean> findByVnfRecordId(String vnfRecordId);

    VduReservationBean findByVduRecordId(String vdu);

    List<VduReservationBean> findByCloudId(String cloudId);

    VduReservationBean findById(String id);

}
