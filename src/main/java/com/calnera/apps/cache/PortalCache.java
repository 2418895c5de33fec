/*
 * Loads a portal definition through MQL and turns the printed text into a map of its fields,
 * channel rows, properties and settings. loadPortal issues the MQL commands, either printing the
 * portal for a given user or first checking with list portal that it exists, and passes non-empty
 * output to parsePortal. parsePortal reads the text line by line, unquoting each value and
 * grouping channel lines into rows of channel maps. populateCache uses the first key as the portal
 * name, loads without a user and caches the map under all of the keys.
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

public class PortalCache implements EntityDescriptor<Map<String, Object>>
{
    // portal
    //
    //    channel_rows  = n = PortalChannels
    //        CHANNELS  = channel <string:ID>
    //    description   = "string"
    //    icon          = "/icons/xxx.gif"
    //    label         = || "$<label>" | "string"
    //    href          = "string"
    //    property      = <string:name> <any:value>
    //    setting       = <string:name> "string"
    
    private static final String ALT          = "alt";
    private static final String CHANNEL      = "channel";      // channel <string:ID>
    private static final String CHANNEL_ROWS = "channel_rows"; // contains channels
    private static final String CHANNELS     = "channels";     // channel list 
    private static final String DESCRIPTION  = "description";
    private static final String HREF         = "href";
    private static final String ICON         = "icon";
    private static final String LABEL        = "label";
    private static final String NAME         = "name";
    private static final String PORTAL       = "portal";
    private static final String PROPERTY     = "property";     // property <string:name> <any:value>
    private static final String PROPERTIES   = "properties"; 
    private static final String SETTING      = "setting";      // setting  <string:name> "<any:value>"
    private static final String SETTINGS     = "settings";     
    private static final String TYPE         = "type";
    private static final String TIMESTAMP    = "timestamp";

    /**
     * Always sets type to "portal"; channel rows, properties and settings are added only when at
     * least one entry of that kind was parsed.
     */
    private static Map<String, Object> parsePortal(String inRawPortal)
    {
        int    indexOfSpace = 0;
        String resultValue = "";
        Map    resultMap   = new HashMap();
        MapList resultList  = new MapList();
        Map    propertiesMap = new HashMap();
        Map    settingsMap   = new HashMap();

        resultMap.put(TYPE, PORTAL);
        BufferedReader reader = new BufferedReader(new StringReader(inRawPortal));
        try
        {
            for (String line = reader.readLine(); line != null; line = reader.readLine())
            {
                line = line.trim();
                indexOfSpace = line.indexOf(' ');
                resultValue = "";
                // Each value is the text after the first space, passed through UITypeUtil.unquote;
                // with no space, or nothing after it, the value stays empty.
                if (indexOfSpace != -1 && line.length() > indexOfSpace + 1)
                {
                    resultValue = UITypeUtil.unquote(line.substring(indexOfSpace + 1));
                }
    
                // The first matching prefix wins, so a line such as "channel_rows ..." is handled
                // as a channel line because it begins with "channel".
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
                else if (line.startsWith(CHANNEL))
                {
                    Map    row      = new HashMap(2);
                    MapList channels = new MapList();
                    // channel foo, bar, baz
                    StringTokenizer tokenizer = new StringTokenizer(resultValue, ",");
                    MapList channelsList = new MapList(tokenizer.countTokens());
                    while (tokenizer.hasMoreTokens())
                    {
                        Map channel = new HashMap(4);
                        channel.put(TYPE,  CHANNEL);
                        channel.put(NAME, tokenizer.nextToken());
                        channelsList.add(channel);
                    }
                    row.put(CHANNELS, channelsList);
                    resultList.add(row);
                }
                else if (line.startsWith(PROPERTY))
                {
                    StringList tempList = UITypeUtil.parseNameAndValue(resultValue);
                    // Pairs that do not split into exactly two parts are skipped; a repeated name
                    // keeps the last value.
                    if (tempList.size() == 2)
                    {
                        propertiesMap.put(tempList.elementAt(0), tempList.elementAt(1));
                    }
                }
                else if (line.startsWith(SETTING))
                {
                    StringList tempList = UITypeUtil.parseNameAndValue(resultValue);
                    if (tempList.size() == 2)
                    {
                        settingsMap.put(tempList.elementAt(0), tempList.elementAt(1));
                    }
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    
        if (resultList.size() > 0)
        {
            resultMap.put(CHANNEL_ROWS,   resultList);
        }
        if (propertiesMap.size() > 0)
        {
            resultMap.put(PROPERTIES,   propertiesMap);
        }
        if (settingsMap.size() > 0)
        {
            resultMap.put(SETTINGS, settingsMap);
        }
    
        return resultMap;
    }
    
    /**
     * Loads by name only, with the user flag off, so the list portal check runs before the print.
     */
    @Override
    public void populateCache(Context inContext, Cache<Map<String, Object>> inCache, String... inKeys) throws FrameworkException
    {
        inCache.put(loadPortal(inContext, inKeys[0], "", false), inKeys);
    }

    /**
     * Returns an empty map when the portal is not found or its print output is empty. With
     * inGetUser true the print portal ... user command runs directly, with inUser as its second
     * argument. Any exception is printed and swallowed, so callers get an empty or partly filled
     * map rather than an error.
     */
    public static Map<String, Object> loadPortal(Context inContext, String inPortalName, String inUser, boolean inGetUser)
    {
        Map    portalMap = new HashMap();
        String portalTemp;
        try {
            if (inGetUser) {
                portalTemp = MqlUtil.mqlCommand(inContext, "print portal $1 user $2", new String[] {inPortalName, inUser});
                if (portalTemp != null && portalTemp.length() > 0) {
                    portalMap = parsePortal(portalTemp);
                    portalMap.put(NAME, inPortalName);
                    portalMap.put(TIMESTAMP, new Date());
                }
            } else {
                // check for portal
                portalTemp = MqlUtil.mqlCommand(inContext, "list portal $1", new String[] {inPortalName});
                if (portalTemp != null && portalTemp.length() > 0) {
                    portalTemp = MqlUtil.mqlCommand(inContext, "print portal $1", new String[] {inPortalName});
                    if (portalTemp != null && portalTemp.length() > 0)
                    {
                        portalMap = parsePortal(portalTemp);
                        portalMap.put(NAME, inPortalName);
                        portalMap.put(TIMESTAMP, new Date());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return portalMap;
    }

    /**
     * Reports false, in contrast to the symbolic name descriptors here that report true.
     */
    @Override
    public boolean isFullCache()
    {
        return false;
    }
}
