/*
 * Collects the LUC duty attribute-group rows of a set product and of its sub-products, tagging
 * each with its level and the SUC dutiable value. The given object's first duty row is tagged
 * "Parent". Each sub-product related to it adds its duty rows, the first tagged "Child". Finally
 * every row is enriched by resolving an id through the LUC duty relationship and reading the total
 * SUC dutiable cost attribute from that object.
 */
package com.calnera.apps.app.costing.luc.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.costing.luc.LUCConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RetreiveSetProductDutyTask implements Task<List<Map>> {
	private String objectId = null;

	public RetreiveSetProductDutyTask(String objectId) {
		this.objectId = objectId;
	}

	@Override
	public List<Map> execute() {
		SurrogateObject lucLevelObject = new SurrogateObject(this.objectId);
		List objectSelects = new ArrayList();
		objectSelects.add("id");
		ArrayList relationshipSelects = new ArrayList();
		ArrayList dutyIds = new ArrayList();
		List<Map> dutyList = lucLevelObject.getRelatedObjects(LUCConstants.REL_LUC_DUTY,
				LUCConstants.TYPE_LUC_DUTY_ATTRIBUTE_GROUP, false, true, (short)1, objectSelects,
				relationshipSelects,
				"",
				"", "", "", null);
		Map<String, String> mapDutyData = new HashMap<>();
		// The given object must have at least one related duty row; with none, get(0) throws
		// IndexOutOfBoundsException.
		Map lucDuty = dutyList.get(0);
		lucDuty.put(LUCConstants.LEVEL, "Parent");
		dutyIds.add(lucDuty.get("id"));
		
		List parentSubProductList = lucLevelObject.getRelatedObjects(LUCConstants.REL_LUC_SUB_PRODUCT,
				LUCConstants.TYPE_LUC_SUB_PRODUCT, false, true, (short)1, objectSelects,
				relationshipSelects,
				"",
				"", "", "", null);
		String lucLevelId = null;
		List<Map> lucDutyList=null;
		int length = 1;
		for (Map lucLevel : (List<Map>) parentSubProductList) {
			lucLevelId = (String) lucLevel.get("id");
			
			lucLevelObject = new SurrogateObject(lucLevelId);
			lucDutyList = lucLevelObject.getRelatedObjects(LUCConstants.REL_LUC_DUTY,
					LUCConstants.TYPE_LUC_DUTY_ATTRIBUTE_GROUP, false, true, (short)1, objectSelects,
					relationshipSelects,
					"",
					"", "", "", null);
			// Sub-products without a duty row add nothing and are skipped.
			if (lucDutyList.isEmpty()) {
				continue;
			}
			lucDuty = lucDutyList.get(0);
			
			lucDuty.put(LUCConstants.LEVEL, "Child");
			// Only the first map is tagged "Child", but every map of the sub-product's list is
			// appended; for example a parent with one duty and two sub-products with one duty each
			// yields three rows, tagged Parent, Child, Child.
			dutyList.addAll(lucDutyList);
			dutyIds.add(lucDuty.get("id"));
			length++;
		}
		String physicalProductMaturexml = "";
		int i=0;
		SurrogateObject dutyObejct;
		
		ExpressionBuilder builder = new ExpressionBuilder();
		// The expression is built once and reused for every duty row; it walks to the LUC duty
		// relationship and reads the id at its from end.
		builder.to(LUCConstants.REL_LUC_DUTY).from().id();
		for (Map duty : dutyList) {
			dutyObejct = new SurrogateObject((String)duty.get("id"));
			String expandMatData = dutyObejct.getData(builder.toString());
			// The id string returned by getData is used directly as the object whose total SUC
			// dutiable cost is stored under "SUC Dutiable Value".
			dutyObejct = new SurrogateObject(expandMatData);
			
			duty.put("SUC Dutiable Value", dutyObejct.getAttributeValue(LUCConstants.ATTR_TOTAL_SUC_DUTIABLE_COST));
			
		}
		
		return dutyList;
	}
}
