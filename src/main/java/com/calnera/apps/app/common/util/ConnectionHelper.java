package com.calnera.apps.app.common.util;

import com.calnera.apps.app.common.AbstractWrapperObject;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.MQLCommand;
import matrix.db.Relationship;
import matrix.db.RelationshipType;
import matrix.util.StringList;

/*
 ** ConnectionHelper
 ** ConnectionHelper JPO Utility Class for Connection (add, get, del, set)
 */

public final class ConnectionHelper
{

  /*********************************************************************************************************
   updateConnectionRelToType disconnects an existing connection under a specific context and re-establishes
   that relationship between two dynamic object. 

      objectId                              key object
      relationship name/symbolic name       the pattern to find
      objectId                              the pattern to specify
      boolean                               flag for the 'from' side or not
   *******************************************************************************************************/
  public static Relationship updateConnectionRelToType(Context context, String objectId, String relName, String value, boolean flag) throws Exception
  {

    String schema = PropertyUtil.getSchemaProperty(context, relName);

    StringList busSelectsList 		= new StringList("id");
		StringList relSelectsList 		= new StringList("id[connection]");
    Map relMap						= null;
    DomainObject domainObject = DomainObject.newInstance(context, objectId);
    relMap = domainObject.getRelatedObject(context, schema, flag, busSelectsList, relSelectsList);

    if (relMap != null)
    {
      String connectionId = (String)relMap.get("id[connection]");
      // An id that already matches value returns the existing connection untouched, so repeated
      // calls with the same value are no-ops.
      if (((String)relMap.get("id")).equals(value))
      {
        return new DomainRelationship(connectionId);
      }
      // Only the single related connection found above is removed before the new one is added.
      DomainRelationship.disconnect(context, connectionId);
    }

    // A null or empty value means disconnect only.
    if(value != null && value.length() > 0)
    {    
      // value is a relationship id. With flag true the object is the from end and value the to
      // rel; otherwise value is the from rel and the object the to end.
      if (flag)
      {
        String command = "add connection $1 from  $2  torel $3 ";
        MqlUtil.mqlCommand(context, command, new String[]{schema, domainObject.getObjectId(), value});
      }
      else
      {
        String command = "add connection $1 fromrel $2 to $3 ";
        MqlUtil.mqlCommand(context, command, new String[]{schema, value, domainObject.getObjectId()});
      }
    }

    // null is returned both after a disconnect only and after a new rel connection is added, so
    // callers cannot get the new id from here.
    return null;

  }

 
 /*
   update or disconnect a connection from a given object to a given id.
   On the corner case the connection to object matches existing then just return the existing.
    objectId                              key object
    relationship name/symbolic name       the pattern to find
    objectId                              the pattern to specify
    boolean                               flag for the 'from' side or not
  */
  public static Relationship updateConnection(Context context, String objectId, String relName, String value, boolean flag) throws Exception
  {
    String schema = PropertyUtil.getSchemaProperty(context, relName);
    StringList busSelectsList    = new StringList("id");
    StringList relSelectsList    = new StringList("id[connection]");
    Map relMap						= null;

    DomainObject domainObject = DomainObject.newInstance(context, objectId);
    relMap = domainObject.getRelatedObject(context, schema, flag, busSelectsList, relSelectsList);

    if (relMap != null)
    {
      String connectionId = (String)relMap.get("id[connection]");
      if (((String)relMap.get("id")).equals(value))
      {
        // A matching related object returns the existing connection and nothing is changed.
        return new DomainRelationship(connectionId);
      }
      DomainRelationship.disconnect(context, connectionId);
    }

    // A null or empty value leaves only the disconnect done and returns null.
    if(value != null && value.length() > 0)
    {
      DomainObject domainObjectNew = DomainObject.newInstance(context, value);

      // flag true puts objectId on the from end and value on the to end; false reverses them.
      if (flag)
      {
        return DomainRelationship.connect(context, domainObject, schema, domainObjectNew);
      }
      else
      {    
        return DomainRelationship.connect(context, domainObjectNew, schema, domainObject);
      }
    }

    return null;
  }

 
   /* update or disconnect a connection from a given object to a given id.
   *  On the corner case the connection to object matches existing then just return the existing.
   *   relName                                 relationship name/symbolic name       the pattern to find
   *   objectId                              key object
   *   toSide                               flag for the 'To' side or not
   *  value                               the pattern to specify
  */
  public static String updateRelToRelConnection(Context context, String objectId, String relName, String value, boolean toSide) throws Exception
  {

    DomainObject domainObject = DomainObject.newInstance(context, objectId);

    String connectionId = "";

    if (toSide)
    {
      connectionId = ConnectionHelper.getToConnectionIdFromType(context, domainObject, relName);
    }
    else 
    {
      connectionId = ConnectionHelper.getFromConnectionIdToType(context, domainObject, relName);
    }

    String currentRelId = "";
    // An empty id from the lookup means no current connection, so nothing is disconnected.
    if (connectionId != null && connectionId.length() > 0)
    {

      if (toSide)
      {
        // toSide compares against the torel id of the found connection, and the from branch
        // compares against the fromrel id.
        currentRelId = getToRelID(context, connectionId);
      }
      else
      {
        currentRelId = getFromRelID(context, connectionId);
      }

      if (currentRelId.length() > 0 && currentRelId.equals(value))
      {
        return connectionId;
      }
      DomainRelationship.disconnect(context, connectionId);
    }

    // A null or empty value only disconnects and returns null.
    if(value != null && value.length() > 0)
    {
      if (toSide)
      {
        ConnectionHelper.connectRelToRel(context, relName, false, objectId, true, value);
        // connectRelToRel returns nothing, so the new id is read back with the same query used
        // above to find the old one.
        connectionId = ConnectionHelper.getToConnectionIdFromType(context, domainObject, relName);
      }
      else 
      {
        // In this direction the to end is an object and force is false, so connectRelToRel first
        // checks objectId for an existing rel-to-rel connection. It throws "connection already
        // exists" if one is found.
        ConnectionHelper.connectRelToRel(context, relName, true, value, false, objectId);
        connectionId = ConnectionHelper.getFromConnectionIdToType(context, domainObject, relName);
      }

      return connectionId;
    }
    else
    {
      return null;
    }

  }


  /* 
   *  connect method
   *  name / symbolic name                  the pattern to find
   *  objectId                          from object
   *  objectId                              to object
   *  HashMap                               connection attributes
   */
  public static DomainRelationship connect(Context context, String relName, DomainObject table1, DomainObject table2, Map attr) throws Exception
  {

    String schema = PropertyUtil.getSchemaProperty(context, relName);

    // table1 is the from end and table2 the to end.
    DomainRelationship domConnection = DomainRelationship.connect(context, table1, schema, table2);
    // Attributes are only written when the map is non-null and non-empty, after the connection
    // already exists.
    if ((null != attr) && (attr.size() > 0))
    {
      domConnection.setAttributeValues(context, attr);
    }

    return domConnection;
    
  }

  
  /* 
   *  connect method;
   *  relName                               relationship name/symbolic name       the pattern to find
   *  attr                                  connection attributes
   */
  public static DomainRelationship connect(Context context, String relName, AbstractWrapperObject table1, AbstractWrapperObject table2, Map attr) throws Exception
  {
    return connect(context, relName, table1.getDomainObject(), table2.getDomainObject(), attr);
  }


  /***************************************************************************************************
   *  update  method for connections
   *  connectionId                          key
   *  Map                                   connection attributes
   ***************************************************************************************************/
  public static void updateConnectionAttributes(Context context, String connectionid, Map attr) throws FrameworkException
  {
    DomainRelationship.setAttributeValues(context, connectionid, attr);
  }

  
  /*********************************************************************************************************
   *   getRelatedObject
   *   returns the object related through the given relationship, with the given selectables
   ********************************************************************************************************/
  public static Map getRelatedObject(Context context, DomainObject domObj, String relName, boolean flag, StringList busSelectsList, StringList relSelectsList) throws Exception 
  {
		
    String schema = PropertyUtil.getSchemaProperty(context, relName);

    return domObj.getRelatedObject(context, schema, flag, busSelectsList, relSelectsList);
    
  }

  
  public static Map getRelatedObject(Context context, AbstractWrapperObject awo, String relName, boolean flag, StringList busSelectsList, StringList relSelectsList) throws Exception 
  {
		
    return getRelatedObject(context, awo.getDomainObject(), relName, flag, busSelectsList, relSelectsList);

  }


    /*********************************************************************************************************
   *   getRelatedObjects
   *   where The where clause to filter business objects and returned business selectables
   *   relwhere The where clause to filter relationship and its returned business selectables
  ********************************************************************************************************/
  public static MapList getRelatedObjects(Context context, DomainObject domObj, String objectType, String relName, boolean isTo, StringList busSelectsList, StringList relSelectsList) throws Exception 
  {
		  
    return getRelatedObjects( context, domObj, objectType, relName, isTo, busSelectsList, relSelectsList, "", "");

	}


  public static MapList getRelatedObjects(Context context, DomainObject domObj, String objectType, String relName, boolean isTo , StringList busSelectsList, StringList relSelectsList, String whereClause, String relWhereClause) throws Exception 
  {

    String schemaRelName 	= PropertyUtil.getSchemaProperty(context, relName);
    String schemaType		= PropertyUtil.getSchemaProperty(context, objectType);

    // isTo is passed inverted as the first direction flag and unchanged as the second. The
    // (short)1 expands one level only.
    return domObj.getRelatedObjects( context, schemaRelName, schemaType, busSelectsList, relSelectsList, !isTo, isTo, (short)1, whereClause, relWhereClause, 0);

  }


   public static MapList getRelatedObjects(Context context, AbstractWrapperObject awo, String objectType, String relName, boolean isTo, StringList busSelectsList, StringList relSelectsList, String whereClause, String relWhereClause) throws Exception 
   {
		   
    return getRelatedObjects( context, awo.getDomainObject(), objectType, relName, isTo, busSelectsList, relSelectsList, whereClause, relWhereClause);

   }


  /**
   * Verify that a connection exists
   */
  public static boolean isConnectionExist(Context context, String objPattern,  String type, String rel, boolean toRel) throws Exception
  {

    DomainObject obj1 = DomainObject.newInstance(context, objPattern);
    String schemaType = PropertyUtil.getSchemaProperty(context, type);
    MapList mapList = obj1.getRelatedObjects(context, PropertyUtil.getSchemaProperty(context, rel), schemaType, new StringList(), new StringList(), !toRel, toRel, (short)1, "", "", 0);
    // True only when at least one related object of the given type is found; nothing is selected
    // since only the count matters.
    boolean exists =  mapList != null && mapList.size() != 0;

    return exists;

  }


  /**
   * Connect objects to the master object using a relationship
   */
  public static void addExisting(Context context, String masterId, String idsArr[], RelationshipType relType, boolean forward) throws Exception
  {
    try
    {
      // All connections are made in one transaction: a failure on any id aborts every connection
      // made so far.
      ContextUtil.startTransaction(context, true);
      DomainObject thisObject = DomainObject.newInstance(context, masterId);

      AttributeList valAttrs = new AttributeList();
      // valAttrs is built once and applied to every qualifying connection in the loop.
      valAttrs.addElement(new Attribute(new AttributeType("Cost Type"), "Unassigned"));
      // An empty idsArr commits an empty transaction.
      for (int i = 0; i < idsArr.length; i++)
      {
        Relationship newRel = thisObject.connect(context, relType, forward, new BusinessObject(idsArr[i]));

        String pLinkType = relType.getName();

        // The "Cost Type" attribute is only set when the master is a kind of the fabric type and
        // the relationship is named "Material Color Cost". Other connections keep their default
        // attribute values.
        if (thisObject.isKindOf(context, UtilConstants.SETTINGMAP_TYPE_FABRIC) && pLinkType.equals("Material Color Cost"))
        {
          newRel.setAttributeValues(context, valAttrs);
        }
      }
      ContextUtil.commitTransaction(context);
      return;
    }
    catch (Exception ex)
    {
      // Abort also runs when the transaction start itself throws. The cause is logged and rethrown
      // wrapped in a FrameworkException.
      ContextUtil.abortTransaction(context);
      LogUtil.error(UtilConstants.PACKAGE_NAME, ex.toString(), ex);
      throw new FrameworkException(ex);
    }
  }

  /**
   * Connect a new object to the parent object using the relationship from the field settings
   */
  public static Object createAndConnect(Context context, String[] args) throws Exception
  {
    HashMap programMap = (HashMap)JPO.unpackArgs(args);

    HashMap paramMap = (HashMap)programMap.get("paramMap");
    HashMap fieldMap = (HashMap)programMap.get("fieldMap");
    HashMap settings = (HashMap)fieldMap.get("settings");

    String parentOID = (String)paramMap.get("objectId");
    String oid = (String)paramMap.get("New OID");
    String typePattern = (String)settings.get("typePattern");

    Object ret = null;
    // A symbolic name is only resolved when it starts with "type_" or "relationship_". Any other
    // value is used as a literal schema name.
    if((typePattern != null) && (typePattern.indexOf("type_") == 0))
    {
      typePattern = PropertyUtil.getSchemaProperty(context, typePattern);
    }

    String relName = (String)settings.get("relName");

    if((relName != null) && (relName.indexOf("relationship_") == 0))
    {
      relName = PropertyUtil.getSchemaProperty(context, relName);
    }

    String relDir = (String)settings.get("relDir");
    if((typePattern != null) && (relName != null) && (relDir != null))
    {
      // relDir "from" makes toSide true and fromSide false, so New OID becomes the from end and
      // objectId the to end. Any other value, including "to", ends up the other way round:
      // objectId is the from end and New OID the to end.
      boolean fromSide = !relDir.equalsIgnoreCase("from");
      boolean toSide = !relDir.equalsIgnoreCase("to");

      // Without a New OID nothing is connected, but true is still returned.
      if((oid != null) && (oid.length() > 0))
      {
        DomainObject parentDomObj = DomainObject.newInstance(context);
        DomainObject childDomObj = DomainObject.newInstance(context);

        if(toSide)
        {
          parentDomObj.setId(parentOID);
          childDomObj.setId(oid);
        } 
        else
        {
          if(fromSide)
          {
            childDomObj.setId(parentOID);
            parentDomObj.setId(oid);
          }
        }

        // childDomObj is always the from end and parentDomObj the to end. Which ids they hold
        // depends on the branch above, so with relDir "from" the new object points at the parent.
        DomainRelationship.connect(context, childDomObj, relName, parentDomObj);
      }

      ret = new Boolean(true);
    }
    else
    {
      // A missing typePattern, relName or relDir setting raises the localized message.
      throw new Exception(EnoviaResourceBundle.getProperty(context,
                                                           "emxApparelAcceleratorStringResource", 
                                                           context.getLocale(),
                                                           "emxApparel.Common.MissingSettingTypeRel"));
    }

    return ret;
  }

  /**
   * Update or remove the connection of the parent object using the relationship from the field or column settings
   */
  public static Object updateAndConnect(Context context, String[] args) throws Exception
  {
    HashMap programMap = (HashMap)JPO.unpackArgs(args);

    HashMap paramMap = (HashMap)programMap.get("paramMap");
    HashMap fieldMap = (HashMap)programMap.get("fieldMap");
    // Table columns pass their settings as "columnMap" instead of "fieldMap".
    if(fieldMap == null)
    {
      fieldMap = (HashMap)programMap.get("columnMap");
    }
    HashMap settings = (HashMap)fieldMap.get("settings");

    String parentOID = (String)paramMap.get("objectId");
    String oid = (String)paramMap.get("New OID");
    // Table edits pass the chosen id as "New Value" when "New OID" is empty.
    if((oid == null) || (oid.length() == 0))
    {
      oid = (String)paramMap.get("New Value");
    }
    String oldoid = (String)paramMap.get("Old OID");

    String typePattern = (String)settings.get("typePattern");

    Object ret = null;
    if((typePattern != null) && (typePattern.indexOf("type_") == 0))
    {
      typePattern = PropertyUtil.getSchemaProperty(context, typePattern);
    }

    String relName = (String)settings.get("relName");
    String relDir = (String)settings.get("relDir");
    if((typePattern != null) && (relName != null) && (relDir != null))
    {
      // This value goes straight into updateConnection's flag, where true means the parent is the
      // from end. So relDir "from" gives false and puts the parent on the to side.
      boolean toSide = !relDir.equalsIgnoreCase("from");

      if((oid != null) && (oid.length() > 0))
      {
        // relName is not resolved here because updateConnection resolves it itself.
        ConnectionHelper.updateConnection(context , parentOID , relName , oid , toSide);
      }
      else
      {
        // An empty new value only disconnects when an Old OID was present. With both empty no
        // connection is touched, but true is still returned.
        if(((oid == null) || (oid.length() == 0)) &&
           ((oldoid != null) && (oldoid.length() > 0)))
        {
          ConnectionHelper.updateConnection(context , parentOID , relName , "" , toSide);
        }
      }

      ret = new Boolean(true);
    }
    else
    {
      throw new Exception(EnoviaResourceBundle.getProperty(context,
                                                           "emxApparelAcceleratorStringResource", 
                                                           context.getLocale(),
                                                           "emxApparel.Common.MissingSettingTypeRel"));
    }

    return ret;
  }


  /**
   * Connects two relationship objects together.
   * @param context The context to use
   * @param relName name of relationship to use to connect the two objects
   * @param fromRel boolean flag to designate whether the rel object is the "From" side of the relationship
   * @param fromId OID of the "From" side object
   * @param toRel boolean flag to designate whether the rel object is the "To" side of the relationship
   * @param toId OID of the "To" side object
   * @throws Exception if the connection cannot be made
   */
  public static void connectRelToRel(Context context, String relName, boolean fromRel, String fromId, boolean toRel, String toId) throws Exception
  {
    connectRelToRel(context, relName, fromRel, fromId, toRel, toId, false);
  }


  /**
   * Connects two relationship objects together.
   * @param context The context to use
   * @param relName name of relationship to use to connect the two objects
   * @param fromRel boolean flag to designate whether the rel object is the "From" side of the relationship
   * @param fromId OID of the "From" side object
   * @param toRel boolean flag to designate whether the rel object is the "To" side of the relationship
   * @param toId OID of the "To" side object
   * @param force A boolean flag for whether to force the connection to be created even if another rel-to-rel connection between the two objects already exists
   * @throws Exception when trying to connect two objects that are already connected and the force parameter is set to false (or omitted, since default is false for force), or when the connection cannot be made
   */
  public static void connectRelToRel(Context context, String relName, boolean fromRel, String fromId, boolean toRel, String toId, boolean force) throws Exception
  {
    String schemaRelName = PropertyUtil.getSchemaProperty(context, relName);

    // The duplicate check only runs when the to end is an object and force is false. It looks for
    // relName connections on the from side of toId, and any non-empty dump output counts as
    // existing.
    if(!toRel && !force)
    {
      String connId = ConnectionHelper.getReltoRelConnectionId(context ,
                                                               DomainObject.newInstance(context, toId),
                                                               relName,
                                                               Boolean.valueOf(true));
      if(connId.length() > 0)
      {
        throw new Exception("connection already exists");
      }
    }

    String fromStr = "from";
    if(fromRel)
    {
      fromStr = "fromrel";
    }

    String toStr = "to";
    if(toRel)
    {
      toStr = "torel";
    }

    // The relationship name is double-quoted so names with spaces stay one MQL argument.
    String command = new StringBuffer().append("add connection \"").append("$1").append("\" ").append(fromStr).append(" ").append("$2").append(" ").append(toStr).append(" ").append("$3").toString();
    MQLCommand mql = new MQLCommand();
    boolean success = mql.executeCommand(context, command, new String[]{schemaRelName, fromId, toId});
    // Failure is signalled two ways. A false return or non-empty error text both raise, carrying
    // the MQL error text.
    if(!success || mql.getError().length() > 0)
    {
      throw new Exception(mql.getError());
    }
  }


  public static String getRelationshipID(Context context, String fromOID, String toOID, String relSymbolic) throws FrameworkException
  {
    String relID = "";
    String relName = PropertyUtil.getSchemaProperty(context, relSymbolic);
    StringBuffer query = new StringBuffer();
    query.append("query connection from ").append("$1").append(" to ").append("$2").append(" relationship ").append("\"$3").append("\" select $4 dump $5");
    String result = MqlUtil.mqlCommand(context, query.toString(), true, new String[]{fromOID, toOID, relName, "id", "|"});
    if(result.length() > 0)
    {
      // Only the text after the last '|' of the whole output is kept. With several matching
      // connections, the id on the last line is returned; with none, the result is "".
      relID = result.substring(result.lastIndexOf("|") + 1);
    }

    return relID;
  }


  /**
   * Gets the connection ids of the relationship
   * @param context The current service context
   * @param busId The ID of the business object to search for 
   * @param relName The "from" or "to" side rel to check for a connection
   * @param isFromSide Flag to designate the "From" or "To" side
   * @return maps holding the related connection ids
   * @exception Exception
   */  
  public static MapList getRelatedConnectionIdsByRel(Context context, String busId, String relName, boolean isFromSide)  throws Exception
  {

    String relatedRel = PropertyUtil.getSchemaProperty(context, relName);

    StringBuffer queryBuffer = new StringBuffer();
    queryBuffer.append("query connection");
    if(isFromSide)
    {
      queryBuffer.append(" from ");
    }
    else
    {
      queryBuffer.append(" to ");
    }
    queryBuffer.append(" $1 ");
    queryBuffer.append(" relationship ");
    queryBuffer.append("\"$2");
    queryBuffer.append("\" select");
    if(isFromSide)
    {
      queryBuffer.append(" $3 ");
    }
    else
    {
      queryBuffer.append(" $3 ");
    }
    queryBuffer.append("dump $4");

    MapList results = new MapList();
    String resultQuery = "";
    String fromRelQuery = "";
    // The from side selects torel.id and the to side selects fromrel.id. The value stored under
    // "id[connection]" below is that rel-end id, not the id of the queried connection.
    resultQuery = MqlUtil.mqlCommand(context, queryBuffer.toString(), true, new String[]{busId, relatedRel, isFromSide ? "torel.id" : "fromrel.id", "|"});

    String lines[] = resultQuery.split("\n");

    // The length guard matters because splitting an empty string still yields one element. Lines
    // without '|' are skipped, so empty output gives an empty list.
    if (resultQuery.length() > 0)
    {
      String line = "";

      int index = -1;

      if ((lines != null))
      {
        for (int i=0; i < lines.length; i++)
        {
          line = lines[i];
          if (line.contains("|"))
          {
            index = line.lastIndexOf("|");
            fromRelQuery = line.substring(index+1);
            Map dataMap = new HashMap();
            dataMap.put("id[connection]", fromRelQuery);
            results.add(dataMap);
          }
        }
      }
    }
    return results;
  }


  public static String getRelationshipAttributeValue(Context context, String fromOID, String toOID, String relSymbolic, String attrSymbolic) throws Exception
  {
    String attrValue = "";
    String relName = PropertyUtil.getSchemaProperty(context, relSymbolic);
    String attrName = PropertyUtil.getSchemaProperty(context, attrSymbolic);

    StringBuffer queryBuffer = new StringBuffer();
		
    StringBuffer attrValBuffer = new StringBuffer();
    attrValBuffer.append("attribute[").append(attrName).append("]");

    queryBuffer.append("query connection from ");
    queryBuffer.append(" $1 ");
    queryBuffer.append(" to ");
    queryBuffer.append(" $2 ");
    queryBuffer.append(" relationship ");
    queryBuffer.append(" \"$3 ");
    queryBuffer.append("\" select $4 dump $5");

    String resultQuery = MqlUtil.mqlCommand(context, queryBuffer.toString(), true, new String[]{fromOID, toOID, relName, attrValBuffer.toString(), "|"});

    // The value after the last '|' is returned, or "" when no connection matches.
    if(resultQuery.length() > 0)
    {
      int index = resultQuery.lastIndexOf("|");
      attrValue = resultQuery.substring(index+1);
    }

    return attrValue;
  }

  
  public static boolean isRelationshipExists(Context context, String fromOID, String toOID, String relSymbolic) throws Exception
  {
    // A connection exists exactly when its id lookup returns a non-empty string.
    String relID = getRelationshipID(context, fromOID, toOID, relSymbolic); 
    if(relID.length() > 0)
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  public static String getFromObjectOID(Context context, String relId) throws Exception
  {
    String fromObjectId = "";
    StringBuffer query = new StringBuffer();
    query.append("print connection ");
    query.append(" $1 ");
    query.append(" select $2 dump $3 ");
    String result = MqlUtil.mqlCommand(context, query.toString(), true, new String[]{relId, "from.id", "|"});
    if(result.length() > 0)
    {
      // Only this from-side lookup trims the printed output.
      fromObjectId = result.trim();
    }
    return fromObjectId;
  }

  public static String getToObjectOID(Context context, String relId) throws Exception
  {
    String toObjectId = "";
    StringBuffer query = new StringBuffer();
    query.append("print connection ");
    query.append(" $1 ");
    query.append(" select $2 dump $3 ");
    String result = MqlUtil.mqlCommand(context, query.toString(), true, new String[]{relId, "to.id", "|"});
    if(result.length() > 0)
    {
      toObjectId = result;
    }
    return toObjectId;
  }
  
  public static String getFromRelID(Context context, String relId) throws Exception
  {
    String fromRelId = "";
    StringBuffer query = new StringBuffer();
    query.append("print connection ");
    query.append(" $1 ");
    query.append(" select $2 dump $3 ");
    String result = MqlUtil.mqlCommand(context, query.toString(), true, new String[]{relId, "fromrel.id", "|"});
    if(result.length() > 0)
    {
      fromRelId = result;
    }
    return fromRelId;
  }

  public static String getToRelID(Context context, String relId) throws Exception
  {
    String toRelId = "";
    StringBuffer query = new StringBuffer();
    query.append("print connection ");
    query.append(" $1 ");
    query.append(" select $2 dump $3 ");
    String result = MqlUtil.mqlCommand(context, query.toString(), true, new String[]{relId, "torel.id", "|"});
    if(result.length() > 0)
    {
      toRelId = result;
    }
    return toRelId;
  }
  
  /**
   * Gets a MapList of related Type-Rel objects, given a rel ID
   * @param context The current service context
   * @param id The OID of the rel of interest
   * @param relPattern The symbolic name pattern of rel of interest
   * @param typePattern The symbolic name pattern of type of interest
   * @return map List containing map with related object's id and connection id maps
   * @exception Exception
   */
  public static MapList getRelatedObjectsFromRelToRel(Context context, String id, String relPattern, String typePattern) throws Exception
  {

	MapList results = new MapList();
    String schemaType = PropertyUtil.getSchemaProperty(context, typePattern);
    String schemaRel = PropertyUtil.getSchemaProperty(context, relPattern);
    StringList busSelects = new StringList();
    String toBusId = "frommid[" + schemaRel + "].to.id";
    String connId = "frommid[" + schemaRel + "].id";
    busSelects.add(toBusId);
    busSelects.add(connId);
    MapList mapList = DomainRelationship.getInfo(context, new String[]{id}, busSelects);
    // Only one id is queried, so at most one map is read.
    if(mapList.size() > 0)
    {
      Map map = (Map) mapList.get(0);
      // A single connection comes back as a String and several come back as a StringList. Both
      // shapes are turned into the same map form, with "id" and "id[connection]" paired by index.
      Object busIdOrList = map.get(toBusId);
      if(busIdOrList != null)
      {
        if(busIdOrList instanceof StringList)
        {
          StringList busIdList = (StringList) map.get(toBusId);
          StringList connIdList = (StringList) map.get(connId);
          int len = busIdList.size();
          for(int i = 0; i < len; ++i)
          {
            Map resultObject = new HashMap();
            resultObject.put("id", (String) busIdList.get(i));
            resultObject.put("id[connection]", (String) connIdList.get(i));
            results.add(resultObject);
          }
        }
        else
        {
          Map resultObject = new HashMap();
          resultObject.put("id", (String)map.get(toBusId));
          resultObject.put("id[connection]", (String)map.get(connId));
          results.add(resultObject);
        }
      }
    }

    return results;
  }

  /**
   * Gets a Map of related Type-Rel objects, given a rel ID (assumes only 1 connection exists)
   * @param context The current service context
   * @param id The OID of the rel of interest
   * @param relPattern The symbolic name pattern of rel of interest
   * @param typePattern The symbolic name pattern of type of interest
   * @return map Map containing with related object's id and connection id
   * @exception Exception
   */
  public static Map getRelatedObjectFromRelToRel(Context context, String id, String relPattern, String typePattern) throws Exception
  {
	Map objMap = null;
    MapList objList = getRelatedObjectsFromRelToRel(context, id, relPattern, typePattern);
    if (objList.size() > 0)
    {
      // Only the first related object is used; null is returned when there is none.
      objMap = (Map) objList.get(0);
    }

    return objMap;
  }
  
  /**
   * Gets a Vector of values, given a relationship ID
   * @param context The current service context
   * @param args (objectList, columnMap)
   * @exception Exception
   */
  public static Vector<String> getRelatedObjectFromRelToRelDisplayVector(Context context, String args[]) throws Exception
  {
	Map programMap = (HashMap)JPO.unpackArgs(args);
	MapList objectList = (MapList)programMap.get("objectList");
    Map fieldMap = (HashMap)programMap.get("columnMap");
    Map settings = (HashMap)fieldMap.get("settings");
    Vector<String> vecResult = new Vector<String>();
    String typePattern = (String)settings.get("typePattern");
    String relPattern = (String)settings.get("relPattern");
    String attribPattern = (String)settings.get("attributePattern");
    // All three settings are required; any missing one raises the localized message.
    if (typePattern != null && relPattern != null && attribPattern != null)
    {
      String attribute = PropertyUtil.getSchemaProperty(context, attribPattern);
      try
      {
        // A null objectList gives an empty vector.
        if(objectList != null)
        {
          int len = objectList.size();
          for(int i = 0; i < len; ++i)
          {
            Map attrMap = (Map)objectList.get(i);
            String relId = (String)attrMap.get("id[connection]");
            // Each row's "id[connection]" is read as the rel id whose rel-to-rel related object is
            // shown.
            Map objectMap = getRelatedObjectFromRelToRel(context, relId, relPattern, typePattern);
            String value = "";
            if(objectMap != null)
            {
              String id = (String)objectMap.get("id");
              DomainObject dObj = DomainObject.newInstance(context, id);
              value = dObj.getAttributeValue(context, attribute);

              //Attribute is range
              StringList rangeValue = AttributeHelper.getAttributeRange(context, attribute);
              // Attributes with a range get their value replaced by the translated range label for
              // the session language.
              if(rangeValue != null && rangeValue.size() != 0)
              {
                String languageStr = ArgsExtractHelper.getLanguageStr(context);
                value = UtilHelper.getI18nRangeValueStringResource(attribute, value, languageStr);
              }

              //keep null values out of the result
              if(value == null)
              {
                value = "";
              }
            }
            
            // One entry is added per row, "" when nothing is related, so the vector lines up with
            // objectList by index.
            vecResult.add(value);
          }

        }
      }
      catch(Exception exp)
      {
        // The current transaction is aborted and the error logged before rethrowing.
        ContextUtil.abortTransaction(context);
        LogUtil.error(UtilConstants.PACKAGE_NAME, exp.toString(), exp);
        throw exp;
      }
    }
    else
    {
      throw new Exception(EnoviaResourceBundle.getProperty(context,
                                                           "emxApparelAcceleratorStringResource", 
                                                           context.getLocale(),
                                                           "emxApparel.Common.MissingSettingTypeRel"));
    }

    return vecResult;
  }

  /**
   * Gets a value, given a relationship ID
   * @param context The current service context
   * @param args (requestMap, fieldMap)
   * @return value String value read
   * @exception Exception
   */
  public static String getRelatedObjectFromRelToRelDisplay(Context context, String args[]) throws Exception
  {
    Map programMap = (HashMap)JPO.unpackArgs(args);
    Map requestMap = (HashMap)programMap.get("requestMap");
    String id = (String)requestMap.get("relId");
    Map fieldMap = (HashMap)programMap.get("fieldMap");
    Map settings = (HashMap)fieldMap.get("settings");
    String typePattern = (String)settings.get("typePattern");
    String relPattern = (String)settings.get("relPattern");
    String attribPattern = (String)settings.get("attributePattern");
    if (typePattern != null && relPattern != null && attribPattern != null)
    {
      String attribute = PropertyUtil.getSchemaProperty(context, attribPattern);
      String value = "";
      try
      {
        // A missing relId returns "".
        if(id != null)
        {
          Map objectMap = getRelatedObjectFromRelToRel(context, id, relPattern, typePattern);
          if(objectMap != null)
          {
	    	String busId = (String)objectMap.get("id");
            DomainObject dObj = DomainObject.newInstance(context, busId);
            value = dObj.getAttributeValue(context, attribute);

            //Attribute is range
            StringList rangeValue = AttributeHelper.getAttributeRange(context, attribute);
            if(rangeValue != null && rangeValue.size() != 0)
            {
              String languageStr = ArgsExtractHelper.getLanguageStr(context);
              value = UtilHelper.getI18nRangeValueStringResource(attribute, value, languageStr);
            }
          }
        }
      }
      catch(Exception exp)
      {
        ContextUtil.abortTransaction(context);
        LogUtil.error(UtilConstants.PACKAGE_NAME, exp.toString(), exp);
        throw exp;
      }

      return value;
    }
    else
    {
      throw new Exception(EnoviaResourceBundle.getProperty(context,
                                                           "emxApparelAcceleratorStringResource", 
                                                           context.getLocale(),
                                                           "emxApparel.Common.MissingSettingTypeRel"));
    }
  }

  /**
   * Gets the related object's OID, given a relationship ID
   * @param context The current service context
   * @param args (requestMap, fieldMap)
   * @return value String value read
   * @exception Exception
   */
  public static String getRelatedObjectFromRelToRelDisplayObjectOID(Context context, String args[]) throws Exception
  {
    Map programMap = (HashMap)JPO.unpackArgs(args);
    Map requestMap = (HashMap)programMap.get("requestMap");
    String id = (String)requestMap.get("relId");
    Map fieldMap = (HashMap)programMap.get("fieldMap");
    Map settings = (HashMap)fieldMap.get("settings");
    String typePattern = (String)settings.get("typePattern");
    String relPattern = (String)settings.get("relPattern");
    String value = "";
    // attributePattern is not needed here; only the related object id is returned.
    if (typePattern != null && relPattern != null)
    {
      try
      {
        if(id != null)
        {
          Map objectMap = getRelatedObjectFromRelToRel(context, id, relPattern, typePattern);
          if(objectMap != null)
          {
            value = (String)objectMap.get("id");
          }
        }
      }
      catch(Exception exp)
      {
        ContextUtil.abortTransaction(context);
        LogUtil.error(UtilConstants.PACKAGE_NAME, exp.toString(), exp);
        throw exp;
      }

      return value;
    }
    else
    {
      throw new Exception(EnoviaResourceBundle.getProperty(context,
                                                           "emxApparelAcceleratorStringResource", 
                                                           context.getLocale(),
                                                           "emxApparel.Common.MissingSettingTypeRel"));
    }
  }

  /***
   * Performs an update of an attribute of the to-side object of the specified rel
   * @param context The current service context
   * @param args (requestMap, columnMap)
   * @return should always return 0
   */
  public static int setRelatedObjectFromRelToRel(Context context, String args[]) throws Exception
  {
    Map programMap = (HashMap)JPO.unpackArgs(args);
    Map requestMap = (HashMap)programMap.get("requestMap");
    String id = (String)requestMap.get("relId");
    Map columnMap = (HashMap)programMap.get("columnMap");
    Map settings = (HashMap)columnMap.get("settings");
    Map paramMap = (HashMap)programMap.get("paramMap");
    String newValue = (String)paramMap.get("New Value");
    // The old value is read under the key "Old value", exactly as spelled.
    String oldValue = (String)paramMap.get("Old value");
    String typePattern = (String)settings.get("typePattern");
    String relPattern = (String)settings.get("relPattern");
    String attribPattern = (String)settings.get("attributePattern");

    if (typePattern != null && relPattern != null && attribPattern != null)
    {
      String attribute = PropertyUtil.getSchemaProperty(context, attribPattern);
      try
      {
        if(id != null)
        {
          Map objectMap = getRelatedObjectFromRelToRel(context, id, relPattern, typePattern);
          if(objectMap != null)
          {
	    	String busId = (String)objectMap.get("id");
            DomainObject dObj = DomainObject.newInstance(context, busId);
            // The attribute is only written when the new value differs from the old one.
            if(!newValue.equals(oldValue))
            {
              dObj.setAttributeValue(context, attribute, newValue);
            }
          }
        }
      }
      catch(Exception exp)
      {
        ContextUtil.abortTransaction(context);
        LogUtil.error(UtilConstants.PACKAGE_NAME, exp.toString(), exp);
        throw exp;
      }
    }
    else
    {
      throw new Exception(EnoviaResourceBundle.getProperty(context,
                                                           "emxApparelAcceleratorStringResource", 
                                                           context.getLocale(),
                                                           "emxApparel.Common.MissingSettingTypeRel"));
    }

    // The result is always 0; failures surface as exceptions instead.
    return 0;
  }
  

  /*********************************************************************************************************
     getRelatedTypeOID
     Method finds the requested related object and returns its OID
    ********************************************************************************************************/
  public static String getRelatedTypeOID(Context context, DomainObject domObject, String table1Rel, Boolean relContext) throws Exception
  {
    StringList busSelectsList 	= new StringList();
    StringList relSelectsList 	= new StringList();
	
    busSelectsList.addElement("id");
    relSelectsList.addElement("id[connection]");

    String tableRel = PropertyUtil.getSchemaProperty(context, table1Rel);
    
    // An unresolved relationship name returns "" without querying.
    if(tableRel.equals(""))
    {
      return "";
    }
    
    Map map = domObject.getRelatedObject(context, tableRel, relContext.booleanValue(), busSelectsList, relSelectsList);

    // No related object also gives "".
    if(map == null)
    {
      return "";
    }

    return (String)map.get("id");
  }


	public static String getRelatedTypeOID(Context context, AbstractWrapperObject awo, String tableRel, Boolean side) throws Exception
	{
	  
    return getRelatedTypeOID(context, awo.getDomainObject(), tableRel, side);
	  
	}


  public static DomainObject getRelatedType(Context context, DomainObject domObj, String rel, Boolean to) throws Exception
  {

    String oid = getRelatedTypeOID(context, domObj, rel, to);

    // An empty id is turned into null instead of an object.
    if(oid.equals(""))
    {
      return null;
    }
		
    return DomainObject.newInstance(context, oid);

  }
  
  public static DomainObject getRelatedType(Context context, AbstractWrapperObject awo, String rel, Boolean to) throws Exception
  {
    return getRelatedType(context, awo.getDomainObject(), rel, to);
  }
  
  
  /* 
   * getRelToRelConnectionId method returns the connection Id for the given rel-to-rel connection
   * for example, getRelToRelConnectionId(
   *                           context , DomainObject fromRelObj , 
   *                           ApparelConstants.RELATIONSHIP_BILL_OF_MATERIALS , true) = 
   *               connection id for the  connection from the given return rel object
   */
  public static String getReltoRelConnectionId(Context context, DomainObject relObject, String attribute, Boolean fromSide) throws Exception
  {
    String str = "from";
    if(!fromSide.booleanValue())
    {
      str = "to";
    }
    // The parameter named attribute is resolved and used as a relationship name in the where
    // clause and the selects.
    String s = PropertyUtil.getSchemaProperty(context, attribute);
    StringBuffer stringbuffer = new StringBuffer();
    stringbuffer.append("temp query bus \"");
    stringbuffer.append("$1");
    stringbuffer.append("\" \"");
    stringbuffer.append("$2");
    // The where clause is wrapped in single quotes so its spaces and the && reach MQL as one
    // argument.
    stringbuffer.append("\" $3 where '$4");
    stringbuffer.append("' select ");
    stringbuffer.append("$5 ");
    stringbuffer.append("$6 ");
    stringbuffer.append(" dump $7");
    // The dump returns whole lines (type, name, revision and the two selects), not just an id.
    // Callers can rely on it only as non-empty when a matching connection exists and empty
    // otherwise.
    String result =  MqlUtil.mqlCommand(context, stringbuffer.toString(), true, 
                                        new String[]{relObject.getInfo(context, "type"), relObject.getInfo(context, "name"), "*", "(id == " + relObject.getObjectId() + " && " + str + "[" + s + "] == True)", str + "[" + s + "].id" , str + "[" + s + "]." + (fromSide.booleanValue() ? "to" : "from") + "rel.id", "|"});
    
    return result;

  }

  public static String getReltoRelConnectionId(Context context, AbstractWrapperObject domObj, String rel, Boolean to) throws Exception
  {
    return getReltoRelConnectionId(context, domObj.getDomainObject(), rel, to);
  }

  
  /* 
   * getFromConnectionIdToType method returns the id of the connection of the given relationship
   * that points to the given object
   */
  public static String getFromConnectionIdToType(Context context, DomainObject domObj, String name) throws Exception
  {

    String schemaAttribute = PropertyUtil.getSchemaProperty(context, name);

    StringBuffer selectBuffer = new StringBuffer();
    String toId = domObj.getInfo(context, "id");
 
    selectBuffer.append("query connection to ");
    selectBuffer.append(" $1 ");
    selectBuffer.append(" relationship ");
    selectBuffer.append(" \"$2 ");
    selectBuffer.append("\" select $3 dump $4");
    // Connections of the relationship whose to end is this object are queried. With several, the
    // id after the last '|' of the output is returned, and "" when there is none.
    String relResult =  MqlUtil.mqlCommand(context, selectBuffer.toString(), true, new String[]{toId, schemaAttribute, "id", "|"});

    if (relResult.length() > 0)
    {
      int index = relResult.lastIndexOf("|");
      return relResult.substring(index+1);
    }
    return "";

  }

  public static String getFromConnectionIdToType(Context context, AbstractWrapperObject domObj, String rel) throws Exception
  {
    
    return getFromConnectionIdToType(context, domObj.getDomainObject(), rel); 

  }  


  public static String getToConnectionIdFromType(Context context, DomainObject domObj, String name) throws Exception
  {

    StringBuffer queryBuffer;

    String schemaAttribute = PropertyUtil.getSchemaProperty(context, name);

    queryBuffer = new StringBuffer();
    String fromId = domObj.getInfo(context, "id");
 
    queryBuffer.append("query connection from ");
    queryBuffer.append(" $1 ");
    queryBuffer.append(" relationship ");
    queryBuffer.append(" \"$2 ");
    queryBuffer.append("\" select $3 dump $4");
    // Connections of the relationship whose from end is this object are queried, taking the last
    // id in the output, or "" when there is none.
    String relResultQuery = MqlUtil.mqlCommand(context, queryBuffer.toString(), true, new String[]{fromId, schemaAttribute, "id", "|"});

    if (relResultQuery.length() > 0)
    {
      int index = relResultQuery.lastIndexOf("|");
      return relResultQuery.substring(index+1);
    }
    return "";

  }

  public static String getToConnectionIdFromType(Context context, AbstractWrapperObject domObj, String rel) throws Exception
  {

    return getToConnectionIdFromType(context, domObj.getDomainObject(), rel); 

  }


  /*
   * getConnectionIdFromRelToType method returns the connection Id for the given connection from given rel, to given type
   * for example, getConnectionIdFromRelToType(context, Type1, RELATIONSHIP_BILL_OF_MATERIALS, Rel1) 
   * returns connection id for the  connection from Rel1 to Type1
   */

  public static String getConnectionIdFromRelToType(Context context, String objectId , String name, String type) throws Exception
  {

    StringBuffer queryBuffer;

    String schemaAttribute = PropertyUtil.getSchemaProperty(context, name);

    queryBuffer = new StringBuffer();
    String fromId = objectId;
 
    // objectId is the to object and the parameter named type is the id of the from rel. Only
    // connections of the resolved relationship match.
    queryBuffer.append("query connection to ");
    queryBuffer.append(" $1 ");
    queryBuffer.append(" fromrel ");
    queryBuffer.append(" $2 ");
    queryBuffer.append(" relationship ");
    queryBuffer.append(" \"$3 ");
    queryBuffer.append("\" select $4 dump $5");
    String relResultQuery = MqlUtil.mqlCommand(context, queryBuffer.toString(), true, new String[]{fromId, type, schemaAttribute, "id", "|"});

    if (relResultQuery.length() > 0)
    {
      int index = relResultQuery.lastIndexOf("|");
      return relResultQuery.substring(index+1);
    }
    return "";

  }

  public static String getConnectionIdFromRelToType(Context context, DomainObject domObj, String rel, String type1) throws Exception
  {
	return getConnectionIdFromRelToType(context, domObj.getInfo(context, "id"), rel, type1);
  }

  public static String getConnectionIdFromRelToType(Context context, AbstractWrapperObject domObj, String rel, String type1) throws Exception
  {

    return getConnectionIdFromRelToType(context, domObj.getDomainObject(), rel, type1); 

  }

  
	/*
	getRelatedObjectsContentsFromRelToRel returns the objects of the given type
	connected to the given Rel through another Rel
	*/
  public static MapList getRelatedObjectsContentsFromRelToRel(Context context, String objectId , String table1ToRel, String table2Rel, boolean to , boolean isLatestOnly) throws Exception
  {

    StringBuffer queryBuffer;

    // table2Rel is resolved as the type to search for, and table1ToRel as the relationship.
    String schemaType = PropertyUtil.getSchemaProperty(context, table2Rel);
    String schemaAttribute = PropertyUtil.getSchemaProperty(context, table1ToRel);

    queryBuffer = new StringBuffer();
 
    queryBuffer.append("temp query bus ");
    queryBuffer.append(" $1 ");
    queryBuffer.append(" $2 ");
    queryBuffer.append(" $3 ");
    queryBuffer.append(" where $4");
    queryBuffer.append(" select $5 $6 dump $7");
	
    // With to=true the match is on fromrel.id, otherwise on torel.id. isLatestOnly adds "revision
    // == last" so older revisions are left out.
    String result =  MqlUtil.mqlCommand(context, queryBuffer.toString(), true, 
                                        new String[]{schemaType, "*", "*", "relationship[" + schemaAttribute + (to ? "].fromrel.id == " : "].torel.id == ") + objectId + (isLatestOnly ? " && revision == last" : ""), "id", "current", "|"});
    MapList results = new MapList();
    String resultQuery = "";
    String nameQuery = "";
    String typeQuery = "";
    String revQuery = "";
    String currentQuery = "";
    String PartLf     = "";

    if (result.length() > 0)
    {
      String lines[] = result.split("\n");
      if ((lines != null))
      {
        int len = lines.length;
        for(int i = 0; i < len; ++i)
        {
          resultQuery = lines[i];
          // Each line is expected as type|name|revision|id|current. A line with any other field
          // count, for example a name holding '|', is dropped silently.
          String data[] = resultQuery.split("[|]");
          if(data.length == 5)
          {
            typeQuery    = data[0];
            nameQuery    = data[1];
            revQuery     = data[2];
            PartLf	 = data[3];
            currentQuery = data[4];
            Map dataMap = new HashMap();
            dataMap.put("type", typeQuery);
            dataMap.put("name", nameQuery);
            dataMap.put("revision", revQuery);
            dataMap.put("id", PartLf);
            dataMap.put("current", currentQuery);
            results.add(dataMap);
          }
        }
      }
    } 

    return results;
  }

	
  /*
	getRelatedObjects returns the objects of the given type
	connected to the given object through the given relationship
	*/
  public static MapList getRelatedObjects(Context context, String objectId , String table1ToRel, String table2Rel, boolean to) throws Exception
  {

    StringBuffer queryBuffer;
    int limitCount;

    String schemaType = PropertyUtil.getSchemaProperty(context, table2Rel);
    String schemaAttribute = PropertyUtil.getSchemaProperty(context, table1ToRel);

    queryBuffer = new StringBuffer();
 
    queryBuffer.append("temp query bus \"");
    queryBuffer.append("$1");
    // The placeholders are out of textual order: $1 is the type, $4 and $5 are name and revision
    // "*", $2 is the where clause, $6 and $7 are the selects and $3 is the dump separator. The
    // array below follows that numbering.
    queryBuffer.append("\" $4 $5 where $2 select $6 $7 dump $3");
    StringBuffer relWhereSelect = new StringBuffer();
	
    relWhereSelect.append("relationship[");
    relWhereSelect.append(schemaAttribute);
    // to=true matches connections whose from end is objectId, returning the objects on their to
    // end; false returns objects on the from end.
    if(to)
    {
      relWhereSelect.append("].from.id == ");
    } 
    else
    {
      relWhereSelect.append("].to.id == ");
    }
    relWhereSelect.append(objectId);

    String result =  MqlUtil.mqlCommand(context, queryBuffer.toString(), true, 
                                        new String[]{schemaType, relWhereSelect.toString(), "|", "*", "*", "id", "current"});

    MapList results = new MapList();
    String resultQuery = "";
    String nameQuery = "";
    String typeQuery = "";
    String revQuery = "";
    String currentQuery = "";
    String PartLf     = "";

   if (result.length() > 0)
   {
    String lines[] = result.split("\n");
    if ((lines != null))
    {
      int len = lines.length;
      for(int i = 0; i < len; ++i)
      {
        resultQuery = lines[i];
        String data[] = resultQuery.split("[|]");
        // limitCount is always 5, one per field of type|name|revision|id|current.
        limitCount = Integer.parseInt("5");
        if(data.length == limitCount)
        {
          typeQuery    = data[0];
          nameQuery    = data[1];
          revQuery     = data[2];
          PartLf	 = data[3];
          currentQuery = data[4];
          Map dataMap = new HashMap();
          dataMap.put("type", typeQuery);
          dataMap.put("name", nameQuery);
          dataMap.put("revision", revQuery);
          dataMap.put("id", PartLf);
          dataMap.put("current", currentQuery);
          results.add(dataMap);
        }
      }
    }
   }
    return results;
  }



/*
getFromSideRelatedObjectsFromRelToRel returns a MapList of related "from"-side Type's objects
*/
  public static MapList getFromSideRelatedObjectsFromRelToRel(Context context, String id, String relPattern, String typePattern) throws Exception
  {

    String schemaType = PropertyUtil.getSchemaProperty(context, typePattern);
    String schemaRel = PropertyUtil.getSchemaProperty(context, relPattern);

    StringBuffer sb = new StringBuffer();
    sb.append("temp query bus \"");
    sb.append("$1");
    sb.append("\" * * where \'$2");
    sb.append("\' select id dump |");
	
    MapList results = new MapList();
   
    // The where clause is single-quoted so the whole comparison reaches MQL as one argument.
    String result = MqlUtil.mqlCommand(context, sb.toString(), true,
                                       new String[]{schemaType, "relationship[" + schemaRel + "].torel.id == " + id});
    if (result.length() > 0)
    {
      String lines[] = result.split("\n");
      if ((lines != null))
      {
        for (int i=0; i < lines.length; i++)
        {
          String line = lines[i];
          if (line.contains("|"))
          {
            int index = line.lastIndexOf("|");
            String fromRelQuery = line.substring(index+1);
            Map dataMap = new HashMap();
			String busId = fromRelQuery;	
            DomainObject domObj = DomainObject.newInstance(context, busId);
			// One extra connection query runs per returned object to find its connection id to the
			// rel.
			String connId = getConnectionIdFromTypeToRel(context, domObj, relPattern, id);
			dataMap.put("id", busId);
            dataMap.put("id[connection]", connId);
            results.add(dataMap);
          }
        }
      }
    }
    return results;
  }


  /* 
   * getConnectionIdFromTypeToRel method returns the connection Id for the given type-to-rel connection
   * for example, getConnectionIdFromTypeToRel(context , DomainObject fromObj , ApparelConstants.RELATIONSHIP_BILL_OF_MATERIALS , Rel1) 
   * returns the ID for the  connection from the given object to the given Rel1
   */

  public static String getConnectionIdFromTypeToRel(Context context, DomainObject domObj, String name, String type2) throws Exception
  {

    String schemaAttribute = PropertyUtil.getSchemaProperty(context, name);

    StringBuffer queryBuffer;
    queryBuffer = new StringBuffer();
    String fromId = domObj.getInfo(context, "id");
    // The parameter type2 is the id of the rel on the to end; the last matching connection id is
    // returned, or "" when none matches.
    queryBuffer.append("query connection from ");
    queryBuffer.append(" $1 ");
    queryBuffer.append(" torel ");
    queryBuffer.append(" $2 ");
    queryBuffer.append(" relationship \"");
    queryBuffer.append("$3");
    queryBuffer.append("\" select $4 dump $5");
    String relResultQuery = MqlUtil.mqlCommand(context, queryBuffer.toString(), true, new String[]{fromId, type2, schemaAttribute, "id", "|"});

    if (relResultQuery.length() > 0)
    {
      int index = relResultQuery.lastIndexOf("|");
      return relResultQuery.substring(index+1);
    }
    return "";
  }


  /**
   * Connects two objects or relationships together. Could be from Rel to Rel, or from Type to Rel, as well
   *
   * @param context The context to use
   * @param fromId OID of the "From" side object or rel
   * @param toId OID of the "To" side object or rel
   * @param relNameSym symbolic name of relationship to use to connect the two objects
   * @param fromSymbol whether the "From" side is an object
   * @param rtr whether the "From" side is a rel
   * @param toSymbol whether the "To" side is an object
   * @param toRel whether the "To" side is a rel
   * @return the id of the new connection
   * @throws Exception if the connection cannot be made
   *
   */
  public static String connect(Context context, String fromId, String toId, String relNameSym, boolean fromSymbol, boolean rtr, boolean toSymbol, boolean toRel) throws Exception
  {

    // This overload resolves the name without a context argument, unlike the rest of the class.
    String relName = PropertyUtil.getSchemaProperty(relNameSym);

    String fromStr = "";
    String toStr = "";
    // When both flags are set on one side, the rel keyword wins because it is assigned second. For
    // example, fromSymbol=true and rtr=true gives "fromrel".
    if(fromSymbol)
    {
      fromStr = "from";
    }
    if(rtr)
    {
      fromStr = "fromrel";
    }
    if(toSymbol)
    {
      toStr = "to";
    }
    if(toRel)
    {
      toStr = "torel";
    }

    // An object-to-object connection goes through the domain API and returns at once. The MQL path
    // and the id lookups below only run when at least one end is a relationship.
    if((fromSymbol) && (toSymbol))
    {
      DomainRelationship con = DomainRelationship.connect(context, new DomainObject(fromId), relName, new DomainObject(toId));
      return con.toString();
    }

    StringBuffer sbCommand = new StringBuffer();
    // The relationship name is wrapped in single quotes so names with spaces stay one argument.
    sbCommand.append("add connection '");
    sbCommand.append("$1");
    sbCommand.append("' ");
    sbCommand.append(fromStr + " ");
    sbCommand.append(" $2 ");
    sbCommand.append(" " + toStr + " ");
    sbCommand.append(" $3 ");
    String command = sbCommand.toString();
    MqlUtil.mqlCommand(context, command, new String[]{relName, fromId, toId});
    String id = "";

    // The helpers get the symbolic name relNameSym, not relName, because each of them resolves it
    // again itself.
    if((fromSymbol) && (toRel))
    {
      //This case is from obj to rel
	  DomainObject domObj = new DomainObject(fromId);
      id = getConnectionIdFromTypeToRel(context, domObj, relNameSym, toId);
    } 
    else
    {
      if((rtr) && (toSymbol))
      {
      //This case is from rel to obj
        id = getConnectionIdFromRelToType(context, toId, relNameSym, fromId);
      } 
      else
      {
        if((rtr) && (toRel))
        {
        //This case is from rel to rel
          StringBuffer sb = new StringBuffer();
          sb.append("query connection fromrel ");
          sb.append(" $1 ");
          sb.append(" torel ");
          sb.append(" $2 ");
          sb.append(" relationship \"");
          sb.append("$3");
          sb.append("\" select $4 dump $5");
          String result = MqlUtil.mqlCommand(context, sb.toString(), true, 
                                             new String[]{fromId, toId, relName, "id", "|"});
          if(result.length() > 0)
          {
            // For rel-to-rel, the id after the last '|' of the query output is returned.
            id = result.substring(result.lastIndexOf("|") + 1);
          }
        }
      }
    }

    // "" is returned when the end combination matches none of the cases above or the lookup finds
    // nothing.
    return id;
	}


    
  // utility class, not to be instantiated
  private ConnectionHelper()
  {
    // Only static helpers exist, so the private constructor keeps the final class from being
    // instantiated.
    super();

   }

}
