package com.obviro.nfv.record.inventory.persistence;

import com.obviro.nfv.domain.model.record.INetworkForwardingPathRepository;
import com.obviro.nfv.inventory.util.NvfManoEntityBaseRepository;
import com.obviro.nfv.record.inventory.NetworkForwardingPathBean;
import com.obviro.rest.nfv.api.record.NetworkForwardingPath;

/**
 * Persists NetworkForwardingPath records as NetworkForwardingPathBean rows, relying entirely on
 * the inherited entity repository behaviour and declaring no members of its own.
 */
public class NetworkForwardingPathRepository
	extends NvfManoEntityBaseRepository<NetworkForwardingPathBean, NetworkForwardingPath>
 	implements INetworkForwardingPathRepository {

}
