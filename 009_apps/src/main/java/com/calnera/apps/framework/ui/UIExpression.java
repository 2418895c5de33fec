package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.XSSUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * The <code>UIExpression</code> class supports substitution of values into an expression.
 * This class allows you to display the value of MQL expressions, MQL
 * objects (type, name, revision, etc.), attributes, session variables, request parameters and more.
 *
 */
public class UIExpression {
  private static final String SELECT      =    "<";
  private static final String END_SELECT  =    ">"; 
  private static final String MACRO       =    "{";
  private static final String END_MACRO   =    "}"; 
  private static final String VARIABLE    =    "[";
  private static final String END_VARIABLE=    "]";
  private static final String DELIMITER_START = "$";
  private static final String DELIMITER_TYPE = SELECT + MACRO + VARIABLE;
  private static final String TEXT = "text";
  private static final String SESSION = "session:";
  private static final String REQUEST = "request:";
  private static final String REQUEST_PARAM = "requestParam:";
  private static final String APPLICATION = "application:";
  private static final String SCHEMA = "schema:";
  private static final String TYPE_EXPR = "type";
  private static final String NAME_EXPR = "name";	
  private static final String REVISION_EXPR = "revision";

  static private Map delimiters = new HashMap(3);
  static {
    delimiters.put(SELECT, END_SELECT);
    delimiters.put(MACRO, END_MACRO);
    delimiters.put(VARIABLE,END_VARIABLE);
  }
  
//Hidden constructor
private UIExpression() {
}

  public static String substituteValuesJPO(Context context, String expr)
    throws FrameworkException {
      return substituteValues(context, expr);
  }

  /** Substitution based only on the user context.
   */
  public static String substituteValues(Context context, String expr)
    throws FrameworkException {

    return substituteValues(context, null, expr, null);
  }

  /** Substitution without a page context ...
   * @param context the user context
   * @param expr the expression string to process
   * @param oid the current object ID in context
   * @return this returns a string result of subsititution
   * @throws FrameworkException if the operation fails
   */
  public static String substituteValues(Context context, String expr, String oid)
    throws FrameworkException
  {
    return substituteValues(context, null, expr, oid);
  }

  /** Normal substitution ... 
   * @param context the user context
   * @param pageContext the JSP's page context
   * @param expr the expression string to process
   * @param oid the current object ID in context
   * @return this returns a string result of subsititution
   * @throws FrameworkException if the operation fails
   */
  public static String substituteValues(Context context,
                                PageContext pageContext,
                                String expr,
                                String oid)
    throws FrameworkException {
    try {
    StringBuffer result = new StringBuffer();
    // Set of names to be retrieved for each type of expression.
    Map nameMap = new HashMap(3);
    nameMap.put(SELECT, new HashSet());
    nameMap.put(MACRO, new HashSet());
    nameMap.put(VARIABLE, new HashSet());

    // The map of string values
    Map valueMap = new HashMap(3);
    valueMap.put(SELECT, new HashMap());
    valueMap.put(MACRO, new HashMap());
    valueMap.put(VARIABLE, new HashMap());

    List valueList = new ArrayList();
    List typeList = new ArrayList();
    // check if expression starts with program[ and mark it, so macros are
    // kept unresolved in the result
    boolean isProgram = false;
    
    // An expression starting with "program[" keeps every macro in its ${name} form, so only
    // selects and variables are replaced.
    if (expr.trim().startsWith("program[")) {
    	isProgram = true;
    }
     
    // With returnDelims true, each "$" comes back as its own token. Each nextToken(String) call
    // also changes the delimiter set used by later calls.
    StringTokenizer tokenizer = new StringTokenizer(expr, DELIMITER_START, true);
    while(true) {
      String token = null;
      // The target group of substitution
      String target = null;
      String targetType = null;
      try {
        // Parse leading text up to $
        token = tokenizer.nextToken(DELIMITER_START);
        if (DELIMITER_START.equals(token)) {
          // Parse the delimiter type following the $
          targetType = tokenizer.nextToken(DELIMITER_TYPE);
	String endDelimiter = (String)delimiters.get(targetType);
          if(endDelimiter == null && targetType.endsWith(DELIMITER_START) && tokenizer.hasMoreTokens())
          {
            // Text that ends in a $ just before an opener is text up to that $; the target follows
            valueList.add(DELIMITER_START + targetType.substring(0, targetType.length() - 1));
            typeList.add(TEXT);
            targetType = tokenizer.nextToken();
            endDelimiter = (String)delimiters.get(targetType);
          }
          if(endDelimiter == null)
          {
         // The $ is not followed by <, { or [; keep the token as text
            valueList.add(DELIMITER_START + targetType);
            typeList.add(TEXT);
          }else{
          
	  // The target runs up to the matching closer, so "$<attribute[Weight]>" gives
	  // "attribute[Weight]". A select cannot itself contain ">". An unclosed final target is still
	  // recorded, because the exception comes only when the closer is read.
	  target = tokenizer.nextToken(endDelimiter);
	  String originalTarget = target;
          
          // Check if the target is symbolic (has an underscore)
          if ((targetType.equals(SELECT)) && (target.indexOf("_") > -1)) {
            target = replaceSymbolicTokens(context, target);
          }

          // Add token to ValueList
          valueList.add(target);
          typeList.add(targetType);

          // Targets written as symbolic names such as "$<type_Part>" are never fetched. They miss
          // in the value map at output time, so their resolved schema name is printed as is.
          if (!(originalTarget.startsWith("type_")||originalTarget.startsWith("attribute_")||originalTarget.startsWith("relationship_")||originalTarget.startsWith("policy_")||originalTarget.startsWith("vault_"))) {
            Set nameSet = (Set)nameMap.get(targetType);
            // The sets drop duplicates, so a repeated target is fetched once but substituted at
            // every place it occurs.
            nameSet.add(target);
          }
          // Consume terminating token ...
          token = tokenizer.nextToken();
        }
        } else {
          // Merely text, append it to the output string.
          valueList.add(token);
          typeList.add(TEXT);
        }
      } catch (NoSuchElementException e) {
        // Completed consuming token, exit.
        break;
      }
    }
    // Get the Names as a StringList
    StringList expressions = new StringList(((Set)nameMap.get(SELECT)).size());
    for (Iterator selects = ((Set)nameMap.get(SELECT)).iterator(); selects.hasNext(); ) {
      String expression = (String)selects.next();
      expressions.add(expression);
    }
    // The state translation below builds its key from the policy, so "current" pulls in "policy"
    // as well.
    if(expressions!=null && expressions.contains("current")){
    	expressions.add("policy");
    }
    // Resolve the object specific attributes, if there is an object ...
    if ((oid != null)&&(oid.length() > 0)) {
      // Any failure in the lookup is reported as the localized ContextNotSaved message, and the
      // original exception is not passed on.
      try {
        DomainObject target = new DomainObject(oid);
        valueMap.put(SELECT, target.getInfo(context, expressions));
      } catch (Exception ex) {
        String language = context.getSession().getLanguage();
        String fs = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", new Locale(language), "emxFramework.ContextUtil.ContextNotSaved");
        throw new FrameworkException(fs);
      }
    }

    // If the page context is not null, translate
    // type, vault and state expressions
    if (pageContext != null){
    	// The fetched values are copied so that translations can replace raw values under the same
    	// select keys.
    	Hashtable hTable = new Hashtable((Map) valueMap.get(SELECT));
    	HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
    	String languageStr = request.getHeader("Accept-Language");
        if(languageStr == null){
            languageStr = context.getLocale().getLanguage();
        } else {
            languageStr = request.getLocale().getLanguage();
        }
    	Locale locale = new Locale( languageStr );

    	String retValue ="";
    	for(int i = 0; i < expressions.size(); i ++){
    		String expr1 = (String)expressions.get(i);
    		if (hTable.get(expr1) == null)
    			continue;
    		// Spaces become underscores in the key, so "Part Family" looks up
    		// "emxFramework.Type.Part_Family". If the key itself comes back, the raw type is kept.
    		if(expr1.equalsIgnoreCase("type")){
    			String orginal = (String)hTable.get(expressions.get(i));
    			String newValue = "emxFramework.Type."+orginal.replace(' ', '_');
    			retValue = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", locale, newValue);
    			if (retValue!=null && retValue.equals(newValue))
    				retValue=orginal;
    			hTable.put(expressions.get(i), retValue);
    		}
    		else
    			if(expr1.equalsIgnoreCase("vault")){
    				String orginal = (String)hTable.get(expressions.get(i));
        			String newValue = "emxFramework.Vault."+orginal.replace(' ', '_');
        			retValue = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", locale, newValue);
    				hTable.put(expressions.get(i), retValue);
    			}else
                    if(expr1.equalsIgnoreCase("current")){
                        String orginal = (String)hTable.get(expr1);
                        String policy = (String)hTable.get("policy");
                        // For example, policy "EC Part" and state "In Work" give
                        // "emxFramework.State.EC_Part.In_Work".
                        String newValue = "emxFramework.State."+policy.replace(' ', '_')+"."+orginal.replace(' ', '_');
                        retValue = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", locale, newValue);
                        hTable.put(expr1, retValue);
                    }
    	}
    	valueMap.put(SELECT, hTable);
    }

    // Resolve the environment variables ...
    Map macroValueMap = new HashMap();
    for (Iterator macros = ((Set)nameMap.get(MACRO)).iterator(); macros.hasNext(); ) {
      String macro = (String)macros.next();
      String envExpr = "";
       	envExpr = "get env global '" + macro + "'";
        // The macro name is passed as parameter $1, not pasted into the command text.
        macroValueMap.put(macro, MqlUtil.mqlCommand(context, "get env global $1", new String[]{macro}));
    }
    valueMap.put(MACRO, macroValueMap);

    // Resolve the Variables ...
    Map variableValueMap = new HashMap();
    for (Iterator variables = ((Set)nameMap.get(VARIABLE)).iterator(); variables.hasNext(); ) {
      String variableFullName = (String)variables.next();
      String value = null;
      // The prefix picks the source, so "$[session:userName]" reads session attribute "userName".
      // A name with none of these prefixes maps to null and prints as written.
      if(pageContext != null && variableFullName.startsWith(REQUEST)){
        value = (String)pageContext.getAttribute(variableFullName.substring(REQUEST.length()),PageContext.REQUEST_SCOPE);
      }else if(pageContext != null && variableFullName.startsWith(REQUEST_PARAM)){
        value = ((HttpServletRequest)pageContext.getRequest()).getParameter(variableFullName.substring(REQUEST_PARAM.length()));
        if (value != null) {
          // Request parameters are URL-decoded before use.
          value = XSSUtil.decodeFromURL(value);
        }
      }else if(pageContext != null && variableFullName.startsWith(SESSION)){
        value = (String)pageContext.getAttribute(variableFullName.substring(SESSION.length()),PageContext.SESSION_SCOPE);
      }else if(pageContext != null && variableFullName.startsWith(APPLICATION)){
        value = (String)pageContext.getAttribute(variableFullName.substring(APPLICATION.length()),PageContext.APPLICATION_SCOPE);
      }else if(variableFullName.startsWith(SCHEMA)){
        value = PropertyUtil.getSchemaProperty(context,variableFullName.substring(SCHEMA.length()));
      }
      
      variableValueMap.put(variableFullName, value);
    }
    valueMap.put(VARIABLE, variableValueMap);

    // Now we parse and replace the variables ...
    for (Iterator i1 = valueList.iterator(), i2 = typeList.iterator(); i1.hasNext(); ) {
      String targetValue = (String)i1.next();
      String targetType = (String)i2.next();

      // The value map has no "text" key, so literal pieces find no map and are appended as they
      // are.
      Map values = (Map)valueMap.get(targetType);
      if (values == null) {
        // Merely text
        result.append(targetValue);
      } else {
        if (targetType.equals(MACRO) && isProgram ) {
        	result.append("${" + targetValue + "}");
        } else {
        	String value = (String)values.get(targetValue);

        	// An unresolved target prints its own text, after any symbolic replacement.
        	result.append(value != null ? value : targetValue);
        }
      }
    }
    return result.toString();
    } catch (Exception e) {
      throw new FrameworkException(e);
    }
  }

  /**
   * Replace all the symbolic tokens in a string with their values
   * @param context the user context
   * @param source the string potentially containing symbolic tokens
   * @return this returns a new string with symbolic tokens resolved
   */
  public static String replaceSymbolicTokens(Context context, String source) {
    String returnString = source;

    if ((source != null) && (source.indexOf("_") > -1)) {
      // The separators are returned as tokens so the text rebuilds unchanged. For example,
      // "attribute[attribute_Weight]" splits into "attribute", "[", "attribute_Weight" and "]".
      StringTokenizer st = new StringTokenizer(source, " [],'\"", true);
      StringBuffer buf = new StringBuffer();

      while (true) {
        try {
          String token = st.nextToken();
          if (token.indexOf("_") > -1) {
            buf.append(lookupSymbolicToken(context, token));
          } else {
            buf.append(token);
          }
        } catch (NoSuchElementException ex) {
          break;
        }
      }
      returnString = buf.toString();
    }
    return returnString;
  }

  /**
   * Retrieve the display name for the symbolic token, returning the symbolic token if no display name exists
   * @param context the user context
   * @param token the symbolic token
   * @return this returns the display name or returns the symbolic token if no display name exists
   */
  protected static String lookupSymbolicToken(Context context, String token) {
    // A lookup that throws, returns null or returns an empty string leaves the symbolic token as
    // it was.
    String name = null;
    try {
      name = PropertyUtil.getSchemaProperty(context, token);
    } catch (Exception ex) {
      // ignore ex
    }
    if ((name == null) || (name.length() == 0)) {
      // use the symbolic name itself, if there's no display name
      name = token;
    }
    return name;
  }

    /** Used to determine whether the expression is type, name or revision
     * @param context the user context
     * @param target the target MQL expression type
     * @return this returns true or false based on that test
     */
  public static boolean isTNRExpression(Context context, String target) {
	  boolean retValue=false;
	  // The match ignores case, and a null target gives false.
	  if (TYPE_EXPR.equalsIgnoreCase(target) || 
				NAME_EXPR.equalsIgnoreCase(target) ||
					 REVISION_EXPR.equalsIgnoreCase(target))
		  retValue = true;
	  return retValue;
 }
  
  
  public static boolean isTypeExpression(Context context, String target) {
	  boolean retValue=false;
	  if (TYPE_EXPR.equalsIgnoreCase(target))
		  retValue = true;
	  return retValue;
}
}
