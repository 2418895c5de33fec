package com.calnera.apps.framework.ui;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import java.util.HashMap;
import java.util.regex.Matcher;
import matrix.db.Context;

public class UITableIndented extends UITableCustom
{

    private String escapeForCSVExport(String strString, boolean isIDColumn) {
        boolean hasEncolsedDoubleQuotes = false;
        // Null or empty values are returned unchanged
        if (!UIUtil.isNullOrEmpty(strString)) {
            if (strString.indexOf("\"") != -1) {
                strString = FrameworkUtil.findAndReplace(strString, "\"", "\"\"");
                strString = "\"" + strString + "\"";
                hasEncolsedDoubleQuotes = true;
            }
            if (strString.indexOf("\n") != -1) {
                strString = FrameworkUtil.findAndReplace(strString, "\n", "<M:yN:ewLine>");
                if (!hasEncolsedDoubleQuotes) {
                    strString = "\"" + strString + "\"";
                    hasEncolsedDoubleQuotes = true;
                }
            }
            if (strString.indexOf(",") != -1) {
                strString = FrameworkUtil.findAndReplace(strString, ",", "N:Com:Sep");
                if (!hasEncolsedDoubleQuotes) {
                    strString = "\"" + strString + "\"";
                    hasEncolsedDoubleQuotes = true;
                }
            }
            if (strString.indexOf(";") != -1) {
                strString = FrameworkUtil.findAndReplace(strString, ";", "N:SemiCol:Sep");
                if (!hasEncolsedDoubleQuotes) {
                    strString = "\"" + strString + "\"";
                    hasEncolsedDoubleQuotes = true;
                }
            }
            // Keep leading zeros of ID values by exporting them as a formula
            if(isIDColumn) {
                if(strString.indexOf("0") == 0)
                strString = "\"=\"\""+strString+"\"\"\"";
            }
        }
        return strString;
    }

    /**
     * Converts a Boolean or String value to boolean.
     *
     * @param objValue value to convert
     * @return the boolean value
     * @throws FrameworkException if the value is neither a Boolean nor a String
     */
    private static boolean parseBoolean(Object objValue) throws FrameworkException
    {
        if (objValue instanceof Boolean)
        {
            return (Boolean) objValue;
        }
        else if (objValue instanceof String)
        {
            return Boolean.parseBoolean((String) objValue);
        }
        throw new FrameworkException("can't convert to boolean");
    }

    /**
     * Returns the cell wrap status as a string. If the given value is empty,
     * the system property is used, which is always false on mobile devices.
     *
     * @param context the user context
     * @param objectId wrap setting to parse
     * @return "true" or "false"
     */

    public static  String  getSBWrapStatus(Context context, String objectId)
    {
        boolean isEnabled;
        try
        {
            isEnabled = Boolean.valueOf(EnoviaResourceBundle.getProperty(context, "emxFramework.DisplayCell.wrap"));
            if (UINavigatorUtil.isMobile(context))
            {
                isEnabled = false;
            }
        }
        catch (Exception e)
        {
            isEnabled = false;
        }
        if (UIUtil.isNullOrEmpty(objectId)) {
            return isEnabled+"";
        }else{
            return Boolean.valueOf(objectId)+"";
        }
    }

    /**
     * This method escapes < and > outside of anchor tags, keeping the anchors as they are.
     *
     * @param html
     * @return the escaped text
     */
    private static String encodeAnchoredText(String html) {
        int countOfCtrlChar = 0;
        int iterator = 0;
        HashMap<Integer, String> mapOfCtrlChar = new HashMap<Integer, String>();

        while (html.indexOf("<A href=") > -1)
        {
            String toBeReplaced = html.substring(html.indexOf("<A href="), html.indexOf("</A>") + 4);
            if (UIUtil.isNotNullAndNotEmpty(toBeReplaced))
            {
                mapOfCtrlChar.put(countOfCtrlChar, toBeReplaced);
                html = html.replace(toBeReplaced, "#A#N#C#H#O#R");
                countOfCtrlChar++;
            }
        }
        html = FrameworkUtil.findAndReplace(html, "<", "&lt;");
        html = FrameworkUtil.findAndReplace(html, ">", "&gt;");

        while (iterator < countOfCtrlChar)
        {
            html = html.replaceFirst("#A#N#C#H#O#R", Matcher.quoteReplacement(mapOfCtrlChar.get(iterator)));
            iterator++;
        }
        return html;
    }

}
