/*
 * Persistent entity for a dependency between a parent and a target object, stored in
 * nfv_dependency. It holds a typed kind, an ordering number and a set of antecedent ids kept in
 * their own collection table. The unique keyValue is hashed from parentId followed by targetId and
 * is recomputed whenever either setter runs, so a given parent–target pair can be stored only
 * once. The transient targetName and antecedentNames hold display names alongside the stored ids
 * and are never persisted.
 */
package com.obviro.nfv.descriptor.inventory;

import com.obviro.common.domain.EntityType;
import com.obviro.common.domain.IAggregateRoot;
import com.obviro.nfv.domain.model.ICommonBean;
import com.obviro.nfv.inventory.util.NFVUtil;
import com.obviro.nfv.util.EnumMessageUtil;
import com.obviro.redcell.dsi.entities.BaseDSIEntity;
import com.obviro.redcell.interfaces.dsi.IDSIBaseEntity;
import com.obviro.redcell.interfaces.dsi.annotations.DSIAttribute;
import com.obviro.redcell.interfaces.dsi.annotations.DSIDefaultPresentation;
import com.obviro.redcell.interfaces.dsi.annotations.DSIEntity;
import com.obviro.redcell.interfaces.dsi.annotations.DSIValidValuesFor;
import com.obviro.rest.nfv.api.descriptor.ObjectType;
import com.obviro.transport.attributes.DataType;

import java.util.Map;
import java.util.Set;

import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;

@Entity(name = "nfv_dependency")
@Table( name = "nfv_dependency" )
@EntityType( "NFV-Dependency" )
@DSIEntity(
		entityType = "NFV-Dependency", 
	    objectClass = "com.obviro.nfv.descriptor.inventory.DependencyInvObject",
	category = "NFV Descriptors")
@DSIDefaultPresentation(
		attrs = { "com.obviro.nfv.descriptor.inventory.DependencyBean_ordinal",
				"com.obviro.nfv.descriptor.inventory.DependencyBean_name",
				"com.obviro.nfv.descriptor.inventory.DependencyBean_description",
				"com.obviro.nfv.descriptor.inventory.DependencyBean_uuid" },
			filter = "string com.obviro.nfv.descriptor.inventory.DependencyBean_name contains ''")
public class DependencyBean  extends BaseDSIEntity<DependencyBean>
	implements ICommonBean, IDSIBaseEntity<DependencyBean>, IAggregateRoot<DependencyBean>{

	@DSIAttribute(type = DataType.STRING)
	@Column(nullable = false)
	private String uuid;

	@Column(unique = true)
	private String keyValue;

	@DSIAttribute(type = DataType.STRING)
	private String  name;

	@DSIAttribute(type = DataType.STRING)
	private String description;


	// Stored by enum name; the DSI choices come from getObjectTypeCodedValues.
	@DSIAttribute(type = DataType.CODED_VALUE)
	@Enumerated(EnumType.STRING)
	private ObjectType dependencyType;

	@DSIAttribute(type = DataType.STRING)
	private String parentId;

	@DSIAttribute(type = DataType.INT)
	private int ordinal;

	@DSIAttribute(type = DataType.STRING)
	private String targetId;

	// Loaded eagerly with the entity rather than on first access, with each id stored as a row of
	// nfv_dependency_antecedents.
	@Column
	@ElementCollection(targetClass = String.class)
	@LazyCollection(LazyCollectionOption.FALSE)
	@DSIAttribute(type=DataType.SET)
	@CollectionTable(name = "nfv_dependency_antecedents")
	private Set<String> antecedents;

	// Not a column; it holds only what setTargetName stores, and this class keeps no link between
	// it and targetId.
	@Transient
	@DSIAttribute(type=DataType.CODED_VALUE)
	private String targetName;

	// Transient like targetName and independent of antecedents: replacing either set does not
	// update the other.
	@Transient
	@DSIAttribute(type=DataType.SET)
	private Set<String> antecedentNames;


	@Override
	public String getUuid() {
		return uuid;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getDescription() {
		return description;
	}

	public String getParentId() {
		return parentId;
	}

	public String getTargetId() {
		return targetId;
	}

	public ObjectType getDependencyType() {
		return dependencyType;
	}

	public int getOrdinal() {
		return ordinal;
	}

	public Set<String> getAntecedents() {
		return antecedents;
	}

	@Override
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	// Recomputes keyValue at once, so setting parentId before targetId gives an interim key hashed
	// from a string such as "p1null", which is replaced when setTargetId runs.
	public void setParentId(String parentId) {
		this.parentId = parentId;		 
		this.calculateUniqueKey();
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
		this.calculateUniqueKey();
	}

	public void setDependencyType(ObjectType dependencyType) {
		this.dependencyType = dependencyType;
	}

	public void setOrdinal(int ordinal) {
		this.ordinal = ordinal;
	}

	// Keeps the caller's set itself rather than a copy, so later changes to that set show up in
	// the entity.
	public void setAntecedents(Set<String> antecedents) {
		this.antecedents = antecedents;
	}

	@Override
	public void assignUuid() {
		setUuid(NFVUtil.generateUUID());
	}

	// Concatenates without a separator, so parentId "p1" and targetId "t9" hash "p1t9"; a null
	// part contributes the text "null".
	@Override
	public void calculateUniqueKey() {
		keyValue = NFVUtil.generateHashKey(parentId + targetId);
	}


	// Delegates to EnumMessageUtil to map ObjectType's codes to their display text.
	@DSIValidValuesFor("dependencyType")
	public static Map<Integer,String> getObjectTypeCodedValues()
	{
		return EnumMessageUtil.getValidValueMap(ObjectType.class);
	}

	public String getTargetName() {
		return targetName;
	}

	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}

	public Set<String> getAntecedentNames() {
		return antecedentNames;
	}

	public void setAntecedentNames(Set<String> antecedentNames) {
		this.antecedentNames = antecedentNames;
	}

}
