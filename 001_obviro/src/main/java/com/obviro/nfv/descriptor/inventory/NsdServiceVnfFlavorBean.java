/*
 * Persists one constituent VNF of a service flavor, linked to its owning service flavor row: the
 * VNF and VNF flavor it uses, plus its redundancy model, affinity, capability and instance count.
 * The DSI annotations expose these fields to the inventory layer as the NFV-NsdServiceVnfFlavor
 * type handled by NsdServiceVnfFlavorInvObject. Besides a random uuid, each row carries a unique
 * keyValue hashed from the parent's uuid and the vnfId. Once that key is computed, a second row
 * for the same VNF under one service flavor yields an equal key, which the unique column rejects.
 */
package com.obviro.nfv.descriptor.inventory;

import com.obviro.common.domain.EntityType;
import com.obviro.common.domain.IAggregateRoot;
import com.obviro.nfv.domain.model.ICommonBean;
import com.obviro.nfv.inventory.util.NFVUtil;
import com.obviro.redcell.dsi.entities.BaseDSIEntity;
import com.obviro.redcell.interfaces.dsi.IDSIBaseEntity;
import com.obviro.redcell.interfaces.dsi.annotations.DSIAttribute;
import com.obviro.redcell.interfaces.dsi.annotations.DSIDefaultPresentation;
import com.obviro.redcell.interfaces.dsi.annotations.DSIEntity;
import com.obviro.transport.attributes.DataType;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;

@Entity(name = "consituent_vnf")
@Table(name = "nfv_nsd_constituent_vnf")
@EntityType(value = "NFV-NsdServiceVnfFlavor")
@DSIEntity(entityType = "NFV-NsdServiceVnfFlavor", objectClass = "com.obviro.nfv.descriptor.inventory.NsdServiceVnfFlavorInvObject", category = "NFV Descriptors")
@DSIDefaultPresentation(attrs = {
		"com.obviro.nfv.descriptor.inventory.NsdServiceVnfFlavorBean_uuid",
		"com.obviro.nfv.descriptor.inventory.NsdServiceVnfFlavorBean_vnfId",
		"com.obviro.nfv.descriptor.inventory.NsdServiceVnfFlavorBean_name", "com.obviro.nfv.descriptor.inventory.NsdServiceVnfFlavorBean_description" }, filter = "string com.obviro.nfv.descriptor.inventory.NsdServiceVnfFlavorBean_name contains ''")
public class NsdServiceVnfFlavorBean extends
		BaseDSIEntity<NsdServiceVnfFlavorBean> implements
		IDSIBaseEntity<NsdServiceVnfFlavorBean>,
		IAggregateRoot<NsdServiceVnfFlavorBean>, ICommonBean {

	@DSIAttribute(type = DataType.STRING)
	@Column(nullable = false, unique = true)
	private String uuid;

	// Not exposed as a DSI attribute; only calculateUniqueKey assigns it.
	@Column(unique = true)
	private String keyValue;

	@DSIAttribute(type = DataType.STRING)
	private String name;

	@DSIAttribute(type = DataType.STRING)
	private String description;

	@DSIAttribute(type = DataType.STRING)
	private String vnfId;

	@DSIAttribute(type = DataType.STRING)
	private String vnfFlavorId;

	@DSIAttribute(type = DataType.STRING)
	private String redundancyModel;

	@DSIAttribute(type = DataType.STRING)
	private String affinity;

	@DSIAttribute(type = DataType.STRING)
	private String capability;

	// Primitive int, so an unset count reads as 0 rather than null.
	@DSIAttribute(type = DataType.INT)
	private int instancesRequired;

	// Owning service flavor row, joined through service_flavor_id; its uuid feeds
	// calculateUniqueKey.
	@ManyToOne
	@JoinColumn(name = "service_flavor_id")
	@LazyCollection(value = org.hibernate.annotations.LazyCollectionOption.FALSE)
	private NsdServiceFlavorBean parent;

	// Transient, so never stored; it holds a value only after setVnfName is called.
	@Transient
	@DSIAttribute(type = DataType.CODED_VALUE)
	private String vnfName;

	// Like vnfName, kept only in memory.
	@Transient
	@DSIAttribute(type = DataType.CODED_VALUE)
	private String vnfFlavorName;

	@Override
	public String getUuid() {
		return this.uuid;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public String getDescription() {
		return this.description;
	}

	public String getVnfId() {
		return this.vnfId;
	}

	public String getVnfFlavorId() {
		return this.vnfFlavorId;
	}

	public String getRedundancyModel() {
		return this.redundancyModel;
	}

	public String getAffinity() {
		return this.affinity;
	}

	public String getCapability() {
		return this.capability;
	}

	public int getInstancesRequired() {
		return this.instancesRequired;
	}

	public NsdServiceFlavorBean getParent() {
		return this.parent;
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

	public void setVnfId(String vnfId) {
		this.vnfId = vnfId;
	}

	// Recomputes keyValue, the only setter that does, so parent and vnfId should already be set.
	// Changing them afterwards leaves a key built from the old values until calculateUniqueKey
	// runs again.
	public void setVnfFlavorId(String vnfFlavorId) {
		this.vnfFlavorId = vnfFlavorId;
		calculateUniqueKey();
	}

	public void setRedundancyModel(String redundancyModel) {
		this.redundancyModel = redundancyModel;
	}

	public void setAffinity(String affinity) {
		this.affinity = affinity;
	}

	public void setCapability(String capability) {
		this.capability = capability;
	}

	public void setInstancesRequired(int instancesRequired) {
		this.instancesRequired = instancesRequired;
	}

	public void setParent(NsdServiceFlavorBean parent) {
		this.parent = parent;
	}

	// Replaces any existing uuid with a freshly generated one.
	@Override
	public void assignUuid() {
		this.uuid = NFVUtil.generateUUID();
	}

	// Leaves keyValue unchanged while parent is null. Otherwise it hashes the parent uuid
	// concatenated with vnfId: parent uuid "p1" and vnfId "v9" hash the text "p1v9", and a null
	// vnfId contributes the text "null".
	@Override
	public void calculateUniqueKey() {
		if (this.parent != null)
			this.keyValue = NFVUtil
					.generateHashKey(this.parent.getUuid() + this.vnfId);
	}

	public void setVnfName(String vnfName) {
		this.vnfName = vnfName;
	}

	public String getVnfname() {
		return this.vnfName;
	}

	public void setVnfFlavorName(String vnfFlavorName) {
		this.vnfFlavorName = vnfFlavorName;
	}

	public String getVnfFlavorName() {
		return this.vnfFlavorName;
	}

}
