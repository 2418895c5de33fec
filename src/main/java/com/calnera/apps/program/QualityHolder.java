package com.calnera.apps.program;

/**
 * The <code>QualityHolder</code> interface must be implemented by objects that
 * can have quality items
 *
 */
public interface QualityHolder
{

}
