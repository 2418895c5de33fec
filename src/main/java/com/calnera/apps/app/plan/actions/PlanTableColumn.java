/*
 * Builds one HTML cell per table row for a plan table column, using a program map and a data
 * result that are both set beforehand. execute reads the row list, request parameters and column
 * settings from the ProgramMap. It takes the "displayListValue" list from the first data result
 * and, for each row, picks an editable or a read-only element; subclasses supply both kinds. The
 * display list holds a shared attribute-key map at index 0 and one entry per row after it, so
 * setProgramMap and setData must both be called before execute. prepareSourcingAttributeValueKey
 * is a helper that subclasses can use to build that key-to-value map.
 */
package com.calnera.apps.app.plan.actions;

import com.calnera.apps.app.core.action.MultiHTMLAction;
import com.calnera.apps.app.core.action.consumer.DataActionConsumer;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.TableColumnDataResult;
import com.calnera.apps.app.core.map.ColumnSettingsMap;
import com.calnera.apps.app.core.map.ParamList;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.SourcingPlanAttributeValue;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodeTree;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.ecs.ConcreteElement;

public abstract class PlanTableColumn implements MultiHTMLAction, DataActionConsumer {
	
	/**
	 * Selectable expressions for the attribute value and its key; they serve both as query
	 * selectables and as lookup keys into the returned rows.
	 */
	protected static final String SELECT_SOURCING_PLAN_ATTRIBUTE_VALUE = new ExpressionBuilder()
			.attribute(PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE);

	protected static final String SELECT_ATTRIBUTE_VALUE_KEY = new ExpressionBuilder()
			.attribute(PlanConsts.ATTR_ATTRIBUTE_VALUE_KEY);
	
	protected ProgramMap programMap = null;
	protected ColumnSettingsMap settingMap = null;
	protected String sourcingPlanViewName = null;
	
	public static final String HM_ATTR_KEY_TO_VALUE_MAP = "hmAttrKeyToValueMap";
	
	/**
	 * Maps each attribute value key to that value's selected fields; execute refills it from the
	 * display list on every call.
	 */
	protected Map<String, Map<String, String>> hmAttrKeyToValueMap = null;
	/**
	 * Starts true; when false, no row enters edit-table mode, whatever the request parameter says.
	 */
	protected boolean editable = true;

	protected Serializable data = null;
	
	public PlanTableColumn() {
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
	
	abstract protected ConcreteElement renderReadOnlyElement(String objectId, String attrName, String svName, Node node,
			NodeTree tree, int subIndex, int row, Map dispValue);

	abstract protected ConcreteElement renderEditableElement(String objectId, String attrName, String svName, Node node,
			NodeTree tree, int subIndex, int row, Map dispValue);

	@SuppressWarnings("unchecked")
	public Collection<ConcreteElement> execute() {
		//prepare parameters
		List<Map<String,Object>> objectList = (List) programMap.getObjectList();
		ParamList paramList = programMap.getParamList();
		settingMap = programMap.getColumnMap().getSettings();
		String objectId = (String)paramList.get("objectId");
		String svName = (String)settingMap.get("PeriodKey");
		
		List<ConcreteElement> result = new ArrayList<ConcreteElement>();
		
		TableColumnDataResult tableColumnResult = (TableColumnDataResult)this.getData();
		// Only the first result list entry is read, and it must be a map holding
		// "displayListValue".
		Map<String, List<Map>> h = (Map) tableColumnResult.getResultList().get(0);
		List lstDisp = h.get("displayListValue");
		
		if (objectList != null) {
			//determine if the column is in edit table mode
			boolean isEditTableMode = editable && (Boolean.parseBoolean((String)paramList.get("editTableMode")));
			// This hook runs once per execute, before any row is rendered.
			preProcess(objectId);
			//parse the object IDs and get the corresponding values for each row
			int size = objectList.size();
			NodeTree tree = null;
			Node node = null;
			
			// Entry 0 of the display list carries the shared key-to-value map instead of row data.
			hmAttrKeyToValueMap = (Map<String, Map<String, String>>) (((Map<String, Object>)(lstDisp.get(0))).get(HM_ATTR_KEY_TO_VALUE_MAP));

			for (int i=0; i<size; i++) {
				Map<String,Object> row = objectList.get(i);
				String rowId = (String)row.get("id");
				// Row ids are split on "z" when they contain one, otherwise on "@". The first
				// token is the attribute name, the second a node id and an optional third the
				// sub-index. For example, "Qtyz17z2" gives attribute "Qty", node "17" and
				// sub-index 2, while "Qty@17" gives sub-index -1.
				String[] ids =  rowId.indexOf("z")>-1? rowId.split("z"):rowId.split("@");
				node = (Node)row.get("node");
				tree = (NodeTree)row.get("tree");
				String attrName = ids[0];
				List rowValue = (List) lstDisp.get(i+1);	
				// Only "z"-style ids whose row has no node fall back to the tree at position 0 of
				// the display entry, and look the node up there by the second token.
				if (node == null && rowId.indexOf("z") > -1) {
					tree = (NodeTree) rowValue.get(0);
					node = tree.getNodeById(ids[1]);
				}
				// Position 1 of each display entry is the value map passed on to the renderers.
				Map dispValue = (Map)rowValue.get(1);
				Integer subIndex = ids.length > 2 ? Integer.valueOf(ids[2]) : -1;
				
				
				String emptyValue="";
				// A row is rendered as an input only when edit mode is on and the row's
				// "RowEditable" value is exactly "show".
				boolean isTextBoxMode = (isEditTableMode && "show".equals(row.get("RowEditable"))) ? true : false;						
				if (isTextBoxMode) {
					if (isEditable()) {
						result.add(renderEditableElement(objectId, attrName, svName, node, tree, subIndex.intValue(), i, dispValue));
					} else {
						result.add(renderReadOnlyElement(objectId, attrName, svName, node, tree, subIndex.intValue(), i, dispValue));
					}
				} else {
					// In read-only display the element is turned into text and every '&' becomes
					// "&amp;".
					String text = renderReadOnlyElement(objectId,attrName, svName, node,tree, subIndex, i, dispValue).toString();
					// Empty text is left as it is. The string is then added through the raw list,
					// so read-only rows contribute strings rather than elements to the returned
					// collection.
					if (text.length() > 0) {
						text = text.replace("&", "&amp;"); 
					}
					((List) result).add(text);
				}
			}
		}
		return result;
	}
	
	/**
	 * Overridable hook, called with the request's objectId before any row is processed; it does
	 * nothing here.
	 */
	protected void preProcess(String objectId) {
		//do nothing as default
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected Map<String, Map<String, String>> prepareSourcingAttributeValueKey(String spId, List<Map> objectList) {
		Map<String,String> hmKeyToValue = null;
		int size = objectList.size();
		Set<String> sv = new HashSet<String>();
		List<String> attrNames = new ArrayList<String>();
		attrNames.add("id");
		attrNames.add("type");
		attrNames.add(SELECT_ATTRIBUTE_VALUE_KEY);
		attrNames.add(SELECT_SOURCING_PLAN_ATTRIBUTE_VALUE);
		
		for (int i=0; i<size; i++) {
			Map<String,Object> row = objectList.get(i);
			Node node = (Node)row.get("node");
			
			if (node != null && node.getAttribute() != null) {
				String period = node.getAttribute().get("Sourcing Period");		// main season
				String secondPeriod = node.getAttribute().get("Sourcing Period Additional");	// additional season
				// The attribute read here is named by sourcingPlanViewName, which is set through
				// its setter.
				String spValueKey = node.getAttribute().get(sourcingPlanViewName);  //Sourcing Plan Value Key
				if(period!=null)
					sv.add(period);
				if (secondPeriod != null) {
					sv.add(secondPeriod);
				}
				if(spValueKey!=null)
					sv.add(spValueKey);
			}
		}
		List<Map> lstAttrValKey = SourcingPlanAttributeValue.getSourcingPlanAttributeValue(spId, sv, attrNames);
		Map<String, Map<String,String>> hmAttrKeyToValueMap = new HashMap<String, Map<String,String>>();		
		for (Map<String,String> map : lstAttrValKey) {
			hmAttrKeyToValueMap.put(map.get(SELECT_ATTRIBUTE_VALUE_KEY), map);
		}
		return hmAttrKeyToValueMap;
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
				
}
