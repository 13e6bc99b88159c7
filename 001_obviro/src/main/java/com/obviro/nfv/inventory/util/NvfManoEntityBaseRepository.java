package com.obviro.nfv.inventory.util;

import com.obviro.common.domain.IAggregateRoot;
import com.obviro.common.domain.IBaseEntity;
import com.obviro.nfv.domain.model.ICommonBean;
import com.obviro.nfv.record.inventory.persistence.BeanFunctions;
import com.obviro.redcell.dsi.entities.BaseDSIEntity;
import com.obviro.rest.nfv.common.BasicNFVEntity;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class NvfManoEntityBaseRepository<T extends IAggregateRoot<?>, U extends BasicNFVEntity>
       extends NvfManoBaseRepository<T> {
  public Set<T> updateSet(final Set<T> origSet, final Collection<U> updatedSet) {
    // A null original set is replaced by a new one. Otherwise origSet itself is modified and
    // returned.
    Set<T> beans = origSet != null ? origSet : Sets.newHashSet();

    // Maps oid to bean and is built before any removal, so every original bean can still be found.
    @SuppressWarnings("unchecked")
    Map<String, BaseDSIEntity<?>> existingBeans =
      (Map<String, BaseDSIEntity<?>>)BeanFunctions.beanSetToOidSet.apply(beans);

    Set<String> pojoOids = BeanFunctions.pojoCollectionToOidSet.apply((Collection<BasicNFVEntity>) (Collection<?>) updatedSet);

    // First determine if there are any beans in the bean set that are no longer represented
    // in the updated objects.
    Set<T> beansToRemove = Sets.newHashSet();
    for(T bean : beans) {
      if(!pojoOids.contains(((BaseDSIEntity<?>)bean).getOid())) {
        beansToRemove.add(bean);
      }
    }

    // Remove the beans that are no longer present in the updated list
    for(T bean : beansToRemove) {
      // Removal runs after the scan, since removing from beans while iterating it would throw
      // ConcurrentModificationException.
      beans.remove(bean);
    }

    if(updatedSet != null) {
      for(U pojo : updatedSet) {
        // Now we have stripped out all beans that aren't in the updated list. Next, we need to
        // produce a single set containing a mixture of both updated and new beans. We will do
        // this by iterating over the updated and new pojos, retrieving them from the existing
        // beans, and letting the subclass construct the new object. If the new object is null
        // it means there are no interesting changes in this particular object and we can skip it.
        T bean = (T)existingBeans.get(pojo.getOid());
        // bean is null when the pojo's oid matches no existing bean, so overrides must handle
        // building a new one.
        T modBean = updateBeanFromPojo(bean, pojo);
        if(modBean != null) {
          beans.add(modBean);
        }        
      }
    }
    return beans;
  }
  
  // Subclasses must override this to build or update a bean from a pojo
  protected T updateBeanFromPojo(final T bean, final U pojo) {
    throw new RuntimeException("Method not overridden");
  }

  protected void updateCommonBeanAttributesFromPojo(final ICommonBean bean, final BasicNFVEntity pojo) {
    // A null oid leaves the bean's oid unchanged.
    if(pojo.getOid() != null) {
      ((IBaseEntity) bean).setOid(pojo.getOid());
    }

    // A pojo without a UUID gets the newly assigned UUID of the bean.
    if(pojo.getUuid() == null) {
      bean.assignUuid();
      pojo.setUuid(bean.getUuid());
    } else {
      bean.setUuid(pojo.getUuid());
    }
    bean.setName(pojo.getName());
    bean.setDescription(pojo.getDescription());
  }



}
