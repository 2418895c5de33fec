package com.calnera.apps.program;

import com.calnera.apps.common.Person;
import com.calnera.apps.common.WorkCalendar;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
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
import com.calnera.apps.framework.ui.UIMenu;
import com.calnera.apps.program.gantt.GanttConstants;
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
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import matrix.db.AttributeType;
import matrix.db.Context;
import matrix.db.Dimension;
import matrix.db.JPO;
import matrix.db.Unit;
import matrix.db.UnitItr;
import matrix.db.UnitList;
import matrix.util.MatrixException;
import matrix.util.StringItr;
import matrix.util.StringList;
import matrix.util.StringResource;

/**
 * The <code>ProgramCentralUtil</code> class contains widely used methods for
 * all modules.
 *
 */
public class ProgramCentralUtil {
    static final String _bundleName = "emxProgramCentralStringResource";

    /**
     * This attribute will be used as a key to get the person name.
     */

    public static final String KEY_PERSON_NAME = "personName";

    /**
     * This attribute will be used as a key to get the isPersonOwnership.
     */

    public static final String KEY_IS_PERSON_OWNERSHIP = "isPersonOwnership";

    /**
     * Compute the number of working days between two dates.
     * @param startDate
     * @param endDate
     * @return
     */
    public static long computeDuration(Date startDate, Date endDate) {
        // Weekend endpoints are moved inward first: a Saturday or Sunday start moves to the next
        // Monday, and a Saturday or Sunday end moves back to the previous Friday. Saturday to the
        // following Sunday becomes Monday to the Friday before it, a negative span, so the result
        // is 0.
        startDate = ResourceRequest.getNormalizedDate(startDate);
        endDate = ResourceRequest.getNormalizedDate(endDate);

        long t1 = startDate.getTime();
        Calendar c1 = Calendar.getInstance();
        c1.setTime(startDate);
        long day = 24 * 60 * 60 * 1000;
        long twoDays = 2 * 24 * 60 * 60 * 1000;
        long t2 = endDate.getTime();
        Calendar c2 = Calendar.getInstance();
        c2.setTime(endDate);
        if (c1.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
            t1 += twoDays;
            c1.setTimeInMillis(t1);
        } else if (c1.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            t1 += day;
            c1.setTimeInMillis(t1);
        }
        if (c2.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            t2 -= twoDays;
            c2.setTimeInMillis(t2);
        } else if (c2.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
            t2 -= day;
            c2.setTimeInMillis(t2);
        }
        // Both times are divided by whole 24-hour units, so the day count holds only if both dates
        // were normalized the same way. The day-of-week checks use the default time zone.
        long delta = t2 / day - t1 / day;
        // From seven days up, each full week removes two weekend days. The remainder then decides
        // if one more weekend falls inside. Monday to the Wednesday of the next week gives delta
        // 9, one full week, delta 7, remainder 2, and a result of 8.
        if (delta >= 7) {
            long totalDays = delta;
            long fullWeeks = delta / 7;
            delta -= fullWeeks * 2; // 2 days per week
            long deltaRemainder = totalDays - fullWeeks * 7;
            if (((c1.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) && (deltaRemainder > 5)) || ((c1.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) && (deltaRemainder > 4)) || ((c1.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) && (deltaRemainder > 3)) || ((c1.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) && (deltaRemainder > 2)) || ((c1.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) && (deltaRemainder > 1))) {
                delta -= 2; // 2 days per week
            }
        } else if (((c1.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) && (delta > 5)) || ((c1.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) && (delta > 4)) || ((c1.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) && (delta > 3)) || ((c1.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) && (delta > 2)) || ((c1.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) && (delta > 1))) {
            delta -= 2; // 2 days per week
        }

        // The result counts both endpoints, so the same weekday gives 1. A span left negative
        // after moving the weekend endpoints gives 0.
        return delta < 0 ? 0 : delta + 1;
    }

    /**
     * Return names of the customer chars that are found in the string
     *
     * @param context the user's context
     * @param allChars string representing the value to check
     * @param returnAll Specifies if all valid chars needs to be returned
     * @return invalid names
     * @throws MatrixException if operation fails
     */
    public static String checkBadNameChar(Context context, String allChars, boolean returnAll) throws MatrixException {

        try {
            String NAME_BAD_CHARS = EnoviaResourceBundle.getProperty(context, "emxFramework.Javascript.NameBadChars").trim();

            // The configured characters are separated by single spaces, and each one is checked as
            // a substring of the input.
            String[] characterSearchSpace = NAME_BAD_CHARS.split(" ");

            String illegalCharacters = "";
            for (int i = 0; i < characterSearchSpace.length; i++) {
                if (allChars.indexOf(characterSearchSpace[i]) > -1) {
                    illegalCharacters += characterSearchSpace[i] + " ";
                }
            }
            // Returns "" when nothing matches. On a match it returns either the matched
            // characters, each followed by a space, or the whole configured list.
            if (illegalCharacters.length() <= 0) {
                return "";
            } else {
                if (returnAll == false) {
                    return illegalCharacters;
                } else {
                    return NAME_BAD_CHARS;
                }
            }
        } catch (FrameworkException e) {
            throw new MatrixException(e);
        } catch (Exception e) {
            throw new MatrixException(e);
        }

    }

    /**
     * Derives the "Parent" column from rmbTableRowId.
     *
     * @param requestMap
     *            -- requestMap to be used
     * @return String -- id of the parent task.
     * @throws MatrixException
     */
    public static String getParentFromRMBTableRowId(Map requestMap) throws MatrixException {
        String sParent = "";

        try {
            String sIsRealRMB = (String) requestMap.get("isRMB");

            // The parent is taken only for a real right-mouse-button request, and only from the
            // third '|' part of rmbTableRowId. Anything else returns "".
            if (null != sIsRealRMB && "true".equalsIgnoreCase(sIsRealRMB.trim())) {
                StringList sListRMBs = FrameworkUtil.splitString((String) requestMap.get("rmbTableRowId"), "|");

                if (null != sListRMBs && sListRMBs.size() > 2) {
                    // The parent id is the third element of the rmbTableRowId.
                    String sParentId = (String) sListRMBs.get(2);
                    if (isNotNullString(sParentId)) {
                        sParent = sParentId;
                    }
                }
            }
        } catch (Exception exp) {
            throw new MatrixException(exp);
        }
        return sParent;
    }

    /**
     * Util to check strings and avoid checks.
     *
     * @param strToCheck
     *            -- String to check for null.
     */
    public static boolean isNotNullString(String strToCheck) {
        boolean isNotNullStr = false;

        // A whitespace-only value, or the literal text "null" in any case, counts as no value.
        // isNullString is the exact negation.
        if (null != strToCheck && !"null".equalsIgnoreCase(strToCheck.trim()) && !"".equalsIgnoreCase(strToCheck.trim())) {
            isNotNullStr = true;
        }

        return isNotNullStr;
    }

    /**
     * Util to check strings and avoid checks.
     *
     * @param sName
     *            -- String to check for null.
     */
    public static boolean isNullString(String sName) {
        boolean isNullStr = false;

        if (null == sName || "null".equalsIgnoreCase(sName.trim()) || "".equalsIgnoreCase(sName.trim())) {
            isNullStr = true;
        }
        return isNullStr;
    }

    public static StringList getAllProjectRoles(Context context) throws MatrixException {

        StringList attrRange = new StringList();
        AttributeType projectRole = new AttributeType(DomainConstants.ATTRIBUTE_PROJECT_ROLE);
        projectRole.open(context);
        StringList projectAllRole = projectRole.getChoices(context);

        projectRole.close(context);

        String defaultRoles = EnoviaResourceBundle.getProperty(context, "emxProgramCentral.showRDORoles");

        if (isNotNullString(defaultRoles) && "true".equalsIgnoreCase(defaultRoles.trim())) {
            attrRange.addAll(projectAllRole);
        } else {
            for (int i = 0; i < projectAllRole.size(); i++) {
                String role = (String) projectAllRole.get(i);

                // Without the showRDORoles setting, choices named with the role_ prefix are hidden
                // and null choices are skipped.
                if (null != role && !role.startsWith("role_") || "".equals(role)) {
                    attrRange.add(role);
                }
            }
        }

        return attrRange;
    }

    /**
     * Delegates to Currency.getCurrencyConversionMap.
     *
     * @param context
     * @param newUserCurrency
     * @return
     * @throws Exception
     */
    public static Map getCurrencyConversionMap(Context context, String newUserCurrency) throws Exception {
        return Currency.getCurrencyConversionMap(context, newUserCurrency);
    }

    public static Map createDynamicCommand(Context context, String commandName, UIMenu ui, boolean commParamFlag) throws MatrixException {
        if (isNullString(commandName)) {
            throw new IllegalArgumentException();
        }

        Map mapCommand = new HashMap();

        try {
            mapCommand = UIMenu.getCommand(context, commandName);
            String lang = context.getSession().getLanguage();
            String href = (String) mapCommand.get("href");
            StringBuffer sbHref = new StringBuffer(href);

            String label = (String) mapCommand.get("label");
            Map mapSettings = (Map) mapCommand.get("settings");
            String registeredSuite = null;
            String suiteDirectory = null;
            String target = null;
            String expireType = null;
            String setting = null;
            if (mapSettings != null) {
                registeredSuite = (String) mapSettings.get("Registered Suite");
                if (commParamFlag) {
                    // When the flag is set, the href always resolves under ../common. Otherwise it
                    // resolves under the lower-cased Registered Suite, which must then be present
                    // in the settings.
                    suiteDirectory = "../common";
                } else {
                    suiteDirectory = "../" + registeredSuite.toLowerCase();
                }
                String keyImage = "Image", sImage = (String) mapSettings.get(keyImage);
                if (null != sImage) {
                    // The ${COMMON_DIR} macro in the Image setting is expanded in place in the
                    // returned settings map.
                    sImage = sImage.replace("${COMMON_DIR}", "../common");
                    mapSettings.put(keyImage, sImage);
                }
            }

            String resLabel = label;

            if (isNotNullString(registeredSuite)) {
                if (registeredSuite.equalsIgnoreCase("ProgramCentral")) {
                    resLabel = _bundleName;
                } else if (registeredSuite.equalsIgnoreCase("Components"))
                    resLabel = "emxComponentsStringResource";
                else if (registeredSuite.equalsIgnoreCase("Framework")) {
                    resLabel = "emxFrameworkStringResource";
                }

            }

            if (isNotNullString(label)) {
                // The Registered Suite setting is used as the bundle to resolve the label in the
                // session language.
                mapCommand.put("label", EnoviaResourceBundle.getProperty(context, registeredSuite, label, lang));
            }
            if (isNotNullString(href)) {

                // Everything up to and including the first '}' is dropped, so
                // "${SUITE_DIR}/emxFoo.jsp" becomes "../common/emxFoo.jsp" when the flag is set.
                // An href with no '}' is kept whole and prefixed.
                int intBrace = href.indexOf('}');
                href = sbHref.substring(intBrace + 1);
                mapCommand.put("href", suiteDirectory + href);
            }
        } catch (Exception Ex) {
            throw new MatrixException(Ex);

        }

        return mapCommand;
    }

    public static String getHTMLCompatibleString(Context context, String sForParsing) throws MatrixException {

        try {
            // HTML_DISPLAY and HTML_CODE are parallel arrays applied in order, so each replacement
            // also sees the output of the earlier ones.
            for (int i = 0; i < ProgramCentralConstants.HTML_DISPLAY.length; i++) {

                sForParsing = FrameworkUtil.findAndReplace(sForParsing, ProgramCentralConstants.HTML_DISPLAY[i], ProgramCentralConstants.HTML_CODE[i]);
            }

        } catch (Exception ex) {
            throw new MatrixException(ex);
        }
        return sForParsing;
    }

    public static double getDenormalizedDuration(Context context, double normalizedDuration, String alternateUnit) {
        double denormalizedDuration = normalizedDuration;
        UnitList units = null;
        if (units == null) {
            AttributeType estimatedDurationType = new AttributeType(DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION);
            try {
                Dimension durationDimension = estimatedDurationType.getDimension(context);
                if (durationDimension == null)
                    units = new UnitList();
                else
                    units = durationDimension.getUnits(context);
            } catch (Exception ex) {
                units = new UnitList();
            }

        }

        // With no dimension on the duration attribute, no unit of that name, or a failed lookup,
        // the input is returned unchanged.
        if (units.size() > 0) {
            Unit resultUnit = null;
            UnitItr itr = new UnitItr(units);
            while (itr.next()) {
                resultUnit = itr.obj();
                if (resultUnit.getName().equals(alternateUnit)) {
                    String durationString = "" + normalizedDuration;
                    String denormalizedString = resultUnit.denormalize(durationString);
                    denormalizedDuration = Double.parseDouble(denormalizedString);
                    break;
                }
            }
        }
        return denormalizedDuration;
    }

    /**
     * Splits a table row id of the form relId|objectId|parentOId|rowId and
     * returns the parts in a map with the keys relId, objectId, parentOId and
     * rowId. Missing or empty parts are mapped to null.
     *
     * @param context
     * @param id
     *            the table row id
     * @return the map of parts, or null if id is null or empty
     * @throws MatrixException
     */
    public static Map parseTableRowId(Context context, String id) throws MatrixException {

        Map result = null;
        StringList sTokens;
        if (isNullString(id)) {
            return result;
        }
        try {
            sTokens = FrameworkUtil.splitString(id, "|");
            if (null != sTokens) {
                result = new HashMap();
                int nTokens = sTokens.size();
                String sTempRelId = null;
                String sTempObjId = null;
                String sTempParentOId = null;
                String sTempRowId = null;
                // Up to four '|'-separated parts are read in the order relId, objectId, parentOId,
                // rowId. Parts beyond the fourth are ignored.
                if (nTokens > 3) {
                    sTempRelId = (String) sTokens.get(0);
                    sTempObjId = (String) sTokens.get(1);
                    sTempParentOId = (String) sTokens.get(2);
                    sTempRowId = (String) sTokens.get(3);
                } else if (nTokens > 2) {
                    sTempRelId = (String) sTokens.get(0);
                    sTempObjId = (String) sTokens.get(1);
                    sTempParentOId = (String) sTokens.get(2);
                } else if (nTokens > 1) {
                    sTempRelId = (String) sTokens.get(0);
                    sTempObjId = (String) sTokens.get(1);
                } else if (nTokens > 0) {
                    sTempRelId = (String) sTokens.get(0);
                }
                // All four keys are always present. A missing, blank or literal "null" part maps
                // to null, so callers must check values, not keys.
                if (isNotNullString(sTempRelId)) {
                    result.put("relId", sTempRelId);
                } else {
                    result.put("relId", null);
                }
                if (isNotNullString(sTempObjId)) {
                    result.put("objectId", sTempObjId);
                } else {
                    result.put("objectId", null);
                }
                if (isNotNullString(sTempParentOId)) {
                    result.put("parentOId", sTempParentOId);
                } else {
                    result.put("parentOId", null);
                }
                if (isNotNullString(sTempRowId)) {
                    result.put("rowId", sTempRowId);
                } else {
                    result.put("rowId", null);
                }
            }
        } catch (Exception ex) {
            throw new MatrixException(ex);
        }
        return result;
    }

    public static String getPMCI18nString(String key, String lang) throws MatrixException {
        try {
            // Runs in an anonymous context, so it can be called without a user session.
            return (String) ContextUtil.runInAnonymousContext(new ContextUtil.Callable() {
                public Object call(Context ctx) throws MatrixException {

                    return getPMCI18nString(ctx, key, lang);

                }
            });
        } catch (Exception ex) {
            throw new MatrixException(ex);
        }
    }

    public static String getPMCI18nString(Context context, String key, String lang) throws MatrixException {
        String strPMCI18nString = null;
        try {

            strPMCI18nString = EnoviaResourceBundle.getProperty(context, "ProgramCentral", key, lang);
        } catch (Exception e) {
            throw new MatrixException(e);
        }

        return strPMCI18nString;
    }

    public static String getMessage(Context context, String key, String[] keys, String[] values, String language) throws Exception {

        // The language argument is passed as a key suffix, not as the locale. The locale always
        // comes from the session.
        String resourceString = getString(key, language, ProgramCentralUtil.getLocale(context));

        String message = resourceString;
        // Placeholders are substituted only when keys are given and the text was found.
        if ((keys != null) && (keys.length > 0) && (resourceString != null)) {
            message = StringResource.format(resourceString, keys, values);
        }

        return message;
    }

    public static Locale getLocale(Context context) {
        String language = "";

        String country = "";

        try {
            String userlang = context.getSession().getLanguage();
            // Only the first line of the session language is used. It is read like an
            // Accept-Language value, where ',' separates entries, ';' starts parameters and '-'
            // separates language from country.
            StringTokenizer strTok = new StringTokenizer(userlang, "\n");
            String sUserLang = strTok.nextToken();
            int iSeperatorPos = sUserLang.indexOf('-');
            int iLangCommaPos = sUserLang.indexOf(',');

            int iLangSemicolonPos = sUserLang.indexOf(';');

            if (iLangCommaPos == -1 && iLangSemicolonPos == -1 && iSeperatorPos == -1) {
                language = sUserLang;
            } else {

                boolean getZeroString = true;
                if ((iSeperatorPos != -1)) {
                    // A comma or semicolon before the first '-' means the first entry has no
                    // country. "fr,en-US" gives language "fr" and an empty country.
                    if (iLangCommaPos < iSeperatorPos && iLangCommaPos != -1) {
                        if (iLangSemicolonPos == -1 || iLangCommaPos < iLangSemicolonPos) {
                            language = sUserLang.substring(0, iLangCommaPos);
                            getZeroString = false;
                        }
                    }

                    if (getZeroString && iLangSemicolonPos < iSeperatorPos && iLangSemicolonPos != -1) {
                        if ((iLangCommaPos == -1) || (iLangCommaPos > iLangSemicolonPos)) {
                            language = sUserLang.substring(0, iLangSemicolonPos);
                            getZeroString = false;
                        }
                    }

                    if (getZeroString) {
                        getZeroString = true;
                        // The first entry carries a country. "en-US,fr;q=0.5" splits into "en" and
                        // "US,fr;q=0.5", and the country is cut at ',' or ';' to "US".
                        StringTokenizer tokens2 = new StringTokenizer(sUserLang, "-");

                        if (tokens2.hasMoreTokens()) {
                            language = tokens2.nextToken();
                            if (tokens2.hasMoreTokens()) {
                                country = tokens2.nextToken();
                            } else {
                                getZeroString = false;
                            }
                        } else {
                            getZeroString = false;

                        }
                        int iCommaPos = country.indexOf(',');
                        if (iCommaPos != -1) {
                            country = country.substring(0, iCommaPos);
                        }
                        int iSemicolonPos2 = country.indexOf(';');
                        if (iSemicolonPos2 != -1) {
                            country = country.substring(0, iSemicolonPos2);
                        }
                    }
                } else {
                    // There is no '-' at all, so the language is the text before the first ',' or
                    // ';'. "de;q=1" gives "de".
                    if ((iLangCommaPos != -1) && ((iLangCommaPos < iLangSemicolonPos) || (iLangSemicolonPos == -1))) {
                        language = sUserLang.substring(0, iLangCommaPos);

                    } else {
                        language = sUserLang.substring(0, iLangSemicolonPos);
                    }

                }
            }
        } catch (Exception e) {
            // Any parse failure, such as an empty language string, falls back to en/US instead of
            // throwing.
            language = "en";
            country = "US";
        }
        Locale locale = new Locale(language, country);
        return locale;

    }

    /**
     * The lookup order is key.suffix, then key, then the key itself as the text. Spaces in the
     * suffix become underscores, so suffix "Project Space" looks up "key.Project_Space".
     */
    public static String getString(String key, String suffix, Locale locale) {
        String bundleName = "emxProgramCentralStringResource";
        // The bundle is loaded outside the try, so a missing bundle propagates instead of falling
        // back to the key.
        ResourceBundle bundle = ResourceBundle.getBundle(bundleName, locale);
        String localisableStr = null;
        try {
            if ((suffix != null) && (suffix.length() != 0)) {
                try {
                    localisableStr = bundle.getString(key + "." + suffix.replace(' ', '_'));
                } catch (Exception e) {
                    localisableStr = bundle.getString(key);
                }
            } else {
                localisableStr = bundle.getString(key);
            }
        } catch (Exception e) {
            localisableStr = key;
        }
        return localisableStr;
    }

    public static java.util.Map getUnits(Context context, String sAttrName) {
        UnitList units = null;
        java.util.Map unitMap = new HashMap();

        if (isNotNullString(sAttrName)) {
            AttributeType estimatedDurationType = null;
            estimatedDurationType = new AttributeType(sAttrName);
            try {
                Dimension durationDimension = estimatedDurationType.getDimension(context);
                if (durationDimension == null) {
                    units = new UnitList();
                } else {
                    units = durationDimension.getUnits(context);
                }
            } catch (Exception ex) {
                units = new UnitList();
            }
            Unit resultUnit = null;
            // Units are keyed by name. A blank attribute name or one without a dimension gives an
            // empty map.
            if (units.size() != 0) {

                UnitItr itr = new UnitItr(units);
                while (itr.next()) {
                    resultUnit = itr.obj();
                    unitMap.put(resultUnit.getName(), resultUnit);
                }
            }
        }

        return unitMap;
    }

    public static StringList getTaskSubTypesList(Context context) throws MatrixException {
        StringList sList = new StringList();
        try {
            String projectTaskSubTypesString = MqlUtil.mqlCommand(context, "print type $1 select derivative dump $2", new String[] { DomainConstants.TYPE_TASK_MANAGEMENT, "|" });
            sList = FrameworkUtil.split(projectTaskSubTypesString, "|");
            // Task is moved to the front and the VPLM task type is dropped. Callers can rely on
            // index 0 being Task.
            sList.remove(DomainConstants.TYPE_TASK);
            sList.remove(ProgramCentralConstants.TYPE_VPLM_TASK);
            sList.add(0, DomainConstants.TYPE_TASK);
        } catch (MatrixException e) {
            e.printStackTrace();
            throw e;
        }
        return sList;
    }

    /**
     * This method will return the sub types of the base type, including the
     * base type itself.
     *
     * @param context
     *            Matrix context passed
     * @param baseType
     *            name of the base type
     * @return list of the sub types and the base type; empty if baseType is
     *         null
     * @throws MatrixException
     *             if the operation fails
     */
    public static StringList getSubTypesList(Context context, String baseType) throws MatrixException {
        StringList sList = new StringList();
        try {
            // check if basetype is null
            if (null != baseType) {
                String sSubTypes = MqlUtil.mqlCommand(context, "print type $1 select derivative dump $2", new String[] { baseType, "|" });
                sList = FrameworkUtil.split(sSubTypes, "|");
                // The base type is appended after its derivatives. A null base type returns an
                // empty list.
                sList.add(baseType);
            }
        } catch (MatrixException e) {
            e.printStackTrace();
            throw e;
        }
        return sList;
    }

    public static NumberFormat getNumberFormatInstance(int fractionalDigits, boolean isGroupingUsed) {

        // Uses the default JVM locale, not the user's locale.
        NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(fractionalDigits);
        numberFormat.setGroupingUsed(isGroupingUsed);
        return numberFormat;
    }

    public static BigDecimal getNormalizedCurrencyValue(Context context, String value) throws MatrixException {
        return getNormalizedCurrencyValue(context, context.getLocale(), value);
    }

    /**
     * This method parses a currency value into a BigDecimal.
     *
     * @param context
     *            A Matrix Context Object.
     * @param value
     *            String object which indicate the value of currency.
     * @return BigDecimal value
     */
    public static BigDecimal getNormalizedCurrencyValue(Context context, Locale locale, String value) throws MatrixException {
        String language = context.getSession().getLanguage();

        BigDecimal costDecimal = null;
        Number number = Integer.valueOf(0);
        try {

            if (null == locale) {
                locale = context.getLocale();
            }
            DecimalFormat decimalFormat = null;
            boolean isParseExceptionThrown = false;

            try {
                decimalFormat = new DecimalFormat("#,#.##", new DecimalFormatSymbols(locale));

                // The value is parsed with the symbols of the locale. For Locale.US "1,234.5"
                // gives 1234.5, and parsing stops at the first character that does not fit.
                number = decimalFormat.parse(value);
            } catch (ParseException e) {
                isParseExceptionThrown = true;
            }

            if (isParseExceptionThrown) {
                String message = EnoviaResourceBundle.getProperty(context, "ProgramCentral", "emxProgramCentral.ResourceRequest.SelectNumericValue", language);
                try {
                    number = decimalFormat.parse(value);
                } catch (ParseException e) {
                    throw new MatrixException(message);
                }

            }

            // The parsed number goes through a double, so only double precision is kept.
            costDecimal = BigDecimal.valueOf(number.doubleValue());

        } catch (Exception e) {
            throw new MatrixException(e);
        }

        return costDecimal;
    }

    /**
     * Method to return the currency of the logged in user. Fails if the user
     * has no currency set.
     *
     * @param context
     *            Enovia context object
     * @return String
     * @throws MatrixException
     */
    public static String getCurrencyUnit(Context context) throws MatrixException {
        try {

            String languageStr = context.getLocale().getLanguage();
            String user_currnecy = PersonUtil.getCurrency(context);
            // A missing currency, or "As Entered", sends a notice to the user through MQL and then
            // fails the call.
            if (!isNotNullString(user_currnecy) || user_currnecy.equals("As Entered")) {
                String strDefaultCurrencyExchangeRatesNotDefined = EnoviaResourceBundle.getProperty(context, "ProgramCentral", "emxProgramCentral.ResourceRequest.DefaultCurrencyExchangeRatesNotDefined", languageStr);
                String notice = "Notice " + strDefaultCurrencyExchangeRatesNotDefined;
                MqlUtil.mqlCommand(context, notice);
                throw new MatrixException();
            }

            return user_currnecy;
        } catch (Exception e) {
            throw new MatrixException(e);
        }
    }

    /**
     * Method to get the localized month names based on Locale
     *
     * @param context
     *            Enovia context object
     * @return String
     * @throws Exception
     */
    public static String getMonthName(Context context, int monthNumber) throws Exception {

        try {
            String monthName = "";
            String languageStr = getLocale(context).getLanguage();

            // Only 1 through 12 resolve to a name. Any other number returns "".
            if (monthNumber == 1) {
                monthName = EnoviaResourceBundle.getProperty(context, "ProgramCentral", "emxProgramCentral.Common.Jan", languageStr);
            }
            if (monthNumber == 2) {
                monthName = EnoviaResourceBundle.getProperty(context, "ProgramCentral", "emxProgramCentral.Common.Feb", languageStr);
            }
            if (monthNumber == 3) {
                monthName = EnoviaResourceBundle.getProperty(context, "ProgramCentral", "emxProgramCentral.Common.Mar", languageStr);
            }
            if (monthNumber == 4) {
                monthName = EnoviaResourceBundle.getProperty(context, "ProgramCentral", "emxProgramCentral.Common.Apr", languageStr);
            }
            if (monthNumber == 5) {
                monthName = EnoviaResourceBundle.getProperty(context, "ProgramCentral", "emxProgramCentral.Common.May", languageStr);
            }
            if (monthNumber == 6) {
                monthName = EnoviaResourceBundle.getProperty(context, "ProgramCentral", "emxProgramCentral.Common.Jun", languageStr);
            }
            if (monthNumber == 7) {
                monthName = EnoviaResourceBundle.getProperty(context, "ProgramCentral", "emxProgramCentral.Common.Jul", languageStr);
            }
            if (monthNumber == 8) {
                monthName = EnoviaResourceBundle.getProperty(context, "ProgramCentral", "emxProgramCentral.Common.Aug", languageStr);
            }
            if (monthNumber == 9) {
                monthName = EnoviaResourceBundle.getProperty(context, "ProgramCentral", "emxProgramCentral.Common.Sep", languageStr);
            }
            if (monthNumber == 10) {
                monthName = EnoviaResourceBundle.getProperty(context, "ProgramCentral", "emxProgramCentral.Common.Oct", languageStr);
            }
            if (monthNumber == 11) {
                monthName = EnoviaResourceBundle.getProperty(context, "ProgramCentral", "emxProgramCentral.Common.Nov", languageStr);
            }
            if (monthNumber == 12) {
                monthName = EnoviaResourceBundle.getProperty(context, "ProgramCentral", "emxProgramCentral.Common.Dec", languageStr);
            }
            return monthName;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Common method to process the expand Level .
     * Populate the expand level for task-child task. Note that the level for
     * structure view is provided from UI.
     *
     * @param expandLevel
     *            value passed from UI.
     * @return short for expand level
     */
    public static short getExpandLevel(String expandLevel) {
        // A null or empty level means one level, and "All" maps to 0. Any other non-numeric text
        // throws NumberFormatException.
        if (null == expandLevel || "".equals(expandLevel)) {
            expandLevel = "1";
        }
        if ("All".equalsIgnoreCase(expandLevel))
            expandLevel = "0";
        return Short.parseShort(expandLevel);
    }

    /**
     * This method return true if any matching background process is found.
     *
     * @param context
     * @param objectid
     *            of objects for which export is initiated.
     * @param jobtype
     *            e.g. ExportWBS, Message will be displayed for VIC Command etc.
     * @return true if active job/background process found
     * @throws MatrixException
     *             if the operation fails
     */
    public static boolean isBackgroundTaskActive(Context context, String objectId, String jobType) throws MatrixException {
        try {
            String objType = DomainObject.newInstance(context, objectId).getInfo(context, "type");
            // The job Title must have the form jobType|type|objectId for a running job to be
            // matched.
            String jobTitle = jobType + "|" + objType + "|" + objectId;
            String busWhere = "";
            String jobNames = "";
            try {
                // The query runs as the User Agent so that running jobs are found whatever their
                // owner. The pop in finally restores the caller's context even when the query
                // throws.
                ContextUtil.pushContext(context, PropertyUtil.getSchemaProperty(context, "person_UserAgent"), "", "");
                busWhere = "current==Running && attribute[Title]==\"" + jobTitle + "\"";
                jobNames = MqlUtil.mqlCommand(context, "temp query bus $1 $2 $3 where $4 select $5 $6 dump $7", true, new String[] { ProgramCentralConstants.TYPE_JOB, "*", "*", busWhere, "id", ProgramCentralConstants.SELECT_ATTRIBUTE_TITLE, "|" });

            } finally {

                ContextUtil.popContext(context);

            }
            if (isNotNullString(jobNames)) {
                return true;
            }
            return false;
        } catch (Exception exp) {
            throw new MatrixException(exp);
        }

    }

    public static boolean isEditableTimeDate(HttpServletRequest request)
            throws Exception {
        return "true".equalsIgnoreCase(EnoviaResourceBundle.getProperty(
                Framework.getFrameContext(request),
                "emxProgramCentral.EnableManualDateEntry"));
    }

    /**
     * Converts the decimal separator of the value to the configured decimal
     * symbol.
     *
     * @return the converted value, or "Error" if the operation fails.
     */

    public static String convertDecimal(Context context,
                                        String valueToBeConverted) {

        String convertedValue = valueToBeConverted;
        try {
            String userTypeLanguage = EnoviaResourceBundle.getProperty(context,
                    "emxFramework.DecimalSymbol");

            // Separators are swapped only when the value does not already hold the configured
            // symbol. With symbol "," the value "3.5" becomes "3,5", while "1,234.5" is left as it
            // is.
            if (convertedValue.indexOf(userTypeLanguage) < 0) {
                if (".".equals(userTypeLanguage))
                    convertedValue = convertedValue.replace(',', '.');
                else
                    convertedValue = convertedValue.replace('.', ',');
            }

        } catch (Exception ex) {
            // A failure such as a null value returns the literal "Error" rather than throwing.
            convertedValue = "Error";
        }

        return convertedValue;
    }

    /**
     * This method converts a number into DB standard ie "." and ","
     *
     * @param valueToBeConverted
     * @return
     */
    public static String convertDecimalForDBStorage(String valueToBeConverted) {

        String convertedValue = valueToBeConverted;
        try {

            if (valueToBeConverted != null) {
                // Commas become dots only when no dot is present, so "3,5" becomes "3.5" while
                // "1.234,5" is kept. A null value is returned as null.
                if (convertedValue.indexOf(".") < 0)
                    convertedValue = convertedValue.replace(',', '.');
            }

        } catch (Exception ex) {
            convertedValue = "Error";
        }

        return convertedValue;
    }

    /**
     * For the Given Attribute this API return the corresponding choices from
     * attribute settings
     *
     * @param context
     * @param attributeName
     * @return StringList
     */
    public static StringList getAttrRangeStringList(Context context, String attributeName) throws Exception {
        StringList attrRangeList = new StringList();

        try {
            AttributeType AttrType = new AttributeType(attributeName);
            AttrType.open(context);
            StringList attrRangeVector = null;
            String AttrChoice = null;
            attrRangeVector = AttrType.getChoices(); // getting the Attribute
                                                     // Choices
            AttrType.close(context);
            StringItr attrRangeItr = new StringItr(attrRangeVector);
            while (attrRangeItr.next()) {
                AttrChoice = attrRangeItr.obj();
                attrRangeList.add(AttrChoice);
            }

        } catch (Exception e) {
            throw e;
        }
        return attrRangeList;
    }

    /**
     * Returns the sub types of includeType without the sub types of any of
     * the excludeTypes.
     *
     * @param includeType
     * @param excludeTypes
     * @return
     * @throws MatrixException
     */
    public static List<String> getFilteredSubTypeList(Context context, String includeType, String... excludeTypes) throws MatrixException {

        List<String> filteredTypeList = getSubTypesList(context, includeType);
        if (excludeTypes != null && excludeTypes.length > 0) {
            for (int index = 0; index < excludeTypes.length; index++) {
                // getSubTypesList includes its base type, so each excluded type is removed
                // together with its own subtypes.
                filteredTypeList.removeAll(getSubTypesList(context, excludeTypes[index]));
            }

        }

        return filteredTypeList;
    }

    public static String i18nStringNow(String key, String language) {
        String _app = "emxProgramCentralStringResource";

        i18nNow _i18n = new i18nNow();
        return _i18n.GetString(_app, language, key);

    }

    /**
     * Check if the logged in user has passed role
     *
     * @param context
     *            the ENOVIA <code>Context</code> object
     * @param role
     *            the role to check
     * @return boolean
     * @throws MatrixException
     *             if the operation fails
     */
    public static boolean checkContextRole(Context context, String role) throws MatrixException {
        boolean context_Role = true;
        try {
            context_Role = (Boolean) JPO.invoke(context, "emxProjectMemberBase", null, "checkContextRole", new String[] { role }, Boolean.class);
        } catch (Exception e) {
            throw new MatrixException(e);
        }
        return context_Role;
    }

    /**
     * This method will parse the rowIds given by the Table and get back the
     * objectIds for particular row.
     *
     * @param context
     *            Matrix context passed
     * @param rowIds
     *            as returned by the Table
     * @return objectIds for the selected rows in the Table
     * @throws MatrixException
     *             if the operation fails
     */
    public static String[] parseTableRowId(Context context, String[] rowIds) throws MatrixException {
        try {
            String objectId = DomainConstants.EMPTY_STRING;
            // Only the first element is checked for '|'. If it has none, the whole array is
            // returned unchanged, on the assumption that it already holds object ids.
            if (null != rowIds && rowIds[0].contains("|")) {
                for (int i = 0; i < rowIds.length; i++) {
                    objectId = (String) ProgramCentralUtil.parseTableRowId(context, rowIds[i]).get("objectId");
                    // The caller's array is overwritten in place with object ids, and the same
                    // array is returned. An empty array fails on the first-element check and
                    // surfaces as a MatrixException.
                    rowIds[i] = objectId;
                }
            }

        } catch (Exception e) {
            throw new MatrixException(e);
        }
        return rowIds;
    }

    /**
     * This method returns true if the current logged in user has more than one
     * vault.
     *
     * @param context
     *            Matrix context
     * @param args
     *            String Array containing the argument
     * @return true if user has more than 1 vault. false otherwise
     * @throws MatrixException
     *             if the operation fails
     */
    public static boolean hasSecondaryVault(Context context,String[] args) throws MatrixException {
        try {
            // mlist will contain list of all the vaults assigned to a user
            Person person = (Person)DomainObject.newInstance(context, DomainConstants.TYPE_PERSON, "Program");
            StringList mlist = new StringList();
            // get the language from the context
            String language = context.getSession().getLanguage();
            // get the person object id of the current person
            String personObjectId = Person.getPerson(context).getId();
            if (personObjectId != null && !"".equals(personObjectId)) {
                // set the id of the person object as current person's id
                person.setId(personObjectId);
                // get the list of all default vaults assigned to user
                String DefaultVaults = person.getSearchDefaultVaults(context);
                String vaults = DefaultVaults.toString();
                // parse on the basis of comma as the vaults are returned in comma separated string
                // add the vaults to list
                for (String vault : FrameworkUtil.split(vaults, ",")) {
                    mlist.add(vault.trim());
                }
            }

            // True only when the default search vaults list has more than one comma-separated
            // entry. Any failure is rethrown without its cause.
            if (mlist.size() > 1) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            throw new MatrixException();
        }
    }

    /**
     * Get the name of the Ownership Project that is associated with the
     * passed-in person.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param personId
     *            the object id of the person for whom to get the ownership
     *            project
     * @return a <code>String</code> with the name of the ownership project.
     * @throws MatrixException
     *             if operation fails.
     */
    public static String getPersonOwnershipProject(Context context, String personId) throws MatrixException {
        DomainObject personObj = DomainObject.newInstance(context, personId);
        // The ownership project name is the person's name with "_PRJ" appended.
        return personObj.getInfo(context, "name") + "_PRJ";
    }

    public static boolean hasAccessToModifyProject(Context context, String oid) throws MatrixException {
        boolean proAccess = false;

        List<String> currentStateList = new ArrayList<>(3);

        currentStateList.add(ProgramCentralConstants.STATE_PROJECT_REVIEW_COMPLETE);
        currentStateList.add(DomainConstants.STATE_PROJECT_SPACE_ARCHIVE);
        currentStateList.add(ProgramCentralConstants.STATE_PROJECT_SPACE_HOLD_CANCEL_CANCEL);
        ProjectSpace prj = new ProjectSpace();

        prj.setId(oid);
        StringList selectables = new StringList();
        selectables.addElement(DomainConstants.SELECT_ID);
        selectables.addElement(DomainConstants.SELECT_NAME);
        selectables.addElement(DomainConstants.SELECT_CURRENT);
        selectables.addElement(ProgramCentralConstants.SELECT_ATTRIBUTE_PROJECT_VISIBILITY);

        Map map = prj.getInfo(context, selectables);

        String proViseblity = (String) map.get(ProgramCentralConstants.SELECT_ATTRIBUTE_PROJECT_VISIBILITY);
        // Projects in Review Complete, Archive or Cancel are refused before any ownership or
        // access check runs.
        if (currentStateList.contains(map.get("current"))) {
            return proAccess;
        }

        // Member-only visibility checks for Project Lead ownership. Any other visibility falls
        // back to the plain access check on the object.
        if (proViseblity.equalsIgnoreCase("Members")) { // If the visibility of
                                                        // Project is
                                                        // "Members" Only
            proAccess = canModifySOVProject(context, oid);

        } else {
            proAccess = canModifyPOVProject(context, oid);

        }

        return proAccess;

    }

    /**
     * This method finds if the person has Project Lead ownership access on
     * the project.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param oid
     *            the Project to be accessed.
     * @return boolean true if person has right access.
     * @throws MatrixException
     *             if operation fails.
     */

    public static boolean canModifySOVProject(Context context, String oid) throws MatrixException {
        boolean ownerAccess = false;
        String personOwnershipProject = getPersonOwnershipProject(context, PersonUtil.getPersonObjectID(context));
        String defaultProject = PersonUtil.getDefaultProject(context, context.getUser());

        // The first ownership entry that matches the user's own ownership project or default
        // project decides the result. Later matching entries are never looked at.
        Iterator itrPeople = ProjectSpace.getOwnershipAccess(context, oid).iterator();
        while (itrPeople.hasNext()) {
            Map mapPerson = (Map) itrPeople.next();
            String ownershipProject = ((String) mapPerson.get("ownershipProject"));
            if (personOwnershipProject.equalsIgnoreCase(ownershipProject) || defaultProject.equalsIgnoreCase(ownershipProject)) {
                if ("Project Lead".equalsIgnoreCase((String) mapPerson.get("access"))) {
                    ownerAccess = true;
                }
                break;
            }
        }

        return ownerAccess;
    }

    /**
     * This method finds if the person has modify access on the project.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param oid
     *            the Project to be accessed.
     * @return boolean true if person has right access.
     * @throws MatrixException
     *             if operation fails.
     */

    public static boolean canModifyPOVProject(Context context, String oid) throws MatrixException {
        boolean hasAccess = false;
        DomainObject proj = DomainObject.newInstance(context, oid);
        // The result is decided solely by checkAccess with the mask passed.
        if (proj.checkAccess(context, (short) 1)) {
            hasAccess = true;
        }
        return hasAccess;

    }

    public static String getOriginator(Context context, String[] args) throws Exception {

        // Extract Person in the context.
        Person person = Person.getPerson(context);
        String fullName = "";
        // get fullname of user
        fullName = PersonUtil.getFullName(context, person.getName(context));

        return fullName;
    }

    /**
     * Get Anonymous Context
     *
     * @return
     * @throws MatrixException
     */
    public static Context getAnonymousContext() throws MatrixException {
        try {
            // Returns the anonymous context handed to the callback.
            return (Context) ContextUtil.runInAnonymousContext(new ContextUtil.Callable() {
                public Object call(Context c) throws MatrixException {

                    return c;
                }
            });
        } catch (FrameworkException e) {
            throw new MatrixException(e);
        }
    }

    /**
     * Returns work calendar for a task.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param oid
     *            the task id.
     * @return Task work calendar
     * @throws FrameworkException
     *             if operation fails.
     */
    public static WorkCalendar getTaskCalendar(Context context, String oid) throws FrameworkException {
        WorkCalendar calendar = null;

        StringList busSelections = new StringList();
        busSelections.add(GanttConstants.SELECT_CALENDAR_ID);
        busSelections.add(GanttConstants.SELECT_CALENDAR_DATE);

        DomainObject task = DomainObject.newInstance(context, oid);
        Map taskData = task.getInfo(context, busSelections);
        String calendarId = (String) taskData.get(GanttConstants.SELECT_CALENDAR_ID);
        // Returns null when the task has no calendar attached.
        if (calendarId != null) {
            calendar = WorkCalendar.getCalendarObject(context, calendarId, (String) taskData.get(GanttConstants.SELECT_CALENDAR_DATE));
        }

        return calendar;
    }

    /**
     * Return boolean to indicate if KavaChart is enabled or disabled.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param language
     *            a String containing the language for i18n String processing
     * @return Boolean true or false
     * @throws Exception
     *             if operation fails
     */

    public static boolean isKavaChart(Context context, String language) throws Exception {
        String keyName = "eServiceProgramCentral.KavaChart";
        String strValue = EnoviaResourceBundle.getProperty(context, "ProgramCentral", keyName, language).trim();
        i18nNow i18nnow = new i18nNow();
        boolean Iskava = false;
        // Only the exact upper-case "TRUE", after trimming, enables the chart.
        if (strValue.equals("TRUE")) {
            Iskava = true;
        } else {
            Iskava = false;
        }
        return (Iskava);
    }

    /**
     * This method returns the role hierarchy
     *
     * @param context
     *            Requires Context
     * @param role
     *            Name of the role
     * @return StringList role hierarchy
     * @throws Exception
     *             If operation fails
     */
    public static StringList getRoleHeirarchy(Context context, String role) throws Exception {
        return getRoleHierarchy(context, role);
    }

    /**
     *
     * This method returns the role hierarchy
     *
     * @param context
     *            Requires Context
     * @param role
     *            Name of the role
     * @return StringList role hierarchy
     * @throws Exception
     *             If operation fails
     */
    public static StringList getRoleHierarchy(Context context, String role) throws Exception {
        StringList roleHierarchyList = new StringList();
        String roles = "";
        if (isNotNullString(role)) {
            // Children are listed first and parents after them, in one list. A blank role gives an
            // empty list.
            roles = MqlUtil.mqlCommand(context, "list role $1 select child dump $2", new String[] { role, "|" });
            roleHierarchyList.addAll(Arrays.asList(roles.split("\\|")));

        }
        if (isNotNullString(role)) {
            roles = MqlUtil.mqlCommand(context, "list role $1 select parent dump $2", new String[] { role, "|" });
            roleHierarchyList.addAll(Arrays.asList(roles.split("\\|")));
        }
        return roleHierarchyList;
    }

    /**
     * This Method pushes user context
     *
     * @param context
     *            Requires Context
     *
     * @throws FrameworkException
     */
    public static void pushUserContext(Context context) throws FrameworkException {

        // Every push must be matched by popUserContext, or later calls keep running as the User
        // Agent.
        ContextUtil.pushContext(context, PropertyUtil.getSchemaProperty(context, "person_UserAgent"), "", "");
    }

    /**
     * This Method pops the context and switches it to original user
     *
     * @param context
     *            Requires Context
     *
     * @throws FrameworkException
     */
    public static void popUserContext(Context context) throws FrameworkException {
        ContextUtil.popContext(context);
    }

    /**
     * This method retrieves the effectivity value (between start and end date)
     * from column and splits as to return in Map.
     *
     * @param context
     *            requires context
     * @param effectivityValue
     *            effectivity value as string (to be parsed)
     * @return {@link Map}. Contains effectivity dates with keys-
     *         EffectivityStartDate, EffectivityEndDate
     */
    public static Map parseActualDateEffectivityValue(Context context, String effectivityValue) throws MatrixException {
        assert isNotNullString(effectivityValue);
        assert effectivityValue.contains("@EF_DT");
        Map actualEffectivityDateMap = new HashMap();
        // The dates are taken from between the first '(' and the first ')'. The asserts only fire
        // when assertions are enabled.
        String dateStr = effectivityValue.substring(effectivityValue.indexOf("(") + 1, effectivityValue.indexOf(")"));
        String rangeSeparator = "-";
        try {
            try {
                rangeSeparator = EnoviaResourceBundle.getProperty(context, "emxEffectivity.Date.RangeSeparator");
            } catch (Exception e) {
                rangeSeparator = "-";
            }

            // Exactly two parts are read, start then end. Fewer parts make the get(1) call fail,
            // and that failure surfaces as a MatrixException.
            StringList dateList = FrameworkUtil.splitString(dateStr, rangeSeparator);
            if (dateList != null) {
                String effectivityStartDate = (String) dateList.get(0);
                String effectivityEndDate = (String) dateList.get(1);
                actualEffectivityDateMap.put("EffectivityStartDate", effectivityStartDate);
                actualEffectivityDateMap.put("EffectivityEndDate", effectivityEndDate);
            }
        } catch (Exception exp) {
            throw new MatrixException(exp);
        }
        return actualEffectivityDateMap;
    }

    /**
     * This method retrieves the display effectivity value (between start and
     * end date) from column and splits as to return in Map.
     *
     * @param context
     *            requires context
     * @param effectivityDisplayVal
     *            effectivity value as string (to be parsed)
     * @return {@link Map}. Contains effectivity dates with keys-
     *         DisplayEffectivityStartDate, DisplayEffectivityEndDate
     */
    public static Map parseDisplayDateEffectivityValue(Context context, String effectivityDisplayVal) {
        Map mapDisplay = new HashMap();
        String dateStr = null;
        if (isNotNullString(effectivityDisplayVal)) {
            // The text between '[' and ']' is split at its first '-'. Display dates that
            // themselves contain '-' would be split at the wrong place.
            dateStr = effectivityDisplayVal.substring(effectivityDisplayVal.indexOf("[") + 1, effectivityDisplayVal.indexOf("]"));
            int len = dateStr.length();
            int iIndex = dateStr.indexOf("-");
            String effectivityStartDate = dateStr.substring(0, iIndex);
            String effectivityEndDate = dateStr.substring(iIndex + 1, len);
            mapDisplay.put("DisplayEffectivityStartDate", effectivityStartDate);
            mapDisplay.put("DisplayEffectivityEndDate", effectivityEndDate);
        }
        return mapDisplay;
    }

    /**
     * This method will parse the date passed into it using the DB storage
     * format and convert it into the display date format of the US locale
     *
     * @param inputDate
     *            date in db storage format
     * @return string formated date
     */
    public static String parseDateUsingMatrixFormat(String inputDate) throws MatrixException {
        if (isNullString(inputDate)) {
            throw new IllegalArgumentException("Input param date is null");
        }
        String result = DomainObject.EMPTY_STRING;
        try {
            String eMatrixDateStr = eMatrixDateFormat.getEMatrixDateFormat();
            SimpleDateFormat sdf = new SimpleDateFormat(eMatrixDateStr);
            Date dateObject = sdf.parse(inputDate);
            int style = eMatrixDateFormat.getEMatrixDisplayDateFormat();
            // Formats in the US locale. The overload that takes a context uses the user's locale
            // instead.
            DateFormat dateTimeFormat = DateFormat.getDateTimeInstance(style, style, Locale.US);
            result = dateTimeFormat.format(dateObject);
        } catch (ParseException e) {
            throw new MatrixException(e);
        }
        return result;
    }

    /**
     * This method parses the matrix style date using short date format
     * according to users locale
     *
     * @param context
     *            requires context
     * @param inputDate
     *            date in database date format
     * @return formated date according to users short locale
     */
    public static String parseDateUsingMatrixFormat(Context context, String inputDate) throws MatrixException {
        if (isNullString(inputDate)) {
            throw new IllegalArgumentException("Input param date is null");
        }
        String result = DomainObject.EMPTY_STRING;
        try {
            String eMatrixDateStr = eMatrixDateFormat.getEMatrixDateFormat();
            SimpleDateFormat sdf = new SimpleDateFormat(eMatrixDateStr);
            Date dateObject = sdf.parse(inputDate);
            int style = eMatrixDateFormat.getEMatrixDisplayDateFormat();
            DateFormat dateTimeFormat = DateFormat.getDateTimeInstance(style, style, context.getLocale());
            result = dateTimeFormat.format(dateObject);
        } catch (ParseException e) {
            throw new MatrixException(e);
        }
        return result;
    }

    /**
     * Method to return Matrix formated current date with time
     *
     * @param context
     *            Enovia context object
     * @return String
     */
    public static String getMatrixFormatedCurrentDate(Context context) {
        SimpleDateFormat matrixFormatDate = new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat());
        Calendar instance = Calendar.getInstance();
        Date todaysDate = instance.getTime();
        return matrixFormatDate.format(todaysDate);
    }

    public static String optionListToCommaList(List list) {

        ListIterator listITR = list.listIterator();
        String commaList = "";
        while (listITR.hasNext()) {
            String next = (String) listITR.next();
            commaList += "'" + next + "'" + ",";
        }
        // Each item is single-quoted, so [a, b] gives "'a','b'". An empty list gives "".
        commaList = commaList.isEmpty() ? commaList : commaList.substring(0, commaList.length() - 1);
        return commaList;
    }

    /***
     * Method is to get the project read access of the user.
     * @param context
     * @param objectId
     * @return
     */
    public static Map<String, String> hasAccessToViewProject(Context context, String[] objectId) throws Exception {

        Map<String, String> proAccessMap = new HashMap<>();
        String AccessValue = "current.access";
        StringList selectable = new StringList();
        selectable.addElement(AccessValue);
        MapList mapList = DomainObject.getInfo(context, objectId, selectable);

        // This relies on getInfo returning rows in the same order as objectId. An object whose
        // access string comes back blank gets no entry at all, rather than "No".
        for (int count = 0; count < mapList.size(); count++) {
            Map map = (Map) mapList.get(count);
            String proID = objectId[count];
            String strAccess = (String) map.get(AccessValue);
            if (isNotNullString(strAccess)) {
                StringList accessList = FrameworkUtil.split(strAccess, ",");
                // Access is granted only when the comma-separated access list has an exact "read"
                // entry.
                if (accessList.contains("read")) {
                    proAccessMap.put(proID, "Yes");
                } else {
                    proAccessMap.put(proID, "No");
                }

            }

        }
        return proAccessMap;

    }

}
