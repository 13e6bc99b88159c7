/*
 * Binds the generic repository to network forwarding path beans and adds no methods of its own.
 */
package com.obviro.nfv.domain.model.record;

import com.obviro.common.domain.IRepository;
import com.obviro.nfv.record.inventory.NetworkForwardingPathBean;

public interface INetworkForwardingPathRepository extends IRepository<NetworkForwardingPathBean> {
}
