/*
 * Runs the CheckSSHRunner task against an Apache MINA SSH server that the test starts on a free
 * loopback port and announces through the nfv.ssh.port property. Each check runs the task through
 * TestProgram.runTask on a stored equipment object with a password login, then judges only the
 * job's final state. The expected outcomes are success with the right password, failure with a
 * wrong one, and failure once the server has stopped.
 */
package com.obviro.nfv.config.task;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.junit.Test;

import RedCell.Config.ASCIIAuthentication;

import com.obviro.common.binder.Factory;
import com.obviro.core.job.Job;
import com.obviro.host.TestProgram;
import com.obviro.redcell.inventory.auth.AuthenticationUtil57;
import com.obviro.redcell.rci.inventory.base.IDSObjectMgr57;
import com.obviro.redcell.rci.inventory.base.IInvObject54;

/**
 * The SSH check of a device reports an SSH server of this machine (on loopback, where the
 * setting nfv.ssh.port points the checks) reachable, and not once the server is gone or the login
 * is refused.
 */
public class CheckSSHRunnerTest {
	/**
	 * Prefix of the user-data property names that the task reads; each input is this prefix
	 * followed by its own name.
	 */
	private static final String ATTR = "TASKDEF-CHECK_FOR_SSH_MANO_";

	/** A device that logs in with the user and password, as the platform's equipment form makes it. */
	private static String equipment(String user, String password) throws Exception {
		IDSObjectMgr57 objMgr = Factory.getInstance(IDSObjectMgr57.class);
		IInvObject54 equipment = objMgr.createInvObject("EquipmentManager");
		objMgr.saveInvObject(equipment);
		// The login is added after saveInvObject and stored under the saved object's OID.
		new AuthenticationUtil57().addAuthentication(equipment.getOID(), new ASCIIAuthentication(user, password, 5));
		return equipment.getOID();
	}

	/** Runs the check task on the device in the task pool and waits for its job. */
	private static Job check(String equipment, String ip, long retries) throws Exception {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put(ATTR + "Equipment", equipment);
		data.put(ATTR + "IP-Address", ip);
		data.put(ATTR + "Wait-Time", Long.valueOf(0));
		data.put(ATTR + "Retries", Long.valueOf(retries));
		// The equipment OID is both the task target and the Equipment input.
		return TestProgram.runTask("CheckSSHRunner", equipment, data);
	}

	@Test
	public void sshServerOfThisMachineIsReachableUntilItStops() throws Exception {
		TestProgram.start();
		SshServer server = SshServer.setUpDefaultServer();
		server.setHost("127.0.0.1");
		// Port 0 lets the server bind any free port; getPort reports the chosen one only after
		// start.
		server.setPort(0);
		server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
		server.setPasswordAuthenticator((user, password, session) -> "mano".equals(user) && "secret".equals(password));
		server.start();
		// Set only after start, when the bound port is known.
		System.setProperty("nfv.ssh.port", String.valueOf(server.getPort()));
		try {
			String device = equipment("mano", "secret");
			assertEquals(Job.State.SUCCEEDED, check(device, "127.0.0.1", 0).getState());
			// a refused login is no SSH access, even after a retry
			assertEquals(Job.State.FAILED, check(equipment("mano", "wrong"), "127.0.0.1", 1).getState());
			server.stop(true);
			// The same device that passed the first check now fails, so the failure comes only
			// from the stopped server.
			assertEquals(Job.State.FAILED, check(device, "127.0.0.1", 2).getState());
		} finally {
			// Stopping again in finally covers an assertion that fails before the explicit stop;
			// the property is cleared so later checks do not aim at a closed port.
			server.stop(true);
			System.clearProperty("nfv.ssh.port");
		}
	}
}
