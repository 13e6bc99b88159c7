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
import com.obviro.redcell.interfaces.dsi.annotations.EntityProp;
import com.obviro.transport.attributes.DataType;

import java.util.Date;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;

/**
 * 
* Hibernate bean for PNFD
*   
 */
@Entity(name="pnfd")
@Table(name="nfv_pnfdescriptor")
@EntityType("NFV-PnfDescriptor")
@DSIEntity(entityType = "NFV-PnfDescriptor", objectClass = "com.obviro.nfv.descriptor.inventory.PnfdInvObject", props = EntityProp.AUDIT_ACTIVITY, category = "NFV Descriptors", permission = "NFV:PnfDescriptor")
@DSIDefaultPresentation(attrs = {
        "com.obviro.nfv.descriptor.inventory.PnfdBean_uuid",
        "com.obviro.nfv.descriptor.inventory.PnfdBean_name",
        "com.obviro.nfv.descriptor.inventory.PnfdBean_vendor",
        "com.obviro.nfv.descriptor.inventory.PnfdBean_version",
        "com.obviro.nfv.descriptor.inventory.PnfdBean_descriptorVersion",
        "com.obviro.nfv.descriptor.inventory.PnfdBean_versionDate" }, filter = "string com.obviro.nfv.descriptor.inventory.PnfdBean_name contains ''")
public class PnfdBean extends BaseDSIEntity<PnfdBean> implements IDSIBaseEntity<PnfdBean>, IAggregateRoot<PnfdBean>, ICommonBean
{
	@DSIAttribute(type=DataType.STRING)
	@Column(nullable=false, unique=true)
	private String uuid;
	// keyValue is not a DSI attribute and is kept only for the unique constraint. It is derived
	// from name, vendor and version by calculateUniqueKey().
	@Column(unique=true)
	private String keyValue;
	@Column(nullable=false)
	@DSIAttribute(type=DataType.STRING)
	private String name;
	@DSIAttribute(type=DataType.STRING)
	private String description;
	@DSIAttribute(type=DataType.STRING)
	private String vendor;
	@DSIAttribute(type=DataType.STRING)
	private String descriptorVersion;
	@DSIAttribute(type=DataType.STRING)
	private String version;
	@DSIAttribute(type=DataType.DATETIME)
	@Temporal(TemporalType.TIMESTAMP)
	private Date versionDate;
	@DSIAttribute(type=DataType.DATETIME)
	@Temporal(TemporalType.TIMESTAMP)
	private Date onboardDate;
	// A primitive boolean, so new descriptors start disabled.
	@DSIAttribute(type=DataType.BOOL)
	private boolean enabled;
	// With orphanRemoval, taking a connection point out of this set deletes its row. Hibernate
	// expects the managed set to be changed in place rather than replaced through the setter.
	@OneToMany(cascade=CascadeType.ALL, fetch=FetchType.EAGER, orphanRemoval=true)
	@JoinTable(name="nfv_pnfd_connectpoints", joinColumns=@JoinColumn(name="pnfd_id"), inverseJoinColumns=@JoinColumn(name="connection_point_id"))
	@LazyCollection(LazyCollectionOption.FALSE)
	private Set<ConnectionPointBean> connectionPoints; 
	// No fetch type is given, but LazyCollectionOption.FALSE still loads the data values with the
	// descriptor.
	@OneToMany(cascade=CascadeType.ALL, orphanRemoval=true)
	@JoinTable(name="nfv_pnfd_data", joinColumns=@JoinColumn(name="pnfd_id"), inverseJoinColumns=@JoinColumn(name="data_value_id"))
	@LazyCollection(LazyCollectionOption.FALSE)
	private Set<DataValueBean> dataValues;
	
	/**
	 * Get the UUID of the pnfd.
	 *
	 * @return String - getting the UUID of the pnfd
	 */
	@Override
	public String getUuid() {
		return uuid;
	}
	
	/**
	 * Get the name of the pnfd.
	 *
	 * @return String - name of pnfd
	 */
	@Override
	public String getName() {
		return name;
	}
	
	/**
	 * Get the descriptor/description of the pnfd.
	 *
	 * @return String - descriptor/description of pnfd
	 */
	@Override
	public String getDescription() {
		return description;
	}
	
	/**
	 * Get the vendor of the pnfd.
	 *
	 * @return String - Vendor of the pnfd
	 */
	public String getVendor() {
		return vendor;
	}
	
	/**
	 * Get the descriptor version of the pnfd.
	 *
	 * @return String - Descriptor version of the pnfd
	 */
	public String getDescriptorVersion() {
		return descriptorVersion;
	}
	
	/**
	 * Get the version of the PNFD.
	 *
	 * @return String - Version
	 */
	public String getVersion() {
		return version;
	}
	
	/**
	 * Get the version date.
	 *
	 * @return Date - get the version date
	 */
	public Date getVersionDate() {
		return versionDate;
	}
	
	/**
	 * Get the onboard date.
	 *
	 * @return Date - get the onboard date
	 */
	public Date getOnboardDate() {
		return onboardDate;
	}
	
	/**
	 * Get the data values of the PNFD.
	 *
	 * @return Set<DataValueBean> -Get the data values of the PNFD
	 */
	public Set<DataValueBean> getDataValues() {
		return dataValues;
	}
	
	/**
	 * Get the Enabled.
	 *
	 * @return the enabled
	 */
	public boolean isEnabled() {
		return enabled;
	}
	
	/**
	 * Get the connecting point for the PNFD
	 * @return Set<ConnectionPointBean> - List of connecting points
	 */
	public Set<ConnectionPointBean> getConnectionPoints() {
		return connectionPoints;
	}
	
	/**
	 * Set the UUID
	 *
	 * @param uuid - set the UUID
	 */
	@Override
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	
	/**
	 * Set the name.
	 *
	 * @param name - set the name
	 */
	@Override
	public void setName(String name) {
		// Each setter that feeds the key recalculates it, so the key follows the latest name,
		// vendor and version. Assigning the fields any other way leaves the key out of date.
		this.name = name;
		calculateUniqueKey();
	}

	
	/**
	 * Set descriptor/description.
	 *
	 * @param description - set descriptor/description
	 */
	@Override
	public void setDescription(String description) {
		this.description = description;
	}
	
	/**
	 * Set the vendor
	 *
	 * @param vendor set the vendor
	 */
	public void setVendor(String vendor) {
		this.vendor = vendor;
		calculateUniqueKey();
	}
	
	/**
	 * Set the Descriptor version.
	 *
	 * @param descriptorVersion set the descriptor version
	 */
	public void setDescriptorVersion(String descriptorVersion) {
		this.descriptorVersion = descriptorVersion;
	}
	
	/**
	 * Set the version.
	 *
	 * @param version set the version
	 */
	public void setVersion(String version) {
		this.version = version;
		calculateUniqueKey();
	}
	
	/**
	 * Set the version date.
	 *
	 * @param versionDate set the version date
	 */
	public void setVersionDate(Date versionDate) {
		this.versionDate = versionDate;
	}
	
	/**
	 * Set the onboard date.
	 *
	 * @param onboardDate set the onboard date
	 */
	public void setOnboardDate(Date onboardDate) {
		this.onboardDate = onboardDate;
	}
	
	/**
	 * Set the enabled. 
	 *
	 * @param enabled the enabled
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	/**
	 * Set connecting Points.
	 *
	 * @param connectionPoints set connecting Points
	 */
	public void setConnectionPoints(Set<ConnectionPointBean> connectionPoints) {
		this.connectionPoints = connectionPoints;
	}

	/**
	 * Set data values.
	 *
	 * @param dataValues set data values
	 */
	public void setDataValues(Set<DataValueBean> dataValues) {
		this.dataValues = dataValues;
	}

	@Override
	public void assignUuid()
	{
		// This overwrites any UUID already set.
		uuid = NFVUtil.generateUUID();
	}
	
	@Override
	public void calculateUniqueKey()
	{
		// The three values are joined with no separator, and a null field becomes "null". For
		// example, name "edge", vendor "ab", version "1" and name "edgea", vendor "b", version "1"
		// both give "edgeab1", so they hash to the same key.
		keyValue = NFVUtil.generateHashKey(name + vendor + version);
	}
}
