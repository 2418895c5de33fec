package com.calnera.apps.domain.util;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import matrix.util.MatrixException;
import matrix.util.StringItr;
import matrix.util.StringList;

/**
 * The <code>i18nNow</code> class is a helper utility for retrieving
 * internationalized strings from string resource bundles (for e.g.
 * emxFrameworkStringResource).
 *
 * <p>
 * NOTE: This utility is used for internal use.
 *
 */
public class i18nNow
{
    /**
     * An instance keeps its locale once built, so one instance serves only one language.
     */
    private String   _strKey;                     // key values like "Arrow"

    private String   _strBundle;                  // name of bundle file like

    // "emxFrameworkStringResource"

    private String   _strLanguage     = EMPTY_STRING;

    // language portion of _locale

    private String   _strCountry      = EMPTY_STRING;

    // country portion of _locale

    private String   _strLocale       = null;

    // Local like "fr-FR"

    private Locale   _locale          = null;

    // java.util.Locale

    private String   _currLocaleStr   = null;

    // "en-US" (en-US*;q=0.5,

    private static String EMPTY_STRING = "";

    // fr-FR*;q=0.5,

    // ja-JP*;q=0.5,

    // de-DE*;q=0.5)

    /**
     * Is automation test mode on ?
     */
    private static boolean automationTest = false;

    /**
     * List of user languages defined in the framework properties.
     */
    private static StringList userLanguages = null;

    /**
     * List of user language values defined in the framework properties.
     */
    private static StringList userLanguageValues = null;

    static {
        // Test mode is on only when emxFramework.Automation.Test equals true, ignoring case. The
        // two user-defined lists are split on "|" and matched by position, so the n-th language
        // takes the n-th prefix value. Any exception is printed and keeps whatever was set before
        // it.
        try {
            String content = null;

            // check if we are in automation test mode ?
            if ((content = FrameworkProperties.getProperty("emxFramework.Automation.Test")) != null) {
                automationTest = content.equalsIgnoreCase("true");

                // if we are in automation test mode we are initializing the
                // list with
                // all user defined languages
                if (automationTest) {
                    String userLanguage = FrameworkProperties.getProperty("emxFramework.UserDefined.Language");
                    String userLanguageValue = FrameworkProperties.getProperty("emxFramework.UserDefined.LanguageValues");

                    if (userLanguage != null && userLanguageValue != null) {
                        userLanguages = FrameworkUtil.split(userLanguage, "|");
                        userLanguageValues = FrameworkUtil.split(userLanguageValue, "|");
                    }
                }
            }
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }

    public void setkey(String str_key) {
        _strKey = str_key;
    }

    public void setbundle(String str_bundle) {
        _strBundle = str_bundle;
    }

    /**
     * Sets the language to the part of the locale string before the given index.
     *
     * @param locale
     *            contains the name of the locale
     * @param index
     *            index where the language portion of "locale" ends
     */
    private void processLanguageNoCountry(String locale, int index) {
        _strLanguage = locale.substring(0, index);
    }

    /**
     * Returns the Locale of this object
     *
     * @return Locale the java.util.Locale, null if not yet initialized
     */
    public Locale getLocale() {
        return _locale;
    }

    /**
     * Splits on dashes and uses only the first two tokens, so "fr-FR,en;q=0.5" yields language fr
     * and country FR once the country is cut at the comma. StringTokenizer skips empty tokens, so
     * a leading or trailing dash leaves a single token. In that case the country keeps its earlier
     * value (empty on a fresh instance) and an error line is printed.
     */
    private void processLanguageAndCountry(String locale) {
        boolean foundlanguage = true;
        StringTokenizer tokenize = new StringTokenizer(locale, "-");
        if (tokenize.hasMoreTokens()) {
            _strLanguage = tokenize.nextToken();
            if (tokenize.hasMoreTokens()) {
                _strCountry = tokenize.nextToken();
            } else {
                foundlanguage = false;
            }
        } else {
            foundlanguage = false;
        }

        // cut the country at the first comma or semicolon
        int indexComma = _strCountry.indexOf(',');
        if (indexComma != -1) {
            _strCountry = _strCountry.substring(0, indexComma);
        }
        int indexsemiColumn = _strCountry.indexOf(';');
        if (indexsemiColumn != -1) {
            _strCountry = _strCountry.substring(0, indexsemiColumn);
        }

        if (foundlanguage == false) {
            // bad locale data
            System.out.println("MATRIX ERROR - LOCAL INFO CONTAINS WRONG DATA");
        }
    }

    /**
     * Sets the language and country based on the passed value.
     *
     * @param locale
     *            contains the name of the locale with language and country
     */
    public void setlocal(String locale) {
        // Reduces a locale list to its first entry. "fr" gives language fr. "en;q=0.5" and "en,fr"
        // give language en with no country. "en,fr-FR" also gives en alone, because a comma or
        // semicolon ahead of the dash ends the language. "fr-FR,en" gives fr and FR.
        boolean foundlanguage = true;
        // Locale is of format language-country

        int indexdash = locale.indexOf('-');
        int indexComma = locale.indexOf(',');
        int indexsemiColumn = locale.indexOf(';');

        if ((indexComma == -1) && (indexsemiColumn == -1) && (indexdash == -1)) {
            // No - comma, semi-columnm, no dash, just language
            _strLanguage = locale;
        } else if (indexdash != -1) {
            // we have a '-' for a country, take smallest of Comma, and
            // semicolumn for terminating token of language
            boolean loop = true;
            // A separator before the dash means the first entry has no country; the earlier of
            // comma and semicolon ends the language.
            if ((indexComma < indexdash) && (indexComma != -1)) {
                if ((indexsemiColumn == -1) || (indexComma < indexsemiColumn)) {
                    processLanguageNoCountry(locale, indexComma);
                    loop = false;
                }

            }

            if (loop) {
                if ((indexsemiColumn < indexdash) && (indexsemiColumn != -1)) {
                    if ((indexComma == -1) || (indexComma > indexsemiColumn)) {
                        processLanguageNoCountry(locale, indexsemiColumn);
                        loop = false;
                    }
                }

            }
            if (loop) {
                processLanguageAndCountry(locale);
            }
        } else if ((indexComma != -1) && (indexComma < indexsemiColumn || indexsemiColumn == -1)) {
            processLanguageNoCountry(locale, indexComma);

        } else {
            processLanguageNoCountry(locale, indexsemiColumn);
        }
    }

    /**
     * Obtain a new Locale object For use when no need to get strings but just
     * want a Locale
     *
     * @param currloc
     *            Current Locale string
     * @return Locale a new java.util.Locale
     */
    public static Locale getLocale(String currloc) {
        i18nNow new_i18n = new i18nNow();
        new_i18n.initLocale(currloc);
        return new_i18n.getLocale();
    }

    /**
     * Initialize Locale based on passed value, retains it if already
     * initialized, must build before getting string
     *
     *
     * @param currloc
     *            Current Locale string
     */
    private void initLocale(String currloc) {
        // The locale is built only once per instance, and later calls ignore currloc. A null,
        // empty or "null" string leaves language and country empty, giving a Locale with both
        // parts empty. The raw string is stored even when it is empty or "null".
        if (_locale == null) {
            if (currloc != null) {
                if (!(currloc.equals(EMPTY_STRING)) && !(currloc.equals("null"))) {
                    setlocal(currloc.trim());
                }
                _currLocaleStr = currloc;
            }
            _locale = new Locale(_strLanguage, _strCountry);
        }
    }

    /**
     * Retrieves the i18n string of a key from a resource bundle.
     *
     * @param bundleName
     *            name of the resource bundle to get the i18n message from
     * @param currloc
     *            Current Locale string like "en-US"
     * @param key
     *            key like "click_here"
     * @return String The retrieved i18n string, empty if the lookup fails
     */
    public String GetString(String bundleName, String currloc, String key) {
        ResourceBundle rb = null;
        String strval = null;
        try {
            // Trimming happens inside the try. A null key or bundle name, a missing bundle or a
            // missing key therefore all end as the empty string rather than an exception.
            setkey(key.trim());
            setbundle(bundleName.trim());
            initLocale(currloc);
            rb = ResourceBundle.getBundle(_strBundle, _locale);

            strval = rb.getString(_strKey);
            strval = new String(strval.getBytes("UTF8"), "UTF8");

            // if we are in automation test mode prefix the string
            // with our specific code
            if (automationTest) {
                // The prefix is chosen by the language part only, e.g. "fr" from "fr-FR".
                strval = getAutoTestString(_strLanguage, _strKey).append(strval).toString();
            }

        } catch (Exception ex) {
            strval = EMPTY_STRING;
        }

        return strval;
    }

    /**
     * Returns the automation test mode string for the given language.
     * @param language
     * @param key
     */
    public StringBuffer getAutoTestString(String language,
            String key) {
        StringBuffer result = new StringBuffer();
        String strVal = "";

        // Returns an empty buffer unless test mode is on and the language is listed with a
        // non-null value. emxFramework.HelpDirectory, in any case, never gets a prefix. If the
        // lists were never loaded or hold fewer values than languages, the exception is swallowed
        // and the buffer stays empty.
        if (automationTest) {
            try {
                int ndx = -1;

                // retrieve the configured value for the defined language
                if ((ndx = userLanguages.indexOf(language)) != -1) {
                    // retrieve the value
                    strVal = (String) userLanguageValues.get(ndx);

                    if (strVal == null) {
                        strVal = "";
                    }

                    // Help directory never gets a prefix
                    else if (key != null
                            && key
                                    .equalsIgnoreCase("emxFramework.HelpDirectory")) {
                        strVal = "";
                    }
                }

                // Help directory never gets a prefix
                if (key != null
                        && key.equalsIgnoreCase("emxFramework.HelpDirectory")) {
                    strVal = "";
                }
            } catch (Exception e) {
                // do nothing
            }
        }

        if (!strVal.equals("")) {
            result.append(strVal);
        }

        return result;
    }

    /**
     * Returns the value of the key "emxFramework.Calendar.&lt;strKey&gt;" from
     * emxFrameworkStringResource for the requested language.
     *
     * @param strKey
     *            the last part of the key, e.g. "Name"
     * @param strLanguage
     *            the requested locale
     * @return <code>String</code> value of the key, or strKey if not found
     */
    public static String getCalendarI18NString(String strKey, String strLanguage) throws MatrixException {
        return getMXI18NString(strKey, EMPTY_STRING, strLanguage, "Calendar");
    }

    /**
     * Returns the value of the key "emxFramework.History.&lt;strkeyValue&gt;"
     * from emxFrameworkStringResource for the requested language.
     *
     * @param strkeyValue
     *            the last part of the key
     * @param strLanguage
     *            the requested locale
     * @return <code>String</code> value of the key, or strkeyValue if not found
     */
    public static String getHistoryI18NString(String strkeyValue, String strLanguage) throws MatrixException {
        return getMXI18NString(strkeyValue, EMPTY_STRING, strLanguage, "History");
    }

    /**
     * Returns the value of the key "emxFramework.Type.&lt;strkeyValue&gt;"
     * from emxFrameworkStringResource for the requested language.
     *
     * @param strkeyValue
     *            the type name, e.g "Document".
     * @param strLanguage
     *            the requested locale
     * @return <code>String</code> value of the key, or strkeyValue if not found
     */
    public static String getTypeI18NString(String strkeyValue, String strLanguage) throws MatrixException {
        return getMXI18NString(strkeyValue, EMPTY_STRING, strLanguage, "Type");

    }

    /**
     * Returns the value of the key "emxFramework.Role.&lt;strkeyValue&gt;"
     * from emxFrameworkStringResource for the requested language.
     *
     * @param strkeyValue
     *            the role name, e.g "Author".
     * @param strLanguage
     *            the requested locale
     * @return <code>String</code> value of the key, or strkeyValue if not found
     */
    public static String getRoleI18NString(String strkeyValue, String strLanguage) throws MatrixException {
        return getMXI18NString(strkeyValue, EMPTY_STRING, strLanguage, "Role");
    }

    /**
     * Returns the value of the key "emxFramework.Viewer.&lt;strkeyValue&gt;"
     * from emxFrameworkStringResource for the requested language.
     *
     * @param strkeyValue
     *            the viewer key, e.g "word".
     * @param strLanguage
     *            the requested locale
     * @return <code>String</code> value of the key, or strkeyValue if not found
     */
    public static String getViewerI18NString(String strkeyValue, String strLanguage) throws MatrixException {
        return getMXI18NString(strkeyValue, EMPTY_STRING, strLanguage, "Viewer");
    }

    /**
     * Returns the value of the key
     * "emxFramework.RoleDescription.&lt;strkeyValue&gt;" from
     * emxFrameworkStringResource for the requested language.
     *
     * @param strkeyValue
     *            the role, e.g "Department Manager".
     * @param strLanguage
     *            the requested locale
     * @return <code>String</code> value of the key, or strkeyValue if not found
     */
    public static String getRoleDescriptionI18NString(String strkeyValue, String strLanguage) throws MatrixException {
        return getMXI18NString(strkeyValue, EMPTY_STRING, strLanguage, "RoleDescription");
    }

    /**
     * Returns the value of the key "emxFramework.Attribute.&lt;strkeyValue&gt;"
     * from emxFrameworkStringResource for the requested language.
     *
     * @param strkeyValue
     *            the attribute name, e.g "Color".
     * @param strLanguage
     *            the requested locale
     * @return <code>String</code> value of the key, or strkeyValue if not found
     */
    public static String getAttributeI18NString(String strkeyValue, String strLanguage) throws MatrixException {
        return getMXI18NString(strkeyValue, EMPTY_STRING, strLanguage, "Attribute");
    }

    /**
     * Returns the value of the key "emxFramework.Basic.&lt;strKey&gt;" from
     * emxFrameworkStringResource for the requested language.
     *
     * @param strKey
     *            the basic property name
     * @param strLanguage
     *            the requested locale
     * @return <code>String</code> value of the key, or strKey if not found
     */
    public static String getBasicI18NString(String strKey, String strLanguage) throws MatrixException {
        return getMXI18NString(strKey, EMPTY_STRING, strLanguage, "Basic");
    }

    /**
     * Returns the value of the key
     * "emxFramework.Range.&lt;strKey&gt;.&lt;strKeyName&gt;" from
     * emxFrameworkStringResource for the requested language.
     *
     * @param strKey
     *            the middle part of the key
     * @param strKeyName
     *            the last part of the key
     * @param strLanguage
     *            the requested locale
     * @return <code>String</code> value of the key, or strKeyName if not found
     */
    public static String getRangeI18NString(String strKey,
            String strKeyName,
            String strLanguage) throws MatrixException {
        return getMXI18NString(strKeyName, strKey, strLanguage, "Range");
    }

    /**
     * Returns the value of the key "emxFramework.Default.&lt;strKeyName&gt;"
     * from emxFrameworkStringResource for the requested language.
     *
     * @param strKeyName
     *            the last part of the key
     * @param strLanguage
     *            the requested locale
     * @return <code>String</code> value of the key, or strKeyName if not found
     */
    public static String getDefaultAttributeValueI18NString(String strKeyName, String strLanguage) throws MatrixException {
        return getMXI18NString(strKeyName, EMPTY_STRING, strLanguage, "Default");
    }

    /**
     * Utility for internationalization of strings from
     * emxFrameworkStringResource.
     * <p>
     * <b>Law:</b> The key for the string resource is
     * "emxFramework.&lt;strInter&gt;.&lt;strKeyName&gt;.&lt;strKey&gt;", the
     * strKeyName part is left out when empty and spaces become underscores.
     *
     * @param strKey the last part of the key
     * @param strKeyName  the middle part of the key
     * @param strLanguage the requested locale
     * @param strInter   Intermediate key for the string resource
     * @return <code>String</code> Desired i18n string, or strKey if not found
     */
    public static String getMXI18NString(String strKey,
            String strKeyName,
            String strLanguage,
            String strInter) throws MatrixException {
        return getMXI18NString(new i18nNow(), strKey, strKeyName, strLanguage, strInter);
    }

    /**
     * Utility for internationalization of strings from
     * emxFrameworkStringResource using the given i18n object.
     * <p>
     * <b>Law:</b>
     * The key for the string resource is
     * "emxFramework.&lt;strInter&gt;.&lt;strKeyName&gt;.&lt;strKey&gt;", the
     * strKeyName part is left out when empty and spaces become underscores.
     * <p>
     *
     * @param i18n i18n object
     * @param strKey the last part of the key
     * @param strKeyName  the middle part of the key
     * @param strLanguage the requested locale
     * @param strInter   Intermediate key for the string resource
     * @return <code>String</code> Desired i18n string, or strKey if not found
     */
    private static String getMXI18NString(i18nNow i18n,
            String strKey,
            String strKeyName,
            String strLanguage,
            String strInter) throws MatrixException {
        // Example: strInter "Range", strKeyName "Color", strKey "Light Blue" gives
        // "emxFramework.Range.Color.Light_Blue". With an empty strKeyName it is e.g.
        // "emxFramework.Type.Document". Every space in the whole key becomes an underscore, while
        // the fallback value is the untouched strKey.
        String strValue = strKey;
        StringBuffer rbKey = new StringBuffer(80);

        rbKey.append("emxFramework.");
        rbKey.append(strInter);
        rbKey.append('.');
        if (!"".equals(strKeyName)) {
            rbKey.append(strKeyName);
            rbKey.append('.');
        }
        rbKey.append(strKey);

        try {
            // GetString returns the empty string on any failure, which counts as not found here.
            String i18nValue = i18n.GetString("emxFrameworkStringResource",
                    strLanguage,
                    rbKey.toString().replace(' ', '_'));

            // return key if not found
            if (!EMPTY_STRING.equals(i18nValue) && i18nValue != null) {
                strValue = i18nValue;
            }
        } catch (Exception ex) {
            // return key if not found
        }
        return strValue;
    }

    /**
     * Unlike getMXI18NString, the key is used as given, with no prefix and no underscore
     * replacement, only trimming. A null or empty bundle name falls back to
     * emxFrameworkStringResource, and a miss returns the key.
     */
    public static String getI18nString(String key, String bundleName, String lang) throws Exception {
        i18nNow i18n       = new i18nNow();
        String  i18nString = key;
        String  i18nValue  = key;

        if(bundleName == null || bundleName.length() == 0)
            bundleName = "emxFrameworkStringResource";

        try {
            i18nValue = i18n.GetString(bundleName, lang, key);
            if (!EMPTY_STRING.equals(i18nValue) && i18nValue != null) {
                i18nString = i18nValue;
            }
        } catch (Exception ex) {
            // return key if not found
        }
        return i18nString;
    }

    public static StringList getI18NForSymbolicTypes(String symbolicNames, String strLanguage) {
        // Gives one entry per comma-separated name, in order. Each symbolic name is resolved to
        // its schema name and looked up under emxFramework.Type. A missing translation yields the
        // schema name, while an exception yields the original symbolic name.
        StringItr icon = new StringItr(FrameworkUtil.split(symbolicNames, ","));
        StringList translatedNames = new StringList();
        while(icon.next()){
            String strtypeName = icon.obj();
            try {
                strtypeName = PropertyUtil.getSchemaProperty(strtypeName);
                strtypeName = getAdminI18NString("Type", strtypeName, strLanguage);
                translatedNames.addElement(strtypeName);
            } catch (Exception e) {
                translatedNames.addElement(icon.obj());
            }
        }

      return translatedNames;

    }

    /**
     * Looks up emxFramework.State.<strKey>.<stateName>.
     */
    public static String getStateI18NString(String strKey, String stateName, String strLanguage) throws MatrixException {
        return getMXI18NString(stateName, strKey, strLanguage, "State");
    }

    public static StringList getStateI18NStringList(StringList stateName, StringList policyNames, String strLanguage) throws MatrixException {
        StringList list = new StringList();
        if(policyNames == null || stateName == null)
        {
           return list;
        }
        // One instance is shared, so the locale built on the first call is kept; every call passes
        // the same strLanguage. Each key is emxFramework.State.<stateName[i]>.<policyNames[i]>,
        // and stateName needs at least as many entries as policyNames.
        i18nNow now = new i18nNow();
        for (int i = 0; i < policyNames.size(); i++) {
            list.add(getMXI18NString(now,
                (String) policyNames.get(i),
                (String) stateName.get(i),
                strLanguage,
                "State"));
        }

      return list;
    }

    /**
     * policyName is the middle section, so ("Type", "Part") looks up emxFramework.Type.Part.
     */
    public static String getAdminI18NString(String policyName, String strKey, String strLanguage) throws MatrixException {
        return getMXI18NString(strKey, EMPTY_STRING, strLanguage, policyName);
    }

    public static StringList getAdminI18NStringList(String policyName, StringList policyNames, String strLanguage) throws MatrixException {
        StringList list = new StringList();
        if(policyNames == null)
        {
           return list;
        }
        i18nNow now = new i18nNow();
        for (int i = 0; i < policyNames.size(); i++) {
            list.add(getMXI18NString(now,(String)policyNames.get(i),
                EMPTY_STRING,
                strLanguage,
                policyName));
        }

        return list;
    }
    
    public static StringList getAttrRangeI18NStringList(String attr, StringList attrValue, String strLanguage) throws MatrixException {
        StringList list = new StringList();
        if(attrValue == null)
        {
           return list;
        }
        // Keys follow emxFramework.Range.<attr>.<value>. A value without a translation is returned
        // unchanged, and the shared instance keeps one locale.
        i18nNow now = new i18nNow();
        for (int i = 0; i < attrValue.size(); i++) {
            list.add(getMXI18NString(now, (String)attrValue.get(i), attr,
                strLanguage,
                "Range"));
        }

        return list;
    }

};
