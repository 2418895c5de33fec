// Stand-in for the platform basic web services (icons, JSON helpers, contexts), written from the callers.
package com.lanvebex.basicServicesClasses;

public class ENONavUtils {
    public enum ElementType { BUSINESSOBJECT, RELATIONSHIP }
}
