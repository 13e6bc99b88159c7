/*
 * Stand-in for the platform's inventory: the implementation behind an inventory object (its
 * "objImpl"): its attributes, how they are shown and checked, its containments and associations,
 * and the stored entity it presents.
 */
package com.obviro.redcell.rci.inventory.base;

import java.util.Map;

import com.obviro.core.buscomp.datatransport.OWBCDTAttribute;
import com.obviro.core.buscomp.datatransport.OWBCDTIpAddressAttr;
import com.obviro.core.buscomp.datatransport.OWBCDTMappedCodedValueAttr;
import com.obviro.core.buscomp.datatransport.OWBCDTStringAttr;
import com.obviro.core.buscomp.interfaces.IOWBCDTValidationError;
import com.obviro.redcell.interfaces.dsi.IDSIBaseEntity;

public interface IInvBaseObject57 {
	String getOID();

	String getEntityName();

	boolean isNew();

	boolean isModified();

	OWBCDTAttribute getAttribute(String attributeName);

	OWBCDTStringAttr getStringAttr(String attributeName);

	OWBCDTMappedCodedValueAttr getMappedCodedValueAttr(String attributeName);

	OWBCDTIpAddressAttr getIpAddressAttr(String attributeName);

	Object readProperty(String attributeName);

	OWBCDTAttribute setAttributeValue(String attributeName, Object value);

	void readOnlyAttributes(String[] attributeNames);

	void writeableAttributes(String[] attributeNames);

	void mandatoryAttributes(String[] attributeNames);

	void optionalAttributes(String[] attributeNames);

	void hiddenAttributes(String[] attributeNames);

	void visibleAttributes(String[] attributeNames);

	void affectEditsAttributes(String[] attributeNames);

	/** Ends the set-up of the object: its current values become its loaded values. */
	void initializationComplete();

	/** Registers a containment held by the entity's collection of that name. */
	void manageContainment(String containmentName, String entityType, IInvTxn56 txn);

	/** Registers a containment whose members the custom containment loads and saves. */
	ContainmentState manageLooseContainment(String containmentName, String attributeName, String label,
			String entityType, IInvTxn56 txn, IInvCustomContainment56 custom);

	ContainmentState manageLooseContainment(String containmentName, String attributeName, String entityType,
			IInvTxn56 txn, IInvCustomContainment56 custom);

	/** Registers an association held by the entity's collection named attributeName. */
	void manageAssociates(String associationType, String category, String entityType, String attributeName,
			IInvTxn56 txn);

	/** The members of a containment by OID; changes to the map change the containment. */
	Map getContainmentMap(String containmentName);

	/** The entity the object presents. */
	IDSIBaseEntity getHibernateEntity(IInvTxn txn);

	/** Writes the attribute values into the entity and saves it with the transaction. */
	void saveHibernateEntity(IInvTxn txn);

	IOWBCDTValidationError validate();

	Object clone();
}
