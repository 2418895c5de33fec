/*
 * Adds or removes interfaces on business objects or connections through MQL, and queries and links
 * milestones and their tracks. A caller can fetch a product's milestone tracks, sort a milestone
 * list by date, and then pass the sorted list to the chaining method or the unchaining method. The
 * chaining method joins each neighbouring pair with a finish-to-finish Dependency connection and
 * flags that connection with the configuration-usage interface. The unchaining method removes the
 * connections that carry that flag. The chaining writes run under a user-agent context that is
 * pushed and popped for each pair. Most methods print exceptions rather than throw them, so
 * callers get null, false or partly done work instead of an error.
 */
package com.calnera.apps.program;

import com.calnera.apps.common.DependencyRelationship;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * Its instance methods work only from the ids they are given and never read this object's own id,
 * so a default-constructed Milestone is enough to call them.
 */
public class Milestone extends DomainObject {

   public Milestone() {
   }

   /**
    * Binds the wrapper to an existing business object by its id; the superclass constructor may
    * throw.
    */
   public Milestone(String id) throws Exception {
      super(id);
   }

   /**
    * Constructs a Milestone wrapping the given business object.
    * 
    * @param busObj the business object to wrap
    */
   protected Milestone(BusinessObject busObj) {
      super(busObj);
   }

   /**
    * objType is the MQL element keyword; only "connection", in any case, sends attribute setting
    * to DomainRelationship, and every other value goes to DomainObject. Returns false on any
    * exception, including one raised while setting attributes after the interface has already been
    * added.
    */
   public static boolean addInterfaceAndSetAttributes(Context context, String objectId, String objType,String interfaceName, Map attributes) {

      boolean interfaceUpdated = true;
      try {
         String command = "";
         command = "modify $1 $2 add interface $3";
         // The type, id and interface name are bound as positional arguments $1 to $3 instead of
         // being spliced into the command text.
         MqlUtil.mqlCommand(context, command, new String[]{ objType, objectId, interfaceName });

         // A null or empty map skips attribute setting, so only the interface is added.
         if (attributes != null && attributes.size() > 0) {

            if (objType.equalsIgnoreCase("connection")) {
               DomainRelationship dr = new DomainRelationship(objectId);
               dr.setAttributeValues(context, attributes);
            } else {
               DomainObject domObj = new DomainObject(objectId);
               domObj.setAttributeValues(context, attributes);
            }

         }
      } catch (Exception ex) {
         // The exception is swallowed, so the boolean is the caller's only sign of failure.
         interfaceUpdated = false;
      }
      return interfaceUpdated;
   }

   /**
    * Uses the same positional MQL form as the add helper. Whenever it returns, it returns true,
    * because every failure is rethrown as a FrameworkException that carries only the original
    * message.
    */
   public static boolean removeInterface(Context context, String objectId, String objType,String interfaceName) throws Exception {
      boolean interfaceUpdated = true;
      try {
         String command = "";
         command = "modify $1 $2 remove interface $3";
         MqlUtil.mqlCommand(context, command, new String[]{ objType, objectId, interfaceName });
      } catch (Exception ex) {
         throw new FrameworkException(ex.getMessage());
      }
      return interfaceUpdated;
   }

   /**
    * Get Milestone Tracks for a specified disciplne of a sepcified product
    * @param context
    * @param productId
    * @param discipline
    * @return
    * @throws Exception
    */
   public MapList getMilestoneTracksofProduct(Context context, String productId,
         String discipline) throws Exception {

       DomainObject obj = new DomainObject(productId);
       String whereClause = "" ;
       // A null discipline leaves the where clause empty, so every track is returned. Otherwise
       // the value is quoted in an equality test, so discipline Design gives (attribute[...]==
       // "Design").
       if(null != discipline){
         whereClause = "(attribute["+ProgramCentralConstants.ATTRIBUTE_MILESTONE_TRACK_DISCIPLINE+"]"+"== \"" +discipline+"\")" ;
      }

       StringList objSelects = new StringList(2);
       objSelects.addElement(DomainConstants.SELECT_ID);
       objSelects.addElement(DomainConstants.SELECT_NAME);

       StringList relSelects = new StringList();

       // Follows configuration-criteria connections outward from the product for one level, with
       // any object type and no result limit (0). It returns one map per track, holding its id and
       // name.
       MapList maplist = obj.getRelatedObjects(
               context,                                         // Context
               ProgramCentralConstants.RELATIONSHIP_CONFIGURATION_CRITERIA,          // relationship_pattern
               "*",                                             // object_pattern
               objSelects,                                      // object selects
               relSelects,                                       // relationship selects
               false,                                               // to direction
               true,                                              // from direction
               (short) 1,                                       // recursion level
               whereClause,                                        // where clause
               "",
               0);
       return maplist;
   }

   /**
    * Sort project Milestones with date
    * @param context
    * @param maplist
    * @return
    * @throws Exception
    */
   public MapList sortProjectMilestonesWithDate(Context context , MapList maplist) throws Exception {

      /* Below code is used for sorting the Milestone with date */
      List<Map> list = new ArrayList<Map>();
        // Sorts the caller's list in place, earliest milestone date first, and returns that same
        // list. Each comparison parses both date strings again, so every map must carry the
        // milestone-date select.
        Collections.sort(maplist,new Comparator() {
           @Override
           public int compare(Object o1, Object o2) {
                 int result =0;
                 Map obj1 = (Map)o1;
                 Map obj2 = (Map)o2;
                 Date date1 = eMatrixDateFormat.getJavaDate((String)obj1.get(ProgramCentralConstants.SELECT_ATTRIBUTE_MILESTONE_DATE));
                 Date date2 = eMatrixDateFormat.getJavaDate((String)obj2.get(ProgramCentralConstants.SELECT_ATTRIBUTE_MILESTONE_DATE));
                 result = date1.compareTo(date2);
                 return result;
           }
        });

      return maplist ;
   }

   /**
    * Get the related projects and products of narrowscoped Project and narrowscoped product respectively.
    * @param context
    * @param projectId
    * @return
    */
   public MapList getRealtedProjectsProducts(Context context, String projectId) {
      MapList list = null ;
      try {
         DomainObject obj = new DomainObject(projectId);
         // The relationship name is resolved from its symbolic name at run time.
         String relpattern = PropertyUtil.getSchemaProperty(context, "relationship_RelatedProjects");

         StringList objSelects = new StringList(2);
         objSelects.addElement(DomainConstants.SELECT_ID);
         objSelects.addElement(DomainConstants.SELECT_NAME);

         StringList relSelects = new StringList();

         // Uses the to side for one level, so it returns the objects that point at this project
         // through the related-projects relationship, each with its id and name.
         list = obj.getRelatedObjects(context, 
               relpattern,                                                // relationship_pattern
               "*",                                                       // object_pattern
               objSelects,                                                // object selects
               relSelects,                                                // relationship selects
               true,                                                      // to direction
               false,                                                     // from direction
               (short) 1,                                                 // recursion level
               "",                                                        // where clause
               "",
               0);
      } catch (Exception e) {
         // The failure is only printed and list stays null, so callers must handle a null result.
         e.printStackTrace();
      } 
      return list ;
   }

   /**
    * Connect the milestones with dependency relationship for Auto-chain for milestones scenario
    * @param context
    * @param lstProjectMilestones
    */
   public void connectMilestoneswithDependency(Context context,MapList lstProjectMilestones ){

      try {
         String predID = "" ;
         String succID="";
         Map predTaskMap = new HashMap();
         int count = 0 ;
         // Pairs each entry with the next one. For A, B, C the loop runs twice, making A the
         // predecessor of B and B the predecessor of C. A list with fewer than two entries means
         // no iterations. The list order decides the chain, so sort the list by date first to
         // chain by date.
         for (int i = 0; i < lstProjectMilestones.size() - 1; i++) {
             Map taskInfoFirst = (Map) lstProjectMilestones.get(i);
             predID = (String) taskInfoFirst.get(DomainConstants.SELECT_ID);

             Map taskInfoSecond = (Map) lstProjectMilestones.get(i + 1);
             succID = (String) taskInfoSecond.get(DomainConstants.SELECT_ID);

             Task taskObj        = (Task)    DomainObject.newInstance(context, DomainConstants.TYPE_TASK,"PROGRAM");
             DependencyRelationship depRelObj    = (DependencyRelationship)(Object)DomainRelationship.newInstance(context, DomainConstants.RELATIONSHIP_DEPENDENCY);

             // A fresh map for each pair means addPredecessors receives only this pair's
             // predecessor.
             predTaskMap         = new HashMap();

             // Finish-to-finish type with zero-day lag, stored in predTaskMap under the
             // predecessor's id.
             String depType                  = "FF";
             String lagTime                  = "+0.0 d";

             Map depRelAttrMap = new HashMap();
             depRelAttrMap.put(DependencyRelationship.ATTRIBUTE_LAG_TIME,lagTime);
             depRelAttrMap.put(DependencyRelationship.ATTRIBUTE_DEPENDENCY_TYPE,depType);
             predTaskMap.put(predID,depRelAttrMap);
             // taskObj now stands for the successor, so both addPredecessors and the later query
             // start from it.
             taskObj.setId(succID);
             DomainObject obj = new DomainObject(succID);
             // Collects the ids the successor already reaches through outgoing Dependency
             // connections. This check keeps a rerun from adding a second link to the same
             // predecessor.
             StringList projectMilestoneIdList = obj.getInfoList(context, "from["+DomainConstants.RELATIONSHIP_DEPENDENCY+"].to.id");
             // The writes run as the user agent. The matching pop sits in finally, so the context
             // is restored even when a step throws.
             ContextUtil.pushContext(context, PropertyUtil.getSchemaProperty(context, "person_UserAgent"), "", "");
             try {
             if(!projectMilestoneIdList.contains(predID)){
                taskObj.addPredecessors(context,predTaskMap,false);
             }
             StringList objSelects = new StringList(2);
             objSelects.add(DomainConstants.SELECT_ID);
             objSelects.add(DomainConstants.SELECT_NAME);
             
             StringList relSelects = new StringList();
             //add Property select
             relSelects.add("id[connection]");
             relSelects.add("interface["+ProgramCentralConstants.INTERFACE_CONFIGURATION_USAGE+"]");
             
             // Restricts the query to the predecessor of this pair, so mlResult holds the
             // successor-to-predecessor connection with its id and interface flag.
             String sWhere = "id == "+predID;
             MapList mlResult = taskObj.getRelatedObjects(context,
                           DomainConstants.RELATIONSHIP_DEPENDENCY,  // relationship pattern
                           "*",                                        // object pattern
                           objSelects,                                 // object selects
                           relSelects,                                 // relationship selects
                           false,                                      // to direction
                           true,                                       // from direction
                           (short)1,                                   // recursion level
                           sWhere,                                     // object where clause
                           "",
                           0);
             String depID = "" ;
             String usage ="" ;
             // When several rows match, the last row's values win. With no rows, usage stays
             // empty, the False test fails and the interface step is skipped.
             for(int counter=0 ;counter < mlResult.size() ; counter++ ){
                
               Map map = (Map) mlResult.get(counter);
                
                depID = (String)map.get("id[connection]");
                usage =  (String)map.get("interface["+ProgramCentralConstants.INTERFACE_CONFIGURATION_USAGE+"]");
                
             }
             Milestone milestoneObj = new Milestone();
             HashMap attributeMap = new HashMap();
             // Only a connection whose interface select reads False gets the configuration-usage
             // interface, and the empty attribute map means nothing but the interface is added.
             // The disconnect method later removes connections that carry this interface.
             if(usage.equalsIgnoreCase("False")){
                 if(null != depID && !"null".equals(depID) && !"".equals(depID))addInterfaceAndSetAttributes(context, depID, "connection", ProgramCentralConstants.INTERFACE_CONFIGURATION_USAGE, attributeMap);
             }
             } finally {
             ContextUtil.popContext(context);
             }
            }
      } catch (Exception e) {
         // A failure on any pair ends the loop: earlier pairs stay linked, later pairs are never
         // processed, and the error is only printed.
         e.printStackTrace();
      }
   }


   /**
    * Disconnect the milestones with dependency relationship.
    * @param context
    * @param lstProjectMilestones
    */
   public void disConnectMilestoneswithDependency(Context context,MapList lstProjectMilestones){

      try {
         String predID = "" ;
         String succID="";
         Map predTaskMap = new HashMap();
         // Walks the same neighbouring pairs as the chaining method, but only the successor id is
         // used below.
         for (int i = 0; i < lstProjectMilestones.size() - 1; i++) {
             Map taskInfoFirst = (Map) lstProjectMilestones.get(i);
             predID = (String) taskInfoFirst.get(DomainConstants.SELECT_ID);

             Map taskInfoSecond = (Map) lstProjectMilestones.get(i + 1);
             succID = (String) taskInfoSecond.get(DomainConstants.SELECT_ID);

             Task taskObj        = (Task)    DomainObject.newInstance(context, DomainConstants.TYPE_TASK,"PROGRAM");
             DependencyRelationship depRelObj    = (DependencyRelationship)(Object)DomainRelationship.newInstance(context, DomainConstants.RELATIONSHIP_DEPENDENCY);
             taskObj.setId(succID);
             StringList objSelects = new StringList(2);
             objSelects.add(DomainConstants.SELECT_ID);
             objSelects.add(DomainConstants.SELECT_NAME);
             
             StringList relSelects = new StringList();
             //add Property select
             relSelects.add("id[connection]");
             relSelects.add("interface["+ProgramCentralConstants.INTERFACE_CONFIGURATION_USAGE+"]");
             
             // No where clause here, so every outgoing Dependency connection of the successor is
             // read, not only the one to this pair's predecessor.
             MapList mlResult = taskObj.getRelatedObjects(context,
                           DomainConstants.RELATIONSHIP_DEPENDENCY,  // relationship pattern
                           "*",                                        // object pattern
                           objSelects,                                 // object selects
                           relSelects,                                 // relationship selects
                           false,                                      // to direction
                           true,                                       // from direction
                           (short)1,                                   // recursion level
                           "",                                     // object where clause
                           "",
                           0);
             String depID = "" ;
             for(int counter=0 ;counter < mlResult.size() ; counter++ ){
                
               Map map = (Map) mlResult.get(counter);
                
                depID = (String)map.get("id[connection]");
                // Only connections whose configuration-usage interface select reads TRUE, in any
                // case, are removed; dependencies without that interface stay.
                if(((String)map.get("interface["+ProgramCentralConstants.INTERFACE_CONFIGURATION_USAGE+"]")).equalsIgnoreCase("TRUE"))
                {
                    DomainRelationship dr = new DomainRelationship(depID);
                    // Removes the connection by its id under the caller's own context, since no
                    // context is pushed in this method.
                    DomainRelationship.disconnect(context, depID);
                }
             }
            }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Walks three levels. It finds the items that point at the track through the configuration-item
    * relationship, then the objects that point at each item through configuration criteria, and
    * for those of type Model it checks for outgoing effectivity-usage connections. Any non-empty
    * result sets the answer to true. The loops keep running after a hit, and an exception leaves
    * whatever value had been reached, printed but not thrown.
    */
   public boolean isMilestoneUsedinEffectivity(Context context , String trackID){

       Boolean isUsed = false ;
       try{
          DomainObject obj = new DomainObject(trackID);
          StringList objSelects = new StringList(2);
          objSelects.add(DomainConstants.SELECT_ID);
          objSelects.add(DomainConstants.SELECT_NAME);
          // The type select is requested so the innermost loop can filter on it; the same select
          // lists are reused at all three levels.
          objSelects.add(DomainConstants.SELECT_TYPE);

          StringList relSelects = new StringList();

          MapList list = obj.getRelatedObjects(context,  
               ProgramCentralConstants.RELATIONSHIP_CONFIGURATION_ITEM,                                        // relationship_pattern
               "*",                                             // object_pattern
               objSelects,                                      // object selects
               relSelects,                                       // relationship selects
               true,                                               // to direction
               false,                                              // from direction
               (short) 1,                                       // recursion level
               "",                                        // where clause
               "",
               0);

          for(int counter=0;counter<list.size();counter++){
             String objID = (String)((Map)list.get(counter)).get("id");
             DomainObject domObj =new DomainObject(objID);
              MapList mList = domObj.getRelatedObjects(context,
                      ProgramCentralConstants.RELATIONSHIP_CONFIGURATION_CRITERIA,                                        // relationship_pattern
                      "*",                                        // object_pattern
                      objSelects,                                 // object selects
                      relSelects,                                 // relationship selects
                      true,                                       // to direction
                      false,                                       // from direction
                      (short) 1,                                  // recursion level
                      "",                                         // object where clause
                      "",
                      0);
                for(int count=0 ;count < mList.size();count++){
                   String objectId = (String)((Map)mList.get(count)).get("id");
                   String sType = (String)((Map)mList.get(count)).get("type");
                   // Only Model-typed objects are checked for effectivity usage; objects of any
                   // other type are skipped.
                   if(ProgramCentralConstants.TYPE_MODEL.equals(sType)){
                      DomainObject objDom = new DomainObject(objectId);
                      MapList mapList = objDom.getRelatedObjects(context,
                         ProgramCentralConstants.RELATIONSHIP_EFFECTIVITY_USAGE,
                         "*",
                         objSelects,
                         relSelects,
                         false,
                         true,
                         (short) 1,
                         "", 
                         "",
                         0);
                      if(mapList.size()!=0){
                         isUsed=true;
                      }
                   }
             }
          }
       }catch(Exception e){
          e.printStackTrace();
       }
       return isUsed ;
   }
}
