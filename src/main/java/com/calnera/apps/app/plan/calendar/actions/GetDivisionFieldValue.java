/*
 * Renders the division field of a calendar template form the same way as the brand field. The
 * template's divisions, read with an empty select expression, are translated, sorted by name and
 * joined into comma-separated names and ids. Read mode shows them read-only; edit mode passes
 * them, with the template id and an empty URL, to the editable search-button element.
 */
package com.calnera.apps.app.plan.calendar.actions;

import com.calnera.apps.app.core.actions.ui.FormCustomSearchButton;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.TranslationFieldInfo;
import com.calnera.apps.app.plan.calendar.SourcingPlanCalendarTemplate;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.ecs.ConcreteElement;

public class GetDivisionFieldValue extends FormCustomSearchButton {

	/**
	 * Renders the divisions of the calendar template as comma separated
	 * translated names and ids.
	 */
	@Override
	public ConcreteElement execute() {
		// Despite their names, brandTxt and brandVal end up holding the joined division names and
		// ids.
		String brandTxt = "";
		String brandVal = "";
		String templateId = getObjectId();
		String staticURL = "";

		SourcingPlanCalendarTemplate template=new SourcingPlanCalendarTemplate(templateId);

		List divisionList = template.getDivisions("");
		divisionList = Collections.toTranslatedMapList(divisionList,
				new TranslationFieldInfo());
		Collections.sort(divisionList, true,
				new String[] { "name" });
		divisionList = Collections.toStringMapList(divisionList);
		StringBuilder txt = new StringBuilder();
		StringBuilder val = new StringBuilder();
		// A comma goes before every entry but the first, so names and ids line up position by
		// position, e.g. "X,Y" with the ids of X and Y.
		int cnt = 0;
		for (Iterator iterator = divisionList.iterator(); iterator.hasNext();) {
			Map divObj = (Map) iterator.next();
			if (cnt > 0) {
				val.append(",");
				txt.append(",");
			}
			val.append((String) divObj.get("id"));
			txt.append((String) divObj.get("name"));
			cnt++;
		}

		brandTxt = txt.toString();
		brandVal = val.toString();

		String currentURL = staticURL;

		String fieldName = getFieldMap().getName();
	
		if (!isInEditMode()) {
			return rendReadOnlyElement(fieldName, brandTxt, brandVal);
		} else {
			return renderEditableElement(fieldName, brandTxt, templateId, brandVal,
					currentURL);
		}

	}

}
