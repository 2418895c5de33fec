/*
 * Wraps a class and every public method it has, inherited ones included, each as an
 * AnnotatedMethodImpl built once in the constructor. Methods are kept both as an array in
 * reflection order and as a map keyed by Method for lookups. Class annotations are read through
 * the Class each time, while method annotations also fall back to the same method declared on
 * interfaces of the class and its superclasses.
 */
package com.calnera.apps.app.core.annotation;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * The annotations of a class and of its public methods (inherited ones
 * included), read once by reflection.
 */
public class AnnotatedClassImpl implements AnnotatedClass
{
    private final Class<?> theClass;
    /**
     * Keyed by Method, whose equals matches declaring class, name, parameter and return types, so
     * only Method objects obtained from this class's public methods are found.
     */
    private final Map<Method, AnnotatedMethod> methods = new HashMap<Method, AnnotatedMethod>();
    /**
     * Order follows Class.getMethods, which Java leaves unspecified.
     */
    private final AnnotatedMethod[] annotatedMethods;

    public AnnotatedClassImpl(Class<?> theClass)
    {
        this.theClass = theClass;
        Method[] all = theClass.getMethods();
        this.annotatedMethods = new AnnotatedMethod[all.length];
        for (int i = 0; i < all.length; i++)
        {
            this.annotatedMethods[i] = new AnnotatedMethodImpl(this, all[i]);
            this.methods.put(all[i], this.annotatedMethods[i]);
        }
    }

    public Class<?> getTheClass()
    {
        return this.theClass;
    }

    public Annotation[] getAllAnnotations()
    {
        return this.theClass.getAnnotations();
    }

    @SuppressWarnings("unchecked")
    public Annotation getAnnotation(Class<?> paramClass)
    {
        return this.theClass.getAnnotation((Class<? extends Annotation>) paramClass);
    }

    public AnnotatedMethod[] getAnnotatedMethods()
    {
        // A copy, so callers cannot replace entries of the internal array; the wrapper objects
        // themselves are shared.
        return this.annotatedMethods.clone();
    }

    /**
     * Null when the class has no such public method.
     */
    public AnnotatedMethod getAnnotatedMethod(String paramString, Class<?>[] paramArrayOfClass)
    {
        try
        {
            // Class.getMethod returns a public method equal to one already in the map, so the
            // lookup finds the wrapper built in the constructor.
            return getAnnotatedMethod(this.theClass.getMethod(paramString, paramArrayOfClass));
        }
        catch (NoSuchMethodException e)
        {
            return null;
        }
    }

    public AnnotatedMethod getAnnotatedMethod(Method paramMethod)
    {
        // Null for a Method of another class or a non-public one.
        return this.methods.get(paramMethod);
    }

    /**
     * One public method of the class with its annotations.
     */
    private static final class AnnotatedMethodImpl implements AnnotatedMethod
    {
        private final AnnotatedClass owner;
        private final Method method;

        AnnotatedMethodImpl(AnnotatedClass owner, Method method)
        {
            this.owner = owner;
            this.method = method;
        }

        public AnnotatedClass getAnnotatedClass()
        {
            return this.owner;
        }

        public Method getMethod()
        {
            return this.method;
        }

        public Annotation[] getAllAnnotations()
        {
            return this.method.getAnnotations();
        }

        @SuppressWarnings("unchecked")
        public Annotation getAnnotation(Class<?> paramClass)
        {
            // Looks on the method itself first; the interface search runs only when that finds
            // nothing.
            Annotation annotation = this.method.getAnnotation((Class<? extends Annotation>) paramClass);
            // An annotation on an interface's declaration of the method counts too, as the consumer
            // interfaces mark their setters (ProgramMapConsumer.setProgramMap, say).
            for (Class<?> type = this.owner.getTheClass(); annotation == null && type != null; type = type.getSuperclass())
            {
                // Only interfaces named directly by the class and its superclasses are checked,
                // not interfaces those interfaces extend.
                for (Class<?> face : type.getInterfaces())
                {
                    try
                    {
                        // Once an annotation is found, later interfaces of the same class are
                        // skipped, so the first interface in declaration order wins.
                        annotation = annotation != null ? annotation : face.getMethod(this.method.getName(), this.method.getParameterTypes())
                                .getAnnotation((Class<? extends Annotation>) paramClass);
                    }
                    catch (NoSuchMethodException e)
                    {
                        // the interface does not declare this method
                    }
                }
            }
            return annotation;
        }
    }
}
