/*
 * Decides whether a location or a person may access a business object by evaluating the Security
 * Rule objects linked from it. Each check expands the object's active rules of one classification,
 * rewrites each rule's space-separated left expression into a true/false expression, and asks MQL
 * to evaluate it on the rule object. A check stops at the first rule that evaluates false, and an
 * object with no matching rules is licensed. The constructor loads a default check time into
 * static fields shared by every instance.
 */
package com.calnera.apps.exportcontrol;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.StringTokenizer;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Export control checks based on the security rules attached to a business object.
 */
public class EXCClass {

	public static final String _superUser                         = PropertyUtil.getSchemaProperty("person_UserAgent");

	/**
	 * Null means the property has not been loaded yet, so only the first constructed instance
	 * reads it.
	 */
	public static String       _strDefaultCheckTime               = null;
	private static float       _fltDefaultCheckTime               = 60.0f;

	public EXCClass(final Context context) throws Exception {
		try {
			if (_strDefaultCheckTime == null) {
				_strDefaultCheckTime = EnoviaResourceBundle.getProperty(context, "emxExportControl.DefaultTimeCheck.ObjectPolicyLicense");
				_fltDefaultCheckTime = new Float(_strDefaultCheckTime).floatValue();
			}
		} catch (final MatrixException e) {
			// If the property cannot be read, both fields fall back to 60 so later instances do
			// not retry the lookup.
			e.printStackTrace();
			_strDefaultCheckTime = "60";
			_fltDefaultCheckTime = 60.0f;
		}
	}

	/**
	 * Base relationship filter for the citizenship fallback, which accepts only registrations
	 * whose status is Active.
	 */
	public static final String WHERE_REL_REGISTRATION_STATUS           = "attribute[" + ExportControlConstants.ATTRIBUTE_REGISTRATION_STATUS + "] == \"Active\"";
	public static final String TYPE_IP_EXPORT_CLASS_DOC                = PropertyUtil.getSchemaProperty("type_IPExportClassificationDocuments");

	/**
	 * Checks whether this location has access to the business object using its physical location rules.
	 */
	public static Boolean hasLocationLicensed(final Context context, final DomainObject id, final String locationName) throws Exception {
		// Resolves the object's id with SELECT_ID and delegates to the String overload.
		return hasLocationLicensed(context, id.getInfo(context, DomainConstants.SELECT_ID), locationName);
	}

	/**
	 * Checks whether this location has access to the business object using its physical location rules.
	 */
	public static Boolean hasLocationLicensed(final Context context, final String id, final String locationName) throws Exception {

		Boolean licensed = Boolean.FALSE;
		final String command = "expand bus $1 $2 relationship $3 type $4 select bus $5 where $6 dump $7 terse";

		// Limits the check to active rules classified as 'Physical Location'; the person check
		// uses the opposite condition.
		final String where = WHERE_CURRENT_ACTIVE + " && attribute[" + ExportControlConstants.ATTRIBUTE_SEC_RULE_CLASSIFICATION + "] == 'Physical Location'";

		// The terse dump with "|" gives one line per related rule. The code reads the fourth field
		// as the rule object's id and the fifth as the selected left expression.
		final String expand = MqlUtil.mqlCommand(context, command, new String[] { id, "from", ExportControlConstants.RELATIONSHIP_SECURITY_RULE, ExportControlConstants.TYPE_SECURITY_RULE, "attribute[" + ExportControlConstants.ATTRIBUTE_LEFT_EXPRESSION + "]", where, "|" });
		final StringTokenizer st = new StringTokenizer(expand, "\n");
		final int nb = st.countTokens();
		// Rules are evaluated only for a real location. If rules exist but the location is
		// "Unassigned" or "NO_LOCATION_DEFINED", access is denied, and with no rules it is
		// granted.
		if (nb > 0  	&& !"Unassigned".equals(locationName)   && !"NO_LOCATION_DEFINED".equals(locationName)) {
			String record = null;
			StringList rowList = null;
			String objectId2 = null;
			String leftExpression = null;
			while (st.hasMoreTokens()) {
				record = st.nextToken();
				rowList = FrameworkUtil.split(record, "|");
				objectId2 = (String) rowList.get(3);
				leftExpression = (String) rowList.get(4);

				// Operands and operators must be separated by spaces. A token such as "(B123"
				// starts with neither "B" nor an operator word, so it adds nothing to the
				// expression.
				final StringTokenizer tokenizer = new StringTokenizer(leftExpression, " ");
				final StringBuffer expr = new StringBuffer(64);

				// Translate the rule's left expression into a boolean expression MQL can evaluate
				while (tokenizer.hasMoreTokens()) {
					final String token = tokenizer.nextToken();
					if (token.startsWith("B")) {
						// An operand is "B" followed by an object id, and that object's type and
						// name are printed.
						final String objectId = token.substring(1, token.length());
						final String busExp = MqlUtil.mqlCommand(context, "print bus $1 select $2 $3 dump $4", new String[] { objectId, DomainConstants.SELECT_TYPE, DomainConstants.SELECT_NAME, "|" });
						final StringList result = FrameworkUtil.split(busExp, "|");

						// Location operands must be Country or Location objects. Any other type
						// raises an error that names the type and name of the offending rule.
						if (!((String) result.get(0)).equals(ExportControlConstants.TYPE_COUNTRY) && !((String) result.get(0)).equals(DomainConstants.TYPE_LOCATION))
						{
							final String physicalLocation = EnoviaResourceBundle.getProperty(context, "emxExportControlStringResource", context.getLocale(), "emxExportControl.Message.PhysicalLocationmustbeDefined");

							final String mql = MqlUtil.mqlCommand(context, "print bus $1 select $2 $3 dump $4", new String[] { objectId2, DomainConstants.SELECT_TYPE, DomainConstants.SELECT_NAME, "|" });
							final StringList lst = FrameworkUtil.split(mql, "|");
							throw new FrameworkException(physicalLocation + "'" + lst.get(0) + "' '" + lst.get(1) + "'");

						}
						// An operand is true when the given location name equals the referenced
						// object's name. For example, with "B123 OR ( NOT B456 )" and a name
						// matching only object 123, the result is " true  ||  (  !  false  ) ".
						if (locationName.equals(((String) result.get(1)))) {
							expr.append(" true ");
						} else {
							expr.append(" false ");
						}
					} else if (token.trim().equals("NOT")) {
						expr.append(" ! ");
					} else if (token.trim().equals("(")) {
						expr.append(" ( ");
					} else if (token.trim().equals(")")) {
						expr.append(" ) ");
					} else if (token.trim().equals("OR")) {
						expr.append(" || ");
					} else if (token.trim().equals("AND")) {
						expr.append(" && ");
					}
				}
				// The result is Boolean.parseBoolean of the MQL output, so any output other than
				// "true" (ignoring case) counts as a denial.
				licensed = Boolean.parseBoolean(MqlUtil.mqlCommand(context, "eval expr $1 on bus $2", true, new String[] { expr.toString(), objectId2 }));
				// Every rule has to grant access
				if (!licensed.booleanValue()) {
					break;
				}

			}

		}
		else if (nb > 0  	&& ("Unassigned".equals(locationName)  ||  "NO_LOCATION_DEFINED".equals(locationName))) {
		   licensed = Boolean.FALSE;
		}
		else {
			licensed = Boolean.TRUE;
		}
		return licensed;
	}

	/**
	 * Checks whether this person has access to the business object using its non-location rules.
	 */
	public static Boolean hasClassRuleLicensed(final Context context, final String id, final String personId) throws Exception {

		Boolean licensed = Boolean.FALSE;
		final String command = "expand bus $1 $2 relationship $3 type $4 select bus $5 $6 $7 $8 where $9 dump $10 terse";
		final String where = WHERE_CURRENT_ACTIVE + " && attribute[" + ExportControlConstants.ATTRIBUTE_SEC_RULE_CLASSIFICATION + "] != 'Physical Location'";
		// Besides the left expression, this selects the rule's classification, green-card flag and
		// visa flag, read below as fields 6, 7 and 8.
		final String expand = MqlUtil.mqlCommand(context, command, new String[] { id, "from", ExportControlConstants.RELATIONSHIP_SECURITY_RULE, ExportControlConstants.TYPE_SECURITY_RULE, "attribute[" + ExportControlConstants.ATTRIBUTE_LEFT_EXPRESSION + "]", "attribute[" + ExportControlConstants.ATTRIBUTE_SEC_RULE_CLASSIFICATION + "]", "attribute[" + ExportControlConstants.ATTRIBUTE_HAS_GREEN_CARD + "]", "attribute[" + ExportControlConstants.ATTRIBUTE_HAS_VISA + "]", where, "|" });
		final StringTokenizer st = new StringTokenizer(expand, "\n");
		final int nb = st.countTokens();

		if (nb > 0) {
			String record = null;
			StringList rowList = null;
			String objectId2 = null;
			String leftExpression = null;
			String proxyInfo = null;
			while (st.hasMoreTokens()) {
				record = st.nextToken();
				rowList = FrameworkUtil.split(record, "|");
				objectId2 = (String) rowList.get(3);
				leftExpression = (String) rowList.get(4);
				// The classification chooses how Country operands are matched: "Country-of-birth"
				// switches the relationship, and "Citizenship" enables the registration fallback.
				proxyInfo = (String) rowList.get(5);

				final StringTokenizer tokenizer = new StringTokenizer(leftExpression, " ");
				final StringBuffer expr = new StringBuffer(64);

				// Translate the rule's left expression into a boolean expression MQL can evaluate
				while (tokenizer.hasMoreTokens()) {
					final String token = tokenizer.nextToken();
					if (token.startsWith("B")) {
						final String objectId = token.substring(1, token.length());
						// type.kindof is compared against the known operand types. Any other type
						// keeps the default of an incoming Member relationship.
						final String objectType = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", true, new String[] { objectId, "type.kindof" });
						int count = 0;

						String rel = DomainConstants.RELATIONSHIP_MEMBER;
						String way = "to";

						if (objectType.equals(ExportControlConstants.TYPE_COUNTRY)) {
							rel = ExportControlConstants.REL_CITIZEN_OF;
							way = "to";
							if (proxyInfo != null && proxyInfo.equals("Country-of-birth")) {
								rel = ExportControlConstants.REL_COUNTRY_OF_BIRTH;
							}
						} else if (objectType.equals(ExportControlConstants.TYPE_BUSINESS_SKILL)) {
							rel = ExportControlConstants.RELATIONSHIP_HASBUSINESSSKILL;
							way = "from";
						} else if (objectType.equals(DomainConstants.TYPE_LOCATION)) {
							// Location operands are skipped in person checks and append nothing to
							// the expression.
							continue;
						}

						// Counts the person's related objects of the operand's type that are
						// Active and whose physicalid equals the token's id. A count above zero
						// makes the operand true.
						count = Integer.parseInt(MqlUtil.mqlCommand(context, "eval expression $1 on expand bus $2 $3 relationship $4 type $5 select bus where $6", true, new String[] { "count TRUE", personId, way, rel, objectType, DomainConstants.SELECT_CURRENT + " == \"Active\"" + " && physicalid == " + objectId }));

						// When citizenship gives no match, a Country of Registration link can
						// still satisfy the operand, depending on the rule's green-card and visa
						// flags.
						if (count == 0 && UIUtil.isNotNullAndNotEmpty(proxyInfo)) {
							if (proxyInfo.equals("Citizenship") ) {
								StringBuffer whereExpression=new StringBuffer(WHERE_REL_REGISTRATION_STATUS);
								boolean bGreen = Boolean.parseBoolean((String) rowList.get(6));
								boolean bVisa = Boolean.parseBoolean((String) rowList.get(7));
								// If only one flag is set, the registration type must match it.
								// With green true and visa false, the filter becomes the Active
								// status plus Registration Type == 'Green Card'. With both flags
								// set, only the status is checked.
								if(!bGreen || !bVisa){
									whereExpression.append("&& attribute[");
									whereExpression.append(ExportControlConstants.ATTRIBUTE_REGISTRATION_TYPE);
									if (bGreen) {
										whereExpression.append("] == 'Green Card'");
									}else{
										whereExpression.append("] == 'Visa'");
									}
								}
								// With neither flag set, the fallback query is never run and count
								// stays 0.
								if (bGreen || bVisa) {

									rel = ExportControlConstants.REL_COUNTRY_OF_REGISTRATION;
									// The direction is still "to" from the Country branch. The
									// relationship filter built above is applied as the rel where
									// clause.
									count = Integer.parseInt(MqlUtil.mqlCommand(context,
											"eval expression $1 on expand bus $2 $3 relationship $4 "
													+ "type $5 select bus where $6 select rel where $7",
													true,
													new String[] { "count TRUE", personId, way, rel, objectType,
															DomainConstants.SELECT_CURRENT + " == \"Active\"" + " && physicalid == " + objectId, whereExpression.toString() }));
								}
							}
						}

						if (count > 0) {
							expr.append(" true ");
						} else {
							expr.append(" false ");
						}

					} else if (token.trim().equals("NOT")) {
						expr.append(" ! ");
					} else if (token.trim().equals("(")) {
						expr.append(" ( ");
					} else if (token.trim().equals(")")) {
						expr.append(" ) ");
					} else if (token.trim().equals("OR")) {
						expr.append(" || ");
					} else if (token.trim().equals("AND")) {
						expr.append(" && ");
					}
				}
				// As in the location check, the first rule that evaluates false ends the loop with
				// a denial.
				licensed = Boolean.parseBoolean(MqlUtil.mqlCommand(context, "eval expr $1 on bus $2", true, new String[] { expr.toString(), objectId2 }));
				// Every rule has to grant access
				if (!licensed.booleanValue()) {
					break;
				}
			}
		} else {
			licensed = Boolean.TRUE;
		}
		return licensed;
	}

	/**
	 * Shared by both checks so that only active rule objects are expanded.
	 */
	protected static final String WHERE_CURRENT_ACTIVE = "current == \"Active\"";

	/**
	 * These are the operator words, followed by the parentheses, that the parsers recognise as
	 * tokens in a left expression.
	 */
	protected static final String AND                  = "AND";
	protected static final String OR                   = "OR";
	protected static final String NOT                  = "NOT";

	protected static final String OPEN_ROUND_BRACE     = "(";
	protected static final String CLOSE_ROUND_BRACE    = ")";
}
