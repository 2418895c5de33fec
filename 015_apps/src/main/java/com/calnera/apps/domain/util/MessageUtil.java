package com.calnera.apps.domain.util;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;
import matrix.util.StringResource;

/**
 * The <code>MessageUtil</code> class provides properties to retrieve
 * localized messages and perform value substitution.
 *
 */
public class MessageUtil
{

    /** value substitution <code>Select</code> delimiter */
    private static final String SELECT    = "<";

    /** value substitution <code>Select</code> delimiter close */
    private static final String END_SELECT= ">";

    /** value substitution global system <code>Macro</code> delimiter */
    private static final String MACRO     = "{";

    /** value substitution <code>Macro</code> delimiter close*/
    private static final String END_MACRO = "}";

    /** value substitution <code>Variable</code> delimiter */
    private static final String VARIABLE  = "[";

    /** value substitution <code>Variable</code> delimiter close */
    private static final String END_VARIABLE = "]";

    /** value substitution starting delimiter character */
    private static final String DELIMITER_START = "$";

    /** Set of opening delimiter identifiers */
    private static final String DELIMITER_TYPE = SELECT + MACRO + VARIABLE;

    /** Text for non-substitution values */
    private static final String TEXT = "text";

    /** Map of delimiter identifiers and their corresponding closings */
    private static Map delimiters = new HashMap(3);
    static
    {
        delimiters.put(SELECT, END_SELECT);
        delimiters.put(MACRO, END_MACRO);
        delimiters.put(VARIABLE, END_VARIABLE);
    }

    final static String _bundleName  = "emxFrameworkStringResource";

    static Map      _bundles = new Hashtable();

    /**
     * Constructor
     */
    private MessageUtil()
    {
    }

    /**
     * Search, evaluate and replace any value substitutions found in the parameter
     * according to the following format(s) where "x" and "y" are symbolic names.
     *
     * <code>$&lt;x&gt;</code>
     * <code>$&lt;x.y&gt;</code>
     *
     * For each value substitution expression found, the MQL syntax of a <code>select</code>
     * is applied (e.g., <code>select &lt;x&gt; on business &lt;object&gt;</code>).
     *
     * <code>$&#123;x&#125;</code>
     * Substitute value with that of the global system Macro variable value.
     *
     * If a message containing only substitution TEXT is supplied (no placeholders),
     * it may be an actual message OR it may be intended that any message retrieved
     * for the message should also be passed through this method for substitution of
     * delimiter placeholders that are pre-resolved values.
     *
     *
     * @param context  the matrix user context for securing access to data
     * @param message  indicator of the properties message content for messages that
     *                 reference pre-resolved value placeholders.
     *
     * @return String
     *
     * @throw FrameworkException
     */
    public static String substituteValues(Context context, String message)
	            throws FrameworkException
    {
        return substituteValues(context, message, null, null);
    }

    /**
     * Search, evaluate and replace any value substitutions found in the parameter
     * according to the following format(s) where "x" and "y" are symbolic names.
     *
     * <B>$&lt;x&gt;</B>
     * <B>$&lt;x.y&gt;</B>
     *
     * For each value substitution expression found, the MQL syntax of a <code>select</code>
     * is applied (e.g., <code>select &lt;x&gt; on business &lt;object&gt;</code>).
     *
     * 	<code>$&#123;x&#125;</code>
     *	Substitute value with that of the global system Macro variable value.
     *
     * If a message containing only substitution TEXT is supplied (no placeholders),
     * it may be an actual message OR it may be intended that any message retrieved
     * for the message should also be passed through this method for substitution of
     * delimiter placeholders that are pre-resolved values.
     *
     * @param context  the matrix user context for securing access to data
     * @param message  indicator of the properties message content for messages that
     *                 reference pre-resolved value placeholders.
     * @param objectId the ID of a business object for resolution of <code>select</code>
     *                 expressions.
     * @param language the language for translation of any symbolic name values found.
     *
     * @return String
     *
     * @throw FrameworkException
     */
    public static String substituteValues(Context context, String message, String objectId, String language
			) throws FrameworkException
    {
        try
        {
            StringBuffer  updatedMessage = new StringBuffer();

            // create Map of Sets for tracking of unique substitution values
            Map values = new HashMap(3);
                values.put(SELECT, new HashSet());
                values.put(MACRO, new HashSet());
                values.put(VARIABLE, new HashSet());

            // create Map of Maps for tracking of solved values by value name
            Map solved = new HashMap(3);
                solved.put(SELECT,   new HashMap());
                solved.put(MACRO, new HashMap());
                solved.put(VARIABLE, new HashMap());

            List parts = new ArrayList();
            List types = new ArrayList();

            StringTokenizer parser = new StringTokenizer(message, DELIMITER_START, true);
            while (true)
            {
                String part = null;
                String type = null;

                try
                {
                    // Loops until the tokenizer runs out of tokens
                    part = parser.nextToken(DELIMITER_START);
                    if (DELIMITER_START.equals(part))
                    {
                        type = parser.nextToken(DELIMITER_TYPE);
                        String ending = (String) delimiters.get(type);
                        if (ending == null)
                        {
                            parts.add(type);
                            types.add(TEXT);
                        }
                        else
                        {
                            part = parser.nextToken(ending);

                            // translate symbolic references found (resolve Symbolic name to Real name)
                            // Symbolics can be an index of an int (*[a].x) or have a . delimited relationship name
                            // (prop[a.Symbolic].x) so instead of trying to determine the specific occurrence of the
                            // symbolic, ALL values are checked and replaced if found.
                            if (type.equals(SELECT) && (part.indexOf("_") > -1))
                                part = replaceSymbolicTokens(context, part);

                            // track part and type
                            parts.add(part);
                            types.add(type);

                            // add select for substitution
                            ((HashSet)values.get(type)).add(part);

                            // remove trailing delimiter ending
                            parser.nextToken();
                        }
                        continue;
                    }

                    // capture text not of a substitution format
                    parts.add(part);
                    types.add(TEXT);
                }
                catch (NoSuchElementException nsee)
                {
                    break;
                }
            }

            //
            // Select expressions
            //

            StringList selectables = new StringList(((HashSet)values.get(SELECT)).size());
            for (Iterator iter = ((HashSet)values.get(SELECT)).iterator(); iter.hasNext();)
            {
                selectables.add((String)iter.next());
            }

            if (objectId != null){
                solved.put(SELECT, new DomainObject(objectId).getInfo(context, selectables));
            }
            if(language != null) {
            	Hashtable selectsResolved = new Hashtable((Map)solved.get(SELECT));
            	for(int i=0;objectId != null && i < selectables.size();i++) {
	            	if(((String)selectables.get(i)).equalsIgnoreCase("type")) {
	            		String typeVal = (String)selectsResolved.get(selectables.get(i));
	            		String st = i18nNow.getI18nString("emxFramework.Type." + typeVal.replace(' ', '_'),
	                    _bundleName, language);
	            		selectsResolved.put(selectables.get(i), st);
	            	} else if(((String)selectables.get(i)).equalsIgnoreCase("vault")) {
	            		String typeVal = (String)selectsResolved.get(selectables.get(i));
	            		String st = i18nNow.getI18nString("emxFramework.Vault." + typeVal.replace(' ', '_'),
	                    _bundleName, language);
	            		selectsResolved.put(selectables.get(i), st);
	            	}
            	}solved.put(SELECT, selectsResolved);
            }
            
            //
            // Globals
            //

            Map vars = new HashMap();
            for (Iterator iter = ((HashSet)values.get(MACRO)).iterator(); iter.hasNext();)
            {
                String  name = (String)iter.next();

                StringBuffer methBuf = new StringBuffer();
                methBuf.append("get env global '");
                methBuf.append(name);
                methBuf.append("'");

                vars.put(name, MqlUtil.mqlCommand(context, methBuf.toString()));
            }
            solved.put(MACRO, vars);

            //
            // Substitute the part values into the full message
            //

            Iterator valuesIter = parts.iterator();
            for (Iterator iter = types.iterator(); iter.hasNext();)
            {
                String  type = (String)iter.next();
                String  part = (String)valuesIter.next();

                Map substitution = (Map)solved.get(type);

                // non-substitution text
                if (substitution == null)
                {
                    updatedMessage.append(part);
                    continue;
                }

                // resolved selectables, globals or local variables
                String solvedText = (String)substitution.get(part);
                updatedMessage.append(solvedText == null ? part : solvedText);
            }
            return updatedMessage.toString();
        }
        catch (Exception e)
        {
            throw new FrameworkException(e);
        }
    }

    /**
     * Utility method to resolve any Symbolic names found embedded in the string
     * input to their corresponding real name values bounded by '[]'
     * (e.g., <code>[symbolic_realExpression] = [real.Expression]</code>).
     * This method may encounter english words that have an embedded underscore.
     * A check is performed for the existence of the token in the schema,
     * the match being consider a Symbolic name if found in the database, or
     * a user english word if not found.
     *
     * @param context  the matrix context for securing access to data.
     * @param input    a token string to be translated.
     *
     * @return String the token substituted for the symbolic name parameter.
     *
     * @throws FrameworkException if the operation fails.
     */
    protected static String replaceSymbolicTokens(Context context, String input)
                throws FrameworkException
     {
        String retReference = input;

        // check for any symbolics in the property reference needing translation
        if (input.indexOf("_") > -1)
        {
            StringTokenizer  nameTokens = new StringTokenizer(input, " [],'\"", true);
            StringBuffer     extract    = new StringBuffer();

            try
            {
                while (true)
                {
                    String symbolic = nameTokens.nextToken();
                    if (symbolic.indexOf("_") > -1)
                        extract.append(lookupSymbolicToken(context,symbolic));
                    else
                        extract.append(symbolic);
                }
            }
            catch(NoSuchElementException nse)
            {
            }
            retReference = extract.toString();
        }
        return retReference;
     }

    /**
     * Utility method to resolve a property symbolic name to its real name value.
     *
     * @param context  the matrix context for securing access to data.
     * @param symbolicName   a symbolic name for translation.
     *
     * @return String  representing the substitution value.
     */
    protected static String lookupSymbolicToken(Context context, String symbolicName)
             {
        String propertyName = null;

        try
        {
           propertyName = PropertyUtil.getSchemaProperty(context, symbolicName);
        }
        catch (Exception e)
        {
        }

        if (propertyName == null  ||  propertyName.length() == 0)
        {
            propertyName = symbolicName;
        }

        return propertyName;
             }

    
    public static String substituteMessageArgs(Context context, String message, Object[] args, Locale locale) throws Exception
  {
      MessageFormat mf = new MessageFormat("");

      mf.setLocale(locale);
      mf.applyPattern(message);
      return mf.format(args);
  }
    
    
    /**
     * This method returns the name of the default framework string resource bundle.
     *
     * @param context Context : User's Context.
     * @return bundle name
     * @throws Exception if operation fails
     */
    public static String getBundleName(Context context) throws Exception
    {
        String bundle_Name = _bundleName;

        return bundle_Name;
    }

    /**
     * Retrieves the internationalized message from a property file depending on the context
     * Searches and evaluates any value expressions in keys to replace value based on context.
     * @param context       The user context
     * @param key           The key to retrieve the property in the property file
     * @param msgParams     An array of parameters to be inserted in the string
     * @param argumentName  An array of names that correspond to the parameters
     * @param suffix        An optional parameter attached  to the property key
     * @return The message with substituted parameters
     * @exception Exception
     */
    public static String getMessage(Context context, String key,
                                    String[] msgParams, String[] argumentName,
                                    String suffix) throws Exception
    {
        return getMessage(context, key, msgParams, argumentName, suffix, getLocale(context), _bundleName);
    }

    /**
     * Retrieves the internationalized message from a property file depending on the context
     * Searches and evaluates any value expressions in keys to replace value based on context.
     * @param context       The user context
     * @param key           The key to retrieve the property in the property file
     * @param msgParams     An array of parameters to be inserted in the string
     * @param argumentName  An array of names that correspond to the parameters
     * @param suffix        An optional parameter attached  to the property key
     * @param bundle        The bundle name to fetch message
     * @return The message with substituted parameters
     * @exception Exception
     */
    public static String getMessage(Context context, String key,
            String[] msgParams, String[] argumentName,
            String suffix, String bundle) throws Exception
    {
        return getMessage(context, null, key, msgParams, argumentName, suffix,
                getLocale(context), bundle);
    }

    /**
     * Retrieves the internationalized message from a property file depending on the context
     * Searches and evaluates any value expressions in keys to replace value based on context.
     * @param context       The user context
     * @param objectId      The Object Id to be retrieved
     * @param key           The key to retrieve the property in the property file
     * @param msgParams     An array of parameters to be inserted in the string
     * @param argumentName  An array of names that correspond to the parameters
     * @param suffix        An optional parameter attached  to the property key
     * @param bundle        The bundle name to fetch message
     * @return The message with substituted parameters
     * @exception Exception
     */
    public static String getMessage(Context context, String objectId, String key,
            String[] msgParams, String[] argumentName,
            String suffix, String bundle) throws Exception
    {
        return getMessage(context, objectId, key, msgParams, argumentName, suffix,
                getLocale(context), bundle);
    }

    /**
     * Searches the internationalize message depending on the Locale and performs value expression substitution.
     * @param context      The user context
     * @param key          The key to retrieve the property in the property file
     * @param suffix       An optional parameter attached  to the property key
     * @param locale       Locale for which the internationalize string will be fetched
     * @param bundle       The bundle name to fetch message
     * @return The message after internationalization and value expression substitution
     * @exception Exception
     */
    public static String getMessage(Context context, String key,
            String suffix, Locale locale, String bundle) throws Exception
    {
        return getMessage(context, null, key, null, null, suffix, locale, bundle);
    }


    /**
     * Searches the internationalize message depending on the Locale and performs value expression substitution
     * @param context      The user context
     * @param key         The key to retrieve the property in the property file
     * @param msgParams   An array of parameters to be inserted in the string
     * @param argumentName An array of names that correspond to the parameters
     * @param suffix      An optional parameter attached  to the property key
     * @param locale      Locale for which the internationalize string will be fetched
     * @param bundle      The bundle name to fetch message
     * @return The message after performing value expression substitution and internationalization.
     * @exception Exception
     */
    public static String getMessage(Context context, String key,
            String[] msgParams, String[] argumentName,
            String suffix, Locale locale, String bundle) throws Exception
    {
        return getMessage(context, null, key, msgParams, argumentName, suffix, locale, bundle);
    }

    // Fetches the localized text, substitutes values and parameters, then prefixes the automation string
    public static String getMessage(Context context, String objectId, String key,
            String[] msgParams, String[] argumentName,
            String suffix, Locale locale, String bundle) throws Exception
    {
        String message = substituteValues(context, getString(bundle, key, suffix, locale), objectId, locale.getLanguage() );
        String subtitutedmessage=message;
        if(msgParams != null && msgParams.length > 0 && message != null)
        {
            subtitutedmessage = (StringResource.format(message, msgParams,argumentName));
        }

        return new i18nNow().getAutomationString(context.getSession().getLanguage(),key).append(subtitutedmessage).toString();
    }


    /**
     * Searches the internationalize message depending on the Locale and performs value expression substitution
     * @param context      The user context
     * @param key         The key to retrieve the property in the property file
     * @param msgParams   An array of parameters to be inserted in the string
     * @param argumentName An array of names that correspond to the parameters
     * @param suffix      An optional parameter attached  to the property key
     * @param locale      Locale for which the internationalize string will be fetched
     * @return The message after performing value expression substitution and internationalization.
     * @exception Exception
     */
    public static String getMessage(Context context, String key,
            String[] msgParams, String[] argumentName,
            String suffix, Locale locale) throws Exception
    {
        return getMessage(context, key, msgParams, argumentName, suffix, locale, _bundleName);
    }

    /**
     * Searches the internationalize message depending on the Locale and performs value expression substitution
     * @param context      The user context
     * @param objectId     The Object Id to be retrieved
     * @param key         The key to retrieve the property in the property file
     * @param msgParams   An array of arguments to be formatted into the message
     * @param suffix      An optional parameter attached  to the property key
     * @param locale      Locale for which the internationalize string will be fetched
     * @param bundle       The bundle name to fetch message
     * @return The message after performing value expression substitution and internationalization.
     * @exception Exception
     */
    public static String getMessage(Context context, String objectId, String key,
                                    Object[] msgParams, 
                                    String suffix, Locale locale, String bundle) throws Exception
    {
        String message = substituteValues(context, 
                                          getString(bundle, key, suffix, locale), 
                                          objectId, locale.getLanguage());
        if(msgParams != null && msgParams.length > 0 && message != null)
        {
            message = substituteMessageArgs(context, message, msgParams, locale);
        }
        return new i18nNow().getAutomationString(context.getSession().getLanguage(),key).append(message).toString();
    }

    
    
    

    public static String getString(String bundle_Name, String key, String suffix, Locale locale)
    {
        ResourceBundle  bundle = null;
        Hashtable       bundleHashTable = (Hashtable)_bundles.get(bundle_Name);
        String          value = null;

        if (bundleHashTable == null)
        {
            bundleHashTable = new Hashtable();
        }
        else
        {
            bundle = locale == null ? (ResourceBundle) bundleHashTable
                    .get("default") : (ResourceBundle) bundleHashTable
                    .get(locale);
        }


        if (bundle == null)
        {
            bundle = locale == null ? ResourceBundle.getBundle(bundle_Name)
                    : ResourceBundle.getBundle(bundle_Name, locale);

            if (locale == null)
            {
                bundleHashTable.put("default", bundle);
            }
            else
            {
                bundleHashTable.put(locale, bundle);
            }

            _bundles.put(bundle_Name, bundleHashTable);
        }

        try
        {
            if (suffix == null || suffix.length() == 0)
            {
                value = bundle.getString(key);
            }
            else
            {
               // Next try the whole tag as passed in
                try
                {
                    value = bundle.getString(key + "." + suffix.replace(' ', '_'));
                }
                catch (Exception ex)
                {
                   // Finally try the message w/o the tag
                   value = bundle.getString(key);
                }
            }
        }
        catch (Exception e)
        {
            value = key;
        }

        return value;
    }

    public static String getString(String key, String suffix, Locale locale)
    {
        String bundle_Name = _bundleName;

        return getString(bundle_Name, key, suffix, locale);
    }

  /**
   This method will take the context and return the specific locale (language + country) it references
   @param context the matrix context
  */
  public static Locale getLocale(Context context)
  {
    return getLocale(context.getSession().getLanguage());
  }

 /**
   This method will take the locale string and return the specific locale (language + country) it represents
   @param localeString representing the locale (language + country) desired
  */
  public static Locale getLocale(String localeString)
  {
    String country = "";
    String language = "";
    try
    {
       java.util.StringTokenizer st = new java.util.StringTokenizer(localeString);
       localeString = st.nextToken();

       int dash = localeString.indexOf('-');
       int comma = localeString.indexOf(',');
       int semicolon = localeString.indexOf(';');

       if(comma == -1 && semicolon == -1 && dash == -1) {
          language = localeString;
       } else if(dash != -1) {

          boolean dashDelimiter = true;
          if(comma < dash && comma != -1 && (semicolon == -1 || comma < semicolon)) {
             // Comma parser
             language = localeString.substring(0, comma);
             dashDelimiter = false;
          }
          if(dashDelimiter && semicolon < dash && semicolon != -1) {
             if(comma == -1 || comma > semicolon) {
                // Semicolon parser
                language = localeString.substring(0, semicolon);
                dashDelimiter = false;
             }
          }
          if(dashDelimiter) {
             // Dash parser
             boolean success = true;
             StringTokenizer stringtokenizer = new StringTokenizer(localeString, "-");
             if(stringtokenizer.hasMoreTokens())
             {
               language = stringtokenizer.nextToken();
               if(stringtokenizer.hasMoreTokens())
                 country = stringtokenizer.nextToken();
               else
                 success = false;
             }
             else {
               success = false;
             }

             comma = country.indexOf(',');
             if(comma != -1) {
               country = country.substring(0, comma);
             }
             semicolon = country.indexOf(';');
             if(semicolon != -1) {
               country = country.substring(0, semicolon);
             }

             if(!success)
             {
               System.out.println("MATRIX ERROR - LOCAL INFO CONTAINS WRONG DATA");
             }
          }
       }
       else
       {
          // language without a country specifier
          if(comma != -1 && (comma < semicolon || semicolon == -1)) {
              language = localeString.substring(0, comma);
          } else {
              language = localeString.substring(0, semicolon);
          }
       }
    }
    catch(Exception ex)
    {
      language = "en";
      country = "US";
    }
    Locale cachedLocale = new Locale(language, country);
    return cachedLocale;
  }
    
    public static String getTranslatedMessage(String input, String s1, String Toolkit)
    throws Exception
    {
      return new i18nNow().GetString(input, s1, Toolkit);
    }
    
    // Searches discussions of the given objects by keywords through the emxMessageUtil program
    public static MapList searchDiscussionsOnKeywords(Context context,MapList objectList, String keywords) throws FrameworkException 
    {
      Map programMap = new HashMap();

      programMap.put("objectList",objectList);
      programMap.put("keywords",keywords);
      MapList discussionList = new MapList();
      try {
        discussionList = (MapList) 
                                             JPO.invoke(context, "emxMessageUtil", null,
                                                        "searchDiscussionsOnKeywords", 
                                                        JPO.packArgs(programMap), MapList.class);
      } catch (Exception e) {
          throw new FrameworkException(e);
      }
      
      return discussionList;
    }
    
    /**
   * This method builds a temp query for Message objects whose description or subject
   * matches the search text, expanded from the given object over the given relationship,
   * and runs it as a web report counting the results grouped by id.
   *
   * @param context contains a MatrixDB context used for communicating to the database
   * @param searchText the text matched against the message description and subject.
   * @param realBusObjectType the business object to expand from.
   * @param realBusRelationshipType the relationship to expand over.
   * @return String containing the web report result.
   * @throws Exception if any of the operations fail or when invalid parameters are passed.
   */
  public static String  getTempQueryResult(Context context,String searchText,
                                             String realBusObjectType, String realBusRelationshipType)
                                            throws Exception
  {
    StringBuffer methBuf = new StringBuffer();

    String [] params = new String[2];
    methBuf.append("temp webreport searchcriteria $1 ");

    StringBuffer tempSB = new StringBuffer();
    // the text is quoted within the where expression, which itself is quoted within the query
    String quotedText = escapeQuotedText(escapeQuotedText(searchText));

    tempSB.append("escape temp query bus Message * * where \"description smatch \\\"");
    tempSB.append(quotedText);
    tempSB.append("\\\"");
    tempSB.append("||");
    tempSB.append("attribute[");
    tempSB.append(DomainConstants.ATTRIBUTE_SUBJECT);
    tempSB.append("] smatch ");
    tempSB.append("\\\"");
    tempSB.append(quotedText);
    tempSB.append("\\\" \"");
    tempSB.append(" over expand bus ");
    tempSB.append(realBusObjectType);
    tempSB.append(" from rel ");
    tempSB.append(realBusRelationshipType);
    tempSB.append(" recurse to all");

    params[0] = tempSB.toString();
    methBuf.append("count groupby value $2");
    params[1] = "id";
    System.out.println("methBuf==="+methBuf.toString());
    String  results = MqlUtil.mqlCommand(context, methBuf.toString(), false, params);
    return results;
  }

  private static String escapeQuotedText(String value)
  {
    // A null value passes through as null.
    if (value == null)
    {
      return value;
    }
    // Backslashes are doubled before quotes are escaped. In the other order, the backslash
    // added for each quote would be doubled as well, turning " into \\" instead of \".
    return value.replace("\\", "\\\\").replace("\"", "\\\"");
  }
}
