package com.calnera.apps.program;

import com.calnera.apps.common.Person;
import com.calnera.apps.common.WorkCalendar;
import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.apps.framework.ui.QueryParallelBusinessObject;
import com.calnera.apps.framework.ui.UIMenu;
import com.calnera.servlet.Framework;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.Unit;
import matrix.db.UnitItr;
import matrix.db.UnitList;
import matrix.util.List;
import matrix.util.MatrixException;
import matrix.util.Pattern;
import matrix.util.StringItr;
import matrix.util.StringList;
import matrix.util.StringResource;

/**
 * This class contains the utility methods.
 *
 */

public class ProgramCentralUtil {

	final static String _bundleName = "emxProgramCentralStringResource";
	final static Map<String, StringList> subTypeInfo = new HashMap<String, StringList>();

	public static long computeDuration(Date startDate, Date finishDate) {
		// Remove the hours-mins.
		long DAY = 1000 * 60 * 60 * 24;
		long TWO_DAYS = 2 * DAY;

		startDate = ResourceRequest.getNormalizedDate(startDate);
		finishDate = ResourceRequest.getNormalizedDate(finishDate);
		long startTimeNormalized = startDate.getTime();

		Calendar cStartDate = Calendar.getInstance();
		cStartDate.setTime(startDate);

		long finishTimeNormalized = finishDate.getTime();

		Calendar cFinishDate = Calendar.getInstance();
		cFinishDate.setTime(finishDate);

		// Skip weekends
		if (cStartDate.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
			startTimeNormalized = startTimeNormalized + TWO_DAYS;
			cStartDate.setTimeInMillis(startTimeNormalized);
		} else if (cStartDate.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
			startTimeNormalized = startTimeNormalized + DAY;
			cStartDate.setTimeInMillis(startTimeNormalized);
		}

		if (cFinishDate.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
			finishTimeNormalized = finishTimeNormalized - TWO_DAYS;
			cFinishDate.setTimeInMillis(finishTimeNormalized);
		} else if (cFinishDate.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
			finishTimeNormalized = finishTimeNormalized - DAY;
			cFinishDate.setTimeInMillis(finishTimeNormalized);
		}

		long durationDays = 0L;

		long days1 = (startTimeNormalized / DAY);
		long days2 = (finishTimeNormalized / DAY);
		durationDays = days2 - days1;

		if (durationDays >= 7) {
			long originalDays = durationDays;
			durationDays = originalDays;
			// subtract holiday Sat/Sun
			long offDays = (originalDays / 7);
			durationDays = durationDays - (offDays * 2);

			// Check if the start date and finish dates are falling on weekdays
			long remainingDays = originalDays - (7 * offDays);

			if (cStartDate.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY && remainingDays > 5)
				durationDays = durationDays - 2;
			else if (cStartDate.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY && remainingDays > 4)
				durationDays = durationDays - 2;
			else if (cStartDate.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY && remainingDays > 3)
				durationDays = durationDays - 2;
			else if (cStartDate.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY && remainingDays > 2)
				durationDays = durationDays - 2;
			else if (cStartDate.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY && remainingDays > 1)
				durationDays = durationDays - 2;
		} else {
			if (cStartDate.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY && durationDays > 5)
				durationDays = durationDays - 2;
			else if (cStartDate.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY && durationDays > 4)
				durationDays = durationDays - 2;
			else if (cStartDate.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY && durationDays > 3)
				durationDays = durationDays - 2;
			else if (cStartDate.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY && durationDays > 2)
				durationDays = durationDays - 2;
			else if (cStartDate.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY && durationDays > 1)
				durationDays = durationDays - 2;
		}
		durationDays = durationDays < 0 ? 0 : durationDays + 1;

		return durationDays;
	}

	public static String checkBadNameChar(Context context, String name, boolean displayAllBadChars) throws MatrixException {
		String badChars = EnoviaResourceBundle.getProperty(context, "emxFramework.Javascript.NameBadChars");
		badChars = badChars.trim();
		String[] arr = badChars.split(" ");
		String badCharsFound = "";
		for (int i = 0; i < arr.length; i++) {
			if (name.indexOf(arr[i]) > -1) {
				badCharsFound = badCharsFound + arr[i] + " ";
			}
		}
		if (badCharsFound.length() > 0)
			return displayAllBadChars ? badChars : badCharsFound;
		else
			return "";
	}

	public static String getParentFromRMBTableRowId(Map paramMap) throws MatrixException {
		String parentObjectId = "";
		try {
			String isRMB = (String) paramMap.get("isRMB");
			if (null != isRMB && "true".equalsIgnoreCase(isRMB.trim())) {
				StringList slRelIDs = FrameworkUtil.splitString((String) paramMap.get("rmbTableRowId"), "|");
				if (null != slRelIDs && slRelIDs.size() > 2) {
					String sParentIds = (String) slRelIDs.get(2);
					if (isNotNullString(sParentIds)) {
						parentObjectId = sParentIds;
					}
				}
			}
		} catch (Exception exp) {
			throw new MatrixException(exp);
		}
		return parentObjectId;
	}

	public static boolean isNotNullString(String sValue) {
		boolean isNotNull = !isNullString(sValue);
		return isNotNull;
	}

	public static boolean isNullString(String value) {
		boolean isNull = false;
		if ((null == value) || "null".equalsIgnoreCase(value.trim()) || "".equalsIgnoreCase(value.trim())) {
			isNull = true;
		}
		return isNull;
	}

	public static StringList getAllProjectRoles(Context iContext) throws MatrixException {
		StringList slAllProjectRoles = new StringList();

		AttributeType typeProjRole = new AttributeType(DomainConstants.ATTRIBUTE_PROJECT_ROLE);
		typeProjRole.open(iContext);
		StringList slProjectRoles = typeProjRole.getChoices(iContext);
		typeProjRole.close(iContext);

		String storage = EnoviaResourceBundle.getProperty(iContext, "emxProgramCentral.showRDORoles");

		if (isNotNullString(storage) && "true".equalsIgnoreCase(storage.trim())) {
			slAllProjectRoles.addAll((List) slProjectRoles);
		} else {
			for (int i = 0; i < slProjectRoles.size(); i++) {
				String projectRole = (String) slProjectRoles.get(i);
				if (isNotNullString(projectRole) && projectRole.startsWith("role_") == false) {
					slAllProjectRoles.add(projectRole);
				} else if ("".equals(projectRole))
				{
					slAllProjectRoles.add(projectRole);
				}
			}
		}
		return slAllProjectRoles;
	}

	/**
	 * Return a Map of currency conversion units based on the desired currency Either
	 * user preference set or a currency selected by the user.
	 * 
	 * @param context the eMatrix Context object
	 * @param format  the currency that desired unit include As Entered, USD, GBP,
	 *                etc.
	 * @return Map containing unit
	 * @throws Exception
	 */

	public static Map getCurrencyConversionMap(Context context, String format) throws Exception {
		return Currency.getCurrencyConversionMap(context, format);
	}

	public static Map createDynamicCommand(Context context, String menuItemName, UIMenu uimenu, boolean commonDirFlag) throws MatrixException {

		if (isNullString(menuItemName)) {
			throw new IllegalArgumentException();
		}

		Map menuMap = new HashMap();

		Map menuItemMap = UIMenu.getCommand(context, menuItemName);

		String language = context.getSession().getLanguage();

		String menuHRef = (String) menuItemMap.get("href");
		StringBuffer href = new StringBuffer(menuHRef);
		String menuLabel = (String) menuItemMap.get("label");
		Map menuSettingsMap = (Map) menuItemMap.get("settings");

		String suiteName = null;
		String suiteDirectory = null;
		String jsPath = null;
		String helpMarker = null;

		if (menuSettingsMap != null) {
			suiteName = (String) menuSettingsMap.get("Registered Suite");

			if (commonDirFlag) {
				suiteDirectory = "../common";
			} else {
				suiteDirectory = "../" + suiteName.toLowerCase();
			}

			String tempIcon = (String) menuSettingsMap.get("Image");
			if (isNotNullString(tempIcon)) {
				tempIcon = tempIcon.replace("${COMMON_DIR}", "../common");

				menuSettingsMap.put("Image", tempIcon);
			}
		}

		if (isNotNullString(menuLabel))
			menuItemMap.put("label", EnoviaResourceBundle.getProperty(context, suiteName, menuLabel, language));

		if (isNotNullString(menuHRef)) {
			menuHRef = href.substring(menuHRef.indexOf('}') + 1);
			menuItemMap.put("href", suiteDirectory + menuHRef);
		}

		return menuItemMap;

	}

	public static String getHTMLCompatibleString(Context context, String htmlStr) throws MatrixException {
		for (int i = 0; i < ProgramCentralConstants.HTML_DISPLAY.length; i++)
			htmlStr = FrameworkUtil.findAndReplace(htmlStr, ProgramCentralConstants.HTML_DISPLAY[i], ProgramCentralConstants.HTML_CODE[i]);
		return htmlStr;
	}

	public static double getDenormalizedDuration(Context context, double normalizedDuration, String unit) {
		// Map units
		Map unitsMap = getUnits(context, DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION);
		// Get a denormalized duration
		double denormalizedDuration = normalizedDuration;
		Unit unitObj = (Unit) unitsMap.get(unit);
		if (unitObj != null) {
			String denormalizedDurationStr = unitObj.denormalize("" + normalizedDuration);
			denormalizedDuration = Double.parseDouble(denormalizedDurationStr);
		}
		return denormalizedDuration;
	}

	public static Map parseTableRowId(Context context, String sTableRowId) throws MatrixException {
		Map resultMap = null;
		if (isNullString(sTableRowId)) {
			return resultMap;
		}
		try {
			StringList slTableRowId = FrameworkUtil.splitString(sTableRowId, "|");
			if (null != slTableRowId) {
				resultMap = new HashMap();
				int hierarchySize = slTableRowId.size();
				String sRel = null;
				String sObjectId = null;
				String sParentId = null;
				String sRowId = null;
				if (hierarchySize > 3) {
					sRel = (String) slTableRowId.get(0);
					sObjectId = (String) slTableRowId.get(1);
					sParentId = (String) slTableRowId.get(2);
					sRowId = (String) slTableRowId.get(3);
				} else if (hierarchySize > 2) {
					sRel = (String) slTableRowId.get(0);
					sObjectId = (String) slTableRowId.get(1);
					sParentId = (String) slTableRowId.get(2);
				} else if (hierarchySize > 1) {
					sRel = (String) slTableRowId.get(0);
					sObjectId = (String) slTableRowId.get(1);
				} else if (hierarchySize > 0) {
					sRel = (String) slTableRowId.get(0);
				}
				resultMap.put("relId", sRel);
				resultMap.put("objectId", sObjectId);
				resultMap.put("parentOId", sParentId);
				resultMap.put("rowId", sRowId);
			}
		} catch (Exception ex) {
			throw new MatrixException(ex);
		}
		return resultMap;
	}

	/**
	 * Returns the ProgramCentral string for the given key, looked up in an
	 * anonymous context.
	 * 
	 * @param key
	 * @param attributeName language of the string
	 * @return
	 * @throws MatrixException
	 */
	public static String getPMCI18nString(final String key, final String attributeName) throws MatrixException {
		String value = null;
		try {
			value = (String) ContextUtil.runInAnonymousContext(new ContextUtil.Callable() {
				public Object call(Context context) throws MatrixException {
					return getPMCI18nString(context, key, attributeName);
				}
			});
		} catch (Exception ex) {
			throw new MatrixException(ex);
		}

		return value;
	}

	/**
	 * For Display in native language, this method returns the text that can be
	 * displyed in the screen per the given language.
	 * 
	 * @param iContext      the matrix context
	 * @param property_Text is the key of the ProgramCentral string
	 * @param requestValue  the language
	 * @return the value depending upon id and language.
	 * @throws MatrixException
	 */
	public static String getPMCI18nString(Context iContext, String property_Text, String requestValue) throws MatrixException {

		return EnoviaResourceBundle.getProperty(iContext, "ProgramCentral", property_Text, requestValue);
	}

	public static String getMessage(Context iContext, String messageKey, String[] variables, String[] variableValues, String language) throws Exception {
		String strMessage = getString(messageKey, language, getLocale(iContext));
		if (variables != null && variables.length > 0) {
			if (strMessage != null) {
				strMessage = StringResource.format(strMessage, variables, variableValues);
			}
		}
		return strMessage;
	}

	public static Locale getLocale(Context context) {

		String session_language = "";
		String session_country = "";

		try {
			String language = context.getSession().getLanguage();
			StringTokenizer langTokenizer = new StringTokenizer(language, "\n");
			language = langTokenizer.nextToken();

			int langindex = language.indexOf('-');
			int langindex1 = language.indexOf(',');
			int langindex2 = language.indexOf(';');

			boolean delimExists = (langindex != -1) ? true : false;
			boolean commaExists = (langindex1 != -1) ? true : false;
			boolean semiExists = (langindex2 != -1) ? true : false;

			if (!commaExists && !semiExists && !delimExists) {

				session_language = language;

			} else if (delimExists) {
				boolean next = true;

				if ((langindex1 < langindex) && (commaExists && (!semiExists || langindex1 < langindex2))) {
					session_language = language.substring(0, langindex1);
					next = false;
				}

				if (next && ((langindex2 < langindex) && semiExists)) {
					if (!commaExists || langindex1 > langindex2) {
						session_language = language.substring(0, langindex2);
						next = false;
					}
				} else if (next) {
					StringTokenizer lt = new StringTokenizer(language, "-");

					if (lt.hasMoreTokens()) {
						session_language = lt.nextToken();
						if (lt.hasMoreTokens())
							session_country = lt.nextToken();
					}

					int ci = session_country.indexOf(',');
					if (ci != -1)
						session_country = session_country.substring(0, ci);

					ci = session_country.indexOf(';');
					if (ci != -1)
						session_country = session_country.substring(0, ci);
				}
			} else {
				if (commaExists && (langindex1 < langindex2 || !semiExists))
					session_language = language.substring(0, langindex1);
				else
					session_language = language.substring(0, langindex2);
			}

		} catch (Exception e) {
			// If error in determining language, set to default
			session_language = "en";
			session_country = "US";
		}

		return new Locale(session_language, session_country);

	}

	public static String getString(String key, String value, Locale loc) {

		ResourceBundle rb = ResourceBundle.getBundle(_bundleName, loc);
		String convertValue = null;
		String ReturnVal = null;

		try {
			if (value == null || value.length() == 0) {
				ReturnVal = rb.getString(key);
			} else {
				try {
					convertValue = value.replace(' ', '_');
					ReturnVal = rb.getString(key + "." + convertValue);
				} catch (Exception ec) {
					ReturnVal = rb.getString(key);
				}
			}

		} catch (Exception e) {
			// If not found, return the key itself
			ReturnVal = key;
		}
		return ReturnVal;
	}

	/**
	 * Get the map of unit and its corresponding object for given dimension
	 * 
	 * @param context         the eMatrix Context object
	 * @param attributeName   is the Admin Object
	 * @return unitsMap - Map of all units for the given attribute
	 */
	public static Map getUnits(Context context, String attributeName) {
		Map unitsMap = new HashMap();
		try {

			if (isNotNullString(attributeName)) {
				AttributeType attr = new AttributeType(attributeName);

				UnitList units = attr.getDimension(context).getUnits(context);
				if (units.size() != 0) {
					for (UnitItr unitItr = new UnitItr(units); unitItr.next();) {
						Unit unit = unitItr.obj();
						unitsMap.put(unit.getName(), unit);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return unitsMap;

	}

	public static boolean hasCGRLicense(Context context, String license) {
		try {
			ComponentsUtil.checkLicenseReserved(context, license);
			return true;
		} catch (MatrixException matriExp) {
			return false;
		}
	}

	/**
	 * Returns derived subtypes for task
	 * 
	 * @param context
	 * @return subtypes of task
	 * @throws MatrixException
	 */
	public static StringList getTaskSubTypesList(Context context) throws MatrixException {
		StringList slSubType = (StringList) getDerivativeTypeListFromUtilCache(context, DomainConstants.TYPE_TASK_MANAGEMENT)
				.get(DomainConstants.TYPE_TASK_MANAGEMENT);

		slSubType.remove(DomainConstants.TYPE_TASK_MANAGEMENT);
		slSubType.remove(DomainConstants.TYPE_TASK);
		slSubType.remove(ProgramCentralConstants.TYPE_VPLM_TASK);
		slSubType.remove(ProgramCentralConstants.TYPE_PQP_TASK);

		if (!hasCGRLicense(context, "ENOCODE_AP") && slSubType.contains(ProgramCentralConstants.TYPE_CGR_TASK_PRODUCT))

		{
			slSubType.remove(ProgramCentralConstants.TYPE_CGR_TASK_PRODUCT);
		}

		if (!hasCGRLicense(context, "ENOCOSO_AP")) {
			if (slSubType.contains(ProgramCentralConstants.TYPE_CGR_TASK_EVENTTEMPLATE)) {
				slSubType.remove(ProgramCentralConstants.TYPE_CGR_TASK_EVENTTEMPLATE);
			}
			if (slSubType.contains(ProgramCentralConstants.TYPE_CGR_TASK_EVENTDETAIL)) {
				slSubType.remove(ProgramCentralConstants.TYPE_CGR_TASK_EVENTDETAIL);
			}
			if (slSubType.contains(ProgramCentralConstants.TYPE_CGR_TASK_EVENT)) {
				slSubType.remove(ProgramCentralConstants.TYPE_CGR_TASK_EVENT);
			}
		}

		slSubType.add(0, DomainConstants.TYPE_TASK);
		return slSubType;
	}

	public static StringList getSubTypesList(Context context, String strType) throws MatrixException {
		StringList sTypeList = new StringList();
		if (null != strType) {
			String strParamArgs[] = new String[] { strType, "|" };
			StringBuilder strMQLCommand = new StringBuilder();
			strMQLCommand.append("print type $1 select derivative dump $2");

			String strSubTypes = MqlUtil.mqlCommand(context, strMQLCommand.toString(), strParamArgs);
			sTypeList = FrameworkUtil.split(strSubTypes, "|");
			// adding top level type so that objects of that type also gets included in List
			// of objects in which we search form.
			sTypeList.add(strType);
		}
		return sTypeList;
	}

	/**
	 * Returns instance of number format
	 * 
	 * @param iMaxFractionDigit max number of fraction digits get shown in the output
	 * @param boolEnableGrouping true if grouping is to be enable false if disabled
	 * @return instance of java.text.NumberFormat
	 */
	public static NumberFormat getNumberFormatInstance(int iMaxFractionDigit, boolean boolEnableGrouping) {
		NumberFormat formatter = NumberFormat.getInstance();
		formatter.setMaximumFractionDigits(iMaxFractionDigit);
		formatter.setGroupingUsed(boolEnableGrouping);
		return formatter;
	}

	/**
	 * This method returns normalized currency value.
	 * 
	 * @param context
	 * @param strInputCurrencyValue Double value.
	 * @return BigDecimal
	 * @throws MatrixException
	 */
	public static BigDecimal getNormalizedCurrencyValue(Context context, String strInputCurrencyValue) throws MatrixException {

		return getNormalizedCurrencyValue(context, context.getLocale(), strInputCurrencyValue);

	}

	/**
	 * This method returns normalized currency value.
	 * 
	 * @param context
	 * @param strInputCurrencyValue Double value.
	 * @return BigDecimal
	 * @throws MatrixException
	 */
	public static BigDecimal getNormalizedCurrencyValue(Context context, Locale locForNumber, String strInputCurrencyValue) throws MatrixException {

		String strLanguage = context.getSession().getLanguage();

		Integer integer_DefaultDigits = 0;
		Number nParsedCostValue = null;
		try {
			DecimalFormat decimalFormat = new DecimalFormat("#,#.##", new DecimalFormatSymbols(locForNumber != null ? locForNumber : context.getLocale()));
			nParsedCostValue = decimalFormat.parse(strInputCurrencyValue);

		} catch (ParseException pe) {
			String strNotice = EnoviaResourceBundle.getProperty(context, "ProgramCentral", "emxProgramCentral.ResourceRequest.SelectNumericValue", strLanguage);
			throw new MatrixException(strNotice);
		}

		double parsedCostValue = nParsedCostValue.doubleValue();
		BigDecimal normalizedCost = BigDecimal.valueOf(parsedCostValue);

		return normalizedCost;

	}

	/**
	 * This method returns the currency unit of the context user. Throws if no
	 * currency is set or it is "As Entered".
	 * 
	 * @return String
	 * @throws MatrixException
	 */

	public static String getCurrencyUnit(Context iContext) throws MatrixException {

		String sCurrencyUnit;
		try {
			String strLanguage = iContext.getLocale().getLanguage();
			sCurrencyUnit = PersonUtil.getCurrency(iContext);

			if (!isNotNullString(sCurrencyUnit) || sCurrencyUnit.equals("As Entered")) {
				String notice = EnoviaResourceBundle.getProperty(iContext, "ProgramCentral",
						"emxProgramCentral.ResourceRequest.DefaultCurrencyExchangeRatesNotDefined", strLanguage);
				MqlUtil.mqlCommand(iContext, "Notice $1", new String[] { notice });
				throw new MatrixException();
			}
		} catch (Exception matrixException) {
			throw new MatrixException(matrixException);
		}
		return sCurrencyUnit;
	}

	public static String getMonthName(Context context, int month) throws Exception {
		String monthRequired = "";
		if (month == 1)
			monthRequired = getI18nMonth(context, "Jan");
		if (month == 2)
			monthRequired = getI18nMonth(context, "Feb");
		if (month == 3)
			monthRequired = getI18nMonth(context, "Mar");
		if (month == 4)
			monthRequired = getI18nMonth(context, "Apr");
		if (month == 5)
			monthRequired = getI18nMonth(context, "May");
		if (month == 6)
			monthRequired = getI18nMonth(context, "Jun");
		if (month == 7)
			monthRequired = getI18nMonth(context, "Jul");
		if (month == 8)
			monthRequired = getI18nMonth(context, "Aug");
		if (month == 9)
			monthRequired = getI18nMonth(context, "Sep");
		if (month == 10)
			monthRequired = getI18nMonth(context, "Oct");
		if (month == 11)
			monthRequired = getI18nMonth(context, "Nov");
		if (month == 12)
			monthRequired = getI18nMonth(context, "Dec");
		return monthRequired;
	}

	/**
	 * @param context
	 * @param key
	 * @return
	 * @throws Exception
	 **/
	public static String getI18nMonth(Context context, String key) throws Exception {
		String key_Text = "emxProgramCentral.Common.";
		String strLanguage = getLocale(context).getLanguage();
		key_Text = key_Text + key;
		return EnoviaResourceBundle.getProperty(context, "ProgramCentral", key_Text, strLanguage);
	}

	public static short getExpandLevel(String level) {

		if (isNullString(level)) {
			level = "1";
		}

		if ("All".equalsIgnoreCase(level)) {
			level = "0";
		}

		return Short.parseShort(level);
	}

	/**
	 * This method returns true if there is background task active for selected
	 * object
	 *
	 * @param objectId   Project/WBS object id for Element check for active
	 *                   background task.
	 * @param jobTitle   Expected job title.
	 * @return True if there is background task active for selected object
	 * @throws MatrixException
	 */
	public static boolean isBackgroundTaskActive(Context context, String objectId, String jobTitle) throws MatrixException {
		try {

			// Prepare Job Title param
			String strObjectType = DomainObject.newInstance(context, objectId).getInfo(context, DomainObject.SELECT_TYPE);

			String strJobTitle = jobTitle + "|" + strObjectType + "|" + objectId;
			// Query weather there is any active Job for the Selected Object
			String strResults = "";
			try {
				// Push user context
				ContextUtil.pushContext(context, PropertyUtil.getSchemaProperty(context, "person_UserAgent"), "", "");

				String sWhereClause = "current==Running && attribute[Title]==\"" + strJobTitle + "\"";

				strResults = MqlUtil.mqlCommand(context,
						"temp query bus $1 $2 $3 where $4 select $5 $6 dump $7", true,
						new String[] {
								ProgramCentralConstants.TYPE_JOB,
								"*",
								"*",
								sWhereClause,
								"id",
								ProgramCentralConstants.SELECT_ATTRIBUTE_TITLE,
								"|" });
			} finally {
				ContextUtil.popContext(context);
			}

			if (isNotNullString(strResults)) {
				return true;
			}
		} catch (Exception e) {
			throw new MatrixException(e);
		}
		return false;
	}

	public static boolean isEditableTimeDate(HttpServletRequest request) throws Exception {
		String result = EnoviaResourceBundle.getProperty(Framework.getFrameContext(request), "emxProgramCentral.EnableManualDateEntry");
		return "true".equalsIgnoreCase(result);
	}

	/**
	 * This method replace Decimal Symbol in String
	 * 
	 * @param str input String
	 * @return String
	 */
	public static String convertDecimal(Context context, String str) {
		String result = str;
		try {
			String decimalSymb = EnoviaResourceBundle.getProperty(context, "emxFramework.DecimalSymbol");
			if (result.indexOf(decimalSymb) < 0) {
				if (".".equals(decimalSymb)) {
					result = result.replace(',', '.');
				} else {
					result = result.replace('.', ',');
				}
			}
		} catch (Exception e) {
			result = "Error";
		}
		return result;

	}

	/**
	 * This method convert Decimal Symbol in String
	 * 
	 * @param str input String
	 * @return String
	 */
	public static String convertDecimalForDBStorage(String str) {
		String result = str;
		if (isNotNullString(str)) {
			if (result.indexOf('.') < 0) {
				result = result.replace(',', '.');
			}
		}
		return result;
	}

	/**
	 * This method returns range values of STRING type of Attribute.
	 * 
	 * @param strAttribute name.
	 * @return StringList
	 * @throws Exception
	 */
	public static StringList getAttrRangeStringList(Context iContext, String strAttribute) throws Exception {
		try {

			AttributeType attributeType = new AttributeType(strAttribute);
			StringList resultList = new StringList();

			attributeType.open(iContext);
			// for String, it gets Range values otherwise Default value
			StringList choices = attributeType.getChoices();
			attributeType.close(iContext);

			if (choices != null) {
				StringItr strItr = new StringItr(choices);
				while (strItr.next()) {
					resultList.add(strItr.obj());
				}
			}

			return resultList;

		} catch (Exception ex) {
			throw ex;
		}
	}

	public static java.util.List<String> getFilteredSubTypeList(Context context, String strType, String... strTypesToExclude) throws MatrixException {
		java.util.List sSubTypesList = getSubTypesList(context, strType);
		if (strTypesToExclude != null && strTypesToExclude.length > 0) {
			for (int i = 0; i < strTypesToExclude.length; i++) {
				sSubTypesList.removeAll(getSubTypesList(context, strTypesToExclude[i]));
			}
		}
		return sSubTypesList;
	}

	/**
	 * Returns the ProgramCentral string for the given id and language using i18nNow.
	 * 
	 * @param stringId
	 * @param language
	 * @return String
	 */
	public static String i18nStringNow(String stringId, String language) {
		i18nNow localeInstance = new i18nNow();
		return localeInstance.GetString(_bundleName, language, stringId);
	}

	/**
	 * Checks if the context user has a specific role assigned or not on project
	 * level.
	 * 
	 * @param context  the eMatrix <code>Context</code> object.
	 * @param rolename role to check as String.
	 * @return <code>true</code> if user has specified role assigned otherwise false.
	 * @throws MatrixException if operation fails.
	 */
	public static boolean checkContextRole(Context context, String rolename) throws MatrixException {
		try {
			Boolean bool = (Boolean) JPO.invoke(context, "emxProjectMemberBase", null, "checkContextRole", new String[] { rolename }, Boolean.class);
			return bool.booleanValue();
		} catch (Exception e) {
			throw new MatrixException(e);
		}
	}

	public static String[] parseTableRowId(Context context, String[] tableRowIds) throws MatrixException {
		try {
			if (null != tableRowIds) {
				for (int i = 0; i < tableRowIds.length; i++) {
					tableRowIds[i] = (String) parseTableRowId(context, tableRowIds[i]).get("objectId");
				}
			}

		} catch (Exception ex) {
			throw new MatrixException(ex);
		}
		return tableRowIds;
	}

	/**
	 * This method returns True of user has Secondary Vault
	 * 
	 * @param context
	 * @param args
	 * @return
	 * @throws MatrixException
	 */
	public static boolean hasSecondaryVault(Context context, String args[]) throws MatrixException {
		boolean hasSecondaryVault = false;
		try {

			Person person = (Person) DomainObject.newInstance(context, DomainConstants.TYPE_PERSON, "Program");

			String personId = Person.getPerson(context).getId(context);
			if (isNotNullString(personId)) {
				person.setId(personId);

				String strSearchVaults = person.getSearchDefaultVaults(context);

				StringList slSearchVaults = FrameworkUtil.split(strSearchVaults, ",");

				if (slSearchVaults.size() > 1) {
					return true;
				}
			}
		} catch (Exception ex) {

			throw new MatrixException();
		}

		return hasSecondaryVault;
	}

	/**
	 * Checks if the context user can modify specified project space.
	 * 
	 * @param context   - the eMatrix <code>Context</code> object
	 * @param objectId  - id of project on which modify access to be checked
	 * @return <code>true</code> if user can modify otherwise false
	 * @throws MatrixException - if operation fails
	 */
	public static boolean hasAccessToModifyProject(Context context, String objectId) throws MatrixException {
		DomainObject projectSpace = DomainObject.newInstance(context, objectId);
		return hasAccessToModifyProject(context, projectSpace);
	}

	/**
	 * Checks if the context user can modify specified project space
	 * 
	 * @param context      - the eMatrix <code>Context</code> object
	 * @param projectSpace - project on which modify access to be checked.
	 * @return <code>true</code> if user can modify otherwise false
	 * @throws MatrixException - if operation fails
	 */
	public static boolean hasAccessToModifyProject(Context context, DomainObject projectSpace) throws MatrixException {
		boolean hasModifyAccess = false;

		java.util.List<String> illegalStateList = new ArrayList<String>(3);
		illegalStateList.add(DomainConstants.STATE_PROJECT_SPACE_COMPLETE);
		illegalStateList.add(DomainConstants.STATE_PROJECT_SPACE_ARCHIVE);
		illegalStateList.add(ProgramCentralConstants.STATE_PROJECT_SPACE_HOLD_CANCEL_CANCEL);

		String currentState = projectSpace.getInfo(context, DomainConstants.SELECT_CURRENT);

		if (!illegalStateList.contains(currentState)) {
			// check modify access
			hasModifyAccess = projectSpace.checkAccess(context, (short) 1);
		}


		return hasModifyAccess;
	}

	/**
	 * Returns framework originator if object id is null else originator from object.
	 * 
	 * @param context
	 * @param args
	 * @return String.
	 * @throws Exception
	 */

	public static String getOriginator(Context context, String[] args) throws Exception {
		String originator = "";
		Map programMap = (HashMap) JPO.unpackArgs(args);
		Map paramMap = (HashMap) programMap.get("paramMap");
		String objectId = (String) paramMap.get("objectId");
		DomainObject dObj = DomainObject.newInstance(context);
		if (isNullString(objectId)) {
			originator = PersonUtil.getFullName(context);
		} else {
			dObj.setId(objectId);
			originator = PersonUtil.getFullName(context, dObj.getInfo(context, DomainConstants.SELECT_ORIGINATOR));
		}
		return originator;
	}

	/**
	 * Return anonymous context
	 * 
	 * @return
	 * @throws MatrixException
	 */
	public static Context getAnonymousContext() throws MatrixException {

		ContextUtil.Callable _callable = new ContextUtil.Callable() {
			public Object call(Context context) throws MatrixException {

				return context;
			}
		};

		return (Context) ContextUtil.runInAnonymousContext(_callable);
	}

	public static WorkCalendar getTaskCalendar(Context context, String objectId) throws FrameworkException {
		WorkCalendar calObj = null;
		StringList selectStmts = new StringList();
		selectStmts.add(ProgramCentralConstants.SELECT_CALENDAR_ID);
		selectStmts.add(ProgramCentralConstants.SELECT_CALENDAR_DATE);
		Map result = DomainObject.newInstance(context, objectId).getInfo(context, selectStmts);
		String calId = (String) result.get(ProgramCentralConstants.SELECT_CALENDAR_ID);
		if (calId != null) {
			calObj = WorkCalendar.getCalendarObject(context, calId, (String) result.get(ProgramCentralConstants.SELECT_CALENDAR_DATE));
		}
		return calObj;
	}

	public static boolean isKavaChart(Context context, String charttype) throws Exception {
		boolean iskava = false;
		String kavachart = EnoviaResourceBundle.getProperty(context, "eServiceProgramCentral.KavaChart").trim();
		if (kavachart.equalsIgnoreCase("TRUE")) {
			iskava = true;
		}
		return iskava;
	}

	public static StringList getRoleHeirarchy(Context context, String role) throws Exception {
		return getRoleHierarchy(context, role);
	}

	public static StringList getRoleHierarchy(Context context, String role) throws Exception {
		StringList children = new StringList();
		if (isNotNullString(role)) {
			children.addAll(Arrays.asList(MqlUtil.mqlCommand(context, "list role $1 select child dump $2", new String[] { role, "|" }).split("\\|")));
		}
		if (isNotNullString(role)) {
			children.addAll(Arrays.asList(MqlUtil.mqlCommand(context, "list role $1 select parent dump $2", new String[] { role, "|" }).split("\\|")));
		}
		return children;
	}

	/**
	 * Pushes UserAgent context
	 * 
	 * @param context
	 * @throws FrameworkException
	 */
	public static void pushUserContext(Context context) throws FrameworkException {

		// Push user context
		ContextUtil.pushContext(context, PropertyUtil.getSchemaProperty(context, "person_UserAgent"), "", "");
	}

	/**
	 * Pops UserAgent context
	 * 
	 * @param context
	 * @throws FrameworkException
	 */
	public static void popUserContext(Context context) throws FrameworkException {
		// Pop user context
		ContextUtil.popContext(context);

	}

	/**
	 * Parse the actual date effectivity string and populates date in Map
	 * 
	 * @param context
	 * @param sActualDate
	 * @return
	 * @throws MatrixException
	 */
	public static Map parseActualDateEffectivityValue(Context context, String sActualDate) throws MatrixException {
		assert (isNotNullString(sActualDate));
		assert (sActualDate.contains("@EF_DT"));

		Map resultMap = new HashMap();

		String sDates = sActualDate.substring(sActualDate.indexOf("(") + 1, sActualDate.indexOf(")"));

		String sRangeSeparator = "-";

		try {
			try {
				sRangeSeparator = EnoviaResourceBundle.getProperty(context, "emxEffectivity.Date.RangeSeparator");
			} catch (Exception ex) {
				// fall back to the default separator
				sRangeSeparator = "-";
			}

			StringList slDates = FrameworkUtil.splitString(sDates, sRangeSeparator);

			if (slDates != null) {
				String sStartDate = (String) slDates.get(0);
				String sEndDate = (String) slDates.get(1);

				resultMap.put("EffectivityStartDate", sStartDate);
				resultMap.put("EffectivityEndDate", sEndDate);
			}
		} catch (Exception ex) {
			throw new MatrixException(ex);
		}

		return resultMap;
	}

	/**
	 * Parse the display date effectivity string and populates display date or temp.
	 * effectivity in a Map
	 * 
	 * @param context
	 * @param sDisplayOrTempDate
	 * @return
	 */
	public static Map parseDisplayDateEffectivityValue(Context context, String sDisplayOrTempDate) {

		Map resultMap = new HashMap();
		if (isNotNullString(sDisplayOrTempDate)) {
			String sDates = sDisplayOrTempDate.substring(sDisplayOrTempDate.indexOf("[") + 1, sDisplayOrTempDate.indexOf("]"));
			int endPos = sDates.length();
			int delimiter = sDates.indexOf("-");
			String sStartDate = sDates.substring(0, delimiter);
			String sEndDate = sDates.substring(delimiter + 1, endPos);

			resultMap.put("DisplayEffectivityStartDate", sStartDate);
			resultMap.put("DisplayEffectivityEndDate", sEndDate);
		}

		return resultMap;
	}

	/*
	 * Returns date parsed using matrix date format specified in eMatrixDateFormat
	 * class, formatted for the US locale.
	 * 
	 * @param strDate
	 * @return
	 * @throws MatrixException
	 */
	public static String parseDateUsingMatrixFormat(String strDate) throws MatrixException {
		return parseDateUsingMatrixFormat(strDate, Locale.US);
	}

	/*
	 * Returns date parsed using matrix date format specified in eMatrixDateFormat
	 * class, formatted for the context locale.
	 *
	 * @param context
	 * @param strDate
	 * @return
	 * @throws MatrixException
	 */
	public static String parseDateUsingMatrixFormat(Context context, String strDate) throws MatrixException {
		return parseDateUsingMatrixFormat(strDate, context.getLocale());
	}

	/**
	 * Returns date parsed using matrix date format specified in eMatrixDateFormat
	 * class, formatted as per matrix display date format for given locale.
	 * 
	 * @param strDate
	 * @param locale
	 * @return
	 * @throws MatrixException
	 */
	public static String parseDateUsingMatrixFormat(String strDate, Locale locale) throws MatrixException {
		String retValue = "";
		try {
			if (isNullString(strDate))
				throw new IllegalArgumentException("Input param date is null");

			DateFormat matrixDateFormat = new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat());

			// Throws a parse exeption if input date not in per eMatrixDateFormat
			Date defaultDate = matrixDateFormat.parse(strDate);

			// Creating display dateformat from string retrieved from matrix format
			int formatInt = eMatrixDateFormat.getEMatrixDisplayDateFormat();

			DateFormat localizedDateFormat = DateFormat.getDateTimeInstance(formatInt, formatInt, locale);

			retValue = localizedDateFormat.format(defaultDate);
		} catch (ParseException pe) {
			throw new MatrixException(pe);
		}
		return retValue;
	}

	public static String getMatrixFormatedCurrentDate(Context context) {

		DateFormat defaultdateFormat = new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat());
		Calendar cal = Calendar.getInstance();
		Date defaultDate = cal.getTime();
		String matrixFormatDate = defaultdateFormat.format(defaultDate);

		return matrixFormatDate;
	}

	/**
	 * This method return comma-separated String list enclosed with single quotes.
	 * From given List of options
	 * 
	 * @param optionList list of options
	 * @returns String containing comma-separated list enclosed with single quotes
	 */
	public static String optionListToCommaList(java.util.List optionList) {
		ListIterator listIterator = optionList.listIterator();
		String commaList = "";

		while (listIterator.hasNext()) {
			String currentOption = (String) listIterator.next();
			commaList = commaList + "'" + currentOption + "'" + "," ;
		}

		return commaList.isEmpty() ? commaList : commaList.substring(0, commaList.length() - 1);

	}


	/**
	 * Obtains whether the objects have read access or not.
	 * @param context - the eMatrixService ContextobjectId - id of project to check whether currently logged user has read access
	 * @return Map<String, String> - Contains objectId as key and value as Yes or No.
	 * @throws Exception if operation fails
	 */
	public static Map<String, String> hasAccessToViewProject(Context context, String[] projectSpaceId) throws Exception {

		Map<String, String> hasAccessMap = new HashMap<String, String>();
		String HAS_ACCESS = "current.access";
		StringList selectList = new StringList();
		selectList.addElement(HAS_ACCESS);

		MapList mapList = DomainObject.getInfo(context, projectSpaceId, selectList);

		for (int i = 0; i < mapList.size(); i++) {

			Map map = (Map) mapList.get(i);
			String fromObjectId = projectSpaceId[i];
			String sAccess = (String) map.get(HAS_ACCESS);
			if (isNotNullString(sAccess)) {

				StringList accessList = FrameworkUtil.split(sAccess, ",");
				if (accessList.contains("all") || accessList.contains("read")) {
					hasAccessMap.put(fromObjectId, "Yes");
				} else {
					hasAccessMap.put(fromObjectId, "No");
				}
			}

		}

		return hasAccessMap;
	}

	/**
	 * Checks if objects are kind of specified type or not.
	 *
	 * @param context  the eMatrix <code>Context</code> object.
	 * @param typeToCheck type to check as String.
	 * @param objectIdsToCheck to check as String.
	 * @return <code>true</code> if objects are kind of specified type otherwise false.
	 * @throws FrameworkException if operation fails.
	 */
	public static boolean isOfGivenTypeObject(Context context, String typeToCheck, String... objectIdsToCheck) throws FrameworkException {
		boolean isOfGivenType = true;
		String TYPE_KINDOF_KEY = "type.kindof[" + typeToCheck + "]";
		StringList bussSelect = new StringList(1);
		bussSelect.add(TYPE_KINDOF_KEY);

		MapList mlInfoList = DomainObject.getInfo(context, objectIdsToCheck, bussSelect);
		Iterator mlItr = mlInfoList.iterator();
		while (mlItr.hasNext()) {
			Map objectInfo = (Map) mlItr.next();
			String sTypeKindOf = (String) objectInfo.get(TYPE_KINDOF_KEY);
			if (!"TRUE".equalsIgnoreCase(sTypeKindOf)) {
				isOfGivenType = false;
				break;
			}
		}

		return isOfGivenType;
	}

	/**
	 * Converts the object into a String list. Object's string representation can be
	 * either a list in a string delimeted by <Ascii 07> character or normal string.
	 *
	 * Note : Since String is a object representation if the value has <Ascii 07> character in it,
	 *        a list is formed else, single value only list is formed
	 *
	 */
	public static StringList getAsStringList(Object obj) throws Exception {

		StringList retList = new StringList();

		if (obj != null) {
			if (obj instanceof String) {
				String strValue = (String) obj;
				if (strValue.contains("\u0007")) {
					retList = FrameworkUtil.splitString(strValue, "\u0007");
				} else {
					retList.add(strValue);
				}
			} else if (obj instanceof StringList) {
				retList = (StringList) obj;
			}
		}
		return retList;
	}





	public static Map<String, String> isValidDnDOperation(Context context, String args[]) throws Exception {

		Map<String, String> resultMap = new HashMap<String, String>();
		String sAction = "";
		String sError = "";

		boolean isDraggedAndDropped = false;
		Map programMap = (Map) JPO.unpackArgs(args);

		String targetObjectId = (String) programMap.get("targetObjectId");
		String targetObjectType = (String) programMap.get("targetObjectType");
		String targetObjectLevel = (String) programMap.get("targetObjectLevel");

		String draggedObjectId = (String) programMap.get("draggedObjectId");
		String draggedObjectLevel = (String) programMap.get("draggedObjectLevel");

		String parentDropObjectId = (String) programMap.get("parentDropObjectId");
		String parentDragObjectId = (String) programMap.get("parentDragObjectId");

			if (isNotNullString(targetObjectId) && isNotNullString(draggedObjectId)) {
				isDraggedAndDropped = true;
			}
			if (isDraggedAndDropped) {
				StringList selectList = new StringList(4);
				selectList.addElement(ProgramCentralConstants.SELECT_IS_CONTROLLED_FOLDER);
				selectList.addElement(ProgramCentralConstants.SELECT_IS_WORKSPACE_VAULT);
				selectList.addElement(ProgramCentralConstants.SELECT_IS_DOCUMENTS);
				selectList.addElement(ProgramCentralConstants.SELECT_IS_PROJECT_SPACE);
				selectList.addElement(ProgramCentralConstants.SELECT_IS_PROJECT_CONCEPT);

				String strObjects[] = { targetObjectId, draggedObjectId };
				MapList dragAndDropObjects = DomainObject.getInfo(context, strObjects, selectList);
				Map dragAndDropObjectsMap0 = (Map) dragAndDropObjects.get(0);

				String isTargetObjectPS = (String) dragAndDropObjectsMap0.get(ProgramCentralConstants.SELECT_IS_PROJECT_SPACE);
				String isTargetObjectPC = (String) dragAndDropObjectsMap0.get(ProgramCentralConstants.SELECT_IS_PROJECT_CONCEPT);

				Map dragAndDropObjectsMap1 = (Map) dragAndDropObjects.get(1);

				String DraggedObjectIsCF = (String) dragAndDropObjectsMap1.get(ProgramCentralConstants.SELECT_IS_CONTROLLED_FOLDER);
				String DraggedObjectIsWV = (String) dragAndDropObjectsMap1.get(ProgramCentralConstants.SELECT_IS_WORKSPACE_VAULT);
				String DraggedObjectIsDocument = (String) dragAndDropObjectsMap1.get(ProgramCentralConstants.SELECT_IS_DOCUMENTS);

				if ("true".equalsIgnoreCase(DraggedObjectIsCF)) {
					boolean bAction = "true".equalsIgnoreCase(isTargetObjectPS) || DomainObject.TYPE_CONTROLLED_FOLDER.equalsIgnoreCase(targetObjectType);

					if (bAction) {
						sAction = "success";
					} else {
						sAction = "error";
						sError = getPMCI18nString(context, "emxProgramCentral.DragAndDrop.WarningMessage2", context.getSession().getLanguage());
					}


				} else if ("true".equalsIgnoreCase(DraggedObjectIsWV) && "false".equalsIgnoreCase(DraggedObjectIsCF)) {
					boolean bAction = "true".equalsIgnoreCase(isTargetObjectPS) || "true".equalsIgnoreCase(isTargetObjectPC)
										|| DomainObject.TYPE_WORKSPACE_VAULT.equalsIgnoreCase(targetObjectType);

					if (bAction) {
						sAction = "success";

					} else {
						sAction = "error";
						sError = getPMCI18nString(context, "emxProgramCentral.DragAndDrop.WarningMessage3", context.getSession().getLanguage());
					}

				} else if ("true".equalsIgnoreCase(DraggedObjectIsDocument)) {
					boolean bAction = targetObjectType.equalsIgnoreCase(DomainObject.TYPE_CONTROLLED_FOLDER)
										|| targetObjectType.equalsIgnoreCase(DomainObject.TYPE_WORKSPACE_VAULT);

					if (bAction) {

						sAction = "success";
					} else {
						sAction = "error";
						sError = getPMCI18nString(context, "emxProgramCentral.DragAndDrop.WarningMessage4", context.getSession().getLanguage());
					}
				}
			} else {
				// No changes
				sAction = "success";
			}

		resultMap.put("Action", sAction);
		resultMap.put("Error", sError);

		return resultMap;
	}

	/**
	 * Returns the same Date without time
	 * @param context
	 * @param dateTarget
	 * @return
	 */
	public static Date removeTimeFromDate(Context context, Date dateTarget){
	    Calendar cal = (null != context) ? Calendar.getInstance(context.getLocale()) : Calendar.getInstance();
	    cal.setTime(dateTarget);
	    cal.set(Calendar.HOUR_OF_DAY, 0);
	    cal.set(Calendar.MINUTE, 0);
	    cal.set(Calendar.SECOND, 0);
	    cal.set(Calendar.MILLISECOND, 0);
	    return cal.getTime();
	}

	public static boolean hasDPMLicense(Context context) {
		try {
			ComponentsUtil.checkLicenseReserved(context, ProgramCentralConstants.PRG_LICENSE_ARRAY);
			return true;
		} catch (MatrixException matriExp) {
			return false;
		}
	}

	/**
	 * @param context
	 * @return
	 * @throws FrameworkException
	 */
	public static boolean is3DSearchEnabled(Context context) throws FrameworkException {
		boolean _3DSearchEnabled = true;
		try {
			String constValue = EnoviaResourceBundle.getProperty(context, "emxFramework.Enable3DSearch");
			if ("false".equalsIgnoreCase(constValue)) {
				_3DSearchEnabled = false;
			}
		} catch (Exception ex) {
			// property not found, search stays enabled
		}
		return _3DSearchEnabled;
	}

	/**
	 * Returns the ids of projects related to the given project through subtasks,
	 * which are to be excluded from search.
	 *
	 * @param context            the eMatrixService Context object
	 * @param projectSpace      the project space object
	 * @param useAlphaNumericId - get the id of exclusion projects
	 * @return List of IDs of projects excluded from search.
	 * @exception MatrixException if operation fails.
	 */
	public static StringList getProjectExclusionList(Context context, ProjectSpace projectSpace, boolean useAlphaNumericId) throws MatrixException {
			long startExludedProject = System.currentTimeMillis();
			StringList projectExclusionList = new StringList();
			if (projectSpace == null)
				return projectExclusionList;
			StringList busSelectList = new StringList();
			busSelectList.addElement(DomainConstants.SELECT_ID);			
			busSelectList.addElement(ProgramCentralConstants.SELECT_IS_PROJECT_SPACE);
			if (useAlphaNumericId) {
				busSelectList.addElement(ProgramCentralConstants.SELECT_EXPERIMENT_PROJECT_ID);
				projectExclusionList.addElement(projectSpace.getInfo(context, ProgramCentralConstants.SELECT_EXPERIMENT_PROJECT_ID));
			}
			String strProgramManagement = ProgramCentralConstants.TYPE_PROJECT_MANAGEMENT;
			// fetch ALL relationship from PS
			MapList mapList = projectSpace.getProjectRelatedObjects(context,ProgramCentralConstants.RELATIONSHIP_SUBTASK, strProgramManagement,
					busSelectList, null, false, true, (short) 0, null, null);				

			int mapListSize = mapList.size();

			for (int i = 0; i < mapListSize; i++) {
				Map objectMap = (Map) mapList.get(i);
				String objectId = "";			
				
					String TYPE_PROJECT_SPACE = (String) objectMap.get(ProgramCentralConstants.SELECT_IS_PROJECT_SPACE);

					if ("true".equalsIgnoreCase(TYPE_PROJECT_SPACE)) {
						if (useAlphaNumericId) {
							objectId = (String) objectMap.get(ProgramCentralConstants.SELECT_EXPERIMENT_PROJECT_ID);
						} else {
							objectId = (String) objectMap.get(DomainConstants.SELECT_ID);
						}
					if (!projectExclusionList.contains(objectId))
						projectExclusionList.addElement(objectId);
				}
			}
			
			// Find All Project Space using POT Relationship from Delegated Tasks
			String projectSpaceSelect = "to[" + ProgramCentralConstants.RELATIONSHIP_SUBTASK + "].from.id";
			StringList slProjectIdList = projectSpace.getInfoList(context,projectSpaceSelect);
			if (slProjectIdList!=null && !slProjectIdList.isEmpty() ) {
				String strArrProjectId[] = new String[slProjectIdList.size()];
				slProjectIdList.toArray(strArrProjectId);
				StringList slPSselect = new StringList();				
				slPSselect.addElement(ProgramCentralConstants.SELECT_PROJECT_ID);
				MapList mlPsObjInfoList = ProgramCentralUtil.getObjectDetails(context, strArrProjectId, slPSselect);
				int nProjectCount = mlPsObjInfoList.size();
				if(useAlphaNumericId){
					if(nProjectCount > 0){
						String strArProjectIEid[] = new String[nProjectCount];
						for(int iCounter=0;iCounter<nProjectCount;iCounter++){
							Map temp = (Map)mlPsObjInfoList.get(iCounter);
							String strProjectId = (String)temp.get(ProgramCentralConstants.SELECT_PROJECT_ID);
							if(strProjectId == null || strProjectId.isEmpty())
								strProjectId = strArrProjectId[iCounter];
							strArProjectIEid[iCounter]=strProjectId;					
						}
						
						// Get the experiment project ids of the projects
						StringList slPSObjselect = new StringList();
						slPSObjselect.addElement(ProgramCentralConstants.SELECT_EXPERIMENT_PROJECT_ID);
						MapList mlPsObjExpPrjectId = ProgramCentralUtil.getObjectDetails(context, strArProjectIEid, slPSObjselect);
						for(int iCounter=0;iCounter<nProjectCount;iCounter++){
							Map temp = (Map)mlPsObjExpPrjectId.get(iCounter);
							String objectId = (String)temp.get(ProgramCentralConstants.SELECT_EXPERIMENT_PROJECT_ID);					
							if (!projectExclusionList.contains(objectId))
								projectExclusionList.addElement(objectId);
						}
						
					}

				
				}else{
					
					if (nProjectCount > 0) {
						for(int iCounter=0;iCounter<nProjectCount;iCounter++){
							Map temp = (Map)mlPsObjInfoList.get(iCounter);
							String strProjectId = (String)temp.get(ProgramCentralConstants.SELECT_PROJECT_ID);
							if(strProjectId==null || strProjectId.isEmpty())
								strProjectId = strArrProjectId[iCounter];
							if (!projectExclusionList.contains(strProjectId))
								projectExclusionList.addElement(strProjectId);
						}
						
					}										
						
				}
			}
		
			long endExludedProject = System.currentTimeMillis();
			System.out.println("Total time taken by getProjectExclusionList:" + (endExludedProject - startExludedProject) + "ms");
			return projectExclusionList;

	}

	/**
	 * This method takes List of Objects and remove childs from list.
	 * Aussme there are two object with table row id a and b as following
	 *              a   20131.2.3.4.5
	 *              b   20131.2.3.4.5.6.7
	 * b is child of a. So there is no point to consider child object b. the current implementation remove id b from list. This can be used with project member.
	 * @param context
	 * @param tableRowIds
	 * @return
	 * @throws MatrixException
	 */
	public static String[] excludeChildRows(Context context, String[] tableRowIds) throws MatrixException {
		if (tableRowIds == null)
			return tableRowIds;
		StringList sListSelectedRows = new StringList(tableRowIds);

		// collect all rowIds from PARAMETER "emxTableRowId"
		StringList sListAllRowIds = new StringList();
		Map mapRowIdToTableRowId = new HashMap();
		for (Iterator iterator = sListSelectedRows.iterator(); iterator.hasNext();) {
			String tableRowId = (String) iterator.next();
			String rowId = (String) parseTableRowId(context, tableRowId).get("rowId");
			sListAllRowIds.add(rowId);
			mapRowIdToTableRowId.put(rowId, tableRowId);
		}

		// remove an id that extends another selected id past a separator, in either order.
		// e.g, 20131.2.3.4.5 remove 20131.2.3.4.5.6.7, if both id are part of datalist; 20131.1 keeps 20131.10
		int iSize = sListAllRowIds.size();
		for (int i = 0; i < iSize; i++) {
			for (int j = 0; j < iSize; j++) {
				String parent = (String) sListAllRowIds.get(i);
				String child = (String) sListAllRowIds.get(j);
				if (i != j && (child.startsWith(parent + ".") || child.startsWith(parent + ","))) {
					mapRowIdToTableRowId.remove(child);
				}
			}
		}

		// reset the list with Table Row Id to consider table row id
		String[] selectedProjects = new String[mapRowIdToTableRowId.size()];
		int count = 0;
		for (Iterator iterator = mapRowIdToTableRowId.keySet().iterator(); iterator.hasNext();) {
			String name = (String) iterator.next();
			selectedProjects[count] = (String) mapRowIdToTableRowId.get(name);
			count++;
		}
		return selectedProjects;
	}

	/**
	 * Get list of business objects details.
	 *
	 * @param context        the eMatrix <code>Context</code> object.
	 * @param objectIds      array of object ids whose attributes are to fetch.
	 * @param attributeNames the attribute name whose value are required to set
	 * @return list of business objects selected data, each list element is Hash Map.
	 * @throws MatrixException if operation fails.
	 */
	@Deprecated
	public static MapList getObjectDetails(Context context, String[] objectIds, StringList attributeNames) throws MatrixException {

		boolean pushPopRequired = false;
		return ProgramCentralUtil.getObjectDetails(context, objectIds, attributeNames, pushPopRequired);
	}


	/**
	 * Get list of business objects details.
	 *
	 * @param context        the eMatrix <code>Context</code> object.
	 * @param objectIds      array of object ids whose attributes are to fetch.
	 * @param attributeNames the attribute name whose value are required to set
	 * @return list of business objects selected data, each list element is Hash Map.
	 * @throws MatrixException if operation fails.
	 */
	public static MapList getObjectDetails(Context context, String[] objectIds, StringList attributeNames, boolean pushPopRequired) throws MatrixException {
		MapList objectDetails =  new MapList();
		if(objectIds==null || objectIds.length==0)
			return objectDetails;
		if(pushPopRequired){
			try{
				ProgramCentralUtil.pushUserContext(context);
				objectDetails =  DomainObject.getInfo(context, objectIds, attributeNames);
			}finally {
				ProgramCentralUtil.popUserContext(context);
			}
		} else {
			objectDetails =  DomainObject.getInfo(context, objectIds, attributeNames);
		}			
		return objectDetails;			
	}

	public static BusinessObjectWithSelectList getObjectWithSelectList(Context context, String[] objectIds, StringList attributeNames) throws MatrixException {
		BusinessObjectWithSelectList objectDetails =  new BusinessObjectWithSelectList();
		if (objectIds==null || objectIds.length==0)
			return objectDetails;
		objectDetails = new QueryParallelBusinessObject().getSelectBusinessObjectDataParallel(context, objectIds, attributeNames, 300);
		return objectDetails;
	}

	public static BusinessObjectWithSelectList getObjectWithSelectList(Context context, String[] objectIds, StringList attributeNames, boolean pushPopRequired) throws MatrixException {
		BusinessObjectWithSelectList objectDetails =  new BusinessObjectWithSelectList();
		if (objectIds==null || objectIds.length==0)
			return objectDetails;
		if (pushPopRequired){
			try{
				ProgramCentralUtil.pushUserContext(context);
				objectDetails =  BusinessObject.getSelectBusinessObjectData(context, objectIds, attributeNames);
			}finally {
				ProgramCentralUtil.popUserContext(context);
			}
		}
		else
			objectDetails =  BusinessObject.getSelectBusinessObjectData(context, objectIds, attributeNames);
		return objectDetails;
	}

	
	/**
	 * Rebuilds the subtype cache with the given types and returns a copy of it.
	 * This method can be used when there are large number of types to add in cache
	 *
	 * @param context            the eMatrix Context object
	 * @param strTypes            the String array of Type Names. Types with Zero subTypes are also added
	 * @return copy of the subtype cache.
	 * @exception MatrixException if operation fails.
	 */
	public static Map<String,StringList> getDerivativeType(Context context , String... strTypes ) throws MatrixException {
		synchronized (subTypeInfo) {
			if(strTypes !=null && strTypes.length >0){
				subTypeInfo.clear();
				for (String strType : strTypes) {
					StringList slTypeList = getSubTypesList(context, strType);
					subTypeInfo.put(strType, slTypeList);
				}
			}
			return subTypeInfo.entrySet().stream().collect(Collectors.toMap(entry ->  entry.getKey(), entry ->  new StringList(entry.getValue())));
		}
	}
	/**
	 * Adds the given types missing from the subtype cache and returns a copy of it.
	 * This method can be used when there are small number of types to add in cache
	 *
	 * @param context            the eMatrix Context object
	 * @param strTypes            the String array of Type Names. Types with Zero subTypes are also added
	 * @return copy of the subtype cache.
	 * @exception MatrixException if operation fails.
	 */
	public static Map<String,StringList> getDerivativeTypeListFromUtilCache(Context context , String... strTypes ) throws MatrixException {
		synchronized (subTypeInfo) {
			if(strTypes !=null && strTypes.length >0){
				for (String strType : strTypes) {
					if(!subTypeInfo.containsKey(strType)){
						StringList slTypeList = getSubTypesList(context, strType);
						subTypeInfo.put(strType, slTypeList);
					}
				}
			}
			return subTypeInfo.entrySet().stream().collect(Collectors.toMap(entry ->  entry.getKey(), entry ->  new StringList(entry.getValue())));
		}
	}

	public static Map<String,StringList> getDerivativeTypeListFromUtilCache() {
		synchronized (subTypeInfo) {
			return subTypeInfo.entrySet().stream().collect(Collectors.toMap(entry ->  entry.getKey(), entry ->  new StringList(entry.getValue())));
		}
	}
	public static Map<String, String> getProjectSchedule(Context context,String... strPrjId) throws MatrixException {
		Map<String,String> prjScheduleMap = new HashMap();
		StringList slBusSelect = new StringList(1);
		slBusSelect.addElement(ProgramCentralConstants.SELECT_PROJECT_SCHEDULE);
		slBusSelect.addElement(ProgramCentralConstants.SELECT_PROJECT_SCHEDULE_ATTRIBUTE_FROM_TASK);
		BusinessObjectWithSelectList objectList = getObjectWithSelectList(context, strPrjId, slBusSelect, true);
		int iSize = strPrjId.length;
		for (int i = 0; i < iSize; i++){
			BusinessObjectWithSelect bws = (BusinessObjectWithSelect) objectList.getElement(i);
			String projSchedule = bws.getSelectData(ProgramCentralConstants.SELECT_PROJECT_SCHEDULE);
			if(isNullString(projSchedule)){
				projSchedule = bws.getSelectData(ProgramCentralConstants.SELECT_PROJECT_SCHEDULE_ATTRIBUTE_FROM_TASK);
			}
			prjScheduleMap.put(strPrjId[i], projSchedule);
		}
		return prjScheduleMap;
	}

	public static StringList excludeAlreadyGovernedItems(Context context)throws MatrixException {
		try {
			StringList governingItems = new StringList();
			StringList busSelect = new StringList();
			busSelect.add(DomainConstants.SELECT_ID);
			MapList mlProductItems = DomainObject.findObjects(context, ProgramCentralConstants.TYPE_PRODUCTS, "*", "from[Governing Project] == 'TRUE'", busSelect);
			for (Iterator itrProductItems = mlProductItems.iterator(); itrProductItems.hasNext();) {
				Map mProductItemsInfo = (Map) itrProductItems.next();
				governingItems.add((String) mProductItemsInfo.get(DomainConstants.SELECT_ID));
			}

			return governingItems;
		} catch (Exception e) {
			throw new MatrixException(e);
		}
	}

	/**
	 * This method will return details about project. 
	 * @param context
	 * @param strProjectId
	 * @return
	 * @throws MatrixException
	 */
	public static Map<String, String> isPortalMode(Context context, String strProjectId) throws MatrixException {
		Map resultMap = new HashMap();
		try {
			DomainObject projObj = new DomainObject(strProjectId);
			String defaultTaskPolicy = projObj.getDefaultPolicy(context, DomainConstants.TYPE_PROJECT_SPACE);

			StringList selectList = new StringList(4);
			selectList.add(ProgramCentralConstants.SELECT_KINDOF_PROJECT_SPACE);
			selectList.add(ProgramCentralConstants.SELECT_KINDOF_PROJECT_TEMPLATE);
			selectList.add(ProgramCentralConstants.SELECT_KINDOF_PROJECT_CONCEPT);
			selectList.add(DomainConstants.SELECT_CURRENT);

			boolean hasRelatedObjects = projObj.hasRelatedObjects(context, DomainConstants.RELATIONSHIP_DELETED_SUBTASK, false);

			resultMap = projObj.getInfo(context, selectList);
			resultMap.put("hasRelObj", hasRelatedObjects);
			resultMap.put("taskPolicy", defaultTaskPolicy);
		} catch (Exception e) {
			throw new MatrixException(e);
		}
		return resultMap;
	}

	public static Map<String, String> createSnapshot(Context context, String strProjectSpaceId) throws MatrixException {
		Map<String, String> resultMap = new HashMap();
		try {
			ProjectSpace projObj = new ProjectSpace(strProjectSpaceId);
			ProjectSnapshot psSnap = new ProjectSnapshot(projObj);
			StringList selectList = new StringList();
			selectList.add(DomainConstants.SELECT_ID);
			selectList.add("to[Related Projects].id");
			selectList.add("to[Related Projects].from.id");
			resultMap = psSnap.create(context).getInfo(context, selectList);
		} catch (Exception e) {
			throw new MatrixException(e);
		}
		return resultMap;
	}

	public static String addExistingResolves(Context context, String[] strParentIdList, ArrayList<String> strIdList) {
		String strAlertMessage = "";
		try {

			String strCreatedIssue = PropertyUtil.getSchemaProperty(context, "relationship_Issue");
			String strResolvedTo = PropertyUtil.getSchemaProperty(context, "relationship_ResolvedTo");
			String strResolutionProject = PropertyUtil.getSchemaProperty(context, "relationship_ResolutionProject");
			String strIssue = PropertyUtil.getSchemaProperty(context, "type_Issue");
			String strRisk = PropertyUtil.getSchemaProperty(context, "type_Risk");
			String strOpportunity = PropertyUtil.getSchemaProperty(context, "type_Opportunity");

			StringList slObjectSelectList = new StringList();
			slObjectSelectList.add(DomainConstants.SELECT_ID);
			slObjectSelectList.add(DomainConstants.SELECT_TYPE);
			slObjectSelectList.add(DomainConstants.SELECT_NAME);

			StringList slRelSelectList = new StringList();
			slRelSelectList.add("id[connection]");
			slRelSelectList.add("name[connection]");
			slRelSelectList.add("type[connection]");



			String strPattern = "";
			String strContextItemType = "";

			Pattern itemTypes = new Pattern(strIssue);
			itemTypes.addPattern(strRisk);
			itemTypes.addPattern(strOpportunity);
			String strItemType = itemTypes.getPattern();

			StringBuilder strIssueName = new StringBuilder();
			StringBuilder strRiskName = new StringBuilder();
			StringBuilder strTotalName = new StringBuilder();

			if (strIdList != null && strIdList.size() > 0) {

				DomainObject newObj = DomainObject.newInstance(context, strParentIdList[0]);
				//searching if risk, issue, or opportunity are already resolved by this project
				itemTypes = new Pattern(strResolvedTo);
				strPattern = itemTypes.getPattern();

				MapList connectedResolvedIssues = newObj.getRelatedObjects(context, strPattern, strItemType, slObjectSelectList, slRelSelectList, true, true, (short) 0, "", "", 0);

				if (connectedResolvedIssues != null && connectedResolvedIssues.size() > 0) {
					for (int i = 0; i < connectedResolvedIssues.size(); i++) {
						Map mapResolvedRisks = (Map) connectedResolvedIssues.get(i);
						String id = (String) mapResolvedRisks.get(DomainConstants.SELECT_ID);
						if (strIdList.contains(id)) {
							String strLineText = (String) mapResolvedRisks.get(DomainConstants.SELECT_TYPE) + ":  "
									+ (String) mapResolvedRisks.get(DomainConstants.SELECT_NAME) + " \\n";
							strRiskName.append(strLineText);
							strIdList.remove(id);
							System.out.println("RESOLVED BY ALREADY EXISTS: " + id);
						}
					}
				}

				//searching if risk, issue, or opportunity are already connected as issues of this project
				itemTypes = new Pattern(strCreatedIssue);
				strPattern = itemTypes.getPattern();

				MapList connectedCauses = newObj.getRelatedObjects(context, strPattern, strItemType, slObjectSelectList, slRelSelectList, true, true, (short) 0, "", "", 0);

				if (connectedCauses != null && connectedCauses.size() > 0) {
					for (int i = 0; i < connectedCauses.size(); i++) {
						Map mapResolvedRisks = (Map) connectedCauses.get(i);
						String id = (String) mapResolvedRisks.get(DomainConstants.SELECT_ID);
						if (strIdList.contains(id)) {
							String strLineText = (String) mapResolvedRisks.get(DomainConstants.SELECT_TYPE) + ":  "
									+ (String) mapResolvedRisks.get(DomainConstants.SELECT_NAME) + " \\n";
							strIssueName.append(strLineText);
							strIdList.remove(id);
							System.out.println("CAUSES CANT BE RESOLVED BY TOO: " + id);
						}
					}
				}

				if (strIssueName.length() > 0) {
					String strHeader = EnoviaResourceBundle.getProperty(context, "ProgramCentral", "emxProgramCentral.Resolves.ConnectCausesMessage", context
							.getSession().getLanguage());
					strTotalName.append(strHeader);
					strTotalName.append(" \\n");
					strTotalName.append(strIssueName.toString());
				}

				if (strRiskName.length() > 0) {
					String strHeader = EnoviaResourceBundle.getProperty(context, "ProgramCentral", "emxProgramCentral.Resolves.ConnectExistingMessage", context
							.getSession().getLanguage());
					strTotalName.append(strHeader);
					strTotalName.append(" \\n");
					strTotalName.append(strRiskName.toString());
				}


				//connect remaining items to the project
				for (int i = 0; i < strIdList.size(); i++) {
					DomainObject dmObj = DomainObject.newInstance(context, (String) strIdList.get(i));
					String strType = dmObj.getInfo(context, DomainObject.SELECT_TYPE);
					if (strIssue.equalsIgnoreCase(strType))
						DomainRelationship.connect(context, dmObj, strResolvedTo, newObj);
					else
						DomainRelationship.connect(context, newObj, strResolutionProject, dmObj);
				}

			}
			return strTotalName.toString();

		} catch (Exception ex) {
			ex.printStackTrace();
			return (ex.getMessage());
		}


	}

	/*
	 * This methods returns Physical ID for object.
	 * return String
	 * 
	 * */
	public static String getPhysicalId(Context context,String objectId) throws FrameworkException {
	  final String MQL_COMMAND = "print bus $1 select $2 dump";

	  String output = MqlUtil.mqlCommand(context, true, true,MQL_COMMAND, true, new String[] { objectId, "physicalid" });

	  return output;
	}
	
	
	public static java.util.List<String> getPolicies(Context context, String strType,boolean isHidden) throws Exception {
		java.util.List<String> pList = new ArrayList<String>();
		String cmd = "print type $1 select $2 dump";
		String results = MqlUtil.mqlCommand(context, true, true, cmd, true, new String[] { strType, "policy" });
		String results2 = MqlUtil.mqlCommand(context, true, true, cmd, true, new String[] { strType, "policy.hidden" });
		String[] array1 = results.split("\\,");
		String[] array2 = results2.split("\\,");
		
		int length = array1.length;
		for(int i=0;i<length;i++) {
			String hidden = array2[i];

			if (isHidden) {
				pList.add(array1[i]);
				continue;
			}
			if ("false".equalsIgnoreCase(hidden)) {
				pList.add(array1[i]);
			}
		}
		return pList;
	}
}
