/*
 * Stores and reads per-person viewer settings for one file format through MQL commands and admin
 * properties, and adds static helpers for locale-style number text. Each viewer method needs a
 * symbolic format name, given to the constructor or setFormatName. Most of them resolve it to the
 * real format name with PropertyUtil.getSchemaProperty and build person property keys
 * "<format>-ViewerPreference" and "<format>-ViewerOption". A static cache, guarded by a lock, maps
 * each format name to its viewer programs and their labels; the preference methods check viewers
 * against it. The methods that change person properties push the context first and pop it in
 * finally, and failures come back as FrameworkException.
 */
package com.calnera.apps.domain.util;

import com.calnera.apps.domain.DomainObject;

import jakarta.servlet.ServletContext;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import matrix.db.Context;
import matrix.db.Format;
import matrix.db.FormatItr;
import matrix.db.JPO;
import matrix.util.StringList;

/**
 * The <code>FormatUtil</code> class represents the Format used in the ENOVIA.
 */
public final class FormatUtil extends DomainObject {

    /**
     * This will hold the symbolic name format.
     */
    private String _symbolicFormatName = null;

    /**
     * constructor for FormatUtil with empty _formatName.
     *
     * @exception FrameworkException
     */
    public FormatUtil() throws FrameworkException {
        _symbolicFormatName = null;
    }

    /**
     * constructor for FormatUtil with a symbolic format name.
     *
     * @param String
     *            symbolicFormatName
     * @exception FrameworkException
     */
    public FormatUtil(String symbolicFormatName) throws FrameworkException {
        _symbolicFormatName = symbolicFormatName;
    }

    /**
     * To check locale and return fromatted number
     *
     * @param aString - actual number
     * @param aChar - localeDecimalPoint
     * @param restrictPropertyPreferenceFormat - use listform
     * @return String - actual localised number
     */

    public static String formatNumber(String aString, char aChar , boolean restrictPropertyPreferenceFormat) {
        // The input comes back unchanged when it is null or when restrictPropertyPreferenceFormat
        // is false; only the true case parses and reformats it.
        String returnString = aString;
        if (aString != null && restrictPropertyPreferenceFormat) {
            DecimalFormat df = new DecimalFormat();
            DecimalFormatSymbols dfs = new DecimalFormatSymbols();
            // With '.' as the decimal point, only the grouping separator is forced to ','. Any
            // other char is first replaced by '.' so Double.valueOf can parse it, then the output
            // uses '.' for grouping and ',' for decimals. For example, with aChar ',' and a
            // pattern that groups by threes, "1234,5" becomes 1234.5 and is printed as "1.234,5".
            if (aChar == '.') {
                dfs.setGroupingSeparator(',');
                df.setDecimalFormatSymbols(dfs);
                returnString = df.format(Double.valueOf(aString).doubleValue());
            } else {
                aString = setDefaultDecimalSymbol(aString, aChar);
                dfs.setGroupingSeparator('.');
                dfs.setDecimalSeparator(',');
                df.setDecimalFormatSymbols(dfs);
                returnString = df.format(Double.valueOf(aString).doubleValue());
            }
        }
        return returnString;
    }

    /**
     *
     * get the formatName
     *
     * @return String format Name
     * @exception FrameworkException
     */
    public String getFormatName() throws FrameworkException {
        return _symbolicFormatName;
    }

    /**
     *
     * Set the formatName
     *
     * @param String
     *            formatName.
     * @exception FrameworkException
     */
    public void setFormatName(String symbolicFormatName) throws FrameworkException {
        _symbolicFormatName = symbolicFormatName;
    }

    /**
     *
     * get the default viewer for this FormatName
     *
     * @param: Context
     *             context.
     * @param: String
     *             strUser.
     * @return String viewer prefernece.
     * @exception FrameworkException
     */
    public String getViewerPreference(Context context, String strUser) throws FrameworkException {
        String strViewerPreferenceName = "";
        try {
            // Raised as IllegalArgumentException so the first catch can rewrap it as a
            // FrameworkException that carries only this message.
            if (_symbolicFormatName == null) {
                throw new IllegalArgumentException(" Symbolic Format Name is not set");
            }
            if (strUser == null) {
                strUser = context.getUser();
            }

            // The symbolic name is resolved to the real format name, which is used both as the
            // cache key and as the prefix of the person property key.
            String strFormatName = PropertyUtil.getSchemaProperty(context, _symbolicFormatName);
            String strkey = strFormatName + "-ViewerPreference";

            String sPersonName = strUser;
            Map formatSpecificViewers = (Map) (getViewerCache(context)).get(strFormatName);
            strViewerPreferenceName = PropertyUtil.getAdminProperty(context, "person", sPersonName, strkey);
            // A stored preference that is not among the cached viewers for this format is reported
            // as "" rather than returned, so callers only ever see a viewer the format supports.
            if (strViewerPreferenceName != null && strViewerPreferenceName.length() > 0
                    && !formatSpecificViewers.containsKey(strViewerPreferenceName)) {
                strViewerPreferenceName = "";
            }
        } catch (IllegalArgumentException exception) {
            FrameworkException exception1 = new FrameworkException(exception.getMessage());
            throw exception1;
        } catch (Exception exception) {
            exception.printStackTrace();
            FrameworkException exception1 = new FrameworkException(exception);
            throw exception1;
        }
        return strViewerPreferenceName;
    }

    /**
     *
     * get the viewer for this Format
     *
     * @param: Context
     *             context.
     * @param: ServletContext
     *             servletContext.
     * @param: String
     *             strUser.
     * @return String viewer url for the format.
     * @exception FrameworkException
     */
    public String getViewer(Context context, ServletContext servletContext, String strUser) throws FrameworkException {
        String strViewerURL = null;
        try {
            if (_symbolicFormatName == null) {
                throw new IllegalArgumentException(" Symbolic Format Name is not set");
            }
            if (strUser == null) {
                strUser = context.getUser();
            }
            String strFormatName = PropertyUtil.getSchemaProperty(context, _symbolicFormatName);
            String strkey = strFormatName + "-ViewerPreference";
            String strParams[] = { strUser, "property[" + strkey + "]", "|" };
            // The person property is read with raw MQL so that an empty result can be told apart
            // from a stored value.
            String userURL = MqlUtil.mqlCommand(context, "print person $1 select $2 dump $3", strParams);
            StringList viewerUrlList = getViewerOptions(context);

            if (userURL != null && userURL.length() > 0) {
                // The viewer is the text after the first " value " marker in the dump; 7 is the
                // length of that marker. The value is dropped unless the format's supported
                // viewers list it.
                int nStringStart = userURL.indexOf(" value ") + 7;
                strViewerURL = userURL.substring(nStringStart);
                if (!viewerUrlList.contains(strViewerURL)) {
                    strViewerURL = null;
                }
            } else {
                // With no stored preference, the first supported viewer becomes the default, but
                // only for formats that are not named in the
                // emxFramework.FormatsWithViewerPreference system property. Formats in that list
                // get null.
                String formatList = getSystemProperty(servletContext, "emxFramework.FormatsWithViewerPreference");
                StringList formtList = FrameworkUtil.split(formatList, ",");
                if (viewerUrlList != null && formtList != null && !formtList.contains(_symbolicFormatName)) {
                    // The loop exits after its first pass, so it only picks the first element of
                    // viewerUrlList.
                    for (Iterator itr = viewerUrlList.iterator(); itr.hasNext();) {
                        strViewerURL = (String) itr.next();
                        break;
                    }
                }
            }
        } catch (Exception exception) {
            FrameworkException exception1 = new FrameworkException(exception);
            throw exception1;
        }
        return strViewerURL;
    }

    /**
     * get viewer Name for the Url.
     *
     * @param Context
     *            context
     * @param String
     *            strViewerUrl
     * @exception FrameworkException
     * @return String viewer name - CheckIn Only, etc
     */
    public String getViewerName(Context context, String strViewerUrl) throws FrameworkException {
        String strViewName = "";
        try {
            if (_symbolicFormatName == null) {
                throw new IllegalArgumentException("Format Name is not set");
            }
            if (strViewerUrl == null) {
                throw new IllegalArgumentException(" ViewerURL is null");
            }
            String strParams[] = { strViewerUrl, "property[viewerTip]", "|" };
            // Looks up the viewerTip property on the viewer program. When that property is empty,
            // the URL itself serves as the display name.
            String userURL = MqlUtil.mqlCommand(context, "print program $1 select $2 dump $3", strParams);
            if (userURL != null && userURL.length() != 0) {
                int nStringStart = userURL.indexOf(" value ") + 7;
                strViewName = userURL.substring(nStringStart);
            } else {
                strViewName = strViewerUrl;
            }
        } catch (Exception exception) {
            FrameworkException exception1 = new FrameworkException(exception);
            throw exception1;
        }
        return strViewName;
    }

    /**
     * set the default viewer for this FormatName.
     *
     * @param Context
     *            context
     * @param String
     *            strUser
     * @param String
     *            strViewerName
     * @exception FrameworkException
     * @return none
     */
    public void setViewerPreference(Context context, String strUser, String strViewerName) throws FrameworkException {
        try {
            // The push comes before validation, so the finally block pops exactly once on every
            // exit, including the argument checks below.
            ContextUtil.pushContext(context);
            if (_symbolicFormatName == null) {
                throw new IllegalArgumentException("Format Name is not set");
            }
            if (strUser == null) {
                throw new IllegalArgumentException(" PersonName is null");
            }
            if (strViewerName == null) {
                throw new IllegalArgumentException(" Viewer Name is null");
            }
            String strFormatName = PropertyUtil.getSchemaProperty(context, _symbolicFormatName);
            Map formatSpecificViewers = (Map) (getViewerCache(context)).get(strFormatName);
            String strkey = strFormatName + "-ViewerPreference";

            String strPersonName = strUser;
            // A viewer not in the cache for this format is rejected with a localized message. That
            // FrameworkException is still caught by the general handler below and wrapped in
            // another FrameworkException.
            if (!formatSpecificViewers.containsKey(strViewerName)) {
                String strErrorMessage = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",
                        context.getLocale(), "emxFramework.FormatUtil.Error_ViewerOption");
                FrameworkException exception = new FrameworkException(strErrorMessage);
                throw exception;
            }
            // Only the "<format>-ViewerPreference" property on the person changes;
            // getViewerPreference reads it back through PropertyUtil.getAdminProperty.
            PropertyUtil.setAdminProperty(context, "person", strPersonName, strkey, strViewerName);
        } catch (Exception exception) {
            FrameworkException exception1 = new FrameworkException(exception);
            throw exception1;
        } finally {
            ContextUtil.popContext(context);
        }
    }

    /**
     * to remove default viewer for this FormatName
     *
     * @param Context
     *            context
     * @param String
     *            strUser
     * @exception FrameworkException
     * @return none
     */
    public void removeViewerPreference(Context context, String strUser) throws FrameworkException {
        try {
            ContextUtil.pushContext(context);
            if (_symbolicFormatName == null) {
                throw new IllegalArgumentException(" Symbolic Format Name is not set");
            }
            String strFormatName = PropertyUtil.getSchemaProperty(context, _symbolicFormatName);
            String strkey = strFormatName + "-ViewerPreference";
            // Unlike the read methods, this does not fall back to the context user when strUser is
            // null.
            PropertyUtil.removeAdminProperty(context, "person", strUser, strkey);
        } catch (Exception exception) {
            FrameworkException exception1 = new FrameworkException(exception);
            throw exception1;
        } finally {
            ContextUtil.popContext(context);
        }
    }

    /**
     * to remove the different viewer options. *
     *
     * @param Context
     *            context
     * @param String
     *            strUser
     * @exception FrameworkException
     * @return none
     */
    public void removeViewerOptions(Context context, String strUser) throws FrameworkException {
        try {
            ContextUtil.pushContext(context);
            if (_symbolicFormatName == null) {
                throw new IllegalArgumentException(" Symbolic Format Name is not set");
            }
            String strFormatName = PropertyUtil.getSchemaProperty(context, _symbolicFormatName);
            String strkey = strFormatName + "-ViewerOption";

            String strViewerOption = "";
            String strCommand = "";

            // Each viewer option is a property on the person that links to a program, so it is
            // removed one program at a time, using the list that getViewerOptions(context,
            // strUser) currently reports.
            for (Iterator itr = getViewerOptions(context, strUser).iterator(); itr.hasNext();) {
                strViewerOption = (String) itr.next();
                strCommand = "modify person $1 remove property $2 to program $3";
                String strParams[] = { strUser, strkey, strViewerOption };
                MqlUtil.mqlCommand(context, strCommand, strParams);
            }
        } catch (Exception exception) {
            FrameworkException exception1 = new FrameworkException(exception);
            throw exception1;
        } finally {
            ContextUtil.popContext(context);
        }
    }

    /**
     * get viewer options for this FormatName *
     *
     * @param Context
     *            context
     * @param String
     *            strUser
     * @exception FrameworkException
     * @return StringList of applicable viewers
     */
    public StringList getViewerOptions(Context context, String strUser) throws FrameworkException {
        StringList viewerUrlList = new StringList();
        try {
            if (_symbolicFormatName == null) {
                throw new IllegalArgumentException(" Symbolic Format Name is not set");
            }
            if (strUser == null) {
                strUser = context.getUser();
            }
            String strFormatName = PropertyUtil.getSchemaProperty(context, _symbolicFormatName);
            String strkey = strFormatName + "-ViewerOption";
            String strParams[] = { strUser, "property[" + strkey + "]", "|" };
            String viewerList = MqlUtil.mqlCommand(context, "print person $1 select $2 dump $3", strParams);

            if (viewerList != null && viewerList.length() > 0) {
                // Each '|'-separated token holds the property name followed by " to program " and
                // the program. The viewer is everything after that prefix; for a key K, a token "K
                // to program P" yields "P".
                String strViewer = strkey + " to program ";
                int nStartPos = strViewer.length();

                StringTokenizer stringTokenizer = new StringTokenizer(viewerList, "|", false);
                while (stringTokenizer.hasMoreTokens()) {
                    String strViewerTok = stringTokenizer.nextToken();
                    int nStringStart = strViewerTok.indexOf(strViewer) + nStartPos;
                    String viewer = strViewerTok.substring(nStringStart);
                    viewerUrlList.addElement(viewer);
                }
            }
        } catch (Exception exception) {
            FrameworkException exception1 = new FrameworkException(exception);
            throw exception1;
        }
        return viewerUrlList;
    }

    /**
     * get viewer options supported by this FormatName *
     *
     * @param Context
     *            context
     * @exception FrameworkException
     * @return StringList of applicable viewers
     */
    public StringList getViewerOptions(Context context) throws FrameworkException {
        StringList viewerUrlList = new StringList();
        try {
            if (_symbolicFormatName == null) {
                throw new IllegalArgumentException(" Symbolic Format Name is not set");
            }
            String strFormatName = PropertyUtil.getSchemaProperty(context, _symbolicFormatName);
            // Supported viewers live on the format itself, as "supportedViewer" properties linked
            // to programs, not on the person. They are parsed the same way as the per-person
            // options.
            String strkey = "supportedViewer";
            String strParams[] = { strFormatName, "property[" + strkey + "]", "|" };
            String viewerList = MqlUtil.mqlCommand(context, "print format $1 select $2 dump $3", strParams);
            if (viewerList != null && viewerList.length() > 0) {
                String strViewer = strkey + " to program ";
                int nStartPos = strViewer.length();

                StringTokenizer stringTokenizer = new StringTokenizer(viewerList, "|", false);
                while (stringTokenizer.hasMoreTokens()) {
                    String strViewerTok = stringTokenizer.nextToken();
                    int nStringStart = strViewerTok.indexOf(strViewer) + nStartPos;
                    String viewer = strViewerTok.substring(nStringStart);
                    viewerUrlList.addElement(viewer);
                }
            }
        } catch (Exception exception) {
            FrameworkException exception1 = new FrameworkException(exception);
            throw exception1;
        }
        return viewerUrlList;
    }

    /**
     * sets viewer options for this FormatName *
     *
     * @param Context
     *            context
     * @param String
     *            strUser
     * @param StringList
     *            viewerOptions
     * @exception FrameworkException
     * @return none
     */
    public void setViewerOptions(Context context, String strUser, StringList viewerOptions) throws FrameworkException {
        try {
            ContextUtil.pushContext(context);
            if (strUser == null) {
                throw new IllegalArgumentException(" PersonName is null");
            }
            if (_symbolicFormatName == null) {
                throw new IllegalArgumentException(" Symbolic Format Name is not set");
            }
            String strViewerOption = "";
            String strCommand = "";

            String strFormatName = PropertyUtil.getSchemaProperty(context, _symbolicFormatName);

            // Remove viewer options before adding new option
            removeViewerOptions(context, strUser);

            // The old options are cleared by removeViewerOptions, which nests its own push/pop
            // inside this one. Each requested option is then added only if "list program" finds a
            // program by that name and the person does not already have it. Because the check
            // re-reads the person's options on each pass, a name repeated in viewerOptions is
            // added just once.
            for (Iterator itr = viewerOptions.iterator(); itr.hasNext();) {
                strViewerOption = (String) itr.next();
                strCommand = "list program $1";
                String strParams[] = { strViewerOption };
                String strProgramName = MqlUtil.mqlCommand(context, strCommand, strParams);
                if (strProgramName != null && strProgramName.length() > 0
                        && !getViewerOptions(context, strUser).contains(strViewerOption)) {
                    strCommand = "modify person $1 add property $2 to program $3";
                    String strStringList[] = { strUser, strFormatName + "-ViewerOption", strViewerOption };
                    MqlUtil.mqlCommand(context, strCommand, strStringList);
                }
            }
        } catch (Exception exception) {
            FrameworkException exception1 = new FrameworkException(exception);
            throw exception1;
        } finally {
            ContextUtil.popContext(context);
        }
    }

    /**
     * To retrieve sepecified property stored in eMatrixProperties
     *
     * @param ServletContext servlet context
     * @param String strkey
     * @return String value .
     */
    public static String getSystemProperty(ServletContext servletContext, String strkey) {
        // The properties object is taken from the servlet context attribute "eMatrixProperties".
        // The method returns null when that attribute is absent as well as when the key is
        // missing.
        Properties JPOProperties = (Properties) servletContext.getAttribute("eMatrixProperties");
        if (JPOProperties == null)
            return null;
        else
            return JPOProperties.getProperty(strkey);
    }

    /**
     * Replaces String with default DecimalSymbol
     *
     * @param Set
     *            aString
     * @param char
     * @char
     * @return String value Format.
     */
    public static String setDefaultDecimalSymbol(String aString, char achar) {
        // Every occurrence of achar is replaced, not just the first; "3,5" with ',' gives "3.5".
        return (aString.replace(achar, '.'));
    }

    public static float parseFloat(String s, char achar) {
        // Float.parseFloat throws NumberFormatException when the normalized text is not a valid
        // number.
        float f = Float.parseFloat(s.replace(achar, '.'));
        return f;
    }

    /**
     * Static cache shared by all instances: format name maps to a map of viewer program name to
     * its label. It is reassigned by loadViewerCache and cacheFormatViewers, so readers should
     * reach it through getViewerCache.
     */
    private static Map _FormatViewerMap = Collections.synchronizedMap(new HashMap());
    /**
     * All loads, reads and clears synchronize on this object. loadViewerCache and getViewerCache
     * can both hold it in one thread because Java monitors are reentrant.
     */
    private static final Object _lock = new Object();;

    public static void loadViewerCache(Context context) throws FrameworkException {
        try {
            String param[] = new String[1];
            synchronized (_lock) {
                // The field is set to null before the JPO runs, so a non-null value afterwards
                // shows that the JPO filled it. If it is still null, the cache is built here in
                // this JVM instead.
                _FormatViewerMap = null;
                JPO.invoke(context, "emxFormatUtil", null, "cacheFormatViewers", param);
                if (_FormatViewerMap == null) {
                    cacheFormatViewers(context);
                }
            }
        } catch (Exception exception) {
            throw new FrameworkException(exception);
        }
    }

    public static void cacheFormatViewers(Context context) throws FrameworkException {
        try {
            // A fresh map replaces the cache, and each format's inner map is stored before it is
            // filled, so the outer map gets an entry for every format even when the program
            // reports no viewers.
            _FormatViewerMap = new HashMap();
            for (FormatItr itr = new FormatItr(Format.getFormats(context)); itr.next();) {
                String thisFormat = ((Format) itr.obj()).toString();

                // For each format, the eServicecommonGetViewers.tcl program is run. Its output is
                // split on '|': the first token is a status, followed by name/label pairs.
                String strResult = MqlUtil.mqlCommand(context, "execute program $1 $2",
                        new String[] { "eServicecommonGetViewers.tcl", thisFormat });

                StringTokenizer tokens = new StringTokenizer(strResult, "|", false);
                String tclStatus = tokens.nextToken().trim();
                String viewerName = "emxCommonDocumentPreCheckout.jsp";
                String viewerLabel = "Default";

                Map formatSpecificViewers = new HashMap();
                _FormatViewerMap.put(thisFormat, formatSpecificViewers);

                // When the output has only the status token, the format gets the single entry
                // emxCommonDocumentPreCheckout.jsp with the label "Default".
                if (!tokens.hasMoreTokens()) {
                    formatSpecificViewers.put(viewerName, viewerLabel);
                }

                // Pairs are read only when the status is "0"; for example, "0|v1|Label 1" gives
                // {v1=Label 1}. With any other status and further tokens present, the format's map
                // stays empty. With an odd count, the last nextToken throws and the whole build
                // fails.
                if (tclStatus.equals("0")) {
                    while (tokens.hasMoreTokens()) {
                        viewerName = tokens.nextToken().trim();
                        viewerLabel = tokens.nextToken().trim();
                        formatSpecificViewers.put(viewerName, viewerLabel);
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            throw new FrameworkException(exception);
        }
    }

    public static Map getViewerCache(Context context) throws FrameworkException {
        try {
            synchronized (_lock) {
                // An empty map counts as unloaded, so after clearViewerCache the next call
                // rebuilds the cache.
                if (_FormatViewerMap == null || _FormatViewerMap.size() == 0) {
                    loadViewerCache(context);
                }
                return _FormatViewerMap;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            throw new FrameworkException(exception);
        }
    }

    public static void clearViewerCache(Context context) throws FrameworkException {
        synchronized (_lock) {
            try {
                if (_FormatViewerMap != null) {
                    // The map is emptied rather than set to null, so getViewerCache sees size 0
                    // and reloads on its next call.
                    _FormatViewerMap.clear();
                }
            } catch (Exception exception) {
                FrameworkException exception1 = new FrameworkException("Error: Unable to reset Viewer cache.");
                throw exception1;
            }
        }
    }
}
