package com.obviro.nfv.config.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.junit.Test;

import RedCell.Config.ASCIIAuthentication;

import com.obviro.common.binder.Factory;
import com.obviro.core.job.Job;
import com.obviro.core.job.Jobs;
import com.obviro.host.TestProgram;
import com.obviro.redcell.inventory.auth.AuthenticationUtil57;
import com.obviro.redcell.rci.inventory.base.IDSObjectMgr57;
import com.obviro.redcell.rci.inventory.base.IInvObject54;
import com.obviro.redcell.rci.task.ITask57;
import com.obviro.redcell.rci.task.ITaskMgr57;
import com.obviro.redcell.rci.task.ITaskThreadPoolManager;

/**
 * J23: the SSH check of a device reports an SSH server of this machine (on loopback, where the
 * setting nfv.ssh.port points the checks) reachable, and not once the server is gone or the login
 * is refused.
 */
public class CheckSSHRunnerTest {
	private static final String ATTR = "TASKDEF-CHECK_FOR_SSH_MANO_";

	/** A device that logs in with the user and password, as the platform's equipment form makes it. */
	private static String equipment(String user, String password) throws Exception {
		IDSObjectMgr57 objMgr = Factory.getInstance(IDSObjectMgr57.class);
		IInvObject54 equipment = objMgr.createInvObject("EquipmentManager");
		objMgr.saveInvObject(equipment);
		new AuthenticationUtil57().addAuthentication(equipment.getOID(), new ASCIIAuthentication(user, password, 5));
		return equipment.getOID();
	}

	/** Runs the check task on the device in the task pool and waits for its job. */
	private static Job check(String equipment, String ip, long retries) throws Exception {
		ITask57 task = Factory.getInstance(ITaskMgr57.class).createTask(null,
				"com.obviro.redcell.inventory.task.TaskDefinition::CheckSSHRunner", equipment);
		IInvObject54 userData = task.getUserData();
		userData.storeProperty(ATTR + "Equipment", equipment);
		userData.storeProperty(ATTR + "IP-Address", ip);
		userData.storeProperty(ATTR + "Wait-Time", Long.valueOf(0));
		userData.storeProperty(ATTR + "Retries", Long.valueOf(retries));
		task.setUserData(userData);
		String jobId = Jobs.createRoot("NFV-Test", "Check SSH");
		Factory.getInstance(ITaskThreadPoolManager.class).execute(task, jobId);
		long end = System.currentTimeMillis() + 60000;
		while (Jobs.jobStatus(jobId) == 0 && System.currentTimeMillis() < end)
			Thread.sleep(20);
		Job job = Jobs.get(jobId);
		assertNotEquals(Job.State.RUNNING, job.getState());
		return job;
	}

	@Test
	public void sshServerOfThisMachineIsReachableUntilItStops() throws Exception {
		TestProgram.start();
		SshServer server = SshServer.setUpDefaultServer();
		server.setHost("127.0.0.1");
		server.setPort(0);
		server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
		server.setPasswordAuthenticator((user, password, session) -> "mano".equals(user) && "secret".equals(password));
		server.start();
		System.setProperty("nfv.ssh.port", String.valueOf(server.getPort()));
		try {
			String device = equipment("mano", "secret");
			assertEquals(Job.State.SUCCEEDED, check(device, "127.0.0.1", 0).getState());
			// a refused login is no SSH access, even after a retry
			assertEquals(Job.State.FAILED, check(equipment("mano", "wrong"), "127.0.0.1", 1).getState());
			server.stop(true);
			assertEquals(Job.State.FAILED, check(device, "127.0.0.1", 2).getState());
		} finally {
			server.stop(true);
			System.clearProperty("nfv.ssh.port");
		}
	}
}
