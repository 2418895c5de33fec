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
 * Builds user-facing messages from string resources. It resolves $-prefixed symbols against a
 * business object and MQL global variables, applies token or MessageFormat arguments, and parses
 * language strings into locales.
 */
public final class MessageUtil
{
    private static final String SELECT              = "<";
    private static final String END_SELECT          = ">";
    private static final String MACRO               = "{";
    private static final String END_MACRO           = "}";
    private static final String VARIABLE            = "[";
    private static final String END_VARIABLE        = "]";
    private static final String DELIMITER_START     = "$";
    /**
     * This is the tokenizer's delimiter set right after a "$", so the next token is either one
     * opening character or the text up to the next one.
     */
    private static final String DELIMITER_TYPE      = SELECT + MACRO + VARIABLE;
    private static final String TEXT                = "text";

    /**
     * Maps each opening character to its closing one. A character after "$" that is not a key here
     * makes the following text plain.
     */
    private static Map delimiters = new HashMap(3);

    static
    {
        delimiters.put(SELECT, END_SELECT);
        delimiters.put(MACRO,  END_MACRO);
        delimiters.put(VARIABLE, END_VARIABLE);
    }

    private MessageUtil()
    {
    }
    
    static final String _bundleName = "emxFrameworkStringResource";

    /**
     * Replace all occurances of $&lt;SELECTABLE&gt; with the values selected from the business object
     * and $&#123;VARIABLE&#125; with the global variable values. The <tt>message</tt> is composed of a
     * mix of text data and one or more of the following values introduced by a "$" (dollar) sign:
     * <dl>
     * <dt>&nbsp;&#36;&lt;SELECTABLE&gt;</dt>
     * <dd>Any valid selectable for business object</dd>
     *
     * <dt>&nbsp;&#36;&#123;VARIABLE&#125;</dt>
     * <dd>Any valid global variable</dd>
     *
     * <dt>&nbsp;&#36;[NAME]</dt>
     * <dd>Left unchanged</dd>
     * </dl>
     *
     * @param context
     *            the ENOVIA <code>Context</code> object
     * @param message
     *            the message text
     * @return String new message with the values substituted
     * @exception FrameworkException
     *                if the operation fails
     */
    public static String substituteValues(Context context, String message)
            throws FrameworkException
    {
       return substituteValues(context,message,null,null);
    }
    
    /**
     * A resolved symbol is replaced by its value. An unresolved one, including every $[NAME], is
     * written as its bare name with the "$" and both delimiters removed, e.g. "Hi $[NAME]" gives
     * "Hi NAME". Selectables resolve only when objectId is given. Type and vault values are
     * translated only when language is given. A null message fails in the tokenizer and is
     * rethrown as FrameworkException.
     */
    public static String substituteValues(Context context, String message, String objectId ,String language)
            throws FrameworkException
    {
        try
        {
            StringBuffer newMessage = new StringBuffer();

            // Symbol table for items to resolve
            Map symbolsByDelimiter = new HashMap(3);
            symbolsByDelimiter.put(SELECT, new HashSet());
            symbolsByDelimiter.put(MACRO,  new HashSet());
            symbolsByDelimiter.put(VARIABLE, new HashSet());
            // Collects the resolved symbols
            Map infoByDelimiter = new HashMap(3);
            infoByDelimiter.put(SELECT, new HashMap());
            infoByDelimiter.put(MACRO,  new HashMap());
            infoByDelimiter.put(VARIABLE, new HashMap());

            // Save each token as parsed
            ArrayList tokens = new ArrayList();
            ArrayList tokenTypes = new ArrayList();

            // Returning delimiters makes a lone "$" come back as its own token, which is how the
            // loop finds the start of a symbol.
            StringTokenizer tokenizer = new StringTokenizer(message, DELIMITER_START, true);
            String token = null;
            String delimiter = null;
            String end = null;

            //
            // Parse the incoming string and save off discovered tokens
            //
            while (true)
            {
                try
                {
                    // The delimiter set is reset to "$" on each pass because the branches below
                    // switch it to the opener or closer characters.
                    token = tokenizer.nextToken(DELIMITER_START);

                    if (DELIMITER_START.equals(token))
                    {
                        // Get the type of token to find (e.g. SELECT, MACRO, VARIABLE, TEXT, etc.)
                        delimiter= tokenizer.nextToken(DELIMITER_TYPE);

                        end = (String) delimiters.get(delimiter);

                        // The "$" is dropped here as well: for "cost $5" the token is "5", so the
                        // output is "cost 5". That text runs up to the next "<", "{" or "[", so a
                        // "$" inside it is not seen as a new symbol.
                        if (null == end)
                        {
                            // Unknown item; treat a text
                            tokens.add(delimiter);
                            tokenTypes.add(TEXT);

                            continue;
                        }

                        // Get the next available token
                        token = tokenizer.nextToken(end);

                        // If the token contains a '_' (underscore), then replaceSymbolicTokens() needs to
                        // be called for this token to translate any key values into user friendly names.
                        if (delimiter.equals(SELECT) && token.indexOf("_") > -1)
                        {
                            // Translation happens before the token is stored, so the token list
                            // and the symbol table hold the same string and the later lookup keys
                            // match.
                            token = replaceSymbolicTokens(context, token);
                        }

                        // An unclosed symbol such as "$<name" takes the rest of the message as its
                        // name. The end skip then throws, and parsing stops with the symbol
                        // already recorded.
                        tokens.add(token);
                        tokenTypes.add(delimiter);

                        // Place into the symbol table based on the delimiter type
                        ((HashSet) symbolsByDelimiter.get(delimiter)).add(token);

                        // Skip the end delimiter
                        tokenizer.nextToken();
                    }
                    else
                    {
                        tokens.add(token);
                        tokenTypes.add(TEXT);
                    }
                }
                catch (NoSuchElementException ex)
                {
                    // Running out of tokens ends the parse anywhere, including right after a
                    // trailing "$", which is therefore dropped.
                    break;
                }
            }

            //
            // Get the values for business object selectables (SELECT expressions)
            // and global variables (MACRO)
            //
            String type = null;

            // Compile the list of selectables for this DomainObject
            StringList infoSelects = new StringList(((HashSet) symbolsByDelimiter.get(SELECT)).size());

            // The update clause adds each selectable after the body reads it. The order follows
            // HashSet iteration and is not defined, and a selectable used several times is
            // requested once.
            for (Iterator iterator = ((HashSet) symbolsByDelimiter.get(SELECT)).iterator();
                 iterator.hasNext(); infoSelects.add(token))
            {
                token = (String) iterator.next();
            }

            // Without an objectId the SELECT map stays empty, so every $<...> comes out as its
            // bare selectable.
            if (objectId != null) 
            {
              DomainObject domainObject = new DomainObject(objectId);
              infoByDelimiter.put(SELECT, domainObject.getInfo(context, infoSelects));
            }            
            

            // Retrieve the vault and type names
            //which is not in a nls format
            //translate them to nls format..
            if(language!=null && objectId != null){
                // In this Hashtable copy the type and vault values are replaced by names looked up
                // under emxFramework.Type. or emxFramework.Vault., with spaces turned into
                // underscores. For example, type "Part Family" gives key
                // "emxFramework.Type.Part_Family". The selectable names are matched ignoring case.
                Hashtable temp = new Hashtable((Map)infoByDelimiter.get(SELECT));
                for( int i =0; i<infoSelects.size(); i++){
                    if(((String)infoSelects.get(i)).equalsIgnoreCase("type")){
                        String typeNls = i18nNow.getI18nString("emxFramework.Type."+((String)temp.get(infoSelects.get(i))).replace(' ', '_'),"emxFrameworkStringResource",language);
                        temp.put(infoSelects.get(i),typeNls);
                    }else if(((String)infoSelects.get(i)).equalsIgnoreCase("vault")){
                        String vaultNls = i18nNow.getI18nString("emxFramework.Vault."+((String)temp.get(infoSelects.get(i))).replace(' ','_'),"emxFrameworkStringResource",language);
                        temp.put(infoSelects.get(i),vaultNls );
                    }
                }
                infoByDelimiter.put(SELECT, temp);
            }


            // Compile the list of global variables
            Map globalVarsMap = new HashMap();

            for (Iterator iterator = ((HashSet) symbolsByDelimiter.get(MACRO)).iterator();
                 iterator.hasNext(); )
            {
                token = (String) iterator.next();
                // Each macro name is passed as an MQL parameter, not spliced into the command. The
                // map stores whatever the command returns for it.
                globalVarsMap.put(token, MqlUtil.mqlCommand(context, "get env global $1", new String []{token}));
            }

            // VARIABLE keeps its empty map, so $[NAME] symbols never resolve.
            infoByDelimiter.put(MACRO, globalVarsMap);

            //
            // Construct the replacement message string
            //
            Iterator tokensIter = tokens.iterator();
            Iterator tokenTypeIter = tokenTypes.iterator();

            String newToken = null;
            Map hashMap = null;

            while (tokensIter.hasNext())
            {
                token = (String) tokensIter.next();
                type = (String) tokenTypeIter.next();

                hashMap = (Map) infoByDelimiter.get(type);

                // Only TEXT has no entry in infoByDelimiter, so this branch handles exactly the
                // plain-text tokens.
                if (null == hashMap) // Plain text; append unchanged
                {
                    newMessage.append(token);

                    continue;
                }

                newToken = (String) hashMap.get(token);

                newMessage.append((null == newToken) ? token : newToken);
            }

            return newMessage.toString();
        }
        catch (Exception ex)
        {
            throw new FrameworkException(ex);
        }
    }

    /**
     * Look for symbolic text and try to replace it using the schema properties. The following demonstrates
     * a symbolic name:
     *
     *  <blockquote>
     * <pre>path_relationshipsEBOM</pre>
     * </blockquote>
     *
     * @param context the ENOVIA <code>Context</code> object
     * @param message    the message text that has symbolic data
     * @return String text message with the symbolic data replaced
     * @exception FrameworkException if the operation fails
     */
    protected static String replaceSymbolicTokens(Context context, String message)
            throws FrameworkException
    {
        // Create a local and overwritable copy of the message
        String result   = message;

        // Only words containing "_" are looked up. The split on space, brackets, comma and quotes
        // keeps those characters, so attribute[attribute_Weight] is rebuilt as "attribute[" +
        // lookup of "attribute_Weight" + "]".
        if (message.indexOf("_") > -1)
        {
            // Split tokens into words
            StringTokenizer tokenizer = new StringTokenizer(message, " [],'\"", true);
            StringBuffer    lookupMsg = new StringBuffer();
            String          token     = null;

            try
            {
                // The loop ends only through NoSuchElementException, where the rebuilt text
                // becomes the result.
                do
                {
                    token = tokenizer.nextToken();

                    if (token.indexOf("_") > -1)
                    {
                        // Replace the token with a properties lookup value
                        token = lookupSymbolicToken(context, token);
                    }

                    lookupMsg.append(token);
                }
                while (true);
            }
            catch (NoSuchElementException ex)
            {
                // Replace the message with its new value
                result = lookupMsg.toString();
            }
        }

        return result;
    }

    /**
     * Find the symbol in the schema properties and return its value.
     * If no mapped value is found then return the original symbol.
     *
     * @param context    the ENOVIA <code>Context</code> object
     * @param symbol     the symbolic text token (looks like <type>_<location>)
     * @return message to return
     */
    protected static String lookupSymbolicToken(Context context, String symbol)
    {
        String message = null;

        try
        {
            message = PropertyUtil.getSchemaProperty(context, symbol);
        }
        catch (Exception ex)
        {
            // Ignored; the original symbol is used instead
        }

        // A lookup failure, a null value and an empty value all keep the symbol, so an unknown
        // symbol passes through unchanged.
        if (null == message || 0 == message.length())
        {
            message = symbol;
        }

        return message;
    }

    /**
     * Replace the position based tokens in the message text with the passed values, using
     * <code>java.text.MessageFormat</code> patterns such as {0}, {1}. Single quotes in the message
     * are kept as literal quotes.
     *
     * @param context           the ENOVIA <code>Context</code> object
     * @param message           the message text that has position based variables embedded in the text
     * @param arguments         an Array containing variable text values in the order the tokens are postioned
     * @param locale            locale
     * @return String text that has new values location in message text
     * @exception Exception if the operation fails
     */
    public static String substituteMessageArgs(Context context, String message, Object[] arguments, Locale locale)
            throws Exception
    {
        MessageFormat  mf = new MessageFormat("");
        String  substitutedMsg;

        // Every single quote is doubled so MessageFormat prints it literally. Without this, "Don't
        // delete {0}" would open a quoted section and {0} would not be replaced. As a result,
        // quotes cannot be used to escape braces in these messages.
        substitutedMsg = message.replaceAll("'", "''");

        // The locale is set before applyPattern because the pattern's number and date subformats
        // are built with the locale current at that point.
        mf.setLocale(locale);
        mf.applyPattern(substitutedMsg);
        substitutedMsg = mf.format(arguments);

        return substitutedMsg;
    }

    /**
     * Returns the string resource bundle name used by this class.
     *
     * @param context the ENOVIA <code>Context</code> object
     * @return bundle file name to use
     * @exception Exception if the operation fails
     */
    public static String getBundleName(Context context)
            throws Exception
    {
        // The same bundle name is returned for any context.
        return _bundleName;
    }
    
	/**
     * Returns the message for the given key from the default bundle, with tokens replaced by their values.
     * <pre>
     *      String[] tokens = {"first", "next", "testing"};
     *      String[] tokenValues = {"100", "2.0", "false"};
     *
     *      String message = MessageUtil.getMessage(context, key, tokens, tokenValues, null);
     *  </pre>
     *
     * @param context the ENOVIA <code>Context</code> object
	 * @param key resource property string key
	 * @param tokens token list
	 * @param tokenValues values for the token
	 * @param defaultValue not used
     * @return the message
     * @exception Exception if the operation fails
     */
    public static String getMessage(Context context, String key, String[] tokens, String[] tokenValues, String defaultValue) throws Exception {

		// The overloads without a locale use the session language, and those without a bundle use
		// emxFrameworkStringResource. All of them end in one of the two objectId variants.
		return getMessage( context,key,tokens,tokenValues,defaultValue, getLocale(context),getBundleName(context));


    }


	public static String getMessage(Context context, String key, String[] tokens, String[] tokenValues, String defaultValue, String bundleName) throws Exception {
		return getMessage( context,null,key,tokens,tokenValues,defaultValue, getLocale(context),bundleName);
    }

	public static String getMessage(Context context, String objectId,String key, String[] tokens, String[] tokenValues, String defaultValue, String bundleName) throws Exception {
		return getMessage( context,objectId,key,tokens,tokenValues,defaultValue, getLocale(context),bundleName);
    }

    /**
     * Returns the message for the given key.
     * @param context   the ENOVIA <code>Context</code> object
     * @param key       key name
     * @param defaultValue    not used
     * @param currentLocale locale
	 * @param bundleName resource property file name
     * @return String
     * @throws Exception if the operation fails
     */
    public static String getMessage(Context context, String key, String defaultValue, Locale currentLocale, String bundleName) throws Exception {

		return getMessage(context,null,key,null,null,defaultValue,currentLocale,bundleName);
    }

    /**
     * Returns the message for the given key, with tokens replaced by their values.
     * @param context   the ENOVIA <code>Context</code> object
     * @param key       key name
     * @param tokens        token name in key which will be replaced by tokenValues
     * @param tokenValues   values of tokens
     * @param defaultValue    not used
     * @param currentLocale locale
	 * @param bundleName resource property file name
     * @return String
     * @throws Exception if the operation fails
     */
    public static String getMessage(Context context, String key, String[] tokens, String[] tokenValues, String defaultValue, Locale currentLocale, String bundleName) throws Exception {

		return getMessage(context,null,key,tokens,tokenValues,defaultValue,currentLocale,bundleName);
    }

    /**
     * Returns the message for the given key from the default bundle, with tokens replaced by their values.
     * @param context   the ENOVIA <code>Context</code> object
     * @param key       key name
     * @param tokens        token name in key which will be replaced by tokenValues
     * @param tokenValues   values of tokens
     * @param defaultValue    not used
     * @param currentLocale locale
     * @return String
     * @throws Exception if the operation fails
     */
    public static String getMessage(Context context, String key, String[] tokens, String[] tokenValues, String defaultValue, Locale currentLocale) throws Exception {

		return getMessage(context,key,tokens,tokenValues,defaultValue,currentLocale,getBundleName(context));


    }

    /**
     * Method get string value which may contain any macro in key properties
     * @param context   the ENOVIA <code>Context</code> object
     * @param objectId  object id used for the selectables in the message
     * @param key       key name
     * @param tokens        token name in key which will be replaced by tokenValues
     * @param tokenValues   values of tokens
     * @param defaultValue    not used
     * @param currentLocale locale
	 * @param bundleName resource property file name
     * @return String string of key
     * @throws Exception if the operation fails
     */
    public static String getMessage(Context context, String objectId,String key, String[] tokens, String[] tokenValues, String defaultValue, Locale currentLocale, String bundleName) throws Exception {

        // Order matters here. The bundle text is fetched first (the key itself if the lookup
        // fails), then $ symbols are resolved, then tokens are formatted. Values inserted by
        // StringResource.format are therefore never scanned for $ symbols. currentLocale must not
        // be null.
        String string = substituteValues(context,getString(context, bundleName, key, defaultValue, currentLocale),objectId,currentLocale.getLanguage());

        if (tokens != null && tokens.length > 0 && string != null) {
            string = StringResource.format(string, tokens, tokenValues);
        }

        // The result is prefixed with what i18nNow.getAutomationString gives for the session
        // language and key; this uses the session language even when currentLocale differs.
        return new i18nNow().getAutomationString(context.getSession().getLanguage(),key).append(string).toString();
    }

    /**
     * Method get string value which may contain any macro in key properties
     * @param context   the ENOVIA <code>Context</code> object
     * @param objectId  object id used for the selectables in the message
     * @param key       key name
     * @param arguments     argument array
     * @param defaultValue    not used
     * @param currentLocale locale
	 * @param bundleName resource property file name
     * @return String string of key
     * @throws Exception if the operation fails
     */
    public static String getMessage(Context context, String objectId,String key, Object[] arguments, String defaultValue, Locale currentLocale, String bundleName) throws Exception {

        String string = substituteValues(context,getString(context, bundleName, key, defaultValue, currentLocale),objectId,currentLocale.getLanguage());

        if (arguments != null && arguments.length > 0 && string != null) {
            // Arguments go through substituteMessageArgs, so single quotes in the resource text
            // stay literal.
            string = substituteMessageArgs(context, string, arguments, currentLocale);
        }

        return new i18nNow().getAutomationString(context.getSession().getLanguage(),key).append(string).toString();
    }


   /**
     * Method get string from resource properties according to strKey; returns strKey if the lookup fails
     * @param context   the ENOVIA <code>Context</code> object
	 * @param bundleName resource property file name
     * @param strKey              key name
     * @param defaultValue    not used
     * @param currentLocale locale
     * @return String string of key
     */
    public static String getString(Context context, String bundleName, String strKey, String defaultValue, Locale currentLocale){
		String result = "";
		try {
			result = EnoviaResourceBundle.getProperty(context,bundleName,currentLocale,strKey);
		} catch (Exception e) {
			// Any lookup failure yields the key itself, and defaultValue is never used.
			result = strKey;
		}
		return result;
    }

   /**
     * Method get string from resource properties according to strKey; returns strKey if the lookup fails
	 * @param bundleName resource property file name
     * @param strKey              key name
     * @param defaultValue    not used
     * @param currentLocale locale
     * @return String string of key
     */
	public static String getString(String bundleName, String strKey, String defaultValue, Locale currentLocale){
		String result = "";
		try {
			// This variant passes a null context to EnoviaResourceBundle.
			result = EnoviaResourceBundle.getProperty(null,bundleName,currentLocale,strKey);
		} catch (Exception e) {
			result = strKey;
		}
		return result;
    }


   /**
     * Method get string from the default resource properties according to strKey
     * @param strKey              key name
     * @param defaultValue    not used
     * @param currentLocale locale
     * @return String string of key
     */

	public static String getString( String strKey, String defaultValue, Locale currentLocale){
        return getString(_bundleName, strKey, defaultValue, currentLocale);
    }

   /**
     * Returns the locale of the context's session language.
     * @param context               context
     * @return Locale              locale
     */
    public static Locale getLocale(Context context) {
        return getLocale(context.getSession().getLanguage());
    }

   /**
     * Parses a language string (e.g. 'en-US') into a locale; falls back to en_US on failure.
     * @param language              language
     * @return Locale              locale
     */
    public static Locale getLocale(String language) {
        String country = "";
		String lang = "";
	  	try
		{
			// Only the first whitespace-separated word is parsed. "en-US" gives en_US; "fr" gives
			// fr with no country; "de-DE,de;q=0.9" gives de_DE; "en,fr;q=0.5" gives en. A null or
			// blank string makes the tokenizer throw and falls back to en_US.
			StringTokenizer languageTok = new StringTokenizer(language);
        	String languageStr = languageTok.nextToken();

			int minusPos = languageStr.indexOf('-');
			int commaPos = languageStr.indexOf(',');
			int semicPos = languageStr.indexOf(';');

			if ((commaPos == -1) && (semicPos == -1) && (minusPos == -1)) {
            	  lang = languageStr;
            	} else if (minusPos != -1) {
            	  // this is the case where region and/or attributes are specified
            	  boolean letsdoit = true;
            	  // A comma before the hyphen means the hyphen belongs to a later entry, e.g.
            	  // "en,de-DE" gives en with no country.
            	  if ((commaPos < minusPos) && (commaPos != -1) && ((semicPos == -1) || (commaPos < semicPos))) {
                    lang = languageStr.substring(0, commaPos);
                    letsdoit = false;                                                           // do not do all hard work
            	  }
            	  // The same holds for a semicolon ahead of the hyphen, e.g. "en;q=1,de-DE" gives
            	  // en.
            	  if (letsdoit && (semicPos < minusPos) && (semicPos != -1)) {
            	    if ((commaPos == -1) || (commaPos > semicPos)) {
                      lang = languageStr.substring(0, semicPos);
                      letsdoit = false;
            	    }
            	  } else if (letsdoit) {
            	  // local info is in the 'language-country' format (e.g. 'en-US')
            	  boolean localeOK = true;
            	  StringTokenizer st = new StringTokenizer( languageStr, "-" );

            	  // get language first
            	  if ( st.hasMoreTokens() ) {
            	    // get token
                    lang = st.nextToken();
            	  } else {
            	    // syntax wrong... report error
            	    localeOK = false;
            	  }
            	  // get region/country code next
            	  if ( st.hasMoreTokens() ) {
            	    // get token
                    country = st.nextToken();
            	  } else {
            	    // syntax wrong... report error
            	    localeOK = false;
            	  }
            	  // remove stuff behind
            	  int chPos = country.indexOf(',');
            	  // The country token can still carry the rest of the list, e.g. "DE,de;q=0.9", so
            	  // everything from the first comma or semicolon is cut.
            	  if (chPos != -1) {
            	    country = country.substring(0, chPos);
            	  }
            	  chPos = country.indexOf(';');
            	  if (chPos != -1) {
            	    country = country.substring(0, chPos);
            	  }
            	  // A missing part, as in "en-", only prints this message. The locale is still
            	  // built, here as en with an empty country.
            	  if (!localeOK) {
            	    System.out.println("MATRIX ERROR - LOCAL INFO CONTAINS WRONG DATA");
            	  }
            	  }
            	} else {
            	  // Without a hyphen, the language is whatever precedes the first comma or
            	  // semicolon.
            	  if ((commaPos != -1) && (commaPos < semicPos || semicPos == -1)) {
            	    lang = languageStr.substring(0, commaPos);
            	  }
            	  else {
            	    lang = languageStr.substring(0, semicPos);
            	}
            }
		}
		catch (Exception ex) {
		  // if something goes wrong, just use defaults
		  lang = "en";
		  // Both fields are reset, so a partly parsed value is never kept.
		  country = "US";
        }
        return new Locale(lang, country) ;
    }

   /**
     * Returns the translated message.
     * @param bundle    bundle name
     * @param language  language
     * @param message   message
     * @return String   message
     */
	public static String getTranslatedMessage(String bundle , String language, String message) throws Exception
	{
		String output = message;

		i18nNow i18n = new i18nNow();
		output = i18n.GetString(bundle, language, message);

		return output;
	}


    /**
     * Method gets the MapList of Messages satisfying the Keyword Search text
     * provided for the Objects specified as part of objectList
     * @param context               context
     * @param objectList            maplist
     * @param keywords              keywords
     * @return MapList              discussions
     */

	public static MapList searchDiscussionsOnKeywords(Context context, MapList objectList, String keywords)throws FrameworkException
    {

    	Map inputMap = new HashMap();
        inputMap.put("objectList", objectList);
        inputMap.put("keywords", keywords);

        MapList discussions = new MapList();
        try
        {
            // Delegates to the emxMessageUtil JPO, with the objects and keywords packed under
            // these key names; any failure is wrapped in FrameworkException.
            discussions = (MapList) JPO.invoke(context,
                                               "emxMessageUtil",
                                               null,
                                               "searchDiscussionsOnKeywords",
                                               JPO.packArgs(inputMap),
                                               MapList.class);
        }
        catch(Exception ex)
        {
            throw new FrameworkException(ex);
        }

        return discussions;
    }

    /**
     * Builds "temp webreport searchcriteria $1 count groupby value $2". $1 is a temp query for
     * Message objects whose description or Subject attribute smatches the search text, over an
     * expansion from objType along relName recursing to all levels. $2 is "id", so MQL returns
     * counts grouped by id.
     */
    public static String getTempQueryResult(Context context,
    		String searchText,
    		String objType,
    		String relName) throws Exception
    {
    	StringBuffer methBuf = new StringBuffer();
    	String[] inputData = new String[2];

    	methBuf.append("temp webreport searchcriteria $1 ");

    	StringBuffer queryBuf = new StringBuffer();
    	queryBuf.append("escape temp query bus ");
    	queryBuf.append("Message");
    	queryBuf.append(" * * where \"description smatch \\\"");
    	// The search text sits in a quoted string inside the quoted where clause inside the $1
    	// statement, so it needs the double escaping of escapeWhereText.
    	queryBuf.append(escapeWhereText(searchText));
    	queryBuf.append("\\\"");
    	queryBuf.append("||");
    	queryBuf.append("attribute[");
    	queryBuf.append(DomainConstants.ATTRIBUTE_SUBJECT);
    	queryBuf.append("] smatch ");
    	queryBuf.append("\\\"");
    	queryBuf.append(escapeWhereText(searchText));
    	queryBuf.append("\\\" \"");
    	queryBuf.append(" over expand bus ");
    	queryBuf.append(objType);
    	queryBuf.append(" from rel ");
    	queryBuf.append(relName);
    	queryBuf.append(" recurse to all");

    	inputData[0] = queryBuf.toString();

    	// The query text is already held in inputData[0], so the command string itself carries
    	// only the two placeholders.
    	methBuf.append("count groupby value $2");

    	inputData[1] = "id";

    	System.out.println("methBuf===" + methBuf.toString());

    	return MqlUtil.mqlCommand(context, methBuf.toString(), false, inputData);
    }

    /**
     * Escapes backslashes and double quotes in text placed inside a quoted string
     * of a where clause that is itself quoted within an escaped query statement.
     */
    private static String escapeWhereText(String text)
    {
    	if (text == null) {
    		return null;
    	}
    	// Backslashes are doubled first, so the backslashes added in front of quotes are not
    	// doubled again. The text passes two quoting levels, each removing one layer: a backslash
    	// becomes four (4 → 2 → 1) and a quote becomes \\\" (→ \" → "). For a"b the result is
    	// a\\\"b.
    	return text.replace("\\", "\\\\\\\\").replace("\"", "\\\\\\\"");
    }
}
