/*
 * Holds the persisted record of a VNF forwarding graph and exposes it through DSI annotations as
 * entity type NFV-VnfForwardingGraph, whose inventory object class is VnfForwardingGraphInvObject.
 * Scalar fields map to columns of nfv_vnf_fwd_graph, and the three string sets each go to their
 * own collection table. The network forwarding paths and data values are owned child rows that are
 * saved and deleted with the graph, while parent links the graph to an NsRecordBean. Setting the
 * name or the version rebuilds keyValue through calculateUniqueKey. The static
 * getStatusCodedValues supplies the choices for the coded status attribute.
 */
package com.obviro.nfv.record.inventory;

import com.obviro.common.domain.EntityType;
import com.obviro.common.domain.IAggregateRoot;
import com.obviro.nfv.descriptor.inventory.DataValueBean;
import com.obviro.nfv.domain.model.ICommonBean;
import com.obviro.nfv.inventory.util.NFVUtil;
import com.obviro.nfv.record.inventory.dataview.INFVRecordTypeDefs;
import com.obviro.nfv.util.EnumMessageUtil;
import com.obviro.redcell.dsi.entities.BaseDSIEntity;
import com.obviro.redcell.interfaces.dsi.IDSIBaseEntity;
import com.obviro.redcell.interfaces.dsi.annotations.DSIAttribute;
import com.obviro.redcell.interfaces.dsi.annotations.DSIDefaultPresentation;
import com.obviro.redcell.interfaces.dsi.annotations.DSIEntity;
import com.obviro.redcell.interfaces.dsi.annotations.DSIValidValuesFor;
import com.obviro.rest.nfv.api.record.VnfForwardingGraphStatus;
import com.obviro.transport.attributes.DataType;

import java.util.Map;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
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
 * Attribute keys here and in VnfForwardingGraphInvObject are the fully qualified bean class name,
 * an underscore and the field name, so renaming a field means updating those strings too.
 */
@Entity(name = "vnffgr")
@Table(name = "nfv_vnf_fwd_graph")
@EntityType("NFV-VnfForwardingGraph")
@DSIEntity(entityType = "NFV-VnfForwardingGraph", objectClass = "com.obviro.nfv.record.inventory.VnfForwardingGraphInvObject", category = "NFV Records")
@DSIDefaultPresentation(attrs = { "com.obviro.nfv.record.inventory.VnfForwardingGraphBean_name", "com.obviro.nfv.record.inventory.VnfForwardingGraphBean_vendor", "com.obviro.nfv.record.inventory.VnfForwardingGraphBean_descriptorVersion",
		"com.obviro.nfv.record.inventory.VnfForwardingGraphBean_status" }, filter = "string com.obviro.nfv.record.inventory.VnfForwardingGraphBean_name contains ''")
public class VnfForwardingGraphBean extends BaseDSIEntity<VnfForwardingGraphBean> implements INFVRecordTypeDefs, IAggregateRoot<VnfForwardingGraphBean>, IDSIBaseEntity<VnfForwardingGraphBean>, ICommonBean
{
	private static final long serialVersionUID = 4952804798514310041L;

	// Non-null and unique, so a uuid must be present before the row is saved, either from
	// assignUuid or from the inventory object's initialize.
	@DSIAttribute(type = DataType.STRING)
	@Column(nullable = false, unique = true)
	private String uuid;

	// Carries no DSIAttribute, so it is not presented as an attribute; it is only written by
	// calculateUniqueKey and must stay unique across rows.
	@Column(unique = true)
	private String keyValue;

	@Column(nullable = false)
	@DSIAttribute(type = DataType.STRING)
	private String name;

	@DSIAttribute(type = DataType.STRING)
	private String description;

	// Stored as a plain OWOID string that points at an NFV-VnfForwardingGraphDescriptor; no JPA
	// relation enforces it.
	@DSIAttribute(type = DataType.OWOID, referenceType = "NFV-VnfForwardingGraphDescriptor")
	private String descriptorId;

	@DSIAttribute(type = DataType.STRING)
	private String vendor;

	@DSIAttribute(type = DataType.STRING)
	private String descriptorVersion;

	@DSIAttribute(type = DataType.STRING)
	private String version;

	// A stored count that this class never derives from connectionPoints; whoever fills the record
	// must keep the two consistent.
	@DSIAttribute(type = DataType.INT)
	private int numberOfEndpoints;

	@DSIAttribute(type = DataType.INT)
	private int numberOfVirtualLinks;

	// Stored by ordinal, so reordering or inserting constants in VnfForwardingGraphStatus changes
	// the meaning of rows already saved.
	@Enumerated(EnumType.ORDINAL)
	@DSIAttribute(type = DataType.CODED_VALUE)
	private VnfForwardingGraphStatus status;

	// Loaded eagerly with the graph; the same mapping is used for the virtual link and connection
	// point sets below.
	@DSIAttribute(type = DataType.SET)
	@Column
	@ElementCollection(targetClass = String.class)
	@LazyCollection(LazyCollectionOption.FALSE)
	@CollectionTable(name = "nfv_vnf_fwd_graph_vnfs")
	private Set<String> vnfReferences;

	@DSIAttribute(type = DataType.SET)
	@Column
	@ElementCollection(targetClass = String.class)
	@LazyCollection(LazyCollectionOption.FALSE)
	@CollectionTable(name = "nfv_vnf_fwd_graph_links")
	private Set<String> virtualLinkReferences;

	@DSIAttribute(type = DataType.SET)
	@Column
	@ElementCollection(targetClass = String.class)
	@LazyCollection(LazyCollectionOption.FALSE)
	@CollectionTable(name = "nfv_vnf_fwd_graph_cxn_pts")
	private Set<String> connectionPoints;

	// The parent field of NetworkForwardingPathBean owns the foreign key, so a path added here
	// must also have its parent set. With orphanRemoval, dropping a path from this set deletes its
	// row.
	@OneToMany(mappedBy = "parent", cascade = CascadeType.ALL, orphanRemoval = true)
	@Fetch(value = FetchMode.SELECT)
	@LazyCollection(LazyCollectionOption.FALSE)
	private Set<NetworkForwardingPathBean> networkForwardingPaths;

	// A one-way ownership through the nfv_vnf_fwd_graph_data join table. Cascading all operations
	// means data values are saved and deleted with the graph.
	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
	@JoinTable(name = "nfv_vnf_fwd_graph_data", joinColumns = @JoinColumn(name = "vnffg_id"), inverseJoinColumns = @JoinColumn(name = "data_value_id"))
	@LazyCollection(LazyCollectionOption.FALSE)
	private Set<DataValueBean> dataValues;

	// The owning side of the link from NsRecordBean's forwarding graphs, kept in column parent_id.
	@ManyToOne
	@JoinColumn(name = "parent_id")
	@LazyCollection(LazyCollectionOption.FALSE)
	private NsRecordBean parent;

	public String getUuid()
	{
		return this.uuid;
	}

	public String getName()
	{
		return this.name;
	}

	public String getDescription()
	{
		return this.description;
	}

	public String getVendor()
	{
		return this.vendor;
	}

	public String getDescriptorVersion()
	{
		return this.descriptorVersion;
	}

	public String getDescriptorId()
	{
		return this.descriptorId;
	}

	public String getVersion()
	{
		return this.version;
	}

	public Set<DataValueBean> getDataValues()
	{
		return this.dataValues;
	}

	public String getKeyValue()
	{
		return this.keyValue;
	}

	public int getNumberOfEndpoints()
	{
		return this.numberOfEndpoints;
	}

	public int getNumberOfVirtualLinks()
	{
		return this.numberOfVirtualLinks;
	}

	public Set<String> getVnfReferences()
	{
		return this.vnfReferences;
	}

	public Set<String> getVirtualLinkReferences()
	{
		return this.virtualLinkReferences;
	}

	public Set<String> getConnectionPoints()
	{
		return this.connectionPoints;
	}

	public Set<NetworkForwardingPathBean> getNetworkForwardingPaths()
	{
		return this.networkForwardingPaths;
	}

	public NsRecordBean getParent()
	{
		return this.parent;
	}

	public VnfForwardingGraphStatus getStatus()
	{
		return this.status;
	}

	public void setUuid(String uuid)
	{
		this.uuid = uuid;
	}

	// Each call rebuilds keyValue, and because the key includes the current time, even setting the
	// same name again yields a new key.
	public void setName(String name)
	{
		this.name = name;
		calculateUniqueKey();
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public void setDescriptorId(String descriptorId)
	{
		this.descriptorId = descriptorId;
	}

	public void setVendor(String vendor)
	{
		this.vendor = vendor;
	}

	public void setDescriptorVersion(String descriptorVersion)
	{
		this.descriptorVersion = descriptorVersion;
	}

	// Rebuilds keyValue just as setName does; when both are set, the later call decides the stored
	// key.
	public void setVersion(String version)
	{
		this.version = version;
		calculateUniqueKey();
	}

	public void setNumberOfEndpoints(int numberOfEndpoints)
	{
		this.numberOfEndpoints = numberOfEndpoints;
	}

	public void setNumberOfVirtualLinks(int numberOfVirtualLinks)
	{
		this.numberOfVirtualLinks = numberOfVirtualLinks;
	}

	public void setParent(NsRecordBean parent)
	{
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

	public void setNetworkForwardingPaths(Set<NetworkForwardingPathBean> networkForwardingPaths)
	{
		this.networkForwardingPaths = networkForwardingPaths;
	}

	public void setDataValues(Set<DataValueBean> dataValues)
	{
		this.dataValues = dataValues;
	}

	public void setStatus(VnfForwardingGraphStatus status)
	{
		this.status = status;
	}

	// Sets only the uuid, since the key here comes from name and version, not from the uuid.
	@Override
	public void assignUuid()
	{
		setUuid(NFVUtil.generateUUID());
	}

	@Override
	public void calculateUniqueKey()
	{
		// Hashes name, version and the current millisecond count joined as text. For example, name
		// fg and version 2 give fg2 followed by the digits of the clock, and a null name
		// contributes the text null.
		this.keyValue = NFVUtil.generateHashKey(this.name + this.version + System.currentTimeMillis());
	}

	// Bound by the annotation to the status attribute, so the DSI layer offers these entries as
	// its allowed values.
	@DSIValidValuesFor("status")
	public static Map<Integer, String> getStatusCodedValues()
	{
		return EnumMessageUtil.getValidValueMap(VnfForwardingGraphStatus.class);
	}
}
