/*
 * Stores a VNF forwarding graph descriptor as a JPA entity in nfv_vnf_fwd_graph_descriptor,
 * visible to the DSI layer through its annotated fields. It refers to VNFs, virtual links and
 * connection points only by string identifiers held in element collection tables, not by JPA
 * relations. It owns its network forwarding paths and data values, which are cascaded and
 * orphan-deleted, and it belongs to one NsdBean through parent_id. As in the VNF descriptor,
 * setName and setVersion recompute keyValue as a hash of name + version, and assignUuid fills the
 * required uuid.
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

import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;

/**
 * Unlike the VNF descriptor, no permission or entity properties are declared for this DSI entity,
 * and the default view lists name, vendor, descriptorVersion and enabled.
 */
@EntityType("NFV-VnfForwardingGraphDescriptor")
@Entity(name = "vnffgd")
@Table(name = "nfv_vnf_fwd_graph_descriptor")
@DSIEntity(entityType = "NFV-VnfForwardingGraphDescriptor", objectClass = "com.obviro.nfv.descriptor.inventory.VnffgdInvObject", category = "NFV Descriptors")
@DSIDefaultPresentation(attrs = { "com.obviro.nfv.descriptor.inventory.VnffgdBean_name",
        "com.obviro.nfv.descriptor.inventory.VnffgdBean_vendor",
        "com.obviro.nfv.descriptor.inventory.VnffgdBean_descriptorVersion",
        "com.obviro.nfv.descriptor.inventory.VnffgdBean_enabled" }, filter = "string com.obviro.nfv.descriptor.inventory.VnffgdBean_name contains ''")
public class VnffgdBean extends BaseDSIEntity<VnffgdBean> implements IEntityTypeDefs, IAggregateRoot<VnffgdBean>,
        IDSIBaseEntity<VnffgdBean>, ICommonBean
{
	// Fixes the Java serialization identity. Changing it makes previously serialized instances
	// unreadable.
	private static final long serialVersionUID = 9061257962540158733L;

	@DSIAttribute(type = DataType.STRING)
	@Column(nullable = false, unique = true)
	private String uuid;

	// Unique hash of name + version, written only by calculateUniqueKey. Here it can also be read
	// through getKeyValue.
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
	private String descriptorVersion;

	@DSIAttribute(type = DataType.STRING)
	private String version;

	// Points at another forwarding graph descriptor by plain string. It is not a JPA relation, so
	// nothing enforces that the target exists.
	@DSIAttribute(type = DataType.OWOID, referenceType = "NFV-VnfForwardingGraphDescriptor")
	private String versionParent;

	@DSIAttribute(type = DataType.BOOL)
	private boolean enabled;

	// Stored counts, set only through their setters. Nothing in this class derives them from
	// connectionPoints or virtualLinkReferences, so callers keep them consistent.
	@DSIAttribute(type = DataType.INT)
	private int numberOfEndpoints;

	@DSIAttribute(type = DataType.INT)
	private int numberOfVirtualLinks;

	// Each reference set lives in its own collection table keyed to this descriptor and is loaded
	// eagerly. The strings are not checked against any entity.
	@DSIAttribute(type = DataType.SET)
	@Column
	@ElementCollection(targetClass = String.class)
	@LazyCollection(LazyCollectionOption.FALSE)
	@CollectionTable(name = "nfv_vnfggd_vnfs")
	private Set<String> vnfReferences;

	@DSIAttribute(type = DataType.SET)
	@Column
	@ElementCollection(targetClass = String.class)
	@LazyCollection(LazyCollectionOption.FALSE)
	@CollectionTable(name = "nfv_vnfggd_links")
	private Set<String> virtualLinkReferences;

	@DSIAttribute(type = DataType.SET)
	@Column
	@ElementCollection(targetClass = String.class)
	@LazyCollection(LazyCollectionOption.FALSE)
	@CollectionTable(name = "nfv_vnfggd_connection_points")
	private Set<String> connectionPoints;

	// Each path's parent field owns the link, so it must point to this descriptor.
	// FetchMode.SELECT loads the eager set with a separate query rather than a join.
	@OneToMany(mappedBy = "parent", cascade = { javax.persistence.CascadeType.ALL }, orphanRemoval = true)
	@Fetch(FetchMode.SELECT)
	@LazyCollection(LazyCollectionOption.FALSE)
	private Set<NetFwdPathDescriptorBean> networkForwardingPaths;

	// Joined via nfv_vnffgd_data (vnffgd_id to data_value_id). A value removed from this set is
	// deleted on flush.
	@OneToMany(cascade = { javax.persistence.CascadeType.ALL }, orphanRemoval = true)
	@JoinTable(name = "nfv_vnffgd_data", joinColumns = @JoinColumn(name = "vnffgd_id"), inverseJoinColumns = @JoinColumn(name = "data_value_id"))
	@LazyCollection(LazyCollectionOption.FALSE)
	private Set<DataValueBean> dataValues;

	// Owning side of the link to the network service descriptor: the parent_id column lives in
	// this descriptor's table.
	@ManyToOne
	@JoinColumn(name = "parent_id")
	@LazyCollection(LazyCollectionOption.FALSE)
	private NsdBean parent;

	@Override
	public String getUuid()
	{
		return uuid;
	}

	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public String getDescription()
	{
		return description;
	}

	public String getVendor()
	{
		return vendor;
	}

	public String getDescriptorVersion()
	{
		return descriptorVersion;
	}

	public String getVersion()
	{
		return version;
	}

	public String getVersionParent()
	{
		return versionParent;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public Set<DataValueBean> getDataValues()
	{
		return dataValues;
	}

	public String getKeyValue()
	{
		return keyValue;
	}

	public int getNumberOfEndpoints()
	{
		return numberOfEndpoints;
	}

	public int getNumberOfVirtualLinks()
	{
		return numberOfVirtualLinks;
	}

	public Set<String> getVnfReferences()
	{
		return vnfReferences;
	}

	public Set<String> getVirtualLinkReferences()
	{
		return virtualLinkReferences;
	}

	public Set<String> getConnectionPoints()
	{
		return connectionPoints;
	}

	public Set<NetFwdPathDescriptorBean> getNetworkForwardingPaths()
	{
		return networkForwardingPaths;
	}

	public NsdBean getParent()
	{
		return parent;
	}

	@Override
	public void setUuid(String uuid)
	{
		this.uuid = uuid;
	}

	@Override
	public void setName(String name)
	{
		this.name = name;
		// Recomputes keyValue from the new name and the current version.
		calculateUniqueKey();
	}

	@Override
	public void setDescription(String description)
	{
		this.description = description;
	}

	public void setVendor(String vendor)
	{
		this.vendor = vendor;
	}

	public void setDescriptorVersion(String descriptorVersion)
	{
		this.descriptorVersion = descriptorVersion;
	}

	public void setVersion(String version)
	{
		this.version = version;
		// Recomputes keyValue from the current name and the new version.
		calculateUniqueKey();
	}

	public void setVersionParent(String parent)
	{
		this.versionParent = parent;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public void setNumberOfEndpoints(int numberOfEndpoints)
	{
		this.numberOfEndpoints = numberOfEndpoints;
	}

	public void setNumberOfVirtualLinks(int numberOfVirtualLinks)
	{
		this.numberOfVirtualLinks = numberOfVirtualLinks;
	}

	public void setParent(NsdBean parent)
	{
		// Sets only this side of the link. The NsdBean itself is not touched here.
		this.parent = parent;
	}

	public void setVnfReferences(Set<String> vnfReferences)
	{
		this.vnfReferences = vnfReferences;
	}

	public void setVirtualLinkReferences(Set<String> virtualLinkReferences)
	{
		this.virtualLinkReferences = virtualLinkReferences;
	}

	public void setConnectionPoints(Set<String> connectionPoints)
	{
		this.connectionPoints = connectionPoints;
	}

	public void setNetworkForwardingPaths(Set<NetFwdPathDescriptorBean> networkForwardingPaths)
	{
		this.networkForwardingPaths = networkForwardingPaths;
	}

	public void setDataValues(Set<DataValueBean> dataValues)
	{
		this.dataValues = dataValues;
	}

	@Override
	public void assignUuid()
	{
		// Replaces any existing uuid, so calling it again changes the descriptor's identifier.
		setUuid(NFVUtil.generateUUID());
	}

	@Override
	public void calculateUniqueKey()
	{
		// Same scheme as the VNF descriptor: for name "graph" and version "3", the hashed input is
		// "graph3". A null part appears as the text "null".
		this.keyValue = NFVUtil.generateHashKey(name + version);
	}
}
