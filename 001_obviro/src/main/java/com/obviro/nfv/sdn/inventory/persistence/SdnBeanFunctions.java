/*
 * Converts SDN controller records in both directions between the REST-side SdnController and the
 * persisted SdnControllerBean, using two shared function constants. Each direction copies the
 * scalar fields one by one and converts each constraint through the matching function in
 * BeanFunctions. The manager calls these functions in sequence around validation and storage.
 */
package com.obviro.nfv.sdn.inventory.persistence;

import com.obviro.common.function.IFunction;
import com.obviro.nfv.descriptor.inventory.ConstraintBean;
import com.obviro.nfv.record.inventory.persistence.BeanFunctions;
import com.obviro.nfv.sdn.inventory.SdnControllerBean;
import com.obviro.rest.nfv.api.common.Constraint;
import com.obviro.rest.nfv.api.record.Builders;
import com.obviro.rest.nfv.api.sdn.SdnController;
import com.google.common.collect.Sets;

import java.util.Set;

import org.apache.log4j.Logger;

public interface SdnBeanFunctions {
    Logger log4j = Logger.getLogger(SdnBeanFunctions.class);

    IFunction<SdnController, SdnControllerBean> controllerToBean = new IFunction<SdnController, SdnControllerBean>() {
        @Override
        public SdnControllerBean apply(SdnController pojo) {
            // The unchecked cast requires the pojo's constraints to be a Set or null. Any other
            // collection type fails here with a ClassCastException.
            Set<Constraint> cSet = (Set<Constraint>) pojo.getConstraints();
            Set<ConstraintBean> cBeans = Sets.newHashSet();
            if (cSet != null) {
                for (Constraint c : cSet) {
                    ConstraintBean cBean = BeanFunctions.constraintToBean.apply(c);
                    // Each constraint is linked to the controller by uuid. A pojo without a uuid
                    // therefore produces constraints with a null parent id until the validator
                    // relinks them.
                    cBean.setParentId(pojo.getUuid());
                    cBeans.add(cBean);
                }
            }
            SdnControllerBean bean = new SdnControllerBean();
            bean.setOid(pojo.getOid());
            bean.setProvider(pojo.getProvider());
            bean.setDescription(pojo.getDescription());
            bean.setUuid(pojo.getUuid());
            bean.setUrl(pojo.getUrl());
            bean.setUser(pojo.getUser());
            bean.setPassword(pojo.getPassword());
            bean.setName(pojo.getName());
            // A pojo with no constraints gets an empty set, not null, so later code can add to it
            // directly.
            bean.setConstraints(cBeans);
            bean.setServiceOid(pojo.getServiceOid());
            bean.setPriority(pojo.getPriority());
            return bean;
        }
    };

    IFunction<SdnControllerBean, SdnController> controllerToPojo = new IFunction<SdnControllerBean, SdnController>() {
        @Override
        public SdnController apply(SdnControllerBean bean) {
            Set<ConstraintBean> cSet = bean.getConstraints();
            Set<Constraint> constraints = Sets.newHashSet();
            if (cSet != null) {
                for (ConstraintBean c : cSet) {
                    constraints.add(BeanFunctions.constraintToPojo.apply(c));
                }
            }
            // The oid is read from bean.id() instead of getOid(). Created and updated are copied
            // only in this direction, because the bean side never receives them from the pojo.
            return Builders.sdnController()
                    .oid(bean.id())
                    .uuid(bean.getUuid())
                    .name(bean.getName())
                    .description(bean.getDescription())
                    .provider(bean.getProvider())
                    .url(bean.getUrl())
                    .user(bean.getUser())
                    .password(bean.getPassword())
                    .created(bean.getCreated())
                    .updated(bean.getUpdated())
                    .priority(bean.getPriority())
                    .constraints(constraints)
                    .serviceOid(bean.getServiceOid())
                    .build();
        }
    };
}
