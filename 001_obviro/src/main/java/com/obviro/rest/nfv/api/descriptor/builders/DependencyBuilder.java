/*
 * Fluent builder for Dependency. It sets the parent and target ids, an ordinal and the antecedent
 * ids on its DependencyImpl target, which build() returns as is.
 */
package com.obviro.rest.nfv.api.descriptor.builders;

import com.obviro.rest.nfv.api.common.Dependency;
import com.obviro.rest.nfv.common.BasicNFVEntityBuilder;
import com.obviro.rest.nfv.domain.common.DependencyImpl;

import java.util.HashSet;
import java.util.Set;

/**
 * Builds a Dependency, or edits one through its toBuilder().
 */
public class DependencyBuilder extends BasicNFVEntityBuilder<DependencyBuilder, DependencyImpl>
{
	public DependencyBuilder()
	{
		super(new DependencyImpl());
	}

	public DependencyBuilder(DependencyImpl target)
	{
		super(target);
	}

	public DependencyBuilder parentId(String parentId)
	{
		target.setParentId(parentId);
		return this;
	}

	public DependencyBuilder targetId(String targetId)
	{
		target.setTargetId(targetId);
		return this;
	}

	public DependencyBuilder ordinal(int ordinal)
	{
		target.setOrdinal(ordinal);
		return this;
	}

	public DependencyBuilder antecedents(Set<? extends String> antecedents)
	{
		// The input is copied into a new HashSet, so later changes to the caller's set do not
		// reach the target. A null argument is passed through as null rather than becoming an
		// empty set.
		target.setAntecedents((antecedents == null) ? null : new HashSet<String>(antecedents));
		return this;
	}

	public Dependency build()
	{
		return target;
	}
}
