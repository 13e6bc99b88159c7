/*
 * Stores one reservation of CPU, memory and disk made for a VDU record on a cloud. It is a JPA
 * entity that the DSI layer presents as type NFV-VDUReservation through VduReservationInvObject.
 * Fields are filled through plain setters, and the uuid column is non-null, so assignUuid or
 * setUuid has to run before the row is stored. The hypervisor link ties many reservations to one
 * HypervisorBean.
 */
package com.obviro.nfv.nfvi.inventory;

import com.obviro.common.domain.EntityType;
import com.obviro.common.domain.IAggregateRoot;
import com.obviro.nfv.domain.model.ICommonBean;
import com.obviro.nfv.inventory.util.NFVUtil;
import com.obviro.redcell.dsi.entities.BaseDSIEntity;
import com.obviro.redcell.interfaces.dsi.IDSIBaseEntity;
import com.obviro.redcell.interfaces.dsi.annotations.DSIAttribute;
import com.obviro.redcell.interfaces.dsi.annotations.DSIDefaultPresentation;
import com.obviro.redcell.interfaces.dsi.annotations.DSIEntity;
import com.obviro.transport.attributes.DataType;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * The entity is stored in table nfv_vdu_reservation; its DSI default view shows cloud, namespace,
 * VNF, VDU record, the three resource amounts and the reservation date.
 */
@Entity
@Table(name="nfv_vdu_reservation")
@EntityType("NFV-VDUReservation")
@DSIEntity(entityType="NFV-VDUReservation", objectClass="com.obviro.nfv.nfvi.inventory.VduReservationInvObject", category="NFVI")
@DSIDefaultPresentation(attrs={"com.obviro.nfv.nfvi.inventory.VduReservationBean_cloudId", "com.obviro.nfv.nfvi.inventory.VduReservationBean_namespace", "com.obviro.nfv.nfvi.inventory.VduReservationBean_vnfId", "com.obviro.nfv.nfvi.inventory.VduReservationBean_vduRecordId", "com.obviro.nfv.nfvi.inventory.VduReservationBean_cpu",
                               "com.obviro.nfv.nfvi.inventory.VduReservationBean_memory", "com.obviro.nfv.nfvi.inventory.VduReservationBean_disk", "com.obviro.nfv.nfvi.inventory.VduReservationBean_reservationDate"}, filter="string com.obviro.nfv.nfvi.inventory.VduReservationBean_name contains ''")
public class VduReservationBean extends BaseDSIEntity<VduReservationBean> implements IDSIBaseEntity<VduReservationBean>, ICommonBean, IAggregateRoot<VduReservationBean> {
   private static final long serialVersionUID = 1637585546733773834L;

   @DSIAttribute(type=DataType.STRING) @Column(nullable=false)
   private String uuid;

   // Unique column holding NFVUtil.generateHashKey of vduRecordId, so two reservations whose VDU
   // record ids give the same key cannot both be stored.
   @DSIAttribute(type=DataType.STRING) @Column(unique=true)
   private String keyValue;

   @DSIAttribute(type=DataType.STRING)
   private String name;

   @DSIAttribute(type=DataType.STRING)
   private String description;

   // cloudId, vnfId and vduRecordId are OWOID attributes that reference NFV-VIM, NFV-VnfRecord and
   // NFV-VduRecord entities respectively; they are held as plain strings with no JPA relation.
   @DSIAttribute(type=DataType.OWOID, referenceType="NFV-VIM")
   private String cloudId;

   @DSIAttribute(type=DataType.OWOID, referenceType="NFV-VnfRecord")
   private String vnfId;

   @DSIAttribute(type=DataType.OWOID, referenceType="NFV-VduRecord")
   private String vduRecordId;

   @DSIAttribute(type=DataType.STRING)
   private String namespace;

   // cpu, disk and memory are plain ints with no range check in their setters, so zero or negative
   // amounts are stored as given.
   @DSIAttribute(type=DataType.INT)
   private int cpu;

   @DSIAttribute(type=DataType.INT)
   private int disk;

   @DSIAttribute(type=DataType.INT)
   private int memory;

   // Stored as a TIMESTAMP, so the time of day is kept along with the date.
   @Temporal(TemporalType.TIMESTAMP) @DSIAttribute(type=DataType.DATETIME)
   private Date reservationDate;

   // Owning side of the link to HypervisorBean: the foreign key lives in this table's
   // hypervisor_id column, and many reservations may point to the same hypervisor.
   @ManyToOne @JoinColumn(name="hypervisor_id")
   private HypervisorBean hypervisor;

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

   public String getVnfId() {
      return vnfId;
   }

   public String getVduRecordId() {
      return vduRecordId;
   }

   public String getNamespace() {
      return namespace;
   }

   public int getCpu() {
      return cpu;
   }

   public int getDisk() {
      return disk;
   }

   public int getMemory() {
      return memory;
   }

   public Date getReservationDate() {
      return reservationDate;
   }

   public HypervisorBean getHypervisor() {
      return hypervisor;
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
   }

   public void setVnfId(String vnfRecordId) {
      this.vnfId = vnfRecordId;
   }

   // This is the only setter that touches keyValue, so changing the record id of a stored
   // reservation also changes its unique key.
   public void setVduRecordId(String vduRecordId) {
      this.vduRecordId = vduRecordId;
      calculateUniqueKey();
   }

   public void setNamespace(String namespace) {
      this.namespace = namespace;
   }

   public void setCpu(int cpu) {
      this.cpu = cpu;
   }

   public void setDisk(int disk) {
      this.disk = disk;
   }

   public void setMemory(int memory) {
      this.memory = memory;
   }

   public void setReservationDate(Date reservationDate) {
      this.reservationDate = reservationDate;
   }

   public void setHypervisor(HypervisorBean hypervisor) {
      this.hypervisor = hypervisor;
   }

   /* -- IAggregateRoot implementation -- */

   /**
    * @see com.obviro.common.domain.IAggregateRoot#assignUuid()
    */
   @Override
   public void assignUuid() {
      // Replaces any existing uuid with a fresh one from NFVUtil, so calling it on a stored
      // reservation changes its identity string.
      uuid = NFVUtil.generateUUID();
   }

   /**
    * @see com.obviro.common.domain.IAggregateRoot#calculateUniqueKey()
    */
   @Override
   public void calculateUniqueKey() {
      // Depends only on vduRecordId, so the key always reflects whichever record id is current;
      // setVduRecordId calls it after every change.
      keyValue = NFVUtil.generateHashKey(vduRecordId);
   }
}
