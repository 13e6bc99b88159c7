/* Stand-in for the platform's mediation layer: an SSH version 2 session to a device, over JSch. */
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
		Session s = new JSch().getSession(auth.getUserName(), auth.getIPAddress(), auth.getPort());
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
