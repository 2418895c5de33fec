package com.calnera.apps.program;

/**
 * The <code>RiskHolder</code> interface must be implemented by objects that
 * can have risks
 *
 */
public interface RiskHolder
{

}
