package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.util.FrameworkException;

import jakarta.servlet.jsp.PageContext;

import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;

/**
 * The <code>UIExpression</code> class represents the Expression API for E-Matrix.
 */

public final class UIExpression
{

    /**
     * The opening and closing characters of the three expression kinds. An expression starts with
     * DELIMITER_START followed by one opening character, as in $<type>.
     */
    private static final String SELECT                = "<" ;
    private static final String END_SELECT            = ">" ;
    private static final String MACRO                 = "{" ;
    private static final String END_MACRO             = "}" ;
    private static final String VARIABLE              = "[" ;
    private static final String END_VARIABLE          = "]" ;
    private static final String DELIMITER_START       = "$" ;
    private static final String DELIMITER_TYPE        = "<{[" ;
    private static final String TEXT                  = "text" ;
    private static final String SESSION               = "session:" ;
    private static final String REQUEST               = "request:" ;
    private static final String REQUEST_PARAM         = "requestParam:" ;
    private static final String APPLICATION           = "application:" ;
    private static final String SCHEMA                = "schema:" ;
    private static final String TYPE_EXPR             = "type";
    private static final String NAME_EXPR             = "name";
    private static final String REVISION_EXPR         = "revision";

    /**
     * Maps each opening delimiter to its closing one: "<" to ">", "{" to "}", "[" to "]". It is
     * filled once at class load and holds exactly these three pairs.
     */
    private static Map delimiters                     = new HashMap(3);
    static
    {
        delimiters.put(SELECT, END_SELECT);
        delimiters.put(MACRO, END_MACRO);
        delimiters.put(VARIABLE, END_VARIABLE);
    }

    /**
     * private to prevent initialization
     */
    private UIExpression()
    {
    }

    /**
     * Substitutes the specified Business Object by id and from the RPE that contains the values to be used for the substitution.
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param value
     *            the business object that stores the definition of the substitution values For eg parameterString = "<name>" will substitute the
     *            name of the object
     * @return the substituted string.
     * @exception FrameworkException
     *                if the operation fails.
     */
    public static String substituteValuesJPO(Context context, String value) throws FrameworkException
    {
        // Gives the same result as substituteValues(context, value).
        return substituteValues(context, value);
    }

    /**
     * Substitutes the specified Business Object by id and from the RPE that contains the values to be used for the substitution.
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param value
     *            the business object that stores the definition of the substitution values For eg parameterString = "<name>" will substitute the
     *            name of the object
     * @return the substituted string.
     * @exception FrameworkException
     *                if the operation fails.
     */
    public static String substituteValues(Context context, String value) throws FrameworkException
    {
        // All substitution is handed to InfraUtil; the overloads here add no behaviour of their
        // own and only pass their arguments on.
        return InfraUtil.substituteValues(context, value);
    }

    /**
     * Substitutes the specified Business Object by id and from the RPE that contains the values to be used for the substitution.
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param value
     *            the business object that stores the definition of the substitution values For eg parameterString = "<name>" will substitute the
     *            name of the object
     * @param language
     *            the language
     * @return the substituted string.
     * @exception FrameworkException
     *                if the operation fails.
     */
    public static String substituteValues(Context context, String value, String language) throws FrameworkException
    {
        return InfraUtil.substituteValues(context, value, language);
    }

    /**
     * Substitutes the specified Business Object by id and from the RPE that contains the values to be used for the substitution.
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param pageObj
     *            the PageContext If PageContext is to be passed for creation of TreeNodes
     * @param value
     *            the business object that stores the definition of the substitution values For eg parameterString = "<name>" will substitute the
     *            name of the object
     * @param language
     *            the language
     * @return the substituted string.
     * @exception FrameworkException
     *                if the operation fails.
     */
    public static String substituteValues(Context context, PageContext pageObj, String value, String language) throws FrameworkException
    {
        return InfraUtil.substituteValues(context, pageObj, value, language);
    }

    /**
     * Replaces symbolic names the specified Business Object by id and from the RPE that contains the values to be used for the substitution.
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param value
     *            the value that stores the definition values of symbolic names For eg parameterString = "emxFramework.Common.FullName" will be
     *            substituted by "Full Name"
     * @return the substituted string.
     */
    public static String replaceSymbolicTokens(Context context, String value)
    {
        return InfraUtil.replaceSymbolicTokens(context, value);
    }

    /**
     * Looks up the value for the specified symbolic name.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param symbolicName the symbolic name.
     * @return the value found for the symbolic name.
     */
    protected static String lookupSymbolicToken(Context context, String symbolicName)
    {
        return InfraUtil.lookupSymbolicToken(context, symbolicName);
    }

    /**
     * True only when the value is the bare word type, name or revision, in any letter case. "Name"
     * and "REVISION" match, while " name" with spaces or the wrapped "$<name>" do not. A null
     * value gives false.
     */
    public static boolean isTNRExpression(Context context, String value)
    {
        boolean isTNR = false;
        if (TYPE_EXPR.equalsIgnoreCase(value) ||
            NAME_EXPR.equalsIgnoreCase(value) ||
            REVISION_EXPR.equalsIgnoreCase(value) ) {
                isTNR = true;
        }
        return isTNR;
    }

        /**
         * Check if the variable is the type variable : $<type>
         *
         * @param context
         * @param value expression value
         * @return true if it's the type variable
         */
        public static boolean isTypeExpression (Context context,String value)
        {
            boolean isType = false;
            if (TYPE_EXPR.equalsIgnoreCase(value)) {
                isType = true;
            }
            return isType;
        }
}
