// Stand-in for the platform properties-editing framework (edit-properties modelers), written from the callers.
package com.lanvebex.properties.itf;

/** The object whose properties are edited. */
public interface ENOUObjectItf {
}
