package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.XSSUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

import matrix.db.Context;
import matrix.util.StringList;

/****************** 
 * UIExpression - Utility class to evaluate expressions that are used in table data and commands.
 ********************/
public class UIExpression
{

    /**
     * A "$" starts an expression, and the character after it picks the kind: $<select>, ${macro}
     * or $[variable]. Each kind ends at its matching closing character.
     */
    private       static final String SELECT         = "<";
    private       static final String END_SELECT     = ">";
    private       static final String MACRO          = "{";
    private       static final String END_MACRO      = "}";
    private       static final String VARIABLE       = "[";
    private       static final String END_VARIABLE   = "]";
    private       static final String DELIMITER_START = "$";
    private       static final String DELIMITER_TYPE  = "<{[";
    private       static final String TEXT           = "text";

    private static final String SESSION         = "session:";
    private static final String REQUEST         = "request:";
    private static final String REQUEST_PARAM   = "requestParam:";
    private static final String APPLICATION     = "application:";
    private static final String SCHEMA          = "schema:";
    /**
     * Maps each opening character to its closing one. A "$" followed by any other character is
     * treated as plain text.
     */
    private static Map delimiters = new HashMap(3);

    static
    {
        delimiters.put(SELECT,   END_SELECT);
        delimiters.put(MACRO,    END_MACRO);
        delimiters.put(VARIABLE, END_VARIABLE);
    }

    private UIExpression()
    {

    }

    /**
     * This method accepts a string and translates values based on the dollar syntax.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param value A string that contains expressions to evaluate (e.g. $<EXPR>).
     * The string that is passed off to this method is typically the data in a cell
     * or one of the commands associated with a row, a column or the table itself.
     *
     * @return a string with the expressions evaluated.
     * @exception FrameworkException if operation fails
     */
    public static String substituteValuesJPO(Context context, String value)
    throws FrameworkException
    {
        return UIExpression.substituteValues(context, value);
    }

    /**
     * This method accepts a string and translates values based on the dollar syntax. A null object Id is passed.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param value A string that contains expressions to evaluate (e.g. $<EXPR>).
     * The string that is passed off to this method is typically the data in a cell
     * or one of the commands associated with a row, a column or the table itself.
     *
     * @return a string with the expressions evaluated.
     * @exception FrameworkException if operation fails
     */
    public static String substituteValues(Context context, String value)
    throws FrameworkException
    {
        return UIExpression.substituteValues(context, null, value, null);
    }

    /**
     * This method accepts a string and translates values based on the dollar syntax.
     * The object Id is passed to determine where to get refer the dollar values.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param value A string that contains expressions to evaluate (e.g. $<EXPR>).
     * The string that is passed off to this method is typically the data in a cell
     * or one of the commands associated with a row, a column or the table itself.
     * @param objectId The active object Id.
     *
     * @return a string with the expressions evaluated.
     * @exception FrameworkException if operation fails
     */
    public static String substituteValues(Context context, String value, String objectId)
    throws FrameworkException
    {
        return UIExpression.substituteValues(context, null, value, objectId);
    }

    /**
     * This is the main method that translates type, name, attributes, relationships, and program commands into actual ids, names, and attribute values.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param pageContext is an object of PageContext class
     * @param str is an String variable, which must be translated based on the dollar syntax.
     * @param objectId is an String variable, which is a object id.
     * @return a string with dollar values translated
     * @exception FrameworkException if operation fails
     */
    public static String substituteValues(Context context, PageContext pageContext,
                                          String str, String objectId)
    throws FrameworkException
    {
        try
        {
            StringBuffer results = new StringBuffer();

            // First step - break the expression into text portions and expression portions.
            // Place the expressions in a table sorted by type (<, {, [).
            // Leverage the StringTokenizer class.
            Map   tokens = new HashMap(3);
            tokens.put(SELECT,   new HashSet());
            tokens.put(MACRO,    new HashSet());
            tokens.put(VARIABLE, new HashSet());

            Map   values          = new HashMap(3);
            values.put(SELECT,   new HashMap());
            values.put(MACRO,    new HashMap());
            values.put(VARIABLE, new HashMap());

            ArrayList names = new ArrayList();
            ArrayList types = new ArrayList();

            String type = null;
            boolean program = false;

            // A string that starts with "program[" keeps its macros unevaluated; they are written
            // back as "${name}" when the result is assembled.
            if (str.trim().startsWith("program[")){
                program = true;
            }

            // The delimiter is returned as a token, so a lone "$" marks where an expression starts
            // and everything else is text.
            StringTokenizer strTok = new StringTokenizer(str, DELIMITER_START, true);

            for (;;) {
                String name = null;
                String subName = null;
                try
                {
                    // nextToken(String) also resets the tokenizer's delimiter set, so each pass
                    // must restore "$" before it reads.
                    String part   = strTok.nextToken(DELIMITER_START);
                    if (part.equals(DELIMITER_START)) // followed by <, { or [
                    {
                        // With "<{[" as the delimiters, this is either the single opening
                        // character or, if none follows the "$", the text up to the next such
                        // character.
                        String delimiter = strTok.nextToken(DELIMITER_TYPE);
                        String endDelimiter = (String) delimiters.get(delimiter);
                        if (endDelimiter == null)
                        {
                            if (delimiter.endsWith(DELIMITER_START) && strTok.hasMoreTokens())
                            {
                                names.add(DELIMITER_START + delimiter.substring(0, delimiter.length() - 1));
                                types.add(TEXT);
                                delimiter = strTok.nextToken();
                                endDelimiter = (String) delimiters.get(delimiter);
                            }
                            else
                            {
                                names.add(DELIMITER_START + delimiter);
                                types.add(TEXT);
                                continue;
                            }
                        }
                        // The body runs up to the first closing character. For example,
                        // "$<attribute[x]>" gives "attribute[x]", and the same kind cannot be
                        // nested.
                        name   = strTok.nextToken(endDelimiter);
                        subName = name;

                        if(delimiter.equals(SELECT)){
                            // Symbolic names in selects are resolved before they become keys, so
                            // they match the keys of the getInfo result below.
                            if (name.indexOf("_") > -1){
                                name = replaceSymbolicTokens(context, name);
                            }
                        }
                        names.add(name);
                        types.add(delimiter); // <, {, [
                        // Bodies named by an admin prefix such as "type_" keep their place in the
                        // output but are never evaluated. For example, "$<type_X>" prints the
                        // resolved name of type_X.
                        if(!subName.startsWith("type_")&&!subName.startsWith("attribute_")&&!subName.startsWith("relationship_")&&!subName.startsWith("policy_")&&!subName.startsWith("vault_"))
                        {
                            ((Set)tokens.get(delimiter)).add(name);
                        }
                        // Consumes the closing character, which the delimiter set still makes a
                        // single token.
                        strTok.nextToken(); // eat the end marker delimiter
                    }
                    else
                    {
                        names.add(part);
                        types.add(TEXT);
                    }
                }
                catch (NoSuchElementException nsee)
                {
                    // Running out of input is the only way this loop ends.
                    break;
                }
            }

            // Second Step - evaluate each expression portion given its type.
            // Loop through and parse out the names.

            StringList selectables = new StringList(((Set)tokens.get(SELECT)).size());

            Iterator tokIter = ((Set)tokens.get(SELECT)).iterator();
            for (;tokIter.hasNext();) {
                String select = (String) tokIter.next();
                selectables.add(select);
            }

            // Localising a state below needs the policy name, so policy is fetched with current.
            if(selectables!=null && selectables.contains("current"))
                selectables.add("policy"); //without policy current not possible to translate

            // Without an object id the select map stays empty, and every select expression prints
            // its own body.
            if(objectId != null && objectId.length() > 0)
            {
                try
                {
                    DomainObject obj = new DomainObject(objectId);
                    // The result is keyed by the select strings, which lines up with the names
                    // collected above.
                    values.put(SELECT, obj.getInfo(context, selectables));
                }
                catch (Exception e)
                {
                    String errorKey = "emxFramework.ContextUtil.ContextNotSaved";
                    String strLanguage = context.getSession().getLanguage();
                    String strErrorMessage = UINavigatorUtil.getI18nString(errorKey,"emxFrameworkStringResource", strLanguage);
                    throw new FrameworkException(strErrorMessage);
                }
            }

            // Process the translated selectables if it is not null and pageContext is not null
            if(pageContext != null)
            {
                Hashtable selectValues = new Hashtable((Map) values.get(SELECT));
                HttpServletRequest req   = (HttpServletRequest) pageContext.getRequest();

                for (int i = 0; i < selectables.size(); i++)
                {
                    String val = null;
                    // type, vault and current are replaced by display strings in the request's
                    // Accept-Language. Spaces in the key become "_", so "My Type" gives
                    // "emxFramework.Type.My_Type".
                    if(((String)selectables.get(i)).equalsIgnoreCase("type")) // if selectable equals type
                    {
                        val = (String) selectValues.get(selectables.get(i));  // get the type name
                        if(val == null)
                            continue;
                        String valNew = "emxFramework.Type." + val.replace(' ', '_');
                        String i18nValNew = UINavigatorUtil.getI18nString(valNew,"emxFrameworkStringResource", req.getHeader("Accept-Language"));//get the string resource value
                        // Only for type: when the lookup returns the key itself, the raw type name
                        // is kept.
                        if(i18nValNew != null && i18nValNew.equals(valNew))
                            i18nValNew = val;
                        selectValues.put(selectables.get(i),i18nValNew);
                    }
                    else if(((String)selectables.get(i)).equalsIgnoreCase("vault"))
                    {
                        val = (String) selectValues.get(selectables.get(i));  // get the vault name
                        if(val == null)
                            continue;
                        String valNew = "emxFramework.Vault." + val.replace(' ', '_');
                        String i18nValNew = UINavigatorUtil.getI18nString(valNew,"emxFrameworkStringResource", req.getHeader("Accept-Language"));//get the string resource value
                        selectValues.put(selectables.get(i),i18nValNew);
                    }
                    else if(((String)selectables.get(i)).equalsIgnoreCase("current"))
                    {
                        val = (String) selectValues.get(selectables.get(i));  // get the current
                        String policy = (String) selectValues.get("policy");
                        if(val == null || policy == null)
                            continue;
                        // A state key combines policy and state. For example, policy "P 1" and
                        // state "In Work" give "emxFramework.State.P_1.In_Work".
                        String valNew= "emxFramework.State."+policy.replace(' ', '_') + "." + val.replace(' ', '_');
                        String i18nValNew = UINavigatorUtil.getI18nString(valNew,"emxFrameworkStringResource", req.getHeader("Accept-Language"));//get the string resource value
                        selectValues.put(selectables.get(i),i18nValNew);
                    }
                }
                values.put(SELECT,selectValues);
            }

            Map macros = new HashMap();
            tokIter = ((Set)tokens.get(MACRO)).iterator();

            // For the macros, use MQL to evaluate the expression
            for (;tokIter.hasNext();) {
                String macro = (String) tokIter.next();

                String macroCmd = "get env global '" + macro + "'";
                // Each distinct macro name is read once as a global MQL environment variable. The
                // name is passed as $1, not placed inside the command text.
                String result = MqlUtil.mqlCommand(context, "get env global $1", new String[]{macro});
                macros.put(macro, result);
            }
            values.put(MACRO,macros);

            // Handle variables.
            Map variables = new HashMap();
            tokIter = ((Set)tokens.get(VARIABLE)).iterator();

            for (;tokIter.hasNext();) {
                String variable = (String) tokIter.next();
                String value    = null;

                // The prefix chooses where the value comes from. An unknown prefix leaves null, so
                // the variable prints its own body.
                if (pageContext != null && variable.startsWith(REQUEST))
                {
                    value = (String)pageContext.getAttribute(variable.substring(REQUEST.length()), PageContext.REQUEST_SCOPE);
                }
                else if (pageContext != null && variable.startsWith(REQUEST_PARAM))
                {
                    value = ((HttpServletRequest)pageContext.getRequest()).getParameter(variable.substring(REQUEST_PARAM.length()));

                    //Decode the value from untrusted source.
                    if(value!=null)
                        value = XSSUtil.decodeFromURL(value);
                }
                else if (pageContext != null && variable.startsWith(SESSION))
                {
                    value = (String)pageContext.getAttribute(variable.substring(SESSION.length()), PageContext.SESSION_SCOPE);
                }
                else if (pageContext != null && variable.startsWith(APPLICATION))
                {
                    value = (String)pageContext.getAttribute(variable.substring(APPLICATION.length()), PageContext.APPLICATION_SCOPE);
                }
                else if (variable.startsWith(SCHEMA))
                {
                    value = PropertyUtil.getSchemaProperty(context, variable.substring(SCHEMA.length()));
                }
                variables.put(variable, value);
            }

            values.put(VARIABLE,variables);

            // names and types are parallel lists in input order, so both iterators always advance
            // together.
            Iterator namesIterator = names.iterator();
            Iterator typesIterator = types.iterator();

            while (namesIterator.hasNext()) {
                String strName = (String) namesIterator.next();
                type    = (String) typesIterator.next();
                Map map = (Map) values.get(type);

                // Plain text has no value map and is copied through unchanged.
                if (map == null) {
                    results.append(strName);
                } else if(type.equals(MACRO) && program == true){
                    results.append("${" + strName + "}");
                }    else {
                    String value = (String) map.get(strName);

                    // An expression that could not be resolved prints its body without the "$" and
                    // delimiters. For example, an unset "$[session:x]" prints "session:x".
                    if (value == null) {
                        value = strName;
                    }
                    results.append(value);
                }
            }

            return results.toString();
        }
        catch (Exception e)
        {
            // Every failure, including a FrameworkException, comes back wrapped in a new
            // FrameworkException.
            throw new FrameworkException(e);
        }
    }

    protected static String replaceSymbolicTokens(Context context,
                                                  String token) throws FrameworkException
    {
        String rstToken = token;

        if (token.indexOf("_") > -1)
        {
            // Splits on spaces, brackets, commas and quotes, keeping them. Only words containing
            // "_" are looked up, and the rest is rebuilt as is. "attribute[attribute_W]" looks up
            // only "attribute_W".
            StringTokenizer strTok = new StringTokenizer(token," [],'\"",true);
            StringBuffer sb = new StringBuffer();
            for (;;)
            {
                try
                {
                    String tok = strTok.nextToken();
                    if (tok.indexOf("_") > -1)
                        tok = lookupSymbolicToken(context, tok);
                    sb.append(tok);
                }
                catch (NoSuchElementException nsee)
                {
                    break;
                }
            }
            rstToken = sb.toString();
        }
        return rstToken;
    }

    /**
     * Returns the input unchanged when the lookup fails or gives an empty value, so an unknown
     * name passes through untouched.
     */
    protected static String lookupSymbolicToken(Context context, String real)
    {
        String returnValue = null;

        try
        {
            returnValue = PropertyUtil.getSchemaProperty(context, real);
        }
        catch (Exception e)
        {
            // nothing to do
        }
        if (returnValue == null || returnValue.length() == 0)
            returnValue = real;
        return returnValue;
    }
}
