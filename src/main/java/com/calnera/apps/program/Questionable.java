package com.calnera.apps.program;

/**
 * The <code>Questionable</code> interface must be implemented by objects that
 * can have questions (tasks answered by a template question)
 *
 */
public interface Questionable
{

}
