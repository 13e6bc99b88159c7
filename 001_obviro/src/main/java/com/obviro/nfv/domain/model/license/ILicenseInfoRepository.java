/*
 * Declares an update and an oid lookup that both work on license descriptor beans, although
 * updates arrive as API license info objects. The generic repository it extends is typed to the
 * descriptor bean as well.
 */
package com.obviro.nfv.domain.model.license;

import com.obviro.common.domain.IRepository;
import com.obviro.nfv.license.inventory.LicenseDescriptorBean;
import com.obviro.rest.nfv.api.license.LicenseInfo;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public interface ILicenseInfoRepository extends IRepository<LicenseDescriptorBean> {
    Set<LicenseDescriptorBean> updateSet(Set<LicenseDescriptorBean> descriptorBeans, Collection<LicenseInfo> infos);

    List<LicenseDescriptorBean> findByOids(List<String> oids);
}
