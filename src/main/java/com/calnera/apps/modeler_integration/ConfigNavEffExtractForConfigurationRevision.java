package com.calnera.apps.modeler_integration;

/**
 * Object used to read important data from Operation Configuration for an Operation Configuration Revision
 */
public class ConfigNavEffExtractForConfigurationRevision {
    public String compiledForm = null;
    public String evolutionExpression = null;
    public String variantExpression = null;
    /**
     * Starts true, so an extract nobody fills in counts as decouplable, while the three strings
     * stay null.
     */
    public boolean isDecouplable = true;
}
