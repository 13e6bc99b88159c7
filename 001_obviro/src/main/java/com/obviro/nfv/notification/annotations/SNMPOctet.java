/*
 * Marks an entity field whose value fills a varbind; its adapter key is the table's base OID, then
 * ".1.", then value().
 */
package com.obviro.nfv.notification.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface SNMPOctet {

	// The final octet of the SNMP OID
	public int value();
	
	public boolean oidField() default false;
}
