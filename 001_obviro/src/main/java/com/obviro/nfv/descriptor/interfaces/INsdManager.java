/*
 * Declares the operations for network service descriptors: listing, lookup by uuid or id, create,
 * update, import, export, delete, enable and disable, plus the canDelete check.
 */
package com.obviro.nfv.descriptor.interfaces;

import com.obviro.rest.nfv.api.descriptor.NetworkServiceDescriptor;

import java.util.List;

public interface INsdManager {

    List<NetworkServiceDescriptor> getAll() throws Exception;
    
    /**
     * Two lookups are declared, one keyed by uuid and one by id, so callers must pass the kind of
     * key each one expects.
     */
    NetworkServiceDescriptor get(String uuid) throws Exception;
    
    NetworkServiceDescriptor getById(String id) throws Exception;

    NetworkServiceDescriptor create(NetworkServiceDescriptor nsd) throws Exception;

    NetworkServiceDescriptor update(NetworkServiceDescriptor nsd) throws Exception;

    NetworkServiceDescriptor importDescriptor(NetworkServiceDescriptor nsd) throws Exception;

    NetworkServiceDescriptor exportDescriptor(String id) throws Exception;

    boolean delete(String id) throws Exception;

    boolean enable(String id) throws Exception;

    boolean disable(String id) throws Exception;

    /**
     * Return True if NSD is not in use by any network service instance and False otherwise
     *
     * @param nsdId
     * @return
     */
    boolean canDelete(String nsdId) throws Exception;

}
