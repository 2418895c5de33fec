/*
 * Renders, for each plan table row, the sourcing periods that have no supplier allocation. For
 * leaf rows (ids with a third "z" segment) it scans a node's periods once, caches the labels and
 * counts under the node id, and adds the planned units to a running total. It then returns a small
 * HTML table of modal edit links, or plain text lines for CSV export. For other rows of a plan
 * created from a sourcing plan, it returns the running total on the "Total" root row or the row's
 * unassigned value. execute loads the shared data map and calls preProcess before any row is
 * rendered.
 */
package com.calnera.apps.app.plan.capacity.actions;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.TableColumnDataResult;
import com.calnera.apps.app.core.html.TableLinkSnippet;
import com.calnera.apps.app.core.html.URLBuilder;
import com.calnera.apps.app.core.map.ParamList;
import com.calnera.apps.app.plan.actions.PlanTableTextColumn;
import com.calnera.apps.app.plan.capacity.util.TextColumnUtil;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodePeriodAllocation;
import com.calnera.apps.app.plan.util.xml.NodeTree;
import com.calnera.apps.app.plan.util.xml.NodeTreeAttribute;
import com.calnera.apps.app.plan.util.xml.NodeTreeWrapper;
import com.calnera.apps.domain.util.EnoviaResourceBundle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.ecs.xhtml.table;
import org.apache.ecs.xhtml.td;

public class GetSupplierViewUnassignedPeriodTextColumn extends PlanTableTextColumn {
    private Map<String, String> supplierPeriodValues = new HashMap<String, String>();

    /**
     * Set in preProcess from createdFromSP; when true, labels include planned units and non-leaf
     * rows show unit figures.
     */
    private boolean isCreatedFromSP = false;

    /**
     * Localized unassigned label, passed as the third argument of the subheader format.
     */
    private String strUnassigned = "";

    /**
     * Localized prefix for unit figures; reset to empty if the resource lookup fails.
     */
    private String planUnitText = "";

    /**
     * Format pattern for the link subheader, chosen in preProcess by view name.
     */
    private String strSubheader = "";

    private Map<String, Integer> nodeUnassignedValues = new HashMap<String, Integer>();

    /**
     * Per-node caches keyed by node id, filled together by getLeafNodeUnassignedValue; this table
     * is only checked for presence.
     */
    private Map<String, table> leafNodeUnassignedPeriodString = new HashMap<String, table>();

    /**
     * Labels shown for the node, at most showCount of them.
     */
    private Map<String, ArrayList<String>> leafNodeUnassignedPeriodStringArray = new HashMap<String, ArrayList<String>>();

    /**
     * Number of unassigned periods of the node, which can exceed the number of labels.
     */
    private Map<String, Integer> leafNodeUnassignedPeriodCount = new HashMap<String, Integer>();

    /**
     * Built from the plan object id in execute; supplies planned units per node and period.
     */
    private NodeTreeWrapper wrapper;

    private int leafLevel;

    /**
     * Periods scanned for each leaf node, in list order.
     */
    private List<String> sourcingPeriods;

    /**
     * Maximum labels shown per node; defaults to 1 and can be overridden from a property in
     * preProcess.
     */
    private int showCount = 1;

    /**
     * Running sum of unassigned planned units over the leaf nodes rendered so far, each node id
     * added once.
     */
    private int totalUnassignedUnit = 0;

    /**
     * Shared data map taken from the first data result in execute.
     */
    private Map<String, ?> retrieveDataMap = null;

    /**
     * Each rendered row has two cells: the label and a spacer.
     */
    private final int CELL_SIZE = 2;
    private static final String UNASSIGNED_ROW_COUNT_KEY = "emxSourcingAccelerator.VAP.ShowUnassignedPeriodRowCount";
    

    @Override
    @SuppressWarnings("unchecked")
    public Collection<String> execute() {
        // Each row map carries "id", "node" and "tree"; the raw List cast lets the list be viewed
        // with wildcard map values.
        List<Map<String, ?>> objectList = (List<Map<String, ?>>) (List) programMap.getObjectList();
        ParamList paramList = programMap.getParamList();
        settingMap = programMap.getColumnMap().getSettings();
        String objectID = (String) paramList.get("objectId");
        String periodKey = (String) settingMap.get("PeriodKey");
        TableColumnDataResult tableData = (TableColumnDataResult) getData();
        List<?> dataList = tableData.getResultList();
        ArrayList<String> values = new ArrayList<String>();
        wrapper = new NodeTreeWrapper(objectID);
        // Only the first data result is used, and it is shared by every row: it supplies
        // leafLevel, sourcingPeriods, cellList and createdFromSP as well as the per-row keys
        // displayMapValue, description and ChildUnassignedValue.
        retrieveDataMap = (Map<String, ?>) dataList.get(0);
        leafLevel = (Integer) retrieveDataMap.get("leafLevel");
        sourcingPeriods = (List<String>) retrieveDataMap.get("sourcingPeriods");
        // With a null object list preProcess is not called and an empty list is returned.
        if (objectList != null) {
            // Must come after retrieveDataMap is set, because preProcess reads createdFromSP from
            // it, and before rendering, which needs showCount and the localized texts.
            preProcess(objectID);
            int listSize = objectList.size();
            Node node = null;
            NodeTree tree = null;
            for (int i = 0; i < listSize; i++) {
                Map<?, ?> objectMap = objectList.get(i);
                String key = (String) objectMap.get("id");
                // Row ids are "z"-joined segments; for example, "P1zN7z3" gives currentProp "P1"
                // and child index 3, the leaf branch, while "P1zN7" gives -1, the non-leaf branch.
                String[] idString = key.split("z");
                node = (Node) objectMap.get("node");
                tree = (NodeTree) objectMap.get("tree");
                Integer childIndex = idString.length > 2 ? Integer.valueOf(idString[2]) : -1;
                StringBuilder builder = new StringBuilder();
                builder.append("<div>");
                // The column's period key goes in as parentProp, and the same shared data map is
                // the cell value for every row.
                String val = renderReadOnlyElement(objectID, idString[0], periodKey, node, tree, childIndex, i,
                        retrieveDataMap);
                builder.append(val);
                builder.append("</div>");
                values.add(builder.toString());
            }
        }
        return values;
    }

    @Override
    protected String renderEditableElement(String objectID, String currentProp, String parentProp, Node rowNode,
            NodeTree tree, int columnIndex, int row, Object value) {
        // Cells are never editable; the editable path gives the same output.
        return this.renderReadOnlyElement(objectID, currentProp, parentProp, rowNode, tree, columnIndex, row, value);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected String renderReadOnlyElement(String objectID, String currentProp, String parentProp,
            com.calnera.apps.app.plan.util.xml.Node rowNode, NodeTree tree, int columnIndex, int row, Object value) {
        Map<String, Object> dataMap = (Map<String, Object>) value;
        // A non-negative child index selects the leaf branch.
        if (columnIndex >= 0) {
            table leafNodeElement = leafNodeUnassignedPeriodString.get(rowNode.getId());
            // The first render of a node id scans its periods and adds its units to the total;
            // later renders of the same id find the cache and add nothing.
            if (null == leafNodeElement) {
                totalUnassignedUnit += getLeafNodeUnassignedValue(rowNode, objectID);
                leafNodeElement = leafNodeUnassignedPeriodString.get(rowNode.getId());
            }
            if (null != leafNodeElement) {
                // childVal counts every unassigned period of the node, while strArray holds at
                // most showCount labels.
                Integer childVal = leafNodeUnassignedPeriodCount.get(rowNode.getId());
                StringBuilder childValString = new StringBuilder();
                ArrayList<String> strArray = leafNodeUnassignedPeriodStringArray.get(rowNode.getId());
                table tempTable = new table();
                // The request's exportFormat decides at the end between table markup and CSV text.
                String exportType = (String)((HashMap<?, ?>)programMap.get("paramList")).get("exportFormat");
                StringBuilder exportBuilder = new StringBuilder();

                for (int i = 0; i < strArray.size(); i++) {
                    childValString.append(strArray.get(i));
                    childValString.append("\n");
                }
                // The tooltip lists each shown label on its own line and ends with "..." when more
                // periods are unassigned than shown.
                if (childVal > showCount) {
                    childValString.append("...");
                }
                String tooltip  = childValString.toString();
                td leafNodeData[] = null;
                Map<?, ?> displayMapValue = (Map<?, ?>) dataMap.get("displayMapValue");
                for (int i = 0; i < strArray.size(); i++) {
                    leafNodeData = new td[CELL_SIZE];
                    String displayval = getEditSupplierPeriodLink(strArray.get(i), strSubheader, objectID, currentProp, rowNode, tooltip, displayMapValue);
                    leafNodeData[0] = TextColumnUtil.createTD(displayval, "95%");
                    // The CSV line is the link's inner text, taken between the first ">" and the
                    // first "</a>" of the link markup, with CRLF after each.
                    exportBuilder.append(displayval.substring(displayval.indexOf(">") + 1, displayval.indexOf("</a>"))).append("\r\n");
                    leafNodeData[1] = TextColumnUtil.createTD("&#160;");
                    tempTable.addElement(TextColumnUtil.createTableRow(leafNodeData));
                }
                // A final row is always added. With showCount 1 and two unassigned periods, the
                // table has one label row and then a "..." link row; with only one unassigned
                // period, the last row is blank.
                leafNodeData = new td[CELL_SIZE];
                if (childVal > 0) {
                    String displayval = "";
                    if (null != childVal && childVal > showCount) {
                        displayval = getEditSupplierPeriodLink("...", strSubheader, objectID, currentProp, rowNode, tooltip, displayMapValue);
                    } else {
                        displayval = "&#160;";
                    }
                    leafNodeData[0] = TextColumnUtil.createTD(displayval, "95%");
                    leafNodeData[1] = TextColumnUtil.createTD("&#160;");
                    if (null != childVal && childVal > showCount) {
                        exportBuilder.append("...");
                    }
                }
                tempTable.addElement(TextColumnUtil.createTableRow(leafNodeData));
                
                // CSV export returns the plain lines instead of the table markup.
                if ("CSV".equals(exportType)) {
                    return exportBuilder.toString();
                }
                
                return tempTable.toString();
            }
        } else if (isCreatedFromSP){
            // On a root row with a description, only "Total" shows a figure: the sum over leaf
            // rows rendered earlier by this instance. With plan text P and leaves of 10 and 5
            // units, it gives "P 15". Other described root rows are blank.
            if (rowNode.getLevel() == 0) {
                String totalString = (String) dataMap.get("description");
                if (totalString != null && totalString.length() > 0) {
                    if ("Total".equals(totalString)) {
                        return planUnitText + " " + Integer.toString(totalUnassignedUnit);
                    }
                    return "";
                }
            }
            // Rows without ChildUnassignedValue fall through to the empty string.
            Integer rowUnassignedUnit = (Integer) dataMap.get("ChildUnassignedValue");
            if (rowUnassignedUnit != null) {
                return planUnitText + " " + rowUnassignedUnit.toString();
            }
        }
        return "";
    }

    /**
     * A period counts as unassigned when the node has no supplier allocation for it under
     * DC_PERIOD. Its planned units come from the wrapper and are summed, and up to showCount
     * labels are built. Example: with showCount 1 and periods A, B, C, where B and C are
     * unassigned at 10 and 5 units, it returns 15, stores one label and stores a count of 2.
     */
    private Integer getLeafNodeUnassignedValue(Node rowNode, String objectID) {
        int unassignedVal = 0;
        td leafNodeData[] = null;

        table tempTable = new table();
        ArrayList<String> strArray = new ArrayList<String>();
        int temp = 0;
        // Labels come from cellList at a running index of shown labels, not the period's position,
        // so the first shown unassigned period takes entry 0.
        @SuppressWarnings("unchecked")
        List<String> dataList = (List<String>) retrieveDataMap.get("cellList");
        int index = 0;
        Iterator<?> iterator = sourcingPeriods.iterator();
        
        while (iterator.hasNext()) {
            String period = (String) iterator.next();
            List<?> periodAllocationList = rowNode.getSupplierPeriodAllocation(NodeTreeAttribute.DC_PERIOD, period);
            if (periodAllocationList == null || periodAllocationList.size() == 0) {
                NodePeriodAllocation leafNode = wrapper.getNodePeriodAllocation(rowNode.getId(), period);
                unassignedVal += leafNode.getPlannedUnits();
                // temp is incremented for every unassigned period, so it ends as the full count
                // even after the label cap is reached.
                if (temp++ < showCount) {
                    String str = dataList.get(index);
                    if (isCreatedFromSP) {
                        // Plans created from a sourcing plan also show the period's planned units,
                        // for example "label/P 10".
                        str += "/" + planUnitText + " " + leafNode.getPlannedUnits();
                    }
                    leafNodeData = new td[CELL_SIZE];
                    leafNodeData[0] = TextColumnUtil.createTD(str,"95%");
                    leafNodeData[1] = TextColumnUtil.createTD("&#160;");
                    tempTable.addElement(TextColumnUtil.createTableRow(leafNodeData));
                    strArray.add(str);
                    index++;
                }
            }
        }
        leafNodeUnassignedPeriodString.put(rowNode.getId(), tempTable);
        leafNodeUnassignedPeriodStringArray.put(rowNode.getId(), strArray);
        leafNodeUnassignedPeriodCount.put(rowNode.getId(), temp);
        return unassignedVal;
    }

    @Override
    protected void preProcess(String objectId) {
        super.preProcess(objectId);
        try {
            Locale locale = RunningState.getContext().getLocale();
            planUnitText = EnoviaResourceBundle.getProperty(RunningState.getContext(),
                    "emxSourcingAcceleratorStringResource", locale, "emxSourcingAccelerator.VCP.Plan");
            // The subheader pattern depends on the inherited view name: "AC Period" uses the AC
            // supplier-period text, and any other view uses the production one.
            if ("AC Period".equals(this.sourcingPlanViewName)) {
                strSubheader = EnoviaResourceBundle.getProperty(RunningState.getContext(),
                        "emxSourcingAcceleratorStringResource", locale,
                        "emxSourcingAccelerator.VCP.SubHeader.EditACSupplierPeriod");
            } else {
                strSubheader = EnoviaResourceBundle.getProperty(RunningState.getContext(),
                        "emxSourcingAcceleratorStringResource", locale,
                        "emxSourcingAccelerator.VCP.SubHeader.EditProdSupplierPeriod");
            }
            strUnassigned = EnoviaResourceBundle.getProperty(RunningState.getContext(),
                    "emxSourcingAcceleratorStringResource", locale, "emxSourcingAccelerator.VCP.UnassignedPeriod");
            // A missing or non-numeric row count leaves showCount unchanged, 1 by default.
            try {
                showCount = Integer.valueOf(EnoviaResourceBundle.getProperty(RunningState.getContext(),
                        "emxSourcingAccelerator.VAP.ShowUnassignedPeriodRowCount"));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex) {
            planUnitText = "";
        }
        // createdFromSP is read only from a non-empty map; otherwise isCreatedFromSP keeps its
        // current value, false by default.
        if (null != retrieveDataMap && retrieveDataMap.size() > 0) {
            this.isCreatedFromSP = (Boolean) retrieveDataMap.get("createdFromSP");
        }
    }

    /**
     * Builds a modal link to the supplier-period table for one node. String.format fills the
     * subheader pattern with the displayAttr category, the ChildUnassignedValue units and the
     * unassigned label, in that order. ChildUnassignedValue must be present because toString is
     * called on it.
     */
    private String getEditSupplierPeriodLink(String displayString, String strHeader,
            String objectID, String period, Node node, String tooltip,
            Map<?, ?> displayMapValue) {
        String category = (String) displayMapValue.get("displayAttr");
        Integer units = (Integer) displayMapValue.get("ChildUnassignedValue");
        String strSubheader1 = String.format(strHeader, category, units.toString(), strUnassigned);

        URLBuilder urlBuilder = new URLBuilder("emxTable.jsp");
        urlBuilder.addTable("zymCAPPlanEditSupplierPeriod");
        urlBuilder.addProgram("zymVCPDispatch:searchQuery", "getNodeSupplierPeriods");
        urlBuilder.addSuiteKey("SourcingAccelerator");
        urlBuilder.addHeader("emxSourcingAccelerator.VCP.Header.ViewSupplierPeriod");
        urlBuilder.addParameter("subHeader", strSubheader1);
        urlBuilder.addParameter("selection", "none");
        urlBuilder.addParameter("findMxLink", "false");
        urlBuilder.addParameter("massPromoteDemote", "false");
        // The objectId packs the plan id, period, node id, an empty part and the view name, for
        // example "123zP1zN7zzAC Period".
        urlBuilder.addParameter("objectId", concatenatedCustomOID(objectID, period, node.getId(), "", this.sourcingPlanViewName));
        // "&" is written as "&#38;" so the URL can sit inside the HTML markup.
        TableLinkSnippet link = new TableLinkSnippet(urlBuilder.toString().replace("&", "&#38;"), displayString,
                "editlink");
        link.setZymTitle(tooltip);
        link.setModal(true);

        return (link.toString());
    }

    /**
     * Joins the parts with "z", the separator execute splits row ids on. A separator goes only
     * between parts, so an empty part still keeps its slot, as in "azzb" for a, empty, b.
     */
    private String concatenatedCustomOID(String... partsOfCustomOID) {
        StringBuilder buffer = new StringBuilder();
        for (String oidPart : partsOfCustomOID) {
            if (buffer.length() > 0) {
                buffer.append("z");
            }
            buffer.append(oidPart);
        }
        return buffer.toString();
    }
}
