/*
 * Declares the operations for VNF descriptors: listing, lookup by uuid or id, create, update,
 * import, export, branching, delete, enable and disable, plus the canDelete check. A job id is set
 * through setJobId.
 */
package com.obviro.nfv.descriptor.interfaces;

import com.obviro.rest.nfv.api.descriptor.VnfDescriptor;

import java.util.List;

public interface IVnfdManager {

    /**
     * Declared without a throws clause, unlike every other method of this interface.
     */
    void setJobId( final String jobId );
    
    List<VnfDescriptor> getAll() throws Exception;
    
    VnfDescriptor get(String uuid) throws Exception;

    VnfDescriptor getById(String id) throws Exception;

    VnfDescriptor create(VnfDescriptor vnfd) throws Exception;


    VnfDescriptor update(VnfDescriptor vnfd) throws Exception;

    VnfDescriptor importDescriptor(VnfDescriptor vnfd) throws Exception;

    VnfDescriptor exportDescriptor(String id) throws Exception;

    /**
     * Takes a descriptor and returns a descriptor, as a separate operation from create and update.
     */
    VnfDescriptor branchDescriptor(VnfDescriptor vnfd) throws Exception;

    boolean delete(String id) throws Exception;

    boolean enable(String id) throws Exception;

    boolean disable(String id) throws Exception;

    /**
     * Return True if a VNFD is not in use by any VNF Instance and False otherwise
     *
     * @param vnfdId
     * @return
     */
    boolean canDelete(String vnfdId) throws Exception;

}
