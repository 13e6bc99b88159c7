/* Stand-in for the platform's binder module of its task service: the task manager and the task thread pool. */
package com.obviro.redcell.rci.task;

import com.obviro.common.binder.AbstractModule;

public class TaskModule extends AbstractModule {
	@Override
	protected void configure() {
		bind(ITaskMgr57.class).to(TaskMgr.class);
		bind(ITaskThreadPoolManager.class).to(TaskThreadPoolManager.class);
	}
}
