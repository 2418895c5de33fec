/*
 * Builds a cached description of a command from the text that the print-command command produces.
 * populateCache checks that the command is listed, then parseCommand reads its description, icon,
 * label, href, alt, input, user roles, properties and settings into one flat map tagged with type
 * command. The command's code, name and load time are added afterwards. The map is stored under
 * the node whether or not loading succeeded.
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

public class CommandCache implements EntityDescriptor<Map<String, Object>>{
    
    private static final String DESCRIPTION = "description";
    private static final String TYPE = "type";
    private static final String COMMAND = "command";
    private static final String ICON = "icon";
    private static final String LABEL = "label";;
    private static final String HREF = "href";
    private static final String ALT = "alt";
    private static final String INPUT = "input";
    private static final String USER = "user";
    private static final String PROPERTY = "property";
    private static final String SETTING = "setting";
    private static final String ROLES = "roles";
    private static final String PROPERTIES = "properties";
    private static final String SETTINGS = "settings";
    private static final String NAME = "name";
    private static final String TIMESTAMP = "timestamp";
    private static final String CODE="code";

    /**
     * A command has no sub-entries, so every recognised line writes straight into the top-level
     * map. Roles, properties and settings are added only when non-empty.
     */
    private Map<String, Object> parseCommand(Context context, String output) {

        Map<String, Object> map = new HashMap<String, Object>();
        Map<String, String> properties = new HashMap<String, String>();
        Map<String, String> settings = new HashMap<String, String>();
        StringList roles = new StringList();
        
        BufferedReader reader = new BufferedReader(new StringReader(output));
        String line;
        try
        {
            String keyword;
            // Set before the loop, so the type is present even if parsing stops early.
            map.put(TYPE, COMMAND);
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                int index = line.indexOf(' ');
                keyword = "";
                // Here the text after the first space is not trimmed but passed through
                // UITypeUtil.unquote.
                if (index != -1 && (line.length() > index + 1)) {
                    keyword = line.substring(index + 1);
                    keyword = UITypeUtil.unquote(keyword);
                }


                if (line.startsWith(DESCRIPTION))
                {
                    map.put(DESCRIPTION, keyword);
                }
                
                else if (line.startsWith(ICON))
                {
                    map.put(ICON, keyword);
                }
                else if (line.startsWith(LABEL))
                {
                    map.put(LABEL, keyword);
                }
                else if (line.startsWith(HREF))
                {

                    map.put(HREF, keyword);
                }
                else if (line.startsWith(ALT))
                {

                    map.put(ALT, keyword);
                }
                else if (line.startsWith(INPUT))
                {

                    map.put(INPUT, keyword);
                }
                else if (line.startsWith(USER))
                {
                    // Adds the user's child users first and then the user itself to the roles.
                    // Empty values are skipped.
                    if (keyword.length() > 0)
                    {
                        StringList childUsers = PersonUtil.getChildrenUser(context, keyword);
                        if(childUsers!=null && childUsers.size()> 0) {
                            roles.addAll(childUsers);
                        }
                        roles.addElement(keyword);
                    }

                }
                else if (line.startsWith(PROPERTY))
                {

                    StringList parts = UITypeUtil.parseNameAndValue(context, keyword);
                    if (parts.size() == 2)
                    {
                        properties.put((String)parts.elementAt(0), (String)parts.elementAt(1));
                    }
                }
                else if (line.startsWith(SETTING))
                {
                    StringList parts = UITypeUtil.parseNameAndValue(context, keyword);
                    if (parts.size() == 2)
                    {
                        settings.put((String)parts.elementAt(0), (String)parts.elementAt(1));
                    }
                }
            }

        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        if (roles.size() > 0)
        {
            map.put(ROLES, roles);
        }

        if (properties.size() > 0)
        {
            map.put(PROPERTIES, properties);
        }

        if (settings.size() > 0)
        {
            map.put(SETTINGS, settings);
        }

        return map;
    }
    

    @Override
    public void populateCache(Context context, Cache<Map<String, Object>> cacheData, String... node) throws FrameworkException {

        Map<String, Object> map = new HashMap<String, Object>();
        String name = node[0];
        String  output;
       
        try {
            // A non-empty listing is taken to mean the command exists. Otherwise an empty map is
            // cached.
            output= MqlUtil.mqlCommand(context,"list command $1", new String[]{name});
            if(UIUtil.isNotNullAndNotEmpty(output)){
                output = MqlUtil.mqlCommand(context, "print command $1", new String[]{name});
                map = parseCommand(context,output);
                // The code is fetched by a separate select with | as the dump separator and stored
                // as the raw output.
                output = MqlUtil.mqlCommand(context, "print command $1 select $2 dump $3", new String[]{name, CODE,"|"});
                map.put(CODE, output);
                map.put(NAME, name);
                map.put(TIMESTAMP, new Date());
            
            }
        } catch (FrameworkException e) {
            e.printStackTrace();
        }
        finally {
            cacheData.put(map, node);
        }
    }

    @Override
    public boolean isFullCache() {
        // Returns false unconditionally. Entries are built one node per populateCache call.
        return false;
    }

}
