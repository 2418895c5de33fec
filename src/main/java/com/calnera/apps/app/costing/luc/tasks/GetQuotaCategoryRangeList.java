/*
 * Builds the choice list for a quota category field by searching for objects that match the type,
 * name, vault, revision and where-condition inherited from GetTypeRange. Only each match's name is
 * selected. The results are translated, sorted by name and converted to string maps. Their names
 * follow a leading blank entry, and the map returned holds the same list under the choice and
 * display-choice keys.
 */
package com.calnera.apps.app.costing.luc.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.actions.data.GetTypeRange;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.TranslationFieldInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

/**
 * Retrieves a list of Quota Category that can be used as values for the 'Quota
 * Category' field.
 * 
 */
public class GetQuotaCategoryRangeList extends GetTypeRange implements Task<Serializable> {
	
	/** Field choices field name. */
	protected static final String FIELD_CHOICES = "field_choices";
	
	/** Field display choices field name. */
	protected static final String FIELD_DISPLAY_CHOICES = "field_display_choices";
	
	/** {@inheritDoc} */
	@Override
	public Serializable execute() {
		FindObject findObject = new FindObject();
		findObject.setType(getType());
		findObject.setName(getName());
		findObject.setVault(getVault());
		findObject.setRevision(getRevision());
		findObject.setWhereCondition(buildCondition());

		// Only "name" is selected, because it is the sort key and the only value taken into the
		// choices.
		String[] selectableItems = new String[] { "name" };
		findObject.setSelectableItems(selectableItems);

		List objectList = findObject.getSelectableResults();
		
		Map map = new HashMap();
		StringList fieldChoices = new StringList();

		TranslationFieldInfo tfi = new TranslationFieldInfo();
		List<String> stringFields  = new ArrayList<String>();
		objectList = Collections.toTranslatedMapList(objectList, tfi);
		// Sorting runs on the translated list before the string conversion, and before the blank
		// entry is added, so the blank entry is not part of the sort.
		Collections.sort(objectList, true, new String[] { "name" });
		objectList = Collections.toStringMapList(objectList);
		// The blank entry is added before the loop, so it always precedes the sorted names.
		fieldChoices.add("");
		
		int size = objectList.size();

		for (int index = 0; index < size; index++) {
			Map objData = (Map) objectList.get(index);
			String choiceName = (String) objData.get("name");
			
			fieldChoices.add(choiceName);
		}
		
		map.put(FIELD_CHOICES, fieldChoices);
		map.put(FIELD_DISPLAY_CHOICES, fieldChoices);

		// The cast holds because HashMap implements Serializable.
		return (Serializable) map;
	}
}
