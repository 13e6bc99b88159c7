/*
 * Stand-in for the platform's association service: associations of two objects by application
 * and type, kept in memory. A query by one oid finds the associations that hold it at either end.
 */
package com.obviro.redcell.interfaces.assoc;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.obviro.redcell.interfaces.assoc.dto.SAssociationDTO;

public class SAssociation {
	private static final List<SAssociationDTO> store = new ArrayList<SAssociationDTO>();

	/** Associates the two objects; an association that exists already is returned as it is. */
	public SAssociationDTO create(String oid1, String oid2, String application, String type) {
		if (oid1 == null || oid2 == null)
			throw new IllegalArgumentException("An association needs two oids");
		synchronized (store) {
			for (SAssociationDTO a : store)
				if (a.getOid1().equals(oid1) && a.getOid2().equals(oid2) && equal(application, a.getApplication())
						&& equal(type, a.getType()))
					return a;
			SAssociationDTO a = new SAssociationDTO(oid1, oid2, application, type);
			store.add(a);
			return a;
		}
	}

	/** The associations of the given application and type (null for any) that hold the oid. */
	public List<SAssociationDTO> get(String oid, String application, String type) {
		List<SAssociationDTO> found = new ArrayList<SAssociationDTO>();
		synchronized (store) {
			for (SAssociationDTO a : store)
				if (matches(a, oid, null, application, type))
					found.add(a);
		}
		return found;
	}

	/**
	 * Deletes the associations of the oid with the others given (null for all of them), of the
	 * application and type given (null for any).
	 */
	public void deleteAssociations(String oid, Collection<String> others, String application, String type) {
		synchronized (store) {
			store.removeIf(a -> matches(a, oid, others, application, type));
		}
	}

	public void deleteEntry(SAssociationDTO association) {
		synchronized (store) {
			store.removeIf(a -> a == association || a.getOid1().equals(association.getOid1())
					&& a.getOid2().equals(association.getOid2())
					&& equal(association.getApplication(), a.getApplication())
					&& equal(association.getType(), a.getType()));
		}
	}

	private static boolean matches(SAssociationDTO a, String oid, Collection<String> others, String application,
			String type) {
		if (application != null && !application.equals(a.getApplication()))
			return false;
		if (type != null && !type.equals(a.getType()))
			return false;
		if (a.getOid1().equals(oid))
			return others == null || others.contains(a.getOid2());
		if (a.getOid2().equals(oid))
			return others == null || others.contains(a.getOid1());
		return false;
	}

	private static boolean equal(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
