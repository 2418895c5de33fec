package com.calnera.apps.app.core.data;

import com.calnera.apps.app.core.security.UserProfile;
import com.calnera.apps.app.core.text.CommonPatterns;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * The <code>ARPUtil</code> class contains utility methods used by ARP logic
 * 
 */
public class ARPUtil
{

    /* cached properties */
    private static Properties properties  = null;

    private static final String QUOTE     = "'";

    /**
     * The OFFSET_ values give how many leading fields of each dump line getResult skips before the
     * selected values begin. getQueryOffSet picks one from the first letter of the command.
     */
    public static final int OFFSET_TEMP_QUERY = 3;

    /**
     * This is the only offset used by the commands prepare builds, since they always begin with
     * "query connection".
     */
    public static final int OFFSET_QUERY_CONNECTION = 1;

    public static final int OFFSET_PRINT = 0;

    public static final int OFFSET_LIST = 0;

    /* Pattern for regular expression */
    protected static final String REGEX_STRING = "[|]?([^|\\n]*)";

    /**
     * This matches one field: an optional leading bar, then text up to the next bar or newline.
     * Group 1 holds the value without the bar. It can also match an empty string, which happens at
     * each line end, so every line yields one match more than it has fields.
     */
    protected static final Pattern REGEX_PATTERN = Pattern.compile(REGEX_STRING);
    
    /**
     * gets the relation detail record for the given inputs
     *
     * @param context the eMatrix <code>Context</code> object
     * @param objectType type of object that needs to be connected to get related connections with list of params
     * @param objectName Name of the object that needs to be connected to get related connections with list of params 
     * @param relationType Type of the relations that needs to be fetched
     * @param selList Names of the fields that would be selected from the related connections
     * 
     * @return <code>Map<String, String></code> collection object containing the list of required details
     *         from the first relation connected to mentioned object
     *         
     * @throws com.calnera.apps.app.core.FrameworkException
     */
    public static Map<String, String> getRelationDetail(Context context, String objectType,
                                                        String objectName, String relationType, StringList selList)
    {
        // A null where expression makes prepare leave out the where clause.
        return getRelationDetail(context, objectType, objectName, relationType, null, selList);
    }

    /**
     * gets the relation detail record for the given inputs
     *
     * @param context the eMatrix <code>Context</code> object
     * @param objectType type of object that needs to be connected to get related connections with list of params
     * @param objectName Name of the object that needs to be connected to get related connections with list of params 
     * @param relationType Type of the relations that needs to be fetched
     * @param whereExp where clause on which the query needs to be filtered
     * @param selList Names of the fields that would be selected from the related connections
     * 
     * @return <code>Map<String, String></code> collection object containing the list of required details
     *         from the first relation connected to mentioned object
     *         
     * @throws com.calnera.apps.app.core.FrameworkException
     */
    public static Map<String, String> getRelationDetail(Context context, String objectType,
                                                        String objectName, String relationType, String whereExp, StringList selList)

    {
        List<Map<String, String>> relationList = getRelationDetails(context, objectType, objectName, relationType, whereExp, selList);
        // An empty result gives null, not an empty map, so callers must check for it.
        if (relationList.size() > 0)
        {
            return relationList.get(0);
        }
        else
        {
            return null;
        }
    }

    /**
     * gets the relation details for the given inputs. returns the same details as query connection in REL table mode.
     * 
     * @param context the eMatrix <code>Context</code> object
     * @param objectType type of object that needs to be connected to get related connections with list of params
     * @param objectName Name of the object that needs to be connected to get related connections with list of params 
     * @param relationType Type of the relations that needs to be fetched
     * @param selList Names of the fields that would be selected from the related connections
     * 
     * @return List<Map<String, String>> collection object containing the list of required details
     *         from the all relation connected to the mentioned object
     *         
     * @throws com.calnera.apps.app.core.FrameworkException
     */
    public static List<Map<String, String>> getRelationDetails(Context context, String objectType,
                                                String objectName, String relationType, StringList selList)
    {
        return getRelationDetails(context, objectType, objectName, relationType, null, selList);
    }

    /**
     * gets the relation details for the given inputs. returns the same details as query connection in REL table mode.
     * 
     * @param context the eMatrix <code>Context</code> object
     * @param objectType type of object that needs to be connected to get related connections with list of params
     * @param objectName Name of the object that needs to be connected to get related connections with list of params 
     * @param relationType Type of the relations that needs to be fetched
     * @param whereExp where clause on which the query needs to be filtered
     * @param selList Names of the fields that would be selected from the related connections
     * 
     * @return List<Map<String, String>> collection object containing the list of required details
     *         from the all relation connected to the mentioned object
     *         
     * @throws com.calnera.apps.app.core.FrameworkException
     */
    public static List<Map<String, String>> getRelationDetails(Context context, String objectType,
                                                String objectName, String relationType, String whereExp, StringList selList)

    {
        // objectType is sent as the "to" clause and objectName as the "from" clause. A null value
        // drops that clause from both prepare and prepareArgs.
        HashMap<String, String> paraMap = new HashMap<String, String>();
        paraMap.put("to", objectType);
        paraMap.put("from", objectName);
        paraMap.put("relationship", relationType);

        return getResult(context, paraMap, whereExp, selList);
    }

    /**
     * gets the relation detail record for the given inputs
     * 
     * @param context the eMatrix <code>Context</code> object
     * @param objectType type of object that needs to be connected to get related connections with list of params
     * @param objectName Name of the object that needs to be connected to get related connections with list of params 
     * @param toRo Role of the object type, objectType in that relation connection
     * @param fromRo Role of the object name, objectName in that relation connection
     * @param relationType Type of the relations that needs to be fetched
     * @param whereExp where clause on which the query needs to be filtered
     * @param selList Names of the fields that would be selected from the related connections
     * 
     * @return Map<String, String> collection object containing the list of required details
     *         from the first relation connected to mentioned object
     *         
     * @throws com.calnera.apps.app.core.FrameworkException
     */
    public static Map<String, String> getRelationDetail(Context context, String objectType,
                                                        String objectName, String toRo, String fromRo, String relationType,
                                                        String whereExp, StringList selList)
    {
        List<Map<String, String>> relationList = getRelationDetails(context, objectType, objectName, toRo, fromRo, relationType, whereExp, selList);
        // As in the shorter overload, no matching connection gives null.
        if (relationList.size() > 0)
        {
            return relationList.get(0);
        }
        else
        {
            return null;
        }
    }

    /**
     * gets the relation detail record for the given inputs
     * 
     * @param context the eMatrix <code>Context</code> object
     * @param objectType type of object that needs to be connected to get related connections with list of params
     * @param objectName Name of the object that needs to be connected to get related connections with list of params 
     * @param toRo Role of the object type, objectType in that relation connection
     * @param fromRo Role of the object name, objectName in that relation connection
     * @param relationType Type of the relations that needs to be fetched
     * @param selList Names of the fields that would be selected from the related connections
     * 
     * @return Map<String, String> collection object containing the list of required details
     *         from the first relation connected to mentioned object
     *         
     * @throws com.calnera.apps.app.core.FrameworkException
     */
    public static Map<String, String> getRelationDetail(Context context, String objectType,
                                                        String objectName, String toRo, String fromRo, String relationType,
                                                        StringList selList)
    {
        return getRelationDetail(context, objectType, objectName, toRo, fromRo, relationType, null, selList);
    }

    /**
     * gets the relation detail record for the given inputs
     * 
     * @param context the eMatrix <code>Context</code> object
     * @param objectType type of object that needs to be connected to get related connections with list of params
     * @param objectName Name of the object that needs to be connected to get related connections with list of params 
     * @param toRo Role of the object type, objectType in that relation connection
     * @param fromRo Role of the object name, objectName in that relation connection
     * @param relationType Type of the relations that needs to be fetched
     * @param selList Names of the fields that would be selected from the related connections
     * 
     * @return List<Map<String, String>> collection object containing the list of required details
     *         from the all relation connected to the mentioned object
     *         
     * @throws com.calnera.apps.app.core.FrameworkException
     */
    public static List<Map<String, String>> getRelationDetails(Context context, String objectType,
                                                String objectName, String toRo, String fromRo, String relationType,
                                                StringList selList)
    {
        return getRelationDetails(context, objectType, objectName, toRo, fromRo, relationType, null, selList);
    }

    /**
     * gets the relation detail records for the given inputs
     * 
     * @param context the eMatrix <code>Context</code> object
     * @param objectType type of object that needs to be connected to get related connections with list of params
     * @param objectName Name of the object that needs to be connected to get related connections with list of params 
     * @param toRo Role of the object type, objectType in that relation connection
     * @param fromRo Role of the object name, objectName in that relation connection
     * @param relationType Type of the relations that needs to be fetched
     * @param whereExp where clause on which the query needs to be filtered
     * @param selList Names of the fields that would be selected from the related connections
     * 
     * @return List<Map<String, String>> collection object containing the list of required details
     *         from the related connections to the mentioned object
     *         
     * @throws com.calnera.apps.app.core.FrameworkException
     */
    public static List<Map<String, String>> getRelationDetails(Context context, String objectType,
                                                String objectName, String toRo, String fromRo, String relationType,
                                                String whereExp, StringList selList)
    {
        // Null roles are skipped like any other null value, so torel and fromrel are optional.
        HashMap<String, String> paraMap = new HashMap<String, String>();
        paraMap.put("to", objectType);
        paraMap.put("from", objectName);
        paraMap.put("torel", toRo);
        paraMap.put("fromrel", fromRo);
        paraMap.put("relationship", relationType);

        return getResult(context, paraMap, whereExp, selList);
    }

    /**
     * gets the details of all connections of the given relationship type
     * 
     * @param context the eMatrix <code>Context</code> object
     * @param relationType Type of the relations that needs to be fetched
     * @param selectList Names of the fields that would be selected from the connections
     * @return List of key value pairs, one per connection
     */
    public List<Map<String, String>> getRelationDetails(Context context, String relationType,
                                                        StringList selectList)
    {
        // Filters on relationship type only, with no where clause, so every connection of that
        // type is returned.
        HashMap<String, String> paraMap = new HashMap<String, String>();
        paraMap.put("relationship", relationType);

        return getResult(context, paraMap, null, selectList);
    }

    /**
     * get the selectable items from the list, if list is null, id and name will be selected
     * 
     * @param selectList selectable list
     * @return selectable array
     */
    private static String[] getSelectablesItems(StringList selectList)
    {
        // With no select list, id and name are selected so that each parsed row still has keys.
        if (selectList == null)
        {
            return new String[]
            { "id", "name" };
        }
        // This array order fixes both the select placeholder order and which key each parsed field
        // is stored under.
        return (String[]) selectList.toArray(new String[selectList.size()]);
    }

    /**
     * fetch the relation data from the given parameters
     * 
     * @param context the eMatrix <code>Context</code> object
     * @param relParaMap parameter list for the relation
     * @param whereExp additional filter criteria
     * @param selectList selectable items list
     * @return List of key value pairs that contain the records, key is the name of the selectable
     */
    private static List<Map<String, String>> getResult(Context context, HashMap<String, String> relParaMap, String whereExp, StringList selectList)
    {
        // dump select items
        String[] dumpSelectItems = getSelectablesItems(selectList);

        // prepare the command to be executed
        CharSequence mqlCommand = prepare(relParaMap, whereExp, dumpSelectItems);

        // determine the query offset by the input command
        int offSet = getQueryOffSet(mqlCommand);

        String queryResult = "";

        // execute the command
        try
        {
            UserProfile profile = new UserProfile(context.getUser());
            queryResult = MqlUtil.mqlCommand(context, mqlCommand.toString(), profile.isSuperuser(),
                                             prepareArgs(relParaMap, whereExp, dumpSelectItems));
        }
        catch (FrameworkException e)
        {
            // The core FrameworkException is unchecked, because this method declares no throws
            // clause.
            throw new com.calnera.apps.app.core.FrameworkException(e);
        }

        // Rows come back in the order of the dump lines. An empty output gives an empty list.
        List<Map<String, String>> resultList = new ArrayList<Map<String, String>>();

        // get the selectable item count
        int selectablesCount = dumpSelectItems.length;

        // start regular expression for splitting data
        Matcher matcher = REGEX_PATTERN.matcher(queryResult);
        int count = 0;
        Map<String, String> result = null;

        while (matcher.find())
        {
            ++count;
            // The cycle per line is offSet leading fields, then the selectables, then the empty
            // line-end match. For example, query connection with id and name has a cycle of 1 + 2
            // + 1 = 4. Line "X|i1|n1" gives X at 1 (skipped), i1 at 2 (id), n1 at 3 (name) and the
            // line end at 0.
            int index = count % (offSet + selectablesCount + 1);
            
            // A new map is started at the first match of each line.
            if (index == 1 && result == null)
            {
                result = new HashMap<String, String>();
            }

            // Matches with index 1..offSet are the leading fields and are not stored.
            if (index > offSet)
            {
                // This stores index offSet+1 as dumpSelectItems[0], and so on in select order.
                result.put(dumpSelectItems[index - offSet - 1], matcher.group(1));
            }

            // Index 0 is the empty line-end match and completes the row. A group left unfinished
            // when the matches run out is never added.
            if (index == 0)
            {
                resultList.add(result);
                result = null;
            }
        }

        return resultList;
    }

    /**
     * prepare the <b>query connection</b> command for query execution
     * 
     * @param paraMap parameter map
     * @param whereExp where expression
     * @param dumpSelectItems selectable item list
     * @return <b>query connection</b> command
     */
    private static CharSequence prepare(HashMap<String, String> paraMap, String whereExp, String[] dumpSelectItems)
    {
        StringBuilder mqlCommand = new StringBuilder();
        int argIndex = 0;
        // Example: three non-null keys, a where clause and the selects id and name give keys
        // $1..$3, "where $4" and "select $5 $6 dump |;", with keys in map iteration order.
        mqlCommand.append("query connection ");
        // prepareArgs walks the same map again to supply the values. Both loops must see the same
        // keys in the same order, so the map must not change between the two calls.
        for (String key : paraMap.keySet())
        {
            String value = paraMap.get(key);
            if (value != null)
            {
                mqlCommand.append(key);
                mqlCommand.append(" $");
                mqlCommand.append(++argIndex);
                mqlCommand.append(" ");
            }
        }

        // prepareArgs uses the same non-empty test, which keeps placeholder count and argument
        // count equal.
        if (whereExp != null && whereExp.length() > 0)
        {
            mqlCommand.append("where $");
            mqlCommand.append(++argIndex);
            mqlCommand.append(" ");
        }

        mqlCommand.append("select");
        int length = dumpSelectItems.length;
        for (int i = 0; i < length; i++)
        {
            mqlCommand.append(" $");
            mqlCommand.append(++argIndex);
        }
        // "dump |" separates the fields with bars, which is the form REGEX_PATTERN splits.
        mqlCommand.append(" dump |;");

        return mqlCommand.toString();
    }

    /**
     * collects the argument values for the placeholders of the <b>query connection</b> command, in placeholder order
     * 
     * @param paraMap parameter map
     * @param whereExp where expression
     * @param dumpSelectItems selectable item list
     * @return argument values
     */
    private static String[] prepareArgs(HashMap<String, String> paraMap, String whereExp, String[] dumpSelectItems)
    {
        List<String> args = new ArrayList<String>();
        // This must mirror prepare exactly: non-null map values in iteration order, then the where
        // expression, then the selects.
        for (String key : paraMap.keySet())
        {
            String value = paraMap.get(key);
            if (value != null)
            {
                args.add(value);
            }
        }
        if (whereExp != null && whereExp.length() > 0)
        {
            args.add(whereExp);
        }
        Collections.addAll(args, dumpSelectItems);
        return args.toArray(new String[args.size()]);
    }

    /**
     * gets appropriate offset based on the query command, note that only <b>temp query</b> and <b>query connection</b> command can be returned, other command returns 0
     * @param command mql command
     * @return query offset
     */
    private static int getQueryOffSet(CharSequence command)
    {
        int offset = 0;
        // prepare always builds a command starting with 'q'. Any first letter not listed gives 0.
        switch (command.charAt(0))
        {
            case 'p':
                offset = OFFSET_PRINT;
                break;
            case 'l':
                offset = OFFSET_LIST;
                break;
            case 'q':
                offset = OFFSET_QUERY_CONNECTION;
                break;
            case 't':
                offset = OFFSET_TEMP_QUERY;
                break;
        }
        return offset;
    }

    /**
     * Gets the required fields of the objects mentioned in the ids list and returns the list of maps containing details of each object
     * 
     * @param context The ENOVIA <code>Context</code> object
     * @param ids List of IDs for which the details needs to be fetched
     * @param selList list of fields required for each of the mentioned objects
     * @return List<Map<String, String>> List of maps containing the mentioned fields of the mentioned objects
     * @throws com.calnera.apps.app.core.FrameworkException
     */
    public static List<Map<String, String>> getObjectInfo(Context context, StringList ids, String... selList) {
        List<Map<String, String>> result = new ArrayList<Map<String,String>>();
        
        try {
            // These are the positions in ids whose values fail the object id pattern. They are
            // never queried and get placeholder rows afterwards.
            List<Integer> invalidIndexList = new ArrayList<Integer>();
            
            // prepare and extract list of all valid IDs
            String[] idArray = prepareValidIds(ids, invalidIndexList);
            
            StringList selectables = new StringList();
            
            // create select list for obtaining only selected fields
            for(String fieldName: selList) {
                selectables.add(fieldName);
            }
            
            // fetch the details of the mentioned objects
            MapList resultSet = DomainObject.getInfo(context, idArray, selectables);
            
            // If getInfo returns null, result stays an empty list. postProcess relies on the rows
            // following the valid ids in their input order.
            if(resultSet != null){
                result = resultSet;
            }
            
            // post process into the appropriate position where invalid IDs were existed
            postProcess(result, invalidIndexList, ids, selList);
            
        } catch (FrameworkException e) {
            // Wrapped in the unchecked core exception, because this method declares no throws
            // clause.
            throw new com.calnera.apps.app.core.FrameworkException(e);
        }

        return result;
    }

    /**
     * Gets the required fields of the relationships mentioned in the ids list and returns the list of maps containing details of each object
     * 
     * @param context The ENOVIA <code>Context</code> object
     * @param ids List of IDs for which the details needs to be fetched
     * @param selList list of fields required for each of the mentioned objects
     * @return List<Map<String, String>> List of maps containing the mentioned fields of the mentioned relationships
     * @throws com.calnera.apps.app.core.FrameworkException
     */
    public static List<Map<String, String>> getRelationshipInfo(Context context, StringList ids, String... selList) {
        // Same flow as getObjectInfo, but the valid ids are queried as relationship ids.
        List<Map<String, String>> result = new ArrayList<Map<String,String>>();
        
        try {
            List<Integer> invalidIndexList = new ArrayList<Integer>();
            
            // prepare and extract list of all valid IDs
            String[] idArray = prepareValidIds(ids, invalidIndexList);
            
            StringList selectables = new StringList();
            
            // create select list for obtaining only selected fields
            for(String fieldName: selList) {
                selectables.add(fieldName);
            }
            
            // fetch the details of the mentioned rels            
            MapList resultSet = DomainRelationship.getInfo(context, idArray, selectables);            
            
            if(resultSet != null){
                result = resultSet;
            }
            
            // post process into the appropriate position where invalid IDs were existed
            postProcess(result, invalidIndexList, ids, selList);
            
        } catch (FrameworkException e) {
            throw new com.calnera.apps.app.core.FrameworkException(e);
        }

        return result;
    }

    /**
     * helper method to prepare a list of valid IDs from the given list and also generate a list of index where invalid IDs were existed
     * @param ids the list of object or relationship IDs provided to query
     * @param invalidIndexList output parameter to generate the list of index of invalid IDs from the input IDs list
     * @return list of valid IDs extracted from the input ID list
     */
    private static String[] prepareValidIds(StringList ids, List<Integer> invalidIndexList) {
        List<String> validIdList = new ArrayList<String>();
        
        for(int index=0; index< ids.size(); index++){
            // Each id is tested whole against CommonPatterns.objectIdPattern(). Failures are
            // recorded by position and left out of the query.
            String id = (String) ids.get(index);
            
            // add to valid ID list if ID matches
            if(id.matches(CommonPatterns.objectIdPattern())){
                validIdList.add(id);
            } else {
                // add to invalid ID index list if ID is invalid
                invalidIndexList.add(index);
            }
        }
        
        // postProcess needs the positions in ascending order for its inserts to land correctly.
        Collections.sort(invalidIndexList);
        
        // If no id is valid, this is an empty array.
        String[] idArray = validIdList.toArray(new String[0]);
        
        return idArray;
    }
    
    /**
     * post process the returned result to fill the invalid ID index as empty values for requested fields
     * @param resultList the result list to fill
     * @param invalidIndexList the list of index where invalid IDs were existed in the input list
     * @param ids the input IDs list
     * @param selList the list of fields for which the data was requested
     */
    private static void postProcess(List<Map<String, String>> resultList,
                                            List<Integer> invalidIndexList,
                                            StringList ids,
                                            String... selList) {
        if(invalidIndexList.size() > 0){
            for(Integer eachIndex: invalidIndexList){
                int index = eachIndex.intValue();
                
                Map<String, String> eachEntry = new HashMap<String, String>();
                
                for(String eachSelect: selList){
                    eachEntry.put(eachSelect, "");
                }
                
                // id is set after the requested fields, so the placeholder's id is the raw input
                // even when "id" was requested.
                eachEntry.put("id", (String) ids.get(index));
                
                // Inserting in ascending order restores input positions. For example, ids [a, x,
                // c] with x invalid give rows [a, c], and inserting at 1 gives [a, placeholder x,
                // c].
                resultList.add(index, eachEntry);
            }
        }
    }
    

    /**
     * get the property form cached configuration files
     *
     * @param context the eMatrix <code>Context</code> object
     * @param key key of the property item
     * @return value of the property
     * @exception Exception if key is not found
     */

    public static String getProperty(Context context, String key) throws Exception
    {
        // The pages are loaded once into one static cache that stays until reloadCache. putAll
        // lets a later page override an earlier one on a duplicate key.
        if (properties == null)
        {
            Properties loaded = new Properties();
            // fetch all the configuration files
            loaded.putAll(readPageFile(context, "emxARPPlanConfigurations"));
            loaded.putAll(readPageFile(context, "emxARPSourcingPlanDynamicColumnSetting"));
            loaded.putAll(readPageFile(context, "emxARPAgentSourcingPlanDynamicColumnSetting"));
            loaded.putAll(readPageFile(context, "emxARPVCPDynamicColumnSetting"));
            loaded.putAll(readPageFile(context, "emxARPSourcingPlanCalendarTemplateDynamicColumnSetting"));
            properties = loaded;
        }

        String result = "";
        // A missing key throws instead of returning null. A key with an empty value returns "".
        if (properties.containsKey(key))
        {
            result = properties.getProperty(key);
        }
        else
        {
            throw new Exception("No Such Key");
        }

        return result;
    }

    /**
     * parse the content of the page into a <code>Properties.</code>
     *
     * @param context the eMatrix <code>Context</code> object
     * @param pageName name of the page to read
     * @return A <code>Properties</code> object
     */

    public static Properties readPageFile(Context context, String pageName) throws Exception
    {
        // obtain the mql command
        String mql = "print page "+"$1"+" select $2 dump";
        
        // Execute the query.
        String pageContent = MqlUtil.mqlCommand(context, mql,true, new String[]{pageName, "content"});
        
        // The page content is read as properties text, one key=value per line.
        ByteArrayInputStream input = new ByteArrayInputStream(pageContent.getBytes("UTF-8"));
        Properties result = new Properties();
        result.load(input);
        return result;
    }

    /**
     * clears the cached properties so they are read again on next access
     */
    public static void reloadCache()
    {
        // The next getProperty call reads all five pages again.
        properties = null;
    }

    /**
     * A null argument is appended as "null", and no arguments give "".
     */
    public static String concatString(String...args){
        StringBuilder builder = new StringBuilder();
        for(String arg : args){
            builder.append(arg);
        }
        return builder.toString();
    }
}
