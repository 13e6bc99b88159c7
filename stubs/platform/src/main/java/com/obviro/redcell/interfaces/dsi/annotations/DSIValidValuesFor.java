/* Stand-in for the platform's DSI annotations: a static method giving the coded values of an attribute. */
package com.obviro.redcell.interfaces.dsi.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface DSIValidValuesFor {
	/** Name of the attribute (bean field). */
	String value();
}
