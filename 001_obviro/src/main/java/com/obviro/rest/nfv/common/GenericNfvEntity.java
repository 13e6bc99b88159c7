/*
 * The root interface; OID is the only property every NFV object must expose.
 */
package com.obviro.rest.nfv.common;

/**
 * Any NFV object that is identified by an OID.
 */
public interface GenericNfvEntity
{
	public String getOid();
}
