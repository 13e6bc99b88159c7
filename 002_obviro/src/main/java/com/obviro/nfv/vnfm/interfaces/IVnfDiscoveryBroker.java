/*
 * Declares discovery of a VNF on a given VIM, returning a VnfRecord.
 */
package com.obviro.nfv.vnfm.interfaces;

import com.obviro.rest.nfv.api.record.VIM;
import com.obviro.rest.nfv.api.record.VnfRecord;

public interface IVnfDiscoveryBroker {
	VnfRecord discover(VIM vim, VnfRecord vnf);
}
