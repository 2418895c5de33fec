package com.calnera.apps.framework.ui;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a program method (Context, String[]) that may be invoked from a page as
 * a look-up method (LOOKUPJPO). FrameworkUtil.validateMethodBeforeInvoke looks for it at run time when
 * emxFramework.securityMode is "true".
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface LookUpCallable {
}
