// Stand-in for the platform basic web services (icons, JSON helpers, contexts), written from the callers.
package com.lanvebex.basicServicesClasses.itf;

import java.util.List;

/** An object handed to the icon service: its type, its attribute values and the caller's data. */
public abstract class ObjectWrapperAbstract {
    private final String type;

    protected ObjectWrapperAbstract(String type) { this.type = type; }

    public String getType() { return type; }

    public abstract List<String> getAttribute(String name);

    public abstract Object getObject();
}
