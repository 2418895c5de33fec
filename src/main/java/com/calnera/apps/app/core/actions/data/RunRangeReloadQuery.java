/*
 * Builds a range of values and display texts with one entry preselected, matching first by the
 * stored value and then by the display text. The chosen pair is passed to the subclass's
 * four-argument buildMap.
 */
package com.calnera.apps.app.core.actions.data;

import java.util.List;
import java.util.Map;

public abstract class RunRangeReloadQuery extends RunRangeQuery 
{
	String selectedValue = null;
	String selectedDisplayText = null;

	
	public String getSelectedValue()
	{
		// A missing value reads as an empty string, so an unset value goes on to the display-text
		// match below.
		if(selectedValue == null)
		{
			return "";
		}
		return selectedValue;
	}

	public void setSelectedValue(String selectedValue)
	{
		this.selectedValue = selectedValue;
	}

	public String getSelectedDisplayText()
	{
		return selectedDisplayText;
	}

	public void setSelectedDisplayText(String selectedDisplayText)
	{
		this.selectedDisplayText = selectedDisplayText;
	}

	@Override
	protected Map<String, ?> buildMap(List<String> values, List<String> displayTexts)
	{
		String selectedValue = getSelectedValue();
		String selectedDisplayText = getSelectedDisplayText();

		int selectedIndex = -1;
		if(selectedValue != null)
		{
			selectedIndex = values.indexOf(selectedValue);
		}
		// An empty value counts as unmatched even if the values list holds an empty entry, so the
		// display text decides.
		if((selectedIndex < 0) || "".equals(selectedValue))
		{
			if(selectedDisplayText != null)
			{
				selectedIndex = displayTexts.indexOf(selectedDisplayText);
			}
		}
		// On a match both outputs come from the lists, e.g. value "B" found at index 1 takes the
		// text at index 1; with no match the stored value and text pass through unchanged.
		if(selectedIndex >= 0)
		{
			selectedDisplayText = displayTexts.get(selectedIndex).toString();
			selectedValue = values.get(selectedIndex).toString();
		}
		return buildMap(values, displayTexts, selectedValue, selectedDisplayText);
	}

	protected abstract Map<String, ?> buildMap(List<String> values, List<String> displayTexts, String selectedValue, String selectedDisplayText);
}
