/*
 * Computes a true/false new-line flag for each table row. An assortment line uses its Is New
 * attribute, and a color level is true when any assortment line linked by the demand line
 * relationship has Is New set. A commit is true when any of its color levels is. Answers are
 * cached by object id for the life of the instance, so the commit case both reuses and fills color
 * level entries.
 */
package com.calnera.apps.app.bmm.data;

import com.calnera.apps.app.bmm.BMCColorLevel;
import com.calnera.apps.app.bmm.BMMConstants;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.bmm.BulkMaterialCommit;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RetrieveBMCColorLevelNewLineIndicatorColumnValue extends RetrieveTableColumnDataResultQuery {
	
	/**
	 * Cache of answers by object id; it also receives true for every new assortment line found
	 * under a color level.
	 */
	private Map<String,Boolean> mapHasNewLine = new HashMap<String,Boolean>();

	@Override
	protected List<Map<String, ?>> prepareResultList() {
		List<Map<String, ?>> resultList = new ArrayList<Map<String,?>>();
		for(TableColumnRowInfo rowInfo:columnRowInfos){
			Map<String, Object> map = new HashMap<String,Object>();
			boolean hasNewLine = hasNewLine(rowInfo.getObjectId());
			map.put(BMMConstants.VALUE_KEY, hasNewLine);
			resultList.add(map);
		}		
		return resultList;
	}
	
	protected boolean hasNewLine(String objectId){
		// Total rows are always false and are never cached.
		if(objectId.indexOf("z") >=0)
			return false;
		
		Boolean hasNewLine = mapHasNewLine.get(objectId);
		if(hasNewLine != null)
			return hasNewLine;
		
		boolean hasNew=false;
		SurrogateObject operationObject = new SurrogateObject(objectId);
		String objectType = operationObject.getData("type");
	
		List<String> selectables = new ArrayList<String>();
		selectables.add("id");
		
		if(objectType.equals(BMMConsts.TYPE_BMC_ASSORTMENT_LINE)){
			// parseBoolean ignores case, so "True" and "true" both count; null or any other text
			// is false.
			hasNew = Boolean.parseBoolean(operationObject.getAttributeValue(BMMConsts.ATTR_IS_NEW));
		}else if(objectType.equals(BMMConsts.TYPE_BMC_COLOR_LEVEL)){
			BMCColorLevel bmcColorLevel = new BMCColorLevel(objectId);
			FilterCondition fc = new FilterCondition(new ExpressionBuilder()
			.attribute(BMMConsts.ATTR_IS_NEW), ConditionOperator.EQUAL,
			"True");
			List<Map<String ,?>> assortmentLines = (List)bmcColorLevel.getRelatedObjects(BMMConsts.REL_BMC_DEMAND_LINE, BMMConsts.TYPE_BMC_ASSORTMENT_LINE, false, true, (short)1, selectables, null,fc.toString() , "", "", "", null);
			// Only lines matching Is New == "True" are returned, so any result makes the color
			// level true.
			if(assortmentLines.size()>0){
				hasNew=true;
				for(Map<String,?> assortmentLine:assortmentLines){
					String strObjectId=assortmentLine.get("id").toString();
					mapHasNewLine.put(strObjectId, hasNew);
				}
			}
		}else if(objectType.equals(BMMConsts.TYPE_BULK_MATERIAL_COMMIT)){
			BulkMaterialCommit bmc = new BulkMaterialCommit(objectId);
			List colorLevels = bmc.getBMCColorLevel(selectables, null);
			// The loop stops at the first color level that is new. A commit with no color levels,
			// and any other object type, stays false.
			for(Object item:colorLevels){
				Map<String,Object> mapColorLevel = (Map<String,Object>)item;
				String colorLevelId=mapColorLevel.get("id").toString();
				hasNew = hasNewLine(colorLevelId);
				if(hasNew)
					break;
			}		
		}
		mapHasNewLine.put(objectId, hasNew);
		return hasNew;		
	}

}
