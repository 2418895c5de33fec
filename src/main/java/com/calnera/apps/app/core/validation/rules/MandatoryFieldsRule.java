/*
 * Checks several fields at once with the same blank and Unassigned test as a single mandatory
 * field, and records which expressions failed. validate fetches all values in one getData call and
 * fills missingFields; createParameter, called afterwards on the same instance, turns that list
 * into a message parameter of display names joined by the separator.
 */
package com.calnera.apps.app.core.validation.rules;

import com.calnera.apps.app.core.data.Expression;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.text.ResourceString;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.ParameterProvider;
import com.calnera.apps.app.core.validation.Result;
import com.calnera.apps.app.core.validation.Rule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MandatoryFieldsRule implements Rule, ParameterProvider {
	public static final String UNASSIGNED = "Unassigned";

	private String[] expressions = null;
	private boolean hasUnassigned = false;
	private Map<String, Object> displayNames = null;
	/**
	 * Replaced on each validate call and read by createParameter, so it holds the failures of the
	 * most recent check only.
	 */
	private List<String> missingFields = null;
	private String separator = ",";
	private String lastSeparator = null;

	public boolean isHasUnassigned() {
		return hasUnassigned;
	}

	public void setHasUnassigned(boolean hasUnassigned) {
		this.hasUnassigned = hasUnassigned;
	}

	public boolean validate(Checkee checkee) {
		String fieldValue = null;
		ArrayList<String> parsedExpressionList = new ArrayList<String>();
		for (String expression : expressions) {
			parsedExpressionList.add(new Expression(expression).toActualExpression());
		}

		missingFields = new ArrayList<String>();

		// Values are looked up by the converted expression, so the returned map must be keyed by
		// the same strings that were passed in.
		Map fieldValueMap = checkee.getData(parsedExpressionList);
		boolean result = true;
		for (int i = 0; i < expressions.length; i++) {
			String expression = parsedExpressionList.get(i);
			fieldValue = (String) fieldValueMap.get(expression);
			
			boolean value = false;
			if (this.isHasUnassigned()) {
				value = fieldValue != null && fieldValue.trim().length() > 0
						&& !fieldValue.trim().equalsIgnoreCase(UNASSIGNED);
			} else {
				value = fieldValue != null && fieldValue.trim().length() > 0;
			}
			
			if ( ! value ) {
				missingFields.add(expression);
			}
			
			// The loop does not stop at the first failure, so every missing field is recorded;
			// three expressions with the second and third empty give false and two entries.
			result = result && value;
		}

		return result;
	}

	public void setExpressions(String[] expressions) {
		this.expressions = expressions;
	}

	public String[] getExpressions() {
		return expressions;
	}

	public Map<String, Object> getDisplayNames() {
		return displayNames;
	}

	public void setDisplayNames(Map<String, Object> displayNames) {
		this.displayNames = displayNames;
	}

	public String getSeparator() {
		return separator;
	}

	public void setSeparator(String separator) {
		this.separator = separator;
	}

	public Object createParameter(Message failMessage, int parameterIndex,
			Result result, Checkee checkee) {
		if (this.missingFields != null && missingFields.size() > 0) {
			ArrayList param = new ArrayList();
			int size = missingFields.size();
			
			for (int k = 0; k < size; k++) {
				String expression = missingFields.get(k);
				// A display name keyed by the converted expression wins; otherwise the local name
				// of the expression's selectable info is used.
				if ( (this.displayNames != null) && this.displayNames.containsKey(expression)) {
					param.add( new Message( this.displayNames.get(expression).toString() ));
				} else {
					//populate the parameter with the field display name
					param.add( new Expression(expression).getSelectableInfo().getLocalName() );
				}
			}

			return ResourceString.merge(param, new Message(separator));
		} else {
			return "";
		}
	}
}
