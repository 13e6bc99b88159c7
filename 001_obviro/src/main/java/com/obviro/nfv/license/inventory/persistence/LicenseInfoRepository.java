package com.obviro.nfv.license.inventory.persistence;

import com.obviro.nfv.domain.model.license.ILicenseInfoRepository;
import com.obviro.nfv.inventory.util.NvfManoEntityBaseRepository;
import com.obviro.nfv.license.inventory.LicenseDescriptorBean;
import com.obviro.rest.nfv.api.license.LicenseInfo;

import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.criterion.Restrictions;

/**
 * The license information repository is used by account classes to handle
 * subentities of accounts that will always be modified at the same time as the
 * account.
 */
public class LicenseInfoRepository extends
          NvfManoEntityBaseRepository<LicenseDescriptorBean, LicenseInfo>
          implements ILicenseInfoRepository {

    /**
     * A null or empty OID list returns an empty list without running a query.
     */
    @Override
    public List<LicenseDescriptorBean> findByOids(List<String> oidList) {
        if (CollectionUtils.isEmpty(oidList)) {
            return Collections.emptyList();
        }
        return this.findAll(Restrictions.in("id", oidList));
    }

    /**
     * A bean that is given is returned unchanged, because LicenseInfo carries no fields that are
     * written here. Only when no bean is given is one loaded by the pojo's OID. With no OID, null
     * is returned.
     */
    @Override
    protected LicenseDescriptorBean updateBeanFromPojo(LicenseDescriptorBean bean, LicenseInfo pojo) {
        if (bean == null && pojo != null && pojo.getOid() != null) {
            // The only fixed information that we can use to update this
            // information is its unique identifier.
            return this.get(pojo.getOid());
        } else {
            return bean;
        }
    }
}
