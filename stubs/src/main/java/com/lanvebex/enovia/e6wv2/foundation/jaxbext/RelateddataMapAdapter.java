// Stand-in for the host platform's web-services foundation class of this name, written from the
// project's callers only: named lists of data objects attached to a data object.
package com.lanvebex.enovia.e6wv2.foundation.jaxbext;

import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;
import java.util.ArrayList;
import java.util.List;

public class RelateddataMapAdapter {
    /** The objects attached under the name (an empty list when there are none). */
    public static List<Dataobject> getRelatedData(Dataobject object, String name) {
        List<Dataobject> l = object.getRelateddata().get(name);
        return l == null ? new ArrayList<Dataobject>() : l;
    }

    public static void addRelatedData(Dataobject object, String name, Dataobject related) {
        object.getRelateddata().computeIfAbsent(name, k -> new ArrayList<Dataobject>()).add(related);
    }
}
