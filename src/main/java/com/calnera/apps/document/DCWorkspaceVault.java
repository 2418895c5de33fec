package com.calnera.apps.document;

import com.calnera.apps.common.Person;
import com.calnera.apps.common.WorkspaceVault;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.AccessUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import matrix.db.Access;
import matrix.db.AccessItr;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

/**
 * Provides revised implementation of WorkspaceVault business object, its derived
 * types and related classes.
 *
 */
public class DCWorkspaceVault extends WorkspaceVault {

    // ===================================================================
    // CONSTANTS
    // ===================================================================
    public static final String WORKSPACE_VAULT_JPO = "emxWorkspaceVault";

    /**
     * Unlike EVENT_FOLDER_MODIFIED and EVENT_FOLDER_REMOVED, this text differs from
     * EventConstants.EVENT_CONTENT_ADDED ("Content Added").
     */
    public static final String EVENT_CONTENT_ADDED =
        "Folder Content Added";

    /**
     * This text likewise differs from EventConstants.EVENT_CONTENT_REMOVED ("Content Removed").
     */
    public static final String EVENT_CONTENT_REMOVED =
        "Folder Content Removed";

    /**
     * Same text as EventConstants.EVENT_FOLDER_MODIFIED.
     */
    public static final String EVENT_FOLDER_MODIFIED =
        "Folder Modified";

    /**
     * Same text as EventConstants.EVENT_FOLDER_REMOVED, and equal to "Folder" +
     * EventConstants.BASE_DELETED.
     */
    public static final String EVENT_FOLDER_REMOVED =
        "Folder Deleted";

    // ===================================================================
    // CONSTRUCTORS
    // ===================================================================
    /**
     * Default constructor
     */
    public DCWorkspaceVault() {
    }

    /**
     * Constructor that accepts an OID
     *
     * @param objectId object id
     * @exception Exception
     */
    public DCWorkspaceVault(String objectId) throws Exception {
        super(objectId);
    }

    /**
     * Constructor that accepts a DecoratedOid
     *
     * @param decoratedOid decorated oid
     * @exception Exception
     */
    public DCWorkspaceVault(DecoratedOid decoratedOid) throws Exception {
        // A null decoratedOid throws NullPointerException here, before the superclass constructor
        // runs.
        super(decoratedOid.getOID());
    }

    /**
     * Constructor that accepts a BusinessObject
     *
     * @param boObject business object
     * @exception Exception
     */
    public DCWorkspaceVault(BusinessObject boObject) throws Exception {
        super(boObject);
    }

    // ===================================================================
    // STATIC FUNCTIONS
    // ===================================================================
    /**
     * Connects subfolders and content to one or a collection of folders via the
     * relationship_VaultedDocumentsRev2 relationship.
     *
     * @param context matrix context
     * @param parentObjectIds a string array of parent object ids
     * @param childObjectIds a string array of subfolders and content to
     *                       connect to parents
     * @return the result returned by the JPO
     * @throws FrameworkException if operation fails
     */
    public static String addToFolders(Context context,
                                      String[] parentObjectIds,
                                      String[] childObjectIds)
        throws FrameworkException
    {
        // The null is used as the program argument for symbolic and
        // context representations of the JPO.
        String[] jpoArguments = new String[] { null };
        // The JPO method is found by this name, so it must match a method of the emxWorkspaceVault
        // program exactly.
        String method = "addToFolders";
        String relationship = null;

        String returnStr = null;

        try {
          // The symbolic name is resolved against the schema on each call. removeToObjects
          // resolves the same relationship, so it disconnects what this connects.
          relationship = PropertyUtil.getSchemaProperty(context,"relationship_VaultedDocumentsRev2");
      // Both id arrays go to the JPO unchanged; nothing here checks them for null or empty.
      Map hashMap = new HashMap();
      hashMap.put("childIds", childObjectIds);
      hashMap.put("relationship", relationship);
      hashMap.put("parentIds", parentObjectIds);
      String[] args = JPO.packArgs(hashMap);

          // The method is static, so there is no instance for getJPOName(). The JPO is named by
          // the constant, and an override of getJPOName() does not affect this call.
          returnStr = (String) JPO.invoke(context,
                                            WORKSPACE_VAULT_JPO,
                                            jpoArguments,
                                            method,
                                            args,
                                            String.class);
        }
        catch (Exception e) {
            // Any failure, from the schema lookup or from the JPO, reaches callers wrapped as
            // FrameworkException.
            throw new FrameworkException(e);
        }

        return returnStr;
    } //-- end addToFolders()

    // ===================================================================
    // PUBLIC FUNCTIONS
    // ===================================================================
    /**
     * Create this workspace vault object as a clone of another object
     *
     * @param context matrix context
     * @param paramList a map of object creation parameters
     * @return String of the objectId just created
     * @throws FrameworkException if operation fails
     */
    public String cloneObject (Context context, Map paramList)
        throws FrameworkException
    {
        // The null is used as the program argument for symbolic and
        // context representations of the JPO.
        String[] jpoArguments = new String[] { null };
        String method = "cloneObject";
        String sourceId = null;
        String cloneId = null;

        try {
            // Get the source Id
            sourceId = getInfo(context, DomainConstants.SELECT_ID);

            // Package the paramList for submission to JPO
            HashMap programMap = new HashMap();
            // This object's own id is sent as the clone source, so the instance must be bound to
            // an existing object before the call.
            programMap.put("objectId", sourceId);
            programMap.put("paramList", paramList);
            String[] jpoArgs = JPO.packArgs(programMap);

            cloneId = (String) JPO.invoke(context, getJPOName(), jpoArguments,
                                          method, jpoArgs, String.class);
        }
        catch (Exception e) {
            throw new FrameworkException(e);
        }

        return (cloneId);
    } //-- end cloneObject()

    /**
     * Create a workspace object
     *
     * @param context matrix context
     * @param paramList a map of object creation parameters
     * @return String of the objectId just created
     * @throws FrameworkException if exceptions occur
     */
    public String createObject (Context context, Map paramList)
        throws FrameworkException
    {
        // The null is used as the program argument for symbolic and
        // context representations of the JPO.
        String[] jpoArguments = new String[] { null };
        String method = "createObject";
        String newId = null;

        try {
            // Package the paramList for submission to JPO
            HashMap programMap = new HashMap();
            // No objectId is sent, so this also works on an instance made with the default
            // constructor. The new id comes back from the JPO.
            programMap.put("paramList", paramList);
            String[] jpoArgs = JPO.packArgs(programMap);

            newId = (String) JPO.invoke(context, getJPOName(), jpoArguments,
                                           method, jpoArgs, String.class);
        }
        catch (Exception e) {
            throw new FrameworkException(e);
        }

        return (newId);
    } //-- end createObject()

    /**
     * Revise this workspace vault as a copy of another object
     *
     * @param context matrix context
     * @param paramList a map of object creation parameters
     * @return String of the objectId just created
     * @throws FrameworkException if operation fails
     */
    public String reviseObject (Context context, Map paramList)
        throws FrameworkException
    {
        // The null is used as the program argument for symbolic and
        // context representations of the JPO.
        String[] jpoArguments = new String[] { null };
        String method = "reviseObject";
        String sourceId = null;
        String cloneId = null;

        try {
            // Get the source Id
            sourceId = getInfo(context, DomainConstants.SELECT_ID);

            // Package the paramList for submission to JPO
            HashMap programMap = new HashMap();
            // As in cloneObject, this object is the one revised, and the JPO returns the id of the
            // new object.
            programMap.put("objectId", sourceId);
            programMap.put("paramList", paramList);
            String[] jpoArgs = JPO.packArgs(programMap);

            cloneId = (String) JPO.invoke(context, getJPOName(), jpoArguments,
                                          method, jpoArgs, String.class);
        }
        catch (Exception e) {
            throw new FrameworkException(e);
        }

        return (cloneId);
    } //-- end reviseObject()

    /**
     * Returns access info for this document center object
     *
     * @param context matrix context
     * @return a mapList of access information
     * @throws FrameworkException if operation fails
     */
    public MapList getAccess(Context context)
        throws FrameworkException
    {
        MapList list = new MapList();
        String method = "getObjectAccess";
        String sourceId = null;

        try {
            // Get the source Id
            sourceId = getInfo(context, DomainConstants.SELECT_ID);
            // A single id string is packed here rather than a map, unlike the other JPO calls in
            // this class.
            String[] methodArgs = JPO.packArgs(sourceId);

            // The null is used as the program argument for both symbolic and
            // context objects
            String[] jpoArguments = new String[] { null };

            // This runs the JPO's getObjectAccess, not the local getObjectAccess(Context) below.
            list = (MapList) JPO.invoke(context, getJPOName(), jpoArguments,
                                              method, methodArgs, MapList.class);
        }
        catch (Exception e) {
            throw new FrameworkException(e);
        }

        return (list);
    } //-- end getAccess()

    /**
     * Method to generate access information
     *
     * @param context matrix context
     * @return Access permission information for the object
     * @throws exception generally
     */
    public MapList getObjectAccess(Context context) throws Exception
    {

       // Builds one row per grantee holding user name, kind and access list. Persons found in the
       // database also get a display name, an id and an organization; every other row gets "-" as
       // organization.
       String strObjectId = getObjectId();
       // Four selects go into one dump. The parsing below depends on both their order and their
       // count.
       String strCommand  = "print bus $1 select $2 $3 $4 $5 dump $6";

       String strResult = MqlUtil.mqlCommand(context, strCommand, new String [] {strObjectId, "grantee", "grantee.isarole", "grantee.isagroup", "granteeaccess", "|"});

       // StringTokenizer treats '|' and '~' each as a separate delimiter and drops empty fields,
       // so the result is a flat list of non-empty values.
       StringTokenizer st = new StringTokenizer(strResult, "|~|");

       int tokenCount = st.countTokens();
       // Each grantee gives one value per select. For example, 2 grantees give 8 tokens and a row
       // size of 2: tokens 0-1 are names, 2-3 isarole, 4-5 isagroup and 6-7 access. This holds
       // only if every select returns a non-empty value for every grantee.
       int rowSize = tokenCount / 4;

       String[] tokenArray = new String[tokenCount];
       int rowCount = 0;
       while(st.hasMoreTokens())
       {
           tokenArray[rowCount] = st.nextToken();
           rowCount++;
       }

       HashMap personDetails = new HashMap();

       // The dump lists all grantees first, then the isarole flags, then the isagroup flags
       for(int i=0; i<rowSize; i++)
       {
           // Role is tested before group, so a grantee flagged as both is recorded as Role. A
           // grantee flagged as neither is taken to be a Person.
           if(tokenArray[i+rowSize*1].equalsIgnoreCase("true"))
           {
               personDetails.put(tokenArray[i],"Role");
           }
           else if(tokenArray[i+rowSize*2].equalsIgnoreCase("true"))
           {
               personDetails.put(tokenArray[i],"Group");
           }
           else
           {
               personDetails.put(tokenArray[i],"Person");
           }
       }

       AccessUtil accessUtil = new AccessUtil();

       Object complexList = null;

       MapList finalList = new MapList();
       String ids = null;
       StringList sList = new StringList();
       HashMap map = new HashMap();

       BusinessObject boObject = new BusinessObject(strObjectId);
       boObject.open(context);
       AccessItr accessList = new AccessItr(boObject.getAccessAll(context));
       while (accessList.next())
       {
           Access access = accessList.obj();
           String strUserName = access.getUser();
           String strAccessList = AccessUtil.checkAccess(access);

           String strType = null;
           // A user missing from the dump matches none of these branches and keeps a null Type.
           if ("Person".equals(personDetails.get(strUserName)))
           {
               strType = "Person";
               // sList keeps each person only once in the name list, even if that person holds
               // several access entries.
               if (!sList.contains(strUserName))
               {
                   if (ids == null)
                   {
                       // ids grows as "a,b,c" for the single findObjects name query below.
                       ids = strUserName;
                       sList.addElement(strUserName);
                   }
                   else
                   {
                       ids += "," + strUserName;
                       sList.addElement(strUserName);
                   }
               }
           }
           else if ("Role".equals(personDetails.get(strUserName)))
           {
               strType = "Role";
           }
           else if ("Group".equals(personDetails.get(strUserName)))
           {
               strType = "Group";
           }

           Map mapObj = new HashMap();
           mapObj.put("User Name", strUserName);
           mapObj.put("Type", strType);
           mapObj.put("AccessList", strAccessList);

           // The map is keyed by user name, so a later access entry for the same user replaces the
           // earlier one.
           map.put(strUserName, mapObj);

       }
       boObject.close(context);
       // Only persons need a database lookup. When there are none, every row is finished in the
       // loop further below.
       if (ids != null)
       {
           StringList busSelects = new StringList();
           busSelects.addElement(DomainObject.SELECT_ID);
           busSelects.addElement(DomainConstants.SELECT_NAME);
           busSelects.addElement(Person.SELECT_FIRST_NAME);
           busSelects.addElement(Person.SELECT_LAST_NAME);
           busSelects.addElement(Person.SELECT_COMPANY_NAME);

           // One query fetches all persons, using the comma list as the name pattern and wildcards
           // for the other fields.
           MapList personMapList = DomainObject.findObjects(context,
                                                            PropertyUtil.getSchemaProperty(context,"type_Person"),
                                                            ids,
                                                            "*",
                                                            "*",
                                                            "*",
                                                            null,
                                                            false,
                                                            busSelects);

           Iterator itr = personMapList.iterator();
           while(itr.hasNext())
           {
               Map tempMap = null;
               HashMap tmpMap = (HashMap)itr.next();

               String strName = (String)tmpMap.get(DomainConstants.SELECT_NAME);
               String strFName = (String)tmpMap.get(Person.SELECT_FIRST_NAME);
               String strLName = (String)tmpMap.get(Person.SELECT_LAST_NAME);

               // The string "null" is treated the same as a missing or blank name.
               if (strFName == null || strFName.equals("null") || strFName.trim().equals("")) {
                   strFName = "";
               }

               if (strLName == null || strLName.equals("null") || strLName.trim().equals("")) {
                 strLName = "";
               }

               // The display name is "Lee,Ann" when both parts exist, the single part when only
               // one does, and the login name when neither does.
               if (strFName.trim().equals("") && (strLName.trim()).equals(""))
               {
                   strFName = strName;
               }
               else if (strFName.trim().equals("") && !(strLName.trim().equals("")))
               {
                   strFName = strLName;
               }
               else if (!(strFName.trim().equals("")) && strLName.trim().equals(""))
               {
                   strFName = strFName;
               }
               else
               {
                   strFName = strLName + "," + strFName;
               }

               // The entry was stored as a HashMap above, so this cast holds. Removing it keeps
               // the loop below from adding this person a second time.
               HashMap h = (HashMap)map.get(strName);
               h.put("name", strFName);
               h.put("id", strName);
               h.put("PERSON_ID", tmpMap.get(DomainObject.SELECT_ID));
               h.put("Organization", tmpMap.get(Person.SELECT_COMPANY_NAME));
               map.remove(strName);
               finalList.add(h);
           }
       }

       // The remaining rows are roles, groups, users of unknown kind and persons the query did not
       // return. They use the user name as both name and id. Found persons come first in the
       // result, and the order of these remaining rows follows HashMap and is not fixed.
       Iterator itr = map.keySet().iterator();
       while(itr.hasNext())
       {
           String str = (String)itr.next();
           HashMap h = (HashMap)map.get(str);
           h.put("name", str);
           h.put("id", str);
           h.put("Organization", "-");
           finalList.add(h);
       }

       return finalList;
    }

    /**
     * Grants access to one or more members on this workspace
     *
     * @param context matrix context
     * @param memberIdsAndAccess a map of member Ids and access strings
     * @return the status returned by the JPO
     * @throws FrameworkException if operation fails
     */
    public int addGrantees(Context context, Map memberIdsAndAccess)
        throws FrameworkException
    {
        // Setup the necessary information to make the method call
        int status = 0;
        String method = "addGrantees";
        String sourceId = null;

        try {
            // Get the source Id
            sourceId = getInfo(context, DomainConstants.SELECT_ID);

            // Package the paramList for submission to JPO
            HashMap programMap = new HashMap();
            programMap.put("objectId", sourceId);
            programMap.put("memberIdsAndAccess", memberIdsAndAccess);
            String[] jpoArgs = JPO.packArgs(programMap);

            // The null is used as the program argument for symbolic and
            // context representations of the JPO.
            String[] jpoArguments = new String[] { null };

            // With no return class given, the JPO method's int result is returned as the status.
            status = JPO.invoke(context, getJPOName(), jpoArguments,
                                          method, jpoArgs);
        }
        catch (Exception e) {
            throw new FrameworkException(e);
        }

        return (status);
    } //-- end addGrantees

    /**
     * Removes the access of one or more members on this workspace
     *
     * @param context matrix context
     * @param memberIds a string array of member Ids
     * @return the status returned by the JPO
     * @throws FrameworkException if operation fails
     */
    public int removeGrantees(Context context, String[] memberIds)
        throws FrameworkException
    {
        // Setup the necessary information to make the method call
        int status = 0;
        String method = "removeGrantees";
        String sourceId = null;

        try {
            // Get the source Id
            sourceId = getInfo(context, DomainConstants.SELECT_ID);

            // Package the paramList for submission to JPO
            HashMap programMap = new HashMap();
            programMap.put("objectId", sourceId);
            programMap.put("memberIds", memberIds);
            String[] jpoArgs = JPO.packArgs(programMap);

            // The null is used as the program argument for symbolic and
            // context representations of the JPO.
            String[] jpoArguments = new String[] { null };

            // As in addGrantees, the status is the JPO method's int result.
            status = JPO.invoke(context, getJPOName(), jpoArguments,
                                          method, jpoArgs);
        }
        catch (Exception e) {
            throw new FrameworkException(e);
        }

        return (status);
    } //-- end removeGrantees()

    /**
     * Returns the name of the JPO for this business object
     *
     * @return default jpo
     */
    public String getJPOName()
    {
        // Every instance-level JPO call here goes through this method, so a subclass can redirect
        // them by overriding it. addToFolders and deleteObjects name the JPO directly and are not
        // redirected.
        return (WORKSPACE_VAULT_JPO);
    } //-- end getJPOName()

   /**
     * The list of events to which subscriptions can be created.
     *
     * @return a StringList of the subscribable event names.
     */
    public StringList getSubscribableEvents()
    {
        StringList eventsList = new StringList(5);
        eventsList.addElement(EVENT_FOLDER_MODIFIED);
        eventsList.addElement(EVENT_FOLDER_REMOVED);
        eventsList.addElement(EventConstants.EVENT_CONTENT_ADDED);
        eventsList.addElement(EventConstants.EVENT_CONTENT_REMOVED);
        return eventsList;
    } //-- end getSubscribableEvents()

    /**
     * The list of events to which subscriptions can be created.
     *
     * @param context matrix context
     * @return a StringList of the subscribable event names.
     */
    public StringList getSubscribableEvents(Context context)
    {
        // This form lists this class's own content event names, so it and the no-argument form
        // return different text for the two content events.
        StringList eventsList = new StringList(5);
        eventsList.addElement(EVENT_FOLDER_MODIFIED);
        eventsList.addElement(EVENT_FOLDER_REMOVED);
        eventsList.addElement(EVENT_CONTENT_ADDED);
        eventsList.addElement(EVENT_CONTENT_REMOVED);
        return eventsList;
    } //-- end getSubscribableEvents()

    /**
     * Removes one or a collection of subfolders and documents from this folder
     *
     * @param context matrix context
     * @param objectIds an array of subfolders and document Ids to
     *                  remove from this folder's contents
     * @return the result returned by the JPO
     * @throws FrameworkException if operation fails
     */
    public String removeToObjects(Context context, String[] objectIds)
        throws FrameworkException
    {
        // The null is used as the program argument for symbolic and
        // context representations of the JPO.
        String[] jpoArguments = new String[] { null };
        String method = "removeToObjects";
        String relationship = null;
        String sourceId = null;
        String results = "";

        try {
            // Get the source Id
            sourceId = getInfo(context, DomainConstants.SELECT_ID);

            // Get the relationship to use
            relationship = PropertyUtil.getSchemaProperty(context,"relationship_VaultedDocumentsRev2");

            // Package the paramList for submission to JPO
            Map programMap = new HashMap(3);
            // Only this folder's id is sent as the parent; objectIds are the children to
            // disconnect.
            programMap.put("objectId", sourceId);
            programMap.put("relationship", relationship);
            programMap.put("childIds", objectIds);
            String[] methodArgs = JPO.packArgs(programMap);

            results = (String) JPO.invoke(context, getJPOName(), jpoArguments,
                                          method, methodArgs, String.class);
        }
        catch (Exception e) {
            throw new FrameworkException(e);
        }

        return (results);

    } //-- end removeToObjects()

    /**
     * Modify this workspace object using the attributes passed in paramList
     *
     * @param context matrix context
     * @param paramList a map of object attributes
     * @return the result returned by the JPO
     * @throws FrameworkException if operation fails
     */
    public String modifyObject (Context context, Map paramList)
        throws FrameworkException
    {
        // The null is used as the program argument for symbolic and
        // context representations of the JPO.
        String[] jpoArguments = new String[] { null };
        String method = "modifyObject";
        String sourceId = null;
        String modId = "";

        try {
            // Get the source Id
            sourceId = getInfo(context, DomainConstants.SELECT_ID);

            // Package the paramList for submission to JPO
            HashMap programMap = new HashMap();
            programMap.put("objectId", sourceId);
            programMap.put("paramList", paramList);
            String[] jpoArgs = JPO.packArgs(programMap);

            modId = (String) JPO.invoke(context, getJPOName(), jpoArguments,
                                           method, jpoArgs, String.class);
        }
        catch (Exception e) {
            throw new FrameworkException(e);
        }

        return (modId);
    } //-- end modifyObject()



    /**
     * Deletes this object through the JPO's deleteObject method. Unlike the other calls here, it
     * sends the id under "id", passes an empty string as the program argument, and does not wrap
     * exceptions.
     */
    public String deleteObjects(Context context ) throws Exception {
    String objectId = getObjectId();
    String EMPTY_STRING = "";
    String results = EMPTY_STRING;
    HashMap programMap = new HashMap();
    try{
        programMap.put("id", objectId );
        String [] jpoArgs = JPO.packArgs(programMap);
         results = (String) JPO.invoke(context, "emxWorkspaceVault", new String []{EMPTY_STRING }, "deleteObject", jpoArgs, String.class);
    } catch (Exception e )
    {
    // Rethrown as is, so callers see the JPO's own exception type rather than FrameworkException.
    throw e;
    }
    return results;

}

} //-- end class
