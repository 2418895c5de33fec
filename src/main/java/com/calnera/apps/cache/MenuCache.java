/*
 * Fetches one menu definition through MQL, parses its printed text into a map and stores that map
 * in the supplied Cache under the caller's keys. populateCache checks that the menu exists with
 * "list menu", reads it with "print menu", hands the text to parseMenu, then stamps the result
 * with the name and the current time. parseMenu walks the text once, keeping a single inChild flag
 * that turns later menu and command lines into ordered child entries.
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

import matrix.db.Context;
import matrix.util.StringList;

/**
 * Builds one cache entry per menu name from "print menu" output: header fields, an ordered list of
 * child menus and commands, and property and setting maps.
 */
public class MenuCache implements EntityDescriptor<Map<String, Object>> 
{
    /**
     * These strings are used both as the line prefixes tested in parseMenu and as keys in the
     * result maps; TYPE, NAME, TIMESTAMP, PROPERTIES and SETTINGS are only ever keys, while MENU
     * and COMMAND are also stored as child type values.
     */
    private static final String DESCRIPTION = "description";
    private static final String TYPE        = "type";
    private static final String COMMAND     = "command";
    private static final String ICON        = "icon";
    private static final String LABEL       = "label";
    private static final String HREF        = "href";
    private static final String ALT         = "alt";
    private static final String INPUT       = "input";
    private static final String PROPERTY    = "property";
    private static final String SETTING     = "setting";
    private static final String PROPERTIES  = "properties";
    private static final String SETTINGS    = "settings";
    private static final String NAME        = "name";
    private static final String TIMESTAMP   = "timestamp";
    private static final String MENU        = "menu";
    private static final String CHILDREN    = "children";

    /**
     * Values after the first space pass through UITypeUtil.unquote. The first matching prefix
     * wins, and lines that match no keyword are ignored. Any exception stops parsing but keeps
     * what was read.
     */
    private Map<String, Object> parseMenu(Context inContext, String menu)
    {
        int    indexOfSpace   = 0;
        String resultValue   = "";
        boolean inChild      = false;
        Map    resultMap    = new HashMap();
        MapList childrenList  = new MapList();
        Map    propertiesMap = new HashMap();
        Map    settingsMap   = new HashMap();

        // The type key is set before any line is read, so every parsed map reports type "menu"
        // even when no line matches a keyword.
        resultMap.put(TYPE, MENU);
        BufferedReader reader = new BufferedReader(new StringReader(menu));
        try
        {
            for (String line = reader.readLine(); line != null; line = reader.readLine())
            {
                // Trimming lets indented lines in the printed output still match the prefix checks
                // below.
                line = line.trim();
                indexOfSpace = line.indexOf(' ');
                // Reset on each line so a bare keyword such as "children" does not carry over the
                // previous line's value.
                resultValue = "";
                // For "label 'Open'" the space is at index 5, so substring(6) gives "'Open'",
                // which unquote then reduces; a line with no space keeps the empty value.
                if (indexOfSpace != -1 && line.length() > indexOfSpace + 1)
                {
                    resultValue = UITypeUtil.unquote(line.substring(indexOfSpace + 1));
                }
    
                // startsWith matches any line that begins with the keyword, so a longer word
                // sharing one of these prefixes lands in the same branch.
                if (line.startsWith(DESCRIPTION))
                {
                    resultMap.put(DESCRIPTION, resultValue);
                }
                else if (line.startsWith(ICON))
                {
                    resultMap.put(ICON, resultValue);
                }
                else if (line.startsWith(LABEL))
                {
                    resultMap.put(LABEL, resultValue);
                }
                else if (line.startsWith(HREF))
                {
                    resultMap.put(HREF, resultValue);
                }
                else if (line.startsWith(ALT))
                {
                    resultMap.put(ALT, resultValue);
                }
                else if (line.startsWith(INPUT))
                {
                    resultMap.put(INPUT, resultValue);
                }
                else if (line.startsWith(CHILDREN))
                {
                    // Once a children line is seen the flag stays set, so every later menu or
                    // command line becomes a child. Menu or command lines before it match no
                    // branch and are dropped.
                    inChild = true;
                }
                else if (line.startsWith(MENU) && inChild == true) 
                {
                    // Children keep only type and name, in the order they appear.
                    Map item = new HashMap(4);
                    item.put(TYPE, MENU);
                    item.put(NAME, resultValue);
                    childrenList.add(item);
                }
                else if (line.startsWith(COMMAND) && inChild == true) 
                {
                    Map item = new HashMap(4);
                    item.put(TYPE, COMMAND);
                    item.put(NAME, resultValue);
                    childrenList.add(item);
                }
                else if (line.startsWith(PROPERTY))
                {
                    // Unlike InquiryCache, this passes the context to parseNameAndValue; pairs
                    // that do not split into exactly two parts are dropped, and a repeated name
                    // overwrites the earlier value.
                    StringList tempList = UITypeUtil.parseNameAndValue(inContext, resultValue);
                    if (tempList.size() == 2)
                    {
                        propertiesMap.put(tempList.elementAt(0), tempList.elementAt(1));
                    }
                }
                else if (line.startsWith(SETTING))
                {
                    StringList tempList = UITypeUtil.parseNameAndValue(inContext, resultValue);
                    if (tempList.size() == 2)
                    {
                        settingsMap.put(tempList.elementAt(0), tempList.elementAt(1));
                    }
                }
            }
        }
        catch (Exception ex)
        {
            // Parsing stops at the first exception and the fields read so far are still returned.
            ex.printStackTrace();
        }
    
        // The children, properties and settings keys are present only when non-empty.
        if (childrenList.size() > 0)
        {
            resultMap.put(CHILDREN, childrenList);
        }
        if (propertiesMap.size() > 0)
        {
            resultMap.put(PROPERTIES, propertiesMap);
        }
        if (settingsMap.size() > 0)
        {
            resultMap.put(SETTINGS, settingsMap);
        }
    
        return resultMap;
    }
    
    @Override
    public void populateCache(Context inContext, Cache<Map<String, Object>> inCache, String... inKeys) throws FrameworkException
    {
        Map menuMap = new HashMap();
        String menuTemp;
        // With no keys this throws ArrayIndexOutOfBoundsException before any MQL call.
        String menuName = inKeys[0];
        try {
            // check for menu
            menuTemp = MqlUtil.mqlCommand(inContext, "list menu $1", new String[] {menuName});
            // If the menu is not found, menuMap stays empty and that empty map, with no name or
            // timestamp, is still cached under these keys.
            if (menuTemp != null && menuTemp.length() > 0) {
                menuTemp = MqlUtil.mqlCommand(inContext, "print menu $1", new String[] {menuName});
                if (menuTemp != null && menuTemp.length() > 0)
                {
                    menuMap = parseMenu(inContext, menuTemp);
                    // Name and timestamp are added after parsing, so they are present only when
                    // "print menu" returned text.
                    menuMap.put(NAME, menuName);
                    menuMap.put(TIMESTAMP, new Date());
                }
            }
        } catch (FrameworkException e) {
            // The exception is logged and rethrown, so the put below is skipped and nothing is
            // cached for a failed command.
            e.printStackTrace();
            throw e;
        }
        // Every key in inKeys is passed on, not just the menu name.
        inCache.put(menuMap, inKeys);
    }

    /**
     * Each populateCache call loads just the one menu named by inKeys[0].
     */
    @Override
    public boolean isFullCache()
    {
        return false;
    }
}
