/*
 * Builds records of type T from a descriptor, given either as an object id or as the descriptor
 * itself; a third variant also receives a set of referenced records and may throw.
 */
package com.obviro.nfv.domain.model;

import com.obviro.rest.nfv.api.descriptor.BasicDescriptor;
import com.obviro.rest.nfv.api.record.BasicRecord;

import java.util.Set;

public interface IRecordFactory<T extends BasicRecord> {

    // Methods

    T fromDescriptor(String oid);

    <D extends BasicDescriptor> T fromDescriptor(D descriptor);

    <D extends BasicDescriptor> T fromDescriptor(D descriptor, Set<BasicRecord> references) throws Exception;

}
