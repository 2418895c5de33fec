/*
 * Reads the bill of materials for the product holder linked from a line item and splits its
 * materials into fabric-or-trim and everything else. The caller sets the line item id with
 * setObjectId before execute, and picks which half to return with setFabricTrim, which defaults to
 * true. The BOM comes from the getBOMDetails method of the zymStyle JPO. Each material id is then
 * checked for the fabric and trim kinds in one batch query, and the material is kept or dropped by
 * that result. Failures are logged, and whatever list has been gathered so far is returned.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.app.smo.MPOConstants;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

/**
 * Fill Chooser with BOM List
 * it supports to specify whether to return Fabric/Trim materials list or return the other list.
 **/
public class GetProductBOMListTask implements Task<MapList> {

    private String objectId = null;
    /**
     * True keeps materials that are a kind of fabric or trim; false keeps only materials that are
     * neither.
     */
    private boolean isFabricTrim = true;
    private static final String SEL_IS_FABRIC = new ExpressionBuilder().kindof(MPOConstants.TYPE_FABRIC);
    private static final String SEL_IS_TRIM = new ExpressionBuilder().kindof(MPOConstants.TYPE_TRIM);
    
    public String getObjectId() {
        return objectId;
    }
    
    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    @Override
    public MapList execute() {

        MapList finalListByFabricTrim = new MapList();

        SurrogateObject soLineItem = new SurrogateObject(objectId);
        soLineItem.getData("to[" + RFQConstants.REL_LINE_ITEM + "].from.id");

        StringList busSelects = new StringList(1);
        busSelects.add("relationship[" + RFQConstants.REL_VARIANT_LINEITEM + "]");

        Map relationVariantLineItem = soLineItem.getData(busSelects);
        boolean isVariant = "True".equals(relationVariantLineItem.get("relationship[" + RFQConstants.REL_VARIANT_LINEITEM + "]"));

        String objectHolderRel = PropertyUtil.getSchemaProperty("relationship_BOMHolder");
        StringList busList = new StringList();
        busList.add("id");
        // An empty holder id means the line item has no BOM holder, so execute returns an empty
        // list without calling the JPO.
        String objectIdHolder = soLineItem.getData("from[" + objectHolderRel + "].to.id");
        if (objectIdHolder.length() > 0) {
            HashMap bomRequestMap = new HashMap();
            bomRequestMap.put("objectId", objectIdHolder);
            bomRequestMap.put("mode", "read");
            MapList materialsMapList = new MapList();
            Context context = RunningState.getContext();
            String[] finalArgs = null;

            try {
                bomRequestMap.put("objectId", objectIdHolder);
                bomRequestMap.put("mode", "read");
                bomRequestMap.put("key_ProductId", objectIdHolder);
                finalArgs = JPO.packArgs(bomRequestMap);
                // The same packed arguments are passed as both the JPO's constructor arguments and
                // its method arguments. The reply map carries the materials under "key_Materials".
                HashMap hBomMap = (HashMap) matrix.db.JPO.invoke(context, "zymStyle", finalArgs, "getBOMDetails", finalArgs, HashMap.class);
                if (hBomMap.get("key_Materials") != null) {
                    // A missing or empty materials list leaves materialsMapList as the empty list
                    // created above, so the loops below add nothing.
                    if (((MapList) hBomMap.get("key_Materials")).size() > 0) {
                        materialsMapList = (MapList) hBomMap.get("key_Materials");
                    }
                }

                if (materialsMapList != null) {
                    int iMatListSize = materialsMapList.size();
                    String materialIds[] = new String[iMatListSize];

                    for (int i = 0; i < iMatListSize; i++) {
                        materialIds[i] = (String) ((Map) materialsMapList.get(i)).get("id");
                    }

                    // The retriever's rows are read by the same index as materialIds, so they must
                    // come back in request order, one row per id.
                    List<Map<String, String>> materialsInfo = new ObjectInfoRetriever(materialIds).getData(
                            new String[] { SEL_IS_FABRIC, SEL_IS_TRIM });

                    for (int i = 0; i < iMatListSize; i++) {
                        boolean isFabric = Boolean.parseBoolean(materialsInfo.get(i).get(SEL_IS_FABRIC));
                        boolean isTrim = Boolean.parseBoolean(materialsInfo.get(i).get(SEL_IS_TRIM));

                        // For example, a material that is neither fabric nor trim is kept only
                        // when isFabricTrim is false, and a fabric is kept only when it is true.
                        if (isFabricTrim && (isFabric || isTrim)) {
                            finalListByFabricTrim.add((Map) materialsMapList.get(i));
                        } else if (!isFabricTrim && !(isFabric || isTrim)) {
                            finalListByFabricTrim.add((Map) materialsMapList.get(i));
                        }
                    }
                }

            } catch (Exception e) {

                // The exception is swallowed here, so a caller cannot tell a failed BOM read from
                // a product with no matching materials.
                LogUtil.error(RFQConstants.PACKAGE_NAME, e.toString(), e);

            }
        }

        return finalListByFabricTrim;
    }

    public boolean isFabricTrim() {
        return isFabricTrim;
    }

    public void setFabricTrim(boolean isFabricTrim) {
        this.isFabricTrim = isFabricTrim;
    }
}
