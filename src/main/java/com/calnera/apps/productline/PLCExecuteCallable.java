/*
 * Declares an empty marker annotation that applies only to methods and is retained at runtime.
 */
package com.calnera.apps.productline;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Runtime retention keeps the marker visible through reflection when the program is running.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PLCExecuteCallable {

}
