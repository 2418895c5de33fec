/*
 * Supplies the choices for an Is Primary drop-down: stored values TRUE and FALSE under
 * field_choices, with labels Yes and No under field_display_choices, matched by position. A new
 * map is built on each call.
 */
package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;

import java.util.HashMap;

import matrix.util.StringList;

public class GetIsPrimaryRangeDropDown implements Task<HashMap>
{
	public static final String FIELD_CHOICES                    = "field_choices";
	public static final String FIELD_DISPLAY_CHOICES            = "field_display_choices";
	
	@Override
	public HashMap<String, StringList> execute()
	{
		HashMap hmIsPrimaryRangeLabel = new HashMap();
		StringList slIsPrimaryAttributeValue = new StringList();
		StringList slIsPrimaryAttributeLabel = new StringList();
		slIsPrimaryAttributeValue.add("TRUE");
		slIsPrimaryAttributeValue.add("FALSE");
		slIsPrimaryAttributeLabel.add("Yes");
		slIsPrimaryAttributeLabel.add("No");
		hmIsPrimaryRangeLabel.put(FIELD_CHOICES, slIsPrimaryAttributeValue);
		hmIsPrimaryRangeLabel.put(FIELD_DISPLAY_CHOICES, slIsPrimaryAttributeLabel);
		return hmIsPrimaryRangeLabel;
	}
}
