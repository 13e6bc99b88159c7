/*
 * Persists a license descriptor as a JPA entity in table nfv_license_descriptor and exposes it to
 * the DSI layer as entity type NFV-LicenseDescriptor, handled by LicenseDescriptorInvObject. Each
 * descriptor holds identity fields (uuid, keyValue), descriptive text, three policy enums, the
 * integer counters total, free, used and lowThreshold, an owned set of data values and an optional
 * account. keyValue is a hash of name, vendor and version, and the setters for those three fields
 * recompute it. The static coded-value methods supply the choice lists for the three enum
 * attributes.
 */
package com.obviro.nfv.license.inventory;

import com.obviro.common.domain.EntityType;
import com.obviro.common.domain.IAggregateRoot;
import com.obviro.nfv.descriptor.inventory.DataValueBean;
import com.obviro.nfv.domain.model.ICommonBean;
import com.obviro.nfv.inventory.util.NFVUtil;
import com.obviro.nfv.util.EnumMessageUtil;
import com.obviro.redcell.dsi.entities.BaseDSIEntity;
import com.obviro.redcell.interfaces.dsi.IDSIBaseEntity;
import com.obviro.redcell.interfaces.dsi.annotations.DSIAttribute;
import com.obviro.redcell.interfaces.dsi.annotations.DSIDefaultPresentation;
import com.obviro.redcell.interfaces.dsi.annotations.DSIEntity;
import com.obviro.redcell.interfaces.dsi.annotations.DSIValidValuesFor;
import com.obviro.redcell.interfaces.dsi.annotations.EntityProp;
import com.obviro.rest.nfv.api.license.ExpirationPolicy;
import com.obviro.rest.nfv.api.license.LicenseKeySource;
import com.obviro.rest.nfv.api.license.ReleasePolicy;
import com.obviro.transport.attributes.DataType;

import java.util.Map;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;

/**
 * The default presentation shows vendor, name, total, free and used as columns, and its filter
 * works on the name attribute.
 */
@Entity(name = "license_descriptor")
@Table(name = "nfv_license_descriptor")
@EntityType("NFV-LicenseDescriptor")
@DSIEntity(entityType="NFV-LicenseDescriptor", objectClass="com.obviro.nfv.license.inventory.LicenseDescriptorInvObject", props=EntityProp.AUDIT_ACTIVITY, category="NFV License", permission="NFV:LicenseDescriptor")
@DSIDefaultPresentation(attrs = { "com.obviro.nfv.license.inventory.LicenseDescriptorBean_vendor",
	"com.obviro.nfv.license.inventory.LicenseDescriptorBean_name",
	"com.obviro.nfv.license.inventory.LicenseDescriptorBean_total",
	"com.obviro.nfv.license.inventory.LicenseDescriptorBean_free",
	"com.obviro.nfv.license.inventory.LicenseDescriptorBean_used" },
	filter = "string com.obviro.nfv.license.inventory.LicenseDescriptorBean_name contains ''")
public class LicenseDescriptorBean extends BaseDSIEntity<LicenseDescriptorBean> 
	implements IDSIBaseEntity<LicenseDescriptorBean>, IAggregateRoot<LicenseDescriptorBean>, ICommonBean {
	
	private static final long serialVersionUID = -1793153649320725048L;

	// Required and unique at the column level; assignUuid fills it with a freshly generated value.
	@DSIAttribute(type = DataType.STRING)
	@Column(nullable = false, unique = true)
	private String uuid;

	// Carries no DSIAttribute, unlike the other scalar fields. It is unique at the column level,
	// so two descriptors whose name, vendor and version hash to the same key cannot both be
	// stored.
	@Column(unique = true)
	private String keyValue;

	@Column(nullable = false)
	@DSIAttribute(type = DataType.STRING)
	private String name;

	@DSIAttribute(type = DataType.STRING)
	private String description;

	@DSIAttribute(type = DataType.STRING)
	private String vendor;

	@DSIAttribute(type = DataType.STRING)
	private String provider;	
	
	// The enum is stored by ordinal position, so reordering or inserting LicenseKeySource
	// constants changes the meaning of rows already stored; the same holds for the two policy
	// fields below.
	@Enumerated(EnumType.ORDINAL)
	@DSIAttribute(type = DataType.CODED_VALUE)
	private LicenseKeySource source;

	@Enumerated(EnumType.ORDINAL)
	@DSIAttribute(type = DataType.CODED_VALUE)
	private ExpirationPolicy expirationPolicy;

	@Enumerated(EnumType.ORDINAL)
	@DSIAttribute(type = DataType.CODED_VALUE)
	private ReleasePolicy releasePolicy;	
	
	@DSIAttribute(type = DataType.STRING)
	private String version;
	
	@DSIAttribute(type = DataType.STRING)
	private String foreignId;
	
	// A primitive int, so it reads 0 until it is set.
	@DSIAttribute(type = DataType.INT)
	private int lowThreshold;
	
	@DSIAttribute(type = DataType.STRING)
	private String type;
	
	// The total, free and used counters are set independently; nothing in this class keeps free
	// plus used equal to total.
	@DSIAttribute(type = DataType.INT)
	private int total;	
	
	@DSIAttribute(type = DataType.INT)
	private int free;
	
	@DSIAttribute(type = DataType.INT)
	private int used;
	
	@DSIAttribute(type = DataType.BOOL)
	private boolean enabled;
	
	// The descriptor owns its data values: with cascade ALL and orphanRemoval, removing a value
	// from this set deletes its row on flush. The link rows live in join table nfv_license_data,
	// and the set is loaded eagerly.
	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
	@JoinTable(name = "nfv_license_data",
		joinColumns = @JoinColumn(name = "license_desc_id"),
		inverseJoinColumns = @JoinColumn(name = "data_value_id"))
	@LazyCollection(LazyCollectionOption.FALSE)
	private Set<DataValueBean> dataValues;

	// This flag is not checked against the account field anywhere in this class.
	@DSIAttribute(type = DataType.BOOL)
	private boolean accountRequired;
	
	// Optional link through column account_id, loaded eagerly.
	@ManyToOne
	@JoinColumn(name = "account_id")
	@LazyCollection(LazyCollectionOption.FALSE)	
	private LicenseAccountBean account;
	
	// Overwrites any existing uuid with a newly generated one.
	@Override
	public void assignUuid() {
		uuid = NFVUtil.generateUUID();
	}
	
	// Java string concatenation turns null fields into the text "null". For example, name "fw",
	// vendor null and version "1" hash the input "fwnull1".
	@Override
	public void calculateUniqueKey() {		
		keyValue = NFVUtil.generateHashKey(name + vendor + version);
	}

	public LicenseAccountBean getAccount() {
		return account;
	}

	public Set<DataValueBean> getDataValues() {
		return dataValues;
	}

	@Override
	public String getDescription() {
		return description;
	}

	public ExpirationPolicy getExpirationPolicy() {
		return expirationPolicy;
	}
	
	public String getForeignId() {
		return foreignId;
	}

	public int getFree() {
		return free;
	}

	public String getKeyValue() {
		return keyValue;
	}

	public int getLowThreshold() {
		return lowThreshold;
	}

	@Override
	public String getName() {
		return name;
	}

	public String getProvider() {
		return provider;
	}

	public ReleasePolicy getReleasePolicy() {
		return releasePolicy;
	}

	public LicenseKeySource getSource() {
		return source;
	}

	public int getTotal() {
		return total;
	}

	public String getType() {
		return type;
	}

	public int getUsed() {
		return used;
	}
	
	@Override
	public String getUuid() {
		return uuid;
	}

	public String getVendor() {
		return vendor;
	}

	public String getVersion() {
		return version;
	}

	public boolean isAccountRequired() {
		return accountRequired;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setAccount(LicenseAccountBean account) {
		this.account = account;
	}
	
	public void setAccountRequired(boolean accountRequired) {
		this.accountRequired = accountRequired;
	}

	public void setDataValues(Set<DataValueBean> dataValues) {
		this.dataValues = dataValues;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setExpirationPolicy(ExpirationPolicy expirationPolicy) {
		this.expirationPolicy = expirationPolicy;
	}
	
	public void setForeignId(String foreignId) {
		this.foreignId = foreignId;
	}

	public void setFree(int free) {
		this.free = free;
	}

	// A key set directly here is replaced the next time setName, setVendor or setVersion runs.
	public void setKeyValue(String keyValue) {
		this.keyValue = keyValue;
	}
	
	public void setLowThreshold(int lowThreshold) {
		this.lowThreshold = lowThreshold;
	}

	// Recomputes the key on every call, so the key always reflects the latest name, vendor and
	// version, even partway through setting the three fields in sequence.
	@Override
	public void setName(String name) {
		this.name = name;
		calculateUniqueKey();
	}
	
	public void setProvider(String provider) {
		this.provider = provider;
	}

	public void setReleasePolicy(ReleasePolicy releasePolicy) {
		this.releasePolicy = releasePolicy;
	}	

	public void setSource(LicenseKeySource source) {
		this.source = source;
	}

	public void setTotal(int total) {
		this.total = total;
	}	

	public void setType(String type) {
		this.type = type;
	}

	public void setUsed(int used) {
		this.used = used;
	}

	@Override
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}	

	public void setVendor(String vendor) {
		this.vendor = vendor;
		calculateUniqueKey();
	}

	public void setVersion(String version) {
		this.version = version;
		calculateUniqueKey();
	}

	// Returns the integer-to-text map that DSIValidValuesFor binds to the expirationPolicy
	// attribute; the two methods below do the same for source and releasePolicy.
	@DSIValidValuesFor("expirationPolicy")	
	public static Map<Integer, String> getExpirationPolicyCodedValues() {
		return EnumMessageUtil.getValidValueMap(ExpirationPolicy.class);		
	}

	@DSIValidValuesFor("source")
	public static Map<Integer, String> getKeySourceCodedValues() {
		return EnumMessageUtil.getValidValueMap(LicenseKeySource.class);		
	}

	@DSIValidValuesFor("releasePolicy")
	public static Map<Integer, String> getReleasePolicyCodedValues() {
		return EnumMessageUtil.getValidValueMap(ReleasePolicy.class);
	}	
}
