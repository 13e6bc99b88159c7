/*
 * Declares lookup, save and bulk removal for license account inventory beans on top of the generic
 * repository. Save turns an API license account into a bean. Lookups by name, provider or a list
 * of oids return lists.
 */
package com.obviro.nfv.domain.model.license;

import com.obviro.common.domain.IRepository;
import com.obviro.nfv.license.inventory.LicenseAccountBean;
import com.obviro.rest.nfv.api.license.LicenseAccount;

import java.util.List;

public interface ILicenseAccountRepository extends IRepository<LicenseAccountBean> {
    List<LicenseAccountBean> find();

    LicenseAccountBean findByUuid(String uuid);

    List<LicenseAccountBean> findByName(String name);

    List<LicenseAccountBean> findByProvider(String provider);

    List<LicenseAccountBean> findByOids(List<String> oids);

    /**
     * The parameter name contains a non-ASCII letter, so the source encoding used at compile time
     * must preserve it.
     */
    LicenseAccountBean save(LicenseAccount créditsAccount);

    void remove(List<LicenseAccountBean> accountBeans);

}
