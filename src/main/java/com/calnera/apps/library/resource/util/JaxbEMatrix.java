/*
 * Runtime-retained annotation carrying an optional identifier string, empty by default.
 */
package com.calnera.apps.library.resource.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface JaxbEMatrix {
	String identifier() default "";
}
