package com.calnera.apps.domain.util;

import com.calnera.apps.domain.DomainObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * Utility class to handle message string formating
 */
public class MessageUtil
{
  /**
   * Placeholders take the forms $<select>, ${macro} and $[variable]. Each opening character is
   * mapped to its closing character below.
   */
  private static String SELECT = "<";
  private static String END_SELECT = ">";
  private static String MACRO = "{";
  private static String END_MACRO = "}";
  private static String VARIABLE = "[";
  private static String END_VARIABLE = "]";

  private static String DELIMITER_START = "$";
  private static String DELIMITER_TYPE = SELECT + MACRO + VARIABLE;

  private static String TEXT = "text";


  private static Map delimiters = new HashMap(3);
  static {
    delimiters.put(SELECT, END_SELECT);
    delimiters.put(MACRO, END_MACRO);
    delimiters.put(VARIABLE, END_VARIABLE);
  }

  // constructor private so that it can not be instantiated.
  private MessageUtil()
  {
  }

  /**
   *
   * This method analyzes the input string, substitutes any object
   * select statements and then returns the result string.
   *
   * @param context
   * @param input
   * @return a <code>String</code> representing the input string with select
   *         statements replaced
   * @throws FrameworkException
   *             if the operation fails
   */
  public static String substituteValues(Context context, String input) throws FrameworkException
  {
    return(substituteValues(context, input, null, null));
  }


  /**
   *
   * This method analyzes the input string, substitutes any object
   * select statements and macros and then returns the result string.
   *
   * @param context
   * @param input
   * @param objectId the object whose select values are substituted, may be null
   * @param language the language used to localize type and vault values, may be null
   * @return a <code>String</code> representing the input string with select
   *         statements replaced
   * @throws FrameworkException
   *             if the operation fails
   */
  public static String substituteValues(Context context, String input, String objectId, String language) throws FrameworkException
  {
    try {
      // The string to contain the result.
      StringBuffer output = new StringBuffer();

      // The map of sets, contains a set of tokens for each token type.
      Map tokenSets = new HashMap(3);
      tokenSets.put(SELECT, new HashSet());
      tokenSets.put(MACRO, new HashSet());
      tokenSets.put(VARIABLE, new HashSet());

      // Contains the resolved value for each type of token.
      Map resolvedValues = new HashMap(3);
      resolvedValues.put(SELECT, new HashMap());
      resolvedValues.put(MACRO, new HashMap());
      resolvedValues.put(VARIABLE, new HashMap());

      List tokenValues = new ArrayList();
      List tokenTypes = new ArrayList();

      // break the original line into smaller pieces
      StringTokenizer inputTokens = new StringTokenizer(input, DELIMITER_START, true);

      // The tokenizer returns "$" as a token of its own, which marks the start of a placeholder.
      // This loop only ends through NoSuchElementException, and the catch block builds and returns
      // the output.
      while (true) {
        String currentToken = null;
        String currentTokenType = null;
        try {

          // get the next token. Note there is no test for end of token
          // as this will throw NoSuchElementException when it has
          // finished traversing the string.
          currentToken = inputTokens.nextToken(DELIMITER_START);
          // If there is no delimiter character, no substitution is required.
          if (DELIMITER_START.equals(currentToken)) {

            // The following token should be the delimiter of a supported token
            // type.
            currentTokenType = inputTokens.nextToken(DELIMITER_TYPE);

            // Only support known token types, those for which have known
            // delimiter pairs.
            String currentTokenDelimiter = (String) delimiters.get(currentTokenType);

            // If the character after "$" is not one of <, { or [, the token just read is the
            // following text, up to the next such character. That text is kept as plain text.
            if (currentTokenDelimiter == null) {
              tokenValues.add(currentTokenType);
              tokenTypes.add(TEXT);
              continue;
            }

            // Passing new delimiters switches the tokenizer's delimiters for later calls as well.
            // This reads up to the matching closing character, which the plain nextToken below
            // then consumes.
            currentToken = inputTokens.nextToken(currentTokenDelimiter);

            // Resolve symbolic names contained in select tokens.
            if (currentTokenType.equals(SELECT) && currentToken.indexOf("_") > -1) {
              currentToken = replaceSymbolicTokens(context, currentToken);
            }

            // The per-type sets hold each distinct name once, so a select or macro used several
            // times is looked up once.
            tokenValues.add(currentToken);
            tokenTypes.add(currentTokenType);

            ((HashSet) tokenSets.get(currentTokenType)).add(currentToken);

            // skip over the trailing delimiter as this is already stored
            inputTokens.nextToken();
          } else {

            // This must be a text section, just add directly to output
            tokenValues.add(currentToken);
            tokenTypes.add(TEXT);

          }
        }
        // At the end of the input string finish processing of available values (if any)
        //  and place them in the output.
        catch (NoSuchElementException e) {

          // First get select values and place them in a list.
          StringList selectables = new StringList(((HashSet) tokenSets.get(SELECT)).size());
          for (Iterator iter = ((HashSet) tokenSets.get(SELECT)).iterator(); iter.hasNext(); ) {
            selectables.add((String) iter.next());
          }

          // only do this if objectId is not null, as we get nullPointerExceptions...
          if (objectId != null) {
            // Without an objectId the select map stays empty, so each select placeholder is output
            // as its bare name: "$<name>" becomes "name".
            resolvedValues.put(SELECT, new DomainObject(objectId).getInfo(context, selectables));
          }

          // localize type and vault values when a language is given
          if (language != null) {
            // When a language is given, "type" and "vault" values are replaced by localized
            // strings. The lookup uses the value with spaces turned into underscores.
            Hashtable localizedValues = new Hashtable((Map) resolvedValues.get(SELECT));
            for (int i = 0; objectId != null && i < selectables.size(); i++) {
              String selectable = (String) selectables.get(i);
              if (selectable.equalsIgnoreCase("type")) {
                String value = (String) localizedValues.get(selectable);
                String localized = i18nNow.getI18nString("emxFramework.Type." + value.replace(' ', '_'),
                    "emxFrameworkStringResource", language);
                localizedValues.put(selectable, localized);
              } else if (selectable.equalsIgnoreCase("vault")) {
                String value = (String) localizedValues.get(selectable);
                String localized = i18nNow.getI18nString("emxFramework.Vault." + value.replace(' ', '_'),
                    "emxFrameworkStringResource", language);
                localizedValues.put(selectable, localized);
              }
            }
            resolvedValues.put(SELECT, localizedValues);
          }

          // Resolve the macros as global environment variables.
          Map envPropMap = new HashMap();
          // Each macro name is read as a global environment variable through MQL.
          for (Iterator iter = ((HashSet) tokenSets.get(MACRO)).iterator(); iter.hasNext(); ) {
            String element = (String) iter.next();
            if (element.indexOf('\'') > -1) {
              // a name containing the quote character cannot be looked up.
              continue;
            }
            StringBuffer sb2 = new StringBuffer();
            sb2.append("get env global \'");
            sb2.append(element);
            sb2.append("\'");

            envPropMap.put(element, MqlUtil.mqlCommand(context, sb2.toString()));
          }

          // The variable map is never filled here, so "$[x]" always becomes "x".
          resolvedValues.put(MACRO, envPropMap);
          // walk the list so we can appropriately substitute varibles.
          for (Iterator valueIter = tokenValues.iterator(), typeIter = tokenTypes.iterator(); valueIter.hasNext(); ) {
            String element = (String) valueIter.next();
            // Text sections have no map, because TEXT is not a key, so they are appended as they
            // are.
            Map resolvedValuesPointer = (Map)resolvedValues.get((String) typeIter.next());

            if (resolvedValuesPointer == null) {
              output.append(element);
              continue;
            }

            String replace = (String)resolvedValuesPointer.get(element);

            // A placeholder with no resolved value falls back to its name without delimiters.
            if (replace == null) {
              replace = element;
            }

            // file the token with a more meaningful replacement.
            output.append(replace);
          }

          return(output.toString());
        }
      }
    } catch (Exception e) {
      // Every failure, including MQL errors and failed lookups, comes out as FrameworkException.
      throw new FrameworkException(e);
    }
  }

  /**
   * Replaces symbolic names (tokens containing "_") in the source string
   * with their schema names.
   *
   * @param context
   *            usual
   * @param source
   *            - Source string
   * @throws FrameworkException if
   *             the operation fails
   */
  protected static String replaceSymbolicTokens(Context context, String source) throws FrameworkException
  {
    String output = source;
    if (source.indexOf("_") > -1) {
      // Delimiters are returned as tokens, so the string is rebuilt unchanged apart from looked-up
      // names. For example, "attribute[attribute_Foo]" splits into "attribute", "[",
      // "attribute_Foo" and "]".
      StringTokenizer tokenizer = new StringTokenizer(source, " [],'\"", true);
      StringBuffer outputBuffer = new StringBuffer();
      String input = null;
      try {
        while (true) {
          input = tokenizer.nextToken();
          if (input.indexOf("_") > -1) {
            outputBuffer.append(lookupSymbolicToken(context, input));
          } else {
            outputBuffer.append(input);
          }
        }
      } catch (NoSuchElementException e) {
        output = outputBuffer.toString();
      }
    }
    return output;
  }

  /**
   *
   * Looks up the schema name of a symbolic token.
   *
   * @param context
   *            Full user <code>Context</code> object.
   * @param symbolicName
   *            - Symbolic name to be resolved.
   * @return <code>String</code> representing the lookup value, or the
   *            symbolic name if none is found.
   *
   */
  protected static String lookupSymbolicToken(Context context, String symbolicName)
  {
    String value = null;
    try {
      value = PropertyUtil.getSchemaProperty(symbolicName);
    } catch (Exception e) {
      // if it wasn't a property, which causes a failure, nothing to worry about.
    }

    // Falls back to the symbolic name when the lookup throws, returns null or returns an empty
    // string, so unknown names pass through unchanged.
    return ((value == null || value.length() == 0) ? symbolicName : value);
  }
}
