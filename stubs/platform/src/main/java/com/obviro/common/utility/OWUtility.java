/* Stand-in for the platform: general helpers. */
package com.obviro.common.utility;

public final class OWUtility {
	private OWUtility() {
	}

	/** Loads a class by name through the thread's class loader, or this one's if the thread has none. */
	public static Class<?> forName(String className) throws ClassNotFoundException {
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		if (cl == null)
			cl = OWUtility.class.getClassLoader();
		return Class.forName(className, true, cl);
	}
}
