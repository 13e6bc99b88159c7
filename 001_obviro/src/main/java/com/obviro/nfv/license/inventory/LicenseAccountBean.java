/*
 * Persists a license account as a JPA/Hibernate entity and exposes it to the DSI inventory layer,
 * which edits it through LicenseAccountInvObject. It holds the account's name, provider, account
 * id and credentials, owns a set of data values that are saved and deleted with it, and is
 * referenced by license descriptors through their account field. keyValue is a hash of name plus
 * provider, recomputed on setName, while the uuid is set by assignUuid.
 */
package com.obviro.nfv.license.inventory;

import com.obviro.common.domain.EntityType;
import com.obviro.common.domain.IAggregateRoot;
import com.obviro.nfv.descriptor.inventory.DataValueBean;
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
 * Maps to table nfv_license_account; the DSI objectClass names the inventory wrapper that builds
 * the edit layout and save logic for this entity.
 */
@Entity(name = "license_account")
@Table(name = "nfv_license_account")
@EntityType("NFV-LicenseAccount")
@DSIEntity(entityType="NFV-LicenseAccount", objectClass="com.obviro.nfv.license.inventory.LicenseAccountInvObject",
	props = {EntityProp.AUDIT_ACTIVITY}
	, category="NFV License", permission="NFV:LicenseAccount")
@DSIDefaultPresentation(
		attrs = {"com.obviro.nfv.license.inventory.LicenseAccountBean_name",
				"com.obviro.nfv.license.inventory.LicenseAccountBean_accountId",
				"com.obviro.nfv.license.inventory.LicenseAccountBean_user",
				"com.obviro.nfv.license.inventory.LicenseAccountBean_provider"},
		filter="string com.obviro.nfv.license.inventory.LicenseAccountBean_name contains ''"
		)
public class LicenseAccountBean extends BaseDSIEntity<LicenseAccountBean> implements IDSIBaseEntity<LicenseAccountBean>, IAggregateRoot<LicenseAccountBean>, ICommonBean{

	private static final long serialVersionUID = 858049767401724129L;

	// Required and unique; it is filled by assignUuid, or by the inventory wrapper when a new
	// object is created.
	@DSIAttribute(type=DataType.STRING)
    @Column(nullable = false, unique=true)
    private String uuid;

	// Unique hash of name + provider, so two accounts with the same name and provider cannot both
	// be stored.
	@Column(unique=true)
	private String keyValue;

    @Column(nullable = false)
    @DSIAttribute(type=DataType.STRING)
    private String name;

    @DSIAttribute(type=DataType.STRING)
    private String description;

    @DSIAttribute(type=DataType.STRING)
    private String accountId;

    // Stored in column userName; both credential fields are NOT_VIEWABLE, so they are excluded
    // from DSI views.
    @Column(name="userName")
    @DSIAttribute(type=DataType.STRING, access=AccessType.NOT_VIEWABLE)
    private String user;

    @DSIAttribute(type=DataType.STRING, access=AccessType.NOT_VIEWABLE)
    private String password;

    @DSIAttribute(type=DataType.STRING)
    private String provider;

	// Owned through join table nfv_license_account_data: cascade ALL with orphanRemoval deletes a
	// data value once it leaves this set or the account is deleted, and the set is loaded eagerly.
	@OneToMany(cascade = CascadeType.ALL, orphanRemoval=true)
	@JoinTable(name = "nfv_license_account_data", joinColumns = { @JoinColumn(name = "license_account_id") }, inverseJoinColumns = { @JoinColumn(name = "data_value_id") })
	@LazyCollection(LazyCollectionOption.FALSE)
	private Set<DataValueBean> dataValues;

	// Inverse side of the descriptor's account field, so the link in the database changes only
	// when a descriptor's account is set. Cascade covers persist only and orphanRemoval is off, so
	// dropping a descriptor from this set never deletes it.
	@OneToMany(mappedBy = "account", cascade = CascadeType.PERSIST, orphanRemoval=false)
	@LazyCollection(LazyCollectionOption.FALSE)
	private Set<LicenseDescriptorBean> licenseDescriptors;

	@Override
	public void assignUuid() {
		uuid = NFVUtil.generateUUID();
	}

	@Override
	public void calculateUniqueKey() {
		// Plain string concatenation: name "east" with provider "p1" hashes "eastp1", and a null
		// provider is concatenated as "null".
		keyValue = NFVUtil.generateHashKey(name + provider);
	}

	public String getAccountId() {
		return accountId;
	}

	public Set<DataValueBean> getDataValues() {
		return dataValues;
	}

	@Override
	public String getDescription() {
		return description;
	}

	public String getKeyValue() {
		return keyValue;
	}

	public Set<LicenseDescriptorBean> getLicenseDescriptors() {
		return licenseDescriptors;
	}

	@Override
	public String getName() {
		return name;
	}

	public String getPassword() {
		return password;
	}

	public String getProvider() {
		return provider;
	}

	public String getUser() {
		return user;
	}

	@Override
	public String getUuid() {
		return uuid;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public void setDataValues(Set<DataValueBean> dataValues) {
		this.dataValues = dataValues;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	public void setKeyValue(String keyValue) {
		this.keyValue = keyValue;
	}

	public void setLicenseDescriptors(Set<LicenseDescriptorBean> licenseDescriptors) {
		this.licenseDescriptors = licenseDescriptors;
	}

	@Override
	public void setName(String name) {
		this.name = name;
		// Only setName refreshes the key; setProvider leaves keyValue as it was until setName or
		// calculateUniqueKey runs again.
		this.calculateUniqueKey();
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public void setUser(String user) {
		this.user = user;
	}

	@Override
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

}
