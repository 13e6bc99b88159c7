/*
 * Holds the persisted record of a VNF virtual link and exposes it through DSI annotations as
 * entity type NFV-VnfVirtualLink with VnfLinkRecordInvObject as its object class. Scalar fields
 * map to nfv_vnflink_record, QoS options go to their own collection table, and connection points
 * are linked through a many-to-many join table. assignUuid creates the uuid and then hashes it
 * into keyValue, so here the key follows the uuid rather than the name and version.
 * numberEndpoints is kept in memory only. Two static methods supply the coded-value choices for
 * connectivityStrategy and linkStatus.
 */
package com.obviro.nfv.record.inventory;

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
import com.obviro.redcell.interfaces.dsi.annotations.EntityProp;
import com.obviro.rest.nfv.api.record.ConnectivityStrategy;
import com.obviro.rest.nfv.api.record.LinkStatus;
import com.obviro.transport.attributes.DataType;

import java.util.Map;
import java.util.Set;

import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;

@Entity(name = "vnf_link_rec")
@EntityType("NFV-VnfVirtualLink")
@Table(name = "nfv_vnflink_record")
@DSIEntity(entityType = "NFV-VnfVirtualLink", objectClass = "com.obviro.nfv.record.inventory.VnfLinkRecordInvObject", props = EntityProp.EMPTY, category = "NFV Records")
@DSIDefaultPresentation(attrs = { "com.obviro.nfv.record.inventory.VnfLinkRecordBean_uuid", "com.obviro.nfv.record.inventory.VnfLinkRecordBean_name", "com.obviro.nfv.record.inventory.VnfLinkRecordBean_description",
		"com.obviro.nfv.record.inventory.VnfLinkRecordBean_connectivityType" }, filter = "string com.obviro.nfv.record.inventory.VnfLinkRecordBean_name contains ''")
public class VnfLinkRecordBean extends BaseDSIEntity<VnfLinkRecordBean> implements IDSIBaseEntity<VnfLinkRecordBean>, ICommonBean, IAggregateRoot<VnfLinkRecordBean>
{
	// Must be non-null but, unlike the forwarding graph's uuid, has no unique constraint;
	// uniqueness is enforced instead on keyValue, which is hashed from it.
	@DSIAttribute(type = DataType.STRING)
	@Column(nullable = false)
	private String uuid;

	// Written only by calculateUniqueKey, so two records with the same uuid would collide on this
	// unique column.
	@Column(unique = true)
	private String keyValue;

	@DSIAttribute(type = DataType.STRING)
	private String name;

	@DSIAttribute(type = DataType.STRING)
	private String description;

	@DSIAttribute(type = DataType.STRING)
	private String vendor;

	@DSIAttribute(type = DataType.STRING)
	private String version;

	// Stored as a plain OWOID string pointing at an NFV-VirtualLinkDescriptor, like vnfId, vimId
	// and serviceOid below; none of them is a JPA relation.
	@DSIAttribute(type = DataType.OWOID, referenceType = "NFV-VirtualLinkDescriptor")
	private String descriptorId;

	@DSIAttribute(type = DataType.OWOID, referenceType = "NFV-VnfRecord")
	private String vnfId;

	@DSIAttribute(type = DataType.OWOID, referenceType = "NFV-VIM")
	private String vimId;

	@DSIAttribute(type = DataType.STRING)
	private String networkId;

	// Declared with the DSI IP type but held as a String, so the value is not parsed or checked
	// here.
	@DSIAttribute(type = DataType.IP)
	private String subnet;

	@DSIAttribute(type = DataType.OWOID, referenceType = "SC_Service")
	private String serviceOid;

	@DSIAttribute(type = DataType.STRING)
	private String connectivityType;

	@DSIAttribute(type = DataType.STRING)
	private String rootBandwidth;

	@DSIAttribute(type = DataType.STRING)
	private String leafBandwidth;

	@DSIAttribute(type = DataType.STRING)
	private String testAccess;

	// Starts at zero on every freshly loaded record until a caller sets it.
	@Transient
	// not persisted
	private int numberEndpoints;

	// Stored by ordinal, as is linkStatus below, so the order of enum constants must not change
	// once rows exist.
	@DSIAttribute(type = DataType.CODED_VALUE)
	@Enumerated(EnumType.ORDINAL)
	private ConnectivityStrategy connectivityStrategy;

	@DSIAttribute(type = DataType.CODED_VALUE)
	@Enumerated(EnumType.ORDINAL)
	private LinkStatus linkStatus;

	// Loaded eagerly, with values kept in column qosOptions of nfv_vnf_link_record_qos.
	@DSIAttribute(type = DataType.SET)
	@Column(name = "qosOptions")
	@ElementCollection(targetClass = String.class)
	@LazyCollection(LazyCollectionOption.FALSE)
	@CollectionTable(name = "nfv_vnf_link_record_qos")
	private Set<String> qosOptions;

	// This side owns the nfv_vnfLink_connections join table. No cascade is declared, so the
	// connection point records must already be persisted before they are linked, and JPA's default
	// makes the set load lazily.
	@ManyToMany
	@JoinTable(name = "nfv_vnfLink_connections", joinColumns = { @JoinColumn(name = "virtualLinkId") }, inverseJoinColumns = { @JoinColumn(name = "connectionPointId") })
	private Set<VnfcConnectionPointRecBean> connectionReferences;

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

	public String getConnectivityType()
	{
		return this.connectivityType;
	}

	public String getVendor()
	{
		return this.vendor;
	}

	public String getVersion()
	{
		return this.version;
	}

	public String getKeyValue()
	{
		return this.keyValue;
	}

	public String getDescriptorId()
	{
		return this.descriptorId;
	}

	public String getVnfId()
	{
		return this.vnfId;
	}

	public String getVimId()
	{
		return this.vimId;
	}

	public String getNetworkId()
	{
		return this.networkId;
	}

	public String getSubnet()
	{
		return this.subnet;
	}

	public ConnectivityStrategy getConnectivityStrategy()
	{
		return this.connectivityStrategy;
	}

	public String getServiceOid()
	{
		return this.serviceOid;
	}

	public int getNumberEndpoints()
	{
		return this.numberEndpoints;
	}

	public LinkStatus getLinkStatus()
	{
		return this.linkStatus;
	}

	public String getTestAccess()
	{
		return this.testAccess;
	}

	public String getRootBandwidth()
	{
		return this.rootBandwidth;
	}

	public String getLeafBandwidth()
	{
		return this.leafBandwidth;
	}

	public Set<String> getQosOptions()
	{
		return this.qosOptions;
	}

	public Set<VnfcConnectionPointRecBean> getConnectionReferences()
	{
		return this.connectionReferences;
	}

	// Does not rebuild keyValue; after calling it directly, call calculateUniqueKey or use
	// assignUuid so the key matches the new uuid.
	public void setUuid(String uuid)
	{
		this.uuid = uuid;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public void setConnectivityType(String connectivityType)
	{
		this.connectivityType = connectivityType;
	}

	public void setVendor(String vendor)
	{
		this.vendor = vendor;
	}

	public void setVersion(String version)
	{
		this.version = version;
	}

	public void setTestAccess(String testAccess)
	{
		this.testAccess = testAccess;
	}

	public void setRootBandwidth(String rootBandwidth)
	{
		this.rootBandwidth = rootBandwidth;
	}

	public void setLeafBandwidth(String leafBandwidth)
	{
		this.leafBandwidth = leafBandwidth;
	}

	public void setDescriptorId(String descriptorId)
	{
		this.descriptorId = descriptorId;
	}

	public void setVnfId(String vnfId)
	{
		this.vnfId = vnfId;
	}

	public void setVimId(String vimId)
	{
		this.vimId = vimId;
	}

	public void setNetworkId(String networkId)
	{
		this.networkId = networkId;
	}

	public void setSubnet(String subnet)
	{
		this.subnet = subnet;
	}

	public void setServiceOid(String serviceOid)
	{
		this.serviceOid = serviceOid;
	}

	public void setNumberEndpoints(int numberEndpoints)
	{
		this.numberEndpoints = numberEndpoints;
	}

	public void setLinkStatus(LinkStatus linkStatus)
	{
		this.linkStatus = linkStatus;
	}

	public void setConnectivityStrategy(ConnectivityStrategy connectivityStrategy)
	{
		this.connectivityStrategy = connectivityStrategy;
	}

	public void setQosOptions(Set<String> qosOptions)
	{
		this.qosOptions = qosOptions;
	}

	public void setConnectionReferences(Set<VnfcConnectionPointRecBean> references)
	{
		this.connectionReferences = references;
	}

	@Override
	public void assignUuid()
	{
		// The uuid must be set first, because the key is hashed from it; in the other order the
		// key would come from the old uuid.
		setUuid(NFVUtil.generateUUID());
		calculateUniqueKey();
	}

	@Override
	public void calculateUniqueKey()
	{
		// Depends only on uuid, so the same uuid always gives the same key and the key is stable
		// across saves.
		this.keyValue = NFVUtil.generateHashKey(this.uuid);
	}

	@DSIValidValuesFor("connectivityStrategy")
	public static Map<Integer, String> getConnectivityStrategyCodedValues()
	{
		return EnumMessageUtil.getValidValueMap(ConnectivityStrategy.class);
	}

	// Despite its name, the annotation binds this method to the linkStatus attribute, so it
	// supplies the allowed LinkStatus values.
	@DSIValidValuesFor("linkStatus")
	public static Map<Integer, String> getLinkDeployMethodValidValues()
	{
		return EnumMessageUtil.getValidValueMap(LinkStatus.class);
	}
}
