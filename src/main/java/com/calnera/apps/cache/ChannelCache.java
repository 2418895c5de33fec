/*
 * Loads a single channel definition into the per-tenant channel bucket on a cache miss.
 * populateCache delegates to loadChannel. Without invalidate, loadChannel checks that the channel
 * exists and prints it; with invalidate, it prints the channel for a given user with height and
 * web report selects. parseChannel then turns the printout into a map of description, icon, label,
 * href, alt, settings, properties, and lists of command and web report entries. The name and load
 * time are added, and the map is cached under the key joined from the given keys.
 */
package com.calnera.apps.cache;

import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * The <code>ChannelCache</code> class populates the smart cache
 * with the Channel properties.
 */
public class ChannelCache implements EntityDescriptor <Map<String, Object>> {
    /** String constants **/
    private static final String ALT =     "alt";
    private static final String CHANNEL =     "channel";
    private static final String COMMAND =     "command";
    private static final String COMMANDS =     "commands";
    private static final String DESCRIPTION =     "description";
    private static final String HREF =     "href";
    private static final String HEIGHT_SETTING =     "Height";
    private static final String ICON =     "icon";
    private static final String LABEL =     "label";
    private static final String NAME =     "name";
    private static final String PROPERTY =     "property";
    private static final String PROPERTIES =     "properties";
    private static final String ROLES =     "roles";
    private static final String SETTING =     "setting";
    private static final String SETTINGS =     "settings";
    private static final String TYPE =     "type";
    private static final String USER = "user";
    private static final String TIMESTAMP = "timestamp";
    private static final String WEBREPORT = "webreport";
    /**
     * Holds the same text as COMMANDS, so both lists are written under "commands". The web report
     * list is put second, so it is the one kept when a channel has both.
     */
    private static final String WEBREPORTS = "commands";
    private static final String WEBREPORTOWNER = "webreportowner";
    
    private static final String DB_COMMAND_CHANNEL_LIST    = "list channel $1";
    private static final String DB_COMMAND_CHANNEL_PRINT   = "print channel $1";
    /**
     * The four parameters are the channel name, the master user, and two select terms.
     */
    private static final String DB_COMMAND_CHANNEL_PRINT_USER   = "print channel $1 user $2 select $3 $4";
    
    /**
     * Builds the channel map one trimmed line at a time. A line's value is the unquoted text after
     * its first space, or "" when there is none. Any exception is swallowed, and the partial map
     * is returned.
     */
    private static Map<String, Object> parseChannel(Context context,
            String dataValue) {

         Map<String, Object> retMap = new HashMap<String, Object> ();
         Map<String, String> props = new HashMap<String, String>();
         Map<String, String> settings = new HashMap<String, String>();
         StringList roles = new StringList();
         MapList commands = new MapList();
         MapList webreportCommands = new MapList();

         BufferedReader reader = new BufferedReader(new StringReader(dataValue));
         String attrLine = null;
         try {
             // Set first so that even an empty or unreadable printout yields a map of type
             // "channel".
             retMap.put(TYPE, CHANNEL);
             while ((attrLine = reader.readLine()) != null) {              
                 String attrName = attrLine.trim();
                 int index = attrName.indexOf(' ');
                 String attrValue = "";
                 if (index != -1 && attrName.length() > index + 1)
                 attrValue = UITypeUtil.unquote(attrName.substring(index + 1));

             
         	// web report line: name in brackets, owner after "= "
         	if(attrName.startsWith(WEBREPORT)){
            		
                // The report name is the text between the first "[" and the first "]". The owner
                // is everything from two characters past the first "=". For example, "webreport
                // [R1] = ownerA" gives name "R1" and owner "ownerA". A line without these
                // characters throws, which ends parsing through the catch below.
                String webreportname = attrName.substring(attrName.indexOf("[")+1,attrName.indexOf("]"));    
                String webreportowner = attrName.substring(attrName.indexOf("=")+2,attrName.length());
                
                Map<String, String> webreportmap = new HashMap<String, String>(4);
                webreportmap.put(TYPE, WEBREPORT);
                webreportmap.put(NAME, webreportname);
                webreportmap.put(WEBREPORTOWNER, webreportowner);
                webreportCommands.add(webreportmap);
             }
                 // This chain runs after the web report check rather than as its else branch, but
                 // a line starting with "webreport" matches none of these prefixes.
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
                 } else if (attrName.startsWith(HEIGHT_SETTING)) {
                    // Only the text after the first "=" is kept, so a value of "= 300" is stored
                    // under Height as " 300".
                    if (attrValue.indexOf("=") != -1)
                        attrValue = attrValue.substring(attrValue.indexOf("=") + 1, 
                         attrValue.length());
                  
                     settings.put(HEIGHT_SETTING, attrValue);
                 } else if(attrName.startsWith(COMMAND)){
                                      
                        // Splits a comma-separated value into one map per name, each of type
                        // "command". For example, "cmdA,cmdB" gives entries named "cmdA" and
                        // "cmdB". Tokens are not trimmed.
                        StringTokenizer stk = new StringTokenizer(attrValue, ",");
                        while(stk.hasMoreTokens()){
                            
                            Map<String, String> commandmap = new HashMap<String, String>(4);
                            commandmap.put(TYPE, COMMAND);
                            commandmap.put(NAME, stk.nextToken());
                            commands.add(commandmap);
                        }
                    
                 } else if (attrName.startsWith(PROPERTY)) {
                     StringList stringList = UITypeUtil.parseNameAndValue(attrValue);
                     // Values that do not split into exactly two parts are dropped.
                     if (stringList.size() == 2)
                         props.put((String)stringList.elementAt(0), 
                                 (String)stringList.elementAt(1));
                 } else if (attrName.startsWith(SETTING)) {
                     StringList stringList = UITypeUtil.parseNameAndValue(attrValue);
                     if (stringList.size() == 2) {
                         String attrN = (String)stringList.elementAt(0);
                         String attrV = (String)stringList.elementAt(1);

                         settings.put(attrN, attrV);
                     }
                 }
             }
         } 
 catch (Exception e)
         {
         }
 if (commands.size() > 0)
         	retMap.put(COMMANDS, commands);
         
         if (webreportCommands.size() > 0)
         	retMap.put(WEBREPORTS, webreportCommands);
         
         if (roles.size() > 0)
             retMap.put(ROLES, roles);
         
         if (props.size() > 0)
             retMap.put(PROPERTIES, props);
         
         if (settings.size() > 0)
             retMap.put(SETTINGS, settings);
         
         return retMap;
    }

    @Override
    public void populateCache(Context context, Cache<Map <String, Object>> map, String... keys) throws FrameworkException {
    	// Requires at least one key, and the first key is the channel name. Uses the general load
    	// path, not the user-specific one.
    	map.put(loadChannel(context, keys[0], "", false), keys);
	}
	
    /**
     * Returns an empty map rather than null when the channel is not listed, when the print returns
     * nothing, or when a query throws. This holds because the map is created before any query
     * runs, and exceptions are caught and printed here.
     */
    public static Map<String, Object> loadChannel(Context context, String channelName, String master, boolean invalidate) {
        Map<String, Object> retMap = null;
        
        try{

            retMap = new HashMap<String, Object> ();
            if(invalidate) { 
            // With invalidate set, the existence check is skipped and the channel is printed for
            // the master user, selecting height and the web report user.
            String getDataValue = MqlUtil.mqlCommand(context, DB_COMMAND_CHANNEL_PRINT_USER, new String[]{channelName,master,"height","webreport.user"});

             
                if(getDataValue != null && getDataValue.length() > 0 ){
                    retMap = parseChannel(context,getDataValue);
                    retMap.put(NAME, channelName);
                    retMap.put(TIMESTAMP, new Date());
                 }
            
                
            } else  {
                // Without invalidate, an empty list result means no such channel exists, and the
                // empty map is returned.
                String getDataValue = MqlUtil.mqlCommand(context, DB_COMMAND_CHANNEL_LIST, new String[]{channelName});                
                if(getDataValue != null && getDataValue.length() > 0 ) {
                    getDataValue = MqlUtil.mqlCommand(context, DB_COMMAND_CHANNEL_PRINT, new String[]{channelName});
                    if(getDataValue != null && getDataValue.length() > 0 ){
                        retMap = parseChannel(context,getDataValue);
                        retMap.put(NAME, channelName);
                        retMap.put(TIMESTAMP, new Date());
                     }
                 }
            }
            
            
        }catch(Exception e){
        	e.printStackTrace();
        }

        return retMap;
    }

	/**
	 * False, so channels are loaded one name at a time whenever getValue misses.
	 */
	@Override
	public boolean isFullCache() {
		return false;
	}
}
