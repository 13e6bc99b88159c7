/*
 * Persists one SDN controller record as a Hibernate entity in table nfv_sdn, exposing its fields
 * as DSI attributes for the inventory layer. Name, url, user, masked password, description,
 * provider, priority and service oid are plain columns, and the owned constraints live in a join
 * table. keyValue is never set directly: setName, setUrl and calculateUniqueKey each overwrite it
 * with a hash of name, url and the current time. The uuid comes from NFVUtil through assignUuid or
 * from the caller through setUuid.
 */
package com.obviro.nfv.sdn.inventory;

import com.obviro.common.domain.EntityType;
import com.obviro.common.domain.IAggregateRoot;
import com.obviro.nfv.descriptor.inventory.ConstraintBean;
import com.obviro.nfv.domain.model.ICommonBean;
import com.obviro.nfv.inventory.util.NFVUtil;
import com.obviro.redcell.dsi.entities.BaseDSIEntity;
import com.obviro.redcell.interfaces.dsi.IDSIBaseEntity;
import com.obviro.redcell.interfaces.dsi.annotations.AccessType;
import com.obviro.redcell.interfaces.dsi.annotations.DSIAttribute;
import com.obviro.redcell.interfaces.dsi.annotations.DSIDefaultPresentation;
import com.obviro.redcell.interfaces.dsi.annotations.DSIEntity;
import com.obviro.redcell.interfaces.dsi.annotations.EntityProp;
import com.obviro.transport.attributes.DataType;

import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;

/**
 * The default DSI presentation lists name, description, provider and url, and its filter matches
 * on name containing an empty string.
 */
@Entity(name = "sdn")
@Table(name = "nfv_sdn")
@EntityType("NFV-SDN-Controller")
@DSIEntity(entityType = "NFV-SDN-Controller", objectClass = "com.obviro.nfv.sdn.inventory.SdnControllerInvObject", props = EntityProp.AUDIT_ACTIVITY, category = "NFV Records", permission = "NFV:SdnController")
@DSIDefaultPresentation(attrs = {
		"com.obviro.nfv.sdn.inventory.SdnControllerBean_name",
		"com.obviro.nfv.sdn.inventory.SdnControllerBean_description",
		"com.obviro.nfv.sdn.inventory.SdnControllerBean_provider",
		"com.obviro.nfv.sdn.inventory.SdnControllerBean_url" }, filter = "string com.obviro.nfv.sdn.inventory.SdnControllerBean_name contains ''")
public class SdnControllerBean extends BaseDSIEntity<SdnControllerBean>
		implements IDSIBaseEntity<SdnControllerBean>,
		IAggregateRoot<SdnControllerBean>, ICommonBean {

	private static final long serialVersionUID = 592943098647674234L;

	@DSIAttribute(type = DataType.STRING)
	@Column(nullable = false)
	private String uuid;
	
	// Unique and non-null, and written only by calculateUniqueKey, so a row can only be stored
	// after setName, setUrl or calculateUniqueKey has run at least once.
	@Column(unique = true, nullable = false)
	@DSIAttribute(type = DataType.STRING)
	private String keyValue;

	@DSIAttribute(type = DataType.STRING)
	@Column(nullable = false, unique = true)
	private String name;

	@Column(unique = true, nullable = false)
	@DSIAttribute(type = DataType.STRING)
	private String url;

	@Column(name = "userName")
	@DSIAttribute(type = DataType.STRING)
	private String user;

	// Marked MASKED for DSI access, but getPassword and setPassword still pass the value through
	// unchanged.
	@DSIAttribute(type = DataType.STRING, access = AccessType.MASKED)
	private String password;

	@DSIAttribute(type = DataType.STRING)
	private String description;

	@DSIAttribute(type=DataType.OWOID, referenceType="SC_Service")
	private String serviceOid;

	@DSIAttribute(type = DataType.STRING)
	private String provider;

	// A bean that never had setPriority called keeps priority 0.
	@DSIAttribute(type = DataType.INT)
	private int priority = 0;

	// The controller owns its constraints: cascade ALL persists and deletes them with the
	// controller, and orphanRemoval deletes one once it leaves the set. LazyCollection FALSE loads
	// the set eagerly, through rows of nfv_sdn_constraints that pair sdn_id with constraint_id.
	@OneToMany(cascade=CascadeType.ALL , orphanRemoval = true)
	@LazyCollection(LazyCollectionOption.FALSE)
	@JoinTable(name = "nfv_sdn_constraints",
		joinColumns = { @JoinColumn(name = "sdn_id") },
		inverseJoinColumns = { @JoinColumn(name = "constraint_id") })
	private Set<ConstraintBean> constraints;

	@Override
	public String getUuid() {
		return this.uuid;
	}

	@Override
	public String getName() {
		return this.name;
	}

	public String getUrl() {
		return url;
	}

	public String getUser() {
		return user;
	}

	public int getPriority() {
		return priority;
	}

	public String getPassword() {
		return password;
	}

	@Override
	public String getDescription() {
		return description;
	}

	public String getProvider() {
		return provider;
	}

	public Set<ConstraintBean> getConstraints() {
		return constraints;
	}

	public String getServiceOid() {
		return serviceOid;
	}

	@Override
	public void setUuid(final String uuid) {
		this.uuid = uuid;
	}

	@Override
	public void setName(final String name) {
		this.name = name;
		// The key depends on name, so any rename produces a new keyValue.
		calculateUniqueKey();
	}

	public void setUrl(final String url) {
		this.url = url;
		// Like setName, a url change replaces keyValue.
		calculateUniqueKey();
	}

	public void setUser(final String user) {
		this.user = user;
	}

	public void setPassword(final String password) {
		this.password = password;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setServiceOid(final String serviceOid) {
		this.serviceOid = serviceOid;
	}

	@Override
	public void setDescription(final String description) {
		this.description = description;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public void setConstraints(Set<ConstraintBean> constraints) {
		this.constraints = constraints;
	}

	@Override
	public void assignUuid() {
		this.setUuid(NFVUtil.generateUUID());
	}

	@Override
	public void calculateUniqueKey() {
		
		this.keyValue = NFVUtil.generateHashKey(name + url + System.currentTimeMillis());
	}
}
