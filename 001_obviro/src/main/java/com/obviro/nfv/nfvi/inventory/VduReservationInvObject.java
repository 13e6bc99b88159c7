/*
 * Wraps an NFV-VDUReservation entity as an inventory object and sets up its attribute rules and
 * its display layout. Every constructor except the copy constructor passes the entity type to
 * AbstractBaseObject and then runs initialize. initialize marks most attributes read-only,
 * requires a name, makes the description multi-line and gives a new object a generated uuid.
 * buildLayout places the attributes from getGeneralAttributes into one section.
 */
package com.obviro.nfv.nfvi.inventory;

import com.obviro.common.binder.Factory;
import com.obviro.core.message.OWMSGQuery;
import com.obviro.nfv.inventory.util.NFVUtil;
import com.obviro.redcell.interfaces.dsi.IDSIBaseEntity;
import com.obviro.redcell.inventory.base.AbstractBaseObject;
import com.obviro.redcell.rci.inventory.base.IInvTxn56;
import com.obviro.transport.layout.Layout;
import com.obviro.transport.layout.LayoutSection;
import com.google.common.collect.Lists;

import java.util.List;

import org.apache.log4j.Logger;

public class VduReservationInvObject extends AbstractBaseObject {
   private static final long serialVersionUID = -8926701022833154722L;
   private static Logger log = Logger.getLogger(VduReservationInvObject.class);

   /**
    * Default Constructor
    * @throws Exception
    */
   public VduReservationInvObject() throws Exception {
      super("NFV-VDUReservation");
      initialize((IInvTxn56)Factory.getInstance(IInvTxn56.class));
   }

   /**
    * Constructor
    * @param invTxn
    * @throws Exception
    */
   public VduReservationInvObject(IInvTxn56 invTxn) throws Exception {
      super("NFV-VDUReservation", invTxn);
      initialize(invTxn);
   }

   /**
    * Constructor
    * @param oid
    * @param invTxn
    * @throws Exception
    */
   public VduReservationInvObject(String oid, IInvTxn56 invTxn) throws Exception {
      super(oid, "NFV-VDUReservation", invTxn);
      initialize(invTxn);
   }

   /**
    * Constructor
    * @param bean
    * @param invTxn
    * @throws Exception
    */
   public VduReservationInvObject(IDSIBaseEntity<VduReservationBean> bean, IInvTxn56 invTxn) throws Exception {
      super(bean, "NFV-VDUReservation", invTxn);
      initialize(invTxn);
   }

   /**
    * Copy Constructor
    * @param baseObj
    * @throws Exception
    */
   public VduReservationInvObject(VduReservationInvObject baseObj) throws Exception {
      // Only the base copy constructor runs; initialize is not called here, so no new uuid is
      // generated for the copy.
      super(baseObj);
   }

   /**
    * Clone operator
    */
   @Override
   public Object clone() {
      // An exception from the copy constructor is swallowed and null is returned, so callers of
      // clone must handle a null result.
      try {
         return new VduReservationInvObject(this);
      } catch (Exception e) {
         return null;
      }
   }

   /**
    * Class initializer
    * @param invTxn
    * @throws Exception
    */
   private void initialize(IInvTxn56 invTxn) throws Exception {
      // Of the bean's DSI attributes, only name and description are left out of this list, so
      // those two stay editable while ids, amounts and timestamps are fixed.
      objImpl.readOnlyAttributes(new String[]{
         "com.obviro.nfv.nfvi.inventory.VduReservationBean_uuid",
         "com.obviro.nfv.nfvi.inventory.VduReservationBean_keyValue",
         "com.obviro.nfv.nfvi.inventory.VduReservationBean_cloudId",
         "com.obviro.nfv.nfvi.inventory.VduReservationBean_vnfId",
         "com.obviro.nfv.nfvi.inventory.VduReservationBean_vduRecordId",
         "com.obviro.nfv.nfvi.inventory.VduReservationBean_namespace",
         "com.obviro.nfv.nfvi.inventory.VduReservationBean_cpu",
         "com.obviro.nfv.nfvi.inventory.VduReservationBean_memory",
         "com.obviro.nfv.nfvi.inventory.VduReservationBean_disk",
         "com.obviro.nfv.nfvi.inventory.VduReservationBean_reservationDate",
         "com.obviro.nfv.nfvi.inventory.VduReservationBean_created",
         "com.obviro.nfv.nfvi.inventory.VduReservationBean_updated",
      });
      objImpl.mandatoryAttributes(new String[]{
         "com.obviro.nfv.nfvi.inventory.VduReservationBean_name"
      });
      objImpl.getStringAttr("com.obviro.nfv.nfvi.inventory.VduReservationBean_description").setMultiLine();
      objImpl.initializationComplete();

      // uuid is read-only here and non-null in the bean's column, so a new object gets its
      // generated uuid at this point; an object that is not new keeps its stored value.
      if (isNew()) {
         objImpl.setAttributeValue("com.obviro.nfv.nfvi.inventory.VduReservationBean_uuid", NFVUtil.generateUUID());
      }
   }

   protected void buildLayout(Layout layout) {
      // One section, titled with message 1001 from the RC_INVENTORY catalog, holds the general
      // attributes; keyValue is not among them.
      layout.addContainer(LayoutSection.create(OWMSGQuery.fetchMessage("RC_INVENTORY",1001L), getGeneralAttributes()));
   }

   /**
    * Returns a new list on each call, so a caller or subclass may add to or reorder it without
    * affecting later results.
    */
   protected List<String> getGeneralAttributes() {
      return Lists.newArrayList("com.obviro.nfv.nfvi.inventory.VduReservationBean_name", "com.obviro.nfv.nfvi.inventory.VduReservationBean_description", "com.obviro.nfv.nfvi.inventory.VduReservationBean_cloudId", "com.obviro.nfv.nfvi.inventory.VduReservationBean_namespace",
                                "com.obviro.nfv.nfvi.inventory.VduReservationBean_vnfId", "com.obviro.nfv.nfvi.inventory.VduReservationBean_vduRecordId", "com.obviro.nfv.nfvi.inventory.VduReservationBean_cpu", "com.obviro.nfv.nfvi.inventory.VduReservationBean_memory",
                                "com.obviro.nfv.nfvi.inventory.VduReservationBean_disk", "com.obviro.nfv.nfvi.inventory.VduReservationBean_reservationDate", "com.obviro.nfv.nfvi.inventory.VduReservationBean_uuid", "com.obviro.nfv.nfvi.inventory.VduReservationBean_created",
                                "com.obviro.nfv.nfvi.inventory.VduReservationBean_updated");
   }
}
