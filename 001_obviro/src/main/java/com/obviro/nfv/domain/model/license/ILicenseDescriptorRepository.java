/*
 * Declares lookup, save and bulk removal for license descriptor inventory beans, extending the
 * generic repository. Only the uuid lookup returns a single bean. Name, vendor and oid-list
 * queries return lists, and save maps an API descriptor into a bean.
 */
package com.obviro.nfv.domain.model.license;

import com.obviro.common.domain.IRepository;
import com.obviro.nfv.license.inventory.LicenseDescriptorBean;
import com.obviro.rest.nfv.api.license.LicenseDescriptor;

import java.util.List;

public interface ILicenseDescriptorRepository extends IRepository<LicenseDescriptorBean> {
    List<LicenseDescriptorBean> find();

    LicenseDescriptorBean findByUuid(String uuid);

    List<LicenseDescriptorBean> findByName(String name);

    List<LicenseDescriptorBean> findByVendor(String vendor);

    List<LicenseDescriptorBean> findByOids(List<String> oids);

    LicenseDescriptorBean save(LicenseDescriptor descriptor);

    void remove(List<LicenseDescriptorBean> licenseDescriptorBeans);
}
