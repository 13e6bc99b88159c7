/*
 * Extends GenericNfvEntity, which supplies the OID getter.
 */
package com.obviro.rest.nfv.common;

import java.io.Serializable;

/**
 * The identity shared by the NFV descriptors and records: OID, UUID, name and description. The
 * objects are Serializable because the bundle exporter hands them on as Serializable items.
 */
public interface BasicNFVEntity extends GenericNfvEntity, Serializable
{
	public String getUuid();

	/**
	 * The only setter here, so a UUID can be assigned through this interface without knowing the
	 * implementing class.
	 */
	public void setUuid(String uuid);

	public String getName();

	public String getDescription();
}
