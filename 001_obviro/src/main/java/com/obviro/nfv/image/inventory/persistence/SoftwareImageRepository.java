/*
 * Stores software images through the base repository and answers lookups by name, cloud provider
 * and oid using Hibernate criteria. save either finds the stored bean by the pojo's oid or starts
 * a new one, copies the pojo's fields onto it, and can reconcile its VIM members through the
 * IVimImageRepository obtained from Factory. Every member returned by that reconciliation is
 * re-pointed to the parent bean before the bean is handed to add.
 */
package com.obviro.nfv.image.inventory.persistence;

import com.obviro.common.binder.Factory;
import com.obviro.nfv.domain.model.image.ISoftwareImageRepository;
import com.obviro.nfv.domain.model.image.IVimImageRepository;
import com.obviro.nfv.image.inventory.SoftwareImageBean;
import com.obviro.nfv.image.inventory.VimImageBean;
import com.obviro.nfv.inventory.util.NvfManoBaseRepository;
import com.obviro.rest.nfv.api.image.SoftwareImage;
import com.obviro.rest.nfv.api.image.VimImage;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.criterion.Restrictions;

public class SoftwareImageRepository extends NvfManoBaseRepository<SoftwareImageBean> implements ISoftwareImageRepository {

    @Override
    public List<SoftwareImageBean> findByName(String name) {
        // A null or empty name returns an empty list without querying.
        return (name != null && !name.isEmpty()) ? findAll(Restrictions.eq("name", name)) : Collections.<SoftwareImageBean> emptyList();
    }

    @Override
    public List<SoftwareImageBean> findByCloudProvider(String cloudProvider) {
        return (cloudProvider != null && !cloudProvider.isEmpty()) ? findAll(Restrictions.eq("cloudProvider", cloudProvider)) : Collections
                .<SoftwareImageBean> emptyList();
    }

    @Override
    public SoftwareImageBean findByNameAndCloudProvider(String name, String cloudProvider) {
        // Only the cloud provider is guarded: a null or empty provider returns null without a
        // query, while the name goes into the criterion as given.
        return (cloudProvider != null && !cloudProvider.isEmpty()) ? find(Restrictions.eq("cloudProvider", cloudProvider),
                Restrictions.eq("name", name)) : null;
    }

    @Override
    public List<SoftwareImageBean> findByOids(List<String> oidList) {
        // Oids are matched against the mapped "id" property; a null or empty list returns an empty
        // list rather than building an empty IN clause.
        return CollectionUtils.isEmpty(oidList) ? Collections.<SoftwareImageBean> emptyList() : findAll(Restrictions.in("id", oidList));
    }

    @Override
    public SoftwareImageBean save(SoftwareImage pojo) {
        // Defaults to reconciling the VIM members as well.
        return save(pojo, true);
    }

    @Override
    public SoftwareImageBean save(SoftwareImage pojo, boolean updateVimImages) {
        // check if the entity exists and update it or create new
        SoftwareImageBean bean = null;
        // A pojo without an oid is treated as new; one whose oid finds no stored bean also falls
        // through to a new bean below.
        if (pojo.getOid() != null) {
            bean = findById(pojo.getOid());
        }

        if (bean == null) { // create new bean
            bean = new SoftwareImageBean();
        }

        // update bean from pojo
        bean = updateBeanFromPojo(bean, pojo);

        // When false, the bean keeps whatever member set it already had, which for a freshly
        // created bean is its default.
        if (updateVimImages) {
            // update the member set
            Set<VimImage> members = pojo.getVimMembers();
            IVimImageRepository vimImageRepo = Factory.getInstance(IVimImageRepository.class);
            
            // The current members and the pojo's members are reconciled by the VIM repository, and
            // the result replaces the bean's member set, even if it is null.
            Set<VimImageBean> memberBeans = vimImageRepo.updateSet(bean.getVimMembers(), members);
            if (memberBeans != null) {
                for (VimImageBean member : memberBeans) {
                    // Each returned member is set to point at this bean, since the VIM
                    // repository's beans may not carry the parent link.
                    member.setParent(bean);
                }
            }
            bean.setVimMembers(memberBeans);
        }

        add(bean);
        return bean;
    }

    /**
     * Also accepts a null bean and then fills a new one, so it can be used without a prior lookup.
     */
    protected SoftwareImageBean updateBeanFromPojo(SoftwareImageBean bean, SoftwareImage pojo) {
        if (bean == null) {
            bean = new SoftwareImageBean();
        }

        // transfer properties
        bean.setOid(pojo.getOid());
        bean.setUuid(pojo.getUuid());
        bean.setName(pojo.getName());
        bean.setDescription(pojo.getDescription());
        bean.setImageUrl(pojo.getImageUrl());
        bean.setChecksum(pojo.getChecksum());
        bean.setContainerFormat(pojo.getContainerFormat());
        bean.setDiskFormat(pojo.getDiskFormat());
        bean.setMinDisk(pojo.getMinDisk());
        bean.setMinRam(pojo.getMinRam());
        bean.setSize(pojo.getSize());
        bean.setVersion(pojo.getVersion());
        bean.setCloudProvider(pojo.getCloudProvider());
        bean.setVendor(pojo.getVendor());
        bean.setSysObjectId(pojo.getSysObjectId());
        bean.setDiscoveryProfile(pojo.getDiscoveryProfileOid());
        bean.setBootWaitTime(pojo.getBootWaitTime());
        
        // A UUID is generated only when the pojo supplied none.
        if (bean.getUuid() == null) {
            bean.assignUuid();
        }

        return bean;
    }

}
