/* Stand-in for the platform's OpenStack adaptor: reads Heat orchestration templates. */
package com.obviro.openstack.heat.interfaces;

import com.obviro.common.exception.OWUserException;
import com.obviro.redcell.rci.inventory.base.IInvEntityType57;

public interface IHeatTemplateUtility {
	/** Whether the content (read from the URL) is a Heat template. */
	boolean isValidHeatTemplate(String url, String content);

	/**
	 * The schema of the task's (a lifecycle task's) parameters: one attribute per parameter of the template. Given the
	 * task's current schema, the new one keeps its OID and label.
	 */
	IInvEntityType57 buildSchema(Object task, IInvEntityType57 schema, String content) throws OWUserException;
}
