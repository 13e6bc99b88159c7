/*
 * Marks an entity class for indexing and gives its base OID, to which
 * NotificationAnnotationProcesser appends ".1." and each SNMPOctet value.
 */
package com.obviro.nfv.notification.annotations;

import com.obviro.indexer.Indexable;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Indexable
@Documented
public @interface SNMPTable {
	
	public String value();
}
