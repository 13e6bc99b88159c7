/*
 * Runs Hibernate criteria lookups for VDU reservation beans by VNF id, VDU record id or cloud id.
 */
package com.obviro.nfv.nfvi.inventory.persistence;

import com.obviro.nfv.domain.model.nfvi.IReservationRepository;
import com.obviro.nfv.inventory.util.NFVUtil;
import com.obviro.nfv.inventory.util.NvfManoBaseRepository;
import com.obviro.nfv.nfvi.inventory.VduReservationBean;

import java.util.List;

import static java.util.Collections.emptyList;
import static org.hibernate.criterion.Restrictions.eq;

public class ReservationRepository extends NvfManoBaseRepository<VduReservationBean> implements IReservationRepository {

    /**
     * A null or empty id returns an empty list without running a query.
     */
    public List<VduReservationBean> findByVnfRecordId(String vnfId) {
        return (vnfId != null && !vnfId.isEmpty()) ?
                findAll(eq("vnfId", vnfId)) : emptyList();
    }

    public VduReservationBean findByVduRecordId(String vduRecordId) {
        // Only null is rejected; the id is hashed with NFVUtil.generateHashKey and matched against
        // the keyValue property, returning a single bean.
        if (vduRecordId == null) { return null; }
        String keyValue = NFVUtil.generateHashKey(vduRecordId);
        return find(eq("keyValue", keyValue));
    }

    public List<VduReservationBean> findByCloudId(String cloudId) {
        return (cloudId != null && !cloudId.isEmpty()) ?
                findAll(eq("cloudId", cloudId)) : emptyList();
    }
}
