// Stand-in for the platform basic web services (icons, JSON helpers, contexts), written from the callers.
package com.lanvebex.basicServicesClasses;

import com.lanvebex.basicServicesClasses.beans.Icon;
import com.lanvebex.basicServicesClasses.beans.IconOptions;
import com.lanvebex.basicServicesClasses.itf.ObjectWrapperAbstract;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import matrix.db.Context;

public class ENOResourcesServices {
    /** The stand-in's icons need no selects beyond the type. */
    public static List<String> getModelersIconSelect(Context context, IconOptions options) { return new ArrayList<>(); }

    /** One icon per object, named after its type: iconSmall<Type>.png / iconLarge<Type>.png (spaces removed). */
    public static Map<String, Icon> getIcons(Context context, Map<String, ? extends ObjectWrapperAbstract> objects,
            ENONavUtils.ElementType elementType, Object cache, IconOptions options) {
        Map<String, Icon> icons = new HashMap<>();
        if (objects == null) return icons;
        for (Map.Entry<String, ? extends ObjectWrapperAbstract> e : objects.entrySet()) {
            String t = e.getValue().getType().replace(" ", "");
            icons.put(e.getKey(), new Icon("iconSmall" + t + ".png", "iconLarge" + t + ".png"));
        }
        return icons;
    }
}
