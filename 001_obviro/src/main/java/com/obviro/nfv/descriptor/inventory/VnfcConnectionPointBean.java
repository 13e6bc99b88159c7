/*
 * Persistent connection point of a VNFC, exposed as the NFV-VnfcConnectionPoint inventory entity.
 * Besides its own identity, it carries the OIDs of its VNFC and VNF descriptor and an optional
 * many-to-one link to a virtual link descriptor. The two static methods annotated with
 * DSIValidValuesFor supply the choices for the type and role coded attributes. assignUuid sets the
 * UUID together with the hash key derived from it.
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
import com.obviro.rest.nfv.api.descriptor.ConnectionPointRole;
import com.obviro.rest.nfv.api.descriptor.ConnectionPointType;
import com.obviro.transport.attributes.DataType;

import java.util.Map;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity(name = "vnfc_connectionpoint")
@Table(name = "nfv_vnfc_connectionpoint")
@EntityType("NFV-VnfcConnectionPoint")
@DSIEntity(entityType = "NFV-VnfcConnectionPoint", objectClass = "com.obviro.nfv.descriptor.inventory.VnfcConnectionPointInvObject", category = "NFV Descriptors")
@DSIDefaultPresentation(attrs = { "com.obviro.nfv.descriptor.inventory.VnfcConnectionPointBean_uuid", "com.obviro.nfv.descriptor.inventory.VnfcConnectionPointBean_name", "com.obviro.nfv.descriptor.inventory.VnfcConnectionPointBean_description" }, filter = "string com.obviro.nfv.descriptor.inventory.VnfcConnectionPointBean_name contains ''")
public class VnfcConnectionPointBean extends BaseDSIEntity<VnfcConnectionPointBean> implements IAggregateRoot<VnfcConnectionPointBean>, IDSIBaseEntity<VnfcConnectionPointBean>,ICommonBean {

	@DSIAttribute(type = DataType.STRING)
	@Column(nullable=false,unique=true)
	private String uuid;
	
	@Column(unique=true)
	private String keyValue;
	
	@DSIAttribute(type = DataType.STRING)
	private String name;

	@DSIAttribute(type = DataType.STRING)
	private String description;

	// Stored as a plain string; its allowed codes come from getConnectionTypeCodedValues.
	@DSIAttribute(type = DataType.CODED_VALUE)
	private String type;

	// Persisted by enum constant name, while its valid-value map from getConnectionRoleCodedValues
	// is keyed by Integer.
	@Enumerated(EnumType.STRING)
	@DSIAttribute(type = DataType.CODED_VALUE)
	private ConnectionPointRole role;

	@DSIAttribute(type = DataType.BOOL)
	private boolean managementInterface;

	// A persisted column with no DSIAttribute annotation, so it is stored but not declared as an
	// inventory attribute.
	private String virtualLinkName;

	// The connectionPoints mapping in VnfcBean uses a join column with the same name, vnfcId.
	@DSIAttribute(type = DataType.OWOID, referenceType = "NFV-Vnfc")
	private String vnfcId;

	@DSIAttribute(type = DataType.OWOID, referenceType = "NFV-VnfDescriptor")
	private String vnfId;

	// Optional, and it cascades only REFRESH, so saving or deleting a connection point does not
	// save or delete the link descriptor it points to.
	@ManyToOne(optional = true, cascade = CascadeType.REFRESH)
	@JoinColumn(name = "virtualLinkReference")
	private VnfLinkDescriptorBean virtualLink;

	// Transient, so although it is declared as a coded-value attribute it is not persisted and
	// exists only on the in-memory bean.
	@DSIAttribute(type = DataType.CODED_VALUE)
	@Transient
	private String vnfVirtualLink;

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

	public String getType() {
		return type;
	}

	public ConnectionPointRole getRole() {
		return role;
	}

	public boolean getMaiangementInterface() {
		return managementInterface;
	}

	public String getVirtualLinkName() {
		return virtualLinkName;
	}

	public String getVnfId() {
		return vnfId;
	}

	// Exposes keyValue, the hash derived from uuid.
	public String getKey() {
		return keyValue;
	}

	public String getVnfcId() {
		return vnfcId;
	}

	public VnfLinkDescriptorBean getVirtualLink() {
		return virtualLink;
	}

	// Changes only the UUID; keyValue is refreshed only by calculateUniqueKey or assignUuid.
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

	public void setType(String type) {
		this.type = type;
	}

	public void setRole(ConnectionPointRole role) {
		this.role = role;
	}

	public void setManagementInterface(boolean managementInterface) {
		this.managementInterface = managementInterface;
	}

	public void setVirtualLinkName(String linkName) {
		this.virtualLinkName = linkName;
	}

	public void setVnfId(String vnfId) {
		this.vnfId = vnfId;
	}


	public void setVnfcId(String vnfcId) {
		this.vnfcId = vnfcId;
	}

	public void setVirtualLink(VnfLinkDescriptorBean virtualLink) {
		this.virtualLink = virtualLink;
	}
	
	@Override
	public void assignUuid() {
		// The UUID is set first and the key is then hashed from it; reversing the two calls would
		// hash the previous uuid.
		setUuid(NFVUtil.generateUUID());
		calculateUniqueKey();		
	}

	@Override
	public void calculateUniqueKey() {
		keyValue = NFVUtil.generateHashKey(uuid);
		
	}

	// Supplies the choices for type, keyed by String as ConnectionPointType builds them.
	@DSIValidValuesFor("type")
	public static Map<String, String> getConnectionTypeCodedValues() {
		return ConnectionPointType.toValidValuesMap();
	}

	// Builds the role choices from the enum through EnumMessageUtil, keyed by Integer, unlike the
	// String-keyed type map.
	@DSIValidValuesFor("role")
	public static Map<Integer, String> getConnectionRoleCodedValues() {
		return EnumMessageUtil.getValidValueMap(ConnectionPointRole.class);
	}
}
