/*
 * Returns localized text from named resource bundles, picking the locale from the language of the
 * session in the given context. Every overload ends in the three-argument form, which builds the
 * Locale and asks EnoviaResourceBundle for the key. The overloads without a bundle argument fall
 * back to the sourcing accelerator bundle. The overloads that take a map then rewrite the fetched
 * text, treating each map key as a regular expression and its value as literal replacement text.
 */
package com.calnera.apps.app.common.util;

import com.calnera.apps.domain.util.EnoviaResourceBundle;

import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;

import matrix.db.Context;

/**
 * The <code>ResourceManager</code> class is responsible for
 * i18n string resource for content from file.
 * 
 */
public final class ResourceManager
{


  // ~ Static fields/initializers
  // ---------------------------------------------

    /** The BUNDLE_SOURCING_ACCELERATOR constant contains bundle for Source Accelrator File */
  public static final String BUNDLE_SOURCING_ACCELERATOR = "emxSourcingAcceleratorStringResource";

    
    /** The BUNDLE_APPARREL_ACCELERATOR constant contains bundle for Appareal Accelrator File */ 
  public static final String BUNDLE_APPARREL_ACCELERATOR = "emxApparelAcceleratorStringResource";

    
  // ~ Constructors ------------------------------------------------------

  /**
   * Private constructor
   */
  private ResourceManager ()
  {

  }

  // ~ Methods
  // -----------------------------------------------------------------

  /**
   * Fetches string resource for the given key from location defined by
   * {@link #BUNDLE_SOURCING_ACCELERATOR}
   * 
   * @param context
   *           Context for the transaction
   * @param key
   *           Name of the resource key
   * @return String having the required resource
   * @exception Exception
   *               If operation fails
   */
  public static String getI18nString (Context context, String key) throws Exception
  {
    // Passes the default bundle to the bundle-taking overload, so lookup and locale handling stay
    // in one place.
    return getI18nString (context, BUNDLE_SOURCING_ACCELERATOR, key);
  }

  /**
   * Fetches string resource for the given key from the given bundle
   * 
   * @param context
   *           Context for the transaction
   * @param bundle
   *           Name of the resource bundle
   * @param key
   *           Name of the resource key
   * @return String having the required resource
   * @exception Exception
   *               If operation fails
   */
  public static String getI18nString (
                                      Context context, 
                                      String bundle, 
                                      String key) throws Exception
  {

    // Only the language code is used, with no country or variant, so a session language of "fr"
    // gives the plain French locale.
    Locale rmLocal = new Locale (context.getSession ().getLanguage ());

    return (EnoviaResourceBundle.getProperty (context, bundle, rmLocal, key));
  }

  /**
   * Fetches string resource for the given key from the given bundle.
   * It replaces all the occurance of patterns
   * specified in map with corresponding values in place.
   * 
   * @param context
   *           Context for the transaction
   * @param bundle
   *           Name of the resource bundle
   * @param key
   *           Name of the resource key
   * @param map
   *           Map containing the patterns & value to be replaced
   * @return String having the required resource
   * @exception Exception
   *               If operation fails
   */
  public static String getI18nString (
                                      Context context, 
                                      String bundle, 
                                      String key, 
                                      Map<String, String> map) throws Exception
  {
    // Each key is a regex pattern, so characters such as "{" or "$" in a key must be escaped,
    // while quoteReplacement makes "$" or "\" in a value appear literally. For example, key
    // "\\{0\\}" with value "$5" turns "Cost {0}" into "Cost $5". Replacements run in the map's
    // iteration order, so text inserted by one entry can be matched by a later key. An empty map
    // returns the resource unchanged.
    String result = getI18nString (context, bundle, key);
    for (String pattern : map.keySet ())
      result = result.replaceAll (pattern, Matcher.quoteReplacement (map.get (pattern)));
    return (result);
  }
  
  /**
   * Fetches string resource for the given key from location defined by
   * {@link #BUNDLE_SOURCING_ACCELERATOR}. It replaces all the occurance of patterns
   * specified in map with corresponding values in place.
   * 
   * @param context
   *           Context for the transaction
   * @param key
   *           Name of the resource key
   * @param map
   *           Map containing the patterns & value to be replaced
   * @return String having the required resource
   * @exception Exception
   *               If operation fails
   */
  public static String getI18nString (
                                      Context context, 
                                      String key, 
                                      Map<String, String> map) throws Exception
  {
    // Repeats the substitution loop of the four-argument overload, but with the default bundle;
    // the same rules apply to regex keys, literal values and order.
    String result = getI18nString (context, BUNDLE_SOURCING_ACCELERATOR, key);
    for (String pattern : map.keySet ())
      result = result.replaceAll (pattern, Matcher.quoteReplacement (map.get (pattern)));
    return (result);
  }

}
