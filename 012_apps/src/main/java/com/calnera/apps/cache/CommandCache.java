/*
 * Loads one command definition at a time into the per-tenant command bucket when
 * CacheManager.getValue misses on a name. populateCache checks that the command exists, prints its
 * definition and passes the text to parseCommand, which turns each line into a map entry, role,
 * property or setting. The command code, name and load time are then added. The map, which stays
 * empty when the command is not listed, is stored under the key joined from the given keys.
 */
package com.calnera.apps.cache;

import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.framework.ui.UIUtil;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * The <code>CommandCache</code> class populates the smart cache
 * with the Command properties, including the role list and the command code.
 * 
 */
public class CommandCache implements EntityDescriptor <Map<String, Object>> {
    private static final String DESCRIPTION =     "description";
    private static final String TYPE =     "type";
    private static final String COMMAND =     "command";
    private static final String ICON =     "icon";
    private static final String LABEL =     "label";
    private static final String HREF =     "href";
    private static final String ALT =     "alt";
    private static final String INPUT =     "input";
    private static final String USER =     "user";
    private static final String PROPERTY =     "property";
    private static final String SETTING =     "setting";
    private static final String ROLES =     "roles";
    private static final String PROPERTIES =     "properties";
    private static final String SETTINGS =     "settings";
    private static final String NAME = "name";
    private static final String TIMESTAMP = "timestamp";
    private static final String CODE = "code";
    
    /**
     * Builds the command map one trimmed line at a time. A line's value is the unquoted text after
     * its first space, or "" when the line has no space or nothing follows it, so "label Save"
     * feeds "Save" to unquote and stores the result under label. Prefixes are tested in the order
     * written, and the first match wins.
     */
    private Map<String, Object> parseCommand(Context context, String dataValue) {

        Map<String, Object> retMap = new HashMap<String, Object> ();
        Map<String, String> props = new HashMap<String, String>();
        Map<String, String> settings = new HashMap<String, String>();
        StringList roles = new StringList();

        BufferedReader reader = new BufferedReader(new StringReader(dataValue));
        String attrLine = null;
        try {
            // Set before reading so that even an empty printout, or one that fails to read,
            // returns a map of type "command".
            retMap.put(TYPE, COMMAND);
            while ((attrLine = reader.readLine()) != null) {
                String attrName = attrLine.trim();
                int index = attrName.indexOf(' ');
                String attrValue = "";
                if (index != -1 && attrName.length() > index + 1)
                attrValue = UITypeUtil.unquote(attrName.substring(index + 1));
                
                
                if (attrName.startsWith(DESCRIPTION)) {
                    retMap.put(DESCRIPTION, attrValue);
                } else if (attrName.startsWith(ICON)) {
                    retMap.put(ICON, attrValue);
                } else if (attrName.startsWith(LABEL)) {
                    retMap.put(LABEL, attrValue);
                } else if (attrName.startsWith(HREF)) {
                    retMap.put(HREF, attrValue);
                } else if (attrName.startsWith(ALT)) {
                    retMap.put(ALT, attrValue);
                } else if(attrName.startsWith(INPUT)){
                    retMap.put(INPUT, attrValue);
                }   else if(attrName.startsWith(USER)) {	
                	// The user's child users from PersonUtil are added first. The user name itself
                	// is then appended whether or not any children were found, so repeated user
                	// lines can put the same name in the list more than once.
                	if (attrValue.length() > 0) {
                		StringList roleList = PersonUtil.getChildrenUser(context,attrValue);
                		if (roleList != null && roleList.size() > 0)
	                           roles.addAll(roleList);
                        	roles.addElement(attrValue);
                    	}
                    } else if (attrName.startsWith(PROPERTY)) {
					StringList stringList = UITypeUtil.parseNameAndValue(context, attrValue);
                    	// Only values that split into exactly two parts are kept. A later pair
                    	// with the same name replaces an earlier one.
                    	if (stringList.size() == 2)
                        	props.put((String)stringList.elementAt(0), (String)stringList.elementAt(1));
                	} else if (attrName.startsWith(SETTING)) {
			    StringList stringList = UITypeUtil.parseNameAndValue(context, attrValue);
                    	if (stringList.size() == 2) {
                        	String attrN = (String)stringList.elementAt(0);
                        	String attrV = (String)stringList.elementAt(1);

                        	settings.put(attrN, attrV);
                    	}	
			}
            }
        } catch (Exception e) {
            // A failure is printed, parsing stops, and whatever was collected so far is still
            // returned.
            e.printStackTrace();
        }
        	// Roles, properties and settings are added only when non-empty, so readers must treat
        	// a missing key as an empty collection.
        	if (roles.size() > 0)
            	retMap.put(ROLES, roles);
            if (props.size() > 0)
            	retMap.put(PROPERTIES, props);
	    if (settings.size() > 0)
                retMap.put(SETTINGS, settings);
        return retMap;
	}
    
    @Override
    public void populateCache(Context context, Cache<Map <String, Object>> manager, String... keys) throws FrameworkException {
        Map<String, Object> props = new HashMap<String, Object>();
        // Requires at least one key. The first key is the command name, and all keys together form
        // the cache key.
        String name = keys[0];

        try{
            // An empty list result means no such command exists, and props stays empty.
            String getDataValue = MqlUtil.mqlCommand(context, "list command $1", new String[]{name});
            if( UIUtil.isNotNullAndNotEmpty( getDataValue ) )
            {              
                getDataValue = MqlUtil.mqlCommand(context, "print command $1", new String[]{name});
                props = parseCommand(context,getDataValue);
                // The code is fetched with a separate query that uses "|" as the dump separator,
                // because the plain printout is parsed line by line.
                getDataValue = MqlUtil.mqlCommand(context, "print command $1 select $2 dump $3", new String[]{name, "code", "|"});
                props.put(CODE, getDataValue);
                props.put(NAME, name);
                props.put(TIMESTAMP, new Date());
            }
        }
        catch(FrameworkException e){
        	// Printed and rethrown to the caller of getValue.
        	e.printStackTrace();
        	throw e;
        }
        // Reached only when the queries succeeded, so a failed query caches nothing.
        manager.put(props, keys);
   }

	/**
	 * Returning false makes getValue load single missing names on demand instead of filling the
	 * whole bucket when the tenant's cache is created.
	 */
	@Override
	public boolean isFullCache() {
		return false;
	}
}
