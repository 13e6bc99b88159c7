/* Stand-in for the platform's DSI annotations: marks a bean field as an entity attribute. */
package com.obviro.redcell.interfaces.dsi.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import com.obviro.transport.attributes.DataType;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DSIAttribute {
	DataType type();

	/** Entity type that an OID attribute refers to. */
	String referenceType() default "";

	/** A coded value kept by its ordinal. */
	boolean ordinal() default false;

	AccessType access() default AccessType.VIEWABLE;
}
