/*
 * Builds the choice list for the POA column of an allocation grid. It finds Active agent and
 * production office objects whose capability is an Agent Process named Finish Goods Production
 * Office/Agent, restricted to the row's allocation office when one is known. It returns their ids
 * and names as range values with a blank first entry. Cell values may hold an anchor tag, so
 * getCurrentLinkId extracts the id first, and the current POA stays selected only when it appears
 * among the found offices.
 */
package com.calnera.apps.app.assortment.allocation.actions;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.actions.data.ReloadColumnRange;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.poa.POAConstants;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

public class ReloadColumnPOARange extends ReloadColumnRange {
	private static final String ALLOC_OFFICE_COLUMN_NAME = "Alloc Office";
	private static final String POA_COLUMN_NAME = "POA";

	@Override
	public Serializable execute() {

		String allocOfficeColumnValue = getColumnValue(ALLOC_OFFICE_COLUMN_NAME);

		String currentPOAName = getColumnValue(POA_COLUMN_NAME);
		String currentSelectedPOAId=getCurrentLinkId(currentPOAName);
		String currentSelectedPOAValue = "";
		String currentAllocOfficeId = null;

		Map map = new HashMap();

		StringList relidentifiers = new StringList();
		StringList rellabels = new StringList();

		ExpressionBuilder builder = null;

		currentAllocOfficeId = getCurrentLinkId(allocOfficeColumnValue);
		
		// Tests whether the office value has the shape of an object id: four runs of one to five
		// digits separated by single characters, e.g. 1234.5.678.90. getCurrentLinkId never
		// returns null, so this call cannot fail on null.
		boolean isValueid=currentAllocOfficeId.matches("[\\d]{1,5}.[\\d]{1,5}.[\\d]{1,5}.[\\d]{1,5}");

		// A non-empty value that is not id-shaped, such as a plain office name, is replaced by the
		// id of the office connected to the row's object through the selected allocation office
		// relationship.
		if(currentAllocOfficeId!=null && currentAllocOfficeId.length()>0 && !isValueid){
			ExpressionBuilder rowBuilder = new ExpressionBuilder();
			String stmtAllocationOffice = rowBuilder.from(AAConsts.REL_SELECTED_ALLOCATION_OFFICE).to().id().toString();
			String attrObjectId = (String)((Map) getProgramMap().get("rowValues")).get("objectId");
			SurrogateObject computedChannelObj = new SurrogateObject(attrObjectId);
			currentAllocOfficeId = computedChannelObj.getData(stmtAllocationOffice);
		}

		// The blank first entry in both lists lets the user pick no POA and keeps each id at the
		// same index as its label.
		rellabels.add("");
		relidentifiers.add("");

		// capability type - Agent Process
		builder = new ExpressionBuilder();
		FilterCondition capabilities = new FilterCondition();
		builder.from(AAConstants.REL_CAPABILITY).to().type();
		FilterCondition capabilitiesTypeName = new FilterCondition(builder
				.toString(), ConditionOperator.EQUAL,
				AAConstants.TYPE_AGENT_PROCESS);
		// capability name - Finish Goods Production Office/Agent
		builder = new ExpressionBuilder();
		builder.from(AAConstants.REL_CAPABILITY).to().name();
		FilterCondition capabilitiesName = new FilterCondition(builder
				.toString(), ConditionOperator.EQUAL,
				"Finish Goods Production Office/Agent");
		// current state - Active
		builder = new ExpressionBuilder();
		builder.current();
		FilterCondition objectState = new FilterCondition(builder.toString(),
				ConditionOperator.EQUAL, "Active");
		// The where condition is capability type AND capability name AND state Active; the office
		// condition below is ANDed on only when an office id is known.
		capabilities.addCondition(LogicalOperator.NONE, capabilitiesTypeName);
		capabilities.addCondition(LogicalOperator.AND, capabilitiesName);
		capabilities.addCondition(LogicalOperator.AND, objectState);

		if (currentAllocOfficeId!=null && currentAllocOfficeId .length()>0 ) {
			// restrict to the allocating production office
			builder = new ExpressionBuilder();
			builder.from(AAConstants.REL_ALLOCATING_PRODUCTION_OFFICE).to()
					.id();
			FilterCondition fromBusinessUnitModeAtLeastOne = new FilterCondition(
					builder.toString(), ConditionOperator.EQUAL,
					currentAllocOfficeId);
			capabilities
					.addCondition(LogicalOperator.AND,
							fromBusinessUnitModeAtLeastOne);
		}

		// FindObject takes the types as one comma-separated string, and name, vault and revision
		// are wildcards, so only the where condition filters.
		String types = POAConstants.TYPE_AGENT + "," + POAConstants.TYPE_PRODUCTION_OFFICE;
		FindObject find = new FindObject();
		find.setType(types);
		find.setName("*");
		find.setVault("*");
		find.setRevision("*");
		find.setWhereCondition(capabilities.toString());
		find.setSelectableItems(new String[] { "name", "id" });
		List reslts = find.getSelectableResults();
		if (reslts != null) {
			Map po = null;
			String poId="";
			String poName="";
			boolean poaFound = false;
			for (Object object : reslts) {
				po = (Map) object;
				poId = (String) po.get("id");
				poName=(String) po.get("name");
				relidentifiers.add(poId);
				rellabels.add(poName);
				// If an id occurs more than once, the last matching name becomes the display
				// value.
				if(poId!=null && poId.equals(currentSelectedPOAId)){
					currentSelectedPOAValue=poName;
					poaFound = true;
				}
			}
			// clear the selection when it is not among the found offices
			if(!poaFound){
				currentSelectedPOAId="";
			}
		}
		// The result map carries the ids, the labels, the selected id and the selected label under
		// the four keys the reload column reads.
		map.put("RangeValues", relidentifiers);
		map.put("RangeDisplayValue", rellabels);
		map.put("SelectedValues",currentSelectedPOAId);
		map.put("SelectedDisplayValues",currentSelectedPOAValue);		
		return (Serializable) map;
	}

	/**
	 * Return link id if input string contains link tag otherwise
	 * return input string
	 * 
	 * @param arg
	 * @return link id
	 */
	private String getCurrentLinkId(String arg) {
		String retVal = "";
		String htmlElement = "<a";
		if(arg!=null && arg.length()>0){
			if(arg.indexOf(htmlElement) == 0){
				int begin = arg.indexOf('(');
				int end = arg.indexOf(')');
				if(begin>0 && end>begin+1){
					String[] splitterArray = arg.substring(begin+1, end).split(",");
					if(splitterArray.length>2){
						splitterArray = splitterArray[0].split("=");
						retVal=splitterArray[1].substring(0,splitterArray[1].length()-1).replaceAll("['\"]", "");
					}
				}
			}
			else{
				retVal=arg;
			}
		}
		return retVal;
	}
}
