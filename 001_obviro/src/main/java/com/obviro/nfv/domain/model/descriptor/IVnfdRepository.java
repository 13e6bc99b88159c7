/*
 * Read queries for VnfdBean records: fetch all, several by an id list or an oid set, by name, or
 * one by uuid, id, or name plus software version.
 */
package com.obviro.nfv.domain.model.descriptor;

import com.obviro.common.domain.IRepository;
import com.obviro.nfv.descriptor.inventory.VnfdBean;

import java.util.List;
import java.util.Set;

public interface IVnfdRepository extends IRepository<VnfdBean> {

    List<VnfdBean> find();

    List<VnfdBean> findByIds(List<String> vnfdOids);

    VnfdBean findByUuid(String vnfdUuid);

    List<VnfdBean> findByOids(Set<String> oids);

    VnfdBean findById(String id);

    List<VnfdBean> findByName(String vnfdName);

    /**
     * Adding the software version narrows the match to one bean, whereas findByName returns a
     * list.
     */
    VnfdBean findByNameAndVersion(String name, String softwareVersion);

    /**
     * Reverse lookup returning the ids of network service descriptors related to the given VNFD
     * id.
     */
    List<String> findNetworkServiceDescriptors(String vnfdId);

}
