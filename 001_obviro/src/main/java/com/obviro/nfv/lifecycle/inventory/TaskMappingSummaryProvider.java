/*
 * Builds the readable one-line summary of a task mapping. The same arrow-style text serves both as
 * summary and as other text. It is also called statically from TaskMappingInvObject to keep the
 * object's name field in step.
 */
package com.obviro.nfv.lifecycle.inventory;

import com.obviro.redcell.dsi.IDSIGetSummariesExtendedSupplier;
import com.obviro.redcell.dsi.IDSIGetSummariesSupplier;
import com.obviro.redcell.dsi.base.DefaultSummariesSupplier;
import com.obviro.rest.nfv.api.lifecycle.MapDirection;

import org.apache.commons.lang.StringUtils;

public class TaskMappingSummaryProvider extends
		DefaultSummariesSupplier<TaskMappingBean> implements
		IDSIGetSummariesSupplier<TaskMappingBean>,
		IDSIGetSummariesExtendedSupplier<TaskMappingBean> {
	
	/**
	 * An empty NFV name gives "<task> mapping incomplete". Otherwise the direction becomes " >> ",
	 * " << " or " << >> ". For example, NFV name "a", direction OUT and task "b" give "a << b".
	 */
	static String getSummaryText(String nfvName, MapDirection dir, String taskAttrname) {
		if (StringUtils.isEmpty(nfvName)) {
			return taskAttrname + " mapping incomplete";
		}
		String direction = " ? ";
		switch(dir) {
		case IN:
			direction = " >> ";
			break;
		case OUT:
			direction = " << ";
			break;
		case IN_OUT:
			direction = " << >> ";
			break;
		default:
			break;
		}
		return nfvName + direction + taskAttrname;
	}

	@Override
	public String getSummaryText(TaskMappingBean entity) {
		return getSummaryText(entity.getNfvAttributeName(), entity.getDirection(), entity.getTaskAttributeName());
	}
	@Override
	public String getOtherText(TaskMappingBean entity) {
		return getSummaryText(entity.getNfvAttributeName(), entity.getDirection(), entity.getTaskAttributeName());
	}
	/**
	 * Each of the three property getters returns null.
	 */
	public String getNameProperty() {
		return null;
	}

	public String getDescriptionProperty() {
		return null;
	}

	public String getAttributeClass() {
		return null;
	}

}
