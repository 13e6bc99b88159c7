package com.obviro.nfv.record.interfaces;

import com.obviro.rest.nfv.api.license.LicenseRecord;

import java.util.List;
import java.util.Set;

public interface ILicenseRecordManager extends INfvRecordManager
{

	public List<LicenseRecord> getAll();



	public LicenseRecord get(String id);



	/**
	 * Returns every license record for one descriptor, not a single record.
	 */
	public List<LicenseRecord> getByDescriptorId(String descriptorId);

	public List<LicenseRecord> get(List<String> ids);

	public void remove(String licenseId);

	/**
	 * Set overload of remove. Unlike save, neither remove declares a checked exception.
	 */
	public void remove(Set<String> licensesToTerminate);



	/**
	 * Only save declares a checked exception; addToUOW does not.
	 */
	public LicenseRecord save(LicenseRecord licenseRecord) throws Exception;

	public LicenseRecord addToUOW(LicenseRecord licenseRecord);

	/**
	 * Import a list of licenses. This function determines which licenses should
	 * be added automatically and which shouldn't
	 * 
	 * @param licenseRecords
	 */
	public List<LicenseRecord> importLicenses(
			List<LicenseRecord> licenseRecords);
}
