package com.calnera.apps.app.plan.sourcing.actions;

import com.calnera.apps.app.core.action.MultiHTMLAction;
import com.calnera.apps.app.core.action.consumer.DataActionConsumer;
import com.calnera.apps.app.core.data.TableColumnDataResult;
import com.calnera.apps.app.core.html.TextElement;
import com.calnera.apps.app.core.map.ColumnMap;
import com.calnera.apps.app.core.map.ColumnSettingsMap;
import com.calnera.apps.app.core.map.ParamList;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodePeriodAllocation;
import com.calnera.apps.app.plan.util.xml.NodePeriodKey;
import com.calnera.apps.app.plan.util.xml.NodeTree;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.ecs.ConcreteElement;

/**
 * This class implements the dynamic columns displayed in the Assortment view
 * for period and category nodes.
 * <p>
 * Assortment and balance columns show "0" for every row. The other dynamic
 * columns show allocated values for category (leaf) nodes and planned values
 * for period or parent nodes.
 */

public class GetPeriodAssortmentColumnValues
        implements MultiHTMLAction, DataActionConsumer {

    private ProgramMap programMap = null;
    protected Serializable data = null;

    public ProgramMap getProgramMap() {
        return (this.programMap);
    }

    public void setProgramMap(ProgramMap programMap) {
        this.programMap = programMap;
    }

    public ColumnMap getColumnMap() {
        return (getProgramMap().getColumnMap());
    }

    public Serializable getData() {
        return (this.data);
    }

    public void setData(Serializable data) {
        this.data = data;
    }

    /**
     * Returns one TextElement per object-list row, in the same order as the object list.
     */
    public Collection<ConcreteElement> execute() {

        List objList = programMap.getObjectList();
        ColumnSettingsMap colSettings = getColumnMap().getSettings();

        ParamList paramList = programMap.getParamList();
        paramList.get("objectId");

        TableColumnDataResult rowValues = (TableColumnDataResult) getData();
        int editableLevel;
        List resultList = rowValues.getResultList();
        // The editable level is read from the first result row only. It may arrive either as a
        // String or as an Integer.
        Map rowMap = (Map) resultList.get(0);
        Object temp = rowMap.get("editableLevel");
        if (temp instanceof String) {
            editableLevel = Integer.valueOf((String) temp);
        } else {
            editableLevel = (Integer) temp;
        }

        // Prepare the results list
        ArrayList resultList2 = new ArrayList(objList.size());

        // Get generic col settings
        String planKey = (String) colSettings.get("PeriodKey");
        // The column is resolved per row by DynamicColumn.valueOf. Any name other than the
        // assortment or balance names must exactly match a constant, or the call throws.
        DynamicColumn col = null;

        // Prepare object list for iteration
        Iterator iter = objList.iterator();

        NodeTree tree = null;
        Node node = null;
        Map<String, Object> objInfo = null;

        /*** COLUMN TYPE ASSORTMENT OR BALANCE ***/
        String settingDynamicColumnName = (String) colSettings
                .get("DynamicColumnName");
        // This is a substring match, so any column name containing ASSORTMENT or BALANCE gets a
        // "0" in every row.
        if ((settingDynamicColumnName.indexOf(COLUMN_ASSORTMENT) > -1)
                || (settingDynamicColumnName.indexOf(COLUMN_BALANCE) > -1)) {

            // Assortment and balance columns are filled with "0"
            while (iter.hasNext()) {

                Object object = iter.next();

                resultList2.add(new TextElement("0"));
            }
            return (resultList2);
        }

        /*** OTHER COLUMN TYPES ***/

        while (iter.hasNext()) {

            Object object = iter.next();

            objInfo = (Map<String, Object>) object;

            node = (Node) objInfo.get("node");
            // keep the last known tree when a row has none
            if (objInfo.get("tree") != null)
            {
                // The first row must carry a tree. Later rows without one reuse the previous row's
                // tree.
                tree = (NodeTree) objInfo.get("tree");
            }

            // Create node period key => get current node(category) node period allocation
            NodePeriodKey key = new NodePeriodKey(node.getId(), planKey);
            // Get alloc with key
            NodePeriodAllocation allocation = tree
                    .getNodePeriodAllocations().get(key);
            // get column according to setting
            col = DynamicColumn.valueOf(settingDynamicColumnName);
            // A node is editable when its level is at or beyond the editable level.
            boolean isEditabled = node.getLevel() >= editableLevel;
            String content = "";
            // The total is reset for each row, so sums never carry over between nodes.
            int totalChildAllocated = 0;

            // Display allocations not at category level, but for period/parent nodes
            if (node.isLeafNode()) { // category node
                // A category node shows its allocated value. The allocation may be null when the
                // tree has no entry for this node and period key.
                content = String
                        .valueOf(col.getAllocatedDisplayValue(node, allocation));
            } else { // period or other nodes
                int balance = 0;
                // Balance is computed only for editable nodes. Read-only nodes pass a balance of
                // 0.
                if (isEditabled) {
                    Map childs = node.getChildNodes();
                    if (childs != null) {
                        // Only children listed under "Sourcing Period" count. Missing children or
                        // missing allocations add nothing to the total.
                        List childNodesPeriod = (List) childs
                                .get("Sourcing Period");
                        // compute allocated unit for current node
                        if (childNodesPeriod != null) {
                            Iterator itr = childNodesPeriod.iterator();
                            while (itr.hasNext()) {
                                // get alloc with key
                                String peroidid = (String) itr.next();
                                NodePeriodAllocation childAllocation = tree
                                        .getNodePeriodAllocations()
                                        .get(new NodePeriodKey(peroidid, planKey));
                                if (childAllocation != null) {
                                    totalChildAllocated += childAllocation
                                            .getAllocatedUnits();
                                }
                            }
                        }
                    }
                    if (allocation != null) {
                        // Example: planned 100 with children allocated 30 and 45 gives a balance
                        // of 25. Without an allocation, the balance stays 0.
                        balance = allocation.getPlannedUnits()
                                - totalChildAllocated;
                    }
                }
                content = String.valueOf(col.getPlannedDisplayValue(node,
                        allocation, isEditabled, balance));
            }
            resultList2.add(new TextElement(content));
        }

        return (resultList2);
    }

    public static final String COLUMN_ASSORTMENT = "ASSORTMENT";
    public static final String COLUMN_BALANCE = "BALANCE";
}
