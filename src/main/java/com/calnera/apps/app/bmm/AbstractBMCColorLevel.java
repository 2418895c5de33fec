/*
 * Defines an abstract object type built on BMCInventoryBase. It reports its own type and default
 * policy names, and wraps the base class's relationship queries for seven relationship names held
 * in BMMConsts. Each relationship gets getter overloads that call getRelatedObjects or
 * getRelatedObject with a fixed set of arguments, one connect method that calls connectFrom or
 * connectTo, and three disconnect overloads. The disconnect overloads either query the related
 * rows or look up one relationship id. They gather the ids into a String array and pass that array
 * to the static SurrogateRelationship.disconnect. The class declares no instance fields, so any
 * state it works on is held by the base class.
 */
package com.calnera.apps.app.bmm;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;

import java.io.Serializable;
import java.util.Map;

/**
 * Abstract, so callers use it through a concrete subclass. Serializable is declared here as well
 * as being inherited through whatever BMCInventoryBase provides.
 */
public abstract class AbstractBMCColorLevel extends BMCInventoryBase
                                            implements Serializable
{
   /**
    * Set explicitly so that serialized instances stay readable after a recompile. Changing it
    * makes streams written earlier fail to deserialize with InvalidClassException.
    */
   private static final long serialVersionUID = 20090406L;

   /**
    * Calls the implicit super() and passes no object id, so unlike the other two constructors it
    * does not bind this instance to an id.
    */
   public AbstractBMCColorLevel()
   {
   }

   public AbstractBMCColorLevel(String objectId)
   {
      // Passes objectId unchanged to the base-class constructor. No null or empty check is made
      // here.
      super(objectId);
   }

   public AbstractBMCColorLevel(SurrogateObject so)
   {
      // Only the id is taken from so, and nothing else of the surrogate is kept. A null so throws
      // NullPointerException at getObjectId, before the base constructor runs.
      super(so.getObjectId());
   }

   // **Name key**
   public String getSymbolicTypeName()
   {
      // Returns a fixed literal key rather than a BMMConsts value, unlike getTypeName below.
      // Nothing in this code ties the two strings together.
      return "type_BMCColorLevel";
   }

   // ***Type Name
   @Override
   public String getTypeName()
   {
      // Overrides the base-class version and takes its value from BMMConsts rather than from a
      // literal.
      return BMMConsts.TYPE_BMC_COLOR_LEVEL;
   }
   
   public String getSymbolicDefaultPolicyName()
   {
      // A fixed literal key, paired with getDefaultPolicyName in the same way the two type-name
      // getters are paired.
      return "policy_BMCItem";
   }
   public String getDefaultPolicyName()
   {
      // Default policy name taken from BMMConsts. Unlike getTypeName, this method carries no
      // @Override annotation.
      return BMMConsts.POLICY_BMC_ITEM;
   }
   
   // ****Relationship Get Methods
   
   // *******Agenda Item
   public java.util.List<Map> getAgendaItem(java.util.List<String> cObjectSelects, java.util.List<String> cRelationshipSelects)
   {
      // Every list getter passes "*" second, 1 fifth, empty strings in the four string slots after
      // the selects, and null last. Only the relationship name, the third flag and the where
      // clause vary between them. Both selects lists are passed through as given.
      return getRelatedObjects(BMMConsts.REL_AGENDA_ITEM, "*", true, true, 1, cObjectSelects, cRelationshipSelects, "", "", "", "", null);
   }
   public java.util.List<Map> getAgendaItem(java.util.List<String> cObjectSelects, java.util.List<String> cRelationshipSelects, String sWhereClause)
   {
      // Same query as the two-argument form, with sWhereClause in the slot the shorter form fills
      // with "". Passing "" here therefore makes exactly the same call as the shorter overload.
      return getRelatedObjects(BMMConsts.REL_AGENDA_ITEM, "*", true, true, 1, cObjectSelects, cRelationshipSelects, sWhereClause, "", "", "", null);
   }
   
   // *******BMC Color Level
   public Map getBMCColorLevel(java.util.List<String> cObjectSelects, java.util.List<String> cRelationshipSelects)
   {
      // Unlike the other relationships, this one is read as a single Map through getRelatedObject,
      // with false as its flag. It has no list form and no where-clause overload.
      return getRelatedObject(BMMConsts.REL_BMC_COLOR_LEVEL, false, cObjectSelects, cRelationshipSelects);
   }
   
   // *******BMC Demand Line
   public java.util.List<Map> getBMCDemandLine(java.util.List<String> cObjectSelects, java.util.List<String> cRelationshipSelects)
   {
      // The third argument is false here, while every other list getter in this class passes true
      // in that slot.
      return getRelatedObjects(BMMConsts.REL_BMC_DEMAND_LINE, "*", false, true, 1, cObjectSelects, cRelationshipSelects, "", "", "", "", null);
   }
   public java.util.List<Map> getBMCDemandLine(java.util.List<String> cObjectSelects, java.util.List<String> cRelationshipSelects, String sWhereClause)
   {
      // Where-clause form of the Demand Line query, keeping the same false flag as the shorter
      // overload.
      return getRelatedObjects(BMMConsts.REL_BMC_DEMAND_LINE, "*", false, true, 1, cObjectSelects, cRelationshipSelects, sWhereClause, "", "", "", null);
   }
   
   // *******BMC Selected Color Level
   public java.util.List<Map> getBMCSelectedColorLevel(java.util.List<String> cObjectSelects, java.util.List<String> cRelationshipSelects)
   {
      // Same fixed arguments as the Agenda Item getter, with the third flag true. Only the
      // relationship constant differs.
      return getRelatedObjects(BMMConsts.REL_BMC_SELECTED_COLOR_LEVEL, "*", true, true, 1, cObjectSelects, cRelationshipSelects, "", "", "", "", null);
   }
   public java.util.List<Map> getBMCSelectedColorLevel(java.util.List<String> cObjectSelects, java.util.List<String> cRelationshipSelects, String sWhereClause)
   {
      return getRelatedObjects(BMMConsts.REL_BMC_SELECTED_COLOR_LEVEL, "*", true, true, 1, cObjectSelects, cRelationshipSelects, sWhereClause, "", "", "", null);
   }
   
   // *******Decision Applies To
   public java.util.List<Map> getDecisionAppliesTo(java.util.List<String> cObjectSelects, java.util.List<String> cRelationshipSelects)
   {
      // Identical shape to the Agenda Item and Selected Color Level getters, applied to the
      // Decision Applies To relationship.
      return getRelatedObjects(BMMConsts.REL_DECISION_APPLIES_TO, "*", true, true, 1, cObjectSelects, cRelationshipSelects, "", "", "", "", null);
   }
   public java.util.List<Map> getDecisionAppliesTo(java.util.List<String> cObjectSelects, java.util.List<String> cRelationshipSelects, String sWhereClause)
   {
      return getRelatedObjects(BMMConsts.REL_DECISION_APPLIES_TO, "*", true, true, 1, cObjectSelects, cRelationshipSelects, sWhereClause, "", "", "", null);
   }
   
   // *******Material Transaction
   public java.util.List<Map> getMaterialTransaction(java.util.List<String> cObjectSelects, java.util.List<String> cRelationshipSelects)
   {
      // Same fixed arguments as the other true-flag getters, for the Material Transaction
      // relationship.
      return getRelatedObjects(BMMConsts.REL_MATERIAL_TRANSACTION, "*", true, true, 1, cObjectSelects, cRelationshipSelects, "", "", "", "", null);
   }
   public java.util.List<Map> getMaterialTransaction(java.util.List<String> cObjectSelects, java.util.List<String> cRelationshipSelects, String sWhereClause)
   {
      return getRelatedObjects(BMMConsts.REL_MATERIAL_TRANSACTION, "*", true, true, 1, cObjectSelects, cRelationshipSelects, sWhereClause, "", "", "", null);
   }
   
   // *******Pending Job
   public java.util.List<Map> getPendingJob(java.util.List<String> cObjectSelects, java.util.List<String> cRelationshipSelects)
   {
      // Last of the list getters. It shares the true-flag argument set with every getter except
      // BMC Demand Line.
      return getRelatedObjects(BMMConsts.REL_PENDING_JOB, "*", true, true, 1, cObjectSelects, cRelationshipSelects, "", "", "", "", null);
   }
   public java.util.List<Map> getPendingJob(java.util.List<String> cObjectSelects, java.util.List<String> cRelationshipSelects, String sWhereClause)
   {
      return getRelatedObjects(BMMConsts.REL_PENDING_JOB, "*", true, true, 1, cObjectSelects, cRelationshipSelects, sWhereClause, "", "", "", null);
   }
   
   // ****Relationship Connect Methods
   
   // *******Agenda Item
   public void connectAgendaItem(SurrogateObject cTarget)
   {
      // Agenda Item is linked with connectFrom, as are BMC Color Level and Decision Applies To.
      // The other four relationships use connectTo. cTarget is passed through unchanged.
      connectFrom(BMMConsts.REL_AGENDA_ITEM, cTarget);
   }
   
   // *******BMC Color Level
   public void connectBMCColorLevel(SurrogateObject cTarget)
   {
      // Uses connectFrom, matching the direction chosen for Agenda Item.
      connectFrom(BMMConsts.REL_BMC_COLOR_LEVEL, cTarget);
   }
   
   // *******BMC Demand Line
   public void connectBMCDemandLine(SurrogateObject cTarget)
   {
      // Uses connectTo, one of the four relationships linked that way.
      connectTo(BMMConsts.REL_BMC_DEMAND_LINE, cTarget);
   }
   
   // *******BMC Selected Color Level
   public void connectBMCSelectedColorLevel(SurrogateObject cTarget)
   {
      connectTo(BMMConsts.REL_BMC_SELECTED_COLOR_LEVEL, cTarget);
   }
   
   // *******Decision Applies To
   public void connectDecisionAppliesTo(SurrogateObject cTarget)
   {
      // Uses connectFrom, the third and last relationship linked in that direction.
      connectFrom(BMMConsts.REL_DECISION_APPLIES_TO, cTarget);
   }
   
   // *******Material Transaction
   public void connectMaterialTransaction(SurrogateObject cTarget)
   {
      connectTo(BMMConsts.REL_MATERIAL_TRANSACTION, cTarget);
   }
   
   // *******Pending Job
   public void connectPendingJob(SurrogateObject cTarget)
   {
      // Uses connectTo, like Demand Line, Selected Color Level and Material Transaction.
      connectTo(BMMConsts.REL_PENDING_JOB, cTarget);
   }

   ////////////////////////////////////////////////////////////////
   // ****Relationship Disconnect Methods
   public void disconnectAgendaItem()
   {
      // Collects the ids of every row returned for this relationship and removes them in one batch
      // call to SurrogateRelationship.disconnect.
      java.util.List cSelects = new java.util.ArrayList();
      // Only the "id" select is requested here, while the where-clause overload requests
      // "id[connection]". The loop below reads the "id[connection]" key from each row in both
      // cases.
      cSelects.add("id");
      
      // The third flag is true and the relationship selects are null, so only the object selects
      // shape each returned row.
      java.util.List cRelatedObjects = this.getRelatedObjects(BMMConsts.REL_AGENDA_ITEM, "*",
                                                              true, true, 1, cSelects, null,
                                                              "", "", "", "", null);
      // Sized from the result count, so each row fills exactly one slot. For example, 3 related
      // rows give an array of length 3, filled at indexes 0, 1 and 2.
      String[] rgConnectionIds = new String[(cRelatedObjects != null) ? cRelatedObjects.size() : 0];
      
      java.util.Iterator itr = cRelatedObjects.iterator();
      
      Map cObj = null;
      int i = 0;
      // Walks the rows in list order, with i as the array slot. Because the array length equals
      // the list size, i never passes the end.
      while (itr.hasNext())
      {
         cObj = (Map)itr.next();
         // Each row is a Map keyed by select strings. The value is cast to String, and a row
         // without that key leaves null in its slot.
         rgConnectionIds[i] = (String)cObj.get("id[connection]");
         ++i;
      }
      
      // All collected ids go to disconnect in a single call. With no related rows, the array
      // passed is empty.
      SurrogateRelationship.disconnect(rgConnectionIds);
   }
   public void disconnectAgendaItem(String sWhereClause)
   {
      // Same flow as the no-argument form, except that sWhereClause narrows which related objects
      // are found, so only their entries are removed.
      java.util.List cSelects = new java.util.ArrayList();
      // Requests "id[connection]", the same key the loop reads back from each row.
      cSelects.add("id[connection]");
      
      // The where clause goes into the same slot the getters use. Passing "" gives the same query
      // arguments as the unfiltered overload.
      java.util.List cRelatedObjects = this.getRelatedObjects(BMMConsts.REL_AGENDA_ITEM, "*",
                                                              true, true, 1, cSelects, null,
                                                              sWhereClause, "", "", "", null);
      String[] rgConnectionIds = new String[(cRelatedObjects != null) ? cRelatedObjects.size() : 0];
      
      java.util.Iterator itr = cRelatedObjects.iterator();
      
      Map cObj = null;
      int i = 0;
      while (itr.hasNext())
      {
         cObj = (Map)itr.next();
         rgConnectionIds[i] = (String)cObj.get("id[connection]");
         ++i;
      }
      
      // A filter that matches nothing yields an empty array here.
      SurrogateRelationship.disconnect(rgConnectionIds);
   }
   /**
    * Removes at most one connection: the one between this object and cTarget that
    * getRelationshipId returns when called with true as its flag.
    */
   public void disconnectAgendaItem(SurrogateObject cTarget)
   {
      String sConnectId = this.getRelationshipId(cTarget, BMMConsts.REL_AGENDA_ITEM, true);
      // A null or empty id means no relationship id came back, and the method then returns without
      // calling disconnect.
      if (sConnectId != null && sConnectId.length() > 0)
      {
         // Wraps the single id in a one-element array because disconnect takes a String array.
         SurrogateRelationship.disconnect(new String[]{sConnectId});
      }
   }
   
   // *******BMC Color Level
   public void disconnectBMCColorLevel()
   {
      // Although getBMCColorLevel reads this relationship as one object, this query returns a list
      // and the loop disconnects every row in it.
      java.util.List cSelects = new java.util.ArrayList();
      cSelects.add("id");
      
      // Passes true as the third flag, not the false that getBMCColorLevel passes to
      // getRelatedObject.
      java.util.List cRelatedObjects = this.getRelatedObjects(BMMConsts.REL_BMC_COLOR_LEVEL, "*",
                                                              true, true, 1, cSelects, null,
                                                              "", "", "", "", null);
      String[] rgConnectionIds = new String[(cRelatedObjects != null) ? cRelatedObjects.size() : 0];
      
      java.util.Iterator itr = cRelatedObjects.iterator();
      
      Map cObj = null;
      int i = 0;
      while (itr.hasNext())
      {
         cObj = (Map)itr.next();
         rgConnectionIds[i] = (String)cObj.get("id[connection]");
         ++i;
      }
      
      SurrogateRelationship.disconnect(rgConnectionIds);
   }
   /**
    * Where-clause variant for BMC Color Level, following the same select and loop steps as
    * disconnectAgendaItem(String).
    */
   public void disconnectBMCColorLevel(String sWhereClause)
   {
      java.util.List cSelects = new java.util.ArrayList();
      cSelects.add("id[connection]");
      
      java.util.List cRelatedObjects = this.getRelatedObjects(BMMConsts.REL_BMC_COLOR_LEVEL, "*",
                                                              true, true, 1, cSelects, null,
                                                              sWhereClause, "", "", "", null);
      String[] rgConnectionIds = new String[(cRelatedObjects != null) ? cRelatedObjects.size() : 0];
      
      java.util.Iterator itr = cRelatedObjects.iterator();
      
      Map cObj = null;
      int i = 0;
      while (itr.hasNext())
      {
         cObj = (Map)itr.next();
         rgConnectionIds[i] = (String)cObj.get("id[connection]");
         ++i;
      }
      
      SurrogateRelationship.disconnect(rgConnectionIds);
   }
   /**
    * Single-target removal for BMC Color Level. It does nothing when getRelationshipId returns
    * null or "".
    */
   public void disconnectBMCColorLevel(SurrogateObject cTarget)
   {
      String sConnectId = this.getRelationshipId(cTarget, BMMConsts.REL_BMC_COLOR_LEVEL, true);
      if (sConnectId != null && sConnectId.length() > 0)
      {
         SurrogateRelationship.disconnect(new String[]{sConnectId});
      }
   }
   
   // *******BMC Demand Line
   public void disconnectBMCDemandLine()
   {
      // Batch removal for Demand Line, following the same steps as the other no-argument
      // disconnect methods.
      java.util.List cSelects = new java.util.ArrayList();
      cSelects.add("id");
      
      // Passes true in the third slot, not the false that both getBMCDemandLine overloads pass.
      java.util.List cRelatedObjects = this.getRelatedObjects(BMMConsts.REL_BMC_DEMAND_LINE, "*",
                                                              true, true, 1, cSelects, null,
                                                              "", "", "", "", null);
      String[] rgConnectionIds = new String[(cRelatedObjects != null) ? cRelatedObjects.size() : 0];
      
      java.util.Iterator itr = cRelatedObjects.iterator();
      
      Map cObj = null;
      int i = 0;
      while (itr.hasNext())
      {
         cObj = (Map)itr.next();
         rgConnectionIds[i] = (String)cObj.get("id[connection]");
         ++i;
      }
      
      SurrogateRelationship.disconnect(rgConnectionIds);
   }
   /**
    * Filtered Demand Line removal. This query also passes true in the third slot.
    */
   public void disconnectBMCDemandLine(String sWhereClause)
   {
      java.util.List cSelects = new java.util.ArrayList();
      cSelects.add("id[connection]");
      
      java.util.List cRelatedObjects = this.getRelatedObjects(BMMConsts.REL_BMC_DEMAND_LINE, "*",
                                                              true, true, 1, cSelects, null,
                                                              sWhereClause, "", "", "", null);
      String[] rgConnectionIds = new String[(cRelatedObjects != null) ? cRelatedObjects.size() : 0];
      
      java.util.Iterator itr = cRelatedObjects.iterator();
      
      Map cObj = null;
      int i = 0;
      while (itr.hasNext())
      {
         cObj = (Map)itr.next();
         rgConnectionIds[i] = (String)cObj.get("id[connection]");
         ++i;
      }
      
      SurrogateRelationship.disconnect(rgConnectionIds);
   }
   /**
    * Single-target Demand Line removal, looked up through getRelationshipId with true as its flag.
    */
   public void disconnectBMCDemandLine(SurrogateObject cTarget)
   {
      String sConnectId = this.getRelationshipId(cTarget, BMMConsts.REL_BMC_DEMAND_LINE, true);
      if (sConnectId != null && sConnectId.length() > 0)
      {
         SurrogateRelationship.disconnect(new String[]{sConnectId});
      }
   }
   
   // *******BMC Selected Color Level
   public void disconnectBMCSelectedColorLevel()
   {
      // Batch removal for Selected Color Level. Here the third flag matches its getters, which
      // also pass true.
      java.util.List cSelects = new java.util.ArrayList();
      cSelects.add("id");
      
      java.util.List cRelatedObjects = this.getRelatedObjects(BMMConsts.REL_BMC_SELECTED_COLOR_LEVEL, "*",
                                                              true, true, 1, cSelects, null,
                                                              "", "", "", "", null);
      String[] rgConnectionIds = new String[(cRelatedObjects != null) ? cRelatedObjects.size() : 0];
      
      java.util.Iterator itr = cRelatedObjects.iterator();
      
      Map cObj = null;
      int i = 0;
      while (itr.hasNext())
      {
         cObj = (Map)itr.next();
         rgConnectionIds[i] = (String)cObj.get("id[connection]");
         ++i;
      }
      
      SurrogateRelationship.disconnect(rgConnectionIds);
   }
   /**
    * Filtered form. An empty sWhereClause makes it act like the no-argument version.
    */
   public void disconnectBMCSelectedColorLevel(String sWhereClause)
   {
      java.util.List cSelects = new java.util.ArrayList();
      cSelects.add("id[connection]");
      
      java.util.List cRelatedObjects = this.getRelatedObjects(BMMConsts.REL_BMC_SELECTED_COLOR_LEVEL, "*",
                                                              true, true, 1, cSelects, null,
                                                              sWhereClause, "", "", "", null);
      String[] rgConnectionIds = new String[(cRelatedObjects != null) ? cRelatedObjects.size() : 0];
      
      java.util.Iterator itr = cRelatedObjects.iterator();
      
      Map cObj = null;
      int i = 0;
      while (itr.hasNext())
      {
         cObj = (Map)itr.next();
         rgConnectionIds[i] = (String)cObj.get("id[connection]");
         ++i;
      }
      
      SurrogateRelationship.disconnect(rgConnectionIds);
   }
   /**
    * Removes only the connection to cTarget, if getRelationshipId finds one.
    */
   public void disconnectBMCSelectedColorLevel(SurrogateObject cTarget)
   {
      String sConnectId = this.getRelationshipId(cTarget, BMMConsts.REL_BMC_SELECTED_COLOR_LEVEL, true);
      if (sConnectId != null && sConnectId.length() > 0)
      {
         SurrogateRelationship.disconnect(new String[]{sConnectId});
      }
   }
   
   // *******Decision Applies To
   public void disconnectDecisionAppliesTo()
   {
      // Batch removal for Decision Applies To, using the same fixed query arguments as
      // getDecisionAppliesTo apart from the selects.
      java.util.List cSelects = new java.util.ArrayList();
      cSelects.add("id");
      
      java.util.List cRelatedObjects = this.getRelatedObjects(BMMConsts.REL_DECISION_APPLIES_TO, "*",
                                                              true, true, 1, cSelects, null,
                                                              "", "", "", "", null);
      String[] rgConnectionIds = new String[(cRelatedObjects != null) ? cRelatedObjects.size() : 0];
      
      java.util.Iterator itr = cRelatedObjects.iterator();
      
      Map cObj = null;
      int i = 0;
      while (itr.hasNext())
      {
         cObj = (Map)itr.next();
         rgConnectionIds[i] = (String)cObj.get("id[connection]");
         ++i;
      }
      
      SurrogateRelationship.disconnect(rgConnectionIds);
   }
   /**
    * Filtered Decision Applies To removal. Only the rows the where clause admits contribute ids.
    */
   public void disconnectDecisionAppliesTo(String sWhereClause)
   {
      java.util.List cSelects = new java.util.ArrayList();
      cSelects.add("id[connection]");
      
      java.util.List cRelatedObjects = this.getRelatedObjects(BMMConsts.REL_DECISION_APPLIES_TO, "*",
                                                              true, true, 1, cSelects, null,
                                                              sWhereClause, "", "", "", null);
      String[] rgConnectionIds = new String[(cRelatedObjects != null) ? cRelatedObjects.size() : 0];
      
      java.util.Iterator itr = cRelatedObjects.iterator();
      
      Map cObj = null;
      int i = 0;
      while (itr.hasNext())
      {
         cObj = (Map)itr.next();
         rgConnectionIds[i] = (String)cObj.get("id[connection]");
         ++i;
      }
      
      SurrogateRelationship.disconnect(rgConnectionIds);
   }
   /**
    * Single-target form. It skips the disconnect call when no relationship id is returned.
    */
   public void disconnectDecisionAppliesTo(SurrogateObject cTarget)
   {
      String sConnectId = this.getRelationshipId(cTarget, BMMConsts.REL_DECISION_APPLIES_TO, true);
      if (sConnectId != null && sConnectId.length() > 0)
      {
         SurrogateRelationship.disconnect(new String[]{sConnectId});
      }
   }
   
   // *******Material Transaction
   public void disconnectMaterialTransaction()
   {
      // Batch removal for Material Transaction. Its query matches getMaterialTransaction's fixed
      // arguments.
      java.util.List cSelects = new java.util.ArrayList();
      cSelects.add("id");
      
      java.util.List cRelatedObjects = this.getRelatedObjects(BMMConsts.REL_MATERIAL_TRANSACTION, "*",
                                                              true, true, 1, cSelects, null,
                                                              "", "", "", "", null);
      String[] rgConnectionIds = new String[(cRelatedObjects != null) ? cRelatedObjects.size() : 0];
      
      java.util.Iterator itr = cRelatedObjects.iterator();
      
      Map cObj = null;
      int i = 0;
      while (itr.hasNext())
      {
         cObj = (Map)itr.next();
         rgConnectionIds[i] = (String)cObj.get("id[connection]");
         ++i;
      }
      
      SurrogateRelationship.disconnect(rgConnectionIds);
   }
   /**
    * Filtered Material Transaction removal, with the same "id[connection]" select and read-back as
    * the other filtered forms.
    */
   public void disconnectMaterialTransaction(String sWhereClause)
   {
      java.util.List cSelects = new java.util.ArrayList();
      cSelects.add("id[connection]");
      
      java.util.List cRelatedObjects = this.getRelatedObjects(BMMConsts.REL_MATERIAL_TRANSACTION, "*",
                                                              true, true, 1, cSelects, null,
                                                              sWhereClause, "", "", "", null);
      String[] rgConnectionIds = new String[(cRelatedObjects != null) ? cRelatedObjects.size() : 0];
      
      java.util.Iterator itr = cRelatedObjects.iterator();
      
      Map cObj = null;
      int i = 0;
      while (itr.hasNext())
      {
         cObj = (Map)itr.next();
         rgConnectionIds[i] = (String)cObj.get("id[connection]");
         ++i;
      }
      
      SurrogateRelationship.disconnect(rgConnectionIds);
   }
   /**
    * Single-target Material Transaction removal. A null or empty id leaves everything as it was.
    */
   public void disconnectMaterialTransaction(SurrogateObject cTarget)
   {
      String sConnectId = this.getRelationshipId(cTarget, BMMConsts.REL_MATERIAL_TRANSACTION, true);
      if (sConnectId != null && sConnectId.length() > 0)
      {
         SurrogateRelationship.disconnect(new String[]{sConnectId});
      }
   }
   
   // *******Pending Job
   public void disconnectPendingJob()
   {
      // Batch removal for Pending Job, the last relationship handled by the shared
      // query-then-disconnect pattern.
      java.util.List cSelects = new java.util.ArrayList();
      cSelects.add("id");
      
      java.util.List cRelatedObjects = this.getRelatedObjects(BMMConsts.REL_PENDING_JOB, "*",
                                                              true, true, 1, cSelects, null,
                                                              "", "", "", "", null);
      String[] rgConnectionIds = new String[(cRelatedObjects != null) ? cRelatedObjects.size() : 0];
      
      java.util.Iterator itr = cRelatedObjects.iterator();
      
      Map cObj = null;
      int i = 0;
      while (itr.hasNext())
      {
         cObj = (Map)itr.next();
         rgConnectionIds[i] = (String)cObj.get("id[connection]");
         ++i;
      }
      
      SurrogateRelationship.disconnect(rgConnectionIds);
   }
   /**
    * Filtered Pending Job removal. A where clause matching no rows sends an empty array to
    * disconnect.
    */
   public void disconnectPendingJob(String sWhereClause)
   {
      java.util.List cSelects = new java.util.ArrayList();
      cSelects.add("id[connection]");
      
      java.util.List cRelatedObjects = this.getRelatedObjects(BMMConsts.REL_PENDING_JOB, "*",
                                                              true, true, 1, cSelects, null,
                                                              sWhereClause, "", "", "", null);
      String[] rgConnectionIds = new String[(cRelatedObjects != null) ? cRelatedObjects.size() : 0];
      
      java.util.Iterator itr = cRelatedObjects.iterator();
      
      Map cObj = null;
      int i = 0;
      while (itr.hasNext())
      {
         cObj = (Map)itr.next();
         rgConnectionIds[i] = (String)cObj.get("id[connection]");
         ++i;
      }
      
      SurrogateRelationship.disconnect(rgConnectionIds);
   }
   /**
    * Single-target Pending Job removal. At most one id is passed to disconnect.
    */
   public void disconnectPendingJob(SurrogateObject cTarget)
   {
      String sConnectId = this.getRelationshipId(cTarget, BMMConsts.REL_PENDING_JOB, true);
      if (sConnectId != null && sConnectId.length() > 0)
      {
         SurrogateRelationship.disconnect(new String[]{sConnectId});
      }
   }
}
