/*
 * Declares the operations for monitor attributes: listing, lookup by uuid, owner uuid or id,
 * creation, update, import, export by uuid, and deletion by id. Every method declares Exception,
 * so callers must handle failures from any of them.
 */
package com.obviro.nfv.descriptor.interfaces;

import com.obviro.rest.nfv.api.descriptor.MonitorAttribute;

import java.util.List;

public interface IMonitorAttributeManager {

	List<MonitorAttribute> getAll() throws Exception;
   
    MonitorAttribute get(String uuid) throws Exception;

    List<MonitorAttribute> getByOwner(String ownerUuid) throws Exception;
    
    MonitorAttribute getById(String id) throws Exception;

    MonitorAttribute create(MonitorAttribute pmAttribute) throws Exception;

    MonitorAttribute update(MonitorAttribute pmAttribute) throws Exception;

    MonitorAttribute importDescriptor(MonitorAttribute pmAttribute) throws Exception;

    MonitorAttribute exportDescriptor(String uuid) throws Exception;

    boolean delete(String id) throws Exception;

}
