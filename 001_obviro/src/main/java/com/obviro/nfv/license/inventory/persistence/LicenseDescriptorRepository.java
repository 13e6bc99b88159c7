/*
 * Stores license descriptor beans through the NFV base repository with Hibernate criteria. The
 * finders by name, vendor or OID list return an empty list when given null or empty input. save
 * finds an existing bean by OID or makes a new one, merges the POJO in with updateBeanFromPojo,
 * and adds the bean. The merge never touches the descriptor's account link; in the code shown,
 * that link is set by LicenseAccountRepository.
 */
package com.obviro.nfv.license.inventory.persistence;

import com.obviro.common.binder.Factory;
import com.obviro.nfv.domain.model.descriptor.IDataValueRepository;
import com.obviro.nfv.domain.model.license.ILicenseDescriptorRepository;
import com.obviro.nfv.inventory.util.NvfManoEntityBaseRepository;
import com.obviro.nfv.license.inventory.LicenseDescriptorBean;
import com.obviro.rest.nfv.api.license.LicenseDescriptor;

import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.criterion.Restrictions;

public class LicenseDescriptorRepository extends
        NvfManoEntityBaseRepository<LicenseDescriptorBean, LicenseDescriptor>
        implements ILicenseDescriptorRepository {

    @Override
    public List<LicenseDescriptorBean> findByName(String name) {
        // A null or empty name returns an immutable empty list without querying.
        if (name == null || name.isEmpty()) {
            return Collections.emptyList();
        }
        return this.findAll(Restrictions.eq("name", name));
    }

    @Override
    public List<LicenseDescriptorBean> findByVendor(String vendor) {
        // The same empty guard applies to vendor.
        if (vendor == null || vendor.isEmpty()) {
            return Collections.emptyList();
        }
        return this.findAll(Restrictions.eq("vendor", vendor));
    }

    @Override
    public List<LicenseDescriptorBean> findByOids(List<String> oidList) {
        // A null or empty list short-circuits, so no IN query is built with nothing to match.
        // Otherwise the OIDs are matched against "id".
        if (CollectionUtils.isEmpty(oidList)) {
            return Collections.emptyList();
        }
        return this.findAll(Restrictions.in("id", oidList));
    }

    @Override
    public LicenseDescriptorBean save(LicenseDescriptor pojo) {
        LicenseDescriptorBean bean = null;
        // A missing OID or an unknown OID leads to a new bean. A found bean is updated in place,
        // then added.
        if (pojo.getOid() != null) {
            bean = this.findById(pojo.getOid());
        }
        if (bean == null) {
            bean = new LicenseDescriptorBean();
        }
        bean = updateBeanFromPojo(bean, pojo);
        this.add(bean);
        return bean;
    }

    @Override
    protected LicenseDescriptorBean updateBeanFromPojo(LicenseDescriptorBean bean, LicenseDescriptor pojo) {
        // A null bean is replaced, so callers may pass null.
        if (bean == null) {
            bean = new LicenseDescriptorBean();
        }
        // Data values are merged through the data value repository before the scalar fields are
        // copied.
        IDataValueRepository dvRepo = Factory.getInstance(IDataValueRepository.class);
        bean.setDataValues(dvRepo.updateSet(bean.getDataValues(), pojo.getDataValues()));

        // Common attributes come first. Then OID, UUID and every descriptor field are overwritten
        // from the POJO, so null POJO values clear the bean's values.
        updateCommonBeanAttributesFromPojo(bean, pojo);
        bean.setOid(pojo.getOid());
        bean.setUuid(pojo.getUuid());
        bean.setName(pojo.getName());
        bean.setDescription(pojo.getDescription());
        bean.setVersion(pojo.getVersion());
        bean.setVendor(pojo.getVendor());
        bean.setEnabled(pojo.isEnabled());
        bean.setSource(pojo.getSource());
        bean.setExpirationPolicy(pojo.getExpirationPolicy());
        bean.setReleasePolicy(pojo.getReleasePolicy());
        bean.setProvider(pojo.getProvider());
        bean.setLowThreshold(pojo.getLowThreshold());
        bean.setTotal(pojo.getTotal());
        bean.setFree(pojo.getFree());
        bean.setUsed(pojo.getUsed());
        bean.setForeignId(pojo.getForeignId());
        bean.setType(pojo.getType());
        bean.setEnabled(pojo.isEnabled());
        bean.setAccountRequired(pojo.isAccountRequired());
        // A POJO without a UUID leaves it null here, and a new one is generated.
        if (bean.getUuid() == null) {
            bean.assignUuid();
        }
        return bean;
    }
}
