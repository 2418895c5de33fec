/*
 * Prepares table cell text for CSV export by escaping it, then turns exported table data back into
 * delimited rows whose separator follows the user's preference. It can also submit an "export all"
 * job to run in the background, and it reads two scrolling settings for the structure browser.
 * escapeForCSVExport swaps newlines, commas and semicolons for placeholder tokens.
 * unescapeForCSVExport runs the data through cleanupForExport and parseCSVData and only then turns
 * those tokens back into the real characters. So values must be escaped before the table text
 * reaches unescapeForCSVExport.
 */
package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.Job;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

/**
 *
 * The class UITableIndented derives from UITableCustom.
 *
 */
public class UITableIndented extends UITableCustom {

    /**
     * Escapes a value for CSV export, applying the formula-protection rules.
     *
     * @param csvString - String that needs CSV manipulations to be processed in CSV regime
     *
     */

    private String escapeForCSVExport(String csvString) {
        // Shorthand that applies the leading-zero and sign protection and treats the value as not
        // coming from a freeze pane.
        return escapeForCSVExport(csvString, true, false);
    }

    private String escapeForCSVExport(String csvString, boolean escapeCSVRules, boolean isFreezePane) {
        // Set once the value has been wrapped in quotes, so later steps don't wrap it a second
        // time and the formula protection below is skipped.
        boolean rulesProcessed = false;

        if (!UIUtil.isNullOrEmpty(csvString)) {

            // Embedded quotes are doubled and the whole value is quoted, e.g. ab"c becomes
            // "ab""c".
            if (csvString.indexOf("\"") != -1) {
                String newstring = FrameworkUtil.findAndReplace(csvString, "\"", "\"\"");
                csvString = "\"" + newstring + "\"";
                rulesProcessed = true;
            }
            // Outside a freeze pane, newlines become a placeholder that unescapeForCSVExport turns
            // back into "\n" after rows are split on "\n" in parseCSVData. Otherwise a value with
            // a newline would be cut into two rows.
            if (csvString.indexOf("\n") != -1 && !isFreezePane) {
                String newstring = FrameworkUtil.findAndReplace(csvString, "\n", "<M:yN:ewLine>");
                csvString = newstring;

                if (!rulesProcessed) {
                    csvString = "\"" + csvString + "\"";
                    rulesProcessed = true;
                }
            }
            // Commas are hidden behind a placeholder because parseCSVData rewrites every comma as
            // the field delimiter. For example, a,b becomes "aN:Com:Sepb" and is only restored to
            // a comma at the end.
            if (csvString.indexOf(",") != -1) {
                String newstring = FrameworkUtil.findAndReplace(csvString, ",", "N:Com:Sep");
                csvString = newstring;

                if (!rulesProcessed) {
                    csvString = "\"" + csvString + "\"";
                    rulesProcessed = true;
                }
            }
            // Semicolons are hidden the same way, since a semicolon can be the user's field
            // separator.
            if (csvString.indexOf(";") != -1) {
                String newstring = FrameworkUtil.findAndReplace(csvString, ";", "N:SemiCol:Sep");
                csvString = newstring;

                if (!rulesProcessed) {
                    csvString = "\"" + csvString + "\"";
                    rulesProcessed = true;
                }
            }
            if (escapeCSVRules) {

                if (!rulesProcessed) {
                    // A value that starts with 0 or contains -, + or = anywhere is wrapped as a
                    // text formula, so a spreadsheet keeps it as typed. For example, 007 becomes
                    // ="007" in the normal case and "=""007""" in a freeze pane.
                    if ((csvString.indexOf("0") == 0) || (csvString.indexOf("-") >= 0) || (csvString.indexOf("+") >= 0) || (csvString.indexOf("=") >= 0)) {

                        if (isFreezePane) {
                            // In a freeze pane newlines were left alone above, so they are swapped
                            // for the placeholder here, just before wrapping.
                            String newstring = FrameworkUtil.findAndReplace(csvString, "\n", "<M:yN:ewLine>");
                            csvString = "\"=\"\"" + newstring + "\"\"\"";
                        } else {
                            csvString = "=\"" + csvString + "\"";
                        }
                    }
                }
            }
        }

        return csvString;
    }

    /**
     * Unescape a string for CSV exports.
     *
     * @param context
     * @param strUIData
     * @param strRequest
     * @return csv-friendly String
     * @throws FrameworkException
     */
    private String unescapeForCSVExport(Context context, String strUIData, String strRequest) throws FrameworkException {
        String retVal = null;
        HashMap requestMap = null;
        // Get the ControlMap and the RequestMap
        HashMap tableData = getTableData(strRequest);
        HashMap controlMap = getControlMap(tableData);
        requestMap = getRequestMap(tableData);

        // A sub-header is only passed on when present and not the literal text "null".
        // parseCSVData reads it from the request map to spot the header row.
        String subHead = (String) requestMap.get("subHeader");
        if (subHead != null && !"null".equalsIgnoreCase(subHead)) {
            requestMap.put("subHeader", subHead);
            controlMap.put("subHeader", subHead);
        }

        // The order matters. HTML entities are decoded first, then rows are split and commas
        // changed into delimiters, and the placeholders are restored last, so the restored commas,
        // semicolons and newlines are not touched by that splitting.
        retVal = parseCSVData(context, requestMap, cleanupForExport(strUIData));
        retVal = FrameworkUtil.findAndReplace(retVal, "<M:yN:ewLine>", "\n");
        retVal = FrameworkUtil.findAndReplace(retVal, "N:Com:Sep", ",");
        retVal = FrameworkUtil.findAndReplace(retVal, "N:SemiCol:Sep", ";");

        return retVal;
    }

    private static String parseCSVData(Context context, HashMap requestMap, String strUIData) throws FrameworkException {
        final String KEY_ACCEPT_LANGUAGE = "Accept-Language";
        String fieldDelimiter = ",";
        String objectId = null;
        String languageStr = (String) requestMap.get(KEY_ACCEPT_LANGUAGE);
        objectId = (String) requestMap.get("objectId");
        String suiteKey = (String) requestMap.get("suiteKey");
        // The separator preference is a name such as "Tab", which getCharacterValue maps to a
        // character. If the preference is null, a comma is used.
        String csvSeparator = PersonUtil.getFieldSeparator(context);

        if (csvSeparator != null)
            fieldDelimiter = getCharacterValue(csvSeparator);
        else
            fieldDelimiter = ",";

        StringBuffer format = new StringBuffer();
        String eol = "\r\n";
        String subHeader = (String) requestMap.get("subHeader");

        // Loop through the Uidata and create a tokenizer.
        // Each token holds one row of the table.

        StringTokenizer rows = new StringTokenizer(strUIData, "\n");
        String newline = "";

        while (rows.hasMoreTokens()) {
            String sToken = (rows.nextToken()).trim();

            // Character 13 is a carriage return. Rows that still contain one are split on commas
            // so each cell can be checked on its own.
            if (sToken.indexOf((char) 13) != -1) {
                StringList slSubStr = FrameworkUtil.split(sToken, ",");
                sToken = "";
                String strSubToken = "";

                for (int j = 0; j < slSubStr.size(); j++) {
                    strSubToken = (String) slSubStr.get(j);

                    // A cell that holds both a quote followed by "=" and a carriage return loses
                    // its first three and last two characters. This strips the wrapper that
                    // escaping put around formula-protected values.
                    if (strSubToken != null && strSubToken.indexOf((char) 34 + "=") != -1 && strSubToken.indexOf((char) 13) != -1) {
                        String strTemp1 = strSubToken.substring(3, strSubToken.length() - 2);
                        strSubToken = strTemp1;
                    }

                    if ("".equals(sToken)) {
                        sToken = strSubToken;
                    } else {
                        sToken = sToken + "," + strSubToken;
                    }
                }
            }

            // Any carriage returns left in the row become spaces.
            String retString = FrameworkUtil.findAndReplace(sToken, (char) 13 + "", " ");

            // Each comma in the row becomes the chosen field delimiter. With a Tab preference, x,y
            // becomes x\ty.
            retString = FrameworkUtil.findAndReplace(retString, ",", fieldDelimiter);

            String returnString = "";

            if (retString.endsWith("\",")) {
                returnString = retString;
            } else {
                returnString = FrameworkUtil.findAndReplace(retString, ",", fieldDelimiter + "");
            }

            // A trailing comma is replaced by the field delimiter.
            if (returnString.endsWith(",")) {
                returnString = returnString.substring(0, returnString.length() - 1);

                returnString = returnString + fieldDelimiter;
            }

            // A row that matches the sub-header, ignoring case, is replaced by the output of
            // parseHeader, which handles the tags in the header.
            if (subHeader != null && subHeader.trim().length() > 0 && returnString.equalsIgnoreCase(subHeader)) {
                // Process the <tag> elements in the header.
                returnString = com.calnera.apps.framework.ui.UINavigatorUtil.parseHeader(context, null, subHeader, objectId, suiteKey, languageStr);
            }

            format.append(returnString);
            format.append(eol);
        }
        return format.toString();
    }

    /**
     * Decodes &amp;, &lt; and &gt;, and replaces the literal text "0x08" with a space.
     */
    private static String cleanupForExport(String strUIData) {
        String temp = strUIData;
        temp = FrameworkUtil.findAndReplace(temp, "&amp;", "&");
        temp = FrameworkUtil.findAndReplace(temp, "&lt;", "<");
        temp = FrameworkUtil.findAndReplace(temp, "&gt;", ">");

        // Replace the literal "0x08" text with a space
        temp = FrameworkUtil.findAndReplace(temp, "0x08", " ");

        return temp;
    }

    /**
     * Maps the names Pipe, Comma, Tab and Semicolon, ignoring case, to their characters. Null or
     * empty gives "", and any other text is returned unchanged, so "|" stays "|".
     */
    private static String getCharacterValue(String str) {

        if ((str == null) || (str.length() == 0)) {
            str = "";
        } else {
            if (str.equalsIgnoreCase("Pipe")) {
                str = "|";
            } else if (str.equalsIgnoreCase("Comma")) {
                str = ",";
            } else if (str.equalsIgnoreCase("Tab")) {
                str = "\t";
            } else if (str.equalsIgnoreCase("Semicolon")) {
                str = ";";
            }
        }

        return str;
    }

    /**
     * Values are only reformatted for a CSV export with a non-empty exportFormat; otherwise the
     * input list comes back as it is. In the single-value case the passed list itself is cleared
     * and refilled with just the formatted first element, so [a, b] becomes [formatted a].
     */
    private StringList getFormattedValuesForExport(Context context, StringList value, String exportFormat, boolean isCSVExport, boolean isMultiValue) throws Exception {

        StringList objectList = new StringList();

        if (!value.isEmpty() && UIUtil.isNotNullAndNotEmpty(exportFormat) && exportFormat.length() > 0) {

            if (isCSVExport) {
                if (!isMultiValue) {
                    String singleValue = (String) value.get(0);
                    value.clear();
                    value.add(getFormattedNumberForExport(context, singleValue));
                } else {
                    value = getFormattedNumberForMVA(context, value);
                }
            }
        }

        return value;
    }

    /**
     * Expects "number unit", split on a space. Only the number is reformatted and the unit is
     * appended again, so any tokens after the second are dropped. Outside a CSV export the value
     * is returned unchanged.
     */
    private String getFormattedNumberForUOM(Context context, String value, boolean isCSVExport) throws Exception {

        String valueWithCorrectLocaleFormat = value;

        if (value != null && value.trim().length() > 0) {
            StringList uomValue = FrameworkUtil.split(value, " ");
            String originalValue = (String) uomValue.get(0);
            String unit = (String) uomValue.get(1);
            if (isCSVExport) {
                valueWithCorrectLocaleFormat = getFormattedNumberForExport(context, originalValue);
                valueWithCorrectLocaleFormat = valueWithCorrectLocaleFormat.concat(" ").concat(unit);
            }
        }

        return valueWithCorrectLocaleFormat;
    }

    /**
     * To run the exportAllData method in emxFreezePaneExportAll JPO in background.
     *
     * @return Nothing.
     * @param context, params Holds the context and params.
     * @throws Exception if the operation fails.
     */
    public void exportDataInBackground(Context context, HashMap params) throws Exception {
        // Each map entry becomes one "key=value" argument, in the HashMap's iteration order.
        JPO.packArgs(params);
        Object[] object = params.keySet().toArray();
        String[] methodArgs = new String[object.length];
        for (int i = 0; i < object.length; i++) {
            methodArgs[i] = new String((String) object[i]);
            methodArgs[i] = methodArgs[i] + "=" + params.get(object[i]);
        }
        Job job = new Job("emxFreezePaneExportAll", "exportAllData", methodArgs, false);
        // The title is made distinct by the current time in milliseconds.
        job.setTitle("Search_Results_" + Long.toString(System.currentTimeMillis()));
        job.setActionOnCompletion("None");
        job.createAndSubmit(context);

        // The auto-start attribute and start date are set only after createAndSubmit, since they
        // are written on the job that call creates.
        job.setAttributeValue(context, PropertyUtil.getSchemaProperty("attribute_AutoStartOnStartup"), "False");
        job.setStartDate(context);
    }

    /**
     * Get the number of rows to be prefetched when scrolling.
     *
     * @param context
     *            The eMatrix <code>Context</code> object
     * @param requestMap
     *            RequestMap with parameter info coming from jsp
     * @returns: String - Number of rows to be prefetched when scrolling down.
     */
    public String getScrollPageSize(Context context, Map requestMap) {
        // "clientDefault" is what comes back when the property lookup throws FrameworkException.
        String scrollPageSize = "clientDefault";
        // A value in the request map takes precedence over the property.
        try {
            scrollPageSize = (String) requestMap.get("scrollPageSize");
            if (UIUtil.isNullOrEmpty(scrollPageSize)) {
                scrollPageSize = FrameworkProperties.getProperty(context, "emxFramework.StructureBrowser.ScrollPageSize");
            }
        } catch (FrameworkException fe) {
            scrollPageSize = "clientDefault";
        }
        return scrollPageSize;
    }

    /**
     * Get the number of total cells to be drawn when scrolling.
     *
     * @param context
     *            The eMatrix <code>Context</code> object
     * @param requestMap
     *            RequestMap with parameter info coming from jsp
     * @returns: String - Number of cells to be drawn at max.
     */

    public String getMaxCellsToDraw(Context context, Map requestMap) {
        // Same lookup order as getScrollPageSize: the request value comes first, then the
        // property, and "clientDefault" if the lookup throws.
        String maxCellsToDraw = "clientDefault";
        // A value in the request map takes precedence over the property.
        try {
            maxCellsToDraw = (String) requestMap.get("maxCellsToDraw");
            if (UIUtil.isNullOrEmpty(maxCellsToDraw)) {
                maxCellsToDraw = FrameworkProperties.getProperty(context, "emxFramework.StructureBrowser.MaxCellsToDraw");
            }
        } catch (FrameworkException fe) {
            maxCellsToDraw = "clientDefault";
        }
        return maxCellsToDraw;
    }
}
