/*
 * Given an Action, finds which consumer annotations its methods carry and which of its methods
 * carry a given annotation, and maps each annotation class back to its ConsumerType. The
 * annotation classes of interest come from ConsumerType.values() and are gathered once into a list
 * and a reverse map. Both per-action lookups read the AnnotatedClass that AnnotationManager
 * returns for the action's runtime class. Their results are cached in static maps keyed by that
 * class, so each class is scanned at most once for its annotation set and once per annotation for
 * its methods.
 */
package com.calnera.apps.app.core.annotation;

import com.calnera.apps.app.core.action.Action;
import com.calnera.apps.app.core.action.consumer.ConsumerType;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Deprecated
public class ActionAnnotationManager
{
    /**
     * Action class to the distinct ConsumerType annotations found on its methods; read and filled
     * only while synchronized on this map.
     */
    private static final Map<Class<? extends Action>, Class<? extends Annotation>[]> actionToAnnCache = new HashMap<Class<? extends Action>, Class<? extends Annotation>[]>();
    /**
     * Action class to a map from annotation class to matching methods; the inner maps are created
     * and read only while holding this outer map's lock.
     */
    private static final Map<Class<? extends Action>, Map<Class<? extends Annotation>, Method[]>> actionToMethodCache = new HashMap<Class<? extends Action>, Map<Class<? extends Annotation>, Method[]>>();
    /**
     * Built lazily by getInterestedAnnotatedClass and read only through it.
     */
    private static List<Class<? extends Annotation>> interestedAnnotatedCls;
    private static Map<Class<? extends Annotation>, ConsumerType> consumerMap;

    public static Class<? extends Annotation>[] getAllMethodAnnotations(Action action)
    {
        Class<? extends Annotation>[] foundClass;

        synchronized (actionToAnnCache)
        {
            foundClass = actionToAnnCache.get(action.getClass());

            if (foundClass == null)
            {
                // A set, so an annotation found on several methods is listed once; the resulting
                // array follows HashSet order, not ConsumerType order.
                Set<Class<? extends Annotation>> returnClasses = new HashSet<Class<? extends Annotation>>();
                AnnotatedClass annotatedClass = AnnotationManager.getAnnotatedClass(action.getClass());
                AnnotatedMethod[] annotatedMethods = annotatedClass.getAnnotatedMethods();

                for (Class<? extends Annotation> cls : getInterestedAnnotatedClass())
                {
                    for (AnnotatedMethod annotatedMethod : annotatedMethods)
                    {
                        Annotation annotation = annotatedMethod.getAnnotation(cls);

                        if (annotation != null)
                        {
                            returnClasses.add(cls);
                        }
                    }
                }

                // An empty array is cached for a class with no matching methods, so that class is
                // not scanned again.
                foundClass = returnClasses.toArray(new Class[] {});
                actionToAnnCache.put(action.getClass(), foundClass);
            }
        }

        return foundClass;
    }

    public static ConsumerType getConsumerType(Class<? extends Annotation> annClass)
    {
        // Returns null for an annotation class that no ConsumerType names.
        return getConsumerMap().get(annClass);
    }

    private static synchronized Map<Class<? extends Annotation>, ConsumerType> getConsumerMap()
    {
        if (consumerMap == null)
        {
            consumerMap = new HashMap<Class<? extends Annotation>, ConsumerType>();
            ConsumerType[] consumerTypes = ConsumerType.values();

            for (ConsumerType consumerType : consumerTypes)
            {
                Class<? extends Annotation> clas = consumerType.getAnnotation();
                // If two ConsumerTypes name the same annotation, the later one in declaration
                // order replaces the earlier.
                consumerMap.put(clas, consumerType);
            }
        }

        return consumerMap;
    }

    private static synchronized List<Class<? extends Annotation>> getInterestedAnnotatedClass()
    {
        if (interestedAnnotatedCls == null)
        {
            interestedAnnotatedCls = new ArrayList<Class<? extends Annotation>>();

            ConsumerType[] consumerTypes = ConsumerType.values();

            for (ConsumerType consumerType : consumerTypes)
            {
                interestedAnnotatedCls.add(consumerType.getAnnotation());
            }
        }

        return interestedAnnotatedCls;
    }

    public static Method[] getAnnotatedMethod(Action action, Class<? extends Annotation> anncls)
    {
        Method[] methods;

        synchronized (actionToMethodCache)
        {
            Map<Class<? extends Annotation>, Method[]> map = actionToMethodCache.get(action.getClass());

            if (map == null)
            {
                map = new HashMap<Class<? extends Annotation>, Method[]>();
                actionToMethodCache.put(action.getClass(), map);
            }

            // Each annotation is looked up and cached on its own for the action class.
            methods = map.get(anncls);

            if (methods == null)
            {
                AnnotatedClass annotatedClass = AnnotationManager.getAnnotatedClass(action.getClass());
                AnnotatedMethod[] annotatedMethods = annotatedClass.getAnnotatedMethods();
                List<Method> returnList = new ArrayList<Method>();

                for (AnnotatedMethod annotatedMethod : annotatedMethods)
                {
                    Annotation annotation = annotatedMethod.getAnnotation(anncls);

                    if (annotation != null)
                    {
                        // Methods keep the order in which getAnnotatedMethods returns them.
                        returnList.add(annotatedMethod.getMethod());
                    }
                }

                // As with the annotation cache, an empty result is cached, not left null.
                methods = returnList.toArray(new Method[] {});
                map.put(anncls, methods);
            }
        }

        return methods;
    }
}
