/*
 * Stand-in for the platform's equipment authentications: finds the authentications of a piece of
 * equipment, which the platform keeps as associations of the equipment with the authentication
 * beans (application APPLICATION, type ASSOCIATION_TYPE). The beans are kept in memory, each under
 * an OID of its own, and given to equipment as the platform's equipment form does.
 */
package com.obviro.redcell.inventory.auth;

import com.obviro.redcell.interfaces.assoc.SAssociation;
import com.obviro.redcell.interfaces.assoc.dto.SAssociationDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AuthenticationUtil57 {
	public static final String APPLICATION = "RC";
	public static final String ASSOCIATION_TYPE = "Equipment-Authentication";

	private static final Map<String, Object> authentications = new ConcurrentHashMap<String, Object>();

	/** Gives the equipment the authentication; answers the authentication's OID. */
	public String addAuthentication(String equipmentOid, Object authentication) {
		String oid = authentication.getClass().getSimpleName() + ":" + UUID.randomUUID().toString().replace("-", "");
		authentications.put(oid, authentication);
		new SAssociation().create(equipmentOid, oid, APPLICATION, ASSOCIATION_TYPE);
		return oid;
	}

	/** The authentication bean with the OID, or null. */
	public static Object getAuthentication(String oid) {
		return oid == null ? null : authentications.get(oid);
	}

	/** The OIDs of the equipment's authentications, in the order they were associated. */
	public List<String> getAssociatedAuths(String equipmentOid) {
		List<String> auths = new ArrayList<String>();
		for (SAssociationDTO a : new SAssociation().get(equipmentOid, APPLICATION, ASSOCIATION_TYPE))
			auths.add(a.getOid1().equals(equipmentOid) ? a.getOid2() : a.getOid1());
		return auths;
	}
}
