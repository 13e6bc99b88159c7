/*
 * Adds lookups by the string fields uuid and id, a bulk lookup by id, bulk removal and a reload to
 * the Hibernate repository. An empty uuid or id gives null without running a query.
 */
package com.obviro.nfv.inventory.util;

import com.obviro.common.domain.IAggregateRoot;
import com.obviro.core.persistence.hibernate.HibernateRepository;

import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;

public class NvfManoBaseRepository<T extends IAggregateRoot<?>> extends HibernateRepository<T> {

  public T findByUuid(String uuid) {
    return this.aggregateType.cast(StringUtils.isEmpty(uuid) ? null : find(new Criterion[]{Restrictions.eq("uuid", uuid)}));
  }

  public T findById(String oid) {
    return this.aggregateType.cast(StringUtils.isEmpty(oid) ? null : find(new Criterion[]{Restrictions.eq("id", oid)}));
  }

  /**
   * Returns null, not an empty list, when oids is null or empty, so callers must check for null.
   */
  public List<T> findByOids(Set<String> oids) {
    List<T> retVal = null;

    if(oids != null && oids.size() != 0) {
      retVal = findAll(new Criterion[]{Restrictions.in("id", oids)});
    }

    return retVal;
  }

  public void remove(final List<T> beans) {
    if(beans != null) {
      for(T bean : beans) {
        remove(bean);
      }
    }
  }
  
  /**
   * The instance is evicted from the session first, so the second get is not served from that
   * session's cache.
   */
  public T refresh(final String oid) {
    getSession().evict(get(oid));
    return get(oid);
  }
}
