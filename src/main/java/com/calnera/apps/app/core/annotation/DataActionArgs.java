/*
 * Marker annotation with no members, kept at runtime and allowed only on methods.
 */
package com.calnera.apps.app.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
public @interface DataActionArgs
{
}
