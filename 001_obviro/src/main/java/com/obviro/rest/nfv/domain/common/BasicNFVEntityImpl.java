/*
 * Stores the four identity strings and gives subclasses a shared natural order. compareText orders
 * two possibly-null strings, and compareByName chains name, an optional version pair and OID. The
 * subclass compareTo methods then only add their own leading keys.
 */
package com.obviro.rest.nfv.domain.common;

import com.obviro.rest.nfv.common.BasicNFVEntity;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Holds the identity every NFV object carries (OID, UUID, name, description). Jackson reads and
 * writes it through the getters and setters, JAXB through the fields.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class BasicNFVEntityImpl implements BasicNFVEntity
{
	private static final long serialVersionUID = 1L;

	/**
	 * The explicit JSON names keep the property names fixed even if a getter is renamed.
	 */
	@JsonProperty("oid")
	private String oid;
	@JsonProperty("uuid")
	private String uuid;
	@JsonProperty("name")
	private String name;
	@JsonProperty("description")
	private String description;

	@Override
	public String getOid()
	{
		return oid;
	}

	public void setOid(String oid)
	{
		this.oid = oid;
	}

	@Override
	public String getUuid()
	{
		return uuid;
	}

	@Override
	public void setUuid(String uuid)
	{
		this.uuid = uuid;
	}

	@Override
	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	@Override
	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	/**
	 * Null-safe comparison of two texts; a null sorts before any text.
	 */
	protected static int compareText(String a, String b)
	{
		if (a == null)
		{
			return (b == null) ? 0 : -1;
		}
		if (b == null)
		{
			return 1;
		}
		// String.compareTo is case-sensitive and goes character by character, so "10" sorts before
		// "9" and "B" before "a".
		return a.compareTo(b);
	}

	/**
	 * The natural order shared by the NFV objects: by name, then by OID.
	 */
	protected int compareByName(BasicNFVEntity other)
	{
		// Passing null for both versions makes the version step compare equal, so only name and
		// OID decide.
		return compareByName(other, null, null);
	}

	/**
	 * The natural order of the descriptors: by name, then by the two versions, then by OID.
	 */
	protected int compareByName(BasicNFVEntity other, String version, String otherVersion)
	{
		int result = compareText(getName(), other.getName());
		if (result == 0)
		{
			// Reached only when names are equal. Example: with versions null and "1.0" this gives
			// -1, so this object sorts first and OIDs are not compared.
			result = compareText(version, otherVersion);
		}
		return (result != 0) ? result : compareText(getOid(), other.getOid());
	}
}
