/*
 * Stores license account beans through the NFV base repository, using Hibernate criteria queries.
 * The finders return an empty list for null or empty input instead of querying. save finds the
 * bean by OID or makes a new one, merges it with updateBeanFromPojo, and adds it. The merge keeps
 * the account's descriptor set in line with the POJO's license types: it unlinks and saves the
 * dropped descriptors, resolves the rest through ILicenseInfoRepository, links the result back to
 * the account, and then copies the scalar fields.
 */
package com.obviro.nfv.license.inventory.persistence;

import com.obviro.common.binder.Factory;
import com.obviro.nfv.domain.model.descriptor.IDataValueRepository;
import com.obviro.nfv.domain.model.license.ILicenseAccountRepository;
import com.obviro.nfv.domain.model.license.ILicenseDescriptorRepository;
import com.obviro.nfv.domain.model.license.ILicenseInfoRepository;
import com.obviro.nfv.inventory.util.NvfManoEntityBaseRepository;
import com.obviro.nfv.license.inventory.LicenseAccountBean;
import com.obviro.nfv.license.inventory.LicenseDescriptorBean;
import com.obviro.rest.nfv.api.license.LicenseAccount;
import com.obviro.rest.nfv.api.license.LicenseInfo;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.criterion.Restrictions;

public class LicenseAccountRepository extends NvfManoEntityBaseRepository<LicenseAccountBean, LicenseAccount>
          implements ILicenseAccountRepository {

    @Override
    public List<LicenseAccountBean> findByName(String name) {
        // A null or empty name skips the query and returns an immutable empty list.
        if (name == null || name.isEmpty()) {
            return Collections.emptyList();
        }
        return this.findAll(Restrictions.eq("name", name));
    }

    @Override
    public List<LicenseAccountBean> findByProvider(String provider) {
        if (provider == null || provider.isEmpty()) {
            return Collections.emptyList();
        }
        return this.findAll(Restrictions.eq("provider", provider));
    }

    @Override
    public List<LicenseAccountBean> findByOids(List<String> oidList) {
        // CollectionUtils.isEmpty covers both null and empty lists, so no IN query is built with
        // nothing to match.
        if (CollectionUtils.isEmpty(oidList)) {
            return Collections.emptyList();
        }
        // The OIDs are matched against the "id" property.
        return this.findAll(Restrictions.in("id", oidList));
    }

    @Override
    public LicenseAccountBean save(LicenseAccount pojo) {
        LicenseAccountBean bean = null;
        // A POJO with no OID, or with an OID that is not found, produces a new bean. A found bean
        // is updated in place. add runs in both cases.
        if (pojo.getOid() != null) {
            bean = this.findById(pojo.getOid());
        }
        if (bean == null) {
            bean = new LicenseAccountBean();
        }
        bean = updateBeanFromPojo(bean, pojo);
        this.add(bean);
        return bean;
    }

    @Override
    protected LicenseAccountBean updateBeanFromPojo(LicenseAccountBean bean, LicenseAccount pojo) {
        // A null bean is replaced by a new one, so callers may pass null.
        if (bean == null) {
            bean = new LicenseAccountBean();
        }
        // The license type list is iterated without a null check, so it must be non-null.
        List<LicenseInfo> licenseTypes = pojo.getLicenseTypes();
        Set<LicenseDescriptorBean> descriptorBeans = bean.getLicenseDescriptors();
        if (descriptorBeans == null) {
            descriptorBeans = Sets.newHashSet();
        }
        // OIDs of the requested license types, used to decide which current descriptors stay.
        Set<String> oids = Sets.newHashSet();
        for (LicenseInfo type : licenseTypes) {
            oids.add(type.getOid());
        }
        // remove descriptors that are no longer in the account and detach
        // them from it
        Iterator<LicenseDescriptorBean> iter = descriptorBeans.iterator();
        List<LicenseDescriptorBean> discards = Lists.newArrayList();
        while (iter.hasNext()) {
            LicenseDescriptorBean descriptor = iter.next();
            if (!oids.contains(descriptor.getOid())) {
                // The back-reference is cleared and the descriptor is kept, so it can be written
                // separately after it leaves the set.
                descriptor.setAccount(null);
                discards.add(descriptor);
                iter.remove();
            }
        }
        // Descriptors that were dropped are passed to the descriptor repository's addAll. If none
        // were dropped, that repository is never fetched.
        if (!CollectionUtils.isEmpty(discards)) {
            ILicenseDescriptorRepository descriptorRepo = Factory.getInstance(ILicenseDescriptorRepository.class);
            descriptorRepo.addAll(discards);
        }
        // Add new license types that are added to the account
        ILicenseInfoRepository descriptorRepo = Factory.getInstance(ILicenseInfoRepository.class);
        // For example, if the account has descriptors A and B and the POJO lists types B and C, A
        // is unlinked above. The set {B} and the list [B, C] go to updateSet, and every descriptor
        // it returns is linked to this account.
        descriptorBeans = descriptorRepo.updateSet(descriptorBeans, licenseTypes);
        for (LicenseDescriptorBean descriptor : descriptorBeans) {
            descriptor.setAccount(bean);
        }
        IDataValueRepository dvRepo = Factory.getInstance(IDataValueRepository.class);
        bean.setDataValues(dvRepo.updateSet(bean.getDataValues(), pojo.getDataValues()));

        // The OID and UUID are overwritten from the POJO. A POJO without a UUID leaves it null,
        // and it is then generated below.
        updateCommonBeanAttributesFromPojo(bean, pojo);
        bean.setOid(pojo.getOid());
        bean.setUuid(pojo.getUuid());
        bean.setName(pojo.getName());
        bean.setDescription(pojo.getDescription());
        bean.setAccountId(pojo.getAccountId());
        bean.setUser(pojo.getUser());
        bean.setPassword(pojo.getPassword());
        bean.setProvider(pojo.getProvider());
        bean.setLicenseDescriptors(descriptorBeans);
        if (bean.getUuid() == null) {
            bean.assignUuid();
        }
        return bean;
    }
}
