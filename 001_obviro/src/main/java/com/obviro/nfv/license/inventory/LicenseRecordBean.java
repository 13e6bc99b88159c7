/*
 * Persists an issued license as a JPA entity in table nfv_license_record and exposes it to the DSI
 * layer as NFV-LicenseRecord, handled by LicenseRecordInvObject. A record holds the license key
 * text, four timestamps, a status enum, the customer, descriptor and consumer as OID strings, and
 * an optional many-to-one link to a VduRecordBean. Unlike the descriptor, keyValue is a hash of
 * uuid alone, and no setter recomputes it. calculateUniqueKey therefore has to be called after the
 * uuid is assigned.
 */
package com.obviro.nfv.license.inventory;

import com.obviro.common.domain.EntityType;
import com.obviro.common.domain.IAggregateRoot;
import com.obviro.nfv.domain.model.ICommonBean;
import com.obviro.nfv.inventory.util.NFVUtil;
import com.obviro.nfv.record.inventory.VduRecordBean;
import com.obviro.nfv.util.EnumMessageUtil;
import com.obviro.redcell.dsi.entities.BaseDSIEntity;
import com.obviro.redcell.interfaces.dsi.IDSIBaseEntity;
import com.obviro.redcell.interfaces.dsi.annotations.DSIAttribute;
import com.obviro.redcell.interfaces.dsi.annotations.DSIDefaultPresentation;
import com.obviro.redcell.interfaces.dsi.annotations.DSIEntity;
import com.obviro.redcell.interfaces.dsi.annotations.DSIValidValuesFor;
import com.obviro.redcell.interfaces.dsi.annotations.EntityProp;
import com.obviro.rest.nfv.api.license.LicenseStatus;
import com.obviro.transport.attributes.DataType;

import java.util.Date;
import java.util.Map;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity(name = "license")
@Table(name = "nfv_license_record")
@EntityType("NFV-LicenseRecord")
@DSIEntity(entityType="NFV-LicenseRecord", objectClass="com.obviro.nfv.license.inventory.LicenseRecordInvObject", props=EntityProp.AUDIT_ACTIVITY, category="NFV License", permission="NFV:LicenseRecord")
@DSIDefaultPresentation(attrs = { "com.obviro.nfv.license.inventory.LicenseRecordBean_uuid",
	"com.obviro.nfv.license.inventory.LicenseRecordBean_name",
	"com.obviro.nfv.license.inventory.LicenseRecordBean_consumer",
	"com.obviro.nfv.license.inventory.LicenseRecordBean_licenseKey",
	"com.obviro.nfv.license.inventory.LicenseRecordBean_status", 
	"com.obviro.nfv.license.inventory.LicenseRecordBean_issueDate",
	"com.obviro.nfv.license.inventory.LicenseRecordBean_activationDate",
	"com.obviro.nfv.license.inventory.LicenseRecordBean_expirationDate" },
	filter = "string com.obviro.nfv.license.inventory.LicenseRecordBean_name contains ''")
public class LicenseRecordBean extends BaseDSIEntity<LicenseRecordBean> 
implements IDSIBaseEntity<LicenseRecordBean>, IAggregateRoot<LicenseRecordBean>, ICommonBean {
	
	private static final long serialVersionUID = -7149150067867104298L;

	// Required but not unique at the column level; uniqueness comes indirectly through keyValue,
	// once calculateUniqueKey has been run.
	@DSIAttribute(type = DataType.STRING)
	@Column(nullable = false)
	private String uuid;

	// Unique at the column level. Because setUuid and assignUuid leave this value untouched, a
	// uuid change is reflected here only after another calculateUniqueKey call.
	@Column(unique = true)
	private String keyValue;

	@Column(nullable = false)
	@DSIAttribute(type = DataType.STRING)
	private String name;

	@DSIAttribute(type = DataType.STRING)
	private String description;

	@DSIAttribute(type = DataType.STRING)
	private String vendor;
	
	// Holds the customer reference as an OID string of type SC-Customer rather than as a JPA
	// relation.
	@DSIAttribute(type = DataType.OWOID, referenceType="SC-Customer")
	private String customerOid;
	
	// Mapped as a large object, so key text is not bound by an ordinary string column length.
	@DSIAttribute(type = DataType.STRING)
	@Lob
	private String licenseKey;

	// TIMESTAMP keeps the time of day as well as the date. The getters return the stored Date
	// instance itself, so changing a returned Date also changes this entity.
	@DSIAttribute(type = DataType.DATETIME)
	@Temporal(value = TemporalType.TIMESTAMP)	
	private Date issueDate;

	@DSIAttribute(type = DataType.DATETIME)
	@Temporal(value = TemporalType.TIMESTAMP)	
	private Date activationDate;

	@DSIAttribute(type = DataType.DATETIME)
	@Temporal(value = TemporalType.TIMESTAMP)
	private Date releaseDate;

	@DSIAttribute(type = DataType.DATETIME)
	@Temporal(value = TemporalType.TIMESTAMP)	
	private Date expirationDate;
	
	// The descriptor is referenced by OID string, not by a JPA association with
	// LicenseDescriptorBean.
	@DSIAttribute(type = DataType.OWOID, referenceType="NFV-LicenseDescriptor")
	private String descriptorId;
	
	// Stored by ordinal position, so reordering LicenseStatus constants changes the meaning of
	// stored rows.
	@Enumerated(EnumType.ORDINAL)
	@DSIAttribute(type = DataType.CODED_VALUE)
	private LicenseStatus status;
	
	// An OID with no referenceType, unlike customerOid and descriptorId.
	@DSIAttribute(type = DataType.OWOID)
	private String consumer;
	
	// Carries no DSIAttribute. Under JPA defaults a many-to-one is fetched eagerly, and optional =
	// true allows a record with no VDU.
	@ManyToOne(optional = true)
	private VduRecordBean vduRecord;
	
	// Supplies the integer-to-text choice list that DSIValidValuesFor binds to the status
	// attribute.
	@DSIValidValuesFor("status")
	public static Map<Integer, String> getStatusCodedValues() {
		return EnumMessageUtil.getValidValueMap(LicenseStatus.class);		
	}
	
	@Override
	public void assignUuid() {
		uuid = NFVUtil.generateUUID();
	}
	
	// Hashes only uuid, so the result does not depend on name or vendor.
	@Override
	public void calculateUniqueKey() {		
		keyValue = NFVUtil.generateHashKey(uuid);
	}
	
	public Date getActivationDate() {
		return activationDate;
	}

	public String getConsumer() {
		return consumer;
	}

	public String getCustomerOid() {
		return customerOid;
	}

	@Override
	public String getDescription() {
		return description;
	}

	public String getDescriptorId() {
		return descriptorId;
	}

	public Date getExpirationDate() {
		return expirationDate;
	}

	public Date getIssueDate() {
		return issueDate;
	}	

	public String getLicenseKey() {
		return licenseKey;
	}	

	@Override
	public String getName() {
		return name;
	}

	public Date getReleaseDate() {
		return releaseDate;
	}
	
	public LicenseStatus getStatus() {
		return status;
	}

	@Override
	public String getUuid() {
		return uuid;
	}

	public VduRecordBean getVduRecord() {
		return vduRecord;
	}

	public String getVendor() {
		return vendor;
	}

	public void setActivationDate(Date activationDate) {
		this.activationDate = activationDate;
	}

	public void setConsumer(String consumer) {
		this.consumer = consumer;
	}

	public void setCustomerOid(String customerOid) {
		this.customerOid = customerOid;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	public void setDescriptorId(String descriptorId) {
		this.descriptorId = descriptorId;
	}

	public void setExpirationDate(Date expirationDate) {
		this.expirationDate = expirationDate;
	}

	public void setIssueDate(Date issueDate) {
		this.issueDate = issueDate;
	}	

	public void setLicenseKey(String licenseKey) {
		this.licenseKey = licenseKey;
	}

	// Unlike the descriptor's setName, this setter leaves keyValue untouched.
	@Override
	public void setName(String name) {
		this.name = name;
	}

	public void setReleaseDate(Date releaseDate) {
		this.releaseDate = releaseDate;
	}
	
	public void setStatus(LicenseStatus status) {
		this.status = status;
	}

	@Override
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}	
	
	public void setVduRecord(VduRecordBean vduRecord) {
		this.vduRecord = vduRecord;
	}	

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}
}
