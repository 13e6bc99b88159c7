/* Stand-in for the platform's association helper, over the association service. */
package com.obviro.redcell.interfaces.assoc;

public class Associations {
	private final SAssociation service = new SAssociation();

	public SAssociation S() {
		return service;
	}

	/** Deletes every association that holds the oid. */
	public void delete(String oid) {
		service.deleteAssociations(oid, null, null, null);
	}
}
