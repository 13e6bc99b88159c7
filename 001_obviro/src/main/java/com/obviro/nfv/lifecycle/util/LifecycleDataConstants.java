package com.obviro.nfv.lifecycle.util;

import java.util.HashSet;
import java.util.Set;

/**
 * This class maintains a set of static data constants.
 */
public final class LifecycleDataConstants {

    /**
     * private constructor
      */
    private LifecycleDataConstants() { }

    /**
     * READ_ONLY_ATTRIBUTES is a list of attributes that cannot be edited or changed.
     */
    public static final Set<String> READ_ONLY_ATTRIBUTES = new HashSet<>();
    static {
        // Entries use the spelling callers compare against: snake_case attribute names alongside
        // Java names such as serialVersionUID.
        READ_ONLY_ATTRIBUTES.add("uuid");
        READ_ONLY_ATTRIBUTES.add("oid");
        READ_ONLY_ATTRIBUTES.add("vnf_id");
        READ_ONLY_ATTRIBUTES.add("vim_id");
        READ_ONLY_ATTRIBUTES.add("cloud_id");
        READ_ONLY_ATTRIBUTES.add("serialVersionUID");
        READ_ONLY_ATTRIBUTES.add("vnfm_id");
        READ_ONLY_ATTRIBUTES.add("descriptor_id");
        READ_ONLY_ATTRIBUTES.add("flavor_id");
        READ_ONLY_ATTRIBUTES.add("deployment_flavor_id");
        READ_ONLY_ATTRIBUTES.add("version");
        READ_ONLY_ATTRIBUTES.add("vendor");
        READ_ONLY_ATTRIBUTES.add("ordinal");
        READ_ONLY_ATTRIBUTES.add("created");
        READ_ONLY_ATTRIBUTES.add("modified");
    }

    public static final Set<String> HIDDEN_ATTRIBUTES = new HashSet<>();
    static {
        // These include the names of the two constants declared below. serialVersionUID is both
        // hidden and read-only.
        HIDDEN_ATTRIBUTES.add("serialVersionUID");
        HIDDEN_ATTRIBUTES.add("SUBSCOPE_TERMINATION");
        HIDDEN_ATTRIBUTES.add("VNFCCP_SUBSCOPE");
    }

	/**
	 * Ending of a fully qualified inventory field name scope.
	 */
    public static final String SUBSCOPE_TERMINATION = ").";

    /**
     * CCP selection support
     */
    public static final String VNFCCP_SUBSCOPE = "VNFCCCP(";

}
