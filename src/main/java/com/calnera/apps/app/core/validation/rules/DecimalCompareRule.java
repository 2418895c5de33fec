package com.calnera.apps.app.core.validation.rules;

import com.calnera.apps.app.core.text.CommonPatterns;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.Rule;

import java.math.BigDecimal;

/**
 * A numerical decimal compare rule. Rule will return valid only if the comparison is true.
 * This validation rule will return an exception if the field value is not valid under the
 * decimal pattern specified in {@link CommonPatterns}.
 */
public class DecimalCompareRule extends CompareRule implements Rule {
	protected Comparable getValue(Checkee checkee, String expression) {
		// An expression that matches the numeric pattern, or is null, is a constant. Anything else
		// is a field read from the checkee.
		String value = isNumeric(expression) ? expression : checkee
				.getData(expression);

		// A missing value compares as zero. Field text that is not a number makes BigDecimal throw
		// NumberFormatException.
		return value != null ? new BigDecimal(value) : BigDecimal.ZERO;
	}

	private static boolean isNumeric(String value) {
		return value == null || value.matches(CommonPatterns.numericPattern());
	}
}
