package com.calnera.apps.app.rfq;

/**
 * Setting values a template can give a company attribute. The helper maps the flags M, R and O to
 * these values, and any other flag to IGNORED.
 */
public final class RFQTemplateConstants
{
    //============================================================================
    // Field setting values
    //============================================================================
    public static final String REQUIRED = "REQUIRED";
    public static final String OPTIONAL = "OPTIONAL";
    public static final String MANDATORY = "MANDATORY";
    public static final String IGNORED = "IGNORED";

    //============================================================================
    // private default constructor ensures this class is non-instantiable
    // This pattern applies to classes which are non-instantiable.                
    //============================================================================
    private RFQTemplateConstants()
    {
        // Non-instantiable
    }
}
