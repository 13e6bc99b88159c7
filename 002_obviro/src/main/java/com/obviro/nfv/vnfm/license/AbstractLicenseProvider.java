/*
 * Pass-through license provider: refresh returns the descriptor unchanged, allocate returns null,
 * release does nothing, and checkAvailability reports true for any descriptor and quantity, so no
 * request is refused.
 */
package com.obviro.nfv.vnfm.license;

import com.obviro.nfv.license.interfaces.ILicenseProvider;
import com.obviro.rest.nfv.api.license.LicenseDescriptor;
import com.obviro.rest.nfv.api.license.LicenseRecord;

public class AbstractLicenseProvider implements ILicenseProvider {

	@Override
	public LicenseDescriptor refresh(LicenseDescriptor descriptor) {
		return descriptor;
	}

	@Override
	public LicenseRecord allocate(LicenseDescriptor descriptor) {
		return null;
	}

	@Override
	public void release(LicenseRecord license) {
		
	}

	@Override
	public boolean checkAvailability(LicenseDescriptor descriptor, int quantity) {
		return true;
	}

}
