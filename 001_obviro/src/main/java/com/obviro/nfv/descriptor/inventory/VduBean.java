/*
 * JPA entity in table nfv_vdu that describes one virtual deployment unit and exposes its fields to
 * the DSI layer as typed attributes of entity type "NFV-Vdu". Beyond plain getters and setters, it
 * keeps a derived keyValue in step with name and the owning VnfdBean. setName and setVnfd both
 * call calculateUniqueKey, and setVnfd also copies the VNFD's id into the transient vnfId.
 * Components and data values are linked through cascading one-to-many relations, while license
 * descriptors are linked through a join table without cascade.
 */
package com.obviro.nfv.descriptor.inventory;

import com.obviro.common.domain.EntityType;
import com.obviro.common.domain.IAggregateRoot;
import com.obviro.nfv.domain.model.ICommonBean;
import com.obviro.nfv.inventory.util.NFVUtil;
import com.obviro.nfv.license.inventory.LicenseDescriptorBean;
import com.obviro.nfv.util.EnumMessageUtil;
import com.obviro.redcell.dsi.entities.BaseDSIEntity;
import com.obviro.redcell.interfaces.dsi.IDSIBaseEntity;
import com.obviro.redcell.interfaces.dsi.annotations.DSIAttribute;
import com.obviro.redcell.interfaces.dsi.annotations.DSIDefaultPresentation;
import com.obviro.redcell.interfaces.dsi.annotations.DSIEntity;
import com.obviro.redcell.interfaces.dsi.annotations.DSIValidValuesFor;
import com.obviro.rest.nfv.api.descriptor.ResourceCreationMethod;
import com.obviro.transport.attributes.DataType;

import java.util.Map;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;

@Entity(name = "vdu")
@Table(name = "nfv_vdu")
@EntityType("NFV-Vdu")
@DSIEntity(entityType = "NFV-Vdu", objectClass = "com.obviro.nfv.descriptor.inventory.VduInvObject", category = "NFV Descriptors")
@DSIDefaultPresentation(attrs = {
		"com.obviro.nfv.descriptor.inventory.VduBean_ordinal",
		"com.obviro.nfv.descriptor.inventory.VduBean_name",
		"com.obviro.nfv.descriptor.inventory.VduBean_description",
		"com.obviro.nfv.descriptor.inventory.VduBean_cpuRequired",
		"com.obviro.nfv.descriptor.inventory.VduBean_memoryRequired",
		"com.obviro.nfv.descriptor.inventory.VduBean_diskRequired",
		"com.obviro.nfv.descriptor.inventory.VduBean_image" }, filter = "string com.obviro.nfv.descriptor.inventory.VduBean_name contains ''")
public class VduBean extends BaseDSIEntity<VduBean> implements
		IAggregateRoot<VduBean>, IDSIBaseEntity<VduBean>, ICommonBean {

	// Required and unique per row; assignUuid fills it from NFVUtil.
	@DSIAttribute(type = DataType.STRING)
	@Column(nullable = false, unique = true)
	private String uuid;

	// Unique hash built by calculateUniqueKey, so two VDUs with the same name under the same VNFD
	// cannot both be stored.
	@Column(unique = true)
	private String keyValue;

	@DSIAttribute(type = DataType.STRING)
	@Column(nullable = false)
	private String name;

	@DSIAttribute(type = DataType.STRING)
	private String description;

	@DSIAttribute(type = DataType.INT, ordinal = true)
	private int ordinal;

	@DSIAttribute(type = DataType.STRING)
	private String image;

	@DSIAttribute(type = DataType.STRING)
	private String imageId;

	@DSIAttribute(type = DataType.INT)
	@Column(name = "memoryRequired")
	private int memoryRequired;

	@DSIAttribute(type = DataType.INT)
	@Column(name = "cpuRequired")
	private int cpuRequired;

	@DSIAttribute(type = DataType.INT)
	@Column(name = "diskRequired")
	private int diskRequired;

	@DSIAttribute(type = DataType.STRING)
	@Column(name = "bandwidthRequired")
	private String bandwidthRequired;

	@DSIAttribute(type = DataType.STRING)
	@Column(name = "highAvailability")
	private String highAvailability;

	// Supplies the allowed codes and labels for the coded resourceCreationMethod attribute, built
	// from the ResourceCreationMethod enum.
	@DSIValidValuesFor("resourceCreationMethod")
	public static Map<Integer, String> getResourceCreationMethodValidValues() {
		return EnumMessageUtil.getValidValueMap(ResourceCreationMethod.class);
	}

	// Both scale bounds start at 1 for a newly constructed bean.
	@DSIAttribute(type = DataType.INT)
	@Column(name = "minscale")
	private int minScale = 1;

	@DSIAttribute(type = DataType.INT)
	@Column(name = "maxscale")
	private int maxScale = 1;

	// Kept as plain strings in the separate table nfv_vdu_monitor_params and loaded together with
	// the VDU, not on first access.
	@DSIAttribute(type = DataType.SET)
	@Column(name = "monitoringParameters")
	@LazyCollection(LazyCollectionOption.FALSE)
	@ElementCollection(targetClass = String.class)
	@CollectionTable(name = "nfv_vdu_monitor_params")
	private Set<String> monitoringParameters;

	// Every persistence operation cascades to the components, which are linked through a vduId
	// column in their own table and loaded eagerly.
	@OneToMany(cascade = CascadeType.ALL)
	@JoinColumn(name = "vduId")
	@LazyCollection(LazyCollectionOption.FALSE)
	private Set<VnfcBean> vnfComponents;

	// Linked through the nfv_vdu_data join table with orphanRemoval on, so dropping a value from
	// this set deletes that DataValueBean when the VDU is saved.
	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
	@JoinTable(name = "nfv_vdu_data", joinColumns = @JoinColumn(name = "vdu_id"), inverseJoinColumns = @JoinColumn(name = "data_value_id"))
	@LazyCollection(LazyCollectionOption.FALSE)
	private Set<DataValueBean> dataValues;

	@DSIAttribute(type = DataType.STRING)
	private String sysObjectId;

	// Stored as the enum constant's position, so reordering the ResourceCreationMethod constants
	// changes the meaning of rows already saved.
	@Enumerated(EnumType.ORDINAL)
	@DSIAttribute(type = DataType.CODED_VALUE)
	private ResourceCreationMethod resourceCreationMethod;

	// The owning VNFD's id feeds both vnfId and the unique key. Setting it through setVnfd keeps
	// all three in step.
	@ManyToOne
	@JoinColumn(name = "vnfd")
	@LazyCollection(LazyCollectionOption.FALSE)
	private VnfdBean vnfd;

	// Not persisted, so it holds a value only after setVnfd or setVnfId runs. It is presented to
	// DSI as an OID reference to an NFV-VnfDescriptor.
	@Transient
	@DSIAttribute(type = DataType.OWOID, referenceType = "NFV-VnfDescriptor")
	private String vnfId;

	// Linked through nfv_vdu_license_descriptor with no cascade, so license descriptors are saved
	// on their own.
	@ManyToMany
	@JoinTable(name = "nfv_vdu_license_descriptor", joinColumns = @JoinColumn(name = "vdu_id"), inverseJoinColumns = @JoinColumn(name = "license_descriptor_id"))
	@LazyCollection(LazyCollectionOption.FALSE)
	private Set<LicenseDescriptorBean> licenseRequirements;

	@Override
	public void assignUuid() {
		setUuid(NFVUtil.generateUUID());
	}

	// With a VNFD, the key hashes vnfd.id() followed by name. For example, id "42" and name "web"
	// give the hash of "42web", and a null name becomes "42null" through string concatenation.
	// Without a VNFD only the uuid is hashed. Neither assignUuid nor setUuid recomputes the key,
	// so assign the uuid before calling setName or setVnfd.
	@Override
	public void calculateUniqueKey() {
		this.keyValue = NFVUtil.generateHashKey((this.vnfd != null) ? this.vnfd
				.id() + this.name : this.uuid);
	}

	public String getBandwidthRequired() {
		return this.bandwidthRequired;
	}

	public int getCpuRequired() {
		return this.cpuRequired;
	}

	public Set<DataValueBean> getDataValues() {
		return this.dataValues;
	}

	@Override
	public String getDescription() {
		return this.description;
	}

	public int getDiskRequired() {
		return this.diskRequired;
	}

	public String getHighAvailability() {
		return this.highAvailability;
	}

	public String getImage() {
		return this.image;
	}

	public String getImageId() {
		return this.imageId;
	}

	public Set<LicenseDescriptorBean> getLicenseRequirements() {
		return this.licenseRequirements;
	}

	public int getMaxScale() {
		return this.maxScale;
	}

	public int getMemoryRequired() {
		return this.memoryRequired;
	}

	public int getMinScale() {
		return this.minScale;
	}

	public Set<String> getMonitoringParameters() {
		return this.monitoringParameters;
	}

	@Override
	public String getName() {
		return this.name;
	}

	public int getOrdinal() {
		return this.ordinal;
	}

	public ResourceCreationMethod getResourceCreationMethod() {
		return this.resourceCreationMethod;
	}

	public String getSysObjectId() {
		return this.sysObjectId;
	}

	@Override
	public String getUuid() {
		return this.uuid;
	}

	public Set<VnfcBean> getVnfComponents() {
		return this.vnfComponents;
	}

	public VnfdBean getVnfd() {
		return this.vnfd;
	}

	public String getVnfId() {
		return this.vnfId;
	}

	public void setBandwidthRequired(String bandwidthRequired) {
		this.bandwidthRequired = bandwidthRequired;
	}

	public void setCpuRequired(int cpuRequired) {
		this.cpuRequired = cpuRequired;
	}

	public void setDataValues(Set<DataValueBean> dataValues) {
		this.dataValues = dataValues;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	public void setDiskRequired(int diskRequired) {
		this.diskRequired = diskRequired;
	}

	public void setHighAvailability(String highAvailability) {
		this.highAvailability = highAvailability;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public void setLicenseRequirements(
			Set<LicenseDescriptorBean> licenseRequirements) {
		this.licenseRequirements = licenseRequirements;
	}

	public void setMaxScale(int maxScale) {
		this.maxScale = maxScale;
	}

	public void setMemoryRequired(int memoryRequired) {
		this.memoryRequired = memoryRequired;
	}

	public void setMinScale(int minScale) {
		this.minScale = minScale;
	}

	public void setMonitoringParameters(Set<String> monitoringParameters) {
		this.monitoringParameters = monitoringParameters;
	}

	// Recomputes keyValue on every rename so the key tracks the current name.
	@Override
	public void setName(String name) {
		this.name = name;
		calculateUniqueKey();
	}

	public void setOrdinal(int ordinal) {
		this.ordinal = ordinal;
	}

	public void setResourceCreationMethod(ResourceCreationMethod method) {
		this.resourceCreationMethod = method;
	}

	public void setSysObjectId(String sysObjectId) {
		this.sysObjectId = sysObjectId;
	}

	@Override
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setVnfComponents(Set<VnfcBean> vnfComponents) {
		this.vnfComponents = vnfComponents;
	}

	// A null VNFD clears vnfId and switches the key to the uuid-based form.
	public void setVnfd(VnfdBean vnfd) {
		this.vnfd = vnfd;
		this.vnfId = ((vnfd != null) ? vnfd.id() : null);
		calculateUniqueKey();
	}

	// Changes only the transient reference; vnfd and keyValue stay as they were.
	public void setVnfId(String vnfId) {
		this.vnfId = vnfId;
	}
}
