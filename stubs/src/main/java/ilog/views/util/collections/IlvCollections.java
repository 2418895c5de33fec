// Stand-in for the Gantt chart graphics library (ilog.views.util.collections.IlvCollections), written from the project's callers
// only: plain members, no drawing.
package ilog.views.util.collections;

import java.util.Collections;
import java.util.Iterator;

public class IlvCollections {
    public static <T> Iterator<T> emptyIterator() { return Collections.<T>emptyIterator(); }
}
