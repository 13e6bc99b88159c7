/*
 * Builds the text lines shown for a DataValueBean in summaries, pairing the entity's name with its
 * getValue text; the three property getters return null.
 */
package com.obviro.nfv.descriptor.inventory;

import com.obviro.common.binder.Factory;
import com.obviro.redcell.dsi.IDSIGetSummariesExtendedSupplier;
import com.obviro.redcell.dsi.IDSIGetSummariesSupplier;
import com.obviro.redcell.dsi.base.DefaultSummariesSupplier;
import com.obviro.redcell.rci.inventory.base.IDSDefinitionMgr57;
import com.obviro.redcell.rci.inventory.base.InvAttributeNPC;

public class DataValueSummaryProvider extends DefaultSummariesSupplier<DataValueBean> 
	implements IDSIGetSummariesSupplier<DataValueBean>, IDSIGetSummariesExtendedSupplier<DataValueBean> {

	public String getNameProperty(){
		return null;
	}
    
	public String getAttributeClass(){
		return null;
	}
	
	public String getDescriptionProperty(){
		return null;
	}
	
	/**
	 * Shortens the name to its part after the last underscore when it contains "Bean::" or names a
	 * known inventory attribute, so "a.Bean::b_size" becomes "size". A null value shows as "
	 * <empty> ".
	 */
	@Override public String getSummaryText(DataValueBean entity){
		String value = entity.getValue();
		String name = entity.getName();
		if ( name.indexOf("Bean::") != -1 ) {
			name = name.substring(name.lastIndexOf("_")+1);
		} else {
			IDSDefinitionMgr57 defMgr = (IDSDefinitionMgr57)Factory.getInstance(IDSDefinitionMgr57.class);
			InvAttributeNPC attribute = defMgr.getInvAttribute( name);
			if ( attribute != null){
				name = name.substring(name.lastIndexOf("_")+1);
			}
		}
		return name + " : " + (value == null ? " <empty> " : value);
	}
	
	/**
	 * Unlike getSummaryText, keeps the full name and adds the data type in parentheses.
	 */
	@Override public String getOtherText(DataValueBean entity){
		String value = entity.getValue();
		return entity.getName() + " (" + entity.getDataType() + ") : "+ (value == null ? " <empty> " : value);
	}

}
