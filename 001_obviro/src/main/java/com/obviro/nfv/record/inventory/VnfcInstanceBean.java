/*
 * Maps one VNFC instance record to the nfv_vnfc_instance table and declares which of its fields
 * the DSI layer exposes, with VnfcInstanceInvObject named as its inventory object class. Identity
 * comes from assignUuid, which sets a generated uuid and then derives keyValue from it. The owned
 * connection point rows hang off this record through the vnfcId join column.
 */
package com.obviro.nfv.record.inventory;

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

@Entity(name = "vnfci")
@EntityType("NFV-VnfcInstance")
@Table(name = "nfv_vnfc_instance")
@DSIEntity(entityType = "NFV-VnfcInstance", objectClass = "com.obviro.nfv.record.inventory.VnfcInstanceInvObject",  category = "NFV Records")
@DSIDefaultPresentation(attrs = { "com.obviro.nfv.record.inventory.VnfcInstanceBean_uuid",
		"com.obviro.nfv.record.inventory.VnfcInstanceBean_name",
		"com.obviro.nfv.record.inventory.VnfcInstanceBean_description" }, filter = "string com.obviro.nfv.record.inventory.VnfcInstanceBean_name contains ''")
public class VnfcInstanceBean extends BaseDSIEntity<VnfcInstanceBean> implements IDSIBaseEntity<VnfcInstanceBean>,
		ICommonBean, IAggregateRoot<VnfcInstanceBean> {

	// Must be set before the row is stored, since the column is non-null; assignUuid sets it and
	// also keeps keyValue in step.
	@DSIAttribute(type = DataType.STRING)
	@Column(nullable = false)
	private String uuid;

	// Derived only from uuid, by calculateUniqueKey. It has no getter, setter or DSI attribute,
	// and setUuid alone leaves it unchanged, so it stays stale until calculateUniqueKey runs.
	@Column(unique = true)
	private String keyValue;

	@DSIAttribute(type = DataType.STRING)
	private String name;

	@DSIAttribute(type = DataType.STRING)
	private String description;

	// Declared to the DSI layer as a reference to an NFV-VIM entity. The other OWOID fields below
	// likewise point at NFV-VnfRecord, NFV-VduRecord and Equipment entities.
	@DSIAttribute(type = DataType.OWOID, referenceType = "NFV-VIM")
	private String vimId;

	@DSIAttribute(type = DataType.STRING)
	private String virtualMachineId;

	@DSIAttribute(type = DataType.OWOID, referenceType = "NFV-VnfRecord")
	private String vnfId;
	
	@DSIAttribute(type = DataType.OWOID, referenceType = "NFV-VduRecord")
	private String vduId;
	
	@DSIAttribute(type = DataType.OWOID, referenceType = "Equipment")
	private String equipmentOid;

	// With cascade ALL, every persist, merge and delete of this record reaches its connection
	// points, and orphanRemoval deletes any point taken out of the set. The vnfcId foreign key
	// lives on the connection point table.
	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
	@JoinColumn(name = "vnfcId")
	private Set<VnfcConnectionPointRecBean> connectionPoints;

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

	public String getVimId() {
		return vimId;
	}

	public String getVirtualMachineId() {
		return virtualMachineId;
	}

	public String getVnfId() {
		return vnfId;
	}
	
    public String getVduId() {
        return vduId;
    }


    public String getEquipmentOid() {
		return equipmentOid;
	}

	public Set<VnfcConnectionPointRecBean> getConnectionPoints() {
		return connectionPoints;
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

	public void setVimId(String vimId) {
		this.vimId = vimId;
	}

	public void setVirtualMachineId(String virtualMachine) {
		this.virtualMachineId = virtualMachine;
	}

	public void setVnfId(String vnf) {
		this.vnfId = vnf;
	}
	
	   public void setVduId(String vdu) {
	        this.vduId = vdu;
	    }



	public void setEquipmentOid(String equipmentOid) {
		this.equipmentOid = equipmentOid;
	}

	public void setConnectionPoints(Set<VnfcConnectionPointRecBean> connectionPoints) {
		this.connectionPoints = connectionPoints;
	}

	// The uuid must be set before calculateUniqueKey runs, because that method reads it. In the
	// opposite order keyValue would be derived from the previous uuid, or from null on a new
	// record.
	@Override
	public void assignUuid() {
		setUuid(NFVUtil.generateUUID());
		calculateUniqueKey();
	}

	@Override
	public void calculateUniqueKey() {
		// unique key is generated using the uuid
		keyValue = NFVUtil.generateHashKey(uuid);
	}

}
