package com.obviro;

/*  Version and Product and Property Information */
public interface INFVVersion
{
	public static final String VERSION				= "NFV:7.4";
	/**
	 * Keep FULL_VERSION in step with APP_CODE and the four version parts below, since it repeats
	 * them.
	 */
	public static final String FULL_VERSION			= "NFV:7.4.0.1361";
	public static final String VERSION_MAJOR		= "7";
	public static final String VERSION_MINOR		= "4";
	public static final String VERSION_MAINT		= "0";
	public static final String VERSION_BUILD		= "1361";
	/**
	 * MonitorModule prefixes its monitor worker binding names with this code, so changing it
	 * renames those bindings.
	 */
	public static final String APP_CODE				= "NFV";
	public static final String APP_NAME				= "NFV-MANO Services";
	public static final String APP_BASEDIR			= "nfv-mano";
	public static final String COPYRIGHT			= "Copyright 2012 Sample Vendor, Inc.  All Rights Reserved";
	public static final String DBSCHEMA_VERSION		= "NFV:7.4.0.0";
	public static final String PKG_FILENAME			= "nfv-mano.ocp";
}
