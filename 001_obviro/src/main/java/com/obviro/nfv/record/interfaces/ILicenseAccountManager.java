/*
 * Record manager for LicenseAccount objects. It fetches all accounts, one by id or several by an
 * id list, removes them singly or as a set, and offers both save and addToUOW.
 */
package com.obviro.nfv.record.interfaces;

import com.obviro.rest.nfv.api.license.LicenseAccount;

import java.util.List;
import java.util.Set;

public interface ILicenseAccountManager extends INfvRecordManager
{

	public List<LicenseAccount> getAll();

	public LicenseAccount get(String id);

	public List<LicenseAccount> get(List<String> ids);

	public boolean remove(String id) throws Exception;



	public void remove(Set<String> accountIdsToRemove) throws Exception;

	public LicenseAccount save(LicenseAccount licenseAccount);

	public LicenseAccount addToUOW(LicenseAccount licenseAccount);
}
