/*
 * Static helpers that look up plugs, processes, products, systems and blending tables, and that
 * create, connect and delete the related objects. Two routes meet here. DomainObject selects and
 * MQL commands work directly on object ids. Navigation through the production-system and process
 * modelers needs a PLMCoreModelerSession, and ids are converted between the M1 and PLM forms by
 * GetPLMIdFromM1Id and GetM1IdFromPLMId. Methods that take a Context open their own session with
 * openSession and release it with closeSession, while methods that take a session leave opening
 * and closing to the caller. Many lookups return an empty string, list or map rather than failing
 * on empty input, and several print caught exceptions and return whatever was gathered so far.
 */
package com.calnera.apps.BlendingTable;

import com.lanvebex.vplm.ProductionSystemNav.interfaces.IVPLMProductionSystemNav;
import com.lanvebex.vplm.fctProcessAdvNav.interfaces.IVPLMFctProcessAdvNav;
import com.lanvebex.vplm.fctProcessNav.interfaces.IVPLMFctProcessNav;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.vplm.m1mapping.MappingManager;

import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

/**
 * Has no fields and every member is static, so calls share nothing except the Context or session
 * passed in.
 */
public class BlendingTableServices {

    /**
     * Reads the packed JPO arguments and reports whether the page is being rendered as a report. A
     * missing paramList makes params null; the resulting exception is caught and printed, so the
     * answer is then false.
     */
    public static boolean isPrinterFriendly(String args[]) {
        boolean isPrinterFriendlyPage = false;
        try {
            
            HashMap programMap = (HashMap) JPO.unpackArgs(args);
            MapList objectList = (MapList)programMap.get("objectList");
            Map params = (Map) programMap.get("paramList");
            // Only the presence of the key matters: any non-null reportFormat value, whatever its
            // content, makes the page printer friendly.
            if (params.get("reportFormat") != null) {
                isPrinterFriendlyPage = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isPrinterFriendlyPage;
    }
        
    /**
     * Walks from a plug to the product its process implements. The plug id goes through
     * GetProcessReferenceEntityFromPlugId to reach the process entity, then the process navigation
     * modeler's getImplementedObject, and the product's PLM identifier is converted back to an M1
     * id. Any null along the way, including a null session, leaves the result as the empty string.
     * The caller owns the session.
     */
    public static String GetProductIdFromPlugId( PLMCoreModelerSession session, String plugId) throws Exception 
    {
        String strProductId = "";
        if(null != session)
          {
            PLMxReferenceEntity PlugPLMxReferenceEntity  = GetProcessReferenceEntityFromPlugId (session, plugId);

            if(null != PlugPLMxReferenceEntity)
              {
                // The modeler is looked up by its implementation class name and cast to the
                // interface this code calls.
                IVPLMFctProcessNav ifc = (IVPLMFctProcessNav)session.getModeler("com.lanvebex.vplm.fctProcessNav.implementation.VPLMFctProcessNav");
              
                if(null != ifc )
                {
                  PLMxReferenceEntity Productentity = ifc.getImplementedObject(PlugPLMxReferenceEntity);
                  if (null != Productentity)
                  strProductId = GetM1IdFromPLMId (session, Productentity.getPLMIdentifier());
                }
              }
            
          }
    
      return strProductId;
    }

    /**
     * Turns a plug's M1 id into the process reference entity that owns the plug, or null. A null
     * session, an empty plug id, a missing modeler or an id that doesn't convert all stop the walk
     * early and leave null.
     */
    public static PLMxReferenceEntity GetProcessReferenceEntityFromPlugId(PLMCoreModelerSession session, String plugId) throws Exception 
    {
        PLMxReferenceEntity PLMxReferencePlugEntity = null;
        PLMxReferenceEntity PLMxReferenceProcessEntity = null;
        String strPlugId = plugId;

        if(null != session && UIUtil.isNotNullAndNotEmpty(strPlugId))
          {
            IVPLMProductionSystemNav ifc = GetProductionSystemNavModeler(session);

            if(null != ifc )
              {
                // openEntity works on PLM identifiers, so the incoming M1 id has to be converted
                // first; an empty conversion result ends the lookup.
                String strplmPlugId = GetPLMIdFromM1Id(session, strPlugId);

                if(UIUtil.isNotNullAndNotEmpty(strplmPlugId))
                  {
                    PLMxReferencePlugEntity = (PLMxReferenceEntity)ifc.openEntity(strplmPlugId);
                    if(null != PLMxReferencePlugEntity)
                      {
                        // The production-system modeler resolves the process from the opened plug
                        // entity.
                        PLMxReferenceProcessEntity = ifc.getProcessFromPlug(PLMxReferencePlugEntity);
                      }
                  }
              }
          }
        return PLMxReferenceProcessEntity;
    }

    /**
     * Collects the process behind a plug and the process's capable resources into one map, using a
     * session it opens and closes itself. If the session can't be opened, an empty map is returned
     * without any keys. Otherwise all four keys are always present, holding empty strings when
     * nothing was found.
     */
    public static HashMap GetProcessNameNdCapableResFromPlugId(Context context, String plugId) throws Exception
    {
        HashMap processNdCapableResInfo    = new HashMap ();
        PLMCoreModelerSession session = openSession(context);

        if(null != session )
          {
            String processName = "";
            String capableResourcesName = "";
            String capableResourcesObjectId = "";
            Object returnValue = null;
            String processObjId = "";
            // Exceptions from the navigation are printed, not thrown. Values gathered before the
            // failure stay in the map: if the third resource fails, the first two names and ids
            // are still returned.
            try
              {    
                PLMxReferenceEntity PLMxReferenceProcessEntity = GetProcessReferenceEntityFromPlugId(session,plugId);
                if(null != PLMxReferenceProcessEntity)
                  {
                    processObjId = GetM1IdFromPLMId(session, PLMxReferenceProcessEntity.getPLMIdentifier());
                    // The process name is taken from its PLM_ExternalID attribute, not from an
                    // object name select.
                    processName =  (String)PLMxReferenceProcessEntity.getAttributes().get("PLM_ExternalID");
                    IVPLMFctProcessAdvNav ifc = (IVPLMFctProcessAdvNav)session.getModeler("com.lanvebex.vplm.fctProcessAdvNav.implementation.VPLMFctProcessAdvNav");
                    if(null != ifc )
                      {
                        PLMxEntityDef[][] capableResourcesMap = ifc.getCapableResources(PLMxReferenceProcessEntity);

                        if(null != capableResourcesMap )
                          {
                            // Both dimensions of the result array are flattened in order. Each
                            // name and each converted id gets a trailing bar, so resources R1 and
                            // R2 give "R1|R2|". The two strings line up position by position.
                            for(int i = 0; i < capableResourcesMap.length; i++)
                              {
                                for(int j = 0; j < capableResourcesMap[i].length; j++)
                                  {
                                    String strTemp = (capableResourcesMap[i][j].getAttributes().get("PLM_ExternalID")).toString();

                                    String strCapableResourcesId =  GetM1IdFromPLMId(session, capableResourcesMap[i][j].getPLMIdentifier());

                                    capableResourcesObjectId += strCapableResourcesId;
                                    capableResourcesObjectId += "|";

                                    capableResourcesName += strTemp;
                                    capableResourcesName += "|";

                                  }
                              }
                          }
                      }
                  }
              }
            catch(Exception e)
              {
                e.printStackTrace();
              }
            // Callers read these exact keys; note the id key is capableResourcesObjId while the
            // local variable is capableResourcesObjectId.
            processNdCapableResInfo.put("processName",processName);
            processNdCapableResInfo.put("processObjId",processObjId);
            processNdCapableResInfo.put("capableResourcesName",capableResourcesName);
            processNdCapableResInfo.put("capableResourcesObjId",capableResourcesObjectId);
            // The session opened at the start is closed here, after the map is filled, whether or
            // not the navigation threw.
            closeSession(session);
          } 
      return processNdCapableResInfo;
    }
    
    
    /**
     * Finds the system a plug is attached to through the production plug instance relationship and
     * returns its name and id. The result is null when no related object comes back. Any failure
     * is rethrown wrapped in a new Exception.
     */
    public static HashMap GetConnectedSystemInfoPlugId(Context context, String plugId) throws Exception
    {
        HashMap systemInfo = null;
        
        try {
             DomainObject plugObject = DomainObject.newInstance(context, plugId);
             if(plugObject != null) {
              StringList objSelects = new StringList(2);
              objSelects.add(DomainObject.SELECT_ID);
              objSelects.add(DomainObject.SELECT_NAME);
              @SuppressWarnings("rawtypes")
              Map systemInfoMap = plugObject.getRelatedObject(context, BlendingTableConstants.RELATIONSHIP_VPLMrel_DELLmiProductionPlugInstanceCusto, false, objSelects, null);
              if(systemInfoMap != null) {
                  systemInfo = new HashMap();
                  String systemId = (String)systemInfoMap.get(DomainObject.SELECT_ID);
                  String systemName = (String)systemInfoMap.get(DomainObject.SELECT_NAME);
                  systemInfo.put("systemName", systemName);
                  systemInfo.put("systemId", systemId);
              }  
            }
        } catch (Exception e) {
            throw new Exception(e);
        }
        return systemInfo;
    }
    
    /**
     * Same capable-resource gathering as GetProcessNameNdCapableResFromPlugId, but it starts from
     * a process M1 id and skips the plug step. It returns null when the session can't be opened or
     * processId is empty. Otherwise it returns a map with both keys, which may hold empty strings.
     */
    public static HashMap GetCapableResourcesFromProcessId(Context context,String processId) throws Exception
    {

        PLMCoreModelerSession session = openSession(context);

        HashMap capableResourceInfo = null;

        if(null != session &&  UIUtil.isNotNullAndNotEmpty(processId)) 
          {
            String capableResourcesName = "";
            String capableResourcesObjectId = "";

            try
              {  
                // The M1 process id is converted to a PLM id because the production-system
                // modeler's openEntity needs that form.
                String strPlmProcessId = GetPLMIdFromM1Id ( session, processId) ;
                IVPLMProductionSystemNav ifc = GetProductionSystemNavModeler(session);
                if(null != ifc && UIUtil.isNotNullAndNotEmpty(strPlmProcessId))
                  {
                    PLMxReferenceEntity PLMxReferenceProcessEntity = (PLMxReferenceEntity)ifc.openEntity(strPlmProcessId);
                    if(null != PLMxReferenceProcessEntity)
                      {
                        IVPLMFctProcessAdvNav ifc1 = (IVPLMFctProcessAdvNav)session.getModeler("com.lanvebex.vplm.fctProcessAdvNav.implementation.VPLMFctProcessAdvNav");
                        if(null != ifc1 )
                          {
                            PLMxEntityDef[][] capableResourcesMap = ifc1.getCapableResources(PLMxReferenceProcessEntity);

                            if(null != capableResourcesMap )
                              {
                                for(int i = 0; i < capableResourcesMap.length; i++)
                                  {
                                    for(int j = 0; j < capableResourcesMap[i].length; j++)
                                      {
                                        // Names and ids are appended with a trailing bar each,
                                        // giving for example "R1|R2|" and "id1|id2|" for two
                                        // resources.
                                        String strTemp = (capableResourcesMap[i][j].getAttributes().get("PLM_ExternalID")).toString();
                                        capableResourcesName += strTemp;
                                        capableResourcesName += "|";

                                        String strCapableResourcesId =  GetM1IdFromPLMId(session, capableResourcesMap[i][j].getPLMIdentifier());
                                        capableResourcesObjectId += strCapableResourcesId;
                                        capableResourcesObjectId += "|";

                                      }
                                  }
                              }
                          }
                      }
                  }
              }

            catch(Exception e)
              {
                e.printStackTrace();
              }
            capableResourceInfo = new HashMap();
            capableResourceInfo.put("capableResourcesName",capableResourcesName);
            capableResourceInfo.put("capableResourcesObjId",capableResourcesObjectId);
          }

        // Runs even when the session is null, since closeSession ignores a null argument.
        closeSession(session);
        return capableResourceInfo;
    }
    
    /**
     * Tests an object's type against the plug reference type, comparing without regard to case.
     * Any exception, such as a bad id, is printed and the answer stays false.
     */
    public static boolean IsObjectOfPlugType(Context context, String objectId)
    {
        boolean iszPlugObject = false;
        try {
             DomainObject plugObject = DomainObject.newInstance(context, objectId);
             if(plugObject != null) {
                 String type  = plugObject.getInfo(context, DomainObject.SELECT_TYPE);
                 // The type name carries a prefix only when MappingManager reports that name
                 // mapping is on, so the compared string follows that setting.
                 String plugType = MappingManager.nameMapping() ? "VPLMtyp/DELLmiProductionPlugReferenceCusto" : "DELLmiProductionPlugReferenceCusto" ;
                 if(type.equalsIgnoreCase(plugType))
                   iszPlugObject = true;
             }
         } catch( Exception ex) {
             ex.printStackTrace();
         }
       return iszPlugObject;
    }
    /**
     * Returns the id of a connection of the given relationship from one object to another, or the
     * empty string when the query prints nothing.
     */
    public static String GetRelationshipIdBetween(Context context,String sObjId1, String sObjId2, String relName) throws Exception {
        
        String relationshipId = "";
        String mqlStmt = new String();
        
        StringBuffer sbMQL = new StringBuffer();
        sbMQL.append("query connection from ");
        sbMQL.append("$1");
        sbMQL.append(" to ");
        sbMQL.append("$2");
        sbMQL.append(" relationship \"");
        sbMQL.append("$3");
        sbMQL.append("\" select id dump |");
        mqlStmt = sbMQL.toString();
        
        // The placeholders $1, $2 and $3 are filled from the trailing arguments in order. With
        // "dump |", fields are joined by a bar.
        String relID = MqlUtil.mqlCommand(context, mqlStmt,sObjId1, sObjId2, relName);
        if (relID.length() > 0) {
            // Keeps only the text after the last bar. Output "a|b|12.34" yields "12.34", and with
            // several matching connections only the last printed id is kept. Text with no bar is
            // returned whole, since lastIndexOf gives -1 and the substring starts at 0.
            relationshipId = relID.substring(relID.lastIndexOf("|") + 1);
    
        }
        return relationshipId;
    }
    
    /**
     * Connects two ends, each of which is either an object or a relationship, and returns the new
     * connection's id. An object-to-object pair goes through DomainRelationship.connect. Every
     * other pairing is built with an "add connection" MQL command and then looked up by a
     * follow-up query, because that command's result is not used for the id.
     */
    public static String connect(Context ctx,
            String fromId, String toId, String relationship,
            boolean fromIsObject, boolean fromIsRel,
            boolean toIsObject, boolean toIsRel)
    throws Exception {
    
        // Get original name from our name
        String relationshipp = PropertyUtil.getSchemaProperty(ctx, relationship);
        
        String fsFromValue = "";
        String fsToValue = "";
        
        // Used for from filter
        if (fromIsObject) {
            fsFromValue = "from";
        }
        
        // Used for fromrel filter
        if (fromIsRel) {
            // This assignment comes after the fromIsObject one, so fromrel wins when both flags
            // are true; the same holds for torel below.
            fsFromValue = "fromrel";
        }
        
        // Used for to filter
        if (toIsObject) {
            fsToValue = "to";
        }
    
        // Used for torel filter
        if (toIsRel) {
            fsToValue = "torel";
        }
    
        // Check for "from" and "to" objects, and connect accordingly
        if (fromIsObject && toIsObject) {
            String relid = "";
            DomainRelationship mRelationShipObj =
                DomainRelationship.connect
                (ctx, new DomainObject(fromId),
                 relationshipp, new DomainObject(toId));
                // The id returned here is the string form of the DomainRelationship object.
                relid = mRelationShipObj.toString();
            return relid;
        } else {
            StringBuffer sbMQL = new StringBuffer();
            sbMQL.append("add connection '");
            sbMQL.append("$1");
            sbMQL.append("' ");
            sbMQL.append("$2");
            sbMQL.append(" ");
            sbMQL.append("$3");
            sbMQL.append(" ");
            sbMQL.append("$4");
            sbMQL.append(" ");
            sbMQL.append("$5");
            String mqlStmt = sbMQL.toString();
                // For example fromIsObject with toIsRel gives arguments (resolved name, "from",
                // fromId, "torel", toId), so the filter keyword sits right before the id it
                // applies to.
                MqlUtil.mqlCommand(ctx, mqlStmt,relationshipp, fsFromValue, fromId, fsToValue, toId);

                String relid = "";
                if (fromIsObject && toIsRel ) {
                    // The unresolved relationship name is passed, since
                    // getConnectionIdFromTypeToRel resolves it through PropertyUtil itself.
                    relid = getConnectionIdFromTypeToRel(ctx, new DomainObject(fromId), relationship, toId);
                } else if (fromIsRel && toIsObject ) {
                    // Arguments are swapped here: the object id toId goes first and the source
                    // relationship id fromId last, matching the "to $1 fromrel $2" query in
                    // getConnectionIdFromRelToType.
                    relid = getConnectionIdFromRelToType(ctx, toId, relationship, fromId);
                } else if (fromIsRel && toIsRel ) {
                    StringBuffer sbMQL1 = new StringBuffer();
                    sbMQL1.append("query connection fromrel ");
                    sbMQL1.append("$1");
                    sbMQL1.append(" torel ");
                    sbMQL1.append("$2");
                    sbMQL1.append(" relationship \"");
                    sbMQL1.append("$3");
                    sbMQL1.append("\" select id dump |");
                    String mqlStmt1 = sbMQL1.toString();
                    // Unlike the two helpers, this query is given the already-resolved
                    // relationship name. The last bar-separated field is returned.
                    String st = MqlUtil.mqlCommand(ctx, mqlStmt1,fromId, toId, relationshipp);
                    if (st.length() > 0) {
                        String strId = st.substring(st.lastIndexOf("|") + 1);
                        return strId;
                    }
                }
                // Reached with the empty string when the rel-to-rel query prints nothing.
                return relid;
        }
    }
	
	/**
	 * Looks up a connection that runs from an object to a relationship. The symbolic relationship
	 * name is resolved here, so callers pass the unresolved form.
	 */
	public static String getConnectionIdFromTypeToRel(Context ctx,
            DomainObject from, String relID, String to) throws Exception {
				
        String relationship = PropertyUtil.getSchemaProperty(ctx, relID);
        StringBuffer sbMQL1 = new StringBuffer();
        // The object's id is re-read through a select rather than taken from the DomainObject
        // directly.
        String fromID = from.getInfo(ctx, DomainRelationship.SELECT_ID);
    
        sbMQL1.append("query  connection  from  ");
        sbMQL1.append("$1");
        sbMQL1.append("  torel  ");
        sbMQL1.append("$2");
        sbMQL1.append("  relationship  \"");
        sbMQL1.append("$3");
        sbMQL1.append("\"  select  id  dump  |");
        String strMQL1 = sbMQL1.toString();
        String st = MqlUtil.mqlCommand(ctx,
            strMQL1,fromID, to, relationship);
        // Returns the text after the last bar of the output, or the empty string when the query
        // prints nothing.
        if (st.length() > 0) {
            String strId = st.substring(st.lastIndexOf("|") + 1);
            return strId;
        }
        return "";
    }
    
    /**
     * Looks up a connection that ends at an object and starts at a relationship. The first string
     * argument is the object id, which fills $1 after "to". The last argument is the relationship
     * id, which fills $2 after "fromrel".
     */
    public static String getConnectionIdFromRelToType(Context ctx,
            String from, String relID, String to) throws Exception {
				
        String relationship = PropertyUtil.getSchemaProperty(ctx, relID);
        StringBuffer sbMQL1 = new StringBuffer();
        String fromID = from;
		 
        sbMQL1.append("query  connection  to  ");
        sbMQL1.append("$1");
        sbMQL1.append("  fromrel  ");
        sbMQL1.append("$2");
        sbMQL1.append("  relationship  \"");
        sbMQL1.append("$3");
        sbMQL1.append("\"  select  id  dump  |");
        String strMQL1 = sbMQL1.toString();
        String st = MqlUtil.mqlCommand(ctx,
            strMQL1,fromID, to, relationship);
        if (st.length() > 0) {
            String strId = st.substring(st.lastIndexOf("|") + 1);
            return strId;
        }
        return "";           		 
    }
	
	/**
	 * Reads the type of an object. An empty string is kept only if newInstance returns null.
	 */
	public static String GetObjectType(Context context, String objectId) throws Exception {

    String objectType = "";
        DomainObject obj = DomainObject.newInstance(context, objectId);
        if(obj != null) {
            String type  = obj.getInfo(context, DomainObject.SELECT_TYPE);
            objectType = type;
        }
    
    return objectType;
    }

	/**
	 * Lists blending tables reachable from a system. The system's plug ids come from the
	 * production plug instance relationship. Each plug contributes its IsSuppliedBy tables, or its
	 * IsConsumedBy tables if it has none. Each table id is wrapped in a map with the single key
	 * "id", the row form these list callers receive.
	 */
	public static MapList GetAllBlendingTableConnectedForThisSystem(Context context, String SystemId) throws Exception {
    
		MapList pageList = new MapList();
		
    if(UIUtil.isNotNullAndNotEmpty(SystemId)) {
        DomainObject systemObj =  DomainObject.newInstance(context, SystemId);
        if(systemObj != null) {
            StringList plugIds = new StringList();
            plugIds = systemObj.getInfoList(context, BlendingTableConstants.SELECT_RELATIONSHIP_VPLMrel_DELLmiProductionPlugInstanceCusto_TO_ID);
                for(int i=0 ; i<plugIds.size(); i++) {
                    DomainObject plugObj = DomainObject.newInstance(context, (String)plugIds.get(i));
                    if(plugObj != null) {
                        StringList blendingTableIds = new StringList();
                        blendingTableIds  = plugObj.getInfoList(context, BlendingTableConstants.SELECT_RLEATIONSHIP_ISSUPPLIEDBY_FROM_ID);
                        // The consumed-by list is read only when the supplied-by list is empty, so
                        // a plug with both kinds contributes only its supplied-by tables.
                        if(blendingTableIds.size() == 0) {
                            blendingTableIds = plugObj.getInfoList(context, BlendingTableConstants.SELECT_RLEATIONSHIP_ISCONSUMEDBY_FROM_ID);
                        }
                            // No duplicates are removed: a table reached through two plugs appears
                            // twice.
                            for(int j=0 ; j<blendingTableIds.size(); j++) {
                                String idBlendingTableId = (String)blendingTableIds.get(j);
                                Map map = new HashMap();
                                map.put("id", idBlendingTableId);
                                pageList.add(map);
                            }
                    }
                }
            }
		}
   return pageList;
    }
    
    /**
     * Same per-plug rule as the system variant for a single plug: supplied-by tables first,
     * consumed-by tables only if there are none. An empty plug id gives an empty list.
     */
    public static MapList GetAllBlendingTableConnectedForThisPlug(Context context, String plugId) throws Exception {
    
        MapList pageList = new MapList();
        if(UIUtil.isNotNullAndNotEmpty(plugId)) {
        DomainObject plugObj =  DomainObject.newInstance(context, plugId);
            if(plugObj != null) {
                StringList blendingTableIds = new StringList();
                blendingTableIds  = plugObj.getInfoList(context, BlendingTableConstants.SELECT_RLEATIONSHIP_ISSUPPLIEDBY_FROM_ID);
                if(blendingTableIds.size() == 0) {
                    blendingTableIds = plugObj.getInfoList(context, BlendingTableConstants.SELECT_RLEATIONSHIP_ISCONSUMEDBY_FROM_ID);
                }
                    for(int j=0 ; j<blendingTableIds.size(); j++) {
                        String idBlendingTableId = (String)blendingTableIds.get(j);
                        Map map = new HashMap();
                        map.put("id", idBlendingTableId);
                        pageList.add(map);
                    }
            }
        }  
        return pageList;
        }
        
	/**
	 * For a process, only the IsSuppliedBy tables are read; there is no consumed-by fallback here.
	 */
	public static MapList GetAllBlendingTableConnectedForThisProcess(Context context, String ProcessId) throws Exception {
    
		MapList pageList = new MapList();
		
    if(UIUtil.isNotNullAndNotEmpty(ProcessId)) {
       DomainObject processObj =  DomainObject.newInstance(context, ProcessId);
        if(processObj != null) {
            StringList blendingTableIds = new StringList();
            blendingTableIds  = processObj.getInfoList(context, BlendingTableConstants.SELECT_RLEATIONSHIP_ISSUPPLIEDBY_FROM_ID);
                for(int j=0 ; j<blendingTableIds.size(); j++) {
                    String idBlendingTableId = (String)blendingTableIds.get(j);
                    Map map = new HashMap();
                    map.put("id", idBlendingTableId);
                    pageList.add(map);
                }
            }
		}
   return pageList;
    }
    
	/**
	 * For a product, tables are found through the IsBlending relationship, each wrapped as a map
	 * with key "id".
	 */
	public static MapList GetAllBlendingTableConnectedForThisProduct(Context context, String productId) throws Exception {
    
		MapList pageList = new MapList();
		
    if(UIUtil.isNotNullAndNotEmpty(productId)) {
       DomainObject productObj =  DomainObject.newInstance(context, productId);
        if(productObj != null) {
            StringList blendingTableIds = new StringList();
            blendingTableIds  = productObj.getInfoList(context, BlendingTableConstants.SELECT_RLEATIONSHIP_IsBlending_FROM_ID);
                for(int j=0 ; j<blendingTableIds.size(); j++) {
                    String idBlendingTableId = (String)blendingTableIds.get(j);
                    Map map = new HashMap();
                    map.put("id", idBlendingTableId);
                    pageList.add(map);
                }
            }
		}
   return pageList;
    }  

	/**
	 * Returns the object's name, or the empty string for a null or empty id.
	 */
	public static String GetObjectName(Context context,String id) throws Exception {
    
		String strName = "";		
    if(UIUtil.isNotNullAndNotEmpty(id)) {
       DomainObject obj =  DomainObject.newInstance(context, id);
            strName = obj.getInfo(context, DomainObject.SELECT_NAME);
            }
		
   return strName;
    } 

	/**
	 * Returns the object's revision, or the empty string for a null or empty id.
	 */
	public static String GetObjectRevision(Context context,String id) throws Exception {
    
		String strRevision = "";
    if(UIUtil.isNotNullAndNotEmpty(id)) {
       DomainObject obj =  DomainObject.newInstance(context, id);
            strRevision = obj.getInfo(context, DomainObject.SELECT_REVISION);
            }		
     return strRevision;
    }	
    
    /**
     * Deletes a blending table together with every object on the to-side of its IsComposedOf
     * relationship in one deleteObjects call. An empty id does nothing.
     */
    public static void DeleteBlendingTable(Context context,String afctCatBlendingTableId) throws Exception
    {
            if(UIUtil.isNotNullAndNotEmpty(afctCatBlendingTableId))
              {
                DomainObject afctCatBlendingTableObj = DomainObject.newInstance(context, afctCatBlendingTableId);
                StringList blendingRuleIds = new StringList();
                blendingRuleIds  = afctCatBlendingTableObj.getInfoList(context, BlendingTableConstants.SELECT_RLEATIONSHIP_IsComposedOf_TO_ID);

                // Slot 0 holds the table and the rules follow. For example, two rules give an
                // array of length 3: [table, rule1, rule2].
                String[] strArray = new String[blendingRuleIds.size() + 1];
                strArray[0] = afctCatBlendingTableId; 

                if (blendingRuleIds.size() > 0) 
                  {
                    int j = 1;
                    for (int i=0;i<blendingRuleIds.size();i++)              
                      {
                        strArray[j] = (String)blendingRuleIds.get(i);
                        j++;
                      }
                  }
                //Deleting the whole array
                DomainObject.deleteObjects(context, strArray );
              }
    
    }

    /**
     * Deletes a single rule object by id through the same array-based deleteObjects call. An empty
     * id does nothing.
     */
    public static void DeleteBlendingRule(Context context,String afctCatBlendingRuleId) throws Exception
    {
    if(UIUtil.isNotNullAndNotEmpty(afctCatBlendingRuleId))
      {
        String[] strArray = new String[1];
        strArray[0] = afctCatBlendingRuleId; 

        //Deleting the whole array
        DomainObject.deleteObjects(context, strArray );
      }
    
     }

    /**
     * Finds an object of the given type whose name contains strName and returns its id, or the
     * empty string when there is no match or strName is empty.
     */
    public static String GetBusinessObjectIdFromName (Context context, String strName, String businessObjectType) throws Exception {
    
    	String strObjectId = "";

        if(UIUtil.isNotNullAndNotEmpty(strName)) {
    	     
        	StringBuffer sbMQL = new StringBuffer();
            	
        	// The name is wrapped in asterisks and the revision is a bare asterisk. For example,
        	// "Tab" matches "MyTable1" in any revision.
        	sbMQL.append("temp query bus ");
        	sbMQL.append("$1");
        	sbMQL.append(" \"*");
        	sbMQL.append("$2");
        	sbMQL.append("*\" * ");
        	sbMQL.append("select id dump |");
	
        	String mqlStmt = sbMQL.toString();
        
	String st = MqlUtil.mqlCommand(context, mqlStmt,businessObjectType, strName);

               if (st.length()>0) {
                    // With several matches, only the last printed id is kept, so the choice
                    // depends on the query's output order.
                    strObjectId = st.substring(st.lastIndexOf("|")+1);
               }
        }

     return strObjectId;
    }




    /**
     * Creates a blending table through BlendingTableObject and returns the new object's id.
     * strBlendingTableId names an existing object that is handed to CreateBlendingTable along with
     * the name, description, type and mode. Failures are printed and then rethrown wrapped.
     */
    public static String CreateNewBlendingTable(Context context,
						String strBlendingTableName,
						String strBlendingTableDesc,
						String strBlendingTableType,
						String strBlendingTableId,
						BlendingTableConstants.BlendingTableMode blendingTableMode) throws Exception {
    
	    String strBlendingTableObjId = "";

    try
      {
        DomainObject myobj = DomainObject.newInstance(context, strBlendingTableId);
        // Returns the empty string without creating anything only when newInstance yields null.
        if(null == myobj) return strBlendingTableObjId;

        //creating class instances
        BlendingTableObject myBlendingTableObject = new BlendingTableObject();
        
        myBlendingTableObject.CreateBlendingTable(context, 
						  strBlendingTableName, 
						  strBlendingTableDesc, 
						  strBlendingTableType,
                                                  myobj,
                                                  blendingTableMode);
	        // The id is read back from the helper object after creation, so it reflects what
	        // CreateBlendingTable built.
	        strBlendingTableObjId = myBlendingTableObject.GetBlendingTableObjectId (context);
      }
	catch (Exception e)
	  {
	    e.printStackTrace();
            throw new Exception(e);
	  }
          
       return strBlendingTableObjId;
    }

    /**
     * Loads an existing object by id and casts it to BlendingTableObject. An object of any other
     * class makes the cast throw ClassCastException.
     */
    public static BlendingTableObject GetBlendingTableObject (Context context, String strBlendingTableObjId) throws Exception {
    
    	BlendingTableObject myExistingBlendingTableObject = null;
        
        myExistingBlendingTableObject = (BlendingTableObject) DomainObject.getObject(context, strBlendingTableObjId);
    
        return myExistingBlendingTableObject;
    }



    /**
     * Builds a modeler session from the context's credentials and opens it. Any failure, including
     * a null session from GetPLMCoreModelerSession, is printed and turned into a null return, so
     * callers must check for null and release a non-null result with closeSession.
     */
    public static PLMCoreModelerSession openSession(Context context) {

       PLMCoreModelerSession session = null;

        try {
            session = GetPLMCoreModelerSession(context);
              session.openSession ();
        } catch (Exception e) {
           e.printStackTrace();
           // Resetting to null means a session that was created but failed to open is never
           // returned.
           session = null;
        }

        return session;
    }
    

    /**
     * Creates, but does not open, a modeler session for the user, password and role held by the
     * Context. It returns null if creation throws.
     */
    private static PLMCoreModelerSession GetPLMCoreModelerSession(Context context) 
    {
        PLMCoreModelerSession _session = null;

        try {
            _session = PLMCoreModelerSession.getPLMCoreModelerSession(context.getUser(), context.getPassword(),context.getRole ());
        }
        catch (Exception e) {
           e.printStackTrace();
        }    
        return _session;
    }

    /**
     * Closes a session obtained from openSession. A null session is ignored, so callers can call
     * this whether or not the open succeeded.
     */
    public static void closeSession(PLMCoreModelerSession session) throws Exception {

        if(session != null)
        try {
            session.closeSession(true);
        } catch (Exception e) {
          new Exception(e);
        }
    }

    /**
     * Fetches the production-system navigation modeler from the session by its implementation
     * class name. Any failure, including a null session, is rethrown wrapped.
     */
    public static IVPLMProductionSystemNav GetProductionSystemNavModeler(PLMCoreModelerSession session) throws Exception {

        IVPLMProductionSystemNav myIVPLMProductionSystemNav = null;

        try
          {
             myIVPLMProductionSystemNav = (IVPLMProductionSystemNav) session.getModeler("com.lanvebex.vplm.ProductionSystemNav.implementation.VPLMProductionSystemNav");
          }
        catch (Exception e)
          {
                throw new Exception(e);
          }
       return myIVPLMProductionSystemNav;
     }


  /**
   * Returns the M1 ids of the processes that implement a product, using a session the caller owns.
   * Null entries, rows whose first element is null, and ids that are empty before or after
   * conversion are all skipped. A null session gives an empty list, and any navigation failure is
   * rethrown wrapped.
   */
  public static StringList GetImplementingProcessIdsFromProductId(PLMCoreModelerSession session,String strProductId) throws Exception
  {   
    StringList listImplementingProcessIds = new StringList();
    if(null != session)
      {
        try
          {  
            IVPLMProductionSystemNav ifc = GetProductionSystemNavModeler(session);
            String strPlmProductId = GetPLMIdFromM1Id ( session, strProductId) ;
            if(null != ifc && UIUtil.isNotNullAndNotEmpty(strPlmProductId))
              {
                PLMxReferenceEntity PLMxReferenceProductEntity = (PLMxReferenceEntity)ifc.openEntity(strPlmProductId);
                IVPLMFctProcessNav ifc1 = (IVPLMFctProcessNav)session.getModeler("com.lanvebex.vplm.fctProcessNav.implementation.VPLMFctProcessNav");
                if(null != ifc1 )
                {
                  // getImplementing returns a two-dimensional array; each row is scanned and all
                  // non-null entries in it are kept.
                  PLMxEntityDef[][] implementationProcessList = ifc1.getImplementing(PLMxReferenceProductEntity);

                  if(implementationProcessList != null)
                    {
                      for(int i = 0; i < implementationProcessList.length; i++)
                        {
                          PLMxEntityDef[] implementationProcess = implementationProcessList[i];
                          
                          // A row whose first element is null is skipped entirely, even if later
                          // elements are set.
                          if(null != implementationProcess[0])  
                            {
                              for (int j=0;j<implementationProcess.length;j++)
                                {     
                                  if(null != implementationProcess[j]  )
                                    {
                                      String strProcessId = implementationProcess[j].getPLMIdentifier();
                                      if (UIUtil.isNotNullAndNotEmpty(strProcessId))
                                        {
                                          String strM1ImplementingProcessId = GetM1IdFromPLMId (session, strProcessId);

                                            if(UIUtil.isNotNullAndNotEmpty(strM1ImplementingProcessId))
                                              listImplementingProcessIds.add(strM1ImplementingProcessId);
                                          }
                                        }
                                  }
                              }
                          }
                      }
                  }
              }
          }
        catch (Exception e)
          {
            throw new Exception(e);
          }
      }
    return listImplementingProcessIds;
    
    }
    
  public static boolean isODTMode() {

        // True as soon as any one of the three environment variables is set, and false only when
        // all three are absent.
        if(System.getenv("ADL_ODT_TMP") == null && System.getenv("ADL_ODT_OUT") == null && System.getenv("ADL_ODT_IN") == null)
            return false;
        else
            return true;
    }


  /**
   * Converts one M1 id to its PLM id through the session's VPLM access by wrapping it in a
   * one-element array. Any result other than exactly one element, including null, gives the empty
   * string. Several methods above call this before openEntity.
   */
  public static String GetPLMIdFromM1Id (PLMCoreModelerSession session, String strM1Id) throws Exception
  {   
    String [] m1ID = new String[] { strM1Id } ;
    String [] plmId = session.getVPLMAccess().convertM1IDinPLMID ( m1ID ) ;

    if ( plmId != null && plmId.length == 1 ) 
      return plmId[0];
    
    return "";
    }

 /**
  * Inverse of GetPLMIdFromM1Id: one PLM identifier in, one M1 id out, or the empty string unless
  * exactly one value comes back.
  */
 public static String GetM1IdFromPLMId (PLMCoreModelerSession session, String strPLMIdentifier) throws Exception
 {   
   String [] plmId = new String[] { strPLMIdentifier } ;
   String []m1Id = session.getVPLMAccess().convertPLMIDinM1ID (plmId) ;

   if ( m1Id != null && m1Id.length == 1 ) 
     return m1Id[0];
   
   return "";
   }    

 /**
  * Context-level wrapper around GetPLMIdFromM1Id that opens its own session.
  */
 public static String GetPLMID (Context context, String objectId) throws Exception {    
   
   PLMCoreModelerSession  session = openSession(context);
   try {
     return  GetPLMIdFromM1Id (session, objectId);
   } finally {
     // The finally block releases the session on both a normal return and an exception.
     closeSession(session);
   }
 }


  }
