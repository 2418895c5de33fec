/*
 * Builds one row per distinct miscellaneous cost type found under an SUC, each row carrying the
 * total for its type. execute first checks that the object is a CMT, full package or sub-product
 * SUC. It then sets the misc cost type and net attributes on the inherited task, fetches related
 * sub-products and misc cost groups, and keeps the first misc cost group of each cost type,
 * storing getTypeTotal's result and the type on it. The thisTotalData key is the one
 * GetSUCViewCMTCostbyCMTtypeTotalDataTask reads back.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GetSUCViewCMTCostbyCMTtypeDataTask extends
		GetViewCostByOneTableColumnTask implements
		Task<MapList> {

	/**
	 * Row key for the per-type total; GetSUCViewCMTCostbyCMTtypeTotalDataTask reads the same key
	 * name.
	 */
	public static final String TOTAL_DATA_PARAM_NAME = "thisTotalData";
	public static final String TOTAL_DATA_TYPE_PARAM_NAME = "thisCostType";

	public GetSUCViewCMTCostbyCMTtypeDataTask(ProgramMap programMap) {
		super(programMap);
	}

	@Override
	public MapList execute() {
		String objectId = this.getProgramMap().getObjectId();
		MapList mapList = new MapList();
		
		try {
			SurrogateObject sucObj = new SurrogateObject(objectId);
			String type = sucObj.getData("type");
			
			// Any other type leaves the returned list empty.
			boolean isAvailable = SUCConstants.TYPE_CMT_SUC.equals(type)
					|| SUCConstants.TYPE_FULL_PACKAGE_SUC.equals(type)
					|| SUCConstants.TYPE_SUC_SUB_PRODUCT.equals(type);
			
			if(isAvailable) {
				List<String> selects = new ArrayList<String>();
				List<String> relSelects = new ArrayList<String>();
				selects.add("id");
				
				// These are set first because the select expressions below are built from the
				// getters.
				this.setCostTypeAttribute(SUCConstants.ATTR_MISC_COST_TYPE);
		    	this.setCostNetAttribute(SUCConstants.ATTR_MISC_COST_NET);
		    	String selectCostType = new ExpressionBuilder().attribute(this.getCostTypeAttribute());
		    	String selectCost = new ExpressionBuilder().attribute(this.getCostNetAttribute());
				selects.add(selectCostType);
				selects.add(selectCost);
				selects.add("type");
				
				// Relationship and type patterns are comma-joined so sub-products and misc cost
				// groups come back from a single call.
				String relId = SUCConstants.REL_SUC_SUB_PRODUCT + "," + SUCConstants.REL_SUC_MISC_COST;
				String objTypes = SUCConstants.TYPE_SUC_SUB_PRODUCT + "," + SUCConstants.TYPE_SUC_MISCELLANEOUS_COST_ATTRIBUTE_GROUP;
				List<Map> maps = sucObj.getRelatedObjects(relId, objTypes, true, 
						true, 2, selects, relSelects, "", "", "", "", null);
				
				List<Map> typeMatches = new ArrayList<Map>();
				int i = 0;
				// Indexed by position in maps, so slots for skipped rows stay null; typeExit is
				// checked against this array before a type is recorded.
				String[] typeExits = new String[maps.size()];
				for (Iterator<Map> iterator = maps.iterator(); iterator.hasNext();) {
					
					Map map = iterator.next();
					String id = map.get("id").toString();
					SurrogateObject OD = new SurrogateObject(id);
					if(OD != null) {
						String costType =  OD.getAttributeValue(SUCConstants.ATTR_MISC_COST_TYPE);
						String costTypeName = OD.getTypeName();
						// Rows that are not misc cost attribute groups, such as sub-products, are
						// skipped but still advance i.
						if(costTypeName == null || !costTypeName.equals(SUCConstants.TYPE_SUC_MISCELLANEOUS_COST_ATTRIBUTE_GROUP)) {
							i++;
							continue;
						}

						// Only the first row of each cost type is kept; getTypeTotal is given the
						// full maps list, not just the kept rows.
						if(!typeExit(typeExits, costType)) {
							typeExits[i] = costType;
							typeMatches.add(map);
							
							map.put(TOTAL_DATA_PARAM_NAME, getTypeTotal(maps, costType));
							map.put(TOTAL_DATA_TYPE_PARAM_NAME, costType);
						}
						i++;
					}
				}
				
				if (maps != null && maps.size() > 0) {
					mapList.addAll(typeMatches);
				}
			}
		} catch (Exception e) {
			// The list is filled only as the last step of the try, so after a failure it is
			// returned empty.
			LogUtil.error(SUCConstants.PACKAGE_NAME, e.toString(), e);
		}
		
		return mapList;
	}
}
