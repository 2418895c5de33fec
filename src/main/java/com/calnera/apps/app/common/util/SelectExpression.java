package com.calnera.apps.app.common.util;

import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.framework.ui.UIExpression;

import matrix.db.Context;

/**
 * The <code>SelectExpression</code> include a set of methods that used to manipulate select expression
 */
public final class SelectExpression 
{
    /**
    *  Construct a <code>SelectExpression</code> object.
    */
    private SelectExpression()
    {
    }
    
    /**
     * All entries are lower case. The suffix checks below rely on that after lowercasing the
     * expression.
     */
    private static String[] basicAttributeNames = { "id",
                                                    "name",
                                                    "type",
                                                    "revision",
                                                    "description",
                                                    "created",
                                                    "modified",
                                                    "owner",
                                                    "current",
                                                    "originated" };
    
    /**
     * Check whether the string is a basic attribute
     * @param attributeName the string to check
     * @return true if the string is a basic attribute, other wise return false
     */
    public static boolean isBasicAttribute(String attributeName)
    {
        // Comparison ignores case. A null attributeName returns false.
        for (int i = 0; i < basicAttributeNames.length; i++) {
            if (basicAttributeNames[i].equalsIgnoreCase(attributeName))
                return true;
        }
        
        return false;
    }
    
    /**
     * Check whether the select expression is a basic attribute expression
     * @param selectExpression the select expression to check
     * @return true if the select expression is a basic attribute expression, other wise return false
     */
    public static boolean isBasicAttributeExpression(String selectExpression)
    {
        // This is a plain suffix test, so "to.name" qualifies and so does "lastname". A null
        // expression throws.
        String selectExpressionInLowerCase = selectExpression.toLowerCase();
        for (int i = 0; i < basicAttributeNames.length; i++) {
            if (selectExpressionInLowerCase.endsWith(basicAttributeNames[i]))
                return true;
        }
        
        return false;
    }
    
    /**
     * Return the attribute name from basic attribute expression
     * @param selectExpression the basic attribute expression to check
     * @return attribut name if the select expression is a basic attribute expression, other wise return empty string("")
     */
    public static String getBasicAttributeFromExpression(String selectExpression)
    {
        // Uses the same suffix test as above. "from.Owner" lowercases to "from.owner" and returns
        // the lower-case entry "owner".
        String selectExpressionInLowerCase = selectExpression.toLowerCase();
        for (int i = 0; i < basicAttributeNames.length; i++) {
            if (selectExpressionInLowerCase.endsWith(basicAttributeNames[i]))
                return basicAttributeNames[i];
        }
        
        return "";
    }
    
    /**
    * To check if select expression is a valid attribute expression
    * attribute expression format -- attribute[{attribute name}]
    *
    * @param selectExpression select expression to check
    * @return true if select expression is a valid attribute expression, otherwish return false
    */
    public static boolean isAttributeExpression(String selectExpression)
    { 
        try
        {
            // Any "program[" anywhere excludes the expression, even when "attribute[" is also
            // present. Tags are matched case-sensitively.
            int programTagIndex = selectExpression.indexOf("program[");
            int attributeTagIndex = selectExpression.indexOf("attribute[");
            int attributeTagLength = "attribute[".length();
            
            if (attributeTagIndex == -1 || programTagIndex >= 0)
                return false;
    
            // The closing bracket is searched only after the tag, so "]attribute[x" is rejected.
            int attributeEndBracketIndex = selectExpression.indexOf("]", attributeTagIndex + attributeTagLength);
            if (attributeEndBracketIndex == -1) {
                return false;
            }
            else
                return true;
        }
        catch (Exception e)
        {
            // A null expression lands here. It is logged and reported as false.
            LogUtil.error(com.calnera.apps.app.core.config.Constants.PACKAGE_NAME, "Get error in SelectExpression::isAttributeExpression: " + e.getMessage());    
            return false;
        }
    }
    
    /**
    * To get attribute name from the select expression
    * attribute expression format -- attribute[{attribute name}]
    *
    * @param selectExpression select expression to check
    * @return attribute name if selectExpression is a valid attribute expression, otherwish return empty string("")
    */
    public static String getAttributeFromExpression(String selectExpression)
    {
        try
        {
            int attributeTagIndex = selectExpression.indexOf("attribute[");
            int attributeTagLength = "attribute[".length();
            if (attributeTagIndex == -1) {
                return "";
            }
            
            int attributeEndBracketIndex = selectExpression.indexOf("]", attributeTagIndex + attributeTagLength);
            if (attributeEndBracketIndex == -1) {
                return "";
            }
            
            // Takes the text up to the first "]" after the tag. "to.attribute[Color].value" gives
            // "Color", "attribute[a[b]]" gives "a[b" and "attribute[]" gives "". No "program["
            // check is made here.
            String attrName = selectExpression.substring(attributeTagIndex + attributeTagLength, attributeEndBracketIndex);
            return attrName;
        }
        catch (Exception e)
        {
            // A null expression is logged and yields "".
            LogUtil.error(com.calnera.apps.app.core.config.Constants.PACKAGE_NAME, "Get error in SelectExpression::getAttributeFromExpression: " + e.getMessage());    
            return "";
        }
    }
    
    /**
    * To check if select expression is a valid program expression
    * Expression format -- program[{program name}{other expression}]
    *
    * @param selectExpression select expression to check
    * @return true if select expression is a valid program expression, otherwish return false
    */
    public static boolean isProgramExpression(String selectExpression)
    { 
        try
        {
           int programTagIndex = selectExpression.indexOf("program[");
           int programTagLength = "program[".length();
           
           if (programTagIndex == -1)
               return false;
           
           // Only a "]" after the tag is required, so "program[]" is accepted.
           int programEndBracketIndex = selectExpression.indexOf("]", programTagIndex + programTagLength);
           
           if (programEndBracketIndex == -1) {
               return false;
           }
           else 
               return true;
        }
        catch (Exception e)
        {
            LogUtil.error(com.calnera.apps.app.core.config.Constants.PACKAGE_NAME, "Get error in SelectExpression::isProgramExpression: " + e.getMessage());    
            return false;    
        }
    }
    
    /**
     * Delegates to UIExpression.substituteValues; its errors surface as FrameworkException.
     */
    public static String substituteSymbolicExpression(Context context, String symbolicValues)
            throws FrameworkException {
        return UIExpression.substituteValues(context, symbolicValues);
    }
}
