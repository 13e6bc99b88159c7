/*
 * Pairs a varbind OID with a value that NotificationProvider uses ahead of any entity field; a
 * null or empty OID never matches.
 */
package com.obviro.nfv.notification.interfaces;

public class VarBindData {

	private String snmpOID;
	private Object value;
	
	public VarBindData(String snmpOid, Object value) {
		this.snmpOID = snmpOid;
		this.value = value;
	}
	public String getSnmpOID() {
		return snmpOID;
	}
	public Object getValue() {
		return value;
	}
	public void setSnmpOID(String snmpOid) {
		snmpOID = snmpOid;
	}
	public void setValue(Object value) {
		this.value = value;
	}
	
	
}
