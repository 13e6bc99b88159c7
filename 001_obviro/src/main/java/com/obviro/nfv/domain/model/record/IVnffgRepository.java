/*
 * Declares save and set merge for VNF forwarding graph beans. Both take the API forwarding graph
 * model, and save returns the stored bean.
 */
package com.obviro.nfv.domain.model.record;

import com.obviro.common.domain.IRepository;
import com.obviro.nfv.record.inventory.VnfForwardingGraphBean;
import com.obviro.rest.nfv.api.record.VnfForwardingGraph;

import java.util.Collection;
import java.util.Set;

public interface IVnffgRepository extends IRepository<VnfForwardingGraphBean> {
    VnfForwardingGraphBean save(VnfForwardingGraph vnfForwardingGraph);

    Set<VnfForwardingGraphBean> updateSet(Set<VnfForwardingGraphBean> vnfForwardingGraphForUpdate, Collection<VnfForwardingGraph> fromNSD2NSR);
}
