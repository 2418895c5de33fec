/*
 * Resolves configuration keys against an ordered list of resource bundles: emxSystem first, then
 * emxLogin, then the application property file of each suite listed in emxSystem's
 * eServiceSuites.DisplayedSuites. The list is built once, lazily, on the first getProperty call,
 * under a lock with a second null check, and it is published through a volatile field. A lookup
 * scans the bundles in order and returns the first match, so a key in an earlier bundle shadows
 * the same key in later ones.
 */
package com.calnera.apps.domain.util;

import java.util.ArrayList;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * This class contains methods for handling the property files
 */
public class FrameworkProperties {
    /**
     * The bundles in search order; null until loaded, and it stays null if emxSystem or its suite
     * key cannot be read.
     */
    private static volatile ArrayList _properties = null;
    private static Object lock = new Object();
    /**
     * Reads emxSystem.properties, emxLogin.properties and the application
     * property files of the suites listed in eServiceSuites.DisplayedSuites.
     * Creates a private ArrayList
     * to store the ResourceBundle objects used
     * for  Accessing their properties in a  future call.
     */
    private static void loadProperties()throws FrameworkException {
        synchronized (lock) {
            if (_properties == null) {
                try {
                    // Always look for the emxSystem.
                    ArrayList bundle = new ArrayList(1);
                    String propfile = "";
                    bundle.add(ResourceBundle.getBundle("emxSystem"));
                    // A missing key throws MissingResourceException, which the outer catch turns
                    // into a warning, leaving the list unset.
                    String suites = ((ResourceBundle) bundle.get(0)).getString("eServiceSuites.DisplayedSuites");

                    if(suites!=null){
                        StringTokenizer st = new StringTokenizer(suites,",");
                        // Capacity is the number of suites plus two, for emxSystem and emxLogin.
                        ArrayList props = new ArrayList(st.countTokens()+2);
                        props.add((ResourceBundle) bundle.get(0));
                        props.add((ResourceBundle) ResourceBundle.getBundle("emxLogin"));
                        while(st.hasMoreTokens()){
                            String tkn = st.nextToken().trim();
                            try{
                                propfile = new String();
                                // Each trimmed suite token names the key
                                // "<suite>.ApplicationPropertyFile"; a value such as
                                // "emxFoo.properties" loads bundle "emxFoo", and values not ending
                                // in ".properties" are skipped.
                                propfile = ((ResourceBundle) bundle.get(0)).getString(tkn+".ApplicationPropertyFile");
                                if(propfile!=null && propfile.endsWith(".properties")){
                                    String rbundle = propfile.substring(0,propfile.indexOf(".properties"));
                                    if(rbundle!=null && rbundle.trim().length()>0)
                                        props.add((ResourceBundle)ResourceBundle.getBundle(rbundle));
                                }
                            }catch(Exception f){
                                // A failing suite only prints a warning; the remaining suites
                                // still load.
                                System.err.println("Warning: Can't load property file "+propfile);
                            }
                        }
                        // Assigned only after the list is complete, so readers never see a partial
                        // list.
                        _properties = props;
                    }
                } catch (Exception ex) {
                    System.err.println("Warning: Can't load property file " + "emxSystem "+ex);
                }
            }
        }
    }

    /**
     * Get the property matching the key.
     *
     * @param key the String key used to look up properties
     * @return  String the string value of the resource associated
     *          with that key
     * @exception FrameworkException if the operation fails
     * @exception FrameworkException if the resource doesn't exist.
     */
    public static String getProperty(String key) throws FrameworkException {
        // Fast check without the lock; loadProperties repeats it under the lock so that only one
        // thread builds the list.
        if (_properties == null) {
            loadProperties();
        }
        for (int i = 0; i < _properties.size(); i++) {
            try {
                return ((ResourceBundle) _properties.get(i)).getString(key);
            } catch(MissingResourceException ex) {
                // try the next bundle
            }
        }
        throw new FrameworkException("Missing resource for key " + "'" + key + "'");
    }
    /**
     * Get the property matching the key/suffix combination.
     *
     * @param key the string key used to look up properties
     * @param suffix attempt to retrieve the value on the key plus
     *               the suffix with a "." between them
     * @return  String the string value of the resource associated
     *          with that key
     * @exception FrameworkException if the key or key/suffix combination
     *            isn't found.
     */
    public static String getProperty(String key, String suffix) throws FrameworkException {
        String propValue = "";
        if (_properties == null) {
            loadProperties();
        }
        for (int i = 0; i < _properties.size(); i++) {
            try {
                // Within each bundle, key.suffix is tried first (spaces in the suffix become
                // underscores) and then the bare key, before moving to the next bundle; for key
                // "A" and suffix "New York" it tries "A.New_York", then "A".
                propValue = ((ResourceBundle) _properties.get(i)).getString(key+"."+suffix.replace(' ', '_'));
                return propValue;
            } catch(MissingResourceException ex) {
                try{
                    propValue = ((ResourceBundle) _properties.get(i)).getString(key);
                    return propValue;
                }catch(Exception e){
                    // try the next bundle
                }
            }
        }
        throw new FrameworkException("Missing resource for key " + "'" + key + "'");
    }

}
