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
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * Performs substitutions of expressions inside of specified text. These expressions are denoted by
 * most of the character pairs found at the top of a standard 101-key keyboard.

 
 * @exclude
 */
public class UIExpression {
    /**
     * Expressions take the form $<select>, ${macro} and $[variable]. Each opening character maps
     * to its closer in delimiters.
     */
    private static final String SELECT = "<"; 
    private static final String END_SELECT = ">"; 
    private static final String MACRO = "{"; 
    private static final String END_MACRO = "}";     
    private static final String VARIABLE = "["; 
    private static final String END_VARIABLE = "]";
    private static final String DELIMITER_START    = "$";
    /**
     * This is the delimiter set for the character right after '$', so an opening bracket there
     * comes back as a token of its own.
     */
    private static final String DELIMITER_TYPE     = SELECT + MACRO + VARIABLE;
    private static final String TEXT               = "text";
    private static final String SESSION            = "session:"; 
    private static final String REQUEST            = "request:"; 
    private static final String REQUEST_PARAM      = "requestParam:";
    private static final String APPLICATION        = "application:";     
    private static final String SCHEMA             = "schema:";
    private static final String TYPE_EXPR          = "type";
	private static final String NAME_EXPR          = "name";
	private static final String REVISION_EXPR      = "revision";

    private static Map delimiters = new HashMap(3);
    
    static {
        delimiters.put(SELECT, END_SELECT);
        delimiters.put(MACRO, END_MACRO);
        delimiters.put(VARIABLE, END_VARIABLE);
    }

    private UIExpression() {}

    public static String substituteValuesJPO( Context context, String exp) throws FrameworkException {
        return substituteValues(context, exp);
    }

    public static String substituteValues( Context context, String exp) throws FrameworkException {
        return substituteValues( context, null, exp, null );
    }

    public static String substituteValues ( Context context, String exp, String objectId ) throws FrameworkException {
        return substituteValues( context, null, exp, objectId );
    }    
    
	/**
     * Substitutes the variables of an expression.
     *        
     * @param context  the matrix Context object
     * @param pageContext the JSP page context
     * @param exp  the string to be parsed
     * @param objectId the object id to be used for select
     * @return String
     */
    public static String substituteValues( Context context, PageContext pageContext, String exp, String objectId) throws FrameworkException {
                
        try{
            StringBuffer sb = new StringBuffer();
            Map symbolsByDelimiter = new HashMap(3); 
            symbolsByDelimiter.put(SELECT, new HashSet());
            symbolsByDelimiter.put(MACRO, new HashSet());
            symbolsByDelimiter.put(VARIABLE, new HashSet());
            
            Map valuesByDelimiter = new HashMap(3);
            valuesByDelimiter.put(SELECT, new HashMap());
            valuesByDelimiter.put(MACRO, new HashMap());
            valuesByDelimiter.put(VARIABLE, new HashMap());
            
            List tokens = new ArrayList();
            List tokenTypes = new ArrayList();
            // Macros in program expressions are kept as ${...} instead of being substituted
            
            boolean isJPOFlag = false;
            // Only the expression's leading text decides this. A later program[ in the string does
            // not.
            if(exp.trim().startsWith("program[")){
             isJPOFlag = true;
            }    
            // returnDelims is true, so '$' and the brackets come back as tokens. Each
            // nextToken(String) replaces the delimiter set for later calls, and the bare
            // nextToken() that skips the closing bracket relies on the end-delimiter set still
            // being active.
            StringTokenizer st = new StringTokenizer(exp, DELIMITER_START, true);         
            while(true){
            	Object token1 = null;

            	Object token2 = null;

                String token = null;
                try {
                    token = st.nextToken(DELIMITER_START);
                    if ( DELIMITER_START.equals( token ) ) {
                        String delimiterType = st.nextToken(DELIMITER_TYPE);
                        String endDelimiterType = (String)delimiters.get(delimiterType);
                        // text that ends in a $ just before an opener is plain text up to that $,
                        // and the expression after it is read as usual
                        if( endDelimiterType == null && delimiterType.endsWith( DELIMITER_START ) && st.hasMoreTokens() ) {
                            tokens.add( DELIMITER_START + delimiterType.substring( 0, delimiterType.length() - 1 ) );
                            tokenTypes.add( TEXT );
                            delimiterType = st.nextToken();
                            endDelimiterType = (String)delimiters.get(delimiterType);
                        }
                        // a null endDelimiterType occurs when the $ symbol is not used as an escape/macro,
                        // just a simple individual character
                        if( endDelimiterType == null ) {
                            tokens.add( DELIMITER_START + delimiterType );
                            tokenTypes.add( TEXT );
                        } else {
                            // With an unclosed bracket the skip below throws, which ends the loop
                            // after this symbol has been recorded.
                            String symbol = st.nextToken( endDelimiterType );
                            String orgSymbol = symbol;
                            // replace symbolic name if this is an select expression
                            if ( delimiterType.equals( SELECT ) && symbol.indexOf( "_" ) > -1 ) {
                                symbol = replaceSymbolicTokens( context, symbol );

                            }
                            tokens.add( symbol );
                            tokenTypes.add( delimiterType );

                            // Symbols with schema prefixes are never fetched as values. Their
                            // token already holds the resolved name, which the output loop prints
                            // unchanged; for example, $<type_Part> prints the name type_Part
                            // resolves to.
                            if (!orgSymbol.startsWith("type_") && !orgSymbol.startsWith("attribute_")
                                && !orgSymbol.startsWith("relationship_") && !orgSymbol.startsWith("policy_") 
                                && !orgSymbol.startsWith("vault_")) {
                                
                                ((HashSet)symbolsByDelimiter.get(delimiterType)).add(symbol);
                            }
                            
                            token1 = st.nextToken();        // skip the closing delimiter
                       }
                    } else {
                        tokens.add( token );
                        tokenTypes.add( TEXT );
                    }

                } catch ( NoSuchElementException nsee ) {
                    break;
                }
            }
            
            // The HashSet deduplicates selects, so each is fetched once however often it appears.
            StringList selectablesFromExp = new StringList(((HashSet)symbolsByDelimiter.get(SELECT)).size());
            Iterator selectItr = ((HashSet)symbolsByDelimiter.get(SELECT)).iterator();
            while(selectItr.hasNext()){
                String sel = (String)selectItr.next();
                selectablesFromExp.add(sel);  
            }

            //add policy expression in case if current expression is used.
            if(selectablesFromExp != null && selectablesFromExp.contains("current") ) {
                selectablesFromExp.add("policy");
            }        
            
            // Get object values for the select expressions if object id exists
            if ( objectId != null && objectId.length() > 0 ) {     
                try {
                    DomainObject domainObj = new DomainObject( objectId );
                    Map map = domainObj.getInfo(context,selectablesFromExp);
                    valuesByDelimiter.put( SELECT, map );
                } catch( Exception e ) {
    	    	    String language = context.getSession().getLanguage();
    	    	    String objectContextErr = UINavigatorUtil.getI18nString("emxFramework.ContextUtil.ContextNotSaved", "emxFrameworkStringResource", language);    	    	    
    	    	    throw new FrameworkException(objectContextErr);
                }
            }
            
            //localize selects of type, current and vault.
            if(pageContext != null)
            {
            	// Localized values go into a copy that then replaces the select map, so the output
            	// loop sees translated type, vault and state names.
            	Hashtable h = new Hashtable((Map)valuesByDelimiter.get(SELECT));
                HttpServletRequest request           = (HttpServletRequest)pageContext.getRequest();

                for(int i = 0; i < selectablesFromExp.size();i++)
                {
                	String key = (String)selectablesFromExp.get(i);
                	if(key.equalsIgnoreCase(TYPE_EXPR))
                	{
                		String selectval = (String)h.get(selectablesFromExp.get(i));
                		if(selectval == null)
                			continue;
                        String selectName        = "emxFramework.Type." + selectval.replace(' ', '_');
                        String lang              = request.getHeader("Accept-Language");
                        String i18nSelectName      = UINavigatorUtil.getI18nString(selectName, "emxFrameworkStringResource", lang);

                        // A lookup that returns the key itself means there is no translation, so
                        // the raw type name is kept.
                        if(i18nSelectName != null && i18nSelectName.equals(selectName))
                             i18nSelectName = selectval;

                    	h.put(selectablesFromExp.get(i),i18nSelectName);
                	}
                	else if(key.equalsIgnoreCase("vault"))
                	{
                        String selectval = (String)h.get(selectablesFromExp.get(i));
                        if(selectval == null)
                        	continue;
                        String selectName        = "emxFramework.Vault." + selectval.replace(' ', '_');
                        String lang              = request.getHeader("Accept-Language");
                        String i18nSelectName      = UINavigatorUtil.getI18nString(selectName, "emxFrameworkStringResource", lang);

                    	h.put(selectablesFromExp.get(i),i18nSelectName);
                	}
                	else if(key.equalsIgnoreCase("current"))
                	{
                		String currentExpression = (String)h.get(key);
                		String policyName = (String)h.get("policy");
                		if(currentExpression == null || policyName == null)
                			continue;
                		// For example, policy "Doc Control" with state "In Work" gives
                		// emxFramework.State.Doc_Control.In_Work.
                		String selectName        = "emxFramework.State." + policyName.replace(' ', '_') + "." + currentExpression.replace(' ', '_');
                        String lang              = request.getHeader("Accept-Language");
                        String i18nSelectName      = UINavigatorUtil.getI18nString(selectName, "emxFrameworkStringResource", lang);

                        h.put(key,i18nSelectName);
                	}
                }
                valuesByDelimiter.put( SELECT, h );
            }
            // Get the global environment variables
            Map macroMap = new HashMap();
            // This makes one MQL call per distinct macro name. The name is passed as $1 rather
            // than spliced into the command text.
            for (Iterator itr = ((HashSet)symbolsByDelimiter.get(MACRO)).iterator(); itr.hasNext();) {
                String symbol = (String)itr.next();
                String command  = "get env global '" + symbol + "'";
                String value  = MqlUtil.mqlCommand( context, "get env global $1", new String[] { symbol });
                macroMap.put( symbol, value );
            }
            valuesByDelimiter.put( MACRO, macroMap );
            
            // Get the value for the variables
            Map varMap     = new HashMap();
            for (Iterator itr = ((HashSet)symbolsByDelimiter.get(VARIABLE)).iterator(); itr.hasNext() ; ) {
                String symbol = (String) itr.next();
                String value  = null;
                // An unknown prefix leaves value null, and the token then prints as its own text.
                // The request: test cannot catch requestParam: names, because the colon must come
                // right after request.
                if (pageContext != null && symbol.startsWith(REQUEST)) {
                    value = (String) pageContext.getAttribute(symbol.substring(REQUEST.length()), PageContext.REQUEST_SCOPE); 
                } else if (pageContext != null && symbol.startsWith(REQUEST_PARAM)) {
                    value = ((HttpServletRequest)pageContext.getRequest()).getParameter(symbol.substring(REQUEST_PARAM.length()));
                    // Request parameters are URL-decoded. Scoped attributes are used as read.
                    if(value != null)
                       value = XSSUtil.decodeFromURL(value);
                } else if (pageContext != null && symbol.startsWith(SESSION)) {
                    value = (String) pageContext.getAttribute(symbol.substring(SESSION.length()), PageContext.SESSION_SCOPE); 
                } else if (pageContext != null && symbol.startsWith(APPLICATION)) {
                    value = (String) pageContext.getAttribute(symbol.substring(APPLICATION.length()), PageContext.APPLICATION_SCOPE); 
                } else if (symbol.startsWith(SCHEMA)) {
                    value = PropertyUtil.getSchemaProperty( context, symbol.substring(SCHEMA.length()));
                } 
                varMap.put(symbol, value);
            }
            valuesByDelimiter.put( VARIABLE, varMap );
            
            Iterator tokenItr = tokens.iterator();
            Iterator tokenTypeItr = tokenTypes.iterator();
            // tokens and tokenTypes are parallel lists filled in step, so the two iterators stay
            // aligned.
            while ( tokenItr.hasNext()) {
                String symbol = (String)tokenItr.next();
                String delimiterType = (String)tokenTypeItr.next();
                Map map = (Map) valuesByDelimiter.get( delimiterType );
                // TEXT has no value map, so plain text is copied verbatim.
                if ( map == null ) {
                    sb.append( symbol );
                } else {
                	if(delimiterType.equals(MACRO) && isJPOFlag) {
                		sb.append("${" + symbol + "}");
                	} else {
                		String value = (String) map.get( symbol );
                		// An unresolved symbol is printed without its '$' and brackets. For
                		// example, $<owner> with no object id yields "owner".
                		sb.append( value == null ? symbol : value );
                	}
                }
            }
            return sb.toString();
        }catch(Exception ex){
            // Every failure, including the FrameworkException raised above, comes out wrapped in a
            // new FrameworkException.
            throw new FrameworkException(ex);
        } 
        
    }
    
    
    
    /**
     * Replaces a string containing symbolic name tokens. 
     * For example, type_BillOfMaterials is replaced with
     * Bill of Materials.
     * @param context     the eMatrix <code>Context</code> object
     * @param symbolicName symbolicName containing symbolic name token(s)
     * @return symbolicName containing actual name(s)
     * @throws FrameworkException if the operation fails
     * @exclude
     */
    protected static String replaceSymbolicTokens( Context context, String symbolicName )
        throws FrameworkException
    {
        String answer = symbolicName;

        if ( symbolicName.indexOf( "_" ) > -1 ) {

           // This splits on space, brackets, comma and quotes and keeps them.
           // attribute[attribute_Weight].value yields attribute, [, attribute_Weight, ], .value,
           // and only attribute_Weight contains '_' and is looked up.
           StringTokenizer st = new StringTokenizer( symbolicName, " [],\'\"", true );
           StringBuffer sb = new StringBuffer();
           while ( true ) {
              String token;
              try {
                 token = st.nextToken();
                 if ( token.indexOf( "_" ) > -1 ) {
                   sb.append( lookupSymbolicToken( context, token ));
                 } else {
                   sb.append( token );
                 }

              } catch ( NoSuchElementException nsee ) {
                 break;
              }
           }

           answer = sb.toString();

        }

        return answer;
    }       
    
    /**
     * Looks up a symbolic name token. For example, type_BillOfMaterials is replaced with
     * Bill of Materials.
     * @param context     the eMatrix <code>Context</code> object
     * @param symbolicToken symbolic name token
     * @return actual name
     * @exclude
     */
     protected static String lookupSymbolicToken (Context context, String symbolicToken) {
        String retVal = null;
        try {
            retVal = PropertyUtil.getSchemaProperty(context, symbolicToken);
        } catch (Exception ex) {
            //Nothing to do
        } finally {
            // A failed, null or empty lookup returns the token unchanged, so unknown names pass
            // through as written.
            retVal = (retVal == null || retVal.length() == 0) ? symbolicToken : retVal ;
        }
        return retVal;
    }
     
     /**
      *      Checks if the expression is "name"/"type"/"revision"
      *      @param context the eMatrix <code>Context</code> object
      *      @param expression the expression
      *      @return boolean true if the expression is "name","type","revision" else false
      */
    public static boolean isTNRExpression(Context context, String expression) {
    	// The match is case-insensitive, and a null expression gives false.
    	if(TYPE_EXPR.equalsIgnoreCase(expression) || NAME_EXPR.equalsIgnoreCase(expression) || REVISION_EXPR.equalsIgnoreCase(expression))
        	return true;
        else
        	return false;

    }
    
    /**
     *      Checks if the expression is "type"
     *      @param context the eMatrix <code>Context</code> object
     *      @param expression the expression
     *      @return boolean true if the expression is "type" else false 
     */
    public static boolean isTypeExpression(Context context, String expression) {
    	if(TYPE_EXPR.equalsIgnoreCase(expression))
        	return true;
        else
        	return false;
    	
    }
    
    /**
     *      Checks if the expression is "name"
     *      @param context the eMatrix <code>Context</code> object
     *      @param expression the expression
     *      @return boolean true if the expression is "name" else false
     */
    public static boolean isNameExpression(Context context, String expression) {
    	if(NAME_EXPR.equalsIgnoreCase(expression))
        	return true;
        else
        	return false;
    }
}
