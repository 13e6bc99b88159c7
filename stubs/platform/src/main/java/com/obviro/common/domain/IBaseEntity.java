/* Stand-in for the platform's domain layer: a persistent entity identified by its OID. */
package com.obviro.common.domain;

public interface IBaseEntity {
	String getOid();

	void setOid(String oid);
}
