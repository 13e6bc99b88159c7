/* Stand-in for the platform: the properties a component declares to the component manager. */
package com.obviro.core.compmgr.base;

import java.util.Enumeration;

public abstract class CmPropsBase {
	private final String name;
	private final String version;

	protected CmPropsBase(String name, String version, String description, long buildVersion, String copyright,
			String helpHS, String helpID, String wwwShopper, String tourURL, String[] features, String[] typeNames,
			String dependsOn, String conflictsWith, boolean hidden, boolean licensed) {
		this.name = name;
		this.version = version;
	}

	@Override
	public String toString() {
		return name + " " + version;
	}

	public abstract String getPackageFileName();

	public abstract String getSchemaProductName();

	public abstract String getSchemaVersion();

	public abstract Enumeration getSchemaPackageEnum();
}
