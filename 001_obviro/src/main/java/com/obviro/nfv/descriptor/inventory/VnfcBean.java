/*
 * Persistent VNFC record, mapped to its own table and exposed as the NFV-Vnfc inventory entity
 * type. It holds its identity, OID references to its VNF descriptor and VDU, and owns a set of
 * connection point records. New records should go through assignUuid, which sets both the UUID and
 * the unique key derived from it.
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

import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.Table;

@Entity(name = "vnfc")
@Table(name = "nfv_vnfconnection")
@EntityType("NFV-Vnfc")
@DSIEntity(entityType = "NFV-Vnfc", objectClass = "com.obviro.nfv.descriptor.inventory.VnfcInvObject", category = "NFV Descriptors")
@DSIDefaultPresentation(attrs = {"com.obviro.nfv.descriptor.inventory.VnfcBean_uuid", "com.obviro.nfv.descriptor.inventory.VnfcBean_name" , "com.obviro.nfv.descriptor.inventory.VnfcBean_description" },
filter = "string com.obviro.nfv.descriptor.inventory.VnfcBean_name contains ''")
public class VnfcBean extends BaseDSIEntity<VnfcBean> implements IDSIBaseEntity<VnfcBean>,ICommonBean, IAggregateRoot<VnfcBean> {
	
	@DSIAttribute(type = DataType.STRING)
	@Column(nullable=false,unique=true)
	private String uuid;
	
	// Hash of uuid computed by calculateUniqueKey; it is not a DSI attribute and has no setter, so
	// it changes only through that method.
	@Column(unique=true)
	private String keyValue;
	
	@DSIAttribute(type = DataType.OWOID,referenceType="NFV-VnfDescriptor")
	private String vnfId;

	@DSIAttribute(type = DataType.OWOID,referenceType="NFV-Vdu")
	private String vduId;

	@DSIAttribute(type = DataType.STRING)
	private String name;

	@DSIAttribute(type = DataType.STRING)
	private String description;

	// Owned collection: cascade ALL with orphan removal means that removing an element from this
	// set deletes that connection point row; the vnfcId join column lives in the connection point
	// table.
	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
	@JoinColumn(name = "vnfcId")
	private Set<VnfcConnectionPointBean> connectionPoints;

	@Override
	public String getUuid() {
		return uuid;
	}

	public String getVnfId() {
		return vnfId;
	}
	
	public String getVduId() {
		return vduId;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getDescription() {
		return description;
	}

	public Set<VnfcConnectionPointBean> getConnectionPoints() {
		return connectionPoints;
	}

	// Updates only the UUID; keyValue keeps its old hash until calculateUniqueKey runs.
	@Override
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setVnfId(String vnfId) {
		this.vnfId = vnfId;
	}
	
	public void setVduId(String vduId) {
		this.vduId = vduId;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	public void setConnectionPoints(Set<VnfcConnectionPointBean> connectionPoints) {
		this.connectionPoints = connectionPoints;
	}

	@Override
	public void assignUuid() {
		// Order matters: the key is hashed from the current uuid, so generating the UUID first
		// keeps the two consistent.
		setUuid(NFVUtil.generateUUID());
		calculateUniqueKey();
	}

	@Override
	public void calculateUniqueKey() {
		keyValue = NFVUtil.generateHashKey(uuid);
		
	}
}
