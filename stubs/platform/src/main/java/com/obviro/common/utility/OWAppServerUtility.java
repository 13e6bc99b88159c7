/*
 * Stand-in for the platform: tells whether the code runs inside the started program (after
 * com.obviro.host.Platform.start()) and names its partition. The stand-in is one server, so its
 * partition, set by the JVM property nfv.partition (default "default"), is also the external one.
 */
package com.obviro.common.utility;

import org.hibernate.SessionFactory;

import com.obviro.host.Platform;

public final class OWAppServerUtility {
	private OWAppServerUtility() {
	}

	public static boolean isApplicationServer() {
		SessionFactory sf = Platform.getSessionFactory();
		return sf != null && !sf.isClosed();
	}

	public static String getPartitionName() {
		return System.getProperty("nfv.partition", "default");
	}

	public static String getExternalPartitionName() {
		return getPartitionName();
	}
}
