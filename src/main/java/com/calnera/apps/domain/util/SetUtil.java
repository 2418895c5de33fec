package com.calnera.apps.domain.util;

import jakarta.json.Json;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.Query;
import matrix.db.Set;
import matrix.db.SetItr;
import matrix.db.SetList;
import matrix.util.List;
import matrix.util.MatrixException;
import matrix.util.StringList;

public final class SetUtil {
  /**
   * ASCII record separator (30) and unit separator (31), used as the MQL dump delimiters in
   * getCollections.
   */
  protected static final char MQL_RECORD_SEP = (char)30;

  protected static final char MQL_FIELD_SEP  = (char)31;

  // Create data members for lifecycle REST API
  private static Object DeDeleteWebServices = null;
  /**
   * Static and overwritten on every deleteCollection call, so it is shared by all callers.
   */
  private static Method delete = null;

  /**
   * Create a new collection of business objects with a given name.
   * @param context - the ENOVIA <code>Context</code> object.
   * @param inName - the name of the new collection.
   * @param inMembers - the object id's of NON-DELETED business objects to be included in the new collection.
   * @return <code>Set</code> object for the newly created collection.
   * @throws Exception - can occur in too many cases to list here.
   */
  public static Set create(Context context, String inName, String inMembers[])
    throws Exception
  {

    Locale locale = context.getLocale();

    if (inName == null || inName.length() == 0) {
      String strMqlError =  EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",
              locale, "emxFramework.SetUtil.Error_NoNameforNewCollection");
      throw new MatrixException(strMqlError);
    }

    // inMembers must be non-null; an empty array is rejected before any MQL runs.
    if (inMembers.length == 0) {
      String strMqlError = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",
              locale, "emxFramework.SetUtil.Error_NoMembersforNewCollection");
      throw new MatrixException(strMqlError);
    }

    StringBuffer command = new StringBuffer();
    String parms[] = new String[ inMembers.length +1 ];

    // Values travel as $n parameters and are never spliced into the command text. For example, two
    // members give "add set $1 member businessobject $2 member businessobject $3 ;" with parms
    // {name, id1, id2}.
    command.append("add set ").append("$1 ");
    parms[0] = inName;
    

    for (int i = 0; i < inMembers.length; i++) {
      command.append("member businessobject ");
      command.append("$").append(i+2).append(" ");
      parms[i+1] = inMembers[i];
    }
    command.append(";");
    try {
      MqlUtil.mqlCommand(context, command.toString(), false, parms);
    }
    catch (Exception e) {
      // Any failure is rethrown as a MatrixException carrying only the original toString text.
      throw new MatrixException(e.toString());
    }

    // Only the name is wrapped; the Set is not opened here.
    return (new Set(inName));
  }

  /**
   * Create a new collection of business objects with a given name.
   * @param context - the ENOVIA <code>Context</code> object.
   * @param inName - the name of the new collection.
   * @param inMembers - the object id's of NON-DELETED business objects to be included in the new collection.
   * @return <code>Set</code> object for the newly created collection.
   * @throws Exception - can occur in too many cases to list here.
   */
  public static Set create(Context context, String inName, StringList inMembers)
    throws Exception
  {
    Locale locale = context.getLocale();

    if (inName == null || inName.length() == 0) {
        String strMqlError =  EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",
                locale, "emxFramework.SetUtil.Error_NoNameforNewCollection");
        throw new MatrixException(strMqlError);
    }

    // inMembers must be non-null and non-empty; $n numbering matches the array overload.
    if (inMembers.size() == 0) {
      String strMqlError = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",
              locale, "emxFramework.SetUtil.Error_NoMembersforNewCollection");
      throw new MatrixException(strMqlError);
    }

    StringBuffer command = new StringBuffer();
    String parms[] = new String[ inMembers.size() +1 ];

    command.append("add set ").append("$1 ");
    parms[0] = inName;
    
    for (int i = 0; i < inMembers.size(); i++) {
      command.append("member businessobject ");
      command.append("$").append(i+2).append(" ");
      parms[i+1] = (String)inMembers.get(i);
    }
    command.append(";");
    try {
      MqlUtil.mqlCommand(context, command.toString(), false, parms);
    }
    catch (Exception e) {
      throw new MatrixException(e.toString());
    }

    return (new Set(inName));
  }

  /**
   * Retrieves all collections with their id, name, member count,
   * description and modification date.
   * @param context - the ENOVIA <code>Context</code> object.
   * @return MapList with one Map per collection.
   * @throws Exception - can occur in too many cases to list here.
   */
  public static MapList getCollections(Context context)
    throws Exception
  {
    MapList retList = new MapList();

    try {
      //
      // Get Collections and their attributes
      //
      HashMap idMap = new HashMap();
      StringList idList = null;

      String delta = "\n";
      String physicalId = "id";
      String setName = "name";
      String setDescription = "property[description].value";
      String setMod = "modified";
      String fieldSep = Character.toString(MQL_FIELD_SEP);
      String recordSep = Character.toString(MQL_RECORD_SEP);
      String sep0 = "|";


      // "*" lists every set. Each record holds id, name, description and modified, in that order.
      String colData = MqlUtil.mqlCommand(context, "list set $1 select $2 $3 $4 $5 dump $6 recordsep $7", new String[] {"*", physicalId, setName, setDescription, setMod, fieldSep, recordSep});

      StringList colList = FrameworkUtil.split(colData,recordSep );

      for (int i = 0; i < colList.size(); i++) {
        StringList row = FrameworkUtil.split((String)colList.get(i), fieldSep);
        // Rows are keyed by name (field 1), which is how the loop below finds the row for each
        // Set.
        idMap.put(row.get(1), row);
       }

      //
      // Loop through Collections and create a row per returned struct.
      //
      SetList sets = Set.getSets(context);
      for (SetItr si = new SetItr(sets); si.next();) {
        Map row = new HashMap();

        Set set = (Set) si.obj();
        row.put(setName, set.getName());

        // count() is one more server call per collection.
        row.put("count", String.valueOf(set.count(context)));

        idList = (StringList)idMap.get(set.getName());
        row.put( physicalId, idList.get(0));

				// When a set has no description, the dump yields three fields and the modified
				// date sits at index 2.
				if(idList.size()>3)
				{
					row.put( "description", idList.get(2));
					row.put( setMod, idList.get(3));
				}
				else
				{
					row.put( setMod, idList.get(2));
				}          
        retList.add(row);
      }
    }
    catch (Exception e) {
      throw new MatrixException(e.toString());
    }

    return retList;
  }

  /**
   * delete a Collection by its name.  Business objects within the collection will be 
   * deleted if <code>inDeleteMembers</code> is true.  NOTE: regardless of the inputs,
   * only business objects to which the current user has access will be deleted.
   * @param inName - the name of the collection to be deleted.
   * @param inDeleteMembers - if true, then all business objects within the collection will also be deleted (if the user has delete access).
   * if false, then the business objects in the collection will NOT be deleted.
   * @exception Exception if the operation fails
   */
  public static void delete(Context context, String inName, boolean inDeleteMembers)
    throws Exception
  {
    Locale locale = context.getLocale();

    if (inName == null || inName.length() == 0) {
      String strMqlError =  EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",
              locale, "emxFramework.SetUtil.Error_NoNameforCollectionDeleting");
      throw new MatrixException(strMqlError);
    }

    Set set = new Set(inName);

    try {
      // Members must be read before the set is removed, because getMembers reads them from the
      // set.
      if (inDeleteMembers) {
        StringList busselects = new StringList(1);
        busselects.addElement("id");
        MapList mapBusObj = SetUtil.getMembers(context, inName, busselects);

        for (Object busObj : mapBusObj) {
            Map map = (Map) busObj;
            String id = (String)map.get("id");
            BusinessObject bo = new BusinessObject(id);
            
            // Objects the user cannot delete are skipped silently and stay in the database.
            if (bo.getAccessMask(context).hasDeleteAccess()) {        

              bo.remove(context);
            }
        }
      }
      // The set is removed even when some members were skipped.
      set.remove(context);
    }
    catch (Exception e) {
      throw new MatrixException(e.toString());
    }
  }

  /**
   * delete a Collection by its name.  Business objects within the collection will be 
   * deleted if <code>inDeleteMembers</code> is true.
   * @param context - the ENOVIA <code>Context</code> object.
   * @param inName - the name of the collection to be deleted.
   * @param inDeleteMembers - if true, then all business objects within the collection will also be deleted.
   * if false, then the business objects in the collection will NOT be deleted.
   * @exception Exception if the operation fails
   */
  public static void deleteCollection(Context context, String inName, boolean inDeleteMembers)
    throws Exception
  {
    Locale locale = context.getLocale();

    if (inName == null || inName.length() == 0) {
      String strMqlError =  EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",
              locale, "emxFramework.SetUtil.Error_NoNameforCollectionDeleting");
      throw new MatrixException(strMqlError);
    }

    List inCollectionIds = new List();

    Set set = new Set(inName);

    try {
      if (inDeleteMembers) {
        StringList busselects = new StringList(1);
        busselects.addElement("id");
        MapList mapBusObj = SetUtil.getMembers(context, inName, busselects);

        for (Object busObj : mapBusObj) {
            Map map = (Map) busObj;
            String id = (String) map.get("id");
            // The payload carries physical ids, so each object id is converted first.
            inCollectionIds.add(FrameworkUtil.getPIDfromOID(context,id));
        }
      }

      try {
          // With inDeleteMembers false, the payload is still sent, with an empty data array.
          JsonObject jsonPayload = _createLifecycleJsonPayload(inCollectionIds).build();
          Class<?>[] parameterTypes = { Context.class, JsonObject.class};
          // The service class is loaded by name at runtime. If it is missing or the call fails,
          // the error is printed; the set is still removed below only when members are not being deleted.
          Class classServices = Class.forName("com.lanvebex.rest.service.lifecycle.DeleteWebServices");
          
          DeDeleteWebServices = classServices.newInstance();
          delete = classServices.getMethod("deleteObjects",parameterTypes);
          
          JsonObject jsReturn = (JsonObject) delete.invoke(DeDeleteWebServices,context,jsonPayload);
      } catch(Exception ex){
          ex.printStackTrace();
          if (inDeleteMembers) {
            throw ex;
          }
      }
      set.remove(context);
    }
    catch (Exception e) {
      e.printStackTrace();
      throw new MatrixException(e.toString());
    }
  }

  /**
   * Builds the lifecycle delete payload, one entry per physical id.
   * @param inCollectionIds - physical ids of the objects to delete
   * @return the payload builder
   */
  private static JsonObjectBuilder _createLifecycleJsonPayload(List<String> inCollectionIds) {
      // Payload shape is {"data":[{"physicalid":"<id>"}, ...]}, one entry per id in list order.
      JsonObjectBuilder jsonPayload = Json.createObjectBuilder();
      JsonArrayBuilder jsonInstanceArray = Json.createArrayBuilder();
      inCollectionIds.forEach(physicalId -> {
          JsonObjectBuilder jsonInstance = Json.createObjectBuilder();
          jsonInstance.add("physicalid",physicalId);
          jsonInstanceArray.add(jsonInstance.build());
      });

      jsonPayload.add("data",jsonInstanceArray.build());
      return jsonPayload;
  }
  
  /**
   * Removes the specified business objects from the specified collection.  If a member
   * of the specified business objects is not a member of the collection, then that member
   * will be silently ignored.  However, if a member of the specified business objects is invalid,
   * then an exception will be thrown.
   * @param context - the ENOVIA <code>Context</code> object.
   * @param inName - the name of the collection to be updated.
   * @param inMembersToRemove - names of business objects to remove from the specified collection.  Members not in the collection are ignored.
   * @param inDeleteIfEmpty - if true, the whole collection is deleted instead.
   * @exception Exception - can occur in 2 scenarios:  1) If a member of the specified business objects is invalid, 2) DB failure.
   */
  public static void removeMembers(Context context, String inName, StringList inMembersToRemove, boolean inDeleteIfEmpty)
    throws Exception
  {
    Locale locale = context.getLocale();

    if (inName == null || inName.length() == 0) {
      String strMqlError =  EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",
              locale, "emxFramework.SetUtil.Error_NoNameforCollection");
      throw new MatrixException(strMqlError);
    }

    if (inMembersToRemove.size() == 0) {
      String strMqlError = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",
              locale, "emxFramework.SetUtil.Error_NoMembersforNewCollection");
      throw new MatrixException(strMqlError);
    }

    StringBuffer command = new StringBuffer("");
    String parms[] = null;

    // The whole set is deleted and the listed members are ignored, though the list must still be
    // non-empty to reach this point.
    if (inDeleteIfEmpty) {
      parms = new String[1];

      command.append("delete set ").append("$1 ");
      parms[0] = inName;
      command.append(";");
    }

    else {
      parms = new String[ inMembersToRemove.size() +1 ];

      command.append("modify set ").append("$1 ");
      parms[0] = inName;

      // Same $n numbering as create(): the name is $1 and the members start at $2.
      for (int i = 0; i < inMembersToRemove.size(); i++) {
        command.append("remove businessobject ");
        command.append("$").append(i+2).append(" ");
        parms[i+1] = (String)inMembersToRemove.get(i);
      }
      command.append(";");
    }

    try {
      MqlUtil.mqlCommand(context, command.toString(), false, parms);
    }
    catch (Exception e) {
      throw new MatrixException(e.toString());
    }
  }

  /**
   * Retrieve information on the business intances in the specified collection.
   * @param context - the ENOVIA <code>Context</code> object.
   * @param inName - the name of the collection to be retrieved.
   * @param inObjectSelects - selects of business objects that need to be retrieved.
   * @return MapList of Maps -- each element of the MapList is a Map keyed by the selects specified in inObjectSelects.
   * @exception Exception if the operation fails
   */
  public static MapList getMembers(Context context, String inName, StringList inObjectSelects)
    throws Exception
  {
    MapList result = null;

    try {
      Set set = new Set(inName);

      // No name check is done here. Each map holds the inObjectSelects keys for one member.
      result = FrameworkUtil.toMapList(set.select(context, inObjectSelects));
    }
    catch (Exception e) {
      throw new MatrixException(e.toString());
    }

    return result;
  }

  /**
   * Add the items specified to the collection specified.
   * @param context - the ENOVIA <code>Context</code> object.
   * @param inName - the name of the collection that members will be added to.
   * @param inMembersToAdd - the object id's of NON-DELETED business objects to be included in the new collection.
   * @return <code>Set</code> set object that was just updated.
   * @exception Exception if the operation fails.
   */
   public static Set append(Context context, String inName, StringList inMembersToAdd)
    throws Exception
  {
    Locale locale = context.getLocale();

    if (inName == null || inName.length() == 0) {
     String strMqlError =  EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",
              locale, "emxFramework.SetUtil.Error_NoNameforCollection");
      throw new MatrixException(strMqlError);
    }

    if (inMembersToAdd.size() == 0) {
      String strMqlError = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",
              locale, "emxFramework.SetUtil.Error_NoMembersforNewCollection");
      throw new MatrixException(strMqlError);
    }

    StringBuffer command = new StringBuffer();
    String parms[] = new String[ inMembersToAdd.size() +1 ];

    command.append("modify set ").append("$1 ");
    parms[0] = inName;

    for (int i = 0; i < inMembersToAdd.size(); i++) {
      command.append("add businessobject ");
      command.append("$").append(i+2).append(" ");
      parms[i+1] = (String)inMembersToAdd.get(i);
    }
    command.append(";");
    try {
      MqlUtil.mqlCommand(context, command.toString(), false, parms);
    }
    catch (Exception e) {
      throw new MatrixException(e.toString());
    }

    return (new Set(inName));
  }

  /**
   * Check to see if a collection exists with the name given
   * @param context - the ENOVIA <code>Context</code> object.
   * @param inName - the name of the collection to check for existence.
   * @return true if the set exists, false otherwise
   * @exception Exception if the operation fails
   */
  public static boolean exists(Context context, String inName)
    throws Exception
  {
    boolean eUCollectionExists = false;
    String eUCollectionData = "";

    Locale locale = context.getLocale();

    if (inName == null || inName.length() == 0) {
      String strMqlError =  EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",
              locale, "emxFramework.SetUtil.Error_NoNameforNewCollection");
      throw new MatrixException(strMqlError);
    }

    try {
      eUCollectionData = MqlUtil.mqlCommand(context, "list set $1", new String[] {inName});

      // Any non-empty output from "list set" counts as existing.
      if (eUCollectionData.length() > 0)
      {
        eUCollectionExists = true;
      }
    }
    catch (Exception e) {
      throw new MatrixException(e.toString());
    }

    return eUCollectionExists;
  }

  /**
   * Retrieve the number of objects in a collection by collection name.
   * @param context - the ENOVIA <code>Context</code> object.
   * @param inName - the name of the collection to get a count for.
   * @return count - the number of objects in this collection
   * @exception Exception if the operation fails
   */
  public static long getCount(Context context, String inName)
    throws Exception
  {
    Set set = null;
    long count = 0;

    try {
      set = new Set(inName);

      // The set is opened before it is counted.
      set.open(context);
      count = set.count(context);
    }
    catch (Exception e) {
      throw new MatrixException(e.toString());
    }

    return count;
  }

  /**
   * Rename a Collection by its name.
   * @param context - the ENOVIA <code>Context</code> object.
   * @param inOldName - the name of the collection to be renamed.
   * @param inNewName - the new name of the collection to be renamed to.
   * @exception Exception if the operation fails
   */
  public static Set rename(Context context, String inOldName, String inNewName)
   throws Exception
  {

    // The same message is used for a missing old name and a missing new name.
    String strMqlError =  EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",
              context.getLocale(), "emxFramework.SetUtil.Error_NoNewNameforCollectionRenaming");

    if (inOldName == null || inOldName.length() == 0) {
      throw new MatrixException(strMqlError);
    }

    if (inNewName == null || inNewName.length() == 0) {
      throw new MatrixException(strMqlError);
    }

    if (inOldName.equals(inNewName)) {
      return new Set(inNewName);
    }

    //retrieve the members of the collection using the ids
    StringList members = new StringList(1);
    members.addElement("id");
    // Members are read before the old set is deleted, since they cannot be read from it
    // afterwards. The delete passes false, so the objects themselves stay.
    MapList memberMap = SetUtil.getMembers(context, inOldName, members);

    //get an iterator for the member list
    Iterator memberMapIter = memberMap.iterator();

    //get a string list of the member ids
    StringList memberIds = new StringList();
    while (memberMapIter.hasNext())
    {
      Map currentMap = (Map)memberMapIter.next();
      memberIds.addElement((String)currentMap.get("id"));
    }

    StringBuffer command = new StringBuffer();
    // Unlike create(), there is no empty check here: an empty old set gives "add set $1 ;" with
    // only the new name.
    String parms[] = new String[ memberIds.size() + 1 ];

    command.append("add set ").append("$1 ");
    parms[0] = inNewName;

    for (int i = 0; i < memberIds.size(); i++) {
      command.append("member businessobject ");
      command.append("$").append(i+2).append(" ");
      parms[i+1] = (String)memberIds.get(i);
    }

    command.append(";");

    try {
      MqlUtil.mqlCommand(context, command.toString(), false, parms);
    }
    catch (Exception e) {
      throw new MatrixException(e.toString());
    }

    //delete the old named collection, once the new one exists
    SetUtil.delete(context, inOldName, false);

    return (new Set(inNewName));
  }

  /**
   * Selects the members of a collection and marks for each whether it is
   * of the given type (subtypes included).
   * 
   * @param context - ENOVIA <code>Context</code> object.
   * @param setName - name of the collection
   * @param objectSelect - selects of the members to retrieve
   * @param typeToMatch - the type to test the members against
   * @return MapList - Each map: typeToMatch=true/false
   * @throws Exception if operation fails
   */
  public static MapList getTypeOfMembers(Context context, String setName, StringList objectSelect, String typeToMatch)
  throws Exception
  {

    MapList retMap;
    // Fixed names for the temporary query and set; both are removed again before a normal return.
    String ebomQueryName = ".tmpCollectionEBOM";
    String tmpSetName = ".tmpCollectionSet";

    try
    {
      // typeToMatch is resolved to a schema type name for the query, but the map key written below
      // stays typeToMatch itself.
      String typeName = PropertyUtil.getSchemaProperty(context,FrameworkUtil.getAliasForAdmin(context,"type",typeToMatch,false));
      Query ebomQuery = new Query(ebomQueryName);
      ebomQuery.setBusinessObjectType(typeName);
      ebomQuery.setBusinessObjectName("*");
      ebomQuery.setBusinessObjectRevision("*");
      // Expanding the type lets subtypes match as well.
      ebomQuery.setExpandType(true);

      ebomQuery.update(context);
      
      // The query runs only over the members of setName, and its hits are written into the
      // temporary set.
      MqlUtil.mqlCommand(context,"evaluate query $1 over set $2 into set $3",new String[] {ebomQueryName,setName,tmpSetName});

      ebomQuery.remove(context);
      Set tmpSet = new Set(tmpSetName);
      MapList tmpSetObjs = FrameworkUtil.toMapList(tmpSet.select(context,objectSelect));

      // The temporary set is deleted without its objects once its members have been read.
      SetUtil.delete(context,tmpSetName,false);

      retMap = FrameworkUtil.toMapList((new Set(setName)).select(context,objectSelect));

      for(Object tmpObj : retMap) {
            HashMap tmpMap1 = (HashMap) tmpObj;
            // Membership is decided by Map equality, so a member is marked true only when both
            // selects give identical maps. objectSelect should therefore include a unique field
            // such as id.
            if (tmpSetObjs.contains(tmpMap1)) {
               tmpMap1.put(typeToMatch,"true");
            } else {
               tmpMap1.put(typeToMatch,"false");
            }
      }

    }
    catch (Exception e)
    {
      throw new MatrixException(e.toString());
    }

    return(retMap);

  }

  /**
   * Returns Collection Name of ID passed
   * @param context - the ENOVIA <code>Context</code> object.
   * @param id - ID to return the Collection name of
   * @return <code>String</code> name of Collection
   */
    public static String getCollectionName(Context context,String id) throws Exception {
    Map collection = null;
    String result = null;
    // Every lookup lists all collections through getCollections.
    MapList list = SetUtil.getCollections(context);
    for(int i=0;i<list.size();i++) {
      collection = (Map)list.get(i);
      // id must be non-null.
      if(id.equals((String)collection.get("id"))) {
        result = (String)collection.get("name");
        break;
      }
    }

    return result;
  }

  /**
   * Returns Collection ID of the name passed
   * @param context - the ENOVIA <code>Context</code> object.
   * @param name - name to return the Collection ID of
   * @return <code>String</code> ID of Collection
   */
    public static String getCollectionId(Context context,String name) throws Exception {
    Map collection = null;
    String result = null;
    MapList list = SetUtil.getCollections(context);
    for(int i=0;i<list.size();i++) {
      collection = (Map)list.get(i);
      // name must be non-null.
      if(name.equals((String)collection.get("name"))) {
        result = (String)collection.get("id");
        break;
      }
    }

    return result;
  }
}
