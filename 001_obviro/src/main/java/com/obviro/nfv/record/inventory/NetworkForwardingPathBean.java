/*
 * Persists a network forwarding path record in table nfv_net_forwarding_path and exposes its
 * fields to the inventory layer through the DSI annotations. A path belongs to one
 * VnfForwardingGraphBean parent. It owns NetworkForwardingPathConnectionBean rows, which map back
 * through their parent field, and DataValueBean rows linked through the nfv_net_fwd_path_data join
 * table; both collections are loaded eagerly and saved and removed with the path. The connection
 * point names are not stored but derived on first read from the connections. The unique keyValue
 * is a hash of uuid, recomputed whenever the name is set.
 */
package com.obviro.nfv.record.inventory;

import com.obviro.common.binder.Factory;
import com.obviro.common.domain.EntityType;
import com.obviro.common.domain.IAggregateRoot;
import com.obviro.nfv.descriptor.inventory.DataValueBean;
import com.obviro.nfv.domain.model.ICommonBean;
import com.obviro.nfv.domain.model.record.IConnectionPointRecordRepository;
import com.obviro.nfv.inventory.util.NFVUtil;
import com.obviro.nfv.record.inventory.dataview.INFVRecordTypeDefs;
import com.obviro.nfv.util.EnumMessageUtil;
import com.obviro.redcell.dsi.entities.BaseDSIEntity;
import com.obviro.redcell.interfaces.dsi.IDSIBaseEntity;
import com.obviro.redcell.interfaces.dsi.annotations.DSIAttribute;
import com.obviro.redcell.interfaces.dsi.annotations.DSIDefaultPresentation;
import com.obviro.redcell.interfaces.dsi.annotations.DSIDerivedAttribute;
import com.obviro.redcell.interfaces.dsi.annotations.DSIEntity;
import com.obviro.redcell.interfaces.dsi.annotations.DSIValidValuesFor;
import com.obviro.rest.nfv.api.record.NetworkForwardingPathStatus;
import com.obviro.transport.attributes.DataType;
import com.google.common.collect.Sets;

import java.util.Map;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;

@Entity(name = "net_forwarding_path")
@Table(name = "nfv_net_forwarding_path")
@EntityType(value = "NFV-NetworkForwardingPath")
@DSIEntity(entityType = "NFV-NetworkForwardingPath", objectClass = "com.obviro.nfv.record.inventory.NetworkForwardingPathInvObject", category = "NFV Records")
@DSIDefaultPresentation(attrs = { "com.obviro.nfv.record.inventory.NetworkForwardingPathBean_name", "com.obviro.nfv.record.inventory.NetworkForwardingPathBean_description", "com.obviro.nfv.record.inventory.NetworkForwardingPathBean_status" }, filter = "string com.obviro.nfv.record.inventory.NetworkForwardingPathBean_name contains ''")
public class NetworkForwardingPathBean extends BaseDSIEntity<NetworkForwardingPathBean> implements INFVRecordTypeDefs, IAggregateRoot<NetworkForwardingPathBean>, IDSIBaseEntity<NetworkForwardingPathBean>, ICommonBean {

	@Override
	public void assignUuid() {
		// Generates a fresh uuid but leaves keyValue alone; the key is refreshed only by
		// calculateUniqueKey, which setName calls.
		setUuid(NFVUtil.generateUUID());
	}

	@Override
	public void calculateUniqueKey() {
		// Hashes uuid, not name, so two paths with the same name still get different keys as long
		// as their uuids differ.
		keyValue = NFVUtil.generateHashKey(uuid);
	}

	private static final long serialVersionUID = -5169997226967682249L;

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

	@DSIAttribute(type = DataType.OWOID, referenceType = "NFV-NetForwardingPathDescriptor")
	private String descriptorId;

	@DSIAttribute(type = DataType.STRING)
	private String policy;

	// This is the inverse side of NetworkForwardingPathConnectionBean.parent. With orphanRemoval,
	// a connection dropped from this set is deleted, and cascade ALL saves and removes connections
	// together with the path.
	@OneToMany(mappedBy = "parent", cascade = { CascadeType.ALL }, orphanRemoval = true)
	@Fetch(FetchMode.SELECT)
	@LazyCollection(LazyCollectionOption.FALSE)
	private Set<NetworkForwardingPathConnectionBean> pathConnections;

	// Not persisted. It holds the names cached by getConnectionPoints, or whatever
	// setConnectionPoints supplied.
	@DSIAttribute(type = DataType.SET, referenceType = "NFV-ConnectionPoint")
	@Transient
	private Set<String> connectionPoints;

	@ManyToOne
	@JoinColumn(name = "parent_id")
	@LazyCollection(LazyCollectionOption.FALSE)
	private VnfForwardingGraphBean parent;

	// A one-way link to data values through a join table, with the same cascade and orphan rules
	// as pathConnections.
	@OneToMany(cascade = { CascadeType.ALL }, orphanRemoval = true)
	@JoinTable(name = "nfv_net_fwd_path_data", joinColumns = { @JoinColumn(name = "fwd_path_id") }, inverseJoinColumns = { @JoinColumn(name = "data_value_id") })
	@LazyCollection(LazyCollectionOption.FALSE)
	private Set<DataValueBean> dataValues;

	@Lob
	private byte[] configurationData;

	// Stored by enum ordinal, so reordering or inserting constants in NetworkForwardingPathStatus
	// changes the meaning of rows already saved.
	@DSIAttribute(type = DataType.CODED_VALUE)
	@Enumerated(EnumType.ORDINAL)
	private NetworkForwardingPathStatus status;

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

	// Builds the set once and then caches it. For each path connection, the connectionPoint OID is
	// looked up in the connection point record repository and that record's name is added. For
	// example, three connections whose points are named a, b and a yield the set {a, b}.
	// pathConnections must be non-null on the first call. Later changes to the connections are not
	// reflected until setConnectionPoints(null) clears the cache.
	@DSIDerivedAttribute(name = "connectionPoints", value = DataType.SET)
	public Set<String> getConnectionPoints() {
		if (connectionPoints == null) {
			connectionPoints = Sets.newHashSet();
			IConnectionPointRecordRepository conRepo = (IConnectionPointRecordRepository) Factory
					.getInstance(IConnectionPointRecordRepository.class);
			for (NetworkForwardingPathConnectionBean bean : pathConnections) {
				connectionPoints
						.add(((ConnectionPointRecordBean) conRepo.get(bean.getConnectionPoint())).getName());
			}
		}
		return connectionPoints;
	}

	public Set<NetworkForwardingPathConnectionBean> getPathConnections() {
		return pathConnections;
	}

	public Set<DataValueBean> getDataValues() {
		return this.dataValues;
	}

	public VnfForwardingGraphBean getParent() {
		return this.parent;
	}

	public String getDescriptorId() {
		return descriptorId;
	}

	public byte[] getConfigurationData() {
		return configurationData;
	}

	public NetworkForwardingPathStatus getStatus() {
		return status;
	}

	// Does not recompute keyValue, so a uuid set after setName leaves the key hashed from the
	// previous uuid.
	@Override
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	// Besides storing the name, recomputes keyValue from the current uuid, so set the uuid before
	// the name for the key to match it.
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

	public void setPathConnections(
			Set<NetworkForwardingPathConnectionBean> pathConnections) {
		this.pathConnections = pathConnections;
	}

	public void setParent(VnfForwardingGraphBean parent) {
		this.parent = parent;
	}

	public void setDataValues(Set<DataValueBean> dataValues) {
		this.dataValues = dataValues;
	}
	
	public void setDescriptorId(String descriptorId) {
		this.descriptorId = descriptorId;
	}

	public void setConnectionPoints(Set<String> connectionPoints) {
		this.connectionPoints = connectionPoints;
	}

	public void setConfigurationData(byte[] bytes) {
		this.configurationData = bytes;
	}

	public void setStatus(NetworkForwardingPathStatus status) {
		this.status = status;
	}

	// Supplies the integer-to-label map of valid values for the status attribute, built by
	// EnumMessageUtil from NetworkForwardingPathStatus.
	@DSIValidValuesFor(value = "status")
	public static Map<Integer, String> getStatusCodedValues() {
		return EnumMessageUtil
				.getValidValueMap(NetworkForwardingPathStatus.class);
	}

}
