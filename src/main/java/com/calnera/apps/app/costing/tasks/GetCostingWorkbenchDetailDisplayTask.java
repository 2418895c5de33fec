/*
 * Produces one display value per workbench row for a general column. The column's expression is
 * read from objects when the column has a business-object expression, and from connections
 * otherwise, in one bulk fetch. Each value can then be wrapped in a tree link or swapped for an
 * icon, and finally the total and average rows are overwritten with values already stored on those
 * rows. Row ids are collected into two lists: one aligned with the rows, including empty ids, and
 * one with only non-empty ids for the fetch. The setters take effect only if called before
 * execute.
 */
package com.calnera.apps.app.costing.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.RelationshipInfoRetriever;
import com.calnera.apps.app.core.html.URLBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.util.html.HTMLSnippet;
import com.calnera.apps.app.util.html.TableLinkSnippet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.ecs.xhtml.img;

public class GetCostingWorkbenchDetailDisplayTask implements Task<Vector<String>> {
    protected ProgramMap programMap = null;

    /**
     * Index into the splitObjIds result for object columns; it picks which level's object id each
     * row reads.
     */
    private int OBJ_ID_FLAG;

    /**
     * When non-null, every non-empty cell becomes an icon keyed by its value, or blank if the map
     * has no icon for it.
     */
    private Map<String,String> mpShowIcon = null;

    public void setOBJ_ID_FLAG( int oBJ_ID_FLAG ) {
        this.OBJ_ID_FLAG = oBJ_ID_FLAG;
    }

    public void setMpShowIcon( Map<String,String> mpShowIcon ) {
        this.mpShowIcon = mpShowIcon;
    }

    public GetCostingWorkbenchDetailDisplayTask(ProgramMap programMap, int objId_flag) {
        this.programMap = programMap;
        OBJ_ID_FLAG = objId_flag;
    }

    /**
     * Setting that names the row-map key holding connection ids; it defaults to "id[connection]"
     * when absent.
     */
    private static final String REL_EXPR = "Rel Expr";
    /**
     * When this setting is "true" (any case), each value becomes a link to the object's tree page.
     */
    private static final String SHOW_LINK = "Show Link";

    @SuppressWarnings("unchecked")
    @Override
    public Vector<String> execute() {
        Vector<String> returnedValues = new Vector<String>();

        HashMap<String, Object> columnMap = (HashMap<String, Object>) programMap.get("columnMap");
        String expressionBusinessObject = (String) columnMap.get("expression_businessobject");
        Map<String, String> settings = (Map<String, String>) columnMap.get("settings");
        String showLink = settings.get(SHOW_LINK);
        // A column is treated as a business-object column whenever expression_businessobject is
        // present; otherwise expression_relationship is read.
        boolean isBOColumn = expressionBusinessObject != null;
        String expression = expressionBusinessObject;
        if (!isBOColumn) {
            expression = (String) columnMap.get("expression_relationship");
        }

        List<String> noEmptyIdList = new ArrayList<String>();
        // idList holds one entry per row, empties included, so the output lines up with the rows;
        // noEmptyIdList feeds only the fetch.
        List<String> idList = new ArrayList<String>();
        if (isBOColumn) {
            getActualObjIds(noEmptyIdList, idList);
        } else {
            String relExpr = settings.get(REL_EXPR);
            if (relExpr == null) {
                relExpr = "id[connection]";
            }
            getActualRelIds(noEmptyIdList, idList, relExpr);
        }

        HashMap<String, Map<String, String>> tmpObjMap = new HashMap<String, Map<String, String>>();
        List tmpObjList = null;
        // The fetch is skipped when no row has an id.
        if (noEmptyIdList.size() > 0) {
            if (isBOColumn) {
                tmpObjList = new ObjectInfoRetriever(noEmptyIdList.toArray(new String[] {}))
                        .getData(new String[] { "id", expression });
            } else {
                tmpObjList = new RelationshipInfoRetriever(noEmptyIdList.toArray(new String[] {}))
                        .getData(new String[] { "id", expression });
            }
            // Keyed by "id" so each row can find its fetched values by its own id.
            for (Map<String, String> objMap : (List<Map<String, String>>) tmpObjList) {
                tmpObjMap.put(objMap.get("id"), objMap);
            }
        }

        for (String objectId : idList) {
            String value = "";
            // Rows with a null or empty id stay blank.
            if (objectId != null && objectId.length() > 0) {
                Map<String, String> value_map = tmpObjMap.get(objectId);
                value = value_map.get(expression);
                if ("true".equalsIgnoreCase(showLink)) {
                    HTMLSnippet snippet = new HTMLSnippet();
                    URLBuilder ContentURLBuilder = new URLBuilder(
                            "../common/emxTree.jsp?objectId=" + objectId);
                    // Ampersands are escaped before the value becomes link text.
                    if(value != null && value.indexOf("&") != -1) {
                        value = value.replaceAll("&", "&amp;");
                    }
                    snippet.append(new TableLinkSnippet(ContentURLBuilder.toString(), value, null,
                            ""));
                    value = snippet.toString();
                }

                // This runs after the link step, so when both options are on, the icon lookup key
                // is the link HTML.
                if (this.mpShowIcon != null) {
                    if (mpShowIcon.containsKey(value)) {
                        img imageTag = HTMLSnippet.createImageTag(this.mpShowIcon.get(value), value);
                        value = new HTMLSnippet(imageTag).toString();
                    } else {
                        value = "";
                    }
                }
            }
            returnedValues.add(value);
        }

        // Applied last so total and average rows replace whatever was computed for them.
        return setTotalAndAvgRowValues(returnedValues);
    }

    /**
     * Fills both lists from each row's "id", taking the split segment chosen by OBJ_ID_FLAG.
     */
    private void getActualObjIds( List<String> noEmptyIdList, List<String> idList ) {
        List<Map<String, Object>> objectList = (List<Map<String, Object>>) programMap.get("objectList");
        int objectListSize = objectList.size();
        for (int i = 0; i < objectListSize; i++) {
            Map<String, Object> objMap = objectList.get(i);
            String objectId = CostingHelper.splitObjIds((String) objMap.get("id"))[OBJ_ID_FLAG];
            idList.add(objectId);
            if (objectId != null && objectId.length() > 0) {
                noEmptyIdList.add(objectId);
            }
        }
    }

    /**
     * Fills both lists from each row's map under relExpr; missing ids are kept as null in idList.
     */
    private void getActualRelIds( List<String> noEmptyIdList, List<String> idList, String relExpr ) {
        List<Map<String, Object>> objectList = (List<Map<String, Object>>) programMap.get("objectList");
        int objectListSize = objectList.size();
        for (int i = 0; i < objectListSize; i++) {
            Map<String, Object> objMap = objectList.get(i);
            String relId = (String) objMap.get(relExpr);
            idList.add(relId);
            if (relId != null && relId.length() > 0) {
                noEmptyIdList.add(relId);
            }
        }
    }

    /**
     * Scans all rows for the isTotalRow and isAvgRow flags; if several rows are flagged, the last
     * one wins, and with none the values are returned unchanged.
     */
    private Vector<String> setTotalAndAvgRowValues( Vector<String> mapColValues ) {
        int totalRowId = -1;
        int avgRowId = -1;
        List<Map<String, Object>> objectList = (List<Map<String, Object>>) programMap.get("objectList");
        int objectListSize = objectList.size();
        for (int i = 0; i < objectListSize; i++) {
            Map<String, Object> objMap = objectList.get(i);
            String isTotalRow = (String) objMap.get("isTotalRow");
            String isAvgRow = (String) objMap.get("isAvgRow");
            if (isTotalRow != null && isTotalRow.length() > 0) {
                totalRowId = i;
            }
            if (isAvgRow != null && isAvgRow.length() > 0) {
                avgRowId = i;
            }
        }
        if (totalRowId == -1 && avgRowId == -1) {
            return mapColValues;
        }
        // Only these named columns take a value on the total row; the next list serves the average
        // row.
        List<String> columnForTotalAvg = new ArrayList<String>();

        columnForTotalAvg.add("MarketingName");
        columnForTotalAvg.add("ProductFC");
        columnForTotalAvg.add("ChannelFC");

        List<String> columnForAvg = new ArrayList<String>();
        columnForAvg.add("MarketingName");
        columnForAvg.add("IMURetail");
        columnForAvg.add("GMRetail");
        columnForAvg.add("IMUFactory");

        HashMap<String, Object> columnMap = (HashMap<String, Object>) programMap.get("columnMap");
        String colName = (String) columnMap.get("name");

        if (totalRowId >= 0 && columnForTotalAvg.contains(colName)) {
            Map<String, Object> totalObjMap = objectList.get(totalRowId);
            // The total row's own map holds the value under the column's name.
            mapColValues.set(totalRowId, (String) totalObjMap.get(colName));
        }

        if (avgRowId >= 0 && columnForAvg.contains(colName)) {
            Map<String, Object> avgObjMap = objectList.get(avgRowId);
            mapColValues.set(avgRowId, (String) avgObjMap.get(colName));
        }

        return mapColValues;
    }
}
