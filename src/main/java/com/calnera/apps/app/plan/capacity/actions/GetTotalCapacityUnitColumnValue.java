package com.calnera.apps.app.plan.capacity.actions;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.actions.ui.TableDisplayColumn;
import com.calnera.apps.app.core.html.TextElement;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodeTree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.ecs.ConcreteElement;

/**
 * Table column that shows each row's precomputed DISPLAY_VALUE. getTotalCapacityUnits separately
 * reads the capacity units of a view's root node from the plan XML.
 */
public class GetTotalCapacityUnitColumnValue extends TableDisplayColumn {

    private static final String FIXED_LENGTH_FORMAT = "000000000";
   
    private static final int BIG_INT_VALUE = 999999999;
   
   
    /**
     * The custom table column attribute
     */
    private String attributeName = null;

    /**
     * Returns the custom table columns attribute name.
     *
     * @return The attribute name
     */
    public String getAttributeName() {
        return attributeName;
    }
    
    
    /**
     * Sets the custom table columns attribute name.
     *
     * @param attributeName The attribute name
     */
    public void setAttributeName(final String attributeName) {
        this.attributeName = attributeName;
    }

    /**
     * The view whose root node supplies the capacity units.
     */
    protected String viewName;

   
    /**
     * Not used.
     */
    protected List<ConcreteElement> renderDisplayElement(TableColumnRowInfo[] tableColumnRowInfo) {
        return null;
    }

    /**
     * This method is executed by the table to get values for all rows.
     */
    @Override
    @SuppressWarnings("unchecked")
    public Collection<ConcreteElement> execute() {
        Map<?, ?> row = null;
        //JPO Results should already be returned
        List<Map> mapList = (List<Map>) (List) getResultList();
        ArrayList<ConcreteElement> results = new ArrayList <ConcreteElement>();
        String capacityUnits = "";
        // One text element per result row, in result order. A row without DISPLAY_VALUE yields a
        // null text.
        for (int i = 0; i < mapList.size(); i++) {
            row = (Map<?, ?>) mapList.get(i);
            capacityUnits = (String) row.get("DISPLAY_VALUE");
            results.add(new TextElement(capacityUnits));
        }
        return results;
    }

    /**
     * This method returns the total Capacity units
     *
     * @param mapList List of objects in the table object query results.
     * @return String
     */
    public String  getTotalCapacityUnits(List<Map> mapList) {
        String capacityUnits = "0";
        // A null or empty list returns "0".
        if (mapList != null && mapList.size() > 0) {
            SurrogateObject rowObject = null;
            // Only the first row's object is read. viewName must be set, and the first root node
            // of that view supplies the total; an empty root list throws.
            String objectId = (String) mapList.get(0).get("id");
            rowObject = new SurrogateObject(objectId);
            String xmlData = rowObject.getAttributeValue(PlanConsts.ATTR_SOURCING_PLAN_XML);
            NodeTree xmlTree = NodeTree.getInstance(xmlData);
            List<?> nodes = xmlTree.getRootNode(viewName);
            Node rootNode = (Node) nodes.get(0);
            capacityUnits =   String.valueOf(rootNode.getCapacityUnits());
        }
        return capacityUnits;
    }

}
