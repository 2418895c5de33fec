/*
 * Builds the value and display lists for an attribute's range values. execute resolves the
 * attribute name, fetches its ranges, drops removeRange entries and sorts the rest, optionally
 * after a blank. Each value is translated for the session language. expandRange entries not
 * already present are appended last, unsorted, and the lists are returned under field_choices and
 * field_display_choices.
 */
package com.calnera.apps.app.core.actions.data;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.action.DataAction;
import com.calnera.apps.app.core.action.OperationException;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.i18nNow;

import java.io.Serializable;
import java.util.HashMap;

import matrix.util.MatrixException;
import matrix.util.StringList;

public class GetAttributeRange implements DataAction {

	private String attributeName = null;

	private String[] expandRange = null;

	private String[] removeRange = null;

	private boolean defaultBlank = true;

	private static final String FIELD_CHOICES = "field_choices";

	private static final String FIELD_DISPLAY_CHOICES = "field_display_choices";

	public String getAttributeName() {
		return attributeName;
	}

	public void setAttributeName(final String attribute_name) {
		this.attributeName = attribute_name;
	}

	public String[] getExpandRange() {
		return expandRange;
	}

	public void setExpandRange(final String[] expandRange) {
		this.expandRange = expandRange;
	}

	public String[] getRemoveRange() {
		return removeRange;
	}

	public void setRemoveRange(final String[] removeRange) {
		this.removeRange = removeRange;
	}

	public boolean isDefaultBlank() {
		return defaultBlank;
	}

	public void setDefaultBlank(final boolean defaultBlank) {
		this.defaultBlank = defaultBlank;
	}

	@Override
	public Serializable execute() {

		HashMap result = new HashMap();
		if (attributeName == null) {
			throw new OperationException("Propety attributeName is not set");
		}
		try {
			// A name containing "attribute_" is resolved as a schema property. The resolved name
			// replaces the field, so later executions start from it.
			attributeName = attributeName.indexOf("attribute_") > -1 ? PropertyUtil.getSchemaProperty(RunningState.getContext(), attributeName)
					: attributeName;
			StringList rangydata = FrameworkUtil.getRanges(RunningState.getContext(), attributeName);

			// Each listed value is removed if present; values not in the range are ignored.
			if (removeRange != null) {
				for (String range : removeRange) {
					if (rangydata.contains(range)) {
						rangydata.remove(range);
					}
				}
			}

			// Sorting happens before the blank and the expand entries are added, so those stay at
			// the start and the end.
			rangydata.sort();
			StringList actual = new StringList();
			StringList display = new StringList();
			if (isDefaultBlank()) {
				actual.add("");
				display.add("");
			}

			for (int i = 0, size = rangydata.size(); i < size; i++) {
				actual.add((String) rangydata.get(i));
				display.add(translateDisplayValue(attributeName, (String) rangydata.get(i)));
			}

			if (expandRange != null) {
				for (String range : expandRange) {
					// Skips values already in the list, "" included when the blank is present.
					// Example: ranges B, A, C with removeRange C, the blank on and expandRange A,
					// D give values "", A, B, D.
					if (!actual.contains(range)) {
						actual.add(range);
						display.add(translateDisplayValue(attributeName, range));
					}
				}
			}
			result.put(FIELD_CHOICES, actual);
			result.put(FIELD_DISPLAY_CHOICES, display);
		} catch (FrameworkException e) {
			LogUtil.error(com.calnera.apps.app.core.actions.ui.Constants.PACKAGE_NAME, e.toString(), e);
			throw new com.calnera.apps.app.core.FrameworkException(e);
		}
		return result;

	}

	/**
	 * Fetches the range value's translation for the attribute in the session language; a
	 * MatrixException is logged with the value and rethrown wrapped.
	 */
	private String translateDisplayValue(final String attribute, final String rangeValue) {
		try {
			String value = i18nNow.getRangeI18NString(attribute, rangeValue, RunningState.getContext().getSession().getLanguage());
			return value;
		} catch (MatrixException e) {
			LogUtil.error(com.calnera.apps.app.core.actions.ui.Constants.PACKAGE_NAME, "cannot translate range value:" + rangeValue, e);
			throw new com.calnera.apps.app.core.FrameworkException(e);
		}

	}

}
