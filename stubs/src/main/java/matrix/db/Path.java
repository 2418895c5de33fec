// Stand-in for the product-data kernel (host program): a path (an ordered chain of objects/connections owned by an object); this store keeps none.
package matrix.db;

import matrix.util.StringList;

public class Path {
    /** One step of a path: an object or connection by its ids. */
    public static class Element {
        public final int index;
        public final String type, physicalId, majorId, logicalId, stamp;
        public final boolean isRelationship;

        public Element(int index, String type, String physicalId, String majorId, String logicalId, String stamp, boolean isRelationship) {
            this.index = index; this.type = type; this.physicalId = physicalId; this.majorId = majorId;
            this.logicalId = logicalId; this.stamp = stamp; this.isRelationship = isRelationship;
        }
    }

    /** The selects of the paths with these ids; the store keeps no paths, so an id is unknown. */
    public static PathWithSelectList getSelectPathData(Context c, String[] ids, StringList selects) throws matrix.util.MatrixException {
        if (ids != null && ids.length > 0) throw new matrix.util.MatrixException("Error: #1900068: print path failed\nError: no path with ID '" + ids[0] + "'");
        return new PathWithSelectList();
    }

    /**
     * This always gives an empty list in this stub; the library's Path answers the values of its
     * selects.
     */
    public StringList getSelectDataList(String select) { return new StringList(); }
    public StringList getSelectValues() { return new StringList(); }
}
