/*
 * Maps one image held on a VIM to the table nfv_nfvi_vim_image and publishes its fields as DSI
 * attributes of entity type "NFV-VIM-Image". Each attribute is addressed elsewhere as the class
 * name, an underscore and the field name, as in the presentation list below. Callers fill the
 * plain fields through the setters, then call assignUuid before calculateUniqueKey, because the
 * unique key is derived from vimId and uuid. The many-to-one parent ties the image to a
 * SoftwareImageBean through the software_id column.
 */
package com.obviro.nfv.image.inventory;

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
import com.obviro.rest.nfv.api.image.VimImageStatus;
import com.obviro.transport.attributes.DataType;
import com.google.common.base.Objects;

import java.util.Map;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;

/**
 * The default presentation shows vimId, name, description, diskFormat and status, and its filter
 * uses a "contains" test on name against an empty literal.
 */
@Entity
@Table(name = "nfv_nfvi_vim_image")
@EntityType("NFV-VIM-Image")
@DSIEntity( entityType = "NFV-VIM-Image", 
			objectClass = "com.obviro.nfv.image.inventory.VimImageInvObject",
			props = { EntityProp.AUDIT_ACTIVITY },
			category = "NFV Image"
)
@DSIDefaultPresentation( 
		attrs = { 
			"com.obviro.nfv.image.inventory.VimImageBean_vimId",
			"com.obviro.nfv.image.inventory.VimImageBean_name",
			"com.obviro.nfv.image.inventory.VimImageBean_description",
			
			"com.obviro.nfv.image.inventory.VimImageBean_diskFormat",
			"com.obviro.nfv.image.inventory.VimImageBean_status"
		},
		filter = "string com.obviro.nfv.image.inventory.VimImageBean_name contains ''"
)

public class VimImageBean extends BaseDSIEntity<VimImageBean> implements
		IDSIBaseEntity<VimImageBean>,
		ICommonBean,
		IAggregateRoot<VimImageBean> {
	
	
	private static final long serialVersionUID = -6945291352093389356L;

	// Declared not-null in the table, so uuid has to be set, for example through assignUuid,
	// before the entity is written.
	@DSIAttribute( type = DataType.STRING)
	@Column( nullable=false )
    private String uuid;
	
	@DSIAttribute( type = DataType.STRING)
	private String name;	
	
	@DSIAttribute( type = DataType.STRING)
	private String description;
	
	// The unique constraint applies to the value that calculateUniqueKey derives from vimId and
	// uuid, so two rows with the same pair cannot both be stored.
	@Column( unique=true )
	@DSIAttribute( type = DataType.STRING )
	private String keyValue;

	@DSIAttribute( type = DataType.OWOID, referenceType = "NFV-VIM" )
	private String vimId;	
	
	@DSIAttribute( type = DataType.STRING )
	private String vimUrl;
	
	@DSIAttribute( type = DataType.STRING )
    private String imageUrl;	
	
	@DSIAttribute( type = DataType.STRING )
	private String imageId;
    
	@DSIAttribute( type = DataType.STRING )
    private String checksum;
      
	@DSIAttribute( type = DataType.STRING )
	private String containerFormat;
      
	@DSIAttribute( type = DataType.STRING )
    private String diskFormat;
      
	@DSIAttribute( type = DataType.STRING )
	private String version;
    
	// minDisk, minRam and size are primitives: they read 0 until set, and toString always prints
	// them because omitNullValues only drops null references.
	@DSIAttribute( type = DataType.LONG )
	private long minDisk;
      
	@DSIAttribute( type = DataType.LONG )
	private long minRam;
    
	// The field is size, but it is stored in a column named imageSize.
	@Column( name = "imageSize" )
	@DSIAttribute( type = DataType.LONG )
	private long size;	
	
	// With no EnumType given, JPA stores the constant's ordinal, so reordering or inserting
	// VimImageStatus constants changes what existing rows mean.
	@Enumerated
	@DSIAttribute( type = DataType.CODED_VALUE)
	private VimImageStatus status;

	@DSIAttribute( type = DataType.BOOL )
	private boolean isMasterCopy;
	
	// Hibernate loads the parent software image together with this row, which is joined on the
	// software_id column.
	@ManyToOne
	@JoinColumn(name="software_id")
	@LazyCollection(LazyCollectionOption.FALSE)
	private	SoftwareImageBean parent;
	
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
	public String getKeyValue() {
		return keyValue;
	}
	
	public String getVimId() {
		return vimId;
	}
	
	public String getVimUrl() {
		return vimUrl;
	}
	
	public String getImageId() {
		return imageId;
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
	
	public VimImageStatus getStatus() {
		return status;
	}
	
	public boolean isMasterCopy() {
		return isMasterCopy;
	}
	
	public SoftwareImageBean getParent() {
		return parent;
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
	
	public void setVimUrl(String vimUrl) {
		this.vimUrl = vimUrl;
	}
	
	public void setImageId(String imageId) {
		this.imageId = imageId;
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
	
	public void setStatus(VimImageStatus status) {
		this.status = status;
	}
	
	public void setMasterCopy(boolean isMasterCopy) {
		this.isMasterCopy = isMasterCopy;
	}
	
	public void setParent(SoftwareImageBean parent) {
		this.parent = parent;
	}
	
	// Overwrites any existing uuid with a fresh value from NFVUtil.generateUUID, so calling it
	// again changes the identity that calculateUniqueKey uses.
	@Override
	public void assignUuid() {
		uuid = NFVUtil.generateUUID();
	}

	// The plain concatenation vimId+uuid is hashed, so vimId "v1" with uuid "u1" hashes "v1u1". A
	// null field becomes the text "null", which means the key is only meaningful after both fields
	// are set.
	@Override
	public void calculateUniqueKey() {
		keyValue = NFVUtil.generateHashKey(vimId+uuid);		
	}
	
	// Supplies the valid coded values for the status attribute as a map from integer code to
	// display text, built from the VimImageStatus enum.
	@DSIValidValuesFor("status")
	public static Map<Integer, String> getVimImageStatusCodedValues() {
		return EnumMessageUtil.getValidValueMap(VimImageStatus.class);
	}	
	
	// The output names differ from the field names: imageId prints as local_image_id and vimId as
	// vim_id. keyValue and parent are never printed, and null strings and a null status are left
	// out.
	@Override
	public String toString() {
		return Objects.toStringHelper(this).omitNullValues()
			.add("uuid", uuid)
			.add("name", name)
			.add("description", description)
			.add("vim_id", vimId)
			.add("vim_url", vimUrl)
			.add("local_image_id", imageId)
			.add("image_url", imageUrl)
			.add("checksum", checksum)
			.add("version", version)
            .add("container_format", containerFormat)
            .add("disk_format", diskFormat)
            .add("min_disk", minDisk)
            .add("min_ram", minRam)
            .add("size", size)
            .add("is_master_copy", isMasterCopy)
			.add("status", status)			
			.toString();
	}
}
