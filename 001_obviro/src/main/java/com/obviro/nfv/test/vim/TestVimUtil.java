package com.obviro.nfv.test.vim;

import com.obviro.rest.nfv.api.common.Constraint;
import com.obviro.rest.nfv.api.record.VIM;
import com.google.common.collect.Maps;

import java.util.Map;
import java.util.Set;

/**
 * Failure rates are read from VIM constraints named by the constants below.
 */
public class TestVimUtil {

	public static final String VM_CREATE_FAILURE_RATE = "vm-failure-rate-create";
	public static final String VM_DELETE_FAILURE_RATE = "vm-failure-rate-delete";
	public static final String NETWORK_CREATE_FAILURE_RATE = "network-failure-rate-create";
	public static final String NETWORK_DELETE_FAILURE_RATE = "network-failure-rate-delete";
	
	/**
	 * The constraint value is a whole-number failure percentage, and the result is false when a
	 * random value in [0,100) is below it. "25" gives false in about 25% of calls, "0" never and
	 * "100" always. A missing or non-integer value gives true.
	 */
	public static boolean isSuccess(final VIM vim, final String testName) {
		
		final Map<String, Constraint> map = constraintsToMap(vim.getConstraints());
		int rate = 0;
		if (map.containsKey(testName)) {
			try {
				rate = Integer.parseInt(map.get(testName).getValue());
				final double change = (Math.random() * 100.00);
				return (change >= rate);
			} catch (Exception e) {
				return true;
			}
		}
		return true;
	}
	
	/**
	 * Names are lower-cased, so testName must be lower-case to match.
	 */
	public static Map<String, Constraint> constraintsToMap(final Set<? extends Constraint> constraints) {
		
		final Map<String, Constraint> map = Maps.newHashMap();
		if (constraints != null) {
			for (Constraint c: constraints) {
				map.put(c.getName().toLowerCase(), c);
			}
		}
		return map;
	}
}
