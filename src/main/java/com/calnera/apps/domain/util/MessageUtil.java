package com.calnera.apps.domain.util;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;
import matrix.util.StringResource;

/**
 * The <code>MessageUtil</code> class provides utility methods to parse and
 * localize message texts.
 */
public final class MessageUtil
{
    /** The start token of a select argument within a message body */
    private static final String SELECT = "<";

    /** The end token of a select argument within a message body */
    private static final String END_SELECT = ">";

    /** The start token of a macro argument within a message body */
    private static final String MACRO = "{";

    /** The end token of a macro argument within a message body */
    private static final String END_MACRO = "}";

    /** The start token of a variable within a message body */
    private static final String VARIABLE = "[";

    /** The end token of a variable within a message body */
    private static final String END_VARIABLE = "]";

    /** The escape character that starts a token */
    private static final String DELIMITER_START = "$";

    /** The string containing the possible delimiter types */
    private static final String DELIMITER_TYPE = SELECT + MACRO + VARIABLE;

    /** The string used to identify a message part as text */
    private static final String TEXT = "text";

    /** A map containing the possible token types and their end delimiters */
    private static Map delimiters = new HashMap(3);

    static final String _bundleName = "emxFrameworkStringResource";
    /**
     * Maps each token start character to its closing character. A character following "$" that is
     * absent from this map marks that spot as plain text.
     */
    static
    {
        delimiters.put(SELECT, END_SELECT);
        delimiters.put(MACRO, END_MACRO);
        delimiters.put(VARIABLE, END_VARIABLE);
    }

    private MessageUtil()
    {
        /* Private constructor to enforce static class */
    }

    /**
     * Replaces tokens within the <code>source</code> with values.
     * Equivalent to calling
     * {@link #substituteValues(Context, String, String, String)} without an
     * object id and without a language.
     *
     * @param context the matrix context
     * @param source
     *            the text to be substituted
     * @return the string containing resolved values
     * @throws FrameworkException
     *             if the operation fails
     */
    public static String substituteValues(Context context, String source)
            throws FrameworkException
    {
        // With no object id, select tokens are never evaluated and come out as their select
        // expression text; macros are still resolved.
        return substituteValues(context, source, null, null);
    }

    /**
     * Replaces tokens within the <code>source</code> with values.
     * <p>
     * A token of the form <code>$&lt;select&gt;</code> is a select expression
     * which is evaluated on the object specified by <code>objectId</code>.
     * Parts of the select containing "_" are treated as symbolic names and
     * replaced by their schema property values first.
     * <p>
     * A token of the form <code>${name}</code> is a macro which is replaced
     * by the value of the global environment variable <code>name</code>.
     * <p>
     * A token of the form <code>$[name]</code> is a variable; it is
     * currently left as its name.
     * <p>
     * If <code>language</code> is given, the values of the "type" and "vault"
     * selects are translated using the framework string resource bundle.
     *
     * @param context the matrix context
     * @param source
     *            the text to be substituted
     * @param objectId
     *            the object id of the target business object, may be null
     * @param language
     *            if non-null, used to translate the "type" and "vault"
     *            select values; null leaves the select values untouched
     * @return the string containing resolved values for requested
     *            select arguments and macros
     * @throws FrameworkException
     *             if the operation fails
     */
    public static String substituteValues(Context context, String source,
            String objectId, String language) throws FrameworkException
    {
        // Works in three passes: split the source into text and token parts, resolve each distinct
        // select and macro once, then rebuild the message part by part. Any failure, including the
        // server calls, comes out as FrameworkException.
        try
        {
            // setup some data structures
            StringBuffer msgBuf = new StringBuffer();
            // Distinct token names per type. The sets make a select or macro that appears several
            // times cost a single lookup.
            Map selectValues = new HashMap(3);
            selectValues.put(SELECT, new HashSet());
            selectValues.put(MACRO,  new HashSet());
            selectValues.put(VARIABLE, new HashSet());

            // Holds resolved values per type, keyed by token name. There is no entry for TEXT,
            // which is how text parts are told apart when the message is rebuilt. The VARIABLE map
            // is never filled, so variables always render as their bare name.
            Map envValues = new HashMap(3);
            envValues.put(SELECT,   new HashMap());
            envValues.put(MACRO,    new HashMap());
            envValues.put(VARIABLE, new HashMap());

            // first pull out all the tokens
            ArrayList parts = new ArrayList();
            // Kept parallel to parts: entry i is the type of part i, either TEXT or the token's
            // start character.
            ArrayList partTypes = new ArrayList();
            String part;
            // Delimiters are returned as tokens, and each nextToken call below passes its own
            // delimiter set. The tokenizer thereby switches between looking for "$", a start
            // character and an end character.
            StringTokenizer tokenizer = new StringTokenizer(source,
                    DELIMITER_START, true);
            // Ends only through NoSuchElementException, once the source is used up.
            while (true)
            {
                try
                {
                    part = tokenizer.nextToken(DELIMITER_START);
                    if(DELIMITER_START.equals(part))
                    {
                        // Returns the single start character when one directly follows "$".
                        // Otherwise it returns the run of text up to the next start character. The
                        // "$" itself is never added to the parts.
                        String delimiterStart = tokenizer.nextToken(DELIMITER_TYPE);
                        String delimiterEnd = (String)delimiters.get(delimiterStart);

                        // There is no matching delimiter, so this part is just text
                        if(delimiterEnd == null)
                        {
                            // For example, "cost $5" yields "cost " and then "5" as text parts, so
                            // the output reads "cost 5".
                            parts.add(delimiterStart);
                            partTypes.add(TEXT);
                            continue;
                        }

                        // This is an object specific token, process the token if required
                        String token = tokenizer.nextToken(delimiterEnd);

                        // check for symbolic tokens
                        if(delimiterStart.equals(SELECT)
                                && token.indexOf("_") > -1)
                        {
                            // Only select tokens are rewritten. A macro or variable name
                            // containing "_" is kept as written.
                            token = replaceSymbolicTokens(context, token);
                        }

                        parts.add(token);
                        partTypes.add(delimiterStart);

                        ((HashSet) selectValues.get(delimiterStart)).add(token);
                        // Consumes the end character. Without this, the next "$" scan would start
                        // at that character and copy it into the following text part. If the end
                        // character is missing, this call throws and ends the loop, but the token
                        // was already added and is still resolved.
                        delimiterEnd = tokenizer.nextToken();
                    }
                    else
                    {
                        parts.add(part);
                        partTypes.add(TEXT);
                    }
                }
                catch (NoSuchElementException e)
                {
                    break;
                }
            }
            // now get all the values needed for object specific tokens
            StringList selects = new StringList(((HashSet)selectValues.get(SELECT)).size());
            for(Iterator itr = ((HashSet)selectValues.get(SELECT)).iterator();itr.hasNext();)
            {
              selects.add((String) itr.next());
            }

            if (objectId != null)
            {
                DomainObject objectPartial = new DomainObject(objectId);
                // Replaces the empty SELECT map with the object's values, keyed by select
                // expression. A select with no entry falls back to its expression text when the
                // message is built.
                envValues.put(SELECT, objectPartial.getInfo(context, selects));
            }
	    // Get localized values if a language is provided
            if (language != null)
            {
                // Copied so the type and vault values can be swapped for translations without
                // changing the map returned by getInfo.
                Hashtable localized = new Hashtable(((Map)envValues.get(SELECT)));
                for(int ii = 0; ii < selects.size(); ii++){
                    if(localized.get(selects.get(ii)) == null)
                    {
                        continue;
                    }
                    if(((String)selects.get(ii)).equalsIgnoreCase("type"))
                    {
                        String stringToUse = (String)localized.get(selects.get(ii));
                        // The key is built from the value with spaces turned into underscores. For
                        // example, a type value "Test Part" gives the key
                        // "emxFramework.Type.Test_Part".
                        stringToUse = i18nNow.getI18nString("emxFramework.Type." + stringToUse.replace(' ', '_'),"emxFrameworkStringResource",language);
                        localized.put(selects.get(ii), stringToUse);
                    }else if(((String)selects.get(ii)).equalsIgnoreCase("vault"))
                    {
                        String stringToUse = (String)localized.get(selects.get(ii));
                        // Same key scheme for the vault, under "emxFramework.Vault.".
                        stringToUse = i18nNow.getI18nString("emxFramework.Vault." + stringToUse.replace(' ', '_'),"emxFrameworkStringResource",language);
                        localized.put(selects.get(ii), stringToUse);
                    }
                }

                envValues.put(SELECT, localized);
            }

            // One MQL call per distinct macro name. The name goes in as argument $1 rather than
            // being spliced into the command text.
            for(Iterator itr = ((HashSet)selectValues.get(MACRO)).iterator();itr.hasNext();)
            {
              String selectStr =(String) itr.next();
              ((HashMap)envValues.get(MACRO)).put(selectStr,MqlUtil.mqlCommand(context,"get env global $1",selectStr));
            }

            // now construct the message
            Object temp;
            Map properties;
            Iterator p = parts.iterator();
            Iterator pt = partTypes.iterator();
            // Walks parts and partTypes in step. Both lists always grow together, so they have the
            // same length.
            while (p.hasNext()) {
              temp = p.next();
              part = (String) temp;
              temp = pt.next();
              properties = (Map) envValues.get((String)temp);
              // Text parts have no map in envValues and are copied unchanged.
              if(properties == null)
              {
                msgBuf.append(part);
              }
              else
              {
                temp = properties.get(part);
                // A token with no resolved value falls back to its own name, without the "$" and
                // delimiters.
                temp = temp == null ? part : (String)temp;
                msgBuf.append((String)temp);
              }
          }
          return (msgBuf.toString());
        }
        catch (Exception ex)
        {
            throw new FrameworkException(ex);
        }
    }

    /**
     * Replaces symbolic names within a string by their schema property values.
     * The text is split at spaces, '[', ']', ',', single and double quotes;
     * every resulting part containing <code>_</code> (underscore) is looked
     * up as a schema property.
     *
     * @param context
     *            the matrix context
     * @param text
     *            the string containing the tokens to be replaced
     * @return a string with symbolic tokens replaced where found.
     */
    protected static String replaceSymbolicTokens(Context context, String text)
            throws FrameworkException
    {
        // Text without "_" is returned exactly as passed.
        String result = text;

        if (text.indexOf("_") > -1)
        {
            // Delimiters are returned as tokens and copied back, so only the pieces between them
            // can change. For example, "attribute[attribute_Weight].value" splits into
            // "attribute", "[", "attribute_Weight", "]" and ".value", and only "attribute_Weight"
            // is looked up.
            StringTokenizer tokenizer = new StringTokenizer(text, " [],'\"", true);
            StringBuffer buf = new StringBuffer();

            try
            {
                while (true)
                {
                    // Ends through NoSuchElementException once every piece is appended; that is
                    // the point where result is set.
                    String token = tokenizer.nextToken();

                    if(token.indexOf("_") > -1) {
                      buf.append(lookupSymbolicToken(context, token));
                    } else {
                      buf.append(token);
                    }
                }
            }
            catch (NoSuchElementException e)
            {
                // done!
                result = buf.toString();
            }
        }
        return result;
    }

    /**
     * This method gets the schema property.  If no schema property is found its set to the passed in property value.
     *
     * @param context the matrix context
     * @param property String property to be converted
     * @return property if no translation available for the property name
     */
    protected static String lookupSymbolicToken(Context context, String property)
    {
      // Never throws. A failed lookup, or a null or empty result, returns the input unchanged, so
      // an unknown name passes through as written.
      String name = null;

      try {
        name = PropertyUtil.getSchemaProperty(context, property);
      }
      catch (Exception ex) {
        //Intentionally empty
      }

      if(name == null || name.length() == 0) {
        name = property;
      }

      return name;
   }

    /**
     * Formats the message body with the given arguments using
     * java.text.MessageFormat for the given locale.
     * @param context the matrix context
     * @param messageBody String The MessageFormat pattern with arguments to substitute
     * @param args Object[] The arguments for replacement given in order
     * @param locale the locale used for formatting
     * @return a message string with arguments substituted
     * @throws Exception if the operation fails
     */
    public static String substituteMessageArgs(Context context, String messageBody, Object[] args, Locale locale)
    throws Exception{

      MessageFormat formatter = new MessageFormat("");
      // The locale must be set before applyPattern. Number and date subformats are created when
      // the pattern is applied and keep the locale in effect at that moment.
      formatter.setLocale(locale);

      // apply the pattern to the formatter and then format the arguments into a string suitable for displaying
      formatter.applyPattern(messageBody);
      // MessageFormat treats single quotes in the pattern as quoting. Placeholders without a
      // matching argument are output as "{n}", and when args is null this applies to all of them.
      return formatter.format(args);
    }

    /**
     * Gets the String Resource Bundle Name
     *
     * @param context the matrix context
     * @return the bundle.
     * @throws Exception if the operation fails
     */
    public static String getBundleName(Context context)
            throws Exception
    {
        String bundle = _bundleName;
        return bundle;
    }

    /**
     * Gets messages in the framework String Resource Bundle
     *
     * @param context the matrix context
     * @param key the key expected in the bundle
     * @param args String[] argument placeholders to be replaced
     * @param argValues String[] Strings of argument values in order for replacing argument placeholders
     * @param defaultValue the default value of the key
     * @return the string returned from the bundle, formated.
     * @throws Exception if the operation fails
     */
    public static String getMessage(Context context, String key, String[] args, String[] argValues, String defaultValue)
        throws Exception
    {
        return getMessage(context, null, key, args, argValues, defaultValue, getLocale(context), _bundleName);
    }

    /**
     * Gets messages in the specified String Resource Bundle
     *
     * @param context the matrix context
     * @param key the key expected in the bundle
     * @param args String[] argument placeholders to be replaced
     * @param argValues String[] Strings of argument values in order for replacing argument placeholders
     * @param defaultValue the default value of the key
     * @param bundleName the name of the bundle which would be looked for the key
     * @return the string returned from the bundle, formated.
     * @throws Exception if the operation fails
     */
    public static String getMessage(Context context, String key, String[] args, String[] argValues, String defaultValue, String bundleName)
        throws Exception
    {
        return getMessage(context, null, key, args, argValues, defaultValue, getLocale(context), bundleName);
    }

    /**
     * Gets messages in the specified String Resource Bundle
     *
     * @param context the matrix context
     * @param objectID the object id of the target business object
     * @param key the key expected in the bundle
     * @param args String[] argument placeholders to be replaced
     * @param argValues String[] Strings of argument values in order for replacing argument placeholders
     * @param defaultValue the default value of the key
     * @param bundleName the name of the bundle which would be looked for the key
     * @return the string returned from the bundle, formated.
     * @throws Exception if the operation fails
     */
    public static String getMessage(Context context, String objectID, String  key, String[] args, String[] argValues, String defaultValue, String bundleName)
        throws Exception
    {
        return getMessage(context, objectID, key, args, argValues, defaultValue, getLocale(context), bundleName);
    }

    /**
     * Gets messages in the specified String Resource Bundle
     *
     * @param context the matrix context
     * @param key the key expected in the bundle
     * @param defaultValue the default value of the key
     * @param locale the locale with which this application is running
     * @param bundleName the name of the bundle which would be looked for the key
     * @return the string returned from the bundle, formated.
     * @throws Exception if the operation fails
     */
    public static String getMessage(Context context, String key, String defaultValue,
            Locale locale, String bundleName) throws Exception
    {
        return getMessage(context, null, key, null, null, defaultValue, locale, bundleName);
    }

    /**
     * Gets messages in the specified String Resource Bundle
     *
     * @param context the matrix context
     * @param key the key expected in the bundle
     * @param args String[] argument placeholders to be replaced
     * @param argValues String[] Strings of argument values in order for replacing argument placeholders
     * @param defaultValue the default value of the key
     * @param locale the locale with which this application is running
     * @param bundleName the name of the bundle which would be looked for the key
     * @return the string returned from the bundle, formated.
     * @throws Exception if the operation fails
     */
    public static String getMessage(Context context, String key, String[] args, String[] argValues, String defaultValue,
            Locale locale, String bundleName) throws Exception
    {
        return getMessage(context, null, key, args, argValues, defaultValue, locale, bundleName);
    }

    /**
     * Gets messages in the specified String Resource Bundle
     *
     * @param context the matrix context
     * @param objectID the object id of the target business object
     * @param key the key expected in the bundle
     * @param args String[] argument placeholders to be replaced
     * @param argValues String[] Strings of argument values in order for replacing argument placeholders
     * @param defaultValue the default value of the key
     * @param locale the locale with which this application is running
     * @param bundleName the name of the bundle which would be looked for the key
     * @return the string returned from the bundle, formated.
     * @throws Exception if the operation fails
     */
    public static String getMessage(Context context, String objectID, String key, String[] args, String[] argValues, String defaultValue,
            Locale locale, String bundleName) throws Exception
    {
        // get the string from the bundle
        String result = getString(context, bundleName, key, defaultValue, locale);

        // handle variable substitution using context information
        result = MessageUtil.substituteValues(context, result,objectID, locale.getLanguage());

        // handle argument substitution
        if(args != null && args.length > 0 && result != null)
        {
            // Argument substitution runs after substituteValues, so "$" tokens that arrive inside
            // argValues are not resolved and appear literally in the result.
            result = StringResource.format(result, args,argValues);
        }

        // mark result for development tools
        i18nNow i18nnow = new i18nNow();
        // The automation marker is looked up from the session language, not from the locale
        // argument, and is prepended to the result.
        result = (i18nnow.getAutomationString(((String)context.getSession().getLanguage()),key)).append(result).toString();

        // return result
        return (result);
    }

    /**
     * Gets messages in the framework String Resource Bundle
     *
     * @param context the matrix context
     * @param key the key expected in the bundle
     * @param args String[] argument placeholders to be replaced
     * @param argValues String[] Strings of argument values in order for replacing argument placeholders
     * @param defaultValue the default value of the key
     * @param locale the locale of the bundle
     * @return the string returned from the bundle, formated.
     * @throws Exception if the operation fails
     */
    public static String getMessage(Context context, String key, String[] args, String[] argValues, String defaultValue, Locale locale)
        throws Exception
    {
        return getMessage(context, key, args, argValues, defaultValue, locale, _bundleName);
    }

    /**
     * Gets messages in the specified String Resource Bundle, formatting the
     * arguments with java.text.MessageFormat.
     *
     * @param context the matrix context
     * @param objectID the object id of the target business object
     * @param key the key expected in the bundle
     * @param args Object[] Objects which are inserted into the message
     * @param defaultValue the default value of the key
     * @param locale Locale with which to render the message.
     * @param bundleName the name of the bundle which would be looked for the key
     * @return The string containing the arguments in the message.
     * @throws Exception if the operation fails
     */
    public static String getMessage(Context context, String objectID, String key, Object[] args, String defaultValue,
            Locale locale, String bundleName)
            throws Exception
    {
        // get the string from the bundle
        String result = getString(context, bundleName, key, defaultValue, locale);
        // handle variable substitution using context information
        result = MessageUtil.substituteValues(context, result, objectID, locale.getLanguage());
        // handle argument substitution
        if(args != null && args.length > 0 && result != null)
        {
            // Same order as the String[] variant: argument values are inserted after "$" tokens
            // have been resolved, here by MessageFormat with the given locale.
            result = MessageUtil.substituteMessageArgs(context, result, args, locale);
        }
        // mark result for development tools
        i18nNow i18nnow = new i18nNow();
        result =
            (i18nnow.getAutomationString(((String)context.getSession().getLanguage()),key)).append(result).toString();
        // return result
        return (result);
    }

    /**
     * Simple utility method to get a string from the bundle
     * @deprecated Use getString(Context, String, String, String, Locale) instead
     *
     * @param bundle String
     * @param key String
     * @param defaultValue String
     * @param locale Locale
     * @return String
     */
    @Deprecated
    public static String getString(String bundle, String key, String defaultValue,
            Locale locale)
    {
    String result = defaultValue;
        try
        {
            result = EnoviaResourceBundle.getProperty(null,bundle, locale, key);
        }
        catch (Exception ex)
        {
          // Any lookup failure returns the key rather than defaultValue.
          result = key;
        }
        return result;
    }


    /**
     * Simple utility method to get a string from the bundle
     * @deprecated
     *
     * @param bundle String
     * @param key String
     * @param defaultValue String
     * @param locale Locale
     * @return String
     */
    @Deprecated
    public static String getString(Context context, String bundle, String key, String defaultValue,
            Locale locale)
    {
      String result = "";
      try
      {
          result = EnoviaResourceBundle.getProperty(context,bundle, locale, key);
      }
      catch (Exception ex)
      {
        // Any lookup failure returns the key, so callers see the key instead of an exception.
        result = key;
      }
      return result;
    }
  /**
     * Simple utility method to get a string from the message bundle using
     * the <code>_bundleName</code>
     *
     * @param key String the unique key of string to be fetched
     * @param defaultValue String a default value if the key is not found
     * @param locale Locale the locale which the resource bundle should be looked for
     * @return String
     */
  public static String getString(String key, String defaultValue, Locale locale) {
      // Goes through the context-free variant, so the lookup runs with a null context.
      return getString(_bundleName, key, defaultValue,
              locale);
  }

    /**
     * This method builds a java Locale object from the Matrix user locale setting.
     * @param context the matrix context
     * @return a Java Locale object with language and country corresponding
     *     to the user's locale setting
     */
    public static Locale getLocale(Context context) {
        // The session language may hold a list of locales; only its first entry is used.
        return getLocale(context.getSession().getLanguage()) ;
    }

    /**
     * Builds a new Locale object from a known Matrix locale.
     * @param locale String a locale string
     * @return a Locale object corresponding to the passed in local string
     */
    public static Locale getLocale(String locale) {

        // Parses the first whitespace-separated entry of a list such as "en-US,fr;q=0.5" into
        // language and country. Whichever of comma, semicolon or dash comes first decides the
        // split. Null, empty or blank input falls back to en_US through the catch below.
        String language = "";
        String country="";
        try
        {
            //get the first locale, splitting by spaces
            StringTokenizer localeTokens = new StringTokenizer(locale);
             //store the one we use in here to parse country and language
            String useLocale = localeTokens.nextToken();
            // find our demarcation marks: comma, dash, semicolon?
            int dashPos = useLocale.indexOf('-');
            // fwdSlash holds the index of the first comma.
            int fwdSlash = useLocale.indexOf(',');
            int semicolonPos = useLocale.indexOf(';');

            if( (fwdSlash==-1) && (semicolonPos==-1) && (dashPos==-1) )
            {
                // A bare entry such as "de" becomes the language with an empty country.
                language = useLocale;
            }
            else if(dashPos!=-1)
            {
                // For example, in "fr,en-US" the comma at 2 comes before the dash at 5, so the
                // language is "fr" and no country is set.
                boolean dashPosFound = true;
                //find out what comes first, dash-or-comma, comma-or-semicolon
                if( (fwdSlash<dashPos) && (fwdSlash!=-1) &&
                        (semicolonPos==-1 ||( (semicolonPos!=-1) && (fwdSlash<semicolonPos) )) )
                {
                    //just use the part up to the comma
                    language = useLocale.substring(0,fwdSlash);
                    dashPosFound = false;
                }
                else
                {
                    // A semicolon before the dash, with no comma ahead of it, also ends the
                    // language; "de;q=1-x" gives "de".
                    if( (semicolonPos<dashPos) && (semicolonPos!=-1) )
                    {
                        if( (fwdSlash>semicolonPos) || (fwdSlash==-1) )
                        {
                            language = useLocale.substring(0,semicolonPos);
                            dashPosFound = false;
                        }
                    }
                }
                if(dashPosFound)
                {
                    boolean error = false;
                    // For example, "en-US,fr;q=0.5" splits at "-" into "en" and "US,fr;q=0.5", and
                    // the cuts below reduce the country to "US". Only the first two dash-separated
                    // parts are used.
                    StringTokenizer langCount = new StringTokenizer(useLocale,"-");
                    if (langCount.hasMoreTokens())
                    {
                        language = langCount.nextToken();
                        if (langCount.hasMoreTokens())
                        {
                            country = langCount.nextToken();
                        }
                        else
                        {
                            // An entry such as "en-" has no country part. The language is kept,
                            // the country stays empty and only a console message is written.
                            error = true;
                        }
                    }
                    else
                    {
                        error = true;
                    }
                    // cut the country at a comma
                    int countryComma = country.indexOf(',');
                    if(countryComma!=-1)
                    {
                        country = country.substring(0,countryComma);
                    }
                    // cut the country at a semicolon
                    int countrySemicolon = country.indexOf(';');
                    if(countrySemicolon!=-1)
                    {
                        country = country.substring(0,countrySemicolon);
                    }
                    if(error==true)
                    {
                        System.out.println("MATRIX ERROR - LOCAL INFO CONTAINS WRONG DATA");
                    }
                }
            }
            else if( (fwdSlash!=-1) && ( (fwdSlash<semicolonPos) || (semicolonPos==-1) ) )
            {
                // No dash and the comma comes first, so "fr,en" gives "fr".
                language = useLocale.substring(0,fwdSlash);
            }
            else
            {
                // Reached only when there is no dash and a semicolon precedes any comma, so
                // semicolonPos is never -1 here.
                language = useLocale.substring(0,semicolonPos);
            }
        }
        catch(Exception ex)
        {
            // fall back to en_US
            language = "en";
            country = "US";
        }

        // finally, we make a real Locale Object
        return new Locale(language, country);
    }
    /**
     * Get the message from i18nNow
     * @param String resourceRoot the resource bundle name
     * @param String messageKey the unique key for the message
     * @param String context current context
     * @return String string retrieved from resource bundle
     */
    public static String getTranslatedMessage(String resourceRoot, String messageKey,
		String context) throws Exception
    {
        return ( new i18nNow()).GetString(resourceRoot, messageKey, context);
    }

    /**
     * Searches the discussions for given list of objects for given keywords
     * @param context the matrix context
     * @param selectedObjects MapList list of business objects
     * @param keywords String keywords to search
     * @return MapList contains IDs of discussions
     * @throws FrameworkException if the operation fails
     */
	public static MapList searchDiscussionsOnKeywords (Context context, MapList selectedObjects, String keywords) throws FrameworkException
	{
		// Both inputs travel to the emxMessageUtil program in one packed map. Any failure there
		// surfaces as FrameworkException.
		HashMap paramMap  = new HashMap();
		paramMap.put("objectList", selectedObjects);
		paramMap.put("keywords", keywords);
		MapList result = new MapList();
		try
		{
			String [] FinalArgs         = JPO.packArgs(paramMap);
			result = (MapList)JPO.invoke(context, "emxMessageUtil", null, "searchDiscussionsOnKeywords" , FinalArgs, MapList.class);
		}
		catch (Exception ex)
		{
			throw new FrameworkException(ex);
		}
		return result;
	}

    public static String getTempQueryResult(Context context,String text,
                                            String objectType,String relationship)
            throws Exception

    {

        // Builds "temp webreport searchcriteria $1 count groupby value $2", where $1 receives the
        // whole temp query built below and $2 receives "id".
        StringBuffer methodBuffer=new StringBuffer();
        String finalString[]=new String[2];
        // the text is quoted within the where expression, which itself is quoted within the query
        String quotedText = escapeQuotedText(escapeQuotedText(text));
        methodBuffer.append("temp webreport searchcriteria $1 ");
        StringBuffer subBuffer=new StringBuffer();

        subBuffer.append("escape temp query bus Message * * where ");
        subBuffer.append("\"description smatch \\\"");
        // For example, a"b becomes a\"b after one escape and a\\\"b after two.
        subBuffer.append(quotedText);
        subBuffer.append("\\\"");
        subBuffer.append("||");
        subBuffer.append("attribute[");
        subBuffer.append(DomainConstants.ATTRIBUTE_SUBJECT);
        subBuffer.append("] smatch ");
        subBuffer.append("\\\"");
        subBuffer.append(quotedText);
        subBuffer.append("\\\" \"");
        subBuffer.append(" over expand bus ");
        subBuffer.append(objectType);
        subBuffer.append(" from rel ");
        subBuffer.append(relationship);
        subBuffer.append(" recurse to all");

        finalString[0] = subBuffer.toString();
        methodBuffer.append("count groupby value $2");
        finalString[1] = "id";
        System.out.println("methBuf==="+methodBuffer.toString());
        return MqlUtil.mqlCommand(context,methodBuffer.toString(),false,finalString);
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
