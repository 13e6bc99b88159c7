/*
 * A Dependency with parent and target ids, an ordinal and a set of antecedents. Its natural order
 * is by ordinal, then name, then OID.
 */
package com.obviro.rest.nfv.domain.common;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.obviro.rest.nfv.api.common.Dependency;
import com.obviro.rest.nfv.api.descriptor.builders.DependencyBuilder;

import java.util.HashSet;
import java.util.Set;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * The Dependency that Jackson and JAXB read and write.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@JsonIgnoreProperties(ignoreUnknown = true)
public class DependencyImpl extends BasicNFVEntityImpl implements Dependency
{
	private static final long serialVersionUID = 1L;

	private String parentId;
	private String targetId;
	private int ordinal;
	/**
	 * Starts as an empty set, but setAntecedents can replace it with any set, null included.
	 */
	private Set<String> antecedents = new HashSet<String>();

	@Override
	public String getParentId()
	{
		return parentId;
	}

	public void setParentId(String parentId)
	{
		this.parentId = parentId;
	}

	@Override
	public String getTargetId()
	{
		return targetId;
	}

	public void setTargetId(String targetId)
	{
		this.targetId = targetId;
	}

	@Override
	public int getOrdinal()
	{
		return ordinal;
	}

	public void setOrdinal(int ordinal)
	{
		this.ordinal = ordinal;
	}

	@Override
	public Set<String> getAntecedents()
	{
		return antecedents;
	}

	public void setAntecedents(Set<String> antecedents)
	{
		this.antecedents = antecedents;
	}

	@Override
	public DependencyBuilder toBuilder()
	{
		return new DependencyBuilder(this);
	}

	@Override
	public int compareTo(Dependency other)
	{
		// Integer.compare avoids the overflow a subtraction would hit, for example ordinal
		// Integer.MIN_VALUE against 1. Ordinals 1 and 2 give -1 whatever the names.
		int result = Integer.compare(getOrdinal(), other.getOrdinal());
		// Equal ordinals fall back to the inherited name-then-OID order.
		return (result != 0) ? result : compareByName(other);
	}
}
