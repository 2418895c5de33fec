/*
 * Caches JAXB contexts, unmarshallers and marshallers per Class in three maps obtained from
 * CacheUtil for the current RunningState context. On a miss, getUnmarshaller and getMarshaller
 * build from getJAXBContext, so one context per class serves both. Every caller gets the same
 * cached Marshaller or Unmarshaller for a class, so callers sharing one across threads must
 * synchronize on it. Cache failures are printed, and the method then returns null or whatever it
 * had found.
 */
package com.calnera.apps.app.core.xml;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.domain.util.CacheUtil;

import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

/**
 * 1. JAXBContext, Marshaller and Unmarshaller instances are kept in cache maps
 * of the current matrix context.
 * 2. There is just one JAXBContext instance created for one class in each cache map.
 * 3. The Marshaller, Unmarshaller are reused once created for a class.
 */
public class JAXBContextFactory {

    /**
     * get a JAXBContext of a class.
     *
     * @throws FrameworkException
     */
    public static JAXBContext getJAXBContext(Class clazz) {

        JAXBContext jaxbContext = null;

        try {
            String mJAVXContext = "JAXBContextFactory_mJAVXContext";

            // Each method uses its own fixed key, so contexts, unmarshallers and marshallers never
            // share a map.
            Map jaxbMap = CacheUtil.getCacheMap(RunningState.getContext(), mJAVXContext);

            jaxbContext = (JAXBContext) jaxbMap.get(clazz);

            // On a miss the context is built once and stored under the Class object, so later
            // calls for that class return the same instance.
            if (jaxbContext == null) {
                try {
                    jaxbContext = JAXBContext.newInstance(clazz);
                } catch (JAXBException e) {
                    throw new FrameworkException(e);
                }
                jaxbMap.put(clazz, jaxbContext);
            }

            // The map is written back under the same key on every call, hits included.
            CacheUtil.setCacheMap(RunningState.getContext(), mJAVXContext, jaxbMap);

        } catch (com.calnera.apps.domain.util.FrameworkException e) {
            // The returned value is whatever jaxbContext held when the failure occurred: null if
            // the lookup itself failed.
            e.printStackTrace();
        }

        return jaxbContext;
    }

    /**
     * get a unmarshaller of a class.
     *
     * @throws FrameworkException
     */
    public static Unmarshaller getUnmarshaller(Class clazz) {

        Unmarshaller unmarshaller = null;

        try {
            String mUnmarshaller = "JAXBContextFactory_mUnmarshaller";

            Map unmarshallerMap = CacheUtil.getCacheMap(RunningState.getContext(), mUnmarshaller);

            unmarshaller = (Unmarshaller) unmarshallerMap.get(clazz);

            if (unmarshaller == null) {
                JAXBContext jaxbContext = getJAXBContext(clazz);
                // getJAXBContext yields null when its cache access failed; then nothing is created
                // or cached and null is returned.
                if (jaxbContext != null) {
                    try {
                        unmarshaller = jaxbContext.createUnmarshaller();
                    } catch (JAXBException e) {
                        throw new FrameworkException(e);
                    }
                    unmarshallerMap.put(clazz, unmarshaller);
                }
            }

            CacheUtil.setCacheMap(RunningState.getContext(), mUnmarshaller, unmarshallerMap);
        } catch (com.calnera.apps.domain.util.FrameworkException e) {
            e.printStackTrace();
        }

        return unmarshaller;
    }

    /**
     * get a marshaller of a class.
     */
    public static Marshaller getMarshaller(Class clazz) {

        Marshaller marshaller = null;

        try {
            String mMarshaller = "JAXBContextFactory_mMarshaller";

            Map marshallerMap = CacheUtil.getCacheMap(RunningState.getContext(), mMarshaller);

            marshaller = (Marshaller) marshallerMap.get(clazz);

            if (marshaller == null) {
                JAXBContext jaxbContext = getJAXBContext(clazz);
                if (jaxbContext != null) {
                    try {
                        marshaller = jaxbContext.createMarshaller();
                    } catch (JAXBException e) {
                        throw new FrameworkException(e);
                    }
                    marshallerMap.put(clazz, marshaller);
                }
            }

            CacheUtil.setCacheMap(RunningState.getContext(), mMarshaller, marshallerMap);
        } catch (Exception e) {
            // Unlike the other two methods this catches every Exception, so any failure here is
            // printed and the current value of marshaller, possibly null, is returned.
            e.printStackTrace();
        }

        return marshaller;
    }

}
