/*
 * Builds the choice and display lists for a form field from an attribute's range values, returned
 * under FIELD_CHOICES and "field_display_choices". The attribute is named by the field's "Admin
 * Type" setting, or by "Range Attribute" when that setting is absent. Its ranges are sorted and
 * the field's "Default" setting, if any, is moved to the front; otherwise a blank entry leads both
 * lists. The display values are the range values translated into the session language. A
 * MatrixException is logged, and the map is returned empty or partly filled.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.map.FieldSettingsMap;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.i18nNow;

import java.io.Serializable;
import java.util.HashMap;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class GetDefaultAttributeRangeTask implements Task<Serializable>
{
	/**
	 * Store a reference to programMap.
	 */
	private ProgramMap programMap = null;
	
	/**
	 * @return Map
	 */
	public ProgramMap getProgramMap() {
		return programMap;
	}

	/**
	 * @param map
	 */
	public void setProgramMap(ProgramMap map) {
		this.programMap = map;
	}

	/**
	 * @see com.calnera.apps.app.common.util.mediator.Task#execute()
	 */
	public Serializable execute() 
	{
		HashMap rangeMap = new HashMap();
		try
		{
			Context context = RunningState.getContext();

			FieldSettingsMap settings = programMap.getFieldMap().getSettings();

			StringList displayChoiceList = new StringList();
			StringList choicesList = new StringList();
			String attributeName = "";

			if (settings.containsKey("Admin Type")) {
				attributeName = (String)settings.get("Admin Type");
			} else if (settings.containsKey("Range Attribute")) {
				attributeName = (String)settings.get("Range Attribute");
			}
			
            // Extract information from attribute
            String attrType = PropertyUtil.getSchemaProperty(context,attributeName);
            StringList rangeStringList = new StringList();

            rangeStringList = FrameworkUtil.getRanges(context, attrType);
            rangeStringList.sort();            

			String defaultvalue = (String)settings.get("Default");

			// Example: the ranges {"Small","Large"} sort to ["Large","Small"]; with Default
			// "Small" the choices become ["Small","Large"], and without a default they become
			// ["","Large","Small"].
			if( defaultvalue != null && defaultvalue.length() != 0 )
			{
				if ( rangeStringList.contains(defaultvalue))
					rangeStringList.remove(defaultvalue);
				rangeStringList.insertElementAt(defaultvalue, 0);
			} else
			{
				String defaultLabel = "";
				choicesList.add(defaultLabel);
				displayChoiceList.add(defaultLabel);
			}
			choicesList.addAll(rangeStringList);
			// Translation runs on the list after reordering, so display entries stay index-aligned
			// with choicesList.
			rangeStringList = i18nNow.getAttrRangeI18NStringList(attrType, rangeStringList, context.getSession().getLanguage());
			displayChoiceList.addAll(rangeStringList);
			rangeMap.put(GetChannelRangeTask.FIELD_CHOICES, choicesList);
			rangeMap.put("field_display_choices", displayChoiceList);
		}
		catch(MatrixException ex)
		{
			LogUtil.error(RFQConstants.PACKAGE_NAME, ex.toString(), ex);
		}

		return rangeMap;
	}

}
