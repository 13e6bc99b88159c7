/*
 * JPA/Hibernate entity for a forwarding path descriptor, stored in nfv_vnffgd_netfwdpath and
 * exposed to the DSI layer as NFV-NetForwardingPathDescriptor, with NetFwdPathDescriptorInvObject
 * as its inventory class. Each descriptor has one VnffgdBean parent and owns its path connections
 * and data values. Both collections are loaded eagerly and deleted with the descriptor, or when
 * dropped from their sets. The selected connection points are held only in memory, and the
 * inventory object turns them into ordered connection rows when saving. keyValue is a hash of the
 * uuid, refreshed by setName.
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

import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;

@Entity(name = "vnffgd_netpath")
@Table(name = "nfv_vnffgd_netfwdpath")
@EntityType("NFV-NetForwardingPathDescriptor")
@DSIEntity(entityType = "NFV-NetForwardingPathDescriptor", objectClass = "com.obviro.nfv.descriptor.inventory.NetFwdPathDescriptorInvObject", category = "NFV Descriptors")
@DSIDefaultPresentation(attrs = { "com.obviro.nfv.descriptor.inventory.NetFwdPathDescriptorBean_name", "com.obviro.nfv.descriptor.inventory.NetFwdPathDescriptorBean_description" }, filter = "string com.obviro.nfv.descriptor.inventory.NetFwdPathDescriptorBean_name contains ''")
public class NetFwdPathDescriptorBean extends BaseDSIEntity<NetFwdPathDescriptorBean>
		implements IEntityTypeDefs, IAggregateRoot<NetFwdPathDescriptorBean>, IDSIBaseEntity<NetFwdPathDescriptorBean>,
		ICommonBean {

	private static final long serialVersionUID = -3835168539154412323L;

	// Required and unique; assignUuid fills it with a generated value.
	@DSIAttribute(type = DataType.STRING)
	@Column(nullable = false, unique = true)
	private String uuid;

	// Not a DSI attribute; only calculateUniqueKey writes it, deriving it from uuid.
	@Column(unique = true)
	private String keyValue;

	@Column(nullable = false)
	@DSIAttribute(type = DataType.STRING)
	private String name;

	@DSIAttribute(type = DataType.STRING)
	private String description;

	@DSIAttribute(type = DataType.STRING)
	private String policy;

	// Owned through each connection row's parent field. Cascade ALL with orphanRemoval means
	// removing a row from this set deletes it on flush. The set is read by a separate select
	// instead of lazily.
	@OneToMany(mappedBy = "parent", cascade = { javax.persistence.CascadeType.ALL }, orphanRemoval = true)
	@Fetch(value = FetchMode.SELECT)
	@LazyCollection(LazyCollectionOption.FALSE)
	private Set<NetFwdPathConnectionDescriptorBean> pathConnections;

	// Transient, so it is never stored in the table; it carries connection-point references for
	// the DSI layer, while the saved form lives in pathConnections.
	@Transient
	@DSIAttribute(type = DataType.SET, referenceType = "NFV-ConnectionPoint")
	private Set<String> connectionPoints;

	// Unlike pathConnections, these rows are linked through the join table nfv_vffgd_path_data
	// rather than by a foreign key on the child.
	@OneToMany(cascade = { javax.persistence.CascadeType.ALL }, orphanRemoval = true)
	@JoinTable(name = "nfv_vffgd_path_data", joinColumns = @JoinColumn(name = "vnffgd_netpath_id"), inverseJoinColumns = @JoinColumn(name = "data_value_id"))
	@LazyCollection(LazyCollectionOption.FALSE)
	private Set<DataValueBean> netFwdPathDataValues;

	@ManyToOne
	@JoinColumn(name = "parent_id")
	@LazyCollection(LazyCollectionOption.FALSE)
	private VnffgdBean parent;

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

	public String getPolicy() {
		return policy;
	}

	public Set<NetFwdPathConnectionDescriptorBean> getPathConnections() {
		return pathConnections;
	}

	public VnffgdBean getParent() {
		return parent;
	}

	// Exposed as dataValues although the backing field is netFwdPathDataValues.
	public Set<DataValueBean> getDataValues() {
		return netFwdPathDataValues;
	}

	@Override
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	// Recomputes keyValue from the current uuid, not from the name, so the uuid must be set first
	// for keyValue to match it.
	@Override
	public void setName(String name) {
		this.name = name;
		calculateUniqueKey();
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	public void setPolicy(String policy) {
		this.policy = policy;
	}

	public void setPathConnections(Set<NetFwdPathConnectionDescriptorBean> pathConnections) {
		this.pathConnections = pathConnections;
	}

	public void setParent(VnffgdBean parent) {
		this.parent = parent;
	}

	public void setDataValues(Set<DataValueBean> dataValues) {
		this.netFwdPathDataValues = dataValues;
	}

	// Generates a new uuid, but setUuid does not call calculateUniqueKey, so keyValue keeps its
	// old value until setName or calculateUniqueKey runs.
	@Override
	public void assignUuid() {
		setUuid(NFVUtil.generateUUID());

	}

	@Override
	public void calculateUniqueKey() {
		keyValue = NFVUtil.generateHashKey(uuid);

	}

}
