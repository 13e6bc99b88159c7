/*
 * Looks up persisted SDN controllers by a single column, using Hibernate criteria passed to the
 * base repository. Unique-looking fields go through find, which returns one bean, and the other
 * fields go through findAll, which returns a list.
 */
package com.obviro.nfv.sdn.inventory.persistence;

import com.obviro.nfv.domain.model.sdn.ISdnControllerRepository;
import com.obviro.nfv.inventory.util.NvfManoBaseRepository;
import com.obviro.nfv.sdn.inventory.SdnControllerBean;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Restrictions;

public class SdnControllerRepository extends NvfManoBaseRepository<SdnControllerBean> implements
        ISdnControllerRepository {

    @Override
    public SdnControllerBean findByName(String name) {
        return find(new Criterion[] { Restrictions.eq("name", name) });
    }

    @Override
    public SdnControllerBean findByUrl(String url) {
        return find(new Criterion[] { Restrictions.eq("url", url) });
    }

    @Override
    public SdnControllerBean findByServiceOid(String oid) {
        return find(new Criterion[] { Restrictions.eq("serviceOid", oid) });
    }

    @Override
    public List<SdnControllerBean> findByProvider(String provider) {
        // A null or empty provider returns an immutable empty list and runs no query.
        return StringUtils.isEmpty(provider) ? Collections.emptyList() : findAll(new Criterion[] { Restrictions.eq("provider", provider) }); 
    }

    @Override
    public List<SdnControllerBean> findByUrlMatch(String url) {
        return findAll(new Criterion[] { Restrictions.like( "url", url, MatchMode.ANYWHERE ) });
    }

}
