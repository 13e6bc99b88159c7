package com.obviro.nfv.license.interfaces;

import com.obviro.rest.nfv.api.license.LicenseDescriptor;
import com.obviro.rest.nfv.api.license.LicenseRecord;

/**
 * Interface to be implemented by any provider capable of performing licensing-related operations.
 *
 */
public interface ILicenseProvider {

	/**
	 * Refreshes the database with the status of all license managers in the account.  For providers that
	 * cannot refresh the full account, this may translate into a no-op.
	 * @param descriptor pointer to the account (and auth info) the license provider will use to refresh the database.
	 * @return the same account the method was called on
	 */
	LicenseDescriptor refresh(LicenseDescriptor descriptor);

	/**
	 * Allocates licenses from the default license server.
	 * @param descriptor the descriptor including information of which license to lease
	 * @return the LicenseRecord which contains the amount of licenses allocated (possibly less than requested),
     * as well as the ID of the license allocation.
	 */
	LicenseRecord allocate(LicenseDescriptor descriptor);
	
	/**
	 * Releases licenses previously allocated.
	 * @param record the record previously returned from allocate.
	 */
	void release(LicenseRecord record);

	/**
	 * Allows validating the availability of licenses in the default license server.
	 * @param descriptor the descriptor including information of which license to lease
	 * @param numLicenses the number of licenses required
	 * @return true if the license is available
	 */
	boolean checkAvailability(LicenseDescriptor descriptor, int numLicenses);
}
