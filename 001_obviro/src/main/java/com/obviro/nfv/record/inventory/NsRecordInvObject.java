/*
 * Wraps an NFV-NetworkServiceRecord bean for inventory editing and keeps its contents largely
 * fixed once it exists. initialize registers VNF and PNF records as associates and five contained
 * sets, and builds a broker for dataSet. It then strips add and delete permission from every
 * containment and association state, marks most attributes read-only, requires name, and gives a
 * new record a uuid. The containment overrides complete the picture: removal does nothing,
 * creation returns null, and data values fetched from the record come back read-only.
 */
package com.obviro.nfv.record.inventory;

import com.obviro.common.binder.Factory;
import com.obviro.core.message.OWMSGQuery;
import com.obviro.nfv.descriptor.inventory.DataValueInvObject;
import com.obviro.nfv.inventory.util.NFVUtil;
import com.obviro.nfv.record.DataSetContainmentBroker;
import com.obviro.redcell.interfaces.dsi.IDSIBaseEntity;
import com.obviro.redcell.inventory.base.AbstractBaseObject;
import com.obviro.redcell.rci.inventory.base.AssociationState;
import com.obviro.redcell.rci.inventory.base.ContainmentState;
import com.obviro.redcell.rci.inventory.base.IInvHasAssociates56;
import com.obviro.redcell.rci.inventory.base.IInvHasAssociationState;
import com.obviro.redcell.rci.inventory.base.IInvHasContainment56;
import com.obviro.redcell.rci.inventory.base.IInvObject54;
import com.obviro.redcell.rci.inventory.base.IInvTxn56;
import com.obviro.redcell.rci.inventory.base.IManagedContainmentState;
import com.obviro.transport.layout.Layout;
import com.obviro.transport.layout.LayoutSection;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class NsRecordInvObject extends AbstractBaseObject  
    implements IInvHasContainment56, IManagedContainmentState, IInvHasAssociationState, IInvHasAssociates56
{
  private static Logger log = Logger.getLogger(NsRecordInvObject.class);
  
  private DataSetContainmentBroker dataBroker;
  
  /**
   * No transaction is given, so this uses the IInvTxn56 from Factory.
   */
  public NsRecordInvObject() throws Exception
  {
    super("NFV-NetworkServiceRecord");
    initialize(Factory.<IInvTxn56> getInstance(IInvTxn56.class));
  }

  public NsRecordInvObject(IInvTxn56 invTxn) throws Exception
  {
    super("NFV-NetworkServiceRecord", invTxn);
    initialize(invTxn);
  }

  public NsRecordInvObject(String oid, IInvTxn56 invTxn) throws Exception
  {
    super(oid, "NFV-NetworkServiceRecord", invTxn);
    initialize(invTxn);
  }

  public NsRecordInvObject(IDSIBaseEntity<NsRecordBean> entity, IInvTxn56 invTxn) throws Exception
  {
    super(entity, "NFV-NetworkServiceRecord", invTxn);
    initialize(invTxn);
  }

  /**
   * initialize does not run for the copy, and dataBroker is never assigned on it.
   */
  public NsRecordInvObject(NsRecordInvObject copy) throws Exception
  {
    super(copy);
  }

  @Override
  public Object clone()
  {
    try {
      return new NsRecordInvObject(this);
    } catch (Exception e) {
      // a failed copy yields null
    }
    return null;
  }

  
  private void initialize(IInvTxn56 invTxn) throws Exception
  {
    
    // VNF and PNF records are associates, not contained objects, which matches the non-cascaded
    // many-to-many sets on NsRecordBean.
    objImpl.manageAssociates(null, null, "NFV-VnfRecord", "vnfRecords", invTxn);
    objImpl.manageAssociates(null, null, "NFV-PnfRecord", "pnfRecords", invTxn);


	objImpl.manageContainment("vnfDependencies", "NFV-Dependency", invTxn);
	objImpl.manageContainment("connectionPoints", "NFV-ConnectionPointRecord", invTxn);
	objImpl.manageContainment("virtualLinks", "NFV-VirtualLinkRecord", invTxn);
	objImpl.manageContainment("vnfForwardingGraphs", "NFV-VnfForwardingGraph", invTxn);
	objImpl.manageContainment("dataValues", "NFV-DataValue", invTxn);
	
	// The broker is built after the containments are registered, on the same objImpl and
	// transaction, for the dataSet name.
	this.dataBroker = new DataSetContainmentBroker(objImpl, "dataSet", invTxn);
   
    // The two loops below edit the states these calls set up, so the calls must come first.
    initializeAssociationStates();
    initializeContainmentStates();
    
    // contained and associated objects of a record can be neither added nor deleted
    int mask;
    // Each state's capability mask is read, passed through the two static helpers that remove add
    // and delete permission, and written back to the state under the same key.
    for (Map.Entry<String, ContainmentState> e : getContainmentStates().entrySet()) {
      mask = e.getValue().getCapabilities();
      mask = AbstractBaseObject.removeADDPermission(mask);
      mask = AbstractBaseObject.removeDeletePermission(mask);

      getContainmentStates().get(e.getKey()).setCapabilities(mask);
    }
    for (Map.Entry<String, AssociationState> e : getAssociationStates().entrySet()) {
      mask = e.getValue().getCapabilities();
      mask = AbstractBaseObject.removeADDPermission(mask);
      mask = AbstractBaseObject.removeDeletePermission(mask);

      getAssociationStates().get(e.getKey()).setCapabilities(mask);
    }
        
        
    
    
    // keyValue and uuid are read-only, so identity cannot be edited here; status, activeOperation
    // and operationTime are likewise shown but not editable.
    objImpl.readOnlyAttributes(new String[] {
        
        "com.obviro.nfv.record.inventory.NsRecordBean_vendor",
        "com.obviro.nfv.record.inventory.NsRecordBean_keyValue",
        "com.obviro.nfv.record.inventory.NsRecordBean_version",
        "com.obviro.nfv.record.inventory.NsRecordBean_descriptorId",
        "com.obviro.nfv.record.inventory.NsRecordBean_deploymentFlavorId",
        "com.obviro.nfv.record.inventory.NsRecordBean_status",
        "com.obviro.nfv.record.inventory.NsRecordBean_monitoringParameters",
        "com.obviro.nfv.record.inventory.NsRecordBean_ossId",
        "com.obviro.nfv.record.inventory.NsRecordBean_created",
        "com.obviro.nfv.record.inventory.NsRecordBean_updated", 
        "com.obviro.nfv.record.inventory.NsRecordBean_uuid",       
        "com.obviro.nfv.record.inventory.NsRecordBean_activeOperation",
        "com.obviro.nfv.record.inventory.NsRecordBean_operationTime"
    });
    
    // name is the only mandatory attribute.
    objImpl.mandatoryAttributes(new String[] {
             "com.obviro.nfv.record.inventory.NsRecordBean_name",
    });
    objImpl.getStringAttr("com.obviro.nfv.record.inventory.NsRecordBean_description").setMultiLine();
    objImpl.initializationComplete();
    
    // As in the path object, the uuid is written after initializationComplete and only for new
    // records; keyValue is not computed in this class.
    if (isNew()) {
        objImpl.setAttributeValue("com.obviro.nfv.record.inventory.NsRecordBean_uuid", NFVUtil.generateUUID());
    }
  }
    
   protected void buildLayout(Layout layout)
   {    
    layout.addContainer(LayoutSection.create(OWMSGQuery.fetchMessage("RC_INVENTORY", 1001L), getGeneralAttributes()));

   }
 
   /**
    * Returns a new list on each call; its order is the order given to LayoutSection.create for the
    * general section.
    */
   protected List<String> getGeneralAttributes()
   {
     return Lists.newArrayList("com.obviro.nfv.record.inventory.NsRecordBean_name",
	                  "com.obviro.nfv.record.inventory.NsRecordBean_description", 
                      "com.obviro.nfv.record.inventory.NsRecordBean_vendor",
                      "com.obviro.nfv.record.inventory.NsRecordBean_version",
                      "com.obviro.nfv.record.inventory.NsRecordBean_descriptorId",   
                      "com.obviro.nfv.record.inventory.NsRecordBean_deploymentFlavorId",
                      "com.obviro.nfv.record.inventory.NsRecordBean_ossId", 
        	          "com.obviro.nfv.record.inventory.NsRecordBean_status", 
        		      "com.obviro.nfv.record.inventory.NsRecordBean_monitoringParameters",
        		      "com.obviro.nfv.record.inventory.NsRecordBean_uuid", 
        		      "com.obviro.nfv.record.inventory.NsRecordBean_activeOperation", 
        		      "com.obviro.nfv.record.inventory.NsRecordBean_operationTime", 
        		      "com.obviro.nfv.record.inventory.NsRecordBean_created", 
        		      "com.obviro.nfv.record.inventory.NsRecordBean_updated");
   }

   
   @Override
  public void removeContained(String pContainmentName, String pContainedOID)
  {
      // contained objects of a record are never removed here
  }


   /**
    * Returning null means no contained object is created through this object, for any containment
    * name.
    */
   @Override
  public IInvObject54 createContained(String pContainmentName)
  {
      return null;
  }

  /**
   * For dataValues the fetched object is cast to DataValueInvObject and made read-only before it
   * is returned, which requires super to return a non-null DataValueInvObject for that name. Other
   * containments are returned unchanged, and pContainmentName must not be null because
   * contentEquals is called on it.
   */
  @Override
public IInvObject54 getContained(String pContainmentName, String pContainedOID)
{
	IInvObject54 retVal = super.getContained(pContainmentName, pContainedOID);
	 if (pContainmentName.contentEquals("dataValues")) {
		 ((DataValueInvObject)retVal).setReadOnly();
	 }
	return retVal;
  }

}
