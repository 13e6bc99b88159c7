/*
 * Stores VIM image beans through the generic entity repository and answers lookups by name, image
 * id and VIM id with Hibernate criteria. update looks up the stored bean by the pojo's oid,
 * creates one if the oid is null or unknown, copies the pojo's fields onto it through
 * updateBeanFromPojo and passes it to add.
 */
package com.obviro.nfv.image.inventory.persistence;

import com.obviro.nfv.domain.model.image.IVimImageRepository;
import com.obviro.nfv.image.inventory.VimImageBean;
import com.obviro.nfv.inventory.util.NvfManoEntityBaseRepository;
import com.obviro.rest.nfv.api.image.VimImage;

import java.util.Collections;
import java.util.List;

import org.hibernate.criterion.Restrictions;

public class VimImageRepository extends NvfManoEntityBaseRepository<VimImageBean, VimImage> implements IVimImageRepository {

    @Override
    public List<VimImageBean> findByName(String name) {
        return (name != null && !name.isEmpty()) ? findAll(Restrictions.eq("name", name)) : Collections.<VimImageBean> emptyList();
    }

    @Override
    public VimImageBean findByImageId(String imageId) {
        // Returns a single bean from find rather than a list, and unlike the other finders it
        // queries even for a null or empty id.
        return find(Restrictions.eq("imageId", imageId));
    }

    @Override
    public List<VimImageBean> findByVimId(String vimId) {
        // A null or empty VIM id returns an empty list without querying.
        return (vimId != null && !vimId.isEmpty()) ? findAll(Restrictions.eq("vimId", vimId)) : Collections.<VimImageBean> emptyList();
    }

    public VimImageBean update(VimImage pojo) {
        // check if the entity exists and update it or create new
        VimImageBean bean = null;
        if (pojo.getOid() != null) {
            bean = findById(pojo.getOid());
        }

        if (bean == null) { // create new bean
            bean = new VimImageBean();
        }

        // update bean from pojo
        bean = updateBeanFromPojo(bean, pojo);
        // The parent link is left as it was; callers that attach the bean to a software image set
        // it themselves.
        add(bean);
        return bean;
    }

    /**
     * Overrides the base class hook; a null bean is replaced by a new one, and the oid and UUID
     * are overwritten from the pojo, with a new UUID only when the pojo has none.
     */
    @Override
    protected VimImageBean updateBeanFromPojo(VimImageBean bean, VimImage pojo) {
        if (bean == null) {
            bean = new VimImageBean();
        }

        // transfer properties
        bean.setOid(pojo.getOid());
        bean.setUuid(pojo.getUuid());
        bean.setName(pojo.getName());
        bean.setDescription(pojo.getDescription());
        bean.setVimId(pojo.getVimId());
        bean.setVimUrl(pojo.getVimUrl());
        bean.setChecksum(pojo.getChecksum());
        bean.setContainerFormat(pojo.getContainerFormat());
        bean.setDiskFormat(pojo.getDiskFormat());
        bean.setImageId(pojo.getImageId());
        bean.setImageUrl(pojo.getImageUrl());
        bean.setMinDisk(pojo.getMinDisk());
        bean.setMinRam(pojo.getMinRam());
        bean.setMasterCopy(pojo.isMasterCopy());
        bean.setSize(pojo.getSize());
        bean.setStatus(pojo.getStatus());
        bean.setVersion(pojo.getVersion());
        
        if (bean.getUuid() == null) {
            bean.assignUuid();
        }

        return bean;
    }

}
