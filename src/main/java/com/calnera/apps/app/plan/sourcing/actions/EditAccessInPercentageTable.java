/*
 * Decides, for each row of the program map's object list, whether the cell in the column named by
 * the DynamicColumnName setting may be edited. It first collects the sourcing plan ids found in
 * composite row ids and fetches each plan's XML attribute in one batch. It then walks the rows in
 * order. A row without a node gets one, either from the row's own tree or by parsing its plan's
 * XML. Leaf nodes are read-only in the seasonal total unit and total unit columns, and every other
 * cell is editable.
 */
package com.calnera.apps.app.plan.sourcing.actions;

import com.calnera.apps.app.core.action.CellSecurityCheckAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ColumnMap;
import com.calnera.apps.app.core.map.ColumnSettingsMap;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.plan.PlanConstants;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodeTree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EditAccessInPercentageTable implements CellSecurityCheckAction
{
    private ProgramMap programMap = null;

    public ProgramMap getProgramMap()
    {
        return programMap;
    }

    public void setProgramMap(ProgramMap programMap)
    {
        this.programMap = programMap;
    }

    public ColumnMap getColumnMap()
    {
        return getProgramMap().getColumnMap();
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<Boolean> execute()
    {
        List<Map<String, Object>> objectList = (List) programMap.getObjectList();
        ColumnMap columnMap = getColumnMap();
        ColumnSettingsMap settings = columnMap.getSettings();
        Iterator<Map<String, Object>> iter = objectList.iterator();
        NodeTree tree;
        Node node;
        String id;
        // The same column name applies to every row, and each iteration resolves it through
        // DynamicColumn.valueOf.
        String className = (String) settings.get("DynamicColumnName");
        List<Boolean> editableList = new ArrayList<Boolean>();
        List<String> sourcingPlanIdList = new ArrayList<String>();
        // Maps each sourcing plan id to its XML text. It is filled before the row loop so that
        // rows needing a node parse XML that has already been fetched, instead of querying once
        // per row.
        Map<String, String> sourcingPlanId_XML = new HashMap<String, String>();
        // composite row ids have the form <sourcing plan id>z<node id>
        for (Map<String,Object> row : objectList)
        {
            String idString = (String)row.get("id");
            if (null != idString && idString.indexOf("z") > -1) {
                // Keeps the text before the first "z", so "123z45" adds "123". Rows of the same
                // plan add the same id again, because the list is not deduplicated.
                sourcingPlanIdList.add(idString.split("z")[0]);
            }
        }
        // This select string is also the key under which each result map returns the XML value, so
        // the same variable is used to read it back.
        String sourcingPlanXmlAttributePath = new ExpressionBuilder().attribute(PlanConstants.ATTR_SOURCING_PLAN_XML);
        ObjectInfoRetriever sourcingPlanObjectRetriever = new ObjectInfoRetriever(sourcingPlanIdList.toArray(new String[0]));
        List<Map> sourcingPlanDetailMapList = (List<Map>) (List) sourcingPlanObjectRetriever.getData(new String[] {
                "id", sourcingPlanXmlAttributePath });
        for (Map aMap : sourcingPlanDetailMapList) {
            // A plan id that appears more than once in the results is simply overwritten in the
            // map.
            sourcingPlanId_XML.put((String) aMap.get("id"), (String) aMap.get(sourcingPlanXmlAttributePath));
        }
        
        while (iter.hasNext())
        {
            Map<String, Object> dataMap = iter.next();
            // The node variable is declared outside the loop, so it is reassigned from each row
            // here. This keeps a previous row's node from carrying over.
            node = (Node) dataMap.get("node");
            // A row built without a node is rebuilt from its plan's XML, using the node id after
            // the "z". When the row carries a tree, the node is looked up in that tree instead.
            if (null == node) 
            {
                id = (String) dataMap.get("id");
                if (id.indexOf("z") > -1) 
                {
                    String[] idPairs = id.split("z");
                    String nodeId = idPairs[1];
                    tree = (NodeTree) dataMap.get("tree");
                    if (null == tree)
                    {
                        // No tree on the row, so the plan id before the "z" selects the prefetched
                        // XML. NodeTree.getInstance builds a tree from that XML to find the node
                        // id after the "z".
                        node = NodeTree.getInstance(sourcingPlanId_XML.get(idPairs[0])).getNodeById(nodeId);
                    }
                    else
                    {
                        node = tree.getNodeById(nodeId);
                    }
                }
            }
            DynamicColumn dc = DynamicColumn.valueOf(className);
            // Only leaf nodes in the two unit total columns are locked. For example, a leaf row in
            // COLUMN_TOTAL_UNIT gets false, while the same leaf in any other column, or a parent
            // row in COLUMN_TOTAL_UNIT, gets true.
            if (node.isLeafNode()
                    && (dc.equals(DynamicColumn.COLUMN_SEASONAL_TOTAL_UNIT) || dc
                            .equals(DynamicColumn.COLUMN_TOTAL_UNIT)))
            {
                editableList.add(false);
            }
            else
            {
                editableList.add(true);
            }
        }
        
        // Holds exactly one Boolean per row, in the same order as the object list.
        return editableList;
    }

}
