/*
 * Returns, for each object id, the first assortment TnA component map of that material detail with
 * the fields named in selectObjItems, or an empty map when it has none, so the list stays aligned
 * with the ids.
 */
package com.calnera.apps.app.tna.prod.data;

import com.calnera.apps.app.core.data.ObjectsQuery;
import com.calnera.apps.app.tna.AssortmentTnAMaterialDetail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RetrieveAsstTnAMaterialDetailDescriptionDataQuery extends ObjectsQuery {
    private String[] selectObjItems;

    public RetrieveAsstTnAMaterialDetailDescriptionDataQuery()
    {
        super();
    }

    public String[] getSelectObjItems() {
        return selectObjItems;
    }

    /**
     * Must be called before execute, because a null array makes Arrays.asList throw
     * NullPointerException.
     */
    public void setSelectObjItems(String[] selectObjItems) {
        this.selectObjItems = selectObjItems;
    }

    protected java.io.Serializable execute() {
        List<Map<String, String>> mapTnaComponent = new ArrayList<>();
        String[] oidArr = this.getObjectIds();
        for (String id: oidArr) {
            AssortmentTnAMaterialDetail tnaMaterialDetail = new AssortmentTnAMaterialDetail(id);
            List<Map<String, String>> mapList = (List) tnaMaterialDetail.getAssortmentTnAComponent(Arrays.asList(selectObjItems), null);
            Map<String, String> itemMap = new HashMap<>();
            // Only the first component is kept when the detail has several.
            if (mapList.size() > 0) {
                itemMap = mapList.get(0);
            }
            mapTnaComponent.add(itemMap);
        }
        return (java.io.Serializable)mapTnaComponent;
    }
}
