/*
 * Builds the row list of materials for a sample order table. The sample order given as parentId is
 * used to find its product, and without a product the list is empty. When the row object
 * (objectId) is itself a product, its full BOM is returned as is. Otherwise the product's full BOM
 * is fetched and narrowed to entries whose category (fabric, label, trim or packaging) matches
 * that of the material the row object selects. In both paths each entry is set to level "1", and
 * the marker map is appended at the end.
 */
package com.calnera.apps.app.so.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.product.ProductEnhanceConstants;
import com.calnera.apps.app.product.StyleConstants;
import com.calnera.apps.app.product.StyleHelper;
import com.calnera.apps.app.so.SampleOrder;
import com.calnera.apps.app.so.SampleOrderConstants;
import com.calnera.apps.domain.util.MapList;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.JPO;

public class RetrieveAllSampleMaterials implements Task<MapList> {
    private ProgramMap programMap = null;

    public RetrieveAllSampleMaterials(ProgramMap programMap) {
        this.programMap = programMap;
    }

    @Override
    public MapList execute() {
        MapList ret = new MapList();

        // parentId names the sample order, and objectId names the row object whose selected
        // material drives the filter.
        String sampleOrderId = (String) this.programMap.get("parentId");
        String objectId = (String) this.programMap.get("objectId");
        SampleOrder anfOrder = null;
        String productId = null;
        try {
            anfOrder = new SampleOrder(RunningState.getContext(), sampleOrderId);

            productId = anfOrder.getInfo(RunningState.getContext(),
                    "to[" + SampleOrderConstants.REL_PRODUCT_SAMPLE_ORDER + "].from.id");
        } catch (Exception e) {
            LogUtil.error(SampleOrderConstants.PACKAGE_NAME, e.toString(), e);
        }

        if (productId == null) {
            return ret;
        }

        // Marker entry appended to the result for multi-level expansion
        Map expandParams = new HashMap();
        expandParams.put("expandMultiLevelsJPO", Boolean.TRUE.toString());

        SurrogateObject surrorateObjetc = new SurrogateObject(objectId);
        // For a product row the BOM is requested for the row object itself. If that call throws,
        // the error is logged and execution falls through to the product-based path below.
        if (surrorateObjetc.isKindOf(StyleConstants.TYPE_PRODUCTS)) {
            MapList bomRelatedObjectList = null;
            try {
                Map requestMap = new HashMap();
                Map programParamsMap = new HashMap();
                requestMap.put("objectId", objectId);
                programParamsMap.put("objectId", objectId);
                programParamsMap.put("mode", "read");
                programParamsMap.put("requestMap", requestMap);

                String[] args = JPO.packArgs(programParamsMap);
                bomRelatedObjectList = (MapList) StyleHelper.getBOMAll(RunningState.getContext(), args);
                for (Iterator iter = bomRelatedObjectList.iterator(); iter.hasNext();) {
                    Map map = (Map) iter.next();
                    // Every BOM entry is given level "1" whatever its position in the BOM.
                    map.put("level", "1");
                }
                ret = bomRelatedObjectList;
                // The marker map is appended after the BOM entries, so it is the last element of
                // this list.
                ret.add(expandParams);
                return ret;
            } catch (Exception e) {
                LogUtil.error(SampleOrderConstants.PACKAGE_NAME, e.toString(), e);
            }
        }

        // Same request as above, but keyed on the order's product instead of the row object.
        Map requestMap = new HashMap();
        Map programParamsMap = new HashMap();
        requestMap.put("objectId", productId);
        programParamsMap.put("objectId", productId);
        programParamsMap.put("mode", "read");
        programParamsMap.put("requestMap", requestMap);

        MapList bomRelatedObjectList = null;
        try {
            String[] args = JPO.packArgs(programParamsMap);
            bomRelatedObjectList = (MapList) StyleHelper.getBOMAll(RunningState.getContext(), args);
            for (Iterator iter = bomRelatedObjectList.iterator(); iter.hasNext();) {
                Map map = (Map) iter.next();
                map.put("level", "1");
            }
        } catch (Exception e) {
            LogUtil.error(SampleOrderConstants.PACKAGE_NAME, e.toString(), e);
        }

        // filter bom part
        String[] bomIds = Collections.valuesFromMaps(bomRelatedObjectList, "id", new String[0]);
        ObjectInfoRetriever infoRetriever = new ObjectInfoRetriever(bomIds);
        String fabricExp = new ExpressionBuilder().kindof(ProductEnhanceConstants.TYPE_FABRIC);
        String labelExp = new ExpressionBuilder().kindof(SampleOrderConstants.TYPE_LABEL);
        String trimExp = new ExpressionBuilder().kindof(StyleConstants.TYPE_TRIM);
        String packingExp = new ExpressionBuilder().kindof(SampleOrderConstants.TYPE_PACKAGING);

        String[] requestMapParamKeys = new String[] { fabricExp, labelExp, trimExp, packingExp };

        List filterList = infoRetriever.getData(requestMapParamKeys);

        // The row object's selected material is read once, and its four flags decide which
        // categories of BOM entries are kept.
        String materialObj = surrorateObjetc.getData(
                new ExpressionBuilder().from(ProductEnhanceConstants.REL_SELECTED_MATERIAL).to().id().toString());
        SurrogateObject materialSurrogateObject = new SurrogateObject(materialObj);
        Map result = materialSurrogateObject.getData(requestMapParamKeys);
        boolean materialFabric = Boolean.parseBoolean((String) result.get(fabricExp));
        boolean materialLabel = Boolean.parseBoolean((String) result.get(labelExp));
        boolean materialTrim = Boolean.parseBoolean((String) result.get(trimExp));
        boolean materialPacking = Boolean.parseBoolean((String) result.get(packingExp));

        for (int index = 0; index < bomRelatedObjectList.size(); index++) {
            Map data = (Map) bomRelatedObjectList.get(index);

            // filterList is read at the same index as the BOM list, so the i-th flag map is taken
            // as describing the i-th BOM entry.
            Map param = (Map) filterList.get(index);
            String fabric = (String) param.get(fabricExp);
            String label = (String) param.get(labelExp);
            String trim = (String) param.get(trimExp);
            String packing = (String) param.get(packingExp);

            boolean isFabric = Boolean.parseBoolean(fabric);
            boolean isLabel = Boolean.parseBoolean(label);
            boolean isTrim = Boolean.parseBoolean(trim);
            boolean isPacking = Boolean.parseBoolean(packing);

            // An entry is kept when it shares a category with the selected material, checked in
            // the order fabric, label, trim, packaging, and each entry is added at most once. For
            // example, a trim entry is kept for a trim material but dropped for a fabric one.
            if (isFabric && materialFabric) {
                ret.add(data);
            } else if (isLabel && materialLabel) {
                ret.add(data);
            } else if (isTrim && materialTrim) {
                ret.add(data);
            } else if (isPacking && materialPacking) {
                ret.add(data);
            }
        }
        ret.add(expandParams);

        return ret;
    }
}
