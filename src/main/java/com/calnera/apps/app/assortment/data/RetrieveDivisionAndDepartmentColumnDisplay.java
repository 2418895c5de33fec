package com.calnera.apps.app.assortment.data;

import com.calnera.apps.app.assortment.GetSourcingDivDept;
import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;
import com.calnera.apps.app.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The <code>RetrieveDivisionAndDepartmentColumnDisplay</code> class represents the JPO to display
 * Division and Department name in table.
 */
public class RetrieveDivisionAndDepartmentColumnDisplay extends RetrieveTableColumnDataResultQuery {

    protected boolean readable = true;
    private String relationshipName = "";

    /**
     * This method returns sourcing division department relationship name.
     * 
     * @return sourcing division department relationship name
     */
    public String getRelationshipName() {
        return relationshipName;
    }

    /**
     * This method sets sourcing division department relationship name.
     * 
     * @param relationshipName
     *            sourcing division department relationship name
     */
    public void setRelationshipName(String relationshipName) {
        this.relationshipName = relationshipName;
    }

    /**
     * This method returns whether current user have permission to view Division and Department
     * name.
     * 
     * @return whether current user have permission to view Division and Department name
     */
    public boolean isReadable() {
        return readable;
    }

    /**
     * This method sets whether current user have permission to view Division and Department
     * name.
     * 
     * @param readable
     *            whether current user have permission to view Division and Department name
     */
    public void setReadable(boolean readable) {
        this.readable = readable;
    }

    /**
     * Used by setMapDataList(...) to prepare a List of Data Maps to return.
     * 
     * @return List of Maps of Data
     */
    @Override
    protected List<Map<String, ?>> prepareResultList() {
        // The result holds one map per entry of objectIds, in the same order, so the table can
        // match each display value to its row by index.
        int length = objectIds.length;
        String from = AOConsts.REL_ASSORTMENT_ORDER;
        // Both selects are fetched in one batch: index 0 is the type and index 1 is the id of the
        // object reached over the assortment order relationship.
        String[] arrSelects =
            new String[] { "type",
            new ExpressionBuilder().from(from).to().id().toString() };

        ObjectInfoRetriever retriever = new ObjectInfoRetriever(objectIds);
        List<Map<String, String>> listObjectData = retriever.getData(arrSelects);
        List<Map<String, ?>> listData = new ArrayList<Map<String, ?>>();

        // Without read permission every row still gets an empty display value, so the list keeps
        // the same length as objectIds.
        if (this.isReadable()) {
        GetSourcingDivDept oGetSourcingDivDept = null;
        for (int i = 0; i < length; ++i) {

            String strObjectId = objectIds[i];
            Map<String, Object> map = new HashMap<String, Object>();

            Map<String, String> mapData = listObjectData.get(i);

            String objectType = mapData.get(arrSelects[0]);
            // This is a substring match, so any type whose name contains the assortment order type
            // name qualifies. Such rows read division and department from the related object, but
            // only under the selected allocation office relationship.
            if (objectType.indexOf(AOConsts.TYPE_ASSORTMENT_ORDER) >= 0) {
                if (relationshipName
                    .equals(AAConsts.REL_SELECTED_ALLOCATION_OFFICE_SOURCING_DIVISION_DEPARTMENT)) {
                    strObjectId = mapData.get(arrSelects[1]);
                }
            }
            String result = "";
                String strSourcingDivision = "";
                String strSourcingDepartment = "";
            try {
                oGetSourcingDivDept = new GetSourcingDivDept(strObjectId, relationshipName, true);
                strSourcingDivision = oGetSourcingDivDept.getSourcingDivision();
                strSourcingDepartment = oGetSourcingDivDept.getSourcingDepartment();

                    // Division and department are joined as "Division - Department". A department
                    // without a division shows nothing.
                    if (strSourcingDivision.length() > 0 && strSourcingDepartment.length() > 0) {
                        result = strSourcingDivision + " - " + strSourcingDepartment;
                    } else if (strSourcingDivision.length() > 0
                        && strSourcingDepartment.length() == 0) {
                        result = strSourcingDivision;
                    }
                } catch (RuntimeException re) {
                LogUtil.error(AAConstants.PACKAGE_NAME, re.toString(), re);
            } catch (Exception ex) {
                LogUtil.error(AAConstants.PACKAGE_NAME, ex.toString(), ex);
            }
            map.put("DISPLAY_VALUE", result);
            listData.add(map);
            }

        } else {
            for (int i = 0; i < objectIds.length; i++) {
                // for each object, add it's display value to the list
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("DISPLAY_VALUE", "");
                listData.add(map);
            }
        }
        return listData;
    }
}
