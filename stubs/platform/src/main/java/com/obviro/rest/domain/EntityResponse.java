/* Stand-in for the platform's REST domain: the answer of a job that made or changed an entity, naming it. */
package com.obviro.rest.domain;

public class EntityResponse extends JobResponse {
	private static final long serialVersionUID = 1L;

	private String oid;
	private String entityType;

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public String getEntityType() {
		return entityType;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}
}
