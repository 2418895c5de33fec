package com.calnera.apps.app.st;

import com.calnera.apps.app.common.AbstractWrapperObject;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.domain.util.FrameworkException;

import matrix.db.Context;

/**
 * The <code>StyleTestingResult</code> class contains all style testing result
 * object.
 */
public class StyleTestingResult extends AbstractWrapperObject {

	/**
	 * Costructor
	 *
	 * @param context
	 *            The context we want to use.
	 * @throws FrameworkException
	 */
	public StyleTestingResult(Context context) throws FrameworkException {
		// Creates a wrapper that is not yet bound to a business object id.
		super(context);
	}

	/**
	 * Costructor
	 *
	 * @param context
	 *            The context we want to use.
	 * @param objectId
	 *            The object id of the wrapping object.
	 * @throws FrameworkException
	 */
	public StyleTestingResult(Context context, String objectId)
			throws FrameworkException {
		// Wraps the existing business object with the given id.
		super(context, objectId);
	}

	/**
	 * Returns the symbolic type name, not the resolved TYPE_STYLE_TESTING_RESULT.
	 */
	public String getTypeName() {
		return StyleTestingConstants.SYMBOLIC_TYPE_STYLE_TESTING_RESULT;
	}

	public String getDefaultPolicyName() {
		return StyleTestingConstants.SYMBOLIC_POLICY_STYLE_TESTING_RESULT;
	}

	/**
	 * Builds preValue, then revision " - ", then request date " - ", then the translated round
	 * status plus " ", then suffixValue, skipping blank parts. For example, "(", "A", "D", "S",
	 * ")" gives "(A - D - S )", and with no status gives "(A - D - )".
	 */
	public String getStyleTestingResultNoDateStateHTML(Context context, String lang, 
			String preValue, String suffixValue) throws Exception {
		String objectName = "";
		String select = "attribute[" + StyleTestingConstants.ATTR_REQUEST_DATE + "]";

		StringBuffer sbObjectName = new StringBuffer();
		sbObjectName.append(preValue);

		// Get business object information: revision, request date (date part only) and round status
		objectName = getInfo(context, "revision");
		String createdDate = getInfo(context, select);
		// Keeps only the text before the first space. A value with no space is kept
		// as it is.
		if (createdDate.indexOf(" ") >= 0) {
			createdDate = createdDate
					.substring(0, createdDate.indexOf(" "));
		}
		String state = getInfo(
				context,
				"attribute["
						+ StyleTestingConstants.ATTR_STYLE_TEST_ROUND_STATUS
						+ "]");

		if (objectName != null && objectName.trim().length() > 0) {
			sbObjectName.append(objectName);
			sbObjectName.append(" ");
			sbObjectName.append("-");
			sbObjectName.append(" ");
		}
		if (createdDate != null && createdDate.trim().length() > 0) {
			sbObjectName.append(createdDate);
			sbObjectName.append(" ");
			sbObjectName.append("-");
			sbObjectName.append(" ");
		}
		if (state != null && state.trim().length() > 0) {
			// The stored range value is replaced by its label for lang, looked up by attribute
			// name.
			sbObjectName.append(UtilHelper.getI18nRangeValueStringResource(
					StyleTestingConstants.ATTR_STYLE_TEST_ROUND_STATUS, state,
					lang));
			sbObjectName.append(" ");
		}

		sbObjectName.append(suffixValue);

		return sbObjectName.toString();
	}

}
