/*
 * Extends the parent's state range choices with a leading default entry. It takes the parent's
 * field_choices and field_display_choices and puts a translated default label and its value first.
 * It then appends the parent's pairs, skipping any whose label equals the default label. When
 * defaultDisplay is null, the parent map is returned unchanged.
 */
package com.calnera.apps.app.assortment.actions;

import com.calnera.apps.app.core.actions.data.GetStateRange;
import com.calnera.apps.app.core.text.Message;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GetStateRangeWithDefaultValue extends GetStateRange
{
	private String suiteKey = "";
	private String defaultDisplay = "";
	private String defaultValue = "";
	
	public String getDefaultDisplay()
	{
		return defaultDisplay;
	}

	public void setDefaultDisplay(String defaultDisplay)
	{
		this.defaultDisplay = defaultDisplay;
	}

	public Serializable execute()
	{
		ArrayList choiceDisplays = null;
		ArrayList choices = null;
		HashMap map = null;
		HashMap result = new HashMap();
		map = (HashMap)super.execute();
		choiceDisplays = null;
		choices = null;
		if(defaultDisplay != null)
		{
			Message defaultMessage = null;
			Message value = null;
			choiceDisplays = new ArrayList();
			choices = new ArrayList();
			// With a suite key, both messages are resolved against that suite; in either branch
			// the stored value falls back to the display key when defaultValue is empty.
			if(suiteKey != null && suiteKey.length() > 0)
			{
				defaultMessage = new Message(defaultDisplay, suiteKey);
				if(defaultValue != null && defaultValue.length() > 0)
				{
					value = new Message(defaultValue, suiteKey);
				}
				else
				{
					value = new Message(defaultDisplay, suiteKey);
				}
			}
			else
			{
				defaultMessage = new Message(defaultDisplay);
				if(defaultValue != null && defaultValue.length() > 0)
				{
					value = new Message(defaultValue);
				}
				else
				{
					value = new Message(defaultDisplay);
				}
			}
			choiceDisplays.add(defaultMessage.toString());
			choices.add(value.toString());
			List<String> displays = (List)map.get("field_display_choices");
			List<String> keys = (List)map.get("field_choices");
			// Pairs are walked only up to the shorter list, so a label without a key is dropped;
			// e.g. 5 labels and 4 keys copies at most 4 pairs.
			int displayCount = displays.size();
			int keyCount = keys.size();
			if(displayCount > keyCount)
			{
				displayCount = keyCount;
			}
			for(int i = 0; i < displayCount; i++)
			{
				String display = displays.get(i);
				// Comparing labels removes the parent's own entry for the default, so the default
				// appears only once, at the front.
				if(!display.equals(defaultMessage.toString()))
					{
					choiceDisplays.add(display);
					choices.add(keys.get(i));
				}
			}
			
			result.put("field_choices", new ArrayList(choices));
			result.put("field_display_choices", new ArrayList(choiceDisplays));
		}
		else
		{
			result = map;
		}
		return result;
	}
	
	public String getSuiteKey()
	{
		return suiteKey;
	}

	public void setSuiteKey(String suiteKey)
	{
		this.suiteKey = suiteKey;
	}

	public String getDefaultValue()
	{
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue)
	{
		this.defaultValue = defaultValue;
	}
}
