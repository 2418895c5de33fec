package com.calnera.apps.cache;

import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.framework.ui.InfraUtil;
import com.calnera.apps.framework.ui.UIUtil;

import matrix.db.Context;
import matrix.util.StringList;

public class UITypeUtil {

    /**
     * To parse Name and Value value pair e.g. name "abc" value "abc"
     * 
     * @param commandMXValue -
     *            String e.g. name value
     * @return StringList of Name and Value
     */
    static StringList parseNameAndValue(String commandMXValue) {

        StringList nameAndValue = new StringList(2);
        String value = "value";
        int index = commandMXValue.indexOf(" " + value + " ");
        try {
            if (index != -1) {
                nameAndValue.addElement(commandMXValue.substring(0, index));
                nameAndValue.addElement(commandMXValue
                        .substring(index + value.length() + 2));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return nameAndValue;
    }

    /**
     * To parse Name and Value value pair e.g. name "abc" value "abc" and
     * replace Runtime symbolic names
     * 
     * @param Context
     *            context
     * @param commandMXValue -
     *            String e.g. name value
     * @return StringList of Name and Value
     */
    static StringList parseNameAndValue(Context context, String commandMXValue) {

        StringList nameAndValue = new StringList(2);
        String value = "value";
        // Unlike the other overload, a separator at position 0 (empty name) also gives an empty
        // list.
        if (commandMXValue.indexOf(" " + value + " ") > 0) {
            int index = commandMXValue.indexOf(" " + value + " ");
            nameAndValue.addElement(commandMXValue.substring(0, index));
            String strVal = commandMXValue.substring(index + value.length()
                    + 2);
            // Runtime symbolic names are substituted only when "$<" appears. If substitution
            // fails, the raw value is kept.
            if (strVal != null && strVal.indexOf("$<") >= 0){
                try{
                      strVal = InfraUtil.substituteValues(context,  strVal);
                }catch(Exception ex){
                    ex.printStackTrace();
                }
            }
            nameAndValue.addElement(strVal); 
        }

        return nameAndValue;
    }

    /**
     * This method removes quotes around the String.
     * e.g. input = "value", output = value
     *  
     * @param strLine
     * @return String
     */
    public static String unquote(String strLine) {
        String strUnquote = strLine;
            if (strLine != null) {
                int len = strLine.length();
                // Strings of two characters or fewer stay as they are. The two quote characters
                // need not match, so 'abc" also becomes abc.
                if (len > 2
                    && (strLine.startsWith("\"") || strLine.startsWith("'"))
                    && (strLine.endsWith("\"") || strLine.endsWith("'"))) {
                    strUnquote = strLine.substring(1, len - 1);
                }
            }

        return strUnquote;
    }

    /**
     * utility method to check if given attribute exists.
     * @param context
     * @param strAttrName attribute name to be verified
     * @return true/false
     */
    static public boolean isAttrExists(Context context, String strAttrName) {
        try {
            String strResult = MqlUtil.mqlCommand(context, "list attribute $1",
                    true, strAttrName);
            // Any non-blank output counts as existing. Any exception, including a null result,
            // gives false.
            if (UIUtil.isNotNullAndNotEmpty(strResult.trim())) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;

    }
}
