/*
 * Stand-in for the platform's equipment authentications: finds the authentications of a piece of
 * equipment, which the platform keeps as associations of the equipment with the authentication
 * beans (application APPLICATION, type ASSOCIATION_TYPE).
 */
package com.obviro.redcell.inventory.auth;

import com.obviro.redcell.interfaces.assoc.SAssociation;
import com.obviro.redcell.interfaces.assoc.dto.SAssociationDTO;

import java.util.ArrayList;
import java.util.List;

public class AuthenticationUtil57 {
	public static final String APPLICATION = "RC";
	public static final String ASSOCIATION_TYPE = "Equipment-Authentication";

	/** The OIDs of the equipment's authentications, in the order they were associated. */
	public List<String> getAssociatedAuths(String equipmentOid) {
		List<String> auths = new ArrayList<String>();
		for (SAssociationDTO a : new SAssociation().get(equipmentOid, APPLICATION, ASSOCIATION_TYPE))
			auths.add(a.getOid1().equals(equipmentOid) ? a.getOid2() : a.getOid1());
		return auths;
	}
}
