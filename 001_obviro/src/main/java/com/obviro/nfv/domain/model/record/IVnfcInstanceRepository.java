/*
 * Declares only a set merge for VNFC instance beans. It takes existing beans and API VNFC
 * instances and returns a bean set.
 */
package com.obviro.nfv.domain.model.record;

import com.obviro.common.domain.IRepository;
import com.obviro.nfv.record.inventory.VnfcInstanceBean;
import com.obviro.rest.nfv.api.record.VnfcInstance;

import java.util.Collection;
import java.util.Set;

public interface IVnfcInstanceRepository extends IRepository<VnfcInstanceBean> {
    Set<VnfcInstanceBean> updateSet(Set<VnfcInstanceBean> vnfcInstances, Collection<VnfcInstance> fromNSD2NSR);
}
