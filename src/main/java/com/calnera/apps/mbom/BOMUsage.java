/*
 * Holds one bill-of-materials usage, built from an attribute map and an action string. The
 * constructor copies every map entry into a uniqueness map. For any action other than "cut", it
 * then moves the connection id and the connection's to-id out of that map into their own fields.
 * equals(BOMUsage) compares only the uniqueness maps, so usages that differ only in connection ids
 * still match. The previous-revision relationship id, the plant id and the restructured parent are
 * set later through separate setters.
 */
package com.calnera.apps.mbom;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BOMUsage {

    private final String action;

    private String sourceUsageRelId;

    private String sourceUsageChildId;

    private String previousRevSourceRelId;

    private String restructuredParentId;

    private String sUniqPlantId;

    public static final String BOM_ADD = "add";

    public static final String BOM_CUT = "cut";

    static final String BOM_MOD = "mod";

    static final String ALT_SUB_CUT = "ALT SUB cut";

    public String getRestructuredParentId() {
        return restructuredParentId;
    }

    public void setRestructuredParentId(String restructuredParentId) {
        this.restructuredParentId = restructuredParentId;
    }

    public String getUsageChildId() {

        return this.sourceUsageChildId;

    }

    public String getUsageRelId() {

        return this.sourceUsageRelId;

    }

    public String getAction() {

        return this.action;

    }

    protected void setPreviousRevSourceRelId(String previousRevSourceRelId) {

        this.previousRevSourceRelId = previousRevSourceRelId;

    }

    void setUniqPlantId(String UniqPlantId) {

        this.sUniqPlantId = UniqPlantId;

    }

    protected String getUniqPlantId() throws Exception {

        return this.sUniqPlantId;

    }

    protected String getPreviousRevSourceRelId() throws Exception {

        // Only "add" is rejected; every other action returns the stored id, which is null until
        // the setter is called.
        if (action.equals("add")) {

            throw new Exception("PreviousRevSourceRelId is applicable for " + "MOD and CUT items only");

        }


        return previousRevSourceRelId;
    }

    /**
     * The getter returns this map itself, so callers share it and can change it.
     */
    private final Map<String, String> bomUsageUniqueness = new HashMap<>();

    public Map<String, String> getBOMUsageUniqueness() {

        return bomUsageUniqueness;

    }

    public BOMUsage(Map<String, String> bom, String action) {

        this.action = action;

        setbomUsage(bom);

    }

    private void setbomUsage(Map<String, String> bomAttrname) {

        Iterator bomMapIterator = bomAttrname.keySet().iterator();

        while (bomMapIterator.hasNext()) {

            String element = (String) bomMapIterator.next();

            bomUsageUniqueness.put(element, bomAttrname.get(element));

        }

        // For "cut" the connection keys stay in the uniqueness map, and getUsageRelId and
        // getUsageChildId return null.
        if (!action.equals("cut")) {

            // the connection ids identify the source usage, not its uniqueness
            sourceUsageChildId = bomUsageUniqueness.get("to.id[connection]");

            bomUsageUniqueness.remove("to.id[connection]");

            sourceUsageRelId = bomUsageUniqueness.get("id[connection]");

            bomUsageUniqueness.remove("id[connection]");

        }
    }

    @Override
    public String toString() {


        String sbuffer = "[";

        sbuffer += "action: " + action + ", ";

        sbuffer += "sourceUsageRelId: " + sourceUsageRelId + ", ";

        sbuffer += "previousRevSourceRelId: " + previousRevSourceRelId + ", ";

        sbuffer += "sUniqPlantId: " + sUniqPlantId + ", ";

        sbuffer += "bomUsageUniquenes: " + bomUsageUniqueness;

        sbuffer += "]";

        return sbuffer;

    }


    /**
     * The parameter is BOMUsage rather than Object, so this runs only when the argument is
     * statically typed as BOMUsage. The action and the ids are ignored.
     */
    public boolean equals(BOMUsage bomUsage) {

        return (bomUsage.getBOMUsageUniqueness()).equals(bomUsageUniqueness);

    }
}
