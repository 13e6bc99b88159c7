/*
 * JPA entity in nfv_vduflavor that records how many instances of one VDU a VNF deployment flavor
 * needs, exposed to DSI as "NFV-VduFlavor". Its keyValue is a hash of flavorId and vduId and is
 * recomputed whenever either of those setters runs. Because the column is unique, each flavor and
 * VDU pair can be stored only once. No description is kept: the getter returns null and the setter
 * discards its argument.
 */
package com.obviro.nfv.descriptor.inventory;

import com.obviro.common.domain.EntityType;
import com.obviro.common.domain.IAggregateRoot;
import com.obviro.nfv.domain.model.ICommonBean;
import com.obviro.nfv.inventory.util.NFVUtil;
import com.obviro.nfv.license.inventory.LicenseDescriptorBean;
import com.obviro.redcell.dsi.entities.BaseDSIEntity;
import com.obviro.redcell.interfaces.dsi.IDSIBaseEntity;
import com.obviro.redcell.interfaces.dsi.annotations.DSIAttribute;
import com.obviro.redcell.interfaces.dsi.annotations.DSIDefaultPresentation;
import com.obviro.redcell.interfaces.dsi.annotations.DSIEntity;
import com.obviro.transport.attributes.DataType;

import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;

@Entity(name = "vduflavor")
@Table(name = "nfv_vduflavor")
@EntityType("NFV-VduFlavor")
@DSIEntity(entityType = "NFV-VduFlavor", objectClass = "com.obviro.nfv.descriptor.inventory.VduFlavorInvObject", category = "NFV Descriptors")
@DSIDefaultPresentation(attrs = {
		"com.obviro.nfv.descriptor.inventory.VduFlavorBean_flavorId",
		"com.obviro.nfv.descriptor.inventory.VduFlavorBean_vduName",
		"com.obviro.nfv.descriptor.inventory.VduFlavorBean_instancesRequired" }, filter = "string com.obviro.nfv.descriptor.inventory.VduFlavorBean_flavorId contains ''")
public class VduFlavorBean extends BaseDSIEntity<VduFlavorBean> implements
		IDSIBaseEntity<VduFlavorBean>, ICommonBean,
		IAggregateRoot<VduFlavorBean> {

	@DSIAttribute(type = DataType.STRING)
	private String name;

	@DSIAttribute(type = DataType.STRING)
	@Column(nullable = false, unique = true)
	private String uuid;

	// Unique column, filled only by calculateUniqueKey.
	@Column(unique = true)
	private String keyValue;

	// OID reference to the owning NFV-VnfDeploymentFlavor, held as a string.
	@DSIAttribute(type = DataType.OWOID, referenceType = "NFV-VnfDeploymentFlavor")
	private String flavorId;

	// Must be non-null when saved. It is a plain string, not a relation to VduBean, and vduName is
	// a separate value that this class never derives from it.
	@DSIAttribute(type = DataType.STRING)
	@Column(nullable = false)
	private String vduId;

	@DSIAttribute(type = DataType.STRING)
	@Column(name = "vduName")
	private String vduName;

	// Starts at 0 for a newly constructed bean.
	@DSIAttribute(type = DataType.INT)
	private int instancesRequired = 0;

	// Not persisted, so it is null after loading until setVduTarget is called.
	@Transient
	@DSIAttribute(type = DataType.CODED_VALUE)
	private String vduTarget;

	// Licenses are linked through nfv_vduflavor_license with no cascade, so they are saved on
	// their own.
	@ManyToMany
	@JoinTable(name = "nfv_vduflavor_license", joinColumns = @JoinColumn(name = "flavor_id"), inverseJoinColumns = @JoinColumn(name = "license_descriptor_id"))
	@LazyCollection(LazyCollectionOption.FALSE)
	private Set<LicenseDescriptorBean> licenseRequirements;

	@Override
	public void assignUuid() {
		setUuid(NFVUtil.generateUUID());
	}

	// Hashes flavorId followed by vduId. For example, "F1" and "V2" give the hash of "F1V2". While
	// only flavorId is set, the input is "F1null" through string concatenation, so the final key
	// exists only after both setters have run.
	@Override
	public void calculateUniqueKey() {
		this.keyValue = NFVUtil.generateHashKey(this.flavorId + this.vduId);
	}

	@Override
	public String getDescription() {
		return null;
	}

	public String getFlavorId() {
		return this.flavorId;
	}

	public int getInstancesRequired() {
		return this.instancesRequired;
	}

	public Set<LicenseDescriptorBean> getLicenseRequirements() {
		return this.licenseRequirements;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public String getUuid() {
		return this.uuid;
	}

	public String getVduId() {
		return this.vduId;
	}

	public String getVduName() {
		return this.vduName;
	}

	public String getVduTarget() {
		return this.vduTarget;
	}

	@Override
	public void setDescription(String description) {
	}

	public void setFlavorId(String flavorId) {
		this.flavorId = flavorId;
		calculateUniqueKey();
	}

	public void setInstancesRequired(int instancesRequired) {
		this.instancesRequired = instancesRequired;
	}

	public void setLicenseRequirements(
			Set<LicenseDescriptorBean> licenseRequirements) {
		this.licenseRequirements = licenseRequirements;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setVduId(String vduId) {
		this.vduId = vduId;
		calculateUniqueKey();
	}

	public void setVduName(String vduName) {
		this.vduName = vduName;
	}

	public void setVduTarget(String vduTarget) {
		this.vduTarget = vduTarget;
	}
}
