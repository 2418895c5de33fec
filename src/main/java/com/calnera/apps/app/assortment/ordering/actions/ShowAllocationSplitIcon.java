/*
 * Fills split-line icon values for assortment orders: each map value, a parent id, is replaced by
 * what getAOSplit returns for it. getSelectables and getShowSplitIconType supply the base class
 * with the kind-of type select and the assortment order type.
 */
package com.calnera.apps.app.assortment.ordering.actions;

import com.calnera.apps.app.assortment.ordering.AOConsts;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShowAllocationSplitIcon extends GetSplitLineIcon {
    private static final String TYPE_SELECT_KEY = "type.kindof";


    protected void getIconProcess(Map<Integer, String> iconValue) {
        List<String> parentIds = new ArrayList<String>();
        for(Map.Entry<Integer, String> parentEntry : iconValue.entrySet()) {
            parentIds.add(parentEntry.getValue());
        }
        List strList = getAOSplit(parentIds);

        int k = 0;
        // The second pass relies on the map iterating in the same order as the first, so the k-th
        // result lands on the k-th entry.
        for(Map.Entry<Integer, String> parentEntry : iconValue.entrySet()) {
            parentEntry.setValue(String.valueOf(strList.get(k++)));
        }
    }


    protected String[] getSelectables() {

        return new String[]{TYPE_SELECT_KEY, "id"};
    }


    protected String getShowSplitIconType() {
        return AOConsts.TYPE_ASSORTMENT_ORDER;
    }
}
