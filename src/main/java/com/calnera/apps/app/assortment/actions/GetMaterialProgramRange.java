/*
 * Builds the choice list for a form field from attribute values stored on relationship instances.
 * execute asks QueryConnection for the details of the relationship named by relationshipName. It
 * then reads the attribute named by attributeName from each instance through
 * RelationshipInfoRetriever, and returns a map holding "field_choices" and
 * "field_display_choices". Both entries are a leading blank followed by distinct non-empty values
 * in sorted order. Both names start as empty strings and are read by execute, so the setters need
 * to run first.
 */
package com.calnera.apps.app.assortment.actions;

import com.calnera.apps.app.core.action.DataAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.QueryConnection;
import com.calnera.apps.app.core.data.RelationshipInfoRetriever;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.TranslationFieldInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GetMaterialProgramRange implements DataAction {
	
	private String relationshipName = "";
	private String attributeName = "";
	
	public GetMaterialProgramRange() {
		
	}
	
	@Override
	public Serializable execute() {
		QueryConnection connection = new QueryConnection();
		List relationInfo = connection.getRelationDetails(this.relationshipName);
		HashMap returnMap = new HashMap();
		List choiceList = new ArrayList();
		List displayList = new ArrayList();
		// Both lists start with an empty entry so the field offers a blank choice; later additions
		// go to both lists together, keeping them the same length and order.
		choiceList.add("");
		displayList.add("");
		ExpressionBuilder attributeBuilder = new ExpressionBuilder();
		attributeBuilder.attribute(attributeName);
		List relIdList = new ArrayList();
		// Only non-empty "id" values are collected; entries with no id are skipped rather than
		// passed to the retriever.
		for (Iterator iter = relationInfo.iterator(); iter.hasNext();) {
			Map element = (Map) iter.next();
			String id = (String) element.get("id");
			if (id != null && id.length() > 0) {
				relIdList.add(id);
			}
		}
		
		String[] expressions = new String[1];
		String[] relationIds = new String[relIdList.size()];
		expressions[0] = attributeBuilder.toString();
		// The array was sized to the list, so toArray fills and returns that same array.
		relationIds = (String[]) relIdList.toArray(relationIds);
		RelationshipInfoRetriever retriever = new RelationshipInfoRetriever(relationIds);
		List result = retriever.getData(expressions);
		// Rows are translated, sorted on the attribute expression, then turned into string maps so
		// the value can be cast to String below.
		if (result != null && result.size() > 0) {
			result = Collections.toTranslatedMapList(result, new TranslationFieldInfo());
			Collections.sort(result, true, expressions);
			result = Collections.toStringMapList(result);
			for (Iterator iterator = result.iterator(); iterator.hasNext();) {
				Map element = (Map) iterator.next();
				String value = (String) element.get(attributeBuilder.toString());
				// Duplicates and blanks are dropped, so sorted rows "Cotton", "Cotton", "" and
				// "Wool" yield the choices "", "Cotton", "Wool".
				if (value != null && value.length() > 0 && !choiceList.contains(value)) {
					choiceList.add(value);
					displayList.add(value);
				}
			}
		}
		returnMap.put("field_choices", choiceList);
		returnMap.put("field_display_choices", displayList);
		
		return returnMap;
	}
	
	public void setRelationshipName(String relName) {
		relationshipName = relName;
	}
	public String getRelationshipName() {
		return relationshipName;
	}
	public void setAttributeName(String attName) {
		attributeName = attName;
	}
	public String getAttributeName() {
		return attributeName;
	}
}
