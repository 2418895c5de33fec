/*
 * Renders the brand field of a calendar template form. The template's brands are translated,
 * sorted ascending by name and converted to string maps. They are then joined into two parallel
 * comma-separated strings, one of names and one of ids. Read mode passes the names and ids to the
 * read-only element; edit mode passes them, with the template id and an empty URL, to the editable
 * search-button element.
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

public class GetBrandFieldValue extends FormCustomSearchButton {

	/**
	 * Renders the brands of the calendar template as comma separated
	 * translated names and ids.
	 */
	@Override
	public ConcreteElement execute() {
		String brandTxt = "";
		String brandVal = "";
		String templateId = getObjectId();
		String staticURL = "";

		SourcingPlanCalendarTemplate template=new SourcingPlanCalendarTemplate(templateId);
		List brandList = template.getBrands();
		brandList = Collections.toTranslatedMapList(brandList,
				new TranslationFieldInfo());
		Collections.sort(brandList, true, new String[] { "name" });
		brandList = Collections.toStringMapList(brandList);
		StringBuilder txt = new StringBuilder();
		StringBuilder val = new StringBuilder();
		// A comma goes before every item but the first, keeping the two strings aligned, e.g.
		// brands A and B give "A,B" and their ids in the same order.
		int cnt = 0;
		for (Iterator iterator = brandList.iterator(); iterator
				.hasNext();) {
			Map brandItem = (Map) iterator.next();
			if (cnt > 0) {
				val.append(",");
				txt.append(",");
			}
			val.append((String) brandItem.get("id"));
			txt.append((String) brandItem.get("name"));
			cnt++;
		}

		brandTxt = txt.toString();
		brandVal = val.toString();
				
		String currentURL=staticURL;
		String fieldName = getFieldMap().getName();		
		if (!isInEditMode()) {
			return rendReadOnlyElement(fieldName, brandTxt, brandVal);
		} else {
			return renderEditableElement(fieldName, brandTxt, templateId, brandVal,
					currentURL);
		}
	}
}
