// Stand-in for the platform REST base: a JAX-RS (javax) application that publishes the services a modeler names.
package com.lanvebex.platform.restServices;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.ws.rs.core.Application;

/** A modeler names its resource classes; the platform adds its error mapper. */
public abstract class ModelerBase extends Application {
    public abstract Class<?>[] getServices();

    @Override
    public Set<Class<?>> getClasses() {
        Set<Class<?>> classes = new LinkedHashSet<>(Arrays.asList(getServices()));
        classes.add(JsonWebApplicationExceptionMapper.class);
        return classes;
    }
}
