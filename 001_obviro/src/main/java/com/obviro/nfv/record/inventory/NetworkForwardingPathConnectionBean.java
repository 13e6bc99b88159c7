/*
 * Persists one connection of a network forwarding path in table nfv_path_connection. Each row
 * points to its owning NetworkForwardingPathBean through parent_id, the owning side of that bean's
 * pathConnections set. It points to a connection point record through the OID held in
 * connectionPoint. ordinal is a plain int, 0 until set. connectionPointSummary is a transient
 * display string filled in by NetworkForwardingPathConnectionInvObject. As in the path bean,
 * keyValue is a hash of uuid refreshed by setName.
 */
package com.obviro.nfv.record.inventory;

import com.obviro.common.domain.EntityType;
import com.obviro.common.domain.IAggregateRoot;
import com.obviro.nfv.domain.model.ICommonBean;
import com.obviro.nfv.inventory.util.NFVUtil;
import com.obviro.nfv.record.inventory.dataview.INFVRecordTypeDefs;
import com.obviro.redcell.dsi.entities.BaseDSIEntity;
import com.obviro.redcell.interfaces.dsi.IDSIBaseEntity;
import com.obviro.redcell.interfaces.dsi.annotations.DSIAttribute;
import com.obviro.redcell.interfaces.dsi.annotations.DSIDefaultPresentation;
import com.obviro.redcell.interfaces.dsi.annotations.DSIEntity;
import com.obviro.transport.attributes.DataType;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;

@Entity(name = "vnffgr_path_connection")
@Table(name = "nfv_path_connection")
@EntityType(value = "NFV-NetworkForwardingPathConnection")
@DSIEntity(entityType = "NFV-NetworkForwardingPathConnection", objectClass = "com.obviro.nfv.record.inventory.NetworkForwardingPathConnectionInvObject", category = "NFV Records")
@DSIDefaultPresentation(attrs = { "com.obviro.nfv.record.inventory.NetworkForwardingPathConnectionBean_ordinal", "com.obviro.nfv.record.inventory.NetworkForwardingPathConnectionBean_name", "com.obviro.nfv.record.inventory.NetworkForwardingPathConnectionBean_connectionPointSummary" }, filter = "string com.obviro.nfv.record.inventory.NetworkForwardingPathConnectionBean_name contains ''")
public class NetworkForwardingPathConnectionBean extends BaseDSIEntity<NetworkForwardingPathConnectionBean> implements INFVRecordTypeDefs, IAggregateRoot<NetworkForwardingPathConnectionBean>, IDSIBaseEntity<NetworkForwardingPathConnectionBean>, ICommonBean {

	@Override
	public void assignUuid() {
		setUuid(NFVUtil.generateUUID());
	}

	@Override
	public void calculateUniqueKey() {
		// Hashes uuid rather than name. setUuid does not call this method, so set uuid before
		// name.
		keyValue = NFVUtil.generateHashKey(uuid);
	}

	private static final long serialVersionUID = -4903382158944712411L;

	@DSIAttribute(type = DataType.STRING)
	@Column(nullable = false, unique = true)
	private String uuid;

	@Column(unique = true)
	private String keyValue;

	@Column(nullable = false)
	@DSIAttribute(type = DataType.STRING)
	private String name;

	@DSIAttribute(type = DataType.STRING)
	private String description;

	@DSIAttribute(type = DataType.INT)
	private int ordinal;

	@DSIAttribute(type = DataType.OWOID, referenceType = "NFV-NetForwardingConnectionDescriptor")
	private String descriptorId;

	// Holds the OID of an NFV-ConnectionPointRecord, which
	// NetworkForwardingPathBean.getConnectionPoints resolves to that record's name.
	@DSIAttribute(type = DataType.OWOID, referenceType = "NFV-ConnectionPointRecord")
	private String connectionPoint;

	// Not persisted, so it is null after each load until the inventory object computes it.
	@DSIAttribute(type = DataType.STRING)
	@Transient
	private String connectionPointSummary;

	// Owning side of the relation: the parent_id column is written from this field, so adding a
	// row only to the parent's pathConnections set does not link it.
	@ManyToOne
	@JoinColumn(name = "parent_id")
	@LazyCollection(LazyCollectionOption.FALSE)
	private NetworkForwardingPathBean parent;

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

	public int getOrdinal() {
		return ordinal;
	}

	public String getConnectionPoint() {
		return connectionPoint;
	}

	public String getConnectionPointSummary() {
		return connectionPointSummary;
	}

	public NetworkForwardingPathBean getParent() {
		return parent;
	}

	@Override
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	// Also recomputes keyValue from the current uuid.
	@Override
	public void setName(String name) {
		this.name = name;
		calculateUniqueKey();
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	public void setOrdinal(int ordinal) {
		this.ordinal = ordinal;
	}

	public void setConnectionPoint(String oid) {
		this.connectionPoint = oid;
	}

	public void setConnectionPointSummary(String summary) {
		this.connectionPointSummary = summary;
	}
	
	public void setParent(NetworkForwardingPathBean parent) {
		this.parent = parent;
	}

}
