/*
 * Persists one software image as a JPA entity in table nfv_nfvi_softwareimage and exposes each
 * field as a typed DSI attribute. It owns a set of VimImageBean children that is mapped by their
 * parent field, cascades every operation, removes orphans and loads eagerly. assignUuid sets the
 * identity, and calculateUniqueKey derives keyValue, a unique column, from name and version
 * through NFVUtil. addToVim and removeVim edit the child set in place, and addToVim creates the
 * set on first use.
 */
package com.obviro.nfv.image.inventory;

import com.obviro.common.domain.EntityType;
import com.obviro.common.domain.IAggregateRoot;
import com.obviro.nfv.domain.model.ICommonBean;
import com.obviro.nfv.inventory.util.NFVUtil;
import com.obviro.redcell.dsi.entities.BaseDSIEntity;
import com.obviro.redcell.interfaces.dsi.IDSIBaseEntity;
import com.obviro.redcell.interfaces.dsi.annotations.DSIAttribute;
import com.obviro.redcell.interfaces.dsi.annotations.DSIDefaultPresentation;
import com.obviro.redcell.interfaces.dsi.annotations.DSIEntity;
import com.obviro.redcell.interfaces.dsi.annotations.EntityProp;
import com.obviro.transport.attributes.DataType;
import com.google.common.base.Objects;
import com.google.common.collect.Sets;

import java.util.Iterator;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;

@Entity
@Table(name = "nfv_nfvi_softwareimage")
@EntityType("NFV-SoftwareImage")
@DSIEntity(entityType = "NFV-SoftwareImage", objectClass = "com.obviro.nfv.image.inventory.SoftwareImageInvObject", props = EntityProp.AUDIT_ACTIVITY, category = "NFV Image", permission = "NFV:SoftwareImage")
@DSIDefaultPresentation(
		attrs = { "com.obviro.nfv.image.inventory.SoftwareImageBean_name", "com.obviro.nfv.image.inventory.SoftwareImageBean_description",
				"com.obviro.nfv.image.inventory.SoftwareImageBean_diskFormat", "com.obviro.nfv.image.inventory.SoftwareImageBean_vendor",
				"com.obviro.nfv.image.inventory.SoftwareImageBean_version" },
		filter = "string com.obviro.nfv.image.inventory.SoftwareImageBean_name contains ''")
public class SoftwareImageBean extends BaseDSIEntity<SoftwareImageBean>
		implements IDSIBaseEntity<SoftwareImageBean>, ICommonBean, IAggregateRoot<SoftwareImageBean> {

	private static final long serialVersionUID = -7729415503136756655L;

	// Must be non-null before insert. assignUuid fills it, and SoftwareImageInvObject.saveObject
	// also generates one when the value is missing.
	@DSIAttribute(type = DataType.STRING)
	@Column(nullable = false)
	private String uuid;

	@DSIAttribute(type = DataType.STRING)
	private String name;

	@DSIAttribute(type = DataType.STRING)
	private String description;

	// A unique column that only calculateUniqueKey and setKeyValue write. Two images whose name
	// and version concatenate to the same text give generateHashKey the same input.
	@Column(unique = true)
	@DSIAttribute(type = DataType.STRING)
	private String keyValue;

	@DSIAttribute(type = DataType.STRING)
	private String cloudProvider;

	@DSIAttribute(type = DataType.STRING)
	private String imageUrl;

	@DSIAttribute(type = DataType.STRING)
	private String checksum;

	@DSIAttribute(type = DataType.STRING)
	private String containerFormat;

	@DSIAttribute(type = DataType.STRING)
	private String diskFormat;

	@DSIAttribute(type = DataType.LONG)
	private long minDisk;

	@DSIAttribute(type = DataType.LONG)
	private long minRam;

	// The database column is imageSize, not size, so native queries and schema scripts must use
	// that name.
	@Column(name = "imageSize")
	@DSIAttribute(type = DataType.LONG)
	private long size;

	@DSIAttribute(type = DataType.STRING)
	private String version;

	@DSIAttribute(type = DataType.STRING)
	private String vendor;

	@DSIAttribute(type = DataType.STRING)
	private String sysObjectId;

	// Holds a reference to a DiscoveryProfile object, stored as an OWOID string rather than as a
	// JPA relation.
	@DSIAttribute(type = DataType.OWOID, referenceType = "DiscoveryProfile")
	private String discoveryProfile;

	@DSIAttribute(type = DataType.INT)
	private int bootWaitTime;

	/**************************************************************
	 * UPDATES FOR CONTAINMENT
	 ***************************************************************/
	@OneToMany(mappedBy = "parent", cascade = CascadeType.ALL, orphanRemoval = true)
	@LazyCollection(LazyCollectionOption.FALSE)
	private Set<VimImageBean> vimMembers;

	@Override
	public String getUuid() {
		return this.uuid;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getDescription() {
		return description;
	}

	public String getKeyValue() {
		return keyValue;
	}

	public String getCloudProvider() {
		return cloudProvider;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getChecksum() {
		return checksum;
	}

	public String getContainerFormat() {
		return containerFormat;
	}

	public String getDiskFormat() {
		return diskFormat;
	}

	public String getSysObjectId() {
		return sysObjectId;
	}

	public String getVendor() {
		return vendor;
	}

	public String getVersion() {
		return version;
	}

	public long getMinDisk() {
		return minDisk;
	}

	public long getMinRam() {
		return minRam;
	}

	public long getSize() {
		return size;
	}

	public String getDiscoveryProfile() {
		return discoveryProfile;
	}

	public int getBootWaitTime() {
		return bootWaitTime;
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

	public void setKeyValue(String keyValue) {
		this.keyValue = keyValue;
	}

	public void setCloudProvider(String cloudProvider) {
		this.cloudProvider = cloudProvider;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setChecksum(String checksum) {
		this.checksum = checksum;
	}

	public void setContainerFormat(String containerFormat) {
		this.containerFormat = containerFormat;
	}

	public void setDiskFormat(String diskFormat) {
		this.diskFormat = diskFormat;
	}

	public void setSysObjectId(String sysObjectId) {
		this.sysObjectId = sysObjectId;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setMinDisk(long minDisk) {
		this.minDisk = minDisk;
	}

	public void setMinRam(long minRam) {
		this.minRam = minRam;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setDiscoveryProfile(String discoveryProfile) {
		this.discoveryProfile = discoveryProfile;
	}

	public void setBootWaitTime(int bootWaitTime) {
		this.bootWaitTime = bootWaitTime;
	}

	public Set<VimImageBean> getVimMembers() {
		return vimMembers;
	}

	public void setVimMembers(Set<VimImageBean> vimMembers) {
		this.vimMembers = vimMembers;
	}

	// Replaces any existing uuid on every call, so calling it again on a stored image changes its
	// identity.
	@Override
	public void assignUuid() {
		this.uuid = NFVUtil.generateUUID();
	}

	@Override
	public void calculateUniqueKey() {
		// There is no separator between name and version. For example, name "ab" with version "1"
		// and name "a" with version "b1" both hash "ab1". A null name or version is appended as
		// the text "null".
		StringBuilder builder = new StringBuilder();
		builder.append(this.name);
		builder.append(this.version);
		this.keyValue = NFVUtil.generateHashKey(builder.toString());
	}

	// Adds without checking uuids, whereas removeVim matches by uuid. Because the mapping is owned
	// by the child's parent field, the caller must also set that parent for the link to be
	// persisted.
	public void addToVim(VimImageBean bean) {
		vimMembers = getVimMembers();

		// Creates the set on first add, because a new bean starts with a null set. The set stays
		// in the field, so later adds reuse it.
		if (vimMembers == null) {
			vimMembers = Sets.newHashSet();
		}

		vimMembers.add(bean);
	}

	// Removes every child whose uuid equals the given bean's uuid, so duplicates all go. With
	// orphanRemoval, JPA deletes removed children on flush. A child with a null uuid throws a
	// NullPointerException at the equals call.
	public void removeVim(VimImageBean bean) {
		vimMembers = getVimMembers();

		if (vimMembers != null) {
			Iterator<VimImageBean> iter = vimMembers.iterator();

			// Removing through the iterator avoids the ConcurrentModificationException that a
			// set.remove call inside this loop would raise.
			while (iter.hasNext()) {
				VimImageBean vim = iter.next();
				if (vim.getUuid().equals(bean.getUuid())) {
					iter.remove();
				}
			}
		}
	}

	@Override
	public String toString() {
		// omitNullValues drops null strings only. The long fields are boxed and always printed,
		// even when they are 0. keyValue, discoveryProfile, bootWaitTime and the child set are not
		// printed.
		return Objects.toStringHelper(this)
				.omitNullValues()
				.add("uuid", uuid)
				.add("name", name)
				.add("description", description)
				.add("cloud_provider", cloudProvider)
				.add("url", imageUrl)
				.add("checksum", checksum)
				.add("version", version)
				.add("container_format", containerFormat)
				.add("disk_format", diskFormat)
				.add("min_disk", minDisk)
				.add("min_ram", minRam)
				.add("size", size)
				.add("vendor", vendor)
				.add("sysObjectId", sysObjectId)
				.toString();
	}

}
