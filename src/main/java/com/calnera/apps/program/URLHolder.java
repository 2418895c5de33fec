package com.calnera.apps.program;

/**
 * The <code>URLHolder</code> interface must be implemented by objects that
 * can have bookmarks (URL objects)
 *
 */
public interface URLHolder
{

}
