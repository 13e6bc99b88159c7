/*
 * Persists one VIM record: its connection details, sets of constraints and controllers, and an
 * optional capacity row. It also exposes capacity figures as derived attributes. The first call to
 * any capacity getter runs initCapacity. That call copies every figure from the linked capacity
 * bean into transient fields, or zeroes them when there is none, and the capacity is never read
 * again. Setting the name or URL regenerates keyValue from the name, the URL and the clock.
 * Constraints, controllers and capacity each follow the cascade and orphan rules set on their own
 * field.
 */
package com.obviro.nfv.record.inventory;

import com.obviro.common.domain.EntityType;
import com.obviro.common.domain.IAggregateRoot;
import com.obviro.nfv.descriptor.inventory.ConstraintBean;
import com.obviro.nfv.domain.model.ICommonBean;
import com.obviro.nfv.inventory.util.NFVUtil;
import com.obviro.nfv.nfvi.inventory.VimCapacityBean;
import com.obviro.redcell.dsi.entities.BaseDSIEntity;
import com.obviro.redcell.interfaces.dsi.IDSIBaseEntity;
import com.obviro.redcell.interfaces.dsi.annotations.AccessType;
import com.obviro.redcell.interfaces.dsi.annotations.DSIAttribute;
import com.obviro.redcell.interfaces.dsi.annotations.DSIDefaultPresentation;
import com.obviro.redcell.interfaces.dsi.annotations.DSIDerivedAttribute;
import com.obviro.redcell.interfaces.dsi.annotations.DSIEntity;
import com.obviro.redcell.interfaces.dsi.annotations.EntityProp;
import com.obviro.transport.attributes.DataType;

import java.util.Date;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;

@Entity(name = "vim")
@Table(name = "nfv_vim")
@EntityType("NFV-VIM")
@DSIEntity(entityType = "NFV-VIM", objectClass = "com.obviro.nfv.record.inventory.VimInvObject", props = EntityProp.AUDIT_ACTIVITY, category = "NFV Records", permission = "NFV:VimInstance")
@DSIDefaultPresentation(attrs={"com.obviro.nfv.record.inventory.VimBean_name",
							   "com.obviro.nfv.record.inventory.VimBean_description",
							   "com.obviro.nfv.record.inventory.VimBean_cloudProvider",
							   "com.obviro.nfv.record.inventory.VimBean_url"}, filter = "string com.obviro.nfv.record.inventory.VimBean_name contains ''")
public class VimBean extends BaseDSIEntity<VimBean> implements IDSIBaseEntity<VimBean>,
		IAggregateRoot<VimBean>, ICommonBean{

	private static final long serialVersionUID = 592943098647674234L;
	
	@DSIAttribute(type = DataType.STRING)
	@Column(nullable = false)
	private String uuid;

	// Unique and non-null, and written only by calculateUniqueKey in this class. The name or URL
	// must be set, or calculateUniqueKey called, before saving, or this column stays null.
	@Column(unique = true, nullable = false)
	@DSIAttribute(type = DataType.STRING)
	private String keyValue;

	// Name and URL are each unique across all VIM rows, even though the key also mixes in a
	// timestamp.
	@DSIAttribute(type = DataType.STRING)
	@Column(nullable = false, unique = true)
	private String name;
	
	@Column(unique = true, nullable = false)
	@DSIAttribute(type = DataType.STRING)
	private String url;
	
	// Unlike the controller's credentials, these are non-null and carry AccessType.NOT_VIEWABLE.
	@Column(name = "userName", nullable = false)
	@DSIAttribute(type = DataType.STRING, access = AccessType.NOT_VIEWABLE)
	private String user;
	
	@Column(nullable = false)
	@DSIAttribute(type = DataType.STRING, access = AccessType.NOT_VIEWABLE)
	private String password;
	
	@DSIAttribute(type = DataType.STRING)
	private String description;
	
	@Column(name = "cloudProvider", nullable = false)
	@DSIAttribute(type = DataType.STRING)
	private String cloudProvider;
	
	// Declared as IP attributes but held as plain strings; nothing in this bean checks their
	// format.
	@Column(name = "privateNetworkSpace")
	@DSIAttribute(type = DataType.IP)
	private String privateNetworkSpace;
	
	@Column(name = "sharedNetworkSpace")
	@DSIAttribute(type = DataType.IP)
	private String sharedNetworkSpace;
	
	@DSIAttribute(type = DataType.INT)
	private int priority = 0;		
	 
	// Loaded together with the VIM, saved and deleted with it through CascadeType.ALL. Removing an
	// element from the set deletes its row because of orphanRemoval.
	@OneToMany(cascade={CascadeType.ALL}, orphanRemoval = true)
    @LazyCollection(LazyCollectionOption.FALSE)
    @JoinTable(name="nfv_vim_constraints",
	  joinColumns={@JoinColumn(name="vim_id")},
	  inverseJoinColumns={@JoinColumn(name="constraint_id")}
	)
    private Set<ConstraintBean> constraints;
	
	// Same eager, cascading, orphan-removing mapping as constraints. This join table is a separate
	// association from the vimOid join column that VimControllerBean maps.
	@OneToMany(cascade={CascadeType.ALL}, orphanRemoval = true)
    @LazyCollection(LazyCollectionOption.FALSE)
    @JoinTable(name="nfv_vim_controllers",
	  joinColumns={@JoinColumn(name="vim_id")},
	  inverseJoinColumns={@JoinColumn(name="controller_id")}
	)
    private Set<VimControllerBean> controllers;
	
	// No cascade is set, so the capacity row must be persisted on its own. orphanRemoval deletes
	// the old row when this reference is replaced or cleared.
	@OneToOne(orphanRemoval = true)
	@LazyCollection(LazyCollectionOption.FALSE)
	@JoinColumn(name="capacityOid")
	private VimCapacityBean capacity;
	
	// Not persisted; filled from capacity by initCapacity on the first getter call, otherwise
	// written only by the setters below.
	@Transient
	private int cpuTotal;
	@Transient
	private int cpuUsed;
	@Transient
	private int cpuFree;
	@Transient
	private int cpuReserved;
	@Transient
	private int cpuUnallocated;
	@Transient
	private int memoryTotal;
	@Transient
	private int memoryUsed;
	@Transient
	private int memoryFree;
	@Transient
	private int memoryReserved;
	@Transient
	private int memoryUnallocated;
	@Transient
	private float diskTotal;
	@Transient
	private float diskFree;
	@Transient
	private float diskUsed;
	@Transient
	private float diskReserved;	
	@Transient
	private float diskUnallocated;
	@Transient
	@Temporal(TemporalType.TIMESTAMP)
	private Date lastSynced;
	
	// Set by the first initCapacity call and never reset, so a bean takes its capacity snapshot at
	// most once.
	@Transient
	private boolean isInit = false;
	
	// Runs only while isInit is false. Values passed to the capacity setters before the first
	// getter call are therefore overwritten here, and a capacity set after that call never reaches
	// the getters.
	private void initCapacity(){
		
		if(!isInit){
			
			isInit = true;
			
			//first time access	
			if(capacity == null){
				
				cpuTotal = 0;
				cpuUsed = 0;
				cpuFree = 0;
				cpuReserved = 0;
				cpuUnallocated = 0;
				diskTotal = 0;
				diskFree = 0;
				diskUsed = 0;
				diskReserved = 0;
				diskUnallocated = 0;
				memoryTotal = 0;
				memoryUsed = 0;
				memoryFree = 0;
				memoryReserved = 0;
				memoryUnallocated = 0;
				
				lastSynced = null;
				
			}
			else{
				
				// The bean keeps copies, so later changes to the same capacity object are not seen
				// by these getters.
				cpuTotal = capacity.getCpuTotal();
				cpuUsed = capacity.getCpuUsed();
				cpuFree = capacity.getCpuFree();
				cpuReserved = capacity.getCpuReserved();
				cpuUnallocated = capacity.getCpuUnallocated();
				memoryTotal = capacity.getMemoryTotal();
				memoryUsed = capacity.getMemoryUsed();
				memoryFree = capacity.getMemoryFree();
				memoryReserved = capacity.getMemoryReserved();
				memoryUnallocated = capacity.getMemoryUnallocated();
				diskTotal = capacity.getDiskTotal();
				diskFree = capacity.getDiskFree();
				diskUsed = capacity.getDiskUsed();
				diskReserved = capacity.getDiskReserved();
				diskUnallocated = capacity.getDiskUnallocated();
				
				lastSynced = capacity.getLastSynced();			
			}
		}
			
	}
		
	
	@Override
	public String getUuid() {
		return uuid;
	}

	@Override
	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public String getUser() {
		return user;
	}

	public int getPriority() {
		return priority;
	}

	public String getPassword() {
		return password;
	}

	@Override
	public String getDescription() {
		return description;
	}

	public String getCloudProvider() {
		return cloudProvider;
	}

	public Set<ConstraintBean> getConstraints() {
		return constraints;
	}
	
	public Set<VimControllerBean> getControllers() {
		return controllers;
	}

	public VimCapacityBean getCapacity() {
		return capacity;
	}

	@Override
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	@Override
	public void setName(String name) {
		this.name = name;
		// Every call yields a new keyValue, even for an unchanged name, because the key includes
		// the current time.
		calculateUniqueKey();
	}

	public void setUrl(String url) {
		this.url = url;
		calculateUniqueKey();
	}

	public void setUser(String user) {
		this.user = user;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	// capacity must not be null, because its vimOid is set from this bean's oid, as it is at the
	// time of the call, before the reference is stored.
	public void setCapacity(VimCapacityBean capacity) {
		capacity.setVimOid(getOid());
		this.capacity = capacity;
	}

	public void setCloudProvider(String cloudProvider) {
		this.cloudProvider = cloudProvider;
	}
	
	public void setConstraints(Set<ConstraintBean> constraints) {
		this.constraints = constraints;
	}
	
	public void setControllers(Set<VimControllerBean> controllers){
		this.controllers = controllers;
	}

	@Override
	public void assignUuid() {
		this.setUuid(NFVUtil.generateUUID());
	}

	// Hashes name, URL and System.currentTimeMillis() joined as text; a null name or URL enters as
	// the text null. Calls in different milliseconds give different keys for the same name and
	// URL, so the stored key depends on when the last setter ran.
	@Override
	public void calculateUniqueKey() {
		this.keyValue = NFVUtil.generateHashKey(name + url + System.currentTimeMillis());
	}
	
	@DSIDerivedAttribute(name="cpuTotal", value=DataType.INT)	
	public int getCpuTotal() {
		// Each capacity getter runs initCapacity first, so whichever getter is called first fixes
		// when the snapshot is taken.
		initCapacity();
		return cpuTotal;
	}

	@DSIDerivedAttribute(name="cpuUsed", value=DataType.INT)	
	public int getCpuUsed() {
		initCapacity();
		return cpuUsed;
	}

	@DSIDerivedAttribute(name="cpuFree", value=DataType.INT)	
	public int getCpuFree() {
		initCapacity();
		return cpuFree;
	}
	
	@DSIDerivedAttribute(name="cpuReserved", value=DataType.INT)	
	public int getCpuReserved() {
		initCapacity();
		return cpuReserved;
	}	

	@DSIDerivedAttribute(name="memoryTotal", value=DataType.INT)	
	public int getMemoryTotal() {
		initCapacity();
		return memoryTotal;
	}

	@DSIDerivedAttribute(name="memoryUsed", value=DataType.INT)	
	public int getMemoryUsed() {
		initCapacity();
		return memoryUsed;
	}

	@DSIDerivedAttribute(name="memoryFree", value=DataType.INT)	
	public int getMemoryFree() {
		initCapacity();
		return memoryFree;
	}

	@DSIDerivedAttribute(name="memoryReserved", value=DataType.INT)	
	public int getMemoryReserved() {
		initCapacity();
		return memoryReserved;
	}
		
	@DSIDerivedAttribute(name="diskTotal", value=DataType.FLOAT)	
	public float getDiskTotal() {
		initCapacity();
		return diskTotal;
	}
	
	@DSIDerivedAttribute(name="diskFree", value=DataType.FLOAT)	
	public float getDiskFree() {
		initCapacity();
		return diskFree;
	}
	
	@DSIDerivedAttribute(name="diskUsed", value=DataType.FLOAT)	
	public float getDiskUsed() {
		initCapacity();
		return diskUsed;
	}
	
	@DSIDerivedAttribute(name="diskReserved", value=DataType.FLOAT)	
	public float getDiskReserved() {
		initCapacity();
		return diskReserved;
	}
	
	@DSIDerivedAttribute(name="lastSynced", value=DataType.DATETIME)	
	public Date getLastSynced(){
		initCapacity();
		return lastSynced;
	}
		
	@DSIDerivedAttribute(name="cpuUnallocated", value=DataType.INT)	
	public int getCpuUnallocated() {
		initCapacity();
		return cpuUnallocated;
	}
	
	@DSIDerivedAttribute(name="memoryUnallocated", value=DataType.INT)	
	public int getMemoryUnallocated() {
		initCapacity();
		return memoryUnallocated;
	}

	@DSIDerivedAttribute(name="diskUnallocated", value=DataType.FLOAT)	
	public float getDiskUnallocated() {
		initCapacity();	
		return diskUnallocated;		
	}	

	
	// Stored as given. Of the three unallocated values, only the disk one is also recomputed, by
	// setDiskUsed and setDiskReserved.
	public void setCpuUnallocated(int cpuUnallocated) {
		this.cpuUnallocated = cpuUnallocated;
	}

	public void setMemoryUnallocated(int memoryUnallocated) {
		this.memoryUnallocated = memoryUnallocated;
	}

	public void setDiskUnallocated(float diskUnallocated) {
		this.diskUnallocated = diskUnallocated;
	}
	
	public void setCpuTotal(int cpuTotal) {
		this.cpuTotal = cpuTotal;
	}

	public void setCpuUsed(int cpuUsed) {
		this.cpuUsed = cpuUsed;
	}

	public void setCpuFree(int cpuFree) {
		this.cpuFree = cpuFree;
	}

	public void setCpuReserved(int cpuReserved) {
		this.cpuReserved = cpuReserved;
	}

	public void setMemoryTotal(int memoryTotal) {
		this.memoryTotal = memoryTotal;
	}

	public void setMemoryUsed(int memoryUsed) {
		this.memoryUsed = memoryUsed;
	}

	public void setMemoryFree(int memoryFree) {
		this.memoryFree = memoryFree;
	}
	
	public void setMemoryReserved(int memoryReserved) {
		this.memoryReserved = memoryReserved;
	}

	// Does not recompute diskUnallocated; a total set after used or reserved leaves the
	// unallocated value based on the old total.
	public void setDiskTotal(float diskTotal) {
		this.diskTotal = diskTotal;
	}

	public void setDiskFree(float diskFree) {
		this.diskFree = diskFree;
	}

	// Recomputes diskUnallocated from the current fields as total minus used minus reserved. With
	// total 100, used 30 and reserved 20, it becomes 50. It goes negative when used plus reserved
	// exceeds the total.
	public void setDiskUsed(float diskUsed) {
		this.diskUsed = diskUsed;
		this.diskUnallocated = diskTotal - diskUsed - diskReserved;
	}

	// Same recomputation as setDiskUsed, so diskUnallocated reflects whichever of the two setters
	// ran last.
	public void setDiskReserved(float diskReserved) {
		this.diskReserved = diskReserved;
		this.diskUnallocated = diskTotal - diskUsed - diskReserved;
	}

	public void setLastSynced(Date lastSynced) {
		this.lastSynced = lastSynced;
	}


	public String getPrivateNetworkSpace() {
		return privateNetworkSpace;
	}


	public void setPrivateNetworkSpace(String privateNetworkSpace) {
		this.privateNetworkSpace = privateNetworkSpace;
	}


	public String getSharedNetworkSpace() {
		return sharedNetworkSpace;
	}


	public void setSharedNetworkSpace(String sharedNetworkSpace) {
		this.sharedNetworkSpace = sharedNetworkSpace;
	}

}
