/*
 * Holds the capacity figures of one cloud as a JPA entity, typed NFV-VimCapacity in the DSI layer:
 * the total, used, free and reserved amounts of CPU, memory and disk, plus the hypervisors that
 * belong to the cloud. The unallocated amounts are not stored; initalizeTransientValues derives
 * each one as total minus used minus reserved. The constructor and the three unallocated getters
 * call it, so the derived values follow the stored ones. cloudId is unique, and keyValue, also
 * unique, is a hash of it that setCloudId refreshes. The VIM link is owned by VimBean, and the
 * hypervisor set is owned through HypervisorBean.parent.
 */
package com.obviro.nfv.nfvi.inventory;

import com.obviro.common.domain.EntityType;
import com.obviro.common.domain.IAggregateRoot;
import com.obviro.nfv.domain.model.ICommonBean;
import com.obviro.nfv.inventory.util.NFVUtil;
import com.obviro.nfv.record.inventory.VimBean;
import com.obviro.redcell.dsi.entities.BaseDSIEntity;
import com.obviro.redcell.interfaces.dsi.IDSIBaseEntity;
import com.obviro.redcell.interfaces.dsi.annotations.DSIAttribute;
import com.obviro.redcell.interfaces.dsi.annotations.DSIDefaultPresentation;
import com.obviro.redcell.interfaces.dsi.annotations.DSIDerivedAttribute;
import com.obviro.redcell.interfaces.dsi.annotations.DSIEntity;
import com.obviro.transport.attributes.DataType;
import com.google.common.base.Objects;

import java.util.Date;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;

/**
 * Entity name vimCapacity, table nfv_nfvi_capacity; the default DSI view shows only uuid, name and
 * description.
 */
@Entity(name="vimCapacity")
@Table(name="nfv_nfvi_capacity")
@EntityType("NFV-VimCapacity")
@DSIEntity(entityType="NFV-VimCapacity", objectClass="com.obviro.nfv.nfvi.inventory.VimCapacityInvObject", category="NFVI")
@DSIDefaultPresentation(attrs={"com.obviro.nfv.nfvi.inventory.VimCapacityBean_uuid", "com.obviro.nfv.nfvi.inventory.VimCapacityBean_name", "com.obviro.nfv.nfvi.inventory.VimCapacityBean_description"}, filter="string com.obviro.nfv.nfvi.inventory.VimCapacityBean_name contains ''")
public class VimCapacityBean extends BaseDSIEntity<VimCapacityBean> implements IDSIBaseEntity<VimCapacityBean>, ICommonBean, IAggregateRoot<VimCapacityBean> {
   @DSIAttribute(type=DataType.STRING) @Column(nullable=false)
   private String uuid;

   @DSIAttribute(type=DataType.STRING)
   private String name;
   
   @DSIAttribute(type=DataType.STRING)
   private String description;
   
   // Derived only from cloudId, so it identifies the cloud and not the capacity figures.
   @Column(unique=true) @DSIAttribute(type=DataType.STRING)
   private String keyValue; 

   // Unique, so at most one capacity row can exist per cloud id; setVim also writes this field,
   // from the VIM's name.
   @Column(unique=true) @DSIAttribute(type=DataType.STRING)
   private String cloudId;

   @DSIAttribute(type=DataType.INT)
   private int cpuTotal;

   @DSIAttribute(type=DataType.INT)
   private int cpuUsed;

   @DSIAttribute(type=DataType.INT)
   private int cpuFree;

   @DSIAttribute(type=DataType.INT)
   private int cpuReserved;

   // Transient and never stored; read it through getCpuUnallocated, which recomputes it from the
   // current fields.
   @Transient @DSIAttribute(type=DataType.INT)
   private int cpuUnallocated;

   @DSIAttribute(type=DataType.INT)
   private int memoryTotal;

   @DSIAttribute(type=DataType.INT)
   private int memoryUsed;

   @DSIAttribute(type=DataType.INT)
   private int memoryFree;

   @DSIAttribute(type=DataType.INT)
   private int memoryReserved;

   // Transient like cpuUnallocated; getMemoryUnallocated recomputes it before returning.
   @Transient @DSIAttribute(type=DataType.INT)
   private int memoryUnallocated;

   // Disk amounts are floats while CPU and memory are ints, so disk results such as
   // diskUnallocated can carry fractions.
   @DSIAttribute(type=DataType.FLOAT)
   private float diskTotal;

   @DSIAttribute(type=DataType.FLOAT)
   private float diskFree;

   @DSIAttribute(type=DataType.FLOAT)
   private float diskUsed;

   @DSIAttribute(type=DataType.FLOAT)
   private float diskReserved;

   // Transient; unlike the CPU and memory values, it is also refreshed by setDiskUsed and
   // setDiskReserved.
   @Transient @DSIAttribute(type=DataType.FLOAT)
   private float diskUnallocated;

   @Temporal(TemporalType.TIMESTAMP) @DSIAttribute(type=DataType.DATETIME)
   private Date lastSynced;

   // Owned through HypervisorBean.parent: every entity operation on this row cascades to the
   // hypervisors, removing one from the set deletes it, and the set is loaded together with the
   // capacity rather than lazily.
   @OneToMany(mappedBy="parent", cascade=CascadeType.ALL, orphanRemoval=true)
   @LazyCollection(LazyCollectionOption.FALSE)
   private Set<HypervisorBean> hypervisors;

   // Inverse side of the one-to-one, with the join column on VimBean's capacity field, so setting
   // only this field does not change the stored link.
   @OneToOne(mappedBy="capacity")
   private VimBean vim;

   // OID of the VIM, kept as a plain string and set through setVimOid; it carries no DSI
   // annotation and is not derived from vim.
   private String vimOid;

   // Runs while every count is still zero, so each transient value starts at 0.
   public VimCapacityBean() {
      initalizeTransientValues();
   }

   /**
    * @see com.obviro.nfv.domain.model.ICommonBean#getUuid()
    */
   @Override
   public String getUuid() {
      return uuid;
   }

   /**
    * @see com.obviro.nfv.domain.model.ICommonBean#getName()
    */
   @Override
   public String getName() {
      return name;
   }

   /**
    * @see com.obviro.nfv.domain.model.ICommonBean#getDescription()
    */
   @Override
   public String getDescription() {
      return description;
   }

   public String getCloudId() {
      return cloudId;
   }

   public int getCpuTotal() {
      return cpuTotal;
   }

   public int getCpuUsed() {
      return cpuUsed;
   }

   public int getCpuFree() {
      return cpuFree;
   }

   public int getCpuReserved() {
      return cpuReserved;
   }

   public int getMemoryTotal() {
      return memoryTotal;
   }

   public int getMemoryUsed() {
      return memoryUsed;
   }

   public int getMemoryFree() {
      return memoryFree;
   }

   public int getMemoryReserved() {
      return memoryReserved;
   }

   public float getDiskTotal() {
      return diskTotal;
   }

   public float getDiskFree() {
      return diskFree;
   }

   public float getDiskUsed() {
      return diskUsed;
   }

   public float getDiskReserved() {
      return diskReserved;
   }

   public Date getLastSynced() {
      return lastSynced;
   }

   public VimBean getVim() {
      return vim;
   }

   public String getVimOid() {
      return vimOid;
   }

   public Set<HypervisorBean> getHypervisors() {
      return hypervisors;
   }

   /**
    * Recomputes the unallocated values before returning the CPU one.
    */
   @DSIDerivedAttribute(name="cpuUnallocated", value=DataType.INT)
   public int getCpuUnallocated() {
      initalizeTransientValues();
      return cpuUnallocated;
   }

   /**
    * Recomputes the unallocated values before returning the memory one.
    */
   @DSIDerivedAttribute(name="memoryUnallocated", value=DataType.INT)
   public int getMemoryUnallocated() {
      initalizeTransientValues();
      return memoryUnallocated;
   }

   /**
    * Recomputes the unallocated values before returning the disk one.
    */
   @DSIDerivedAttribute(name="diskUnallocated", value=DataType.FLOAT)
   public float getDiskUnallocated() {
      initalizeTransientValues();
      return diskUnallocated;
   }

   /**
    * @param cpuUnallocated the cpuUnallocated to set
    */
   public void setCpuUnallocated(int cpuUnallocated) {
      // A value set here lasts only until the next call to any unallocated getter or to
      // initalizeTransientValues, which overwrites it with the derived amount.
      this.cpuUnallocated = cpuUnallocated;
   }

   /**
    * @param memoryUnallocated the memoryUnallocated to set
    */
   public void setMemoryUnallocated(int memoryUnallocated) {
      this.memoryUnallocated = memoryUnallocated;
   }

   /**
    * @param diskUnallocated the diskUnallocated to set
    */
   public void setDiskUnallocated(float diskUnallocated) {
      // As with CPU, this value is overwritten on the next recompute, and also by setDiskUsed or
      // setDiskReserved.
      this.diskUnallocated = diskUnallocated;
   }

   /**
    * @see com.obviro.nfv.domain.model.ICommonBean#setUuid(java.lang.String)
    */
   @Override
   public void setUuid(String uuid) {
      this.uuid = uuid;
   }

   /**
    * @see com.obviro.nfv.domain.model.ICommonBean#setName(java.lang.String)
    */
   @Override
   public void setName(String name) {
      this.name = name;
   }

   /**
    * @see com.obviro.nfv.domain.model.ICommonBean#setDescription(java.lang.String)
    */
   @Override
   public void setDescription(String description) {
      this.description = description;
   }

   public void setCloudId(String cloudId) {
      this.cloudId = cloudId;
      calculateUniqueKey();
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

   public void setDiskTotal(float diskTotal) {
      this.diskTotal = diskTotal;
   }

   public void setDiskFree(float diskFree) {
      this.diskFree = diskFree;
   }

   public void setDiskUsed(float diskUsed) {
      this.diskUsed = diskUsed;
      // Refreshes diskUnallocated from the current total and reserved amounts, so if diskTotal
      // changes later the value is stale until a getter recomputes it. For example, total 500.0,
      // used 120.5 and reserved 50.0 give 329.5.
      this.diskUnallocated = this.diskTotal - this.diskUsed - this.diskReserved;
   }

   public void setDiskReserved(float diskReserved) {
      this.diskReserved = diskReserved;
      this.diskUnallocated = this.diskTotal - this.diskUsed - this.diskReserved;
   }

   public void setLastSynced(Date lastSynced) {
      this.lastSynced = lastSynced;
   }

   public void setHypervisors(Set<HypervisorBean> hypervisors) {
      this.hypervisors = hypervisors;
   }

   public void setVimOid(String oid) {
      vimOid = oid;
   }

   public void setVim(VimBean vim) {
      this.vim = vim;
      // cloudId is taken from the VIM's name by direct assignment, so keyValue still holds the
      // hash of the previous cloud id until calculateUniqueKey or setCloudId runs; a null vim
      // throws NullPointerException here.
      this.cloudId = vim.getName();
   }

   /* -- IAggregateRoot implementation -- */

   /**
    * @see com.obviro.common.domain.IAggregateRoot#assignUuid()
    */
   @Override
   public void assignUuid() {
      this.uuid = NFVUtil.generateUUID();
   }

   /**
    * @see com.obviro.common.domain.IAggregateRoot#calculateUniqueKey()
    */
   @Override
   public void calculateUniqueKey() {
      keyValue = NFVUtil.generateHashKey(cloudId);
   }

   /**
    * Derives the unallocated values as total minus used minus reserved.
    */
   public void initalizeTransientValues() {
      // No lower bound is applied, so used plus reserved above total gives a negative amount:
      // cpuTotal 16, cpuUsed 12 and cpuReserved 8 yield -4, while 64, 20 and 8 yield 36.
      this.cpuUnallocated = this.cpuTotal - this.cpuUsed - this.cpuReserved;
      this.memoryUnallocated = this.memoryTotal - this.memoryUsed - this.memoryReserved;
      this.diskUnallocated = this.diskTotal - this.diskUsed - this.diskReserved;
   }

   /**
    * Format object
    * @return formatted string
    */
   @Override
   public String toString() {
      // omitNullValues skips null strings, the date and the set, while numbers always appear; the
      // unallocated values are printed as stored, without being recomputed first.
      return Objects.toStringHelper(this).omitNullValues()
         .add("uuid", uuid)
         .add("name",name)
         .add("description", description)
         .add("cloud_id", cloudId)
         .add("cpu_total", cpuTotal)
         .add("cpu_used", cpuUsed)
         .add("cpu_free", cpuFree)
         .add("cpu_reserved", cpuReserved)
         .add("cpu_unallocated", cpuUnallocated)
         .add("memory_total", memoryTotal)
         .add("memory_used", memoryUsed)
         .add("memory_free", memoryFree)
         .add("memory_reserved", memoryReserved)
         .add("memory_unallocated", memoryUnallocated)
         .add("disk_total", diskTotal)
         .add("disk_used", diskUsed)
         .add("disk_free", diskFree)
         .add("disk_reserved", diskReserved)
         .add("disk_unallocated", diskUnallocated)
         .add("last_synced", lastSynced)
         .add("hypervisors", hypervisors)
         .toString();
   }
}
