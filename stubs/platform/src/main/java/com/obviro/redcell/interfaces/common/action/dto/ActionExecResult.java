/* Stand-in for the platform's actions: the outcome of an action or task on one target. */
package com.obviro.redcell.interfaces.common.action.dto;

public class ActionExecResult {
	private final boolean success;
	private final String result;
	private final String oid;

	private ActionExecResult(boolean success, String result, String oid) {
		this.success = success;
		this.result = result;
		this.oid = oid;
	}

	public static ActionExecResult success(String result, String oid) {
		return new ActionExecResult(true, result, oid);
	}

	public static ActionExecResult failed(String result, String oid) {
		return new ActionExecResult(false, result, oid);
	}

	public boolean isSuccess() {
		return success;
	}

	public String getResult() {
		return result;
	}

	/** The oid of the object the action made or worked on, null when none. */
	public String getOid() {
		return oid;
	}

	@Override
	public String toString() {
		return (success ? "success" : "failed") + (oid != null ? " " + oid : "") + ": " + result;
	}
}
