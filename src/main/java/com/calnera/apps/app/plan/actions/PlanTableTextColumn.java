/*
 * Builds one text cell per table row for a plan table column, returning plain strings instead of
 * HTML elements. execute reads rows, parameters and settings from the ProgramMap and takes
 * "displayListValue" from the first data result. Each row gets its tree, node and value from the
 * display entry at the same index before a subclass renderer is called. Row ids are split into
 * tokens on "z" only. The two static helpers format planned or allocated units of an aggregated
 * node for a period, either as a total or as a balance.
 */
package com.calnera.apps.app.plan.actions;

import com.calnera.apps.app.core.action.MultiTextAction;
import com.calnera.apps.app.core.action.consumer.DataActionConsumer;
import com.calnera.apps.app.core.data.TableColumnDataResult;
import com.calnera.apps.app.core.map.ColumnSettingsMap;
import com.calnera.apps.app.core.map.ParamList;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.plan.capacity.util.TextColumnUtil;
import com.calnera.apps.app.plan.util.BalanceDisplayFormat;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodePeriodAllocation;
import com.calnera.apps.app.plan.util.xml.NodeTree;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public abstract class PlanTableTextColumn implements MultiTextAction, DataActionConsumer {

	/**
	 * Separates the row-id tokens: the first token, the node id and an optional sub-index.
	 */
	protected static final String DELIMITER = "z";

	protected ProgramMap programMap = null;
	protected ColumnSettingsMap settingMap = null;	
	protected String sourcingPlanViewName = null;
	protected Serializable data = null;
	protected boolean editable = true;
	
	public static final String SUPPLIER_PERIOD_NAME = "supplierPeriodName";
	public static final String TEXT = "text";

	public static final String SP_NODE_TYPE = "spNodeType";
	public static final String DESCRIPTION = "description";
	public static final String CREATED_FROM_SP = "createdFromSP";
	public static final String PERIOD_DISPLAY_LIST = "periodDisplayList";
	public static final String DISPLAY_ATR = "displayAttr";
	public static final String DISPLAY_PERIOD = "displayPeriod";
	public static final String SUPPLIER_PERIOD = "supplierPeriod";

	
	public PlanTableTextColumn() {
	}
	
	/**
	 * @return the data
	 */
	public Serializable getData() {
		return this.data;
	}

	/**
	 * @param data the data to set
	 */
	public void setData(Serializable data) {
		this.data = data;
	}
	
	abstract protected String renderReadOnlyElement(String objectId, String color, String svName, Node node,
			NodeTree tree, int subIndex, int row, Object valueList);

	abstract protected String renderEditableElement(String objectId, String color, String svName, Node node,
			NodeTree tree, int subIndex, int row, Object valueObj);

	@SuppressWarnings({ "rawtypes"})
	public Collection<String> execute() {
		//prepare parameters
		List<Map<String,Object>> objectList = (List) programMap.getObjectList();
		ParamList paramList = programMap.getParamList();
		settingMap = programMap.getColumnMap().getSettings();
		String objectId = (String)paramList.get("objectId");
		String svName = (String)settingMap.get("PeriodKey");
		
		
		ArrayList<String> result = new ArrayList<String>();
		
		if (objectList != null) {
			//determine if the column is in edit table mode
			boolean isEditTableMode = this.editable && (Boolean.parseBoolean((String)paramList.get("editTableMode")));
			preProcess(objectId);
			//parse the object IDs and get the corresponding values for each row
			int size = objectList.size();
			NodeTree tree = null;
			Node node = null;
			
			TableColumnDataResult tableColumnResult = (TableColumnDataResult)this.getData();
			// Only the first result entry is used, and it must hold the "displayListValue" list.
			Map<String, List<Map>> h = (Map) tableColumnResult.getResultList().get(0);
			List diplayList = h.get("displayListValue");
			Object valueObj = null;
			
			for (int i=0; i<size; i++) {
				Map<String,Object> row = objectList.get(i);
				String rowId = (String)row.get("id");
				// For example, "Qtyz17z2" splits into ["Qty", "17", "2"] with sub-index 2, while
				// "Qtyz17" gives sub-index -1.
				String[] ids = rowId.split(DELIMITER);
				Integer subIndex = ids.length > 2 ? Integer.valueOf(ids[2]) : -1;
				
				// Unlike the HTML column, entry i belongs to row i with no leading shared entry.
				// Each entry holds the tree, node and value at positions 0, 1 and 2.
				List valueList = (List) diplayList.get(i);	
				tree = (NodeTree) valueList.get(0);
				node = (Node) valueList.get(1);
				valueObj = valueList.get(2);
				
				// A text input is rendered only for rows whose "RowEditable" is exactly "show"
				// while edit mode is on; every other row uses the read-only renderer.
				boolean isTextBoxMode = (isEditTableMode && "show".equals(row.get("RowEditable"))) ? true : false;						
				if (isTextBoxMode) {
					if (isEditable()) {
						// The first id token is passed in the renderer's color position.
						result.add(renderEditableElement(objectId, ids[0], svName, node, tree, subIndex, i, valueObj));
					} else {
						result.add(renderReadOnlyElement(objectId, ids[0], svName, node, tree, subIndex, i, valueObj));
					}
				} else {
					result.add(renderReadOnlyElement(objectId, ids[0], svName, node, tree, subIndex, i, valueObj));
				}
			}
		}
		return result;
	}
	
	/**
	 * Overridable hook, called once per execute with the request's objectId before any row is
	 * rendered; it is empty here.
	 */
	protected void preProcess(String objectId) {
		//do nothing as default
	}

	/**
	 * @return the programMap
	 */
	public ProgramMap getProgramMap() {
		return programMap;
	}

	/**
	 * @param programMap the programMap to set
	 */
	public void setProgramMap(ProgramMap programMap) {
		this.programMap = programMap;
	}
	
	/**
	 * @return the editable
	 */
	public boolean isEditable() {
		return editable;
	}

	/**
	 * @param editable the editable to set
	 */
	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	/**
	 * @return the sourcingPlanViewName
	 */
	public String getSourcingPlanViewName() {
		return sourcingPlanViewName;
	}

	/**
	 * @param sourcingPlanViewName the sourcingPlanViewName to set
	 */
	public void setSourcingPlanViewName(String sourcingPlanViewName) {
		this.sourcingPlanViewName = sourcingPlanViewName;
	}
	
	/**
	 * optional selects the output. "Total" delegates to the planned-unit helper, and "Balance"
	 * shows the formatted planned units only when both flags are true. Any other value, or a
	 * balance with either flag false, yields an empty string. optional must not be null, since
	 * equals is called on it.
	 */
	public static String getAggregatedNodeHTML(String periodKey, Node aggregatedNode, NodeTree tree, String attrName, boolean showAsteriskFlag, boolean showBalanceFlag, String optional) {
		String html = "";
		if (optional.equals("Total")) {
			html = TextColumnUtil.getPlannedUnitHTML(periodKey, aggregatedNode, tree, attrName, showAsteriskFlag, showBalanceFlag);
		} else if (optional.equals("Balance") && showAsteriskFlag && showBalanceFlag) {
			NodePeriodAllocation npa = tree.getNodePeriodAllocations(aggregatedNode.getId(), periodKey);
			if (npa != null) {
				// no need to show asterisk count here since this is balance column 					
				html = BalanceDisplayFormat.getDisplayValue(npa.getPlannedUnits());
			}
			else {
				// A node with no allocation for the period shows "0" rather than a blank.
				html = "0";
			}
		} 
		return html;
	}
	
	/**
	 * Follows the same selection rules as getAggregatedNodeHTML, but for allocated units. In
	 * balance mode, an allocation with a positive asterisk count gets one "*" appended to its
	 * formatted value, so a count of 2 still adds a single "*".
	 */
	public static String getAggregatedNodeAllocatedUnitHTML(String periodKey, Node aggregatedNode, NodeTree tree, String attrName, boolean showAsteriskFlag, boolean showBalanceFlag, String optional) {
		String html = "";
		if (optional.equals("Total")) {
			html = TextColumnUtil.getAllocatedUnitHTML(periodKey, aggregatedNode, tree,	attrName, showAsteriskFlag, showBalanceFlag);
		} else if (optional.equals("Balance") && showAsteriskFlag && showBalanceFlag) {
			NodePeriodAllocation npa = tree.getNodePeriodAllocations(aggregatedNode.getId(), periodKey);
			if (npa != null) {
				// add asterisk to the end of allocation units if there are asterisks in the allocations
				html = BalanceDisplayFormat.getDisplayValue(npa.getAllocatedUnits()) + (npa.getShowAsteriskCount() > 0 ? "*" : "");
			}
			else {
				// A missing allocation for the period is shown as "0".
				html = "0";
			}
		} 
		return html;
	}
}
