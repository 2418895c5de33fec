/*
 * Shared string constants for the resource layer: select keys such as physicalid, used to read
 * values from returned maps, and the names of server-side JPO programs passed to JPO.invoke,
 * alongside everything inherited from LibraryCentralConstants.
 */
package com.calnera.apps.library.resource;

import com.calnera.apps.library.LibraryCentralConstants;

public interface LibraryCentralResourceConstants extends LibraryCentralConstants {

    public String PHYSICAL_ID                    = "physicalid";
    public String TITLE                          = "title";
    public String DESCRIPTION                    = "description";
    public String COUNT                          = "attribute[Count].value";

    public String LIBRARY_CENTRAL_COMMON_JPO     = "emxLibraryCentralCommon";
    public String LIBRARY_CENTRAL_UTIL_JPO       = "emxLibraryCentralUtil";
    public String CLASSIFICATION_JPO             = "emxClassification";
    public String CLASSIFICATION_ATTRIBUTES_JPO  = "emxLibraryCentralClassificationAttributes";


}
