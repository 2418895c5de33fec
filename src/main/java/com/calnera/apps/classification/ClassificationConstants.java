package com.calnera.apps.classification;

import com.calnera.apps.library.LibraryCentralConstants;

/**
 * 
 * To place all Classification constants, most of the constants are from <code>LibraryCentralConstants</code> 
 *
 */
public interface ClassificationConstants extends LibraryCentralConstants {
    
    /**
     * Adds the Classification name to the inherited Library Central constants.
     */
    String CLASSIFICATION             = "Classification";
    
}
