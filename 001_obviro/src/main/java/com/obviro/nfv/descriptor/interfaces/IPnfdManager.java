/*
 * Declares the operations for PNF descriptors: listing, lookup by uuid or id, create, delete,
 * enable and disable. Unlike the other descriptor managers here, update takes the target uuid as a
 * separate argument alongside the descriptor.
 */
package com.obviro.nfv.descriptor.interfaces;

import com.obviro.rest.nfv.api.descriptor.PnfDescriptor;

import java.util.List;

public interface IPnfdManager {

    List<PnfDescriptor> getAll() throws Exception;
    
    PnfDescriptor get(String uuid) throws Exception;
    
    PnfDescriptor getById(String id) throws Exception;

    PnfDescriptor create(PnfDescriptor pnfd) throws Exception;

    PnfDescriptor update(String uuid, PnfDescriptor pnfDescriptor) throws Exception;

    boolean delete(String id) throws Exception;

    boolean enable(String id) throws Exception;
    
    boolean disable(String id) throws Exception;

}
