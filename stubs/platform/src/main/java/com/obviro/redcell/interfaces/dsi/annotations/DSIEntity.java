/* Stand-in for the platform's DSI annotations: declares a persistent bean as an inventory entity type. */
package com.obviro.redcell.interfaces.dsi.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DSIEntity {
	String entityType();

	/** Class name of the inventory object that presents the entity. */
	String objectClass();

	EntityProp[] props() default {};

	String category() default "";

	String permission() default "";
}
