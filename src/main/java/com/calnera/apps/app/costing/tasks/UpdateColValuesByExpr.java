/*
 * Writes an edited column value into an attribute of the object or relationship that the column's
 * settings point to. execute reads the new value and the row id from the param map, and treats the
 * row as an object only when the column has an expression_businessobject entry. It then evaluates
 * the "objId expr" setting, or "relId expr" if that is absent, against the row, and sets the "attr
 * name" attribute on the id this yields. It returns 0 in every case, even when nothing was
 * written.
 */
package com.calnera.apps.app.costing.tasks;

import com.calnera.apps.app.common.util.ArgsExtractHelper;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.map.ParamMap;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.text.CommonPatterns;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.Map;

/**
 * Task that writes a new column value into the attribute of the object or
 * relationship reached through the column's expression.
 */
public class UpdateColValuesByExpr implements Task<Integer> {

	protected ProgramMap programMap = null;

	/**
	 * Instantiates the task.
	 * 
	 * @param programMap
	 *            the program map
	 */
	public UpdateColValuesByExpr(ProgramMap programMap) {
		this.programMap = programMap;
	}

	public Integer execute() {

		ParamMap paramMap = programMap.getParamMap();

		String newValue = (String) paramMap.get("New Value");
	
		Map columnMap = (Map) programMap.get("columnMap");
		
		String businessObject = (String) columnMap.get("expression_businessobject");
	
		boolean BusinessObject = false;
	
		if (businessObject != null && businessObject.length() > 0){
			BusinessObject = true;
		}
	
		String objId = "";
		
		if(BusinessObject){
			objId = paramMap.getObjectId();
			// A row id of the form "a~b" keeps only the part before the first tilde, so
			// "1.2.3~4.5.6" becomes "1.2.3".
			if(objId.contains("~")){
				String temp[] = objId.split("~");
				objId = temp[0];
			}
			
		}else{
			objId = paramMap.getRelationshipId();
		}
		
		
		
		boolean isObjExpr = true;
		String colName = "";

		Map settingMap = ArgsExtractHelper.getSettingMap(programMap);

		colName = (String) settingMap.get("attr name");
	
		// Names containing "attribute_" are symbolic and are turned into the actual attribute name
		// through the schema property lookup.
		if (colName
				.contains("attribute_")) {

			colName = PropertyUtil.getSchemaProperty(RunningState
							.getContext(), colName);

		}

		
		// For the distribution center attribute, a value matching the object id pattern is
		// replaced by that object's name, so the name is stored instead of the id.
		if(RFQConstants.ATTR_DISTRIBUTION_CENTER.equalsIgnoreCase(colName) && newValue.matches(CommonPatterns.objectIdPattern())){
			
			SurrogateObject surrogateObject = new SurrogateObject(newValue);
			newValue = surrogateObject.getName();
	    }
		
		
		
		String colSeparator = "";
	

		

		String expr = (String) settingMap.get("objId expr");

		// Without an object expression, the id the expression yields is treated as a relationship.
		// The row kind is chosen separately above, so an object row can still lead to a
		// relationship target.
		if (expr == null) {

			expr = (String) settingMap.get("relId expr");

			isObjExpr = false;

		}

		

			String value = "";
			
			if (BusinessObject) {

				value = new SurrogateObject(objId).getData(expr);

			} else {

				value = new SurrogateRelationship(objId).getData(expr);

			}

			

			// An empty expression result means there is no target, so nothing is written.
			if (value == null || value.length() == 0) {

				

				return 0;

			}
		

			if (isObjExpr) {

				new SurrogateObject(value).setAttributeValue(colName,
						newValue);

			} else {

				new SurrogateRelationship(value).setAttributeValue(colName,
						newValue);

			}

		return 0;

	}

}
