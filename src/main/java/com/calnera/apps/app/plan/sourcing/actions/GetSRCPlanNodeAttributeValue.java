/*
 * Renders read-only attribute cells of a sourcing-plan node tree. renderReadOnlyElement picks the
 * case: the node with id -1 shows a current-allocated label, and nodes without an attribute key
 * show their description with optional Total and Balance overrides. For any other node, its
 * attribute value map is looked up and passed to renderNodeAttributeElement. That method renders
 * agent values as a link to the agent and supplier values as a link to the factory or supplier,
 * and hands the remaining cases to the superclass. retrieveData is stored by renderReadOnlyElement
 * just before that call, and the period key list is cached from it on first use.
 */
package com.calnera.apps.app.plan.sourcing.actions;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.html.TableLinkSnippet;
import com.calnera.apps.app.core.html.TextElement;
import com.calnera.apps.app.core.html.URLBuilder;
import com.calnera.apps.app.plan.PlanConstants;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.actions.GetPlanNodeAttributeValue;
import com.calnera.apps.app.plan.capacity.util.TextColumnUtil;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodeTree;

import java.util.List;
import java.util.Map;

import org.apache.ecs.ConcreteElement;
import org.apache.ecs.xhtml.div;
import org.apache.ecs.xhtml.table;

public class GetSRCPlanNodeAttributeValue extends GetPlanNodeAttributeValue {
    /**
     * Select expression for the country attribute; used as the key that reads the factory's
     * country from the factory map.
     */
    protected static final String SELECT_COUNTRY_OF_ORIGIN = new ExpressionBuilder().attribute(PlanConstants.ATTR_COUNTRY);
    private static final String ALLOCATION_OFFICE = "allocationOffice";
    private static final String FACTORY = "factory";
    private static final String SUPPLIER = "supplier";
    private static final String LIST_PERIOD_KEYS = "listPeriodKeys";
    /**
     * When true, a supplier cell on a leaf node is padded with blank sub-rows up to the busiest
     * period's allocation count.
     */
    protected boolean isSupplierView = false;
    /**
     * Per-cell data set by renderReadOnlyElement; renderNodeAttributeElement reads the agent,
     * supplier, factory, allocation office and period keys from it.
     */
    private Map retrieveData;
    /**
     * Taken from retrieveData on the first supplier-view leaf render and reused afterwards, even
     * if later retrieveData maps hold other keys.
     */
    private List<String> listPeriodKeys = null;
    private String planOID = null;
    /**
     * Optional overrides for the Total, Balance and current-allocated labels; null keeps the
     * default text.
     */
    protected String customTotalLabel = null;
    protected String customebalanceLabel = null;
    protected String customCurrentAllocatedTotalLabel = null;

    public String getCustomebalanceLabel() {
        return customebalanceLabel;
    }

    public void setCustomebalanceLabel(String customebalanceLabel) {
        this.customebalanceLabel = customebalanceLabel;
    }

    public String getCustomCurrentAllocatedTotalLabel() {
        return customCurrentAllocatedTotalLabel;
    }

    public void setCustomCurrentAllocatedTotalLabel(String customCurrentAllocatedTotalLabel) {
        this.customCurrentAllocatedTotalLabel = customCurrentAllocatedTotalLabel;
    }

    public String getCustomTotalLabel() {
        return customTotalLabel;
    }

    public void setCustomTotalLabel(String customTotalLabel) {
        this.customTotalLabel = customTotalLabel;
    }

    public boolean isSupplierView() {
        return isSupplierView;
    }

    public void setSupplierView(boolean isSupplierView) {
        this.isSupplierView = isSupplierView;
    }

    /**
     * attributeValue supplies the attribute's type; attributeValueData is the period map passed in
     * by renderReadOnlyElement and may be null.
     */
    @SuppressWarnings("unchecked")
    protected ConcreteElement renderNodeAttributeElement(Map<String, String> attributeValue, Node node,
            Map<String, String> attributeValueData) {
        String attrType = attributeValue.get("type");
        if (PlanConsts.TYPE_SOURCING_PLAN_AGENT_ATTR_VALUE.equals(attrType)) {
            Map agentData = (Map) retrieveData.get("Agent");
            if (agentData != null) {
                StringBuilder sb = new StringBuilder();
                sb.append((String) agentData.get("name"));
                String agentId = (String) agentData.get("id");
                String allocationOffice = (String) retrieveData.get(ALLOCATION_OFFICE);
                if (allocationOffice != null && allocationOffice.length() > 0) {
                    // The two inserts at index 0 put the office in front, e.g. office X and agent
                    // Y give X - Y.
                    sb.insert(0, " - ").insert(0, allocationOffice);
                }

                // The link opens the agent object in emxTree.jsp by its id.
                URLBuilder url = new URLBuilder("../common/emxTree.jsp");
                url.addParameter("objectId", agentId);
                TableLinkSnippet tableLinkSnippet = new TableLinkSnippet(url.toString(), sb.toString(), null, "");
                return tableLinkSnippet.getResultElement();
            }
        } else if (PlanConsts.TYPE_SOURCING_PLAN_SUPPLIER_ATTR_VALUE.equals(attrType)) {
            // Without period data a supplier cell renders as empty text rather than falling
            // through to the superclass.
            if (attributeValueData == null) {
                return new TextElement();
            }
            String attributeValues = attributeValueData.get(SELECT_SOURCING_PLAN_ATTRIBUTE_VALUE);

            Map supplierData = (Map) retrieveData.get(SUPPLIER);
            Map factoryData = (Map) retrieveData.get(FACTORY);
            if (supplierData != null) {
                TableLinkSnippet linkSnippet = null;
                // With a factory, the link targets the factory and reads supplier/factory/country;
                // without one, it targets the supplier and shows only its name.
                if (factoryData != null) {
                    String url = "../common/emxTree.jsp?objectId=" + (String) factoryData.get("id");
                    linkSnippet = new TableLinkSnippet(url,
                            (String) supplierData.get("name") + "/"
                                    + (String) factoryData.get("name") + "/"
                                    + (String) factoryData.get(SELECT_COUNTRY_OF_ORIGIN),
                            null, "");
                } else {
                    String url = "../common/emxTree.jsp?objectId=" + (String) supplierData.get("id");
                    linkSnippet = new TableLinkSnippet(url,
                            (String) supplierData.get("name") + "", null, "");
                }
                if (this.isSupplierView && node.isLeafNode()) {
                    if(listPeriodKeys == null){
                        listPeriodKeys = (List<String>)retrieveData.get(LIST_PERIOD_KEYS);
                    }
                   
                    // rowCount is the largest number of this node's supplier allocations that fall
                    // in any one period.
                    int rowCount = getMaxCellRowCount(listPeriodKeys, node, this.sourcingPlanViewName);
                    // Zero or one rows need no padding, so the plain link is returned.
                    if (rowCount < 2) {
                        return linkSnippet.getResultElement();
                    }
                    // The link is placed beside a sub-table of rowCount non-breaking-space rows
                    // inside a div, e.g. three allocations in one period give three blank lines.
                    table subTable = new table();
                    for (int i = 0 ; i < rowCount ; i++){
                        subTable.addElement(TextColumnUtil.createTableRow("&#160;"));
                    }             
                    table parentTable = new table();
                    parentTable.addElement(TextColumnUtil.createTableRow(linkSnippet.toString(), subTable.toString()));                    
                    div div = new div();
                    div.addElement(parentTable);                    
                    return div;
                }
                return linkSnippet.getResultElement();
            }
        }
        // Agent values with no agent data and types other than agent or supplier go to the
        // superclass, which is given retrieveData as its attribute value map.
        super.attributeValueMap = retrieveData;
        return super.renderNodeAttributeElement(attributeValue);
    }

    /**
     * For each period key, counts the entries across all supplier rows whose allocation period id
     * matches, and returns the highest count. E.g. keys P1 and P2 with rows [a, b] and [c] in
     * periods P1, P1, P2 give counts 2 and 1, so 2. A node without supplier periods gives 0;
     * listPeriodKeys must be non-null.
     */
    private int getMaxCellRowCount(List<String> listPeriodKeys, Node curNode, String viewName) {
        String[][] supplierPeriods = curNode.getSupplierPeriods();
        if (supplierPeriods == null) {
            return 0;
        }
        int maxRowCount = 0;
        List<String> periodKeys = listPeriodKeys;
        int colCount = periodKeys.size();
        for (int arrayIndex = 0; arrayIndex < colCount; arrayIndex++) {
            int count = 0;
            String periodKey = periodKeys.get(arrayIndex);
            for (String[] supplierAndFactory : supplierPeriods) {
                for (int row = 0; row < supplierAndFactory.length; row++) {
                    String allocationPeriodId = curNode
                            .getSupplierPeriodAllocation(supplierAndFactory[row]).getPeriodId();
                    if (periodKey.equals(allocationPeriodId)) {
                        count++;
                    }
                }
            }
            if (count > maxRowCount) {
                maxRowCount = count;
            }
        }
        
        return maxRowCount;
    }

    @Override
    protected ConcreteElement renderReadOnlyElement(String planOID, String periodKey, String viewName, Node node, NodeTree tree, int row, int column, Map retrieveData) {
        
        this.planOID = planOID;
        // Node id -1 marks the current-allocated row; its label falls back to the default when the
        // custom label is null or empty.
        if (node.getId().equals("-1")) {
            String totalLabel = getCustomCurrentAllocatedTotalLabel();
            if (totalLabel == null || totalLabel.length() == 0) {
                totalLabel = "Current PO/A Allocated";
            }
            div div = new div();
            div.addElement(new TextElement(totalLabel));
            return div;
        }
        String attrKey = node.getAttributeValueKey(sourcingPlanViewName);
        // Nodes with no attribute key for the view show their description. Only a description of
        // exactly Total or Balance is replaced, and a non-null custom label replaces it even when
        // empty.
        if (attrKey == null || attrKey.length() == 0) {
            String value = (String) retrieveData.get("description");
            String totalLabel = customTotalLabel;
            String balanceLabel = customebalanceLabel;
            if ("Total".equals(value) && totalLabel != null) {
                value = totalLabel;
            } else if ("Balance".equals(value) && balanceLabel != null) {
                value = balanceLabel;
            }
            div div = new div();
            div.addElement(new TextElement(value));
            return div;
        }
        // The attribute map and the period map both come from the inherited hmAttrKeyToValueMap;
        // the period map is keyed by the node's Sourcing Period attribute. retrieveData's
        // hmAttrKeyToValue is the fallback for the attribute map.
        Map hmAttrValue = (Map) hmAttrKeyToValueMap.get(attrKey);
        String periodId = node.getAttribute().get("Sourcing Period");
        Map hmPeriod = (Map) hmAttrKeyToValueMap.get(periodId);
        if (hmAttrValue == null) {
            hmAttrValue = (Map) retrieveData.get("hmAttrKeyToValue");
            if (hmAttrValue == null) {
                return new TextElement("");
            }
        }
        if (hmAttrValue != null) {
            String cplType = (String) hmAttrValue.get("type");
            // A supplier value with no period map switches to retrieveData's attribute map and
            // returns empty text if that is absent. The period map stays null, so a supplier type
            // there renders as empty text.
            if (cplType.equalsIgnoreCase(PlanConsts.TYPE_SOURCING_PLAN_SUPPLIER_ATTR_VALUE)) {
                if (hmPeriod == null) {
                    hmAttrValue = (Map) retrieveData.get("hmAttrKeyToValue");
                    hmPeriod = (Map) hmAttrKeyToValueMap.get(periodId);
                    if (hmAttrValue == null) {
                        return new TextElement("");
                    }
                }
            }
        }
        // Set only on this path, because renderNodeAttributeElement reads agent and supplier data
        // from this field rather than from a parameter.
        this.retrieveData = retrieveData;
        return renderNodeAttributeElement(hmAttrValue, node, hmPeriod);
    }
}
