/*
 * Returns one AnnotatedClass per class, memoized in a map that CacheUtil keeps under a fixed name
 * for the current RunningState context, so repeated lookups reuse the same wrapper.
 */
package com.calnera.apps.app.core.annotation;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.domain.util.CacheUtil;

import java.util.Map;

public class AnnotationManager
{
    public static AnnotatedClass getAnnotatedClass(Class<?> aClass)
    {
        AnnotatedClass ac = null;

        try
        {
            Map classToAnnotatedMap = CacheUtil.getCacheMap(RunningState.getContext(), "AnnotationManager_classToAnnotatedMap");
            ac = (AnnotatedClass)classToAnnotatedMap.get(aClass);

            if (ac == null)
            {
                ac = new AnnotatedClassImpl(aClass);
                classToAnnotatedMap.put(aClass, ac);
            }

            CacheUtil.setCacheMap(RunningState.getContext(), "AnnotationManager_classToAnnotatedMap", classToAnnotatedMap);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return ac;
    }
}
