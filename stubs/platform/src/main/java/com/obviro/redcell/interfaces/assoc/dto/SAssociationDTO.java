/* Stand-in for the platform's associations: one association of two objects, of a type. */
package com.obviro.redcell.interfaces.assoc.dto;

public class SAssociationDTO {
	private final String oid1;
	private final String oid2;
	private final String application;
	private final String type;

	public SAssociationDTO(String oid1, String oid2, String application, String type) {
		this.oid1 = oid1;
		this.oid2 = oid2;
		this.application = application;
		this.type = type;
	}

	public String getOid1() {
		return oid1;
	}

	public String getOid2() {
		return oid2;
	}

	public String getApplication() {
		return application;
	}

	public String getType() {
		return type;
	}

	@Override
	public String toString() {
		return application + "/" + type + ": " + oid1 + " - " + oid2;
	}
}
