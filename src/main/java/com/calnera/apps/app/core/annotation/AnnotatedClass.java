/*
 * Describes a class's own annotations and its methods as AnnotatedMethod wrappers, which can be
 * looked up either by name with parameter types or by a reflected Method.
 */
package com.calnera.apps.app.core.annotation;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

public abstract interface AnnotatedClass
{
    public abstract Class<?> getTheClass();

    public abstract Annotation[] getAllAnnotations();

    public abstract Annotation getAnnotation(Class<?> paramClass);

    public abstract AnnotatedMethod[] getAnnotatedMethods();

    public abstract AnnotatedMethod getAnnotatedMethod(String paramString, Class<?>[] paramArrayOfClass);

    public abstract AnnotatedMethod getAnnotatedMethod(Method paramMethod);
}
