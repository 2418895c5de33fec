/*
 * Builds a cached description of a named inquiry by printing it with MQL and parsing the printed
 * text line by line. populateCache takes the first key as the inquiry name, runs print inquiry,
 * and hands non-empty output to parseInquiry, which fills a map with the plain fields, a
 * properties map and an arguments map. While parsing arguments it also assembles an evaluate
 * inquiry command string, so the cached entry carries a ready command alongside the parsed fields.
 * The finished map, stamped with the name and the load time, is stored under all of the keys
 * passed in.
 */
package com.calnera.apps.cache;

import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.framework.ui.UIExpression;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

public class InquiryCache implements EntityDescriptor<Map<String, Object>> 
{
    /**
     * The result map keys double as the line prefixes matched in parseInquiry; INQUIRY_COMMAND is
     * only a map key and is never matched against input.
     */
    private static final String ARGUMENT = "argument";   // argument <string:name> <any:value>
    private static final String ARGUMENTS = "arguments";
    private static final String CODE = "code";
    private static final String DESCRIPTION = "description";
    private static final String FORMAT = "format";
    private static final String ICON = "icon";
    private static final String INQUIRY_COMMAND = "Inquiry Command";
    private static final String LABEL = "label";
    private static final String NAME = "name";
    private static final String PATTERN = "pattern";
    private static final String PROPERTY = "property";
    private static final String PROPERTIES = "properties";
    private static final String TIMESTAMP = "timestamp";

    /**
     * The returned map always holds the command string; the other keys appear only when matching
     * lines were seen, and properties and arguments only when at least one name/value pair parsed.
     */
    private Map<String, Object> parseInquiry(Context inContext, String inInquiryName, String inInquiryString)
    {
        String resultName;
        Map resultMap    = new HashMap();
        Map propertyMap  = new HashMap();
        Map argumentMap  = new HashMap();
        StringBuffer command = new StringBuffer(100);

        command.append("evaluate inquiry ");
        command.append(inInquiryName);
        command.append(" ");

        BufferedReader reader = new BufferedReader(new StringReader(inInquiryString));
        try
        {
            for (String line = reader.readLine(); line != null; line = reader.readLine())
            {
                line = line.trim();
                // The value is everything after the first space, so "label Part Number" yields
                // "Part Number"; a line with no space, or with nothing after it, yields an empty
                // value.
                int indexOfSpace = line.indexOf(' ');
                String resultValue = "";
                if (indexOfSpace != -1 && line.length() > indexOfSpace + 1)
                {
                    resultValue = line.substring(indexOfSpace + 1);
                }
    
                // Prefixes are tested with startsWith in this order and the first match wins, so
                // any line beginning with a known word, such as one starting "arguments", falls
                // into that word's branch.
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
                else if (line.startsWith(PATTERN))
                {
                    resultMap.put(PATTERN, resultValue);
                }
                else if (line.startsWith(CODE))
                {
                    resultMap.put(CODE, resultValue);
                }
                else if (line.startsWith(FORMAT))
                {
                    resultMap.put(FORMAT, resultValue);
                }
                else if (line.startsWith(PROPERTY))
                {
                    StringList tempList = UITypeUtil.parseNameAndValue(resultValue);
                    // Only values that split into exactly two parts are kept; anything else is
                    // dropped without notice.
                    if (tempList.size() == 2)
                    {
                        propertyMap.put(tempList.elementAt(0), tempList.elementAt(1));
                    }
                }
                else if (line.startsWith(ARGUMENT))
                {
                    StringList tempList = UITypeUtil.parseNameAndValue(resultValue);
                    if (tempList.size() == 2)
                    {
                        resultName  = (String) tempList.elementAt(0);
                        resultValue = (String) tempList.elementAt(1);
    
                        // Bare symbolic names such as "type_Part" are wrapped as "$<type_Part>"
                        // before substituteValues sees them; values already starting with "$<" are
                        // passed on unchanged.
                        if (!resultValue.startsWith("$<") &&
                            (resultValue.startsWith("attribute_")    ||
                             resultValue.startsWith("type_")         ||
                             resultValue.startsWith("relationship_") ||
                             resultValue.startsWith("policy_")       ||
                             resultValue.startsWith("format_")       ||
                             resultValue.startsWith("person_")       ||
                             resultValue.startsWith("role_")         ||
                             resultValue.startsWith("group_")        ||
                             resultValue.startsWith("store_")        ||
                             resultValue.startsWith("vault_")))
                        {
                            resultValue = "$<" + resultValue + ">";
                        }
                        resultValue = UIExpression.substituteValues(inContext, resultValue);
    
                        // An ID argument is kept in the arguments map but left out of the command;
                        // every other pair is appended quoted, e.g. 'TYPE' 'Part' followed by a
                        // space.
                        if (!resultName.equals("ID"))
                        {
                            command.append("'");
                            command.append(resultName);
                            command.append("' '");
                            command.append(resultValue);
                            command.append("' ");
                        }
                        argumentMap.put(resultName, resultValue);
                    }
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    
        if (propertyMap.size() > 0)
        {
            resultMap.put(PROPERTIES, propertyMap);
        }
        if (argumentMap.size() > 0)
        {
            resultMap.put(ARGUMENTS,  argumentMap);
        }
        // trim drops the trailing space left by the last appended argument, or the one after the
        // inquiry name when no argument was appended.
        resultMap.put(INQUIRY_COMMAND,  command.toString().trim());
    
        return resultMap;
    }
    
    /**
     * Uses inKeys[0] as the inquiry name and stores the result under the whole key array.
     */
    @Override
    public void populateCache(Context inContext, Cache<Map<String, Object>> inCache, String... inKeys) throws FrameworkException
    {
        String inquiryName = inKeys[0];
        String inquiryTemp;
        Map inquiryMap = new HashMap();
        try {
            inquiryTemp = MqlUtil.mqlCommand(inContext, "print inquiry $1", new String[] {inquiryName});
            // On empty output, the entry cached under these keys is an empty map with no name or
            // timestamp; a failed command caches nothing.
            if (inquiryTemp != null && inquiryTemp.length() > 0) {
                inquiryMap = parseInquiry(inContext, inquiryName, inquiryTemp);
                inquiryMap.put(NAME, inquiryName);
                inquiryMap.put(TIMESTAMP, new Date());
            }
        } catch (FrameworkException e) {
            e.printStackTrace();
            throw e;
        }

        inCache.put(inquiryMap, inKeys);
    }

    /**
     * Reports false, while the two symbolic name descriptors in this document, whose single load
     * ignores the keys, report true.
     */
    @Override
    public boolean isFullCache()
    {
        return false;
    }
}
