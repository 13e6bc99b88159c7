/* Stand-in for the platform's DSI annotations: a getter whose result is shown as a read-only attribute. */
package com.obviro.redcell.interfaces.dsi.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import com.obviro.transport.attributes.DataType;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface DSIDerivedAttribute {
	String name();

	DataType value();
}
