/*
 * Looks up the VIM capacity bean for a cloud by matching NFVUtil.generateHashKey(cloudId) against
 * its keyValue property.
 */
package com.obviro.nfv.nfvi.inventory.persistence;

import com.obviro.core.persistence.hibernate.HibernateRepository;
import com.obviro.nfv.domain.model.nfvi.IVimCapacityRepository;
import com.obviro.nfv.inventory.util.NFVUtil;
import com.obviro.nfv.nfvi.inventory.VimCapacityBean;

import static org.hibernate.criterion.Restrictions.eq;

public class VimCapacityRepository extends HibernateRepository<VimCapacityBean> implements IVimCapacityRepository {

    public VimCapacityBean findByCloudId(String cloudId) {
        // A null cloud id returns null without querying; an empty one is still hashed and looked
        // up.
        if (cloudId == null) { return null; }
        String keyValue = NFVUtil.generateHashKey(cloudId);
        return find(eq("keyValue", keyValue));
    }

}
