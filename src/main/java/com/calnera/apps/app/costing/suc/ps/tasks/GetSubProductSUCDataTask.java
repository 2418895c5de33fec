package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.html.EscapeChars;
import com.calnera.apps.app.core.map.FieldMap;
import com.calnera.apps.app.core.map.FieldSettingsMap;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.util.html.HTMLSnippet;

import java.util.List;
import java.util.Map;

import org.apache.ecs.ElementContainer;
import org.apache.ecs.xhtml.input;

/**
 * This is a Supplier Costing Task to build the field HTML with the display
 * and actual values of a sub product SUC
 */

public class GetSubProductSUCDataTask implements Task<String> {

	public GetSubProductSUCDataTask(ProgramMap programMap) {
		this.programMap = programMap;
	}

	/** Program map object **/
	private ProgramMap programMap = null;
	private static final String ZYM_DISPLAY_VALUE_PARAM = "zymDisplayValue";
	private static final String ZYM_ACTUAL_VALUE_PARAM = "zymActualValue";
	private static final String SUB_SUC_ID = "subSUCId";

	@Override
	public String execute() {
		String sucId = (String) programMap.getRequestMap().get(SUB_SUC_ID);
		FieldMap fieldMap = programMap.getFieldMap();
		FieldSettingsMap fieldSettingsMap = fieldMap.getSettings();
		String fieldName = fieldMap.getName();
		String selectDisplayValue = (String) fieldSettingsMap
				.get(ZYM_DISPLAY_VALUE_PARAM);
		String selectActualValue = (String) fieldSettingsMap
				.get(ZYM_ACTUAL_VALUE_PARAM);
		HTMLSnippet snippet = new HTMLSnippet();
		ElementContainer fieldContent = (ElementContainer) snippet
				.getContainedElement();

		ObjectInfoRetriever infoRetriever = new ObjectInfoRetriever(new String[] { sucId });
		List<Map> data = (List<Map>) (List) infoRetriever.getData(
				new String[] { selectDisplayValue, selectActualValue });
		String displayValue = "";
		String selectActualValueField = "";
		if (data != null && data.size() > 0) {
		
			   Map<String, String> fieldValueMap = data.get(0);
			   String rawDisplayValue = fieldValueMap.get(selectDisplayValue);
				String rawActualValue = fieldValueMap.get(selectActualValue);
				if(rawDisplayValue != null){
					displayValue = rawDisplayValue.replace("\u0007", ",");
				}
				if(rawActualValue != null){
					selectActualValueField = rawActualValue.replace("\u0007", ",");
				}
		}
		if (selectActualValueField != null && selectActualValueField.length() > 0) {
			fieldContent.addElement(EscapeChars.forHTML(displayValue));
			fieldContent.addElement(new input("hidden", fieldName, selectActualValueField));
			}

		return fieldContent.toString();
	}

	public ProgramMap getProgramMap() {
		return programMap;
	}

	public void setProgramMap(ProgramMap programMap) {
		this.programMap = programMap;
	}

}
