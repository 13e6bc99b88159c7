package com.obviro.redcell.rci.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.obviro.common.binder.Factory;
import com.obviro.core.config.IBootstrapListener.BootstrapType;
import com.obviro.core.job.Job;
import com.obviro.core.job.Jobs;
import com.obviro.redcell.rci.inventory.base.IInvObject54;

/**
 * Runs a task by its task definition id through the task manager and the thread pool, as the
 * REST resources do, and reads the finished job.
 */
public class TaskRunTest {
	private static final String KEY_LENGTH = "TASKDEF-1433969776279_Key-Length";
	private static final String KEY = "TASKDEF-1433969776279_Key";

	/** The platform's boot of its task service, without the rest of the program. */
	@BeforeClass
	public static void bootTaskService() {
		new TaskBootstrapListener().bootstrapPerformed(BootstrapType.SERVER);
	}

	@Test
	public void taskRunsInThePoolAndClosesItsJob() throws Exception {
		String jobId = Jobs.createRoot("NFV-Test", "Generate a key");
		assertEquals(0, Jobs.jobStatus(jobId));

		ITaskMgr57 taskMgr = Factory.getInstance(ITaskMgr57.class);
		ITask57 task = taskMgr.createTask(null,
				"com.obviro.redcell.inventory.task.TaskDefinition::RandomKeyGenerator", "NFV-Test:1");
		IInvObject54 userData = task.getUserData();
		userData.storeProperty(KEY_LENGTH, Integer.valueOf(16));
		task.setUserData(userData);

		ITaskThreadPoolManager tpm = Factory.getInstance(ITaskThreadPoolManager.class);
		tpm.execute(task, jobId);

		long end = System.currentTimeMillis() + 10000;
		while (Jobs.jobStatus(jobId) == 0 && System.currentTimeMillis() < end)
			Thread.sleep(20);

		Job job = Jobs.get(jobId);
		assertEquals(Job.State.SUCCEEDED, job.getState());
		assertEquals(1, Jobs.jobStatus(jobId));
		assertNotNull(job.getFinished());
		assertEquals(1, job.getMessages().size());
		assertTrue(job.getMessages().get(0).getText(), job.getMessages().get(0).getText().contains("16"));
		// 16 random bytes come back as 24 Base64 characters on the task's user data.
		assertEquals(24, ((String) task.getUserData().readProperty(KEY)).length());
	}
}
