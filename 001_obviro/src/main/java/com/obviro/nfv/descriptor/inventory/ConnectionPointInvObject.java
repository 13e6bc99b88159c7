/*
 * Exposes a stored connection point record as an editable inventory object whose attributes live
 * in objImpl. On construction, initialize copies the parent type and the assigned virtual link out
 * of the stored bean, because neither is a plain attribute. It also shows or hides the VNF-only
 * attributes according to the parent type, then marks fields read-only or mandatory. The owning
 * code then calls setParent and setVnfVirtualLinkOidToNameMap to fill in the parent and offer the
 * link choices. virtualLinkOid is state shared by initialize, the link selector, setVldOid and
 * saveObject. saveObject runs the generic save and then writes the parent type enum and the chosen
 * link entity onto the bean by hand.
 */
package com.obviro.nfv.descriptor.inventory;

import com.obviro.common.binder.Factory;
import com.obviro.core.buscomp.datatransport.OWBCDTAttribute;
import com.obviro.core.buscomp.datatransport.OWBCDTMappedCodedValueAttr;
import com.obviro.core.buscomp.datatransport.OWBCDTObjectValidationError;
import com.obviro.core.buscomp.interfaces.IOWBCDTValidationError;
import com.obviro.core.ejb.buscomp.OWBCObject;
import com.obviro.core.message.OWMSGQuery;
import com.obviro.nfv.inventory.util.NFVUtil;
import com.obviro.redcell.interfaces.dsi.IDSIBaseEntity;
import com.obviro.redcell.inventory.base.AbstractBaseObject;
import com.obviro.redcell.rci.inventory.base.IInvContainedObject56;
import com.obviro.redcell.rci.inventory.base.IInvTxn;
import com.obviro.redcell.rci.inventory.base.IInvTxn56;
import com.obviro.rest.nfv.api.descriptor.ObjectType;
import com.obviro.transport.layout.Layout;
import com.obviro.transport.layout.LayoutSection;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class ConnectionPointInvObject extends AbstractBaseObject implements IInvContainedObject56
{
    private static Logger log = Logger.getLogger(ConnectionPointInvObject.class);
    
    //Oid of the assigned virtual link, kept outside of the attributes
    private String virtualLinkOid = null;    
    /**
     * Becomes true on the first call to setVnfVirtualLinkOidToNameMap, which is when the
     * vnfVirtualLink attribute is seeded. Until then, saveObject and setVldOid leave
     * virtualLinkOid as it was loaded instead of reading the attribute.
     */
    private boolean vnfLinkCodeValueInitialized = false;
    
    /**
     * Takes the inventory transaction from Factory rather than from the caller.
     */
    public ConnectionPointInvObject() throws Exception
    {
        super("NFV-ConnectionPoint");
        initialize((IInvTxn56)Factory.getInstance(IInvTxn56.class));
    }
    
    public ConnectionPointInvObject(IInvTxn56 invTxn) throws Exception
    {
        super("NFV-ConnectionPoint", invTxn);
        initialize(invTxn);
    }
    
    public ConnectionPointInvObject(String oid, IInvTxn56 invTxn) throws Exception
    {
        super(oid, "NFV-ConnectionPoint", invTxn);
        initialize(invTxn);
    }
    
    public ConnectionPointInvObject(IDSIBaseEntity<ConnectionPointBean> entity, IInvTxn56 invTxn) throws Exception
    {
        super(entity, "NFV-ConnectionPoint", invTxn);
        initialize(invTxn);
    }
    
    /**
     * Does not call initialize. Beyond what super(copy) carries over, only the cached link oid and
     * the seeded flag are copied, so a clone keeps the same link selection state.
     */
    public ConnectionPointInvObject(ConnectionPointInvObject copy) throws Exception
    {
        super(copy);
        this.virtualLinkOid = copy.virtualLinkOid;
        this.vnfLinkCodeValueInitialized = copy.vnfLinkCodeValueInitialized;
    }

    @Override
    public Object clone()
    {
        try
        {
            return new ConnectionPointInvObject(this);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Attribute rules are set before initializationComplete, and a new object gets its UUID only
     * after that call.
     */
    private void initialize(IInvTxn56 invTxn) throws Exception 
    {
        if (!isNew())
        {
            // Only objects loaded from storage read the bean. A new object has no stored parent
            // type or link to copy.
            IDSIBaseEntity<ConnectionPointBean> iBean = objImpl.getHibernateEntity((IInvTxn)invTxn);
            ConnectionPointBean myBean = (ConnectionPointBean)iBean;
            
            // The enum is turned into its coded value so the mapped attribute can show it. A null
            // parent type leaves the attribute empty.
            ObjectType myParentType = myBean.getParentType();
            if (myParentType != null)
                objImpl.getMappedCodedValueAttr("com.obviro.nfv.descriptor.inventory.ConnectionPointBean_parentType").setCodeValue(myParentType.value());
            
            // Only the link's oid is cached here. saveObject turns the oid back into an entity.
            this.virtualLinkOid = (myBean.getVirtualLink() != null) ? myBean.getVirtualLink().getOid() : null;
           
            // A VNF parent shows the address source field. Any other parent type, including null,
            // hides both VNF fields.
            if (myParentType == ObjectType.VNF)
            {
                objImpl.visibleAttributes(new String[] { "com.obviro.nfv.descriptor.inventory.ConnectionPointBean_vnfAddressSource" });
            }
            else
            {
                objImpl.hiddenAttributes(new String[] {
                    "com.obviro.nfv.descriptor.inventory.ConnectionPointBean_vnfAddressSource",
                    "com.obviro.nfv.descriptor.inventory.ConnectionPointBean_vnfVirtualLink"
                    });
            }
            
            //This allows for old values to be displayed even if they are no longer valid
            OWBCDTAttribute connectionType  = objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.ConnectionPointBean_connectionType");
            // When the stored type is missing from the valid values, the attribute loads with no
            // value. The stored code is then forced in, past the valid-value check, and added to
            // the map as its own label.
            if (connectionType.getValue() == null)
            {
                connectionType.setBypassValidValueCheck().value(myBean.getConnectionType());
                ((OWBCDTMappedCodedValueAttr)connectionType).getValidValueMap().put(myBean.getConnectionType(), myBean.getConnectionType());
            }
        }
        else
        {
           // A new object starts with both VNF fields hidden, and setParent may show them later.
           objImpl.hiddenAttributes(new String[] {
              "com.obviro.nfv.descriptor.inventory.ConnectionPointBean_vnfAddressSource",
              "com.obviro.nfv.descriptor.inventory.ConnectionPointBean_vnfVirtualLink"
              });
        }
        
        // parentId and parentType can be changed only through setParent, not by user edits.
        objImpl.readOnlyAttributes(new String[] {
                "com.obviro.nfv.descriptor.inventory.ConnectionPointBean_created",
                "com.obviro.nfv.descriptor.inventory.ConnectionPointBean_updated",
                "com.obviro.nfv.descriptor.inventory.ConnectionPointBean_parentId",           
                "com.obviro.nfv.descriptor.inventory.ConnectionPointBean_parentType",
                "com.obviro.nfv.descriptor.inventory.ConnectionPointBean_uuid",
            });
                
        objImpl.mandatoryAttributes(new String[] {
                 "com.obviro.nfv.descriptor.inventory.ConnectionPointBean_name",
                 "com.obviro.nfv.descriptor.inventory.ConnectionPointBean_connectionType",            
             });
        
        objImpl.getStringAttr("com.obviro.nfv.descriptor.inventory.ConnectionPointBean_description").setMultiLine();

        objImpl.initializationComplete();

        if (isNew())
        {
            objImpl.setAttributeValue("com.obviro.nfv.descriptor.inventory.ConnectionPointBean_uuid", NFVUtil.generateUUID());
        }
    }
    
    
    /**
     * The parent type has to be read before it is cleared, and the bean can only be fetched after
     * the generic save, so these steps must stay in this order.
     */
    @Override
    public IOWBCDTValidationError saveObject(IInvTxn56 pInvTxn) throws Exception
    {
        OWBCDTAttribute parentTypeAttr = objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.ConnectionPointBean_parentType");
        // The stored code for the parent type is an Integer, and ObjectType.resolve turns it back
        // into the enum after the save.
        Integer myParentType = (Integer)parentTypeAttr.getDatabaseValue((OWBCObject.Marker)null);
        parentTypeAttr.setValue(null); //Cleared so the save doesn't try to convert it
        
        objImpl.saveHibernateEntity((IInvTxn)pInvTxn);

        IDSIBaseEntity<ConnectionPointBean> myBean = objImpl.getHibernateEntity((IInvTxn)pInvTxn);
        
        ((ConnectionPointBean)myBean).setParentType(ObjectType.resolve(myParentType));
        
        // Only after the selector has been seeded does the attribute hold the user's choice.
        // Before that, the oid loaded from the bean is saved unchanged.
        if (this.vnfLinkCodeValueInitialized)
            this.virtualLinkOid = (String)objImpl.getMappedCodedValueAttr("com.obviro.nfv.descriptor.inventory.ConnectionPointBean_vnfVirtualLink").getCodeValue();
        
        IDSIBaseEntity<VnfLinkDescriptorBean> vnfLink = null;
        // A null oid stores no link on the bean, which clears any previous link.
        if (virtualLinkOid != null)
            vnfLink = ((IInvTxn)pInvTxn).getHibernateEntity(virtualLinkOid);
        ((ConnectionPointBean)myBean).setVirtualLink((VnfLinkDescriptorBean)vnfLink);
 
        // The result is built only from the oid and entity name, and no errors are added to it
        // here.
        return new OWBCDTObjectValidationError(objImpl.getOID(), objImpl.getEntityName(), null);
    }

    protected void buildLayout(Layout layout) 
    {
        layout.addContainer(LayoutSection.create(OWMSGQuery.fetchMessage("RC_INVENTORY", 1001L),
                getGeneralAttributes()));
    }


    /**
     * Gives the display order of the single general section built by buildLayout.
     */
    protected List<String> getGeneralAttributes()
    { 
        return Lists.newArrayList(
                "com.obviro.nfv.descriptor.inventory.ConnectionPointBean_name",
                "com.obviro.nfv.descriptor.inventory.ConnectionPointBean_description",
                "com.obviro.nfv.descriptor.inventory.ConnectionPointBean_connectionType",
                "com.obviro.nfv.descriptor.inventory.ConnectionPointBean_vnfAddressSource",
                "com.obviro.nfv.descriptor.inventory.ConnectionPointBean_vnfVirtualLink",
                "com.obviro.nfv.descriptor.inventory.ConnectionPointBean_uuid",
                "com.obviro.nfv.descriptor.inventory.ConnectionPointBean_created",
                "com.obviro.nfv.descriptor.inventory.ConnectionPointBean_updated");
    }
  
    /**
     * Used by the caller to set the parent of a connection point
     */
    void setParent(String parentId, ObjectType type)
    {
        // The parent type attribute gets the entry that its valid-value map holds under
        // type.value(). type must not be null. For a non-VNF type nothing else changes, so
        // whatever visibility initialize set stays as it was.
        objImpl.setAttributeValue("com.obviro.nfv.descriptor.inventory.ConnectionPointBean_parentId", parentId);
        objImpl.setAttributeValue("com.obviro.nfv.descriptor.inventory.ConnectionPointBean_parentType", 
                ((OWBCDTMappedCodedValueAttr)objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.ConnectionPointBean_parentType")).getValidValueMap().get(type.value()));
        
        if (type == ObjectType.VNF)
        {
            objImpl.visibleAttributes(new String[] { "com.obviro.nfv.descriptor.inventory.ConnectionPointBean_vnfAddressSource" });
            objImpl.mandatoryAttributes(new String[] { "com.obviro.nfv.descriptor.inventory.ConnectionPointBean_vnfVirtualLink" });
        }
    }

    /**
     * A non-empty map becomes the list of valid link choices, and the field turns mandatory,
     * editable and visible. A null or empty map makes the field read-only. Only the first call
     * seeds the selected value from virtualLinkOid, so later calls keep the user's current choice.
     */
    void setVnfVirtualLinkOidToNameMap(Map<String, String> vnfVirtualLinkOidToNameMap)
    { 
        if (MapUtils.isNotEmpty(vnfVirtualLinkOidToNameMap))
        {
            objImpl.getMappedCodedValueAttr("com.obviro.nfv.descriptor.inventory.ConnectionPointBean_vnfVirtualLink").
                validValueMap(vnfVirtualLinkOidToNameMap).
                setManadatory().
                setReadWrite().
                setVisible();
        }
        else
            objImpl.getMappedCodedValueAttr("com.obviro.nfv.descriptor.inventory.ConnectionPointBean_vnfVirtualLink").setReadOnly();
        
        if (!this.vnfLinkCodeValueInitialized)
        {
            vnfLinkCodeValueInitialized = true;
            objImpl.getMappedCodedValueAttr("com.obviro.nfv.descriptor.inventory.ConnectionPointBean_vnfVirtualLink").value(this.virtualLinkOid);
        }
    }
    
    public String getName()
    {
        return objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.ConnectionPointBean_name").getValueAsString();
    }
    
    /**
     * Returns the cached oid. It tracks the selector only after setVldOid or saveObject has run.
     */
    public String getVldOid()
    {
        return this.virtualLinkOid;
    }
    
    /**
     * Does nothing until setVnfVirtualLinkOidToNameMap has seeded the selector, so an unseeded
     * object keeps its loaded link oid.
     */
    public void setVldOid()
    {
        if (vnfLinkCodeValueInitialized)
            this.virtualLinkOid = objImpl.getMappedCodedValueAttr("com.obviro.nfv.descriptor.inventory.ConnectionPointBean_vnfVirtualLink").getValueAsString();
    }
    
    
    /**
     * Returns null when a link oid is set. When the oid is null or empty, it returns one error,
     * keyed by this object's oid and name, that carries message 8 of VnfdMessages.
     */
    OWBCDTObjectValidationError validateEnabledRequirements()
    {
        OWBCDTObjectValidationError retVal = null;
        
        if (StringUtils.isEmpty(getVldOid()))
        {
            retVal = new OWBCDTObjectValidationError(getOID(), objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.ConnectionPointBean_name").getValueAsString(), null);
            retVal.addValidationError("VnfdMessages", 8, 3, null);
        }
        
        return retVal;
    }
}
