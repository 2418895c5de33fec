// Stand-in for the platform attribute-management services (attribute values, thumbnails, NLS), written from the callers.
package com.lanvebex.attributesmngt;

import com.lanvebex.SNResourceServices.SNResourceServices;
import com.lanvebex.basicServicesClasses.ENONavUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import matrix.db.Context;

public class ENOAttributesResourcesServices {
    /** The stand-in keeps no thumbnails, so it needs no selects for them. */
    public static List<String> getThumbnailSelects() { return new ArrayList<>(); }

    /** No object has a thumbnail in the stand-in: an empty map. */
    public static HashMap<String, String> getBatchThumbnailURL(Context context, List<?> objects, String base,
            ENONavUtils.ElementType elementType) {
        return new HashMap<>();
    }

    /** The display name of a type, attribute, ...: the stand-in shows the name itself. */
    public static String getNlsValue(Context context, SNResourceServices.SNResourceType resourceType, String name) {
        return name;
    }
}
