/*
 * Base inventory object for descriptors that routes lifecycle-event containments to a
 * LifecycleContainmentBroker and all others to AbstractBaseObject. Each constructor builds the
 * broker over objImpl and the transaction, using the Factory's IInvTxn56 when none is given, and
 * the copy constructor shares the broker and scope. Lifecycle tasks that are created or fetched
 * through this object receive its OID as their parent and the scope set by setLceScope.
 */
package com.obviro.nfv.descriptor.inventory;

import com.obviro.common.binder.Factory;
import com.obviro.nfv.lifecycle.inventory.LifecycleContainmentBroker;
import com.obviro.nfv.lifecycle.inventory.LifecycleTaskInvObject;
import com.obviro.redcell.interfaces.dsi.IDSIBaseEntity;
import com.obviro.redcell.inventory.base.AbstractBaseObject;
import com.obviro.redcell.rci.inventory.base.ContainmentState;
import com.obviro.redcell.rci.inventory.base.IInvObject54;
import com.obviro.redcell.rci.inventory.base.IInvTxn56;
import com.obviro.rest.nfv.api.descriptor.ObjectType;
import com.obviro.runtime.IOWBean;

import org.apache.log4j.Logger;

public class DescriptorBaseObject extends AbstractBaseObject
{
    private static Logger log4j = Logger.getLogger(NsdInvObject.class);
    /**
     * Scope handed to lifecycle tasks; it is null until setLceScope is called.
     */
    private ObjectType lceScope = null;
    protected LifecycleContainmentBroker lceBroker = null;

  protected DescriptorBaseObject(String pEntityType)
    throws Exception
  {
    super(pEntityType);
    this.lceBroker = new LifecycleContainmentBroker(this.objImpl, 
      (IInvTxn56)Factory.getInstance(IInvTxn56.class));
  }

  protected DescriptorBaseObject(String pEntityType, IInvTxn56 pInvTxn)
    throws Exception
  {
    super(pEntityType, pInvTxn);
    this.lceBroker = new LifecycleContainmentBroker(this.objImpl, pInvTxn);
  }

  protected DescriptorBaseObject(String pOID, String pEntityType, IInvTxn56 pInvTxn) throws Exception
  {
    super(pOID, pEntityType, pInvTxn);
    this.lceBroker = new LifecycleContainmentBroker(this.objImpl, pInvTxn);
  }

  protected DescriptorBaseObject(IOWBean pBean, String pEntityType, IInvTxn56 pInvTxn) throws Exception
  {
    super(pBean, pEntityType, pInvTxn);
    this.lceBroker = new LifecycleContainmentBroker(this.objImpl, pInvTxn);
  }

  protected <T> DescriptorBaseObject(IDSIBaseEntity<T> entity, String pEntityType, IInvTxn56 pInvTxn)
    throws Exception
  {
    super(entity, pEntityType, pInvTxn);
    this.lceBroker = new LifecycleContainmentBroker(this.objImpl, pInvTxn);
  }

  protected DescriptorBaseObject(DescriptorBaseObject pCopy) throws Exception
  {
    super(pCopy);
    this.lceBroker = pCopy.lceBroker;
    this.lceScope = pCopy.lceScope;
  }

  public void setLceScope(ObjectType lceScope) {
    this.lceScope = lceScope;
  }
  /**
   * Only LifecycleTaskInvObject results are adjusted, and new tasks also get their event type from
   * the broker, keyed by containment name.
   */
  public IInvObject54 createContained(String pContainmentName) {
    IInvObject54 retVal = super.createContained(pContainmentName);

    if ((retVal instanceof LifecycleTaskInvObject)) {
      ((LifecycleTaskInvObject)retVal).setParent(getOID());
      ((LifecycleTaskInvObject)retVal).setLifecycleEventType(this.lceBroker
        .getLCEType(pContainmentName));
      ((LifecycleTaskInvObject)retVal).setLceScope(this.lceScope);
    }

    return retVal;
  }

  /**
   * Fetched tasks get their parent and scope, but their event type is not set here.
   */
  public IInvObject54 getContained(String pContainmentName, String pContainedOID)
  {
    IInvObject54 retVal = super.getContained(pContainmentName, 
      pContainedOID);

    if ((retVal instanceof LifecycleTaskInvObject)) {
      ((LifecycleTaskInvObject)retVal).setParent(getOID());
      ((LifecycleTaskInvObject)retVal).setLceScope(this.lceScope);
    }

    return retVal;
  }

  /**
   * Containments the broker claims go to it, and the null check lets all others fall through to
   * the base class.
   */
  public void updateContained(String pContainmentName, IInvObject54 pContainedObject) {
    if ((this.lceBroker != null) && (this.lceBroker.isLCEContainment(pContainmentName)))
      this.lceBroker.updateContained(this.objImpl, pContainmentName, 
        pContainedObject);
    else
      super.updateContained(pContainmentName, pContainedObject);
  }

  /**
   * Uses the same routing as updateContained: broker state for lifecycle containments, base state
   * otherwise.
   */
  public ContainmentState getContainmentState(String containmentName)
  {
    if ((this.lceBroker != null) && (this.lceBroker.isLCEContainment(containmentName)))
    {
      return this.lceBroker.getContainmentState(containmentName);
    }
    return super.getContainmentState(containmentName);
  }

  public boolean isLCEContainment(String containmentName) {
    return this.lceBroker.isLCEContainment(containmentName);
  }
}
