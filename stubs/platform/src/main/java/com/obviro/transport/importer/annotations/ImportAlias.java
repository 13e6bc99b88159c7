/* Stand-in for the platform's importer: the name under which a field appears in an import/export bundle. */
package com.obviro.transport.importer.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ImportAlias {
	String value();
}
