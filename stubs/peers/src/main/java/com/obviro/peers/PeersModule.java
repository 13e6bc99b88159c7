/*
 * Stand-ins for the outside servers that the NFV parts reach through their plug-in interfaces,
 * bound under the provider names a user gives when registering them:
 * the SDN controller "sample-sdn-provider", the VNFM vendor "Sample Vendor" (a VNFD's vendor)
 * and the licence server "sample-license-server".
 */
package com.obviro.peers;

import com.obviro.common.binder.AbstractModule;
import com.obviro.nfv.license.interfaces.ILicenseProvider;
import com.obviro.nfv.performance.interfaces.INFVVNFPollingAPI;
import com.obviro.nfv.sdn.interfaces.ISdnControllerProvider;
import com.obviro.nfv.sdn.interfaces.ISdnForwardingGraphAgent;
import com.obviro.nfv.vnfm.interfaces.IVduLifecycleBroker;
import com.obviro.nfv.vnfm.interfaces.IVnfDiscoveryBroker;
import com.obviro.peers.license.RefusingLicenseServer;
import com.obviro.peers.sdn.SdnControllerPeer;
import com.obviro.peers.sdn.SdnForwardingGraphPeer;
import com.obviro.peers.vnfm.VnfmVendorDiscovery;
import com.obviro.peers.vnfm.VnfmVendorPolling;
import com.obviro.peers.vnfm.VnfmVendorVduBroker;

public class PeersModule extends AbstractModule {
	public static final String SDN_PROVIDER = "sample-sdn-provider";
	public static final String VNFM_VENDOR = "Sample Vendor";
	public static final String LICENSE_SERVER = "sample-license-server";

	@Override
	protected void configure() {
		bind(ISdnControllerProvider.class).as(SDN_PROVIDER).to(SdnControllerPeer.class);
		bind(ISdnForwardingGraphAgent.class).as(SDN_PROVIDER).to(SdnForwardingGraphPeer.class);
		bind(IVduLifecycleBroker.class).as(VNFM_VENDOR).to(VnfmVendorVduBroker.class);
		bind(IVnfDiscoveryBroker.class).as(VNFM_VENDOR).to(VnfmVendorDiscovery.class);
		bind(INFVVNFPollingAPI.class).as(VNFM_VENDOR).to(VnfmVendorPolling.class);
		bind(ILicenseProvider.class).as(LICENSE_SERVER).to(RefusingLicenseServer.class);
	}
}
