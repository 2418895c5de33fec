/*
 * A date effectivity term bound to one configuration context, which is identified by its physical
 * id. getActualExpression builds the stored form, keyword(PHY@EF:id[range,...]), and
 * setActualExpression parses that form back into the context id and date ranges.
 * getDisplayExpression builds a readable form from the optional label, the context name and the
 * ranges. setSelectedValues reads the context id from UI JSON and, when needed, resolves it to a
 * physical id.
 */
package com.calnera.apps.effectivity;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.json.JSONObject;

import java.util.Map;
import java.util.Vector;

import matrix.db.Context;
import matrix.util.StringList;

class ContextDateEffectivityCondition extends DateEffectivityCondition {

	/** The Constant CONTEXT_DISPLAY_PREFIX. */
	public static final String CONTEXT_DISPLAY_PREFIX = ":";

	/** The Constant KEYWORD_PHYSID_PREFIX. */
	public static final String KEYWORD_PHYSID_PREFIX = "PHY@EF:";

	/** The json key for sending context Id */
	public final static String UI_JSONKEY_CONTEXT_ID = "contextId";

	/**
	 * Instantiates a new context date effectivity condition.
	 *
	 * @param is_ctx the is_ctx
	 * @param effName the actual expression of the term
	 */
	ContextDateEffectivityCondition(Context is_ctx, String effName) {
		super(is_ctx, effName);
	}

	/**
	 * @see com.calnera.apps.effectivity.EffectivityCondition#getActualExpression()
	 */
	@Override
	String getActualExpression(Context is_ctx) throws Exception {
		// With no ranges the term yields an empty string and no keyword or context is written.
		if (_DateValues.isEmpty()) {
			// There are no date ranges to evaluate.
			return "";
		}

		String strCategoryType = EffectivitySettingsManager.getEffectivitySetting(is_ctx, "categoryType", _sEffName, null);
		// The assertion is checked only when assertions are enabled, so a wrong category does not
		// stop execution otherwise.
		assert (strCategoryType.trim().equals("contextDate"));

		String sExprToken = EffectivitySettingsManager.getEffectivitySetting(is_ctx, "keyword", _sEffName, null);
		sExprToken = "@EF_" + sExprToken;

		// For example, keyword K, context id p1 and ranges r1 and r2 give
		// "@EF_K(PHY@EF:p1[r1,r2])", with commas only between ranges.
		String strExpr = sExprToken + "(";
		strExpr += KEYWORD_PHYSID_PREFIX + _configContextId;

		strExpr += "[";
		for (int i = 0; i < _DateValues.size(); i++) {
			EffectivityDateRange dt = (EffectivityDateRange) _DateValues.elementAt(i);
			strExpr += dt.getActualString(is_ctx);
			if (i != _DateValues.size() - 1) {
				strExpr += ",";
			}
		}
		strExpr += "]";

		strExpr += ")";

		return strExpr;
	}

	/**
	 * @see com.calnera.apps.effectivity.EffectivityCondition#getDisplayExpression()
	 */
	@Override
	String getDisplayExpression(Context is_ctx) throws Exception {

		if (_DateValues.isEmpty()) {
			// There are no date ranges to evaluate.
			return "";
		}

		String strCategoryType = EffectivitySettingsManager.getEffectivitySetting(is_ctx, "categoryType", _sEffName, null);
		assert (strCategoryType.trim().equals("contextDate"));

		String strExpr = "";

		// The label and the ":" separator both depend on the same prefix setting, so they are
		// added together or left out together.
		if (getShowPrefixSetting(is_ctx)) {
			// Need to beautify the display expression with prefix information.
			String effLabel = EffectivitySettingsManager.getEffectivityLabel(is_ctx, _sEffName);
			strExpr += effLabel;
		}

		if (getShowPrefixSetting(is_ctx)) {
			strExpr += CONTEXT_DISPLAY_PREFIX;
		}

		// Looks up the context's type in the database on every call in order to format its name.
		strExpr += getFormattedContextName(is_ctx);

		strExpr += "[";

		for (int i = 0; i < _DateValues.size(); i++) {
			EffectivityDateRange dt = (EffectivityDateRange) _DateValues.elementAt(i);
			strExpr += dt.getDisplayString(is_ctx);
			if (i != _DateValues.size() - 1) {
				strExpr += VALUE_SEPARATOR_DISPLAY;
			}
		}

		strExpr += "]";

		return strExpr;
	}

	/**
	 * @see com.calnera.apps.effectivity.EffectivityCondition#setActualExpression(java.lang.String)
	 */
	@Override
	void setActualExpression(Context is_ctx, String act_Expr) throws Exception {
		assert (act_Expr != null && !act_Expr.trim().isEmpty());
		// Ranges are reset so that parsing replaces earlier values instead of adding to them.
		_DateValues = new Vector<EffectivityDateRange>();

		// Everything after the single "(" holds the physical-id prefix, the context id and the
		// bracketed ranges.
		String[] vals = act_Expr.split("\\(");
		assert (vals != null && vals.length == 2);

		String physidExpr = vals[1];

		// Get physical Id
		String physidString = KEYWORD_PHYSID_PREFIX;
		int indexPhysId = physidExpr.indexOf(physidString);
		int indexDateValuesSt = physidExpr.indexOf("[");
		int indexDateValuesEnd = physidExpr.indexOf("]");

		assert (indexPhysId != -1 && indexDateValuesSt != -1);

		// The context id is the text between the PHY@EF: prefix and the first "[".
		_configContextId = physidExpr.substring(indexPhysId + physidString.length(), indexDateValuesSt);
		assert (_configContextId != null && !_configContextId.trim().isEmpty());

		// Parse the actual date expression
		String dateValStr = physidExpr.substring(indexDateValuesSt + "[".length(), indexDateValuesEnd);
		String[] dateExprs = dateValStr.split(",");

		for (int i = 0; i < dateExprs.length; i++) {
			String dateExpr = dateExprs[i];

			String[] dateVals = dateExpr.split("-");

			// One part is a single date and two parts are a from-to range. Any other count adds no
			// value.
			if (dateVals.length == 1) {
				Vector<String> tempVec = new Vector<String>();
				tempVec.add(dateVals[0]);
				addDateValues(is_ctx, tempVec, false, true);
			} else if (dateVals.length == 2) {
				Vector<String> tempVec = new Vector<String>();
				tempVec.add(dateVals[0]);
				tempVec.add(dateVals[1]);
				addDateValues(is_ctx, tempVec, true, true);
			}
		}
	}

	private String getFormattedContextName(Context is_ctx) throws FrameworkException {
		assert (_configContextId != null && !_configContextId.trim().isEmpty());

		DomainObject domSelectedCtx = DomainObject.newInstance(is_ctx, _configContextId);

		String _configContextType = domSelectedCtx.getInfo(is_ctx, "type");

		return getFormattedContextName(is_ctx, _configContextId, _configContextType);
	}

	/**
	 * @see com.calnera.apps.effectivity.EffectivityCondition#setSelectedValues()
	 */
	@Override
	void setSelectedValues(Context is_ctx, String values) throws Exception {
		// The parent handles the date selections first, and this override then sets the context
		// from the same JSON.
		super.setSelectedValues(is_ctx, values);

		try {
			JSONObject returnValues = new JSONObject(values);
			String strPid = (String) returnValues.get(UI_JSONKEY_CONTEXT_ID);

			assert (strPid != null && !strPid.trim().isEmpty() && !"null".equalsIgnoreCase(strPid));

			// An id containing "." is resolved to its physical id through getInfo. Any other id is
			// stored as it is.
			if (strPid.contains(".")) {
				String[] contextIds = new String[1];
				contextIds[0] = strPid;
				StringList busSelects = new StringList(2);
				busSelects.addElement("physicalid");
				busSelects.addElement("id");

				MapList mlObjects = DomainObject.getInfo(is_ctx, contextIds, busSelects);

				Map mapObject = (Map) mlObjects.get(0);
				strPid = (String) mapObject.get("physicalid");
			}
			_configContextId = strPid;
		} catch (Exception ex) {
			// A parse failure is printed and passed on to the caller.
			ex.printStackTrace();
			// A failure is printed and rethrown, which leaves any date values already set by the
			// parent in place.
			throw ex;
		}
	}

	@Override
	StringList getUsageList(Context is_ctx) {
		// The usage list has one entry, the context id, which is the object this term refers to.
		StringList slAdditionalSelects = new StringList();
		slAdditionalSelects.add(_configContextId);
		return slAdditionalSelects;
	}

}
