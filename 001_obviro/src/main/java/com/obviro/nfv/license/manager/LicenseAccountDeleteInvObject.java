/*
 * Deletes a license account through the license account manager, but refuses while the account
 * still lists license types. The refusal is a DSIException with code 1102 that carries the account
 * name and the type names. Any other failure is wrapped in a generic DSIException.
 */
package com.obviro.nfv.license.manager;

import com.obviro.common.binder.Factory;
import com.obviro.nfv.record.interfaces.ILicenseAccountManager;
import com.obviro.redcell.interfaces.dsi.DSIException;
import com.obviro.redcell.interfaces.dsi.IDSIDeleteObject;
import com.obviro.rest.nfv.api.license.LicenseAccount;
import com.obviro.rest.nfv.api.license.LicenseInfo;

import java.util.List;

import jersey.repackaged.com.google.common.collect.Lists;

import org.apache.log4j.Logger;

public class LicenseAccountDeleteInvObject implements IDSIDeleteObject {
	private static Logger log4j = Logger.getLogger(LicenseAccountDeleteInvObject.class);
	@Override
	public void delete(String entityId) throws DSIException {
		try {
			ILicenseAccountManager recordRepo  = (ILicenseAccountManager)Factory.getInstance(ILicenseAccountManager.class);

			LicenseAccount  account = recordRepo.get(entityId);
			if (!account.getLicenseTypes().isEmpty()) {
				List<String> names = Lists.newArrayList();
				for (LicenseInfo info: account.getLicenseTypes()) names.add(info.getName());
				throw new DSIException("com.obviro.nfv.message", 1102, new String[]{account.getName(), names.toString()});
			}
			recordRepo.remove(entityId);
		} catch (DSIException e) {
			throw e;
		} catch (Exception e) {
			throw new DSIException("Could not delete License Account", e);
		}
	}
}
