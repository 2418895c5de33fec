/*
 * Builds a value map for a field whose choices depend on another field's current selection. The
 * name of the depended-on field comes from the field map's settings, and the expression to
 * evaluate comes from its "expression_businessobject" entry. The selected object id is read from
 * the "fieldValues" map inside programMap, and the expression is evaluated on that object.
 * programMap must hold all three before execute is called.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class ReloadFieldExpressionValueTask implements Task<HashMap<String, Object>>{
	private static final String DEPEND_FIELD_NAME = "DependFieldName";
	private static final String SELECT_VALUES = "SelectedValues";
	private static final String SELECT_DISPLAY_VALUES = "SelectedDisplayValues";
	private static final String FIELD_VALUES = "fieldValues";


	private ProgramMap programMap = null;
	public ReloadFieldExpressionValueTask(ProgramMap programMap) {
		this.programMap = programMap;
	}

	@Override
	public HashMap<String, Object> execute() {
		// Any exception is caught below and only logged, so a failure returns this map as filled
		// so far, usually empty.
		HashMap hashMap=new HashMap();
		try{
			String expressionBusinessObject=(String)programMap.getFieldMap().get("expression_businessobject");
			String dependedFieldName=(String)programMap.getFieldMap().getSettings().get(DEPEND_FIELD_NAME);

			Map fieldValues = (Map)programMap.get(FIELD_VALUES);
			// If "fieldValues" is absent, this throws, and the caller gets an empty map rather
			// than an error.
			String dependedSelectKey=(String)fieldValues.get(dependedFieldName);

			// Defaults to an empty string so that both keys are still present when nothing is
			// selected in the depended-on field.
			String expressionString="";
			if(dependedSelectKey != null && dependedSelectKey.length() >0 ) {
				SurrogateObject surrogateObject=new SurrogateObject(dependedSelectKey );				
				expressionString =surrogateObject.getData(expressionBusinessObject);
			}
			hashMap.put(SELECT_VALUES, expressionString);
			// The same evaluated string serves as both the stored value and the displayed value.
			hashMap.put(SELECT_DISPLAY_VALUES, expressionString);

		}catch(Exception e) {
			LogUtil.error(getClass().getPackage().getName(), e.toString(),  e);
		}
		return hashMap;
	}
	public ProgramMap getProgramMap() {
		return programMap;
	}
	public void setProgramMap(ProgramMap programMap) {
		this.programMap = programMap;
	}

}
