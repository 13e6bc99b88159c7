/*
 * Copies a Dependency pojo onto a DependencyBean after the inherited common attributes are
 * applied, creating a new bean when none is passed in.
 */
package com.obviro.nfv.descriptor.inventory.persistence;

import com.obviro.nfv.descriptor.inventory.DependencyBean;
import com.obviro.nfv.domain.model.descriptor.IDependencyRepository;
import com.obviro.nfv.inventory.util.NvfManoEntityBaseRepository;
import com.obviro.rest.nfv.api.common.Dependency;

/**
 * A repository for Dependency.
 */
public class DependencyRepository extends NvfManoEntityBaseRepository<DependencyBean, Dependency>
        implements IDependencyRepository {

    @Override
    public DependencyBean updateBeanFromPojo(DependencyBean bean, Dependency pojo) {
        bean = bean == null ? new DependencyBean() : bean;
        updateCommonBeanAttributesFromPojo(bean, pojo);

        bean.setOrdinal(pojo.getOrdinal());
        bean.setAntecedents(pojo.getAntecedents());
        // The bean's targetName receives the pojo's target id; the field names differ but the
        // value is the id.
        bean.setTargetName(pojo.getTargetId());
        bean.setParentId(pojo.getParentId());
        return bean;
    }
}
