/*
 * An effectivity term that is always valid or always invalid, optionally tied to one context whose
 * physical id is taken from the term text. Its actual expression is the term unchanged. Its
 * display form uses localized Valid or Invalid text, wrapped in the formatted context name and
 * brackets when a context is set. It is never an operator, setActualExpression does nothing, and
 * it reports an empty name and an empty usage list.
 */
package com.calnera.apps.effectivity;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.EnoviaResourceBundle;

import matrix.db.Context;
import matrix.util.StringList;

class BooleanEffectivityCondition extends EffectivityCondition {

	/**
	 * Instantiates a new boolean effectivity condition.
	 *
	 * @param is_ctx
	 *            the is_ctx
	 * @param effName
	 *            the actual expression of the term
	 */
	BooleanEffectivityCondition(Context is_ctx, String effName) {
		super(is_ctx, effName);
		// Only the local copy is trimmed, for the checks below.
		effName = effName.trim();
		assert (effName.startsWith("EFF_INVALID") || effName.startsWith("EFF_VALID"));

		if (effName.contains("PHY@EF:")) {
			int startIndx = effName.indexOf("PHY@EF:");
			int endIndx = effName.indexOf("]");
			// The context id is the text between the PHY@EF: prefix and the first "]".
			_configContextId = effName.substring(startIndx + "PHY@EF:".length(), endIndx);
		}
	}

	/**
	 * @see com.calnera.apps.effectivity.EffectivityCondition#getActualExpression()
	 */
	@Override
	String getActualExpression(Context is_ctx) {
		return _sEffName;
	}

	/**
	 * @see com.calnera.apps.effectivity.EffectivityCondition#getDisplayExpression()
	 */
	@Override
	String getDisplayExpression(Context is_ctx) {
		StringBuffer sb = new StringBuffer();

		if (!(_configContextId == null || _configContextId.isEmpty())) {
			// Context is being referenced. Add that context in context in display expression.
			try {
				DomainObject dobj = DomainObject.newInstance(is_ctx, _configContextId);
				String _configContextType = dobj.getInfo(is_ctx, "type");
				sb.append(getFormattedContextName(is_ctx, _configContextId, _configContextType));
				sb.append("[");
			} catch (Exception e) {
				// Failed to add context information; it is left out of the display expression.
			}
		}

		// Bundle lookup failures fall back to the fixed English text, so display never fails on a
		// missing key.
		if (_sEffName.startsWith("EFF_INVALID")) {
			try {
				sb.append(EnoviaResourceBundle.getProperty(is_ctx, "Effectivity", "Effectivity.FalseExpression.Display", is_ctx.getSession().getLanguage()));
			} catch (Exception e) {
				sb.append("Invalid");
			}
		} else if (_sEffName.startsWith("EFF_VALID")) {
			try {
				sb.append(EnoviaResourceBundle.getProperty(is_ctx, "Effectivity", "Effectivity.TrueExpression.Display", is_ctx.getSession().getLanguage()));
			} catch (Exception e) {
				sb.append("Valid");
			}
		}

		if (!(_configContextId == null || _configContextId.isEmpty())) {
			sb.append("]");
		}

		return sb.toString();
	}

	@Override
	boolean isOperator(Context is_ctx) {
		return false;
	}

	@Override
	void setActualExpression(Context is_ctx, String act_Expr) throws Exception {
	}

	@Override
	String getEffectivityName(Context is_ctx) {
		return "";
	}

	@Override
	StringList getUsageList(Context is_ctx) {
		return new StringList();
	}
}
