/*
 * Maps one connection of a network forwarding path to the nfv_vnffgd_connection table, exposing
 * its name, description, ordinal and connection point as DSI attributes for
 * NetFwdPathConnectionDescriptorInvObject. Each connection points to its owning
 * NetFwdPathDescriptorBean through the parent_id column. Identity comes from assignUuid, and
 * keyValue is a hash of the uuid alone, which calculateUniqueKey recomputes and setName also
 * triggers.
 */
package com.obviro.nfv.descriptor.inventory;

import com.obviro.common.domain.EntityType;
import com.obviro.common.domain.IAggregateRoot;
import com.obviro.nfv.descriptor.inventory.dataview.IEntityTypeDefs;
import com.obviro.nfv.domain.model.ICommonBean;
import com.obviro.nfv.inventory.util.NFVUtil;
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

import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;

/**
 * Entity Bean Object (Subclass)<br> 
 */
@Entity(name = "vnffgd_path_connection")
@Table(name = "nfv_vnffgd_connection")
@EntityType(value = "NFV-NetForwardingConnectionDescriptor")
@DSIEntity(entityType = "NFV-NetForwardingConnectionDescriptor", objectClass = "com.obviro.nfv.descriptor.inventory.NetFwdPathConnectionDescriptorInvObject", category = "NFV Descriptors")
@DSIDefaultPresentation(
		attrs = {
				"com.obviro.nfv.descriptor.inventory.NetFwdPathConnectionDescriptorBean_ordinal",
				"com.obviro.nfv.descriptor.inventory.NetFwdPathConnectionDescriptorBean_name",
				"com.obviro.nfv.descriptor.inventory.NetFwdPathConnectionDescriptorBean_connectionPoint"
		},
		filter="string com.obviro.nfv.descriptor.inventory.NetFwdPathConnectionDescriptorBean_name contains ''"
)
public class NetFwdPathConnectionDescriptorBean extends BaseDSIEntity<NetFwdPathConnectionDescriptorBean> 
	implements IEntityTypeDefs, IAggregateRoot<NetFwdPathConnectionDescriptorBean>, IDSIBaseEntity<NetFwdPathConnectionDescriptorBean>, ICommonBean {

	private static final long serialVersionUID = -3835168539154412323L;
	
	@DSIAttribute(type=DataType.STRING)
	@Column(nullable = false, unique = true)
	private String uuid;

	@Column(unique = true)
	private String keyValue;

	// Unlike description, a null name is rejected by the database, so one must be set before
	// persisting.
	@Column(nullable = false)
	@DSIAttribute(type = DataType.STRING)
	private String name;
	
	@DSIAttribute(type = DataType.STRING)
	private String description;
	
	// A Java int, so an unset ordinal is stored as 0 rather than null.
	@DSIAttribute(type = DataType.INT, ordinal=true)
	private int ordinal;
	
	@DSIAttribute(type = DataType.STRING)
	private String connectionPoint;

	// Many connections share one parent through parent_id; the parent is loaded along with the
	// connection rather than lazily.
	@ManyToOne
	@JoinColumn(name = "parent_id")
	@LazyCollection(LazyCollectionOption.FALSE)
	private NetFwdPathDescriptorBean parent;
	
	/**
	 * @return the uuid
	 */
	@Override
	public String getUuid() {
		return uuid;
	}
	/**
	 * @return the name
	 */
	@Override
	public String getName() {
		return name;
	}
	/**
	 * @return the description
	 */
	@Override
	public String getDescription() {
		return description;
	}
	/**
	 * @return the ordinal
	 */
	public int getOrdinal() {
		return ordinal;
	}
	/**
	 * @return the connectionPoint
	 */
	public String getConnectionPoint() {
		return connectionPoint;
	}
	/**
	 * @return the parent
	 */
	public NetFwdPathDescriptorBean getParent() {
		return parent;
	}
	/**
	 * @param uuid the uuid to set
	 */
	@Override
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	/**
	 * @param name the name to set
	 */
	@Override
	public void setName(String name) {
		// The key depends only on uuid, so this recomputes it from whatever uuid holds now; if the
		// name is set before assignUuid, calculateUniqueKey must run again afterwards for the key
		// to reflect the real uuid.
		this.name = name;
		this.calculateUniqueKey();
	}
	/**
	 * @param description the description to set
	 */
	@Override
	public void setDescription(String description) {
		this.description = description;
	}
	/**
	 * @param ordinal the ordinal to set
	 */
	public void setOrdinal(int ordinal) {
		this.ordinal = ordinal;
	}
	/**
	 * @param oid the connectionPoint to set
	 */
	public void setConnectionPoint(String oid) {
		this.connectionPoint = oid;
	}
	/**
	 * @param parent the parent to set
	 */
	public void setParent(NetFwdPathDescriptorBean parent) {
		this.parent = parent;
	}
	@Override
	public void assignUuid() {
		this.setUuid(NFVUtil.generateUUID());
		
	}
	@Override
	public void calculateUniqueKey() {
		// Hashes only the uuid, so two connections with the same name still get distinct keys as
		// long as their uuids differ.
		this.keyValue = NFVUtil.generateHashKey(this.uuid);
		
	}
}
