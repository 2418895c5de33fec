/*
 * Renders one plan-table cell for the "Production Period" view; any other view gives
 * "<div></div>". For a detail row (rowNum >= 0) it walks the nested periodDisplayList in the
 * element map and keeps every entry whose prodPeriodKey equals the cell's period. Each kept entry
 * becomes a modal link to the supplier-period table, and all links share one tooltip that lists
 * every match with its capacity units. A summary row (negative rowNum) hands off to node-level
 * helpers instead. preProcess must run first so the labels and the edit flag are set, and a CSV
 * export returns the link texts as plain lines rather than HTML.
 */
package com.calnera.apps.app.plan.capacity.actions;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.html.TableLinkSnippet;
import com.calnera.apps.app.core.html.URLBuilder;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.actions.PlanTableTextColumn;
import com.calnera.apps.app.plan.capacity.util.TextColumnUtil;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodePeriodAllocation;
import com.calnera.apps.app.plan.util.xml.NodeTree;
import com.calnera.apps.domain.util.EnoviaResourceBundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.ecs.xhtml.div;
import org.apache.ecs.xhtml.table;
import org.apache.ecs.xhtml.td;

public class GetSupplierViewACPeriodTextColumn extends PlanTableTextColumn {

    /**
     * Keys read from each period map in periodDisplayList; the values under SHOW_ASTERISK_COUNT
     * and CAPACITY_UNITS are cast to Integer, so those entries must hold Integer values.
     */
    private static final String PROD_PERIOD_KEY = "prodPeriodKey";
    private static final String PERIOD_DISPLAY_STRING = "periodDisplayStrng";
    private static final String ALLOCATED_UNITS = "allocatedUnits";
    private static final String SHOW_ASTERISK_COUNT = "ShowAsteriskCount";
    private static final String CAPACITY_UNITS = "CapacityUnits";
    /**
     * Reassigned from the element map's createdFromSP flag on every render, so it only describes
     * the row being drawn; a missing flag makes the Boolean unboxing throw a NullPointerException.
     */
    private boolean isCreatedFromSP = false;
    /**
     * Picks the editable or read-only target page for the edit links; set in preProcess from the
     * column settings.
     */
    private boolean allowEditSupplierPeriod = false;
    /**
     * Localized labels loaded in preProcess; they stay empty until that has run.
     */
    private String planUnitText = "";
    private String capacityUnitText = "";
    private String strSubheader = "";
    /**
    * Default Constructor.
    */
    public GetSupplierViewACPeriodTextColumn() {
        super();
    }

    /**
     * Override method for editable element.
     */
    @Override
    protected String renderEditableElement(String columnId, String rowId, String periodId, Node node,
            NodeTree nodeTree, int rowNum, int numRows, Object elementMap) {
        // The cell looks the same in edit mode, because editing happens on the page the cell's
        // link opens, not in the cell itself.
        return renderReadOnlyElement(columnId, rowId, periodId, node, nodeTree, rowNum, numRows, elementMap);
    }

    /**
     * Override method for read only element.
     */
    @Override
    protected String renderReadOnlyElement(String columnId, String rowId, String periodId, Node node,
            NodeTree nodeTree, int rowNum, int numRows, Object elementMap) {

        Map elementData = (Map) elementMap;
        // Returned unchanged when the view is not "Production Period".
        String result = "<div></div>";

        isCreatedFromSP = (Boolean)elementData.get("createdFromSP");
            
        if(sourcingPlanViewName.equals("Production Period"))
        {
            isCreatedFromSP = (Boolean)elementData.get("createdFromSP");

            // A non-negative rowNum draws the per-supplier detail cell, and a negative one draws
            // the node's summary cell.
            if (rowNum >= 0) {
                table outerTable = new table();
                boolean blnNonEmptyCell = false;
                // arrSP and arrCp are parallel lists: index i of each comes from the same matched
                // period map, in list order.
                ArrayList<String> arrSP = null, arrCp = null;
                arrSP = new ArrayList<String>();
                arrCp = new ArrayList<String>();
                // periodDisplayList is a list of lists of maps; both levels are walked in full, so
                // matches from every inner list are collected.
                Iterator itrLevel1 = ((List)elementData.get("periodDisplayList")).iterator();
                while(itrLevel1.hasNext())				
                {
                    List list2 = (List)itrLevel1.next();
                    Iterator itrLevel2 = list2.iterator();
                    while(itrLevel2.hasNext())
                    {
                        //nested loop till all the elements are processed
                        Map<String, Object> periodMap = (Map<String, Object>) itrLevel2.next();

                        if(periodId.equals(periodMap.get(PROD_PERIOD_KEY))) {
                            StringBuilder strcHTML = new StringBuilder();
                            String periodStr = (String) periodMap.get(PERIOD_DISPLAY_STRING);
                            // Only a non-empty display string marks the cell as non-empty, and
                            // that controls how the trailing spacer row is filled.
                            if (periodStr != null && periodStr.length() > 0) {
                                strcHTML.append(periodStr);
                                blnNonEmptyCell = true;
                            }
                            // Example: display string "Wk12", planUnitText "Plan", allocated units
                            // 40 and an asterisk count of 2 give "Wk12/Plan 40*"; with a count of
                            // 0 there is no "*".
                            if(isCreatedFromSP) {
                                StringBuffer sb = new StringBuffer();
                                sb.append('/');
                                sb.append(planUnitText);
                                sb.append(' ');
                                sb.append(periodMap.get(ALLOCATED_UNITS));
                                sb.append((Integer)(periodMap.get(SHOW_ASTERISK_COUNT)) > 0 ? "*" : "");
                                strcHTML.append(sb.toString());
                            }
                            String strCapacityUnits = ((Integer)(periodMap.get(CAPACITY_UNITS))).toString();
                            arrCp.add(strCapacityUnits);
                            arrSP.add(strcHTML.toString());
                        }
                    }
                }
                // One line per match, e.g. "Wk12/Plan 40* ; Capacity Units: 50" followed by a
                // newline; every link in the cell gets this same full text.
                StringBuilder strTooltip = new StringBuilder();
                for(int intCount = 0; intCount < arrSP.size(); intCount++)
                {
                    strTooltip.append(arrSP.get(intCount)).append(" ; ").append(capacityUnitText).append(": ").append(arrCp.get(intCount)).append("\n");
                }
                String strToolTip = strTooltip.toString();
                // The export format comes from the request's paramList; "CSV" switches the final
                // output from HTML to plain text.
                String strcExportFormat = (String)((HashMap)programMap.get("paramList")).get("exportFormat");
                StringBuilder strcCSV = new StringBuilder();
                List<Map> lstDisplayData = (List<Map>)elementData.get("supplierPeriod");
                // If supplierPeriod is missing or empty, no link rows are built, the CSV text
                // stays empty and the table holds only the spacer row.
                if (lstDisplayData != null && lstDisplayData.size() > 0) {
                    for(int intCount = 0; intCount < arrSP.size(); intCount++) {
                        td[] rowCells = new td[2];
                        // supplierPeriod entries are paired with matches by position, so the list
                        // needs at least as many entries as arrSP, or get throws
                        // IndexOutOfBoundsException.
                        Map<String, String> mapSupplierPeriod = (Map<String, String>) lstDisplayData.get(intCount);
                        String strSupplier = mapSupplierPeriod.get("displayAttr");
                        String strProdPeriod = mapSupplierPeriod.get("displayPeriod");
                        String strCellhtml = arrSP.get(intCount);
                        // The link is built twice, once to go into the table cell and once to
                        // extract the plain text for CSV.
                        rowCells[0] = TextColumnUtil.createTD(
                                getEditSupplierPeriodLink(strCellhtml, strSubheader, numRows,
                                        rowId, columnId, node, periodId, nodeTree, strToolTip, strSupplier, strProdPeriod), "95%");
                        strCellhtml = getEditSupplierPeriodLink(strCellhtml, strSubheader, numRows,
                                        rowId, columnId, node, periodId, nodeTree, strToolTip, strSupplier, strProdPeriod);
                        // Keeps what lies between the first ">" and "</a>", the anchor's body; a
                        // link whose body is "Wk12/Plan 40*" contributes that text as one CSV
                        // line.
                        strCellhtml = strCellhtml.substring(strCellhtml.indexOf(">")+1, strCellhtml.indexOf("</a>"));
                        strcCSV.append(strCellhtml).append("\n");
                        rowCells[1] = TextColumnUtil.createTD("&#160;");
                        outerTable.addElement(TextColumnUtil.createTableRow(rowCells));
                    }
                }

                // A trailing spacer row is always added, but its cells get non-breaking spaces
                // only when some match had a display string.
                td[] rowCells = new td[2];
                if(blnNonEmptyCell) {
                    rowCells[0] = TextColumnUtil.createTD("&#160;", "95%");
                    rowCells[1] = TextColumnUtil.createTD("&#160;");
                }
                outerTable.addElement(TextColumnUtil.createTableRow(rowCells));
                div resultData = new div();
                resultData.addElement(outerTable);
                // The table is already built when this check runs, so a CSV export discards the
                // HTML.
                if("CSV".equals(strcExportFormat)) {
                    return strcCSV.toString();
                }
                result = resultData.toString();
            } else {
                // Summary row: internal nodes use the shared allocated-unit helper, aggregated
                // nodes also pass their description, and any other node type yields "<div></div>".
                String cellHTML = "";
                String nodeType = (String)elementData.get("spNodeType");
                if (nodeType.equals(PlanConsts.TYPE_SOURCING_PLAN_INTERNAL_NODE))
                {
                    cellHTML = TextColumnUtil.getAllocatedUnitHTML(periodId, node, nodeTree, planUnitText, isCreatedFromSP, true);
                } 
                else if (nodeType.equals(PlanConsts.TYPE_SOURCING_PLAN_AGGREGATED_NODE))
                {
                    String nodeDescription = (String)elementData.get("description");
                    cellHTML = getAggregatedNodeAllocatedUnitHTML(periodId, node, nodeTree, planUnitText, isCreatedFromSP, true, nodeDescription);
                }
                result = "<div>" + cellHTML + "</div>";
            }
        }
        return result;
    }

    /**
     * Loads the localized labels and the edit setting for this column.
     */
    @Override
    protected void preProcess(String selectedTable)
    {
        super.preProcess(selectedTable);

        // All three labels come from the same string resource in the context locale; if any lookup
        // throws, planUnitText is reset to "" while the other labels keep whatever was already
        // assigned.
        try {
            java.util.Locale   locale  = RunningState.getContext().getLocale();
            planUnitText = EnoviaResourceBundle.getProperty(RunningState.getContext(),
                    "emxSourcingAcceleratorStringResource", locale, "emxSourcingAccelerator.VCP.Plan");
            capacityUnitText = EnoviaResourceBundle.getProperty(RunningState.getContext(),
                    "emxSourcingAcceleratorStringResource", locale, "emxSourcingAccelerator.VCP.CapacityUnits");
            strSubheader = EnoviaResourceBundle.getProperty(RunningState.getContext(),
                    "emxSourcingAcceleratorStringResource", locale, "emxSourcingAccelerator.VCP.SubHeader.EditProdSupplierPeriod");
        } catch (Exception e) {
            planUnitText = "";
        }
        // parseBoolean gives false unless the setting is "true" in any letter case, and that
        // includes an absent setting.
        allowEditSupplierPeriod = Boolean.parseBoolean((String)settingMap.get("Allow Edit Supplier Period"));

    }

    /**
     * Builds a modal link that shows value and opens the zymCAPPlanEditSupplierPeriod table. The
     * int argument becomes the "editlink" element id suffix, and the tooltip text becomes the link
     * title.
     */
    private String getEditSupplierPeriodLink(String value, String strSubheader, int rowNum,
            String columnId, String rowId, Node node, String periodId, NodeTree nodeTree,
            String strToolTip, String strSupplier, String strProdPeriod) {

        // The allocation for this node and period feeds the subheader; if none exists the lookup
        // yields null and the next line throws.
        NodePeriodAllocation npa = nodeTree.getNodePeriodAllocations(node.getId(), periodId);
        // The localized subheader is filled in order with supplier, allocated units (plus "*" when
        // the asterisk count is positive) and period, e.g. "Acme", "40*", "Wk12".
        String strSubHeader = String.format(strSubheader, strSupplier, npa.getAllocatedUnits() + (npa.getShowAsteriskCount() > 0 ? "*" : ""), strProdPeriod);

        String strbShowClipboard = "false";
        String strbFindMxLink = "false";
        String strbCustomize = "false";
        String strbObjectCompare = "false";
        String strbMultiColumnSort = "false";

        // The edit flag from preProcess decides whether the link opens the editable table page or
        // the read-only one.
        URLBuilder urlBuilder = new URLBuilder(allowEditSupplierPeriod ? "emxTableEdit.jsp" : "emxTable.jsp");
        urlBuilder.addTable("zymCAPPlanEditSupplierPeriod");
        urlBuilder.addProgram("zymVCPDispatch:searchQuery", "getNodeSupplierPeriods");
        urlBuilder.addPostProcessJPO("zymVCPDispatch:postProcess", "zymEditCAPPlanSupplierPeriod");
        urlBuilder.addPostProcessURL("../zym/zymCAPPlanRefreshTopAllocationPage.jsp");
        urlBuilder.addSuiteKey("SourcingAccelerator");
        urlBuilder.addHeader("emxSourcingAccelerator.VCP.Header.EditSupplierPeriod");
        urlBuilder.addParameter("subHeader", strSubHeader);
        urlBuilder.addParameter("editToolbar",
        "zymCAPPlanEditSupplierPeriodToolbar");
        urlBuilder.addParameter("selection", "multiple");
        urlBuilder.addParameter("findMxLink", strbFindMxLink);
        urlBuilder.addParameter("massPromoteDemote", strbFindMxLink);
        urlBuilder.addParameter("customize", strbCustomize);
        urlBuilder.addParameter("showClipboard", strbShowClipboard);
        urlBuilder.addParameter("objectCompare", strbObjectCompare);
        urlBuilder.addParameter("MultiColumnSort", strbMultiColumnSort);
        // The object id packs four identifiers and the current view name into one "z"-joined
        // string for the target page.
        urlBuilder.addParameter("objectId", concatenatedCustomOID(rowId, columnId, node.getId(), periodId, this.sourcingPlanViewName));
        // Ampersands are written as "&#38;" so the URL stays valid inside the generated markup.
        TableLinkSnippet tls = new TableLinkSnippet(urlBuilder.toString().replace("&", "&#38;"), value, "editlink" + rowNum);

        tls.setZymTitle(strToolTip);
        tls.setModal(true);
        return tls.toString();   
    }

    /**
     * Helper method to construct a concatenated ObjectId.
     */
    private String concatenatedCustomOID(String... args) {
        // A separator is added only once the builder holds text, so ("r1","c2","p3") gives
        // "r1zc2zp3", but a leading "" adds no separator: ("","a") gives "a".
        StringBuilder b = new StringBuilder();
        for (String a : args) {
            if (b.length() > 0) {b.append("z");}
            b.append(a);
        }
        return b.toString();
    }
}
