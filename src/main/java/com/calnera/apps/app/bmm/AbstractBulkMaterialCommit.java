/*
 * Base behaviour for bulk material commit objects, the top of the BMM structure: it reports its
 * type name, reads objects along the relationships that start at the commit, and connects new
 * ones. List gets call getRelatedObjects one level deep, with the same fixed arguments as the
 * other BMM bases; each two-argument form passes an empty where clause to the three-argument form.
 * The office and location gets return a single map through getRelatedObject instead. Every connect
 * call uses connectTo, so the commit is always the from end of the links it makes.
 */
package com.calnera.apps.app.bmm;

import com.calnera.apps.app.core.SurrogateObject;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Base for the bulk material commit type: type and default policy names, and get and connect
 * helpers for the relationships that start at the commit.
 */
public abstract class AbstractBulkMaterialCommit extends SurrogateObject
                              implements Serializable
{
   /**
    * Same value as the other BMM base classes; changing it makes subclass instances serialized
    * before the change unreadable.
    */
   private static final long serialVersionUID = 20090406L;

   public AbstractBulkMaterialCommit()
   {
   }

   public AbstractBulkMaterialCommit(String objectId)
   {
      super(objectId);
   }

   /**
    * The commit, unlike the delivery classes, defines no symbolic type or default policy name.
    */
   @Override
   public String getTypeName()
   {
      return BMMConsts.TYPE_BULK_MATERIAL_COMMIT;
   }

   // ****Relationship Get Methods

   // Objects related through REL_BMC_COLOR_LEVEL; this object is the from end.
   public List getBMCColorLevel(List<String> cObjectSelects, List<String> cRelationshipSelects)
   {
      return getBMCColorLevel(cObjectSelects, cRelationshipSelects, "");
   }

   public List getBMCColorLevel(List<String> cObjectSelects, List<String> cRelationshipSelects, String sWhereClause)
   {
      // Only the objects directly connected are returned, since the depth argument is 1.
      return getRelatedObjects(BMMConsts.REL_BMC_COLOR_LEVEL, "*", false, true, 1, cObjectSelects, cRelationshipSelects, sWhereClause, "", "", "", null);
   }

   // Objects related through REL_BMC_DELIVERY_SUMMARY; this object is the from end.
   public List getBMCDeliverySummary(List<String> cObjectSelects, List<String> cRelationshipSelects)
   {
      return getBMCDeliverySummary(cObjectSelects, cRelationshipSelects, "");
   }

   public List getBMCDeliverySummary(List<String> cObjectSelects, List<String> cRelationshipSelects, String sWhereClause)
   {
      // Delivery summaries come back as a list; their color levels need
      // AbstractBMCDeliverySummary.getBMCDeliveryColorLevel on each summary.
      return getRelatedObjects(BMMConsts.REL_BMC_DELIVERY_SUMMARY, "*", false, true, 1, cObjectSelects, cRelationshipSelects, sWhereClause, "", "", "", null);
   }

   // Objects related through REL_BMC_BRAND; this object is the from end.
   public List getBMCBrand(List<String> cObjectSelects, List<String> cRelationshipSelects)
   {
      return getBMCBrand(cObjectSelects, cRelationshipSelects, "");
   }

   public List getBMCBrand(List<String> cObjectSelects, List<String> cRelationshipSelects, String sWhereClause)
   {
      return getRelatedObjects(BMMConsts.REL_BMC_BRAND, "*", false, true, 1, cObjectSelects, cRelationshipSelects, sWhereClause, "", "", "", null);
   }

   // Objects related through REL_BMC_DIVISION; this object is the from end.
   public List getBMCDivision(List<String> cObjectSelects, List<String> cRelationshipSelects)
   {
      return getBMCDivision(cObjectSelects, cRelationshipSelects, "");
   }

   public List getBMCDivision(List<String> cObjectSelects, List<String> cRelationshipSelects, String sWhereClause)
   {
      return getRelatedObjects(BMMConsts.REL_BMC_DIVISION, "*", false, true, 1, cObjectSelects, cRelationshipSelects, sWhereClause, "", "", "", null);
   }

   // Objects related through REL_MANUFACTURING_RESPONSIBILITY; this object is the from end.
   public List getManufacturingResponsibility(List<String> cObjectSelects, List<String> cRelationshipSelects)
   {
      return getManufacturingResponsibility(cObjectSelects, cRelationshipSelects, "");
   }

   public List getManufacturingResponsibility(List<String> cObjectSelects, List<String> cRelationshipSelects, String sWhereClause)
   {
      // Returns a list, so several manufacturing responsibilities may be connected to one commit.
      return getRelatedObjects(BMMConsts.REL_MANUFACTURING_RESPONSIBILITY, "*", false, true, 1, cObjectSelects, cRelationshipSelects, sWhereClause, "", "", "", null);
   }

   // The first object related through REL_MATERIAL_PRODUCTION_OFFICE, or null.
   public Map getMaterialProductionOffice(List<String> cObjectSelects, List<String> cRelationshipSelects)
   {
      // Single-object read with no where clause; when several objects are connected, callers get
      // one of them and the rest are not reported.
      return getRelatedObject(BMMConsts.REL_MATERIAL_PRODUCTION_OFFICE, true, cObjectSelects, cRelationshipSelects);
   }

   // The first object related through REL_MANUFACTURING_LOCATION, or null.
   public Map getManufacturingLocation(List<String> cObjectSelects, List<String> cRelationshipSelects)
   {
      // Same single-object read as getMaterialProductionOffice, on the manufacturing location
      // relationship.
      return getRelatedObject(BMMConsts.REL_MANUFACTURING_LOCATION, true, cObjectSelects, cRelationshipSelects);
   }

   // The first object related through REL_MATERIAL_PRODUCTION_OFFICE_LOCATION, or null.
   public Map getMaterialProductionOfficeLocation(List<String> cObjectSelects, List<String> cRelationshipSelects)
   {
      // Same single-object read, on the office location relationship.
      return getRelatedObject(BMMConsts.REL_MATERIAL_PRODUCTION_OFFICE_LOCATION, true, cObjectSelects, cRelationshipSelects);
   }

   // ****Relationship Connect Methods

   public void connectBMCMaterial(SurrogateObject cTarget)
   {
      // The material relationship can be connected from here, but no get method reads it back.
      connectTo(BMMConsts.REL_BMC_MATERIAL, cTarget);
   }

   public void connectBMCBrand(SurrogateObject cTarget)
   {
      connectTo(BMMConsts.REL_BMC_BRAND, cTarget);
   }

   public void connectBMCDivision(SurrogateObject cTarget)
   {
      connectTo(BMMConsts.REL_BMC_DIVISION, cTarget);
   }

   public void connectManufacturingResponsibility(SurrogateObject cTarget)
   {
      connectTo(BMMConsts.REL_MANUFACTURING_RESPONSIBILITY, cTarget);
   }

   public void connectManufacturingLocation(SurrogateObject cTarget)
   {
      connectTo(BMMConsts.REL_MANUFACTURING_LOCATION, cTarget);
   }

   public void connectMaterialProductionOffice(SurrogateObject cTarget)
   {
      connectTo(BMMConsts.REL_MATERIAL_PRODUCTION_OFFICE, cTarget);
   }

   public void connectMaterialProductionOfficeLocation(SurrogateObject cTarget)
   {
      connectTo(BMMConsts.REL_MATERIAL_PRODUCTION_OFFICE_LOCATION, cTarget);
   }

   public void connectBMCColorLevel(SurrogateObject cTarget)
   {
      // Links color levels directly below the commit, read back by getBMCColorLevel.
      connectTo(BMMConsts.REL_BMC_COLOR_LEVEL, cTarget);
   }

   public void connectBMCDeliverySummary(SurrogateObject cTarget)
   {
      // Links a delivery summary, whose own connect methods then hang color levels below it.
      connectTo(BMMConsts.REL_BMC_DELIVERY_SUMMARY, cTarget);
   }
}
