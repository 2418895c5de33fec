/*
 * Reads and edits derivation trees of business objects: a parent reaches each child through a
 * derived connection, and a node reaches its next revision through a main-derived connection.
 * Queries over a third, abstract relationship pattern return both kinds of link. Query methods
 * build selectables over these links and call getRelatedObjects. getDerivationStructure loads a
 * whole subtree once and rebuilds a level-numbered, depth-first list in memory from the parent ids
 * in each row. Write methods connect, clone, insert and re-level nodes, running privileged writes
 * as the user agent and popping that context in a finally block; the rest compute derivation
 * levels and render them as an HTML form field.
 */
package com.calnera.apps.productline;

import com.lanvebex.enovia.governance.modeler.DerivationCommon;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.Pattern;
import matrix.util.StringList;

/**
 * All members are static, so callers use the class without an instance. Most methods catch any
 * exception and rethrow a FrameworkException built only from its message. setDerived and
 * insertDerivation pass the caught exception itself instead.
 */
public class DerivationUtil {
   /**
    * Re-exported relationship names. The selectables below are built from them when the class is
    * initialised, so their values are fixed from then on.
    */
   public static final String RELATIONSHIP_DERIVED = ProductLineConstants.RELATIONSHIP_DERIVED;
   public static final String RELATIONSHIP_MAIN_DERIVED = ProductLineConstants.RELATIONSHIP_MAIN_DERIVED;
   public static final String RELATIONSHIP_DERIVED_ABSTRACT = ProductLineConstants.RELATIONSHIP_DERIVED_ABSTRACT;
    
   /**
    * Codes accepted by getBasicObjectSelects to choose which incoming parent relationship it adds
    * selects for. Any other value adds none.
    */
   private static final short SELECT_DERIVED = 0;
   private static final short SELECT_MAIN_DERIVED = 1;
   
   /**
    * Selectables in the platform's from[rel]/to[rel] syntax: from[...] follows connections leaving
    * the object and to[...] those arriving at it. .id gives the connection id, and .from.id or
    * .to.id gives the object at the other end. Result maps from getInfo and getRelatedObjects are
    * keyed by these exact strings, which is why the lookups below reuse the same constants as map
    * keys.
    */
   private static final String mainDerivedFromNextIdSelectable = "from[" + RELATIONSHIP_MAIN_DERIVED + "].to.id";
   private static final String mainDerivedFromSelectable = "from[" + RELATIONSHIP_MAIN_DERIVED + "].id";
   private static final String mainDerivedToSelectable = "to[" + RELATIONSHIP_MAIN_DERIVED + "].id";
   private static final String mainDerivedToObjSelectable = "to[" + RELATIONSHIP_MAIN_DERIVED + "].from.id";
   private static final String mainDerivedToObjNameSelectable = "to[" + RELATIONSHIP_MAIN_DERIVED + "].name";
   private static final String derivedFromSelectable = "from[" + RELATIONSHIP_DERIVED + "].id";
   private static final String derivedToSelectable = "to[" + RELATIONSHIP_DERIVED + "].id";
   private static final String derivedToObjSelectable = "to[" + RELATIONSHIP_DERIVED + "].from.id";
   private static final String derivedToObjNameSelectable = "to[" + RELATIONSHIP_DERIVED + "].name";
   private static final String derivedAbstractFromSelectable = "from[" + RELATIONSHIP_DERIVED_ABSTRACT + "].id";
   private static final String derivedAbstractToSelectable = "to[" + RELATIONSHIP_DERIVED_ABSTRACT + "].id";
   private static final String derivedAbstractToObjSelectable = "to[" + RELATIONSHIP_DERIVED_ABSTRACT + "].from.id";
   private static final String derivedAbstractToObjNameSelectable = "to[" + RELATIONSHIP_DERIVED_ABSTRACT + "].name";
   
   /**
    * Prefix for reading fields of the parent reached through the abstract relationship.
    * strDERIVEDNameSelect reads that parent's marketing-name attribute rather than its object
    * name.
    */
   private static final String strDERIVEDPrefix = "to[" + RELATIONSHIP_DERIVED_ABSTRACT + "].from.";
   private static final String strDERIVEDIdSelect = strDERIVEDPrefix + "id";
   private static final String strDERIVEDNameSelect = strDERIVEDPrefix + "attribute[" + ProductLineConstants.ATTRIBUTE_MARKETING_NAME + "]";
   private static final String strDERIVEDRevisionSelect = strDERIVEDPrefix + "revision";
   
   /**
    * Derivation levels are stored as the text Level followed by a number.
    * getDerivationLevelFromString turns Level2 into 2, and the creation helpers build the same
    * form back from an int.
    */
   public static final String DERIVATION_LEVEL0 = "Level0";
   public static final String DERIVATION_LEVEL1 = "Level1";
   
   public static final String DERIVATION_LEVEL2 = "Level2";

   /**
    * Values returned by getDerivationType and accepted as relName by setDerived and
    * cloneDerivation. setDerived compares them ignoring case, cloneDerivation exactly.
    */
   public static final String DERIVATION_TYPE_DERIVATION = "Derivation";
   public static final String DERIVATION_TYPE_REVISION = "Revision";
   
   /**
    * Asks for the incoming abstract connection ids and classifies the object by which key the
    * returned map holds. The main-derived key gives Revision, otherwise the derived key gives
    * Derivation, otherwise the result is the empty string. isLastNode handles that empty result
    * the same way as Revision.
    */
   public static String getDerivationType(Context context, String objectId) throws Exception {
      String derivationType = "";
      try {
         DomainObject domObj = new DomainObject(objectId);
         StringList objectSelects = new StringList(derivedAbstractToSelectable);
         Map infos = domObj.getInfo(context, objectSelects);
         if (infos.containsKey(mainDerivedToSelectable)){
            derivationType = DERIVATION_TYPE_REVISION;
         }
         else if(infos.containsKey(derivedToSelectable)){
            derivationType = DERIVATION_TYPE_DERIVATION;
         }
      }
      catch (Exception e) {
         throw new FrameworkException(e.getMessage());
      }
      
      return derivationType;
   }
   
   /**
    * Builds id, type, name and revision selects for the object, plus the same four fields of its
    * parent through derived (relType 0) or main-derived (relType 1) connections. For example,
    * relType 1 adds to[<main derived>].from.id and three siblings, giving eight selects in all.
    */
   private static StringList getBasicObjectSelects(int relType) {
      StringList objectSelects = new StringList();
      objectSelects.add(DomainConstants.SELECT_ID);
      objectSelects.add(DomainConstants.SELECT_TYPE);
      objectSelects.add(DomainConstants.SELECT_NAME);
      objectSelects.add(DomainConstants.SELECT_REVISION);
      if (relType == SELECT_DERIVED) {
         objectSelects.add("to[" + RELATIONSHIP_DERIVED + "].from." + DomainConstants.SELECT_ID);
         objectSelects.add("to[" + RELATIONSHIP_DERIVED + "].from." + DomainConstants.SELECT_TYPE);
         objectSelects.add("to[" + RELATIONSHIP_DERIVED + "].from." + DomainConstants.SELECT_NAME);
         objectSelects.add("to[" + RELATIONSHIP_DERIVED + "].from." + DomainConstants.SELECT_REVISION);
      }
      else if (relType == SELECT_MAIN_DERIVED) {
         objectSelects.add("to[" + RELATIONSHIP_MAIN_DERIVED + "].from." + DomainConstants.SELECT_ID);
         objectSelects.add("to[" + RELATIONSHIP_MAIN_DERIVED + "].from." + DomainConstants.SELECT_TYPE);
         objectSelects.add("to[" + RELATIONSHIP_MAIN_DERIVED + "].from." + DomainConstants.SELECT_NAME);
         objectSelects.add("to[" + RELATIONSHIP_MAIN_DERIVED + "].from." + DomainConstants.SELECT_REVISION);
      }
      return objectSelects;
   }
   
   /**
    * Relationship name and id selects, in that order.
    */
   private static StringList getBasicRelSelects() {
      StringList relSelects = new StringList(DomainConstants.SELECT_RELATIONSHIP_NAME);
      relSelects.add(DomainConstants.SELECT_RELATIONSHIP_ID);
      return relSelects;
   }
   
   /**
    * Convenience overload that passes 0 for both level and limit, the same values the other short
    * overloads use.
    */
   public static MapList getDerivations(Context context, String objectId) throws FrameworkException {
      return getDerivations(context, objectId, (short)0, (short)0);
   }
   
   /**
    * Follows only outgoing derived connections, so nodes linked solely by main-derived connections
    * are not returned. Each row holds the child's id, name and revision plus the connection id and
    * name. level and limit go straight into getRelatedObjects with type pattern *.
    */
   public static MapList getDerivations(Context context, String objectId, short level, short limit) throws FrameworkException {
      MapList derivations = new MapList();
      try {
         StringList objectSelects = new StringList(DomainConstants.SELECT_ID);
         objectSelects.add(DomainConstants.SELECT_NAME);
         objectSelects.add(DomainConstants.SELECT_REVISION);
         StringList relSelects = new StringList(DomainConstants.SELECT_RELATIONSHIP_ID);
         relSelects.add(DomainConstants.SELECT_RELATIONSHIP_NAME);
         
         StringBuffer sbRelPattern = new StringBuffer(50);
         sbRelPattern.append(RELATIONSHIP_DERIVED);
         
         DomainObject domObj = new DomainObject(objectId);
         derivations = domObj.getRelatedObjects(context, sbRelPattern.toString(), "*", objectSelects, relSelects, false, true, level, "", "", limit, true, false, (short)1000, null, null, null, "", "", (short)1);
      }
      catch (Exception e) {
         throw new FrameworkException(e.getMessage());
      }
      
      return derivations;
   }
    
   /**
    * Convenience overload with an empty filter, which becomes type pattern *, and 0 for level and
    * limit.
    */
   public static MapList getMainDerivations(Context context, String objectId) throws FrameworkException {
      return getMainDerivations(context, objectId, "", (short)0, (short)0);
   }
   
   /**
    * Same query over outgoing main-derived connections, i.e. the revision chain forward from the
    * object. A null or empty fitlerCriteria becomes type pattern *; otherwise it is used as given,
    * for example a comma-separated list of type names. The extra selects return the physical id,
    * the abstract parent's id, marketing name and revision, and the Title of the main-derived
    * parent.
    */
   public static MapList getMainDerivations(Context context, String objectId,String fitlerCriteria, short level, short limit) throws FrameworkException {
      MapList derivations = new MapList();
      try {
         StringList objectSelects = new StringList(DomainConstants.SELECT_ID);
         objectSelects.add(DomainConstants.SELECT_NAME);
         objectSelects.add(DomainConstants.SELECT_REVISION);
         objectSelects.add("physicalid");
         objectSelects.add(strDERIVEDIdSelect);
         objectSelects.add(strDERIVEDNameSelect);
         objectSelects.add(strDERIVEDRevisionSelect);
         objectSelects.add("to["+ ProductLineConstants.RELATIONSHIP_MAIN_DERIVED+"].from.attribute[Title]");
         
         StringList relSelects = new StringList(DomainConstants.SELECT_RELATIONSHIP_ID);
         relSelects.add(DomainConstants.SELECT_RELATIONSHIP_NAME);
         
         StringBuffer sbRelPattern = new StringBuffer(50);
         sbRelPattern.append(RELATIONSHIP_MAIN_DERIVED);
         
         StringBuffer sbTypePattern = new StringBuffer(50);
         if(fitlerCriteria!=null && !fitlerCriteria.equals("")) {
        	 sbTypePattern.append(fitlerCriteria);
         }else {
             sbTypePattern.append("*");
         }
          
         DomainObject domObj = new DomainObject(objectId);
         derivations = domObj.getRelatedObjects(context, sbRelPattern.toString(), sbTypePattern.toString(), objectSelects, relSelects, false, true, level, "", "", limit, true, false, (short)1000, null, null, null, "", "", (short)1);
      }
      catch (Exception e) {
         throw new FrameworkException(e.getMessage());
      }
       
      return derivations;
   }

   /**
    * Convenience overload with level and limit 0.
    */
   public static MapList getAllDerivations(Context context, String objectId) throws FrameworkException {
      return getAllDerivations(context, objectId, (short)0, (short)0);
   }
   
   /**
    * Queries outgoing connections matching the abstract relationship with type pattern *. Each row
    * holds id, type, name and revision plus the connection id and name.
    */
   public static MapList getAllDerivations(Context context, String objectId, short level, short limit) throws FrameworkException {
      MapList derivations = new MapList();
      try {
         StringList objectSelects = new StringList(DomainConstants.SELECT_ID);
         objectSelects.add(DomainConstants.SELECT_TYPE);
         objectSelects.add(DomainConstants.SELECT_NAME);
         objectSelects.add(DomainConstants.SELECT_REVISION);
         StringList relSelects = new StringList(DomainConstants.SELECT_RELATIONSHIP_ID);
         relSelects.add(DomainConstants.SELECT_RELATIONSHIP_NAME);
         
         StringBuffer sbRelPattern = new StringBuffer(50);
         sbRelPattern.append(RELATIONSHIP_DERIVED_ABSTRACT);
         
         DomainObject domObj = new DomainObject(objectId);
         derivations = domObj.getRelatedObjects(context, sbRelPattern.toString(), "*", objectSelects, relSelects, false, true, level, "", "", limit, true, false, (short)1000, null, null, null, "", "", (short)1);
      }
      catch (Exception e) {
         throw new FrameworkException(e.getMessage());
      }
       
      return derivations;
   }
   
   /**
    * Variant used by getDerivationStructure. Besides the basic fields, it selects each row's
    * parent id and connection name through the abstract relationship, the derived parent's name,
    * the main-derived parent's Title, and the abstract parent's id, marketing name and revision.
    * getDerivationsFromMapList and getRevisionsFromMapList later match on these per-row parent
    * fields when the tree is rebuilt in memory. A null or empty filterCriteria means all types.
    */
   public static MapList getAllDerivations(Context context, String objectId, String filterCriteria, short level, short limit) throws FrameworkException 
   {
      MapList derivations = new MapList();
      try 
      {
         StringList objectSelects = new StringList(DomainConstants.SELECT_ID);
         objectSelects.add(DomainConstants.SELECT_TYPE);
         objectSelects.add(DomainConstants.SELECT_NAME);
         objectSelects.add(DomainConstants.SELECT_REVISION);
         objectSelects.add("physicalid");
         objectSelects.add(derivedAbstractToObjSelectable);
         objectSelects.add(derivedAbstractToObjNameSelectable);
         objectSelects.add(strDERIVEDIdSelect);
         objectSelects.add(strDERIVEDNameSelect);
         objectSelects.add(strDERIVEDRevisionSelect);
         objectSelects.add("to["+ ProductLineConstants.RELATIONSHIP_MAIN_DERIVED+"].from.attribute[Title]");
         objectSelects.add("to["+ ProductLineConstants.RELATIONSHIP_DERIVED+"].from.name");
         StringList relSelects = new StringList(DomainConstants.SELECT_RELATIONSHIP_ID);
         relSelects.add(DomainConstants.SELECT_RELATIONSHIP_NAME);
         
         StringBuffer sbRelPattern = new StringBuffer(50);
         sbRelPattern.append(RELATIONSHIP_DERIVED_ABSTRACT);
         StringBuffer sbTypePattern = new StringBuffer(50);
    	 if(filterCriteria!=null && !filterCriteria.equals("")) {
        	 sbTypePattern.append(filterCriteria);
    	 }else {
            sbTypePattern.append("*");
    	 }
         DomainObject domObj = new DomainObject(objectId);
         derivations = domObj.getRelatedObjects(context, sbRelPattern.toString(), sbTypePattern.toString(), objectSelects, relSelects, false, true, level, "", "", limit, true, false, (short)1000, null, null, null, "", "", (short)1);
      }
      catch (Exception e) {
         throw new FrameworkException(e.getMessage());
      }
       
      return derivations;
   }
   
   /**
    * Traverses by the abstract relationship but also hands strRelPattern to getRelatedObjects as a
    * Pattern, narrowing the rows to that relationship. higherRevisionExists and
    * newDerivationExists use it with main-derived and derived respectively. Level and limit are
    * fixed at 0, and the object's current state is selected as well.
    */
   public static MapList getAllDerivationsOfRelationship(Context context, String objectId, String strRelPattern) throws FrameworkException {
      MapList derivations = new MapList();
      try {
         StringList objectSelects = new StringList(DomainConstants.SELECT_ID);
         objectSelects.add(DomainConstants.SELECT_TYPE);
         objectSelects.add(DomainConstants.SELECT_NAME);
         objectSelects.add(DomainConstants.SELECT_REVISION);
         objectSelects.add(DomainConstants.SELECT_CURRENT);
         StringList relSelects = new StringList(DomainConstants.SELECT_RELATIONSHIP_ID);
         relSelects.add(DomainConstants.SELECT_RELATIONSHIP_NAME);
         
         StringBuffer sbRelPattern = new StringBuffer(50);
         sbRelPattern.append(RELATIONSHIP_DERIVED_ABSTRACT);
         Pattern derivationsPattern = new Pattern(strRelPattern);
         
         DomainObject domObj = new DomainObject(objectId);
         derivations = domObj.getRelatedObjects(context, sbRelPattern.toString(), "*", objectSelects, relSelects, false, true, (short)0, "", "", (short)0, true, false, (short)1000, null, derivationsPattern, null, "", "", (short)1);
      }
      catch (Exception e) {
         throw new FrameworkException(e.getMessage());
      }
      
      return derivations;
   }
    
   /**
    * True when the object has at least one outgoing main-derived connection, that is a later node
    * in its revision chain. A null or empty result gives false.
    */
   public static boolean higherRevisionExists(Context context, String revisionId) throws FrameworkException {
      boolean higherRevisionExists = false;
      
      MapList derivations = getAllDerivationsOfRelationship(context, revisionId, RELATIONSHIP_MAIN_DERIVED);
      if(derivations != null && derivations.size() > 0) {
         higherRevisionExists = true;
      }
      
      return higherRevisionExists;
   }
   
   /**
    * Writes level into every map of mapList in place and returns a new list holding the same map
    * objects, so the caller's maps change too. An empty input yields an empty list.
    */
   public static MapList fixLevelInMapList(Context context, MapList mapList, String level) throws FrameworkException {
      MapList newMapList = new MapList();
      for(int i = 0; i < mapList.size(); i++) {
         Map map = (Map) mapList.get(i);
         map.put(DomainConstants.SELECT_LEVEL, level);
         newMapList.add(map);
      }
      return newMapList;
      
   }
   
   /**
    * True when at least one outgoing derived connection exists, meaning the node already has a
    * derived child.
    */
   public static boolean newDerivationExists(Context context, String derivationId) throws FrameworkException {
      boolean newDerivationExists = false;
      
      MapList derivations = getAllDerivationsOfRelationship(context, derivationId, RELATIONSHIP_DERIVED);
      if(derivations != null && derivations.size() > 0) {
         newDerivationExists = true;
      }
      
      return newDerivationExists;
   }
   
   /**
    * Keeps the rows whose derived parent id equals objectId and whose derived connection name is
    * present, in their original order. For example, with objectId R it returns every row whose
    * to[derived].from.id is R. Null or empty input yields an empty list.
    */
   private static MapList getDerivationsFromMapList(Context context, String objectId, MapList derivationMap) throws FrameworkException {
      MapList newDerivationMap = new MapList();
      try {
         if(derivationMap != null && derivationMap.size() > 0) {
            for(int i = 0; i < derivationMap.size(); i++) {
               Map map = (Map) derivationMap.get(i);
               String parentDerivationObjName = (String) map.get(derivedToObjNameSelectable);
               String parentDerivationObjId = (String) map.get(derivedToObjSelectable);
               if(parentDerivationObjId != null && parentDerivationObjName != null && parentDerivationObjId.equals(objectId)) {
                  newDerivationMap.add(map);
               }
            }
         }
      }
      catch (Exception e) {
         throw new FrameworkException(e.getMessage());
      }
      
      return newDerivationMap;
   }
   
   /**
    * Follows a revision chain through the flat list. It finds the first row whose main-derived
    * parent is objectId, appends it, recurses from that row's id and then stops scanning, so each
    * node contributes at most one successor. For a chain A to B to C called with A, it appends B
    * then C and returns the same list object it was given.
    */
   private static MapList getRevisionsFromMapList(Context context, String objectId, MapList derivationMap, MapList newDerivationMap2) throws FrameworkException {
      try {
         if(derivationMap != null && derivationMap.size() > 0) {
            for(int i = 0; i < derivationMap.size(); i++) {
               Map map = (Map) derivationMap.get(i);
               String parentRevisionObjName = (String) map.get(mainDerivedToObjNameSelectable);
               String parentRevisionObjId = (String) map.get(mainDerivedToObjSelectable);
               String id = (String) map.get(DomainConstants.SELECT_ID);
               if(parentRevisionObjId != null && parentRevisionObjName != null && parentRevisionObjId.equals(objectId)) {
                  newDerivationMap2.add(map);
                  getRevisionsFromMapList(context, id, derivationMap, newDerivationMap2);
                  break;
              }
            }
         }
      }
      catch (Exception e) {
         throw new FrameworkException(e.getMessage());
      }
      
      return newDerivationMap2;
   }
   
   /**
    * Loads all descendants once with level 0, then rebuilds the tree in memory from rootId, giving
    * the direct children startLevel. endLevel 0 keeps everything; otherwise a row is kept when its
    * level is at most endLevel. With startLevel 1 and endLevel 2, children and grandchildren stay
    * in depth-first order and deeper rows are dropped. The int limit is cast to short, so values
    * above 32767 wrap around.
    */
   public static MapList getDerivationStructure(Context context, String rootId, String filterCriteria, int startLevel, int endLevel, int limitRelationsExpanded) throws FrameworkException {
      MapList derivationMap = new MapList();
      try {
         MapList allDerivations = getAllDerivations(context, rootId, filterCriteria, (short)0, (short)limitRelationsExpanded);
         MapList newDerivationMap = new MapList();
         newDerivationMap = expandDerivationStructure(context, rootId, startLevel, allDerivations, newDerivationMap);
         if (endLevel == 0) 
         {
            derivationMap.addAll(newDerivationMap);
         }
         else 
         {
            for (int i = 0; i < newDerivationMap.size(); i++) 
            {
               Map map = (Map) newDerivationMap.get(i);
               if (Integer.parseInt((String)map.get(DomainConstants.SELECT_LEVEL)) <= endLevel) 
               {
                  derivationMap.add(map);
               }
            }
         }
      }
      catch (Exception e) {
         throw new FrameworkException(e.getMessage());
      }
      
      return derivationMap;
   }
   
   /**
    * Wraps the id-based overload for a map that holds the object's id; a null map gives an empty
    * list. With includeObject true, each row's level is raised by one and the object map is placed
    * first, so a child at level 1 becomes level 2. The object map keeps whatever level it already
    * carries. endLevel filtering happens before this shift, and levels that do not parse as
    * integers end in a FrameworkException.
    */
   public static MapList getDerivationStructure(Context context, Map object, String filterCriteria, int startLevel, int endLevel, int limitRelationsExpanded, boolean includeObject) throws FrameworkException {
      MapList derivationMap = new MapList();
      if(object == null) {
         return derivationMap;
      }

      try {
         String objectId =(String) object.get(DomainConstants.SELECT_ID);
         derivationMap = getDerivationStructure(context, objectId, filterCriteria, startLevel, endLevel, limitRelationsExpanded);
         if(!includeObject) {
            return derivationMap;
         }
         else {
            if(derivationMap != null && derivationMap.size() > 0) {
               MapList newDerivationMap = new MapList();
               for(int i = 0; i < derivationMap.size(); i++) {
                  Map newDerivationMapObject = (Map) derivationMap.get(i);
                  int level = Integer.parseInt((String)newDerivationMapObject.get(DomainConstants.SELECT_LEVEL));
                  level++;
                  newDerivationMapObject.put(DomainConstants.SELECT_LEVEL, String.valueOf(level));
                  newDerivationMap.add(newDerivationMapObject);
               }
               // The same row maps are re-added after clearing, so nothing is lost. The order
               // becomes the object first, then the shifted rows.
               derivationMap.clear();
               derivationMap.add(object);
               derivationMap.addAll(newDerivationMap);
            }
            else {
               derivationMap.add(object);
            }
         }
      }
      catch (Exception e) {
         throw new FrameworkException(e.getMessage());
      }
      
      return derivationMap;
   }
   
   /**
    * Depth-first rebuild. For each derived child of objectId, it records the child at startLevel
    * and expands the child's subtree at startLevel+1. It then collects the child's revision chain,
    * gives every revision the child's level and expands each revision's subtree. For root R with
    * child A, grandchild G and A revised to A2, the order is A(1), G(2), A2(1), then A2's children
    * at 2. Rows accumulate in derivationMap, which is also the return value.
    */
   private static MapList expandDerivationStructure(Context context, String objectId, int startLevel, MapList allDerivations, MapList derivationMap) throws FrameworkException {
      try {
         MapList derivations = getDerivationsFromMapList(context, objectId, allDerivations);
         if(derivations != null && derivations.size() > 0) {
            for(int i = 0; i < derivations.size(); i++) {
               Map map = (Map)derivations.get(i);
               String id = (String) map.get(DomainConstants.SELECT_ID);
               map.put(DomainConstants.SELECT_LEVEL, Integer.toString(startLevel));
               derivationMap.add(map);
               expandDerivationStructure(context, id, startLevel+1, allDerivations, derivationMap);
               MapList newDerivationMap2 = new MapList();
               newDerivationMap2 = getRevisionsFromMapList(context, id, allDerivations, newDerivationMap2);
               if(newDerivationMap2 != null && newDerivationMap2.size() > 0) {
                  Map newDerivationMap = new HashMap();
                  for(int j = 0; j < newDerivationMap2.size(); j++) {
                     Map newDerivationMapObject = (Map) newDerivationMap2.get(j);
                     String revId = (String) newDerivationMapObject.get(DomainConstants.SELECT_ID);
                     newDerivationMapObject.put(DomainConstants.SELECT_LEVEL, Integer.toString(startLevel));
                     derivationMap.add(newDerivationMapObject);
                     expandDerivationStructure(context, revId, startLevel+1, allDerivations, derivationMap);
                  }
               }
            }
         }
      }
      catch (Exception e) {
         throw new FrameworkException(e.getMessage());
      }
      
      return derivationMap;
   }
   
   /**
    * Convenience overload with limit and level 0.
    */
   public static MapList getActiveDerivations(Context context, String objectId, String objectWhereCondition) throws FrameworkException {
      return getActiveDerivations(context, objectId, (short)0, (short)0, objectWhereCondition);
   }
   
   /**
    * The parameters come as limit then level, the reverse of the other overloads, but they are
    * placed into getRelatedObjects in the same level-then-limit slots as elsewhere. Only object
    * and connection ids are selected. objectWhereCondition goes into a trailing argument where the
    * other queries pass an empty string, and the last flag is 0 instead of 1.
    */
   public static MapList getActiveDerivations(Context context, String objectId, short limit, short level, String objectWhereCondition) throws FrameworkException {
      MapList derivations = new MapList();
      try {
         StringList objectSelects = new StringList(DomainConstants.SELECT_ID);
         StringList relSelects = new StringList(DomainConstants.SELECT_RELATIONSHIP_ID);
          
         DomainObject domObj = new DomainObject(objectId);
         derivations = domObj.getRelatedObjects(context, RELATIONSHIP_DERIVED_ABSTRACT, "*", objectSelects, relSelects, false, true, level, "", "", limit, true, false, (short)1000, null, null, null, "", objectWhereCondition, (short)0);
      }
      catch (Exception e) {
         throw new FrameworkException(e.getMessage());
      }
      
      return derivations;
   }
   
   /**
    * Connects parentId (from end) to objectId (to end). relName Revision in any letter case gives
    * a main-derived connection; anything else, including null, gives a derived one. The connect
    * runs as the user agent, and the finally block restores the caller's context even when connect
    * fails. An empty parentId, as ProductLineCommon.isNotNull judges it, skips the connect and
    * returns null.
    */
   public static DomainRelationship setDerived(Context context, String objectId, String parentId, String relName) throws FrameworkException {
      DomainRelationship derivedRel = null;
      try {
         DomainObject domObj = new DomainObject(objectId);
         String relPattern = "";
         if(relName == null) {
            relName = "";
         }
         if(relName.equalsIgnoreCase(DerivationUtil.DERIVATION_TYPE_REVISION))
            relPattern = RELATIONSHIP_MAIN_DERIVED;
         else 
            relPattern = RELATIONSHIP_DERIVED;
         
         if(ProductLineCommon.isNotNull(parentId))
         {
        	DomainObject domObjParent = new DomainObject(parentId);
        	ContextUtil.pushContext(context, PropertyUtil.getSchemaProperty(context, "person_UserAgent"), "", "");
        	
            try {
               derivedRel = DomainRelationship.connect(context, domObjParent, relPattern, domObj);
            } finally {
               ContextUtil.popContext(context);
            }
         }
      }
      catch (Exception e) {
         throw new FrameworkException(e);
      }
      
      return derivedRel;
   }
   
   /**
    * Returns the new node's id; if newType/title/revision already exists in vaultName, it throws
    * the localized not-unique message. For a Revision, or a Derivation with basedOnId, it copies
    * objectId through MQL with the logical id of basedOnId when given, otherwise of objectId. It
    * then reads the new id back by newType, title and revision. Every other case clones objectId
    * with cloneObject in vaultName. relName is compared with equals, so it has to be non-null.
    */
   public static String cloneDerivation(Context context, String relName, String objectId, String basedOnId, String newType, String title, String revision, String vaultName) throws FrameworkException {
      String newRevId = null;
      try {
         BusinessObject bus = new BusinessObject(newType, title, revision, vaultName);
         if (bus.exists(context)) {
            String errMsg = EnoviaResourceBundle.getProperty(context, "Framework", "emxFramework.Common.NotUniqueMsg", context.getSession().getLanguage());
            throw new FrameworkException(errMsg);
         }
         
         if ( relName.equals(DerivationUtil.DERIVATION_TYPE_REVISION) || (relName.equals(DerivationUtil.DERIVATION_TYPE_DERIVATION) && basedOnId != null) ) {
            String copyFromId = (basedOnId != null) ? basedOnId : objectId;
            // Values are bound as $n arguments, separate from the command text, and dump prints
            // only the selected value.
            String mqlCommand = "print bus $1 select logicalid dump";
            String logicalId = MqlUtil.mqlCommand(context, mqlCommand, new String[] {copyFromId});
            mqlCommand = "copy bus $1 to $2 $3 logicalid $4";
            MqlUtil.mqlCommand(context, mqlCommand, new String[] {objectId, title, revision, logicalId});
            mqlCommand = "print bus $1 $2 $3 select $4 dump";
            newRevId = MqlUtil.mqlCommand(context, mqlCommand, new String[] {newType, title, revision, "id"});
         }
         else {
            DomainObject domObj = new DomainObject(objectId);
            domObj = DomainObject.newInstance(context, domObj.cloneObject(context, title, revision, vaultName));
            newRevId = domObj.getId(context);
         }
      }
      catch (Exception e) {
         throw new FrameworkException(e.getMessage());
      }
      
      return newRevId;
   }
   
   /**
    * Places newId between parentId and targetId, and throws at once when both ids are null. If the
    * target is a revision, parent-to-new and new-to-target are both main-derived links. Otherwise
    * parent-to-new is derived and new-to-target is main-derived. Returns true only after the links
    * are made for a non-empty parentId; with an empty parentId nothing changes and false is
    * returned.
    */
   public static boolean insertDerivation(Context context, String newId, String parentId, String targetId) throws FrameworkException {
      boolean valid = false;
      try {
         if(parentId == null && targetId == null) {
            throw new FrameworkException();
         }

         // Read before any link changes, so the type reflects the target's current incoming
         // connection rather than the one created below.
         String myDerivationType = getDerivationType(context, targetId);
         
         String relName = "";
         String rel2Name = "";
      
         if(myDerivationType.equalsIgnoreCase(DerivationUtil.DERIVATION_TYPE_REVISION)) {
            relName = RELATIONSHIP_MAIN_DERIVED;
            rel2Name = RELATIONSHIP_MAIN_DERIVED;
         }
         else {
            relName = RELATIONSHIP_DERIVED;
            rel2Name = RELATIONSHIP_MAIN_DERIVED;
         }
         
         if(ProductLineCommon.isNotNull(parentId))
         {
        	DomainObject targetObj = new DomainObject(targetId);
            targetObj.setRelatedObject(context, relName, false, null);
            DomainObject parentObj = new DomainObject(parentId);
            DomainObject newObj = new DomainObject(newId);
            // Together these make the chain parent to new to target; the new node becomes the
            // target's immediate predecessor.
            DomainRelationship.connect(context, parentObj, relName, newObj);
            DomainRelationship.connect(context, newObj, rel2Name, targetObj);
            // For an inserted derivation, the new node's derivation level is pushed down its
            // main-derived chain. Starting at the node after newObj, each node whose level differs
            // is set to it as the user agent, and the walk moves on until no next id is returned.
            // For a new node at Level2 followed by the target at Level1 and its revision at
            // Level1, both become Level2.
            if (myDerivationType.equalsIgnoreCase(DerivationUtil.DERIVATION_TYPE_DERIVATION)) {
               String nextMainDerivedId = newObj.getInfo(context, mainDerivedFromNextIdSelectable);
               String myDerivationId;
               String myDerivationLevel = newObj.getInfo(context, SELECT_ATTRIBUTE_DERIVATION_LEVEL);
               while ((nextMainDerivedId != null) && !nextMainDerivedId.isEmpty()) {
                  myDerivationId = nextMainDerivedId;
                  targetObj = new DomainObject(myDerivationId);
                  if (!targetObj.getInfo(context, SELECT_ATTRIBUTE_DERIVATION_LEVEL).equals(myDerivationLevel)) {
                	ContextUtil.pushContext(context, PropertyUtil.getSchemaProperty(context, "person_UserAgent"), "", "");
                    try {
                       targetObj.setAttributeValue(context, ATTRIBUTE_DERIVATION_LEVEL, myDerivationLevel);
                    } finally {
                       ContextUtil.popContext(context);
                    }
                  }
                  nextMainDerivedId = targetObj.getInfo(context, mainDerivedFromNextIdSelectable);
               }
            }
            valid = true;
         }
      }
      catch (Exception e)
      {
         throw new FrameworkException(e);
      }
      
      return valid;
   }
   
   /**
    * Delegates with valid false.
    */
   public static void addToRevisionSequence(Context context, String fromId, String toId) throws FrameworkException {
      addToRevisionSequence(context, fromId, toId, false);
   }
   
   /**
    * Calls revise on the toId object with the fromId object and false. Any failure is rethrown as
    * a FrameworkException carrying its message.
    */
   public static void addToRevisionSequence(Context context, String fromId, String toId, boolean valid) throws FrameworkException {      
      try {
         DomainObject domObj1 = new DomainObject(fromId);
         DomainObject domObj2 = new DomainObject(toId);
         domObj2.revise(context, domObj1, false);
      }
      catch (Exception e) {
         throw new FrameworkException(e.getMessage());
      }
   }
   
   /**
    * Builds a path-style list: first the fromId object's own id, type, name and revision. Unless
    * fromId equals curId ignoring case, it then adds the objects reached over incoming abstract
    * connections, followed by curId's own info. With curId null, the where clause stays empty and
    * nothing extra is appended.
    */
   public static MapList getPreviousDerivations(Context context, String fromId, String curId) throws FrameworkException {      
      MapList derivations = new MapList();
      try {
         StringList objectSelects = new StringList(DomainConstants.SELECT_ID);
         objectSelects.add(DomainConstants.SELECT_TYPE);
         objectSelects.add(DomainConstants.SELECT_NAME);
         objectSelects.add(DomainConstants.SELECT_REVISION);
         StringList relSelects = new StringList(DomainConstants.SELECT_RELATIONSHIP_NAME);
         relSelects.add(DomainConstants.SELECT_RELATIONSHIP_ID);
         
         StringBuffer sbRelPattern = new StringBuffer(50);
         sbRelPattern.append(RELATIONSHIP_DERIVED_ABSTRACT);
         
         DomainObject domObj = new DomainObject(fromId);
         // The start object is always the first element, even when the query below returns
         // nothing.
         derivations.add(domObj.getInfo(context, objectSelects));
         if(fromId.equalsIgnoreCase(curId)) {
            return derivations;
         }
         else {
            MapList newDerivations = new MapList();
            
            StringBuffer objSelectable = new StringBuffer(200);
            // Produces the object where clause id!=<curId>.
            if(curId != null) {
               objSelectable.append("id!=");
               objSelectable.append(curId);
            }
            newDerivations = domObj.getRelatedObjects(context, sbRelPattern.toString(), "*", objectSelects, relSelects, true, false, (short)0, objSelectable.toString(), "", (short)0, true, false, (short)1000, null, null, null, "", "", (short)1);
            // The current object is excluded by the where clause above and appended explicitly
            if (curId!=null) {
               DomainObject domCurObj = new DomainObject(curId);
               Map tmpCurObj = domCurObj.getInfo(context, objectSelects);
               if (newDerivations!=null)
                  newDerivations.add(tmpCurObj);
            }
            if(newDerivations != null) {
               derivations.addAll(newDerivations);
            }
         }
      }
      catch (Exception e) {
         throw new FrameworkException(e.getMessage());
      }
      
      return derivations; 
   }
   
   /**
    * Decides whether the object has no successors. For a Derivation, it reads outgoing abstract
    * connection ids and returns false if the map holds a derived or main-derived key. For a
    * Revision, or a node with no parent of either kind, it returns false only when an outgoing
    * main-derived connection exists. So a root with derived children but no revisions counts as
    * last.
    */
   public static boolean isLastNode(Context context, String objectId) throws FrameworkException {
      boolean valid = true;
      
      try {
         String derivationType = getDerivationType(context, objectId);
         if(!derivationType.equals(DerivationUtil.DERIVATION_TYPE_REVISION) && !derivationType.isEmpty()) {
            DomainObject domObj = new DomainObject(objectId);
            StringList objectSelects = new StringList(derivedAbstractFromSelectable);
            Map infos = domObj.getInfo(context, objectSelects);
            if(infos.containsKey(derivedFromSelectable) || infos.containsKey(mainDerivedFromSelectable)){
               valid = false;
            }
         }
         else {
             DomainObject domObj = new DomainObject(objectId);
             if (domObj.hasRelatedObjects(context, RELATIONSHIP_MAIN_DERIVED, true))
                valid = false;
         }
   
      }
      catch(Exception e) {
         throw new FrameworkException(e.getMessage());
      }
      
      return valid;
   }
   
   /**
    * True unless the object's abstract-relationship info holds an incoming derived or main-derived
    * key. Any lookup failure is rethrown.
    */
   public static boolean isRootNode(Context context, String objectId) throws FrameworkException {
      boolean valid = true;
      
      try {
         DomainObject domObj = new DomainObject(objectId);
         StringList objectSelects = new StringList(derivedAbstractToSelectable);
         Map infos = domObj.getInfo(context, objectSelects);
         if(infos.containsKey(derivedToSelectable) || infos.containsKey(mainDerivedToSelectable)){
            valid = false;
         }
      }
      catch(Exception e) {
         throw new FrameworkException(e.getMessage());
      }
      
      return valid;
   }

   /**
    * Unlike isLastNode, derived children do not matter here. getLastRevision calls it once per
    * candidate.
    */
   public static boolean isLastNodeInRevisionChain(Context context, String objectId) throws Exception {
       boolean valid = true;

       try {
          // The node is the last one when it has no outgoing main derived connection
          DomainObject domObj = new DomainObject(objectId);
          if (domObj.hasRelatedObjects(context, RELATIONSHIP_MAIN_DERIVED, true))
             valid = false;
       } 
       catch(Exception e) {
          throw new FrameworkException(e.getMessage());
       }

       return valid;
   }

   /**
    * Returns the derived parent id when present, else the main-derived parent id, else null. A
    * null or empty objectId gives the empty string instead. A node with both kinds of parent
    * therefore reports the derived one.
    */
   public static String getParentId(Context context, String objectId) throws FrameworkException {
      String parentId = "";
      
      try {
         if (objectId == null || objectId.isEmpty()) {
            return parentId;
         }         
         DomainObject domObj = new DomainObject(objectId);
         StringList objectSelects = new StringList();
         objectSelects.add(derivedAbstractToObjSelectable);
         Map infos = domObj.getInfo(context, objectSelects);
         
         parentId = (String) infos.get(derivedToObjSelectable);
         if(parentId == null){
            parentId = (String) infos.get(mainDerivedToObjSelectable);
         }
      }
      catch(Exception e) {
         throw new FrameworkException(e.getMessage());
      }
      
      return parentId;
   }
   
   /**
    * Picks the parent id and its connection id the same way as getParentId, derived first. With
    * neither found it returns null rather than an empty map. Otherwise it returns the parent's
    * type, name, revision and id plus the chosen connection id under the relationship-id key.
    */
   public static Map getParentInfo(Context context, String objectId) throws FrameworkException {
      Map parentInfo = new HashMap();
      
      try {
         DomainObject domObj = new DomainObject(objectId);
         StringList objectSelects = new StringList();
         objectSelects.add(derivedAbstractToObjSelectable);
         objectSelects.add(derivedAbstractToSelectable);
         Map infos = domObj.getInfo(context, objectSelects);
         String parentId = (String) infos.get(derivedToObjSelectable);
         if(parentId == null){
            parentId = (String) infos.get(mainDerivedToObjSelectable);
         }
         String relId = (String) infos.get(derivedToSelectable);
         if(relId == null) {
            relId = (String) infos.get(mainDerivedToSelectable);
         }
         
         if(parentId == null && relId == null)
            return null;
         
         DomainObject parentDomObj = new DomainObject(parentId);
         StringList parentObjectSelects = new StringList();
         parentObjectSelects.addElement(DomainConstants.SELECT_TYPE);
         parentObjectSelects.addElement(DomainConstants.SELECT_NAME);
         parentObjectSelects.addElement(DomainConstants.SELECT_REVISION);
         parentObjectSelects.addElement(DomainConstants.SELECT_ID);
         
         parentInfo = parentDomObj.getInfo(context, parentObjectSelects);
         parentInfo.put(DomainConstants.SELECT_RELATIONSHIP_ID, relId);
      }
      catch(Exception e) {
         throw new FrameworkException(e.getMessage());
      }
      
      return parentInfo;
   }
   
   /**
    * Returns objectId when it already ends its revision chain. Otherwise the answer comes from its
    * forward main-derivation list, and null is returned when no entry passes
    * isLastNodeInRevisionChain.
    */
   public static String getLastRevision(Context context, String objectId) throws FrameworkException {
      String lastRevisionId = null;
      
      try {
         if (isLastNodeInRevisionChain(context, objectId)) {
            lastRevisionId = objectId;
         }
         else {
            // Scan the main derivations from the end to find the last node of the revision chain
            MapList mainDerivations = getMainDerivations(context, objectId);
            if (mainDerivations != null && mainDerivations.size() > 0) {
               // For a chain A to B to C queried from A, the list is B, C; C is tested first and
               // returned, at one query per step back.
               for (int i = mainDerivations.size() - 1; i >= 0; i--) {
                  String revisionId = (String) ((Map) mainDerivations.get(i)).get(DomainConstants.SELECT_ID);
                  if (isLastNodeInRevisionChain(context, revisionId)) {
                     return revisionId;
                  }
               }
            }
         }
      }
      catch (Exception e) {
         throw new FrameworkException(e.getMessage());
      }
      
      return lastRevisionId;
   }
   
   private static String _XSDPATH = null;
   
   public static final String INDEXATIONDATA_NODE_INDEX                      = "nodeIndex";
   public static final String INDEXATIONDATA_NODE_AVAILABLE_INDEX            = "nodeAvailableIndex";
   public static final String INDEXATIONDATA_PARENT_NODE_AVAILABLE_INDEX     = "parentNodeAvailableIndex";
   
   public static final String TREENODETYPE_NAME                              = "Name";
   public static final String TREENODETYPE_LEVEL                             = "Level";
   public static final String TREENODETYPE_INSTANCES                         = "NbInstancesUnderSuperiorTypeNode";
   public static final String TREENODETYPE_SAME_TYPE                         = "NbChildrenSameType";
   public static final String TREENODETYPE_DEPTH                             = "ChildTreeDepth";

   /**
    * Attribute names are resolved from their symbolic names once, when the class is initialised.
    * The select forms below wrap them as attribute[...].
    */
   public static final String ATTRIBUTE_DERIVATION_LEVEL                          = PropertyUtil.getSchemaProperty("attribute_DerivationLevel");
   public static final String ATTRIBUTE_NODE_INDEX                                = PropertyUtil.getSchemaProperty("attribute_NodeIndex");
   public static final String ATTRIBUTE_CHILD_NODE_AVAILABLE_INDEX                = PropertyUtil.getSchemaProperty("attribute_ChildNodeAvailableIndex");
   
   public static final String SELECT_ATTRIBUTE_DERIVATION_LEVEL             = "attribute[" + ATTRIBUTE_DERIVATION_LEVEL + "]";
   public static final String SELECT_ATTRIBUTE_NODE_INDEX                   = "attribute[" + ATTRIBUTE_NODE_INDEX + "]";
   public static final String SELECT_ATTRIBUTE_CHILD_NODE_AVAILABLE_INDEX   = "attribute[" + ATTRIBUTE_CHILD_NODE_AVAILABLE_INDEX + "]";
   /**
    * Parent selectables for the node-deletion update: the parent id and the parent's
    * child-node-available-index attribute, each read through the abstract, main-derived and
    * derived relationships.
    */
   public static final String SELECT_PARENT_ID                              = "to[" + RELATIONSHIP_DERIVED_ABSTRACT + "]" + ".from.id";
   public static final String SELECT_PARENT_MAIN_DERIVED_ID                 = "to[" + RELATIONSHIP_MAIN_DERIVED + "]" + ".from.id";
   public static final String SELECT_PARENT_DERIVED_ID                      = "to[" + RELATIONSHIP_DERIVED + "]"      + ".from.id";
   
   public static final String SELECT_PARENT_AVAILABLE_INDEX                 = "to[" + RELATIONSHIP_DERIVED_ABSTRACT + "]" + ".from." + SELECT_ATTRIBUTE_CHILD_NODE_AVAILABLE_INDEX;
   public static final String SELECT_PARENT_MAIN_DERIVED_AVAILABLE_INDEX    = "to[" + RELATIONSHIP_MAIN_DERIVED + "]" + ".from." + SELECT_ATTRIBUTE_CHILD_NODE_AVAILABLE_INDEX;
   public static final String SELECT_PARENT_DERIVED_AVAILABLE_INDEX         = "to[" + RELATIONSHIP_DERIVED + "]"      + ".from." + SELECT_ATTRIBUTE_CHILD_NODE_AVAILABLE_INDEX;
   
   /*
    * Controls validity of the nodeAvailableIndex of parent node after node deletion and make corrections if required.
    * 
    * @param context <code>Context</code> The eMatrix <code>Context</code> object.
    * @param objectIds <code>String[]</code> The object IDs.
    * 
    */
   public static void updateParentNodeAvailableIndexForNodeDeletion(Context context, String[] objectIds) throws Exception {
      StringList objectSelects = new StringList(DomainConstants.SELECT_ID);
      objectSelects.add(DerivationUtil.SELECT_ATTRIBUTE_NODE_INDEX);
      objectSelects.add(DerivationUtil.SELECT_ATTRIBUTE_CHILD_NODE_AVAILABLE_INDEX);
      objectSelects.add(DerivationUtil.SELECT_PARENT_ID);
      objectSelects.add(DerivationUtil.SELECT_PARENT_AVAILABLE_INDEX);
      objectSelects.add(DerivationUtil.SELECT_PARENT_MAIN_DERIVED_ID);
      objectSelects.add(DerivationUtil.SELECT_PARENT_DERIVED_ID);
      objectSelects.add(DerivationUtil.SELECT_PARENT_MAIN_DERIVED_AVAILABLE_INDEX);
      objectSelects.add(DerivationUtil.SELECT_PARENT_DERIVED_AVAILABLE_INDEX);
      objectSelects.add(DomainObject.SELECT_TYPE);
      
      Map dataMap          = null;
      String objectId      = null;
      String type          = null;
      String parentId      = null;
      String nodeIndex     = null;
      String childIndex    = null;
      String parentIndex   = null;

      // Reads every object in one getInfo call. For each row, the parent and the parent's
      // available index come from the main-derived link, falling back to the derived link. Only
      // when both are non-empty does DerivationCommon compute a corrected index from the node's
      // type, node index, child index and the parent's index, which is then written to the parent
      // as the user agent. It reads the live parent links, so it must run while the nodes are
      // still connected.
      MapList objsList = DomainObject.getInfo(context, objectIds, objectSelects);
      for (int i=0; i < objsList.size(); i++) {
         dataMap       = (Map)objsList.get(i);
         objectId      = (String)dataMap.get(DomainConstants.SELECT_ID);
         type          = (String)dataMap.get(DomainConstants.SELECT_TYPE);
         nodeIndex     = (String)dataMap.get(DerivationUtil.SELECT_ATTRIBUTE_NODE_INDEX);
         childIndex    = (String)dataMap.get(DerivationUtil.SELECT_ATTRIBUTE_CHILD_NODE_AVAILABLE_INDEX);
         parentId      = (String)dataMap.get(DerivationUtil.SELECT_PARENT_MAIN_DERIVED_ID);
         if (!ProductLineCommon.isNotNull(parentId)) {
        	parentId = (String)dataMap.get(DerivationUtil.SELECT_PARENT_DERIVED_ID);
         }
         parentIndex = (String)dataMap.get(DerivationUtil.SELECT_PARENT_MAIN_DERIVED_AVAILABLE_INDEX);
         if (!ProductLineCommon.isNotNull(parentIndex)) {
        	 parentIndex = (String)dataMap.get(DerivationUtil.SELECT_PARENT_DERIVED_AVAILABLE_INDEX);
         }
         if (ProductLineCommon.isNotNull(parentId) && ProductLineCommon.isNotNull(parentIndex)) {
            // A new DerivationCommon is created for every qualifying row.
            DerivationCommon derivationCommon = new DerivationCommon();
            // Control validity of the parent AvailableIndex
            String newAvailableIndex = derivationCommon.computeParentNodeAvailableIndexForNodeDeletion(context, type, nodeIndex, childIndex, parentIndex);
            // Update the parent AvailableIndex to be valid.
            DomainObject domObj = new DomainObject(parentId);
            ContextUtil.pushContext(context, PropertyUtil.getSchemaProperty(context, "person_UserAgent"), "", "");
            try {
               domObj.setAttributeValue(context, DerivationUtil.ATTRIBUTE_CHILD_NODE_AVAILABLE_INDEX, newAvailableIndex);
            } finally {
               ContextUtil.popContext(context);
            }
         }
      }
   }
   
   /*
    * Controls validity of the nodeAvailableIndex of parent node after node deletion and make corrections if required.
    * 
    * @param context <code>Context</code> The eMatrix <code>Context</code> object.
    * @param objectId <code>String</code> The object ID.
    * 
    */
   public static void updateParentNodeAvailableIndexForNodeDeletion(Context context, String objectId) throws Exception {
      // Single-id form: wraps the id in a one-element array for the batch method.
      String[] objectIds = new String[1];
      
      objectIds[0] = objectId;
      
      updateParentNodeAvailableIndexForNodeDeletion(context, objectIds);
   }
   
   /*
    * Computing the Number of managed levels: the node parameters of the type, except XMLContent
    * @param context
    * @param sType  : SYMBOLIC Type Name
    * @return : the number of managed levels, 0 if the type has no node parameters
    * @throws Exception if the operation fails
    */
   public static int getNumberOfManagedLevels(Context context, String sType) throws Exception {
      // Counts the node-parameter keys returned for the symbolic type, skipping XMLContent in any
      // letter case. For three keys, one of which is XMLContent, the result is 2. An empty
      // parameter map yields 0.
      int baseLevelNumber = 0;
      DerivationCommon derivationCommon = new DerivationCommon();
      Map nodeParameters = derivationCommon.retrieveNodeParameters(context, sType);
      List parameters = Arrays.asList( nodeParameters.keySet().toArray() );
      
      for (Object parameter : parameters) {
         if (!"XMLContent".equalsIgnoreCase((String) parameter)) {
            baseLevelNumber++;
         }
      }
      
      if(nodeParameters==null || nodeParameters.size()==0){
         baseLevelNumber = 0;
      }
      return baseLevelNumber;
   }
   /*
    * This method is used for the derivation management
    * Returns the ordinal position corresponding to String value of LevelXX where XX is an integer
    * return -1 if the value does not start with Level
    */
   public static int getDerivationLevelFromString(String derivationlLevel) throws Exception {
	   
	  // Accepts only text starting with Level: Level3 gives 3, Level0 gives 0, and Derived gives
	  // -1. Whatever follows the prefix must parse as an integer, so Level alone or LevelX makes
	  // parseInt throw NumberFormatException, which propagates to the caller.
	  int nLevel = 0;
	  
	  if (derivationlLevel.indexOf("Level") != 0)
	     return -1;
	  
	  String sLevel = derivationlLevel.substring( "Level".length() );
	  nLevel = Integer.parseInt( sLevel );
	  
	  return nLevel;
	}
   
    /**
     * This method is used for the derivation management
     * Returns the derivation levels available when creating a node from the given object:
     * "Revision" holds the level of the object, "Derivation" the possible derived levels,
     * and "READONLY" holds Level0 when no object is given.
     * 
     * @param context
     * @param objectId 
     * @param sObjectType
     * @throws Exception if the operation fails
     */
    public static Map getAvailableDerivationLevelsForCreate(Context context, String objectId, String sObjectType) throws Exception {
    	
 	   // An empty objectId gives {READONLY: Level0}, and an object without a level value gives an
 	   // empty map. Otherwise Revision holds the object's own level and Derivation holds up to two
 	   // levels starting at it. null is returned when the type has no managed levels or the stored
 	   // level does not start with Level.
 	   Map levels = new HashMap();
 	   // If we have a root
 	   if (ProductLineCommon.isNotNull(objectId)) {
 	      String deriv_level = new DomainObject(objectId).getInfo(context, SELECT_ATTRIBUTE_DERIVATION_LEVEL);
 	      if (deriv_level == null || deriv_level.isEmpty())
 	         return levels;
 	      
 	      levels.put("Revision", deriv_level);
 	      
 	      // For the root object we should return ( double value )
 	      // 1/ the same level
 	      // 2/ the next level
 	      int nMaxLevel = getNumberOfManagedLevels(context , sObjectType);
 		  if ( nMaxLevel==0 )
 		     return null;
 		
 		  int myLevel = getDerivationLevelFromString( deriv_level );
 		  if ( myLevel < 0 )
 		     return null;
 		
 		  // With 3 managed levels, Level0 yields [Level0, Level1] and Level1 yields [Level1,
 		  // Level2]. Level2 yields [Level2] only, since Level3 would reach the maximum. A stored
 		  // Level3 or higher yields an empty list.
 		  StringList possibleDerivedLevel = new StringList();
 		  int level = myLevel;
 	      while (  level<nMaxLevel && possibleDerivedLevel.size()<2 ) {
 	            StringBuffer sLevel = new StringBuffer("Level");
 	            sLevel.append(new Integer(level).toString());
 	            possibleDerivedLevel.add(sLevel.toString());
 	            level++;
 	      }
 		
 		  levels.put("Derivation", possibleDerivedLevel);
 	   }
 	   else
 	      levels.put("READONLY", DERIVATION_LEVEL0);
 	   
 	   return levels;
    }
    
    /*
     * This method is used for the derivation management
     * Returns unused levels for an InsertionGiven the source and target. 
     * 
     * @param context
     * @param sourceId OID of the source node
     * @param targetId OID of the target node
     * @throws Exception if the operation fails
     */
    public static StringList getAvailableDerivationLevelsForInsert(Context context, String sourceId, String targetId, String sObjectType ) 
       throws Exception {
 	    
 	   // Returns at most one level: the source's level when the target is a revision, otherwise
 	   // the target's own level. An empty id or an empty level attribute on either side gives an
 	   // empty list.
 	   StringList possibleDerivedLevel = new StringList();
 	   if (ProductLineCommon.isNotNull(sourceId) && ProductLineCommon.isNotNull(targetId)) {
 	      String sourceLevel = new DomainObject(sourceId).getInfo(context, SELECT_ATTRIBUTE_DERIVATION_LEVEL);
 	      if (sourceLevel == null || sourceLevel.isEmpty())
 	         return possibleDerivedLevel;
 	      
 	      String targetLevel = new DomainObject(targetId).getInfo(context, SELECT_ATTRIBUTE_DERIVATION_LEVEL);
 	      if (targetLevel == null || targetLevel.isEmpty())
 	         return possibleDerivedLevel;
 	      
 	      // Given the derivation type return unused possible levels
 	      String derivationType = getDerivationType(context, targetId);
 	      if (derivationType.equals(DerivationUtil.DERIVATION_TYPE_REVISION))
 	         possibleDerivedLevel.add(sourceLevel);
 	      else
 	         possibleDerivedLevel.add(targetLevel);
 	   }
 	   
 	   return possibleDerivedLevel;
    }
    
    /** Utility method used to create a derivation node; delegates to DerivationCommon.
	 *   
	 * @param context ( ctx )
	 * @param sType : SYMBOLIC type name of the DerivedChildType
	 * @param sName : name of the DerivedChildType
	 * @param sRootId : oid of the object the children are to be added to ( or null if this is a new root )
	 * 
	 */
    public static HashMap createDerivedNode( Context context, String sType, String sName, String sRootId ) throws Exception {
       // Creates a fresh DerivationCommon per call and returns its map as is.
       return new DerivationCommon().createDerivedNode( context, sType, sName, sRootId );
    }
    
    /** Utility method used to insert a derivation node; delegates to DerivationCommon.
	 * 
	 * @param context ( ctx )
	 * @param sType : SYMBOLIC type name of the DerivedChildType (DerivedChildType type)
	 * @param sName : name of the DerivedChildType
	 * @param sRootId  : the oid of the node 
     * @param sRelatedNodeId  : the oid of the relatedNode
	 */
    public static HashMap insertDerivedNode( Context context, String sType, String sName, String sRootId, String sRelatedNodeId ) throws Exception {
       // Creates a fresh DerivationCommon per call and returns its map as is.
       return new DerivationCommon().insertDerivedNode( context, sType, sName, sRootId, sRelatedNodeId );
    }
	
    /**
 	 * Generates drop down menu value for the Derivation level used by a creation form
 	 * 
 	 * @param context ( ctx )
 	 * @param objectId
 	 * @param ssObjectType
 	 * @param fieldName
 	 * @param sBundle Display value must be internationalized
 	 * @param sType derivation type, Revision or Derivation
 	 * @return the HTML of the form field
 	 * @throws FrameworkException
 	 */
 	public static String getDerivationLevelFormField(Context context, String objectId, String ssObjectType, String fieldName, String sBundle, String sType) 
 	       throws FrameworkException { 
 	   StringBuffer html = new StringBuffer();
 	   try {
 	      // Two type names are resolved below: objectType, the schema name passed to the level
 	      // lookup, and sObjectType, the symbolic alias used in resource keys.
 	      String language = context.getSession().getLanguage();
 	      
 	      String objectType = "";
 	      
 	      String sObjectType = ssObjectType;
 	      // Three sources in priority order: the existing object's type, then a value containing
 	      // _selectedType:, then a plain symbolic name. For _selectedType:TypeA,TypeB, the part
 	      // after the colon is split on commas and TypeA is kept, then mapped to its alias. A
 	      // plain symbolic name keeps its first comma-separated entry and is resolved to the
 	      // schema name.
 	      if (ProductLineCommon.isNotNull(objectId)) {	
             objectType = new DomainObject(objectId).getInfo(context, DomainConstants.SELECT_TYPE);
             sObjectType = FrameworkUtil.getAliasForAdmin(context, DomainConstants.SELECT_TYPE, objectType, true);
          }
 	      else if (ProductLineCommon.isNotNull(sObjectType) && sObjectType.indexOf("_selectedType:") != -1) {
 	          String sType1 = FrameworkUtil.split(sObjectType, ":").get(1).toString(); 
 	          objectType = (String) FrameworkUtil.split(sType1, ",").get(0);
 	          sObjectType = FrameworkUtil.getAliasForAdmin(context, DomainConstants.SELECT_TYPE, objectType, true);
 	      }
 	      else if(ProductLineCommon.isNotNull(sObjectType)) {
 	         if (sObjectType.contains(",")) {
 	        	   sObjectType = (String) FrameworkUtil.split(sObjectType, ",").get(0);
 	         }
 	         objectType = PropertyUtil.getSchemaProperty(sObjectType);
 	      }
 	      
 	      // A null or empty level map renders nothing.
 	      Map levels = getAvailableDerivationLevelsForCreate(context, objectId, objectType);
 	      if ( levels==null || levels.size()==0) {
 	         return "";
 	      }
 	      
 	      // if we have only one possible level "READONLY" display it in a read only text
 	      // by setting a hidden field.
 	      if (levels.size() == 1) {
             // A size of one arises only from the READONLY map, since an object with a level
             // always yields both Revision and Derivation. The label comes from key
             // DerivationLevel.<alias>.Display.Level0, and the hidden input carries the raw level
             // for submission.
             String sDerivationLevel = (String) levels.get("READONLY");
              html.append(EnoviaResourceBundle.getProperty(context, sBundle, "DerivationLevel." + sObjectType + ".Display." + sDerivationLevel, language) );
              
              html.append("<input type=\"hidden\" name=\"");
              html.append(fieldName);
              html.append("\" id=\"");
              html.append(fieldName);
              html.append("\" value=\"");
              html.append(sDerivationLevel);
              html.append("\">");
              html.append("</input>");
             
 	      } else  {
 	         // We have to display a drop down menu
 	         StringList displayValues = new StringList();
 	         
 	         // sType chooses the offered values: Revision offers only the object's current level,
 	         // anything else the derived-level list. equals is called on sType, so it has to be
 	         // non-null.
 	         String levelRevision = (String) levels.get("Revision");
 	         StringList levelDerivation = (StringList) levels.get("Derivation"); 
 	         
 	         if (sType.equals(DERIVATION_TYPE_REVISION))
 	            displayValues.add(levelRevision);
 	         else
 	            displayValues.addAll(levelDerivation);
 	         
 	         String selectedValue = null;
 	         String selectedDisplayValue = "";
 	         StringList values = new StringList();
 	         // Each raw value gets a translated label from
 	         // DerivationLevel.<alias>.Display.<value>; labels and values stay aligned by index.
 	         for (int i=0; i<displayValues.size(); i++) {
 	            String value = (String) displayValues.get(i);
                values.add(EnoviaResourceBundle.getProperty(context, sBundle, "DerivationLevel." + sObjectType + ".Display." + value, language ));
            }
 	         
 	         // A single choice is shown as text with a hidden input, like the read-only branch but
 	         // without an id attribute. Two or more become a select whose option values are raw
 	         // levels, for example Level1 and Level2 under their translated labels. An empty
 	         // Derivation list reaches the select branch and renders a select with no options.
 	         if (displayValues.size() == 1) {
 	            selectedValue = (String) displayValues.get(0);
 	            selectedDisplayValue = (String) values.get(0);
 	            html.append(selectedDisplayValue);
 	            html.append("<input type=\"hidden\" name=\"");
 	            html.append(fieldName);
 	            html.append("\" value=\"");
 	            html.append(selectedValue);
 	            html.append("\">");
 	            html.append("</input>");
 	         }
 	         else
 	         {
 	            html.append( "<select id=\"" ).append(fieldName).append( "\" " );
 	            html.append( "name=\"" ).append(fieldName).append( "\">" );
 	            
 	            for (int i=0; i<displayValues.size(); i++) {
 	               String value = (String) displayValues.get(i);
 	               String display = (String) values.get(i);

 	               html.append( "<option value=\"" ).append(value ).append( "\" >" ).append(display).append( "</option>" );
 	            }
 	            html.append( "</select>" );
 	         }
 	      }
 	   }
 	   catch (Exception e) {
 	      throw new FrameworkException(e.getMessage());
 	   }
 	   
 	   return html.toString(); 
 	}
}
