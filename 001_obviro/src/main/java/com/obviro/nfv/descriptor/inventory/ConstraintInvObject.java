/*
 * Exposes a constraint as an editable inventory object over ConstraintBean. The operator attribute
 * holds a coded value that must be turned back into the Operator enum by hand when loading and
 * saving. runThroughEdits keeps the second value, value2, tied to the operator: it is shown only
 * for a between operator and is cleared for any other operator. initialize calls runThroughEdits
 * before initializationComplete, and storeAttributes calls it again after each incoming edit, so
 * the visibility of value2 follows the latest operator. New objects get a UUID and a weight of 1
 * once initialization is complete.
 */
package com.obviro.nfv.descriptor.inventory;

import com.obviro.common.binder.Factory;
import com.obviro.core.buscomp.datatransport.OWBCDTMappedCodedValueAttr;
import com.obviro.core.buscomp.datatransport.OWBCDTObjectValidationError;
import com.obviro.core.buscomp.interfaces.IOWBCDTValidationError;
import com.obviro.core.buscomp.properties.OWBCDTAttrProp;
import com.obviro.core.ejb.buscomp.OWBCObject;
import com.obviro.core.message.OWMSGQuery;
import com.obviro.nfv.inventory.util.NFVUtil;
import com.obviro.redcell.interfaces.dsi.IDSIBaseEntity;
import com.obviro.redcell.inventory.base.AbstractBaseObject;
import com.obviro.redcell.rci.inventory.base.IInvContainedObject56;
import com.obviro.redcell.rci.inventory.base.IInvTxn;
import com.obviro.redcell.rci.inventory.base.IInvTxn56;
import com.obviro.rest.nfv.api.descriptor.Operator;
import com.obviro.transport.layout.Layout;
import com.obviro.transport.layout.LayoutSection;
import com.google.common.collect.Lists;

import java.util.List;

import org.apache.log4j.Logger;

/*
 * Used to describe constraints made of an operator and one value,
 * or two values when the operator is between.
 */

public class ConstraintInvObject extends AbstractBaseObject implements IInvContainedObject56
{
    private static Logger log = Logger.getLogger(ConstraintInvObject.class);
       
       
    /**
     * Takes the inventory transaction from Factory rather than from the caller.
     */
    public ConstraintInvObject() throws Exception
    {
        super("NFV-Constraint");
        initialize((IInvTxn56)Factory.getInstance(IInvTxn56.class));
    }
    
    public ConstraintInvObject(IInvTxn56 invTxn) throws Exception
    {
        super("NFV-Constraint", invTxn);
        initialize(invTxn);
    }
    
    public ConstraintInvObject(String oid, IInvTxn56 invTxn) throws Exception
    {
        super(oid, "NFV-Constraint", invTxn);
        initialize(invTxn);
    }
    
    public ConstraintInvObject(IDSIBaseEntity<ConstraintBean> entity, IInvTxn56 invTxn) throws Exception
    {
        super(entity, "NFV-Constraint", invTxn);
        initialize(invTxn);
    }
    
    /**
     * Does not call initialize. The attribute state comes only from super(copy).
     */
    public ConstraintInvObject(ConstraintInvObject copy) throws Exception
    {
        super(copy);
    }

    @Override
    public Object clone()
    {
        try
        {
            return new ConstraintInvObject(this);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    private void initialize(IInvTxn56 invTxn) throws Exception 
    {
        if (!isNew())
        {
            // Only stored objects have an operator to load. The enum goes through the attribute's
            // valid-value map, keyed by Operator.value(), and a null operator leaves the attribute
            // empty.
            IDSIBaseEntity<ConstraintBean> myBean = objImpl.getHibernateEntity((IInvTxn)invTxn);
            Operator myOperator = ((ConstraintBean)myBean).getOperator();
            if (myOperator != null)
                objImpl.setAttributeValue("com.obviro.nfv.descriptor.inventory.ConstraintBean_operator", ((OWBCDTMappedCodedValueAttr)objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.ConstraintBean_operator")).getValidValueMap().
                    get(myOperator.value()));
        }
     
        objImpl.readOnlyAttributes(new String[] {
               "com.obviro.nfv.descriptor.inventory.ConstraintBean_created",
               "com.obviro.nfv.descriptor.inventory.ConstraintBean_updated",
               "com.obviro.nfv.descriptor.inventory.ConstraintBean_uuid"
           });
      
       // Flags the operator as an attribute whose change affects other edits, because the
       // visibility of value2 depends on it.
       objImpl.affectEditsAttributes(new String[] {
               "com.obviro.nfv.descriptor.inventory.ConstraintBean_operator"
           });
       
        objImpl.mandatoryAttributes(new String[] {
                "com.obviro.nfv.descriptor.inventory.ConstraintBean_name",
                "com.obviro.nfv.descriptor.inventory.ConstraintBean_value",
                "com.obviro.nfv.descriptor.inventory.ConstraintBean_operator",
            });
        
        objImpl.getStringAttr("com.obviro.nfv.descriptor.inventory.ConstraintBean_description").setMultiLine();
        
        // Runs before initializationComplete, so value2 starts hidden unless the loaded operator
        // is between.
        runThroughEdits();
        
        objImpl.initializationComplete();

        // New objects get their UUID and default weight of 1 only after initialization is
        // complete.
        if (isNew())
        {
            objImpl.setAttributeValue("com.obviro.nfv.descriptor.inventory.ConstraintBean_uuid", NFVUtil.generateUUID());
            objImpl.setAttributeValue("com.obviro.nfv.descriptor.inventory.ConstraintBean_weight", 1);
        }
    }

    @Override
    public void storeAttributes(List pAttrs)
    {
        // The incoming values are applied first, so the edit rules see the new operator. A change
        // away from between then clears and hides value2 in the same step.
        super.storeAttributes(pAttrs);
        runThroughEdits();
    }
    
    @Override
    public IOWBCDTValidationError saveObject(IInvTxn56 pInvTxn) throws Exception
    {
        // The operator code is a String, and it is read before the attribute is cleared. After the
        // generic save, Operator.resolve turns it back into the enum on the bean.
        String myOperator = (String)objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.ConstraintBean_operator").getDatabaseValue(null);
        objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.ConstraintBean_operator").setValue(null); //Cleared so the save doesn't try to convert it
        
        objImpl.saveHibernateEntity((IInvTxn)pInvTxn);

        IDSIBaseEntity<ConstraintBean> myBean = objImpl.getHibernateEntity((IInvTxn)pInvTxn);
        ((ConstraintBean)myBean).setOperator(Operator.resolve(myOperator));
                
        return new OWBCDTObjectValidationError(objImpl.getOID(), objImpl.getEntityName(), null);
    }
    
    protected void buildLayout(Layout layout) 
    {
        layout.addContainer(LayoutSection.create(OWMSGQuery.fetchMessage("RC_INVENTORY", 1001L),
                getGeneralAttributes()));
    }

    /**
     * If the operator code resolves to BTW, isBetween is true and value2 is kept and shown. For
     * any other operator, value2 is cleared and hidden. With no operator set, value2 is hidden but
     * its value is left as it is.
     */
    protected void runThroughEdits()
    {
        String myOperator = (String)objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.ConstraintBean_operator").getDatabaseValue((OWBCObject.Marker)null);
        boolean isBetween = false;
        
        if (myOperator != null)
        {
            Operator oper = Operator.resolve(myOperator);
            isBetween = Operator.BTW.equals(oper);
            //The second value is only used by a between
            if (!isBetween)
                objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.ConstraintBean_value2").setValue(null);
        }
        
        objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.ConstraintBean_value2").setAttributeProperty(OWBCDTAttrProp.HIDDEN, !isBetween);
    }
    
    /**
     * Gives the display order of the single general section built by buildLayout, with value2
     * directly after value.
     */
    protected List<String> getGeneralAttributes()
    { 
        return Lists.newArrayList( "com.obviro.nfv.descriptor.inventory.ConstraintBean_name",
                "com.obviro.nfv.descriptor.inventory.ConstraintBean_description",
                "com.obviro.nfv.descriptor.inventory.ConstraintBean_operator",
                "com.obviro.nfv.descriptor.inventory.ConstraintBean_value",
                "com.obviro.nfv.descriptor.inventory.ConstraintBean_value2",
                "com.obviro.nfv.descriptor.inventory.ConstraintBean_weight", 
                "com.obviro.nfv.descriptor.inventory.ConstraintBean_uuid", 
                "com.obviro.nfv.descriptor.inventory.ConstraintBean_created", 
                "com.obviro.nfv.descriptor.inventory.ConstraintBean_updated");
    }
}
