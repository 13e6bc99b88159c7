package com.obviro;

import com.obviro.core.compmgr.base.CmPropsBase;

import java.util.Enumeration;
import java.util.StringTokenizer;

/** defines the IComponentInfo for the NFV-MANO component */
public class NFVCompProps extends CmPropsBase implements INFVVersion {
	private static final String DBSCHEMA_PACKAGE_NAMES_STR = "";
	private static final String DBSCHEMA_PRODUCT_NAME_STR  = "nfv-mano";

	/**
	 * Arguments are positional for CmPropsBase; each inline comment labels the argument after it,
	 * so move them together.
	 */
	public NFVCompProps() {
		super(// component name
				APP_NAME, // component version
				FULL_VERSION, // String description resource name
				"NFVMANO_DESC", // description resource options
				0L, // copyright notice
				COPYRIGHT, // help system name
				"nfv-mano/help/nfvmano-Help.hs", // help link
				"", // help link internet
				"www.vendor.example", // env for licensing
				"", new String[] { "RC", "SC" }, // feature names supported
				new String[0], // typenames
				"", "", false, false);
	}

	public String getPackageFileName() {
		return PKG_FILENAME;
	}

	public String getSchemaProductName() {
		return DBSCHEMA_PRODUCT_NAME_STR;
	}

	public String getSchemaVersion() {
		return DBSCHEMA_VERSION;
	}

	/**
	 * Splits the comma-separated package names; StringTokenizer skips empty tokens, so no elements
	 * come back when no names are listed.
	 */
	public Enumeration getSchemaPackageEnum() {
		if (DBSCHEMA_PACKAGE_NAMES_STR != null) {
			return new StringTokenizer(DBSCHEMA_PACKAGE_NAMES_STR, ",");
		}
		return null;
	}
}
