package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;

import java.util.HashMap;

import matrix.util.StringList;

/**
 * Choices for the Is Primary drop-down: stored values TRUE and FALSE shown as Yes and No. The two
 * lists are paired by position.
 */
public class GetIsPrimaryRangeDropDown implements Task<HashMap>
{
	public static final String FIELD_CHOICES                    = "field_choices";
	public static final String FIELD_DISPLAY_CHOICES            = "field_display_choices";
	
	@Override
	public HashMap<String, StringList> execute()
	{
		HashMap hmGreyableRangeLabel = new HashMap();
		StringList slGreyableAttributeValue = new StringList();
		StringList slGreyableAttributeLabel = new StringList();
		slGreyableAttributeValue.add("TRUE");
		slGreyableAttributeValue.add("FALSE");
		slGreyableAttributeLabel.add("Yes");
		slGreyableAttributeLabel.add("No");
		hmGreyableRangeLabel.put(FIELD_CHOICES, slGreyableAttributeValue);
		hmGreyableRangeLabel.put(FIELD_DISPLAY_CHOICES, slGreyableAttributeLabel);
		return hmGreyableRangeLabel;
	}
}
