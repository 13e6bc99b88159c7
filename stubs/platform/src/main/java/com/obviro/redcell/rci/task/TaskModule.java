/* Stand-in for the platform's binder module of its task service: the task manager, the task thread pool and the audit trail of the jobs. */
package com.obviro.redcell.rci.task;

import com.obviro.common.binder.AbstractModule;
import com.obviro.redcell.rci.audit.AuditTrailMgr;
import com.obviro.redcell.rci.audit.IAuditTrailMgr;

public class TaskModule extends AbstractModule {
	@Override
	protected void configure() {
		bind(ITaskMgr57.class).to(TaskMgr.class);
		bind(ITaskThreadPoolManager.class).to(TaskThreadPoolManager.class);
		bind(IAuditTrailMgr.class).to(AuditTrailMgr.class);
	}
}
