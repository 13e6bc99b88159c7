/* Stand-in for the platform's DSI annotations: the attributes and filter an entity's list shows by default. */
package com.obviro.redcell.interfaces.dsi.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DSIDefaultPresentation {
	String[] attrs();

	String filter();

	/** Attribute that names an object in summaries. */
	String summaryName() default "";
}
