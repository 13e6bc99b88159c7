/*
 * Caches BasicDescriptor objects keyed by object id; lookups are typed to the subtype the caller
 * asks for, optionally narrowed by ObjectType, and entries are evicted by id.
 */
package com.obviro.nfv.domain.model;

import com.obviro.rest.nfv.api.descriptor.BasicDescriptor;
import com.obviro.rest.nfv.api.descriptor.ObjectType;

public interface IDescriptorCache {

    <T extends BasicDescriptor> T get(String objectId);

    <T extends BasicDescriptor> T get(ObjectType type, String objectId);

    void remove(String objectId);

}
