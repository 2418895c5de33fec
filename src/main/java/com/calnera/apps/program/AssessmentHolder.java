package com.calnera.apps.program;

/**
 * The <code>AssessmentHolder</code> interface must be implemented by objects that
 * can have assessments
 *
 */
public interface AssessmentHolder
{

}
