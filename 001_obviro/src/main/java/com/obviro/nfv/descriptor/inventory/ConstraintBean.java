/*
 * Persists a constraint as a JPA entity in the nfv_constraint table, and the DSI annotations
 * expose its fields as inventory attributes. The bean stores a name, parent, operator, one or two
 * values and a weight. keyValue is recomputed whenever name or parentId is set, so its unique
 * column enforces one constraint name per parent. A static provider builds the labelled coded
 * values for the operator field.
 */
package com.obviro.nfv.descriptor.inventory;

import com.obviro.common.domain.EntityType;
import com.obviro.common.domain.IAggregateRoot;
import com.obviro.core.message.OWMSGQuery;
import com.obviro.nfv.domain.model.ICommonBean;
import com.obviro.nfv.inventory.util.NFVUtil;
import com.obviro.redcell.dsi.entities.BaseDSIEntity;
import com.obviro.redcell.interfaces.dsi.IDSIBaseEntity;
import com.obviro.redcell.interfaces.dsi.annotations.DSIAttribute;
import com.obviro.redcell.interfaces.dsi.annotations.DSIDefaultPresentation;
import com.obviro.redcell.interfaces.dsi.annotations.DSIEntity;
import com.obviro.redcell.interfaces.dsi.annotations.DSIValidValuesFor;
import com.obviro.rest.nfv.api.descriptor.Operator;
import com.obviro.transport.attributes.DataType;
import com.google.common.collect.Maps;

import java.util.Map;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;

import org.apache.commons.lang.StringUtils;

/*
 *  Used to describe requirements for enabling/disabling a functionality or metric.
 *  
 *  value: Used for storing the value (or min) item in a between.
 *  value2: Used for storing the max value in a between.
 */
@Entity(name="nfv_constraint")
@Table(name="nfv_constraint")
@EntityType("NFV-Constraint")
@DSIEntity(entityType = "NFV-Constraint", objectClass = "com.obviro.nfv.descriptor.inventory.ConstraintInvObject", category = "NFV Descriptors")
@DSIDefaultPresentation(attrs = { "com.obviro.nfv.descriptor.inventory.ConstraintBean_name", "com.obviro.nfv.descriptor.inventory.ConstraintBean_operator", 
                "com.obviro.nfv.descriptor.inventory.ConstraintBean_value", "com.obviro.nfv.descriptor.inventory.ConstraintBean_weight",
                "com.obviro.nfv.descriptor.inventory.ConstraintBean_description" }, filter = "string com.obviro.nfv.descriptor.inventory.ConstraintBean_name contains ''")
public class ConstraintBean extends BaseDSIEntity<ConstraintBean> implements ICommonBean, IDSIBaseEntity<ConstraintBean>,
        IAggregateRoot<ConstraintBean>
{
    //Unique id of the descriptor
    @DSIAttribute(type=DataType.STRING)
    @Column(nullable = false, unique = true)
    private String uuid;
    
    // keyValue has no DSIAttribute, so it is never shown or edited as an attribute. It changes
    // only through calculateUniqueKey.
    @Column(unique = true)
    private String keyValue;  //Hash of parentId and name
    
    @DSIAttribute(type=DataType.STRING)
    private String name;
    
    @DSIAttribute(type=DataType.STRING)
    private String description;
    
    @DSIAttribute(type=DataType.STRING)
    private String parentId;
    
    // Because weight is a primitive, it defaults to 0 on the bean. ConstraintInvObject sets 1 for
    // new objects.
    @DSIAttribute(type=DataType.INT)
    private int weight;
    
    @DSIAttribute(type=DataType.STRING)
    private String value;
    
    @DSIAttribute(type=DataType.STRING)
    private String value2;
    
    // JPA stores the enum constant's name(). The coded values shown to users are keyed by
    // Operator.value() instead.
    @Enumerated(EnumType.STRING)
    @DSIAttribute(type=DataType.CODED_VALUE)
    private Operator operator; 

    @Override
    public String getUuid()
    {
        return uuid;
    }

    @Override
    public String getName() 
    {
        return name;
    }

    @Override
    public String getDescription()
    {
        return description;
    }


    public String getParentId() 
    {
        return parentId;
    }

    public Operator getOperator() 
    {
        return operator; 
    }

    public int getWeight()
    {
        return weight;
    }

    public String getValue()
    {
        return value;
    }

    public String getValue2()
    {
        return value2;
    }

    @Override
    public void setUuid(String uuid) 
    {
        this.uuid = uuid;
    }
    
    @Override
    public void setName(String name) 
    {
        this.name = name;
        // The key is recomputed on every name change, so it cannot drift from the name.
        calculateUniqueKey();
    }

    @Override
    public void setDescription(String description) 
    {
        this.description = description;        
    }


    public void setParentId(String parentId)
    {
        this.parentId = parentId;
        // The key is recomputed here too, because it combines parentId with the name.
        calculateUniqueKey();
    }

    public void setOperator(Operator operator)
    {
        this.operator = operator;
    }

    public void setWeight(int weight)
    {
        this.weight = weight;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    public void setValue2(String value2)
    {
        this.value2 = value2;
    }

    @Override
    public void assignUuid() 
    {
        // Replaces any existing uuid with a newly generated one.
        this.uuid = NFVUtil.generateUUID();
    }
    
    /*
     * Used to generate unique key, based on
     * name and parentId.    
     */
    @Override
    public void calculateUniqueKey()
    {
        // The two strings are joined with no separator before hashing, so parentId "p1" and name
        // "cpu" hash "p1cpu". A null field joins as the text "null".
        this.keyValue = NFVUtil.generateHashKey(this.parentId + this.name);
    }
    
    // Builds a new map on each call, keyed by each operator's value(). The label is looked up as
    // message 1 of the category made from the enum's class name, with '$' turned into '.',
    // followed by "." and the constant. If no message exists, the constant's name() is used.
    @DSIValidValuesFor("operator")
    public static Map<String, String> getOperatorCodedValues()
    {
        Map<String, String> vv = Maps.newHashMap();
        for (Operator v : Operator.values())
        {
            String cat = v.getClass().getName();
            cat = StringUtils.replaceChars(cat, '$', '.');
    
            String label = 
                OWMSGQuery.fetchMessage(cat+"."+v,1L);
            if (label == null)
                label = v.name();
    
            vv.put(v.value(), label);
        }
        return vv;
    }
}
