/*
 * Jackson reads it from JSON as DependencyImpl, and it can be rebuilt through DependencyBuilder;
 * the network service keeps its VNF dependencies in a List of these. Antecedents are held as a Set
 * of strings, so duplicates collapse.
 */
package com.obviro.rest.nfv.api.common;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.obviro.rest.nfv.api.descriptor.builders.DependencyBuilder;
import com.obviro.rest.nfv.common.BasicNFVEntity;
import com.obviro.rest.nfv.common.Buildable;
import com.obviro.rest.nfv.domain.common.DependencyImpl;

import java.util.Set;

/**
 * An ordering dependency: the target must follow its antecedents; natural order is by ordinal, then name.
 */
@JsonDeserialize(as = DependencyImpl.class)
public interface Dependency extends BasicNFVEntity, Buildable<DependencyBuilder>, Comparable<Dependency>
{
	public String getParentId();

	public String getTargetId();

	public int getOrdinal();

	public Set<String> getAntecedents();
}
