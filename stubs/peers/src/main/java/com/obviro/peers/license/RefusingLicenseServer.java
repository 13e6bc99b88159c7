/* Stand-in for a licence server: it refuses every request for licences. */
package com.obviro.peers.license;

import com.obviro.nfv.vnfm.license.AbstractLicenseProvider;
import com.obviro.rest.nfv.api.license.LicenseDescriptor;
import com.obviro.rest.nfv.api.license.LicenseRecord;

public class RefusingLicenseServer extends AbstractLicenseProvider {

	@Override
	public LicenseRecord allocate(LicenseDescriptor descriptor) {
		throw new IllegalStateException("The licence server refuses a licence of " + descriptor.getName());
	}

	@Override
	public boolean checkAvailability(LicenseDescriptor descriptor, int quantity) {
		return false;
	}
}
