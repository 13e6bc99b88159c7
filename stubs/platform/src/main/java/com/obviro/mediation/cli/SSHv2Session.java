/*
 * Stand-in for the platform's mediation layer: an SSH version 2 session to a device, over JSch.
 * The setting nfv.ssh.port (JVM property), when given, is the port the sessions connect to instead
 * of the device's, e.g. an SSH server of this machine that is not on port 22.
 */
package com.obviro.mediation.cli;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.obviro.mediation.data.Authentication;

public class SSHv2Session {
	private final Authentication auth;
	private Session session;

	public SSHv2Session(Authentication auth) {
		this.auth = auth;
	}

	/**
	 * Opens the session and logs in with the user name and password. The device's host key is
	 * accepted without being checked. A timeout of 0 waits without limit.
	 */
	public void connect() throws JSchException {
		Session s = new JSch().getSession(auth.getUserName(), auth.getIPAddress(),
				Integer.getInteger("nfv.ssh.port", auth.getPort()));
		s.setPassword(auth.getPassword());
		s.setConfig("StrictHostKeyChecking", "no");
		s.connect(auth.getTimeout());
		session = s;
	}

	public void disconnect() {
		if (session != null) {
			session.disconnect();
			session = null;
		}
	}
}
