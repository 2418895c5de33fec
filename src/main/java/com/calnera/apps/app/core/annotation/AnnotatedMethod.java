/*
 * Pairs a reflected Method with its annotations and links back to the AnnotatedClass that owns it.
 */
package com.calnera.apps.app.core.annotation;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

public abstract interface AnnotatedMethod
{
    public abstract AnnotatedClass getAnnotatedClass();

    public abstract Method getMethod();

    public abstract Annotation[] getAllAnnotations();

    public abstract Annotation getAnnotation(Class<?> paramClass);
}
