/*
 * Sets up the inventory view of an NFV-NetworkForwardingPath entity on top of AbstractBaseObject.
 * Every constructor except the copy constructor passes the entity type name to super and then runs
 * initialize. initialize registers read-only attributes, two managed containments (pathConnections
 * and dataValues) and a multi-line description, then calls initializationComplete and, for a new
 * object, writes a generated uuid. buildLayout and getGeneralAttributes supply a single section of
 * attributes for the form.
 */
package com.obviro.nfv.record.inventory;

import com.obviro.common.binder.Factory;
import com.obviro.core.message.OWMSGQuery;
import com.obviro.nfv.inventory.util.NFVUtil;
import com.obviro.redcell.interfaces.dsi.IDSIBaseEntity;
import com.obviro.redcell.inventory.base.AbstractBaseObject;
import com.obviro.redcell.rci.inventory.base.IInvContainedObject56;
import com.obviro.redcell.rci.inventory.base.IInvHasContainment56;
import com.obviro.redcell.rci.inventory.base.IInvTxn56;
import com.obviro.transport.layout.Layout;
import com.obviro.transport.layout.LayoutSection;
import com.google.common.collect.Lists;

import java.util.List;

public class NetworkForwardingPathInvObject extends AbstractBaseObject
    implements IInvContainedObject56, IInvHasContainment56
{

  /**
   * No transaction is supplied, so this uses the IInvTxn56 instance obtained from Factory.
   */
  public NetworkForwardingPathInvObject() throws Exception
  {
    super("NFV-NetworkForwardingPath");
    initialize(Factory.<IInvTxn56>getInstance(IInvTxn56.class));
  }

  public NetworkForwardingPathInvObject(IInvTxn56 invTxn) throws Exception
  {
    super("NFV-NetworkForwardingPath", invTxn);
    initialize(invTxn);
  }

  public NetworkForwardingPathInvObject(String oid, IInvTxn56 invTxn) throws Exception
  {
    super(oid, "NFV-NetworkForwardingPath", invTxn);
    initialize(invTxn);
  }

  public NetworkForwardingPathInvObject(IDSIBaseEntity<NetworkForwardingPathBean> entity, IInvTxn56 invTxn) throws Exception
  {
    super(entity, "NFV-NetworkForwardingPath", invTxn);
    initialize(invTxn);
  }

  /**
   * Only super(copy) runs here and initialize is not called, so whatever setup the copy carries
   * comes from super(copy) alone.
   */
  public NetworkForwardingPathInvObject(NetworkForwardingPathInvObject copy) throws Exception
  {
    super(copy);
  }

  /**
   * The steps run in a fixed order: attribute rules and containments are registered first,
   * initializationComplete ends setup, and only then is the uuid written for new objects.
   */
  private void initialize(IInvTxn56 invTxn) throws Exception
  {
    objImpl.readOnlyAttributes(new String[] {
        "com.obviro.nfv.record.inventory.NetworkForwardingPathBean_uuid",       
        "com.obviro.nfv.record.inventory.NetworkForwardingPathBean_created",    
        "com.obviro.nfv.record.inventory.NetworkForwardingPathBean_updated",
        "com.obviro.nfv.record.inventory.NetworkForwardingPathBean_name",      
        "com.obviro.nfv.record.inventory.NetworkForwardingPathBean_connectionPoints",
        "com.obviro.nfv.record.inventory.NetworkForwardingPathBean_status"
    });
    
    // Each managed containment pairs a collection name on the bean with the entity type of its
    // children, in the same transaction as this object.
    objImpl.manageContainment("pathConnections", 
    		"NFV-NetworkForwardingPathConnection", invTxn);
    
    objImpl.manageContainment("dataValues", 
    		"NFV-DataValue", invTxn);
    
    objImpl.getStringAttr("com.obviro.nfv.record.inventory.NetworkForwardingPathBean_description").setMultiLine();

    objImpl.affectEditsAttributes(new String[]{"com.obviro.nfv.record.inventory.NetworkForwardingPathBean_connectionPoints"});

    objImpl.initializationComplete();

    // new paths get a freshly generated uuid
    if (isNew()) {
        // The uuid is in the read-only list above, yet it is written here directly through
        // objImpl; an object that is not new keeps its stored uuid.
        objImpl.setAttributeValue("com.obviro.nfv.record.inventory.NetworkForwardingPathBean_uuid", NFVUtil.generateUUID());
    }
      
  }

  protected void buildLayout(Layout layout)
  {
    layout.addContainer(LayoutSection.create(OWMSGQuery.fetchMessage("RC_INVENTORY", 1001L), getGeneralAttributes()));
  }
 
  /**
   * Returns a new list on each call, so a caller may change it freely; its order is the order
   * handed to LayoutSection.create in buildLayout.
   */
  protected List<String> getGeneralAttributes()
  {
	  return Lists.newArrayList(
			      "com.obviro.nfv.record.inventory.NetworkForwardingPathBean_name",
                  "com.obviro.nfv.record.inventory.NetworkForwardingPathBean_description",
	    		  "com.obviro.nfv.record.inventory.NetworkForwardingPathBean_uuid", 
			      "com.obviro.nfv.record.inventory.NetworkForwardingPathBean_connectionPoints",
			      "com.obviro.nfv.record.inventory.NetworkForwardingPathBean_created",
			      "com.obviro.nfv.record.inventory.NetworkForwardingPathBean_updated",
		    	  "com.obviro.nfv.record.inventory.NetworkForwardingPathBean_status");
  }
    
  @Override
  public Object clone()
  {
    try {
      return new NetworkForwardingPathInvObject(this);
    } catch (Exception e) {
      // a failed copy yields null
    }
    return null;
  }

}
