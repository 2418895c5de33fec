/*
 * Builds the stored and displayed choice lists for a form field from the allowed range values of
 * one attribute, returned as a map under the keys field_choices and field_display_choices. execute
 * resolves the attribute name and reads its ranges, removes the configured and optionally the
 * blank items, and sorts the rest. It then optionally puts a blank entry first and appends the
 * extra items. Each value is added to both lists together, so entry i of the display list is
 * always the translation of entry i of the stored list. The properties must be set before execute,
 * and attributeName is required.
 */
package com.calnera.apps.app.assortment.allocation.actions;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.action.DataAction;
import com.calnera.apps.app.core.action.OperationException;
import com.calnera.apps.app.core.actions.ui.Constants;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.i18nNow;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.HashMap;

import matrix.util.MatrixException;
import matrix.util.StringList;

public class GetBMCTypeRange implements DataAction
{

	/**
	 * Map keys under which the two parallel lists are returned; the subclass of GetAttributeRange
	 * in this package reads the same keys.
	 */
	private static final String FIELD_CHOICES			= "field_choices";
	private static final String FIELD_DISPLAY_CHOICES	= "field_display_choices";
	private String attributeName = null;
	private String[] expandRange = null;
	private String[] removeRange = null;
	/**
	 * True unless configured otherwise, so the stored and display lists start with an empty entry
	 * by default.
	 */
	private boolean defaultBlank = true;
	private boolean removeBlankRange = false;

	public String getAttributeName()
	{
		return attributeName;
	}

	public void setAttributeName(String attributeName)
	{
		this.attributeName = attributeName;
	}

	public String[] getExpandRange()
	{
		return expandRange;
	}

	public void setExpandRange(String[] expandRange)
	{
		this.expandRange = expandRange;
	}

	public String[] getRemoveRange()
	{
		return removeRange;
	}

	public void setRemoveRange(String[] removeRange)
	{
		this.removeRange = removeRange;
	}

	public boolean isDefaultBlank()
	{
		return defaultBlank;
	}

	public void setDefaultBlank(boolean defaultBlank)
	{
		this.defaultBlank = defaultBlank;
	}

	public boolean isRemoveBlankRange()
	{
		return removeBlankRange;
	}

	public void setRemoveBlankRange(boolean removeBlankRange)
	{
		this.removeBlankRange = removeBlankRange;
	}

	public Serializable execute()
	{
		HashMap map = new HashMap();
		// if property attributeName is not set, throw runtime operation exception
		if (this.attributeName == null)
		{
			throw new OperationException("Propety attributeName is not set");
		}

		try
		{
				// A name containing attribute_ anywhere is looked up as a schema property, and any
				// other name is used as given; the field itself is overwritten with the result.
				attributeName = (attributeName.indexOf("attribute_") > -1 ? PropertyUtil
						.getSchemaProperty(RunningState.getContext(), attributeName)
						: attributeName);
			
			// get ranges
			StringList ranges = FrameworkUtil.getRanges(RunningState.getContext(), attributeName);

			// remove removeRange items from ranges
			if (removeRange != null)
			{
				// Items absent from the ranges are skipped without error.
				for (String removeItem : removeRange)
				{
					if (ranges.contains(removeItem))
					{
						ranges.remove(removeItem);
					}
				}
			}

			// remove blank items
			if (removeBlankRange)
			{
				// An entry counts as blank when it is empty after trimming, so "  " is removed as
				// well as "".
				Enumeration e = ranges.elements();
				while (e.hasMoreElements())
				{
					String r = (String) e.nextElement();
					if (r.trim().length() == 0)
					{
						ranges.remove(r);
					}
				}
			}

			// sort
			ranges.sort();

			// create StringList for storing actual values of ranges
			StringList rangeList = new StringList();
			StringList displayRangeList = new StringList();
			// put a blank item into rangeList if defaultBlank is true
			if (isDefaultBlank())
			{
				// The blank entry is added after the sort so that it stays first in both lists.
				rangeList.add("");
				displayRangeList.add("");
			}

			// traverse ranges, put each value into rangeList and its
			// translated value into displayRangeList
			int rangesLength = ranges.size();
			for (int i = 0; i < rangesLength; i++)
			{
				rangeList.add((String) ranges.get(i));
				// The display text is looked up for the session language of the running context.
				displayRangeList.add(translateDisplayValue(attributeName, (String) ranges.get(i)));
			}

			// append expandRange items that are not yet in the range list
			if (expandRange != null)
			{
				// Extra items go after the sorted values and are not sorted themselves. An item
				// already present is skipped, so with defaultBlank set an expand item of "" adds
				// nothing.
				for (String expandItem : expandRange)
				{
					if (!rangeList.contains(expandItem))
					{
						rangeList.add(expandItem);
						displayRangeList.add(translateDisplayValue(attributeName, expandItem));
					}
				}
			}

			// put range list into map
			map.put(FIELD_CHOICES, rangeList);

			// put display choices into map
			map.put(FIELD_DISPLAY_CHOICES, displayRangeList);
		}
		catch (FrameworkException e)
		{
			LogUtil.error(Constants.PACKAGE_NAME, e.toString(), e);
			// The library exception is logged, then rethrown wrapped in the app-core
			// FrameworkException.
			throw new com.calnera.apps.app.core.FrameworkException(e);
		}

		return map;
	}

	
	/**
	 * Returns the translated text of one range value of attrName; a lookup failure is logged and
	 * rethrown wrapped in the app-core FrameworkException.
	 */
	private String translateDisplayValue(String attrName, String value)
	{
		try
		{
			return i18nNow.getRangeI18NString(attrName, value, RunningState.getContext()
					.getSession().getLanguage());
		}
		catch (MatrixException e)
		{
			LogUtil.error(Constants.PACKAGE_NAME, "cannot translate range value:" + value, e);
			throw new com.calnera.apps.app.core.FrameworkException(e);
		}
	}
}
