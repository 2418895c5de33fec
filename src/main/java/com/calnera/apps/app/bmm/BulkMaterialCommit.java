/*
 * Models a bulk material commit (BMC) business object on top of AbstractBulkMaterialCommit.
 * createInstance builds a new BMC, links it to its material, brand, division, supplier and
 * production office, and copies attributes from the material and supplier. Other methods roll
 * color-level figures up into BMC totals, refresh changed assortment lines and decide whether the
 * BMC may move to the completed or cancelled state. The remaining methods send notifications and
 * manage related discussions, reference documents, brands, divisions and demand lines. Most reads
 * go through selectable expression strings that also serve as keys into the returned maps.
 */
package com.calnera.apps.app.bmm;

import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.bmm.actions.CheckDemandLineDetailsStatus;
import com.calnera.apps.app.bmm.actions.SetAttributeWithSuperUser;
import com.calnera.apps.app.bmm.util.BMMConfigurationUtil;
import com.calnera.apps.app.bmm.util.DemandLinePromoteDemoteUtil;
import com.calnera.apps.app.bmm.util.DemandLineRefreshUtil;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.mail.Notification;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.material.fabric.FabricConstants;
import com.calnera.apps.app.mt.MaterialTestingConstants;
import com.calnera.apps.app.organization.OrganizationConstants;
import com.calnera.apps.app.util.MathHelper;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class BulkMaterialCommit extends AbstractBulkMaterialCommit
      implements Serializable
{
   /** Default serial version id */
   private static final long serialVersionUID = 20090406L;
   /**
    * Each expression field below is used twice: as a selectable in a getData call and as the key
    * for reading that value back from the returned map. Both uses must see the same string, so
    * both go through these fields. This one reads the id of the object on the from side of the
    * Manufacturing Responsibility relationship, which createInstance treats as the supplier.
    */
   private String           supplierExpr         =  new ExpressionBuilder()
                                                      .to(MaterialTestingConstants.REL_MANUFACTURING_RESPONSIBILITY)
                                                      .from()
                                                      .id()
                                                      .toString();
   /**
    * Reads the id of the object on the to side of the Material Production Office relationship,
    * which createInstance treats as the agent or production office.
    */
   private String           agentExpr            =  new ExpressionBuilder()
                                                      .from(MaterialTestingConstants.REL_MATERIAL_PRODUCTION_OFFICE)
                                                      .to()
                                                      .id()
                                                      .toString();
   /**
    * Attribute expressions read from the material in getMaterialData and copied onto the new BMC
    * in createInstance.
    */
   private String           attrQualityDetailsExpr =  new ExpressionBuilder()
                                                      .attribute(MaterialTestingConstants.ATTR_QUALITY_DETAILS)
                                                      .toString();
   private String           attrCurrencyExpr     =  new ExpressionBuilder()
                                                      .attribute(FabricConstants.ATTR_CURRENCY)
                                                      .toString();
   private String           attrUOMExpr          =  new ExpressionBuilder()
                                                      .attribute(FabricConstants.ATTR_UNIT_OF_MEASURE)
                                                      .toString();
   private String           attrCOOExpr          =  new ExpressionBuilder()
                                                      .attribute(MaterialTestingConstants.ATTR_COUNTRY_OF_ORIGIN)
                                                      .toString();
   /**
    * Payment method and payment term are read from the supplier, not the material, in
    * getSupplierData.
    */
   private String           attrPaymentMethodExpr =  new ExpressionBuilder()
                                                      .attribute(SUCConstants.ATTR_PAYMENT_METHOD)
                                                      .toString();
   private String           attrPaymentTermsExpr =  new ExpressionBuilder()
                                                      .attribute(SUCConstants.ATTR_PAYMENT_TERM)
                                                      .toString();

   public BulkMaterialCommit()
   {
      super();
   }
   
   public BulkMaterialCommit(String objId)
   {
      super(objId);
   }
   
   public BulkMaterialCommit(SurrogateObject sObject)
   {
      // Only the id of the given surrogate is kept; the BMC is bound to the same stored object.
      super(sObject.getObjectId());
   }
   
   /** 
    * Creates the Bulk Material Commit object along with the material and brand connections and 
    * other attribute values are assigned from the material object. 
    * 
    * @param material Connect Material to the BMC.
    * @param brand    Connect Brand to the  BMC.
    * @param division Connect Division to the BMC, if not null.
    * @param season   Season value.
    */
   public void createInstance(SurrogateObject material, SurrogateObject brand, SurrogateObject division, String season)
   {
      // The object must be created first, because every connect and set call below acts on this
      // BMC's object id.
      create("type_BulkMaterialCommit", "policy_BulkMaterialCommit", "", "", "", "", null);
      // Material and brand are always connected. Division is connected only when one is given.
      connectBMCMaterial(material);
      connectBMCBrand(brand);

      if (division != null)
      {
         connectBMCDivision(division);
      }
      
      // Supplier, agent and the copied attributes are fetched in one read. Any key the material
      // lacks comes back as null or empty and is handled by the checks below.
      Map<String, String>  materialData      = getMaterialData(material);
      String         supplierId          = materialData.get(supplierExpr);
      String         agentId             = materialData.get(agentExpr);
      String         qualityDetails      = materialData.get(attrQualityDetailsExpr);
      String         currency            = materialData.get(attrCurrencyExpr);
      String         uom                 = materialData.get(attrUOMExpr);
      String         countryOfOrigin     = materialData.get(attrCOOExpr);
      Map<String, String>    bmcValues              = new HashMap<String, String>();
      
      // Supplier work is skipped when no supplier id is found. In that case payment method and
      // payment term are never put into bmcValues, so those attributes stay unset.
      if(supplierId!=null && supplierId.length()>0)
      {
         SurrogateObject supplier = new SurrogateObject(supplierId);
         connectManufacturingResponsibility(supplier);
         
         // The manufacturing location is connected only when the supplier has exactly one active
         // location; see getOrganizationAddress.
         String supplierOrgAddrId = getOrganizationAddress(supplier);
         if(supplierOrgAddrId!=null && supplierOrgAddrId.length()>0)
            connectManufacturingLocation(new SurrogateObject(supplierOrgAddrId));
         Map<String, String> supplierData = getSupplierData(supplier);
         String              paymentMethod = supplierData.get(attrPaymentMethodExpr);
         String              paymentTerms = supplierData.get(attrPaymentTermsExpr);
         
         bmcValues.put(SUCConstants.ATTR_PAYMENT_METHOD, paymentMethod);
         bmcValues.put(SUCConstants.ATTR_PAYMENT_TERM, paymentTerms);
      }
      
      // The owner role depends on the agent's type. A production office makes the Material
      // Sourcing Manager the owner, and any other type makes the Material Sourcing Agent the
      // owner. With no agent, setOwner is never called.
      if(agentId!=null && agentId.length()>0)
      {
         SurrogateObject agent   = new SurrogateObject(agentId);
         connectMaterialProductionOffice(agent);
         
         Map<String, String> agentData = getAgentData(agent);
         
         if(OrganizationConstants.TYPE_PRODUCTION_OFFICE.equals(agentData.get("type")))
            setOwner(BMMConstants.ROLE_MATERIAL_SOURCING_MANAGER);
         else
            setOwner(BMMConstants.ROLE_MATERIAL_SOURCING_AGENT);
         
         String agentOrgAddrId = getOrganizationAddress(agent);
         if (agentOrgAddrId != null && agentOrgAddrId.length() > 0)
            connectMaterialProductionOfficeLocation(new SurrogateObject(agentOrgAddrId));
      
      }
      // These values are put even when they are null, so the attribute set is the same whether or
      // not a supplier or agent was found. The plan-for level comes from configuration, not from
      // the material.
      bmcValues.put(MaterialTestingConstants.ATTR_QUALITY_DETAILS, qualityDetails);
      bmcValues.put(FabricConstants.ATTR_CURRENCY, currency);
      bmcValues.put(BMMConsts.ATTR_MATERIAL_QTY_UOM, uom);
      bmcValues.put(MaterialTestingConstants.ATTR_COUNTRY_OF_ORIGIN, countryOfOrigin);
      bmcValues.put(BMCConstants.ATTRIBUTE_SEASON, season);
      bmcValues.put(BMMConsts.ATTR_PLAN_FOR_LEVEL, BMMConfigurationUtil.getBMMPlanForLevel().toString());
      
      // All copied values are written in a single setAttributeValues call after every connection
      // is made.
      setAttributeValues(bmcValues);
   }

   private Map<String, String> getSupplierData(SurrogateObject supplier)
   {
      // Only the two payment selectables are read. Their keys match the fields that createInstance
      // looks up.
      List<String> selectables = new ArrayList<String>();
      selectables.add(attrPaymentMethodExpr);
      selectables.add(attrPaymentTermsExpr);
      
      return supplier.getData(selectables);
   }

   private Map<String, String> getAgentData(SurrogateObject agent)
   {
      List<String> selectables = new ArrayList<String>();
      // Only the object type is read. createInstance compares it against the production office
      // type.
      selectables.add("type");
      
      return agent.getData(selectables);
   }

   private Map<String, String> getMaterialData(SurrogateObject material)
   {
      // The six selectables here match the six lookups at the start of createInstance. A new
      // lookup there needs its selectable added here.
      List<String> selectables = new ArrayList<String>();
      selectables.add(supplierExpr);
      selectables.add(agentExpr);
      selectables.add(attrQualityDetailsExpr);
      selectables.add(attrCurrencyExpr);
      selectables.add(attrUOMExpr);
      selectables.add(attrCOOExpr);
      
      return material.getData(selectables);
   }

   /**
    * Returns the id of the single active location of the given organization, or null.
    */
   private String getOrganizationAddress(SurrogateObject material)
   {
      // The parameter can be any organization. createInstance passes both the supplier and the
      // agent.
      List<String>              relSelectables = new ArrayList<String>();
      List<Map> location;
      String              address = null;
      
      relSelectables.add("id");
      // Expands one level along Organization Location to Location objects and keeps only those
      // whose current state is Active.
      location = material.getRelatedObjects(OrganizationConstants.REL_ORGANIZATION_LOCATION,OrganizationConstants.TYPE_LOCATION, 
            false, true, 1, relSelectables, null, 
            new FilterCondition("current", ConditionOperator.EQUAL, "Active").toString(), "", "", "", null);
      
      // A single match yields its id. Zero or several active locations return null. For example,
      // two active locations give null, so createInstance connects no location.
      if(location.size() == 1) 
      { 
         address = (String)location.get(0).get("id");
      }
      return address;
   }
   
   /**
    * Updates the BMCs attribute with respect to the transaction happen for this BMC i.e.
    * Greige, Color Committed Qty, Total Committed, Cost, And Demand Summary etc.
    */
   public void updateDemandLineSummaryAttributes()
   {
      // Each expression is both a selectable for the color-level read and the key used to pull the
      // value out of each row.
      String assortmentDemandExpr   =  new ExpressionBuilder().attribute(BMMConsts.ATTR_ASSORTMENT_DEMAND).toString();
      String nonAssortmentDemandExpr=  new ExpressionBuilder().attribute(BMMConsts.ATTR_NON_ASSORTMENT_DEMAND).toString();
      String greigeCommittedExpr    =  new ExpressionBuilder().attribute(BMMConsts.ATTR_TOTAL_GREIGE_COMMITTED_QTY).toString();
      String colorCommittedExpr     =  new ExpressionBuilder().attribute(BMMConsts.ATTR_TOTAL_COLOR_COMMITTED_QTY).toString();
      String committedCostExpr      =  new ExpressionBuilder().attribute(BMMConsts.ATTR_TOTAL_COMMITTED_COST).toString();
      List<String> colorlevelSelects=  new ArrayList<String>();
      List<Map>  colorLevels;
      
      colorlevelSelects.add(assortmentDemandExpr);
      colorlevelSelects.add(nonAssortmentDemandExpr);
      colorlevelSelects.add(greigeCommittedExpr);
      colorlevelSelects.add(colorCommittedExpr);
      colorlevelSelects.add(committedCostExpr);
      // Reads every color level of this BMC with no sort, and sums five figures across them.
      colorLevels    = getBMCColorLevel(colorlevelSelects, null);
      
      BigDecimal totalAssortmentDemand    =  BigDecimal.ZERO;
      BigDecimal totalNonAssortmentDemand =  BigDecimal.ZERO;
      BigDecimal totalGreigeCommitted     =  BigDecimal.ZERO;
      BigDecimal totalColorCommitted      =  BigDecimal.ZERO;
      BigDecimal totalCommittedCost       =  BigDecimal.ZERO;
      MathContext mathCtx = MathHelper.getContext();
      
      // With no color levels, every total stays zero and zeros are written below.
      if(colorLevels != null && colorLevels.size() > 0)
      {
         for(Map<String, String> colorLevelData : colorLevels)
         {
            // Each value is parsed with new BigDecimal, so every color level must hold a numeric
            // string for each of the five attributes. All sums use the shared MathHelper context.
            totalAssortmentDemand         = MathHelper.sum(mathCtx, totalAssortmentDemand, new BigDecimal(colorLevelData.get(assortmentDemandExpr)));
            totalNonAssortmentDemand      = MathHelper.sum(mathCtx, totalNonAssortmentDemand, new BigDecimal(colorLevelData.get(nonAssortmentDemandExpr)));
            totalGreigeCommitted          = MathHelper.sum(mathCtx, totalGreigeCommitted, new BigDecimal(colorLevelData.get(greigeCommittedExpr)));
            totalColorCommitted           = MathHelper.sum(mathCtx, totalColorCommitted, new BigDecimal(colorLevelData.get(colorCommittedExpr)));
            totalCommittedCost            = MathHelper.sum(mathCtx, totalCommittedCost, new BigDecimal(colorLevelData.get(committedCostExpr)));
         }
      }

      // Committed quantity is greige plus color committed. Quantity to be issued is assortment
      // demand minus that total, done as a sum with the negated value. For example, assortment
      // demand 100, greige 30 and color 20 give committed 50 and quantity to be issued 50. If more
      // is committed than demanded, the result is negative.
      BigDecimal totalCommittedQty        = MathHelper.sum(mathCtx, totalGreigeCommitted, totalColorCommitted);
      BigDecimal absoluteTotalCommittedQty= MathHelper.multiply(mathCtx,totalCommittedQty, new BigDecimal(-1));
      BigDecimal qtyToBeIssued            = MathHelper.sum(mathCtx, totalAssortmentDemand, absoluteTotalCommittedQty);
      Map<String, String>  attributeUpdates      = new HashMap<String, String>();

      attributeUpdates.put(BMMConsts.ATTR_ASSORTMENT_DEMAND, totalAssortmentDemand.toPlainString());
      attributeUpdates.put(BMMConsts.ATTR_NON_ASSORTMENT_DEMAND, totalNonAssortmentDemand.toPlainString());
      attributeUpdates.put(BMMConsts.ATTR_TOTAL_GREIGE_COMMITTED_QTY, totalGreigeCommitted.toPlainString());
      attributeUpdates.put(BMMConsts.ATTR_TOTAL_COLOR_COMMITTED_QTY, totalColorCommitted.toPlainString());
      attributeUpdates.put(BMMConsts.ATTR_TOTAL_COMMITTED_COST, totalCommittedCost.toPlainString());
      // Total demand quantity is set from assortment demand alone; non-assortment demand is not
      // added to it.
      attributeUpdates.put(BMMConsts.ATTR_TOTAL_DEMAND_QTY, totalAssortmentDemand.toPlainString());
      attributeUpdates.put(BMMConsts.ATTR_QTY_TO_BE_ISSUED, qtyToBeIssued.toPlainString());
      attributeUpdates.put(BMMConsts.ATTR_TOTAL_COMMITTED_QTY,totalCommittedQty.toPlainString());
      // toPlainString keeps the stored text free of exponent notation. All eight attributes are
      // written in one call.
      setAttributeValues(attributeUpdates);
   }
   

   /**
    * Detects which assortment lines have pending updates and then applies them. The steps run in
    * this order: find changed lines per color level, clear the target state, put the BMC in
    * Review, move the changed lines to Review, refresh each line and its markup, and finally
    * recompute the summaries of the affected color levels.
    */
   public void refreshChanges()
   {
      List<String> bmcColorlevelSelect = new ArrayList<String>();
      List<String> bmcColorlevelExpand = new ArrayList<String>();
      
      bmcColorlevelSelect.add("id");
      bmcColorlevelExpand.add("id[connection]");
      
      // Only color level ids are needed here; each id is wrapped in a BMCColorLevel to expand its
      // lines.
      List<Map> colorLevelsData = getBMCColorLevel(bmcColorlevelSelect, null);

      List<BMCDemandLine>               demandLinesToRefresh     = new ArrayList<BMCDemandLine>();
      List<BMCColorLevel>               colorLevelsToCallHelper  = new ArrayList<BMCColorLevel>();

      
      for (Map<String, String> colorLevelMap : colorLevelsData)
      {
         String          bmcColorLevelId = colorLevelMap.get("id");
         BMCColorLevel   colorLevelObj   = new BMCColorLevel(bmcColorLevelId);
         boolean         needToCallHelper = false;
         List<String>    demandLineSelects = new ArrayList<String>();
         
         demandLineSelects.add("id");
         
         // Expands one level along the BMC demand line relationship, limited to assortment line
         // objects. Other demand line types are not examined.
         List<Map> demandLinesData   = colorLevelObj.getRelatedObjects(BMMConsts.REL_BMC_DEMAND_LINE, 
                                                                       BMMConsts.TYPE_BMC_ASSORTMENT_LINE, 
                                                                       false, 
                                                                       true, 
                                                                       1, 
                                                                       demandLineSelects, 
                                                                       null, 
                                                                       "", 
                                                                       "", 
                                                                       "", 
                                                                       "", 
                                                                       null);
         
         for (Map<String, String> demandLineMap : demandLinesData)
         {
            String          demandLineId   = demandLineMap.get("id");
            BMCAssortmentLine assortmentLineObj = new BMCAssortmentLine(demandLineId);
            // This first DemandLineRefreshUtil is used only to ask hasUpdate. A fresh one is built
            // for the actual refresh after the line has been moved to Review.
            DemandLineRefreshUtil demandLineRefreshUtil = new DemandLineRefreshUtil(assortmentLineObj,false);
            
            if(demandLineRefreshUtil.hasUpdate())
            {
               demandLinesToRefresh.add(assortmentLineObj);
               needToCallHelper = true;
            }
         }

         // A color level is queued for a summary update only if at least one of its lines changed.
         if(needToCallHelper)
         {
            colorLevelsToCallHelper.add(colorLevelObj);
         }
      }

      // Clear the target state as super user
      SetAttributeWithSuperUser sasAction = new SetAttributeWithSuperUser(this, BMMConsts.ATTR_TARGET_STATE, "");
      sasAction.execute();
      
      // Force the BMC to Review state
      setState(BMMStates.REVIEW.getState());
      
      // Move the updated demand lines to Review state before refreshing them
      if(demandLinesToRefresh != null && demandLinesToRefresh.size() > 0)
      {
         // The state change is applied to all changed lines as one group before any of them is
         // refreshed.
         DemandLinePromoteDemoteUtil promoteDemoteUtil = new DemandLinePromoteDemoteUtil(demandLinesToRefresh);
         
         promoteDemoteUtil.setState("Review");
         
         for (BMCDemandLine demandLine : demandLinesToRefresh)
         {
            // The cast is valid because only BMCAssortmentLine instances were added to
            // demandLinesToRefresh.
            DemandLineRefreshUtil demandLineRefreshUtil = new DemandLineRefreshUtil((BMCAssortmentLine)demandLine,false);
            demandLineRefreshUtil.refreshUpdate();
            demandLineRefreshUtil.updateBMCAssortmentMarkup();
         }
      }
      
      // Color-level summaries are recomputed only after every line refresh, so each one sees the
      // refreshed line values. The BMC's own totals are not recomputed here.
      for (BMCColorLevel colorLevel : colorLevelsToCallHelper)
      {
         colorLevel.updateDemandLineSummaryAttributes();
      }
   }
   
   /**
    * This method returns the ids of this BMC's demand lines in greige, color or cancel submitted state.
    *  
    * @return 
    * Returns submitted list
    */
   public List<String> getBMCSubmmittedDemandLine()
   {
      List<String> bulkMaterialDemandLineId  = new ArrayList<String>();
      List<String> selectString        = new ArrayList<String>();
      
      selectString.add("id");
      
      // The three conditions are joined with OR, so a line passes if its current state is any one
      // of the three submitted states.
      FilterCondition condition1 = new FilterCondition("current", ConditionOperator.EQUAL, DemandLineStates.GREIGE_SUBMITTED);
      FilterCondition condition2 = new FilterCondition("current", ConditionOperator.EQUAL, DemandLineStates.COLOR_SUBMITTED);
      FilterCondition condition3 = new FilterCondition("current", ConditionOperator.EQUAL, DemandLineStates.CANCEL_SUBMITTED);
      FilterCondition filterCondition   = new FilterCondition();
      filterCondition.addCondition(LogicalOperator.NONE, condition1);
      filterCondition.addCondition(LogicalOperator.OR, condition2);
      filterCondition.addCondition(LogicalOperator.OR, condition3);

      
      // The same "id" selectable list is reused to read both color levels and their demand lines.
      List<Map> colorLevels = getBMCColorLevel(selectString, null);
      
      if(colorLevels != null && colorLevels.size() > 0)
      {
         for (Map<String, String> colorLevelData : colorLevels)
         {
            String                    colorLevelObjId = colorLevelData.get("id");
            BMCColorLevel             colorLevel      = new BMCColorLevel(colorLevelObjId);
            // The OR filter is applied separately to each color level's demand lines. Ids from all
            // color levels are collected into one flat list, in the order the color levels come
            // back.
            List<Map> demandLineData  = colorLevel.getBMCDemandLine(selectString, null, filterCondition.toString());

            if(demandLineData != null && demandLineData.size() > 0)
            {
               for (Map<String, String> demandLineMap : demandLineData)
               {
                  String demandLineId = demandLineMap.get("id");
                  bulkMaterialDemandLineId.add(demandLineId);
               }
            }
         }
      }
      
      return bulkMaterialDemandLineId;
   }

   /**
    * Gets greige color level.
    *  
    * @param selectString - List of selectables to return
    * @return Map containing greige color level, if found; otherwise, null.
    */
   public Map getGregieColorLevel(List<String> selectString)
   {
      Map      greigeColorLevel = null;
      // Matches color levels whose greige flag attribute equals "True".
      final FilterCondition   filterCondition  = new FilterCondition(new ExpressionBuilder().attribute(BMMConstants.ATTR_IS_GREIGE), ConditionOperator.EQUAL, "True");
      
      List<Map> colorLevels = getBMCColorLevel(selectString, null, filterCondition.toString());
      
      // When several color levels match, the first row returned is used; with none, the method
      // returns null.
      if(colorLevels != null && colorLevels.size() > 0)
         greigeColorLevel = colorLevels.get(0);
      
      return greigeColorLevel;
   }
   
   /**
    * Checks whether BMC can be promoted to completed state from current state.
    * 
    * @return false if a color level, delivery color level or demand line still blocks completion; otherwise true.
    */
   public boolean canPromoteToCompleted()
   {
      // there shouldn't be any color levels with demand lines that still have a next commit type
      String                  cspTypeExpr          = new ExpressionBuilder().from(BMMConsts.REL_BMC_DEMAND_LINE).to().attribute(BMMConsts.ATTR_NEXT_COMMIT_TYPE);
      // The first check passes a color level only if it has a demand line connection and that
      // demand line's next commit type is not empty. Any such color level blocks completion.
      FilterCondition   colorLevelCondition  = new FilterCondition(new ExpressionBuilder().from(BMMConsts.REL_BMC_DEMAND_LINE).toString(), ConditionOperator.EQUAL, "True");
      colorLevelCondition.addCondition(LogicalOperator.AND, new FilterCondition(cspTypeExpr, ConditionOperator.NOT_EQUAL, ""));
      
      // Passing null for selects and sort means the rows are only counted, never read.
      List<Map> markedColorLevels = this.getBMCColorLevel(null, null, colorLevelCondition.toString());      
      
      if (markedColorLevels.size() > 0)
         return false;
      
      // The second check blocks completion when any delivery summary is connected to a delivery
      // color level whose current state is anything other than Completed.
      String                  deliveryColorLevelNameExpr = new ExpressionBuilder().from(BMMConsts.REL_BMC_DELIVERY_COLOR_LEVEL)
                                                               .to().current().toString();
      List<Map> illegalColorLevels = this.getBMCDeliverySummary(null, null, 
            new FilterCondition(deliveryColorLevelNameExpr, ConditionOperator.NOT_EQUAL,
                  DeliveryColorLevelStates.COMPLETED.getState()).toString());
      
      if (illegalColorLevels.size() > 0)
         return false;
      
      // The third check uses matchesAll, so every demand line detail must be in one of the four
      // listed states: cancelled, cancel issued, greige issued or color issued.
      CheckDemandLineDetailsStatus demandLineDetailsStatusMustHaveMatchCheck = new CheckDemandLineDetailsStatus();
      
      demandLineDetailsStatusMustHaveMatchCheck.setMatchesAll(true);
      demandLineDetailsStatusMustHaveMatchCheck.setAllowedStatus(DemandLineStates.CANCELLED.getState()
               + "," + DemandLineStates.CANCEL_ISSUED.getState() + "," + DemandLineStates.GREIGE_ISSUED.getState()
               + "," + DemandLineStates.COLOR_ISSUED.getState());
      
      if (demandLineDetailsStatusMustHaveMatchCheck.validate(this) == false)
         return false;
      
      // The fourth check searches all BMC demand lines, not just those reached from this object.
      // It narrows them to lines that are not cancelled or cancel issued, have no delivery demand
      // line connection, are the last revision, belong to this BMC through their color level, and
      // have a committed quantity above zero.
      FilterCondition illegalDemandLineCondition = new FilterCondition("current", ConditionOperator.NOT_EQUAL, DemandLineStates.CANCELLED.getState());
      illegalDemandLineCondition.addCondition(LogicalOperator.AND, 
            new FilterCondition("current", ConditionOperator.NOT_EQUAL, DemandLineStates.CANCEL_ISSUED.getState()));
      illegalDemandLineCondition.addCondition(LogicalOperator.AND, 
            new FilterCondition(new ExpressionBuilder().to(BMMConsts.REL_BMC_DELIVERY_DEMAND_LINE).toString(), 
                  ConditionOperator.EQUAL, "False"));
      illegalDemandLineCondition.addCondition(LogicalOperator.AND,
            new FilterCondition("revision", ConditionOperator.EQUAL, "last"));
      illegalDemandLineCondition.addCondition(
            LogicalOperator.AND, new FilterCondition(new ExpressionBuilder().to(
                  BMMConsts.REL_BMC_DEMAND_LINE).from().to(BMMConsts.REL_BMC_COLOR_LEVEL).from().id().toString(),
            ConditionOperator.EQUAL, getObjectId()));
      
      illegalDemandLineCondition.addCondition(LogicalOperator.AND,
            new FilterCondition(new ExpressionBuilder().attribute(BMMConsts.ATTR_COMMITTED_QTY).toString(),
                  ConditionOperator.GREATER_THAN, "0"));
      
      FindObject findIllegalDemandLineObject = new FindObject();
      
      findIllegalDemandLineObject.setType(BMMConsts.TYPE_BMC_DEMAND_LINE);
      findIllegalDemandLineObject.setWhereCondition(illegalDemandLineCondition.toString());
      
      // Any line found this way blocks completion. The method returns true only when all four
      // checks pass.
      List<Map> illegalDemandLines = findIllegalDemandLineObject.getSelectableResults();
      
      if (illegalDemandLines != null && illegalDemandLines.size() > 0)
         return false;
      
      return true;
   }
   
   /**
    * Checks whether BMC can be promoted to cancelled state from current state.
    * 
    * @return true if all demand lines are cancelled or cancel issued; otherwise false.
    */
   public boolean canPromoteToCancelled()
   {
      // Passes only when every demand line detail is cancelled or cancel issued. Any other state
      // blocks cancellation.
      CheckDemandLineDetailsStatus demandLineDetailsStatusMustHaveMatchCheck = new CheckDemandLineDetailsStatus();
      
      demandLineDetailsStatusMustHaveMatchCheck.setMatchesAll(true);
      demandLineDetailsStatusMustHaveMatchCheck.setAllowedStatus(DemandLineStates.CANCELLED.getState()
               + "," + DemandLineStates.CANCEL_ISSUED.getState());
      
      return demandLineDetailsStatusMustHaveMatchCheck.validate(this);
   }

   /**
    * Each row of validateResults must carry the demand line id and the material production office
    * id. One notification is sent per row, addressed to that row's office id and attached to the
    * demand line rather than the BMC.
    */
   public static void sendAlertToOwner(List<Map> validateResults, String subject, String body)
   {
      for(Map demandLine : validateResults)
      {
         String demandLineId = (String)demandLine.get("id");
         String bmcOwnerId = (String)demandLine.get(BMMConstants.SELECT_MATERIAL_PRODUCTION_OFFICE_ID);
         sendAlertToOwner(demandLineId, bmcOwnerId, subject, body);
      }
   }

   public void sendAlertToOwner(String subject, String body)
   {
      // The recipient is this BMC's material production office id, read with a single getData call
      // at send time.
      Notification notification = new Notification(this.getObjectId(), subject, body, this.getData(BMMConstants.SELECT_MATERIAL_PRODUCTION_OFFICE_ID));
      notification.send();
   }

   public static void sendAlertToOwner(String objectId, String bmcOwnerId, String subject, String body)
   {
      // Builds and sends one notification for the given object and recipient; both static
      // overloads end here.
      Notification notification = new Notification(objectId, subject, body, bmcOwnerId);
      notification.send();
   }
   
   public void sendAlertToSupplierRepresentative(String subject, String body)
   {
      // The supplier id is the from side of this BMC's Manufacturing Responsibility relationship.
      // The notification is sent through sendToSupplierRepresentativeOnly, not send.
      String supplierId = this.getData(new ExpressionBuilder()
                  .to(BMMConsts.REL_MANUFACTURING_RESPONSIBILITY)
                  .from().id().toString());
      Notification notification = new Notification(this.getObjectId(), subject, body, supplierId);
      notification.sendToSupplierRepresentativeOnly();
   }

   public List<Map> getDiscussion(List<String> selectables)
   {
      // "id" is always selected first. Caller selectables are appended when present, so a null or
      // empty list returns ids only.
      List<String> realSelectables = new ArrayList<String>();
      realSelectables.add("id");
      
      if (selectables != null && selectables.size() > 0)
         realSelectables.addAll(selectables);
      
      // Expands one level along the thread relationship to objects of any type.
      return this.getRelatedObjects(BMMConstants.REL_THREAD, "*", false, true, 1, 
            realSelectables, null, "", "", "", "", null);
   }
   
   public void disconnectDiscussion()
   {
      List<String> relSelects = new ArrayList<String>();
      relSelects.add("id");

      // Each discussion connection id is collected into an array that is sized from the query
      // result, and all of them are disconnected in one call.
      List<Map> discussions = this.getRelatedObjects(BMMConstants.REL_THREAD, "*", false, true, 1, 
                                                     relSelects, null, "", "", "", "", null);
      String[] discussionRelationshipStrings = new String[(discussions == null?0:discussions.size())];
      
      int index = 0;
      for (Map discussion : discussions)
      {
         discussionRelationshipStrings[index++] = (String)discussion.get("id[connection]");
      }
      
      SurrogateRelationship.disconnect(discussionRelationshipStrings);
   }
   
   /**
    * Every given id is connected through the thread relationship in a single connectTo call.
    */
   public void connectDiscussion(String... objectIds)
   {
      this.connectTo(BMMConstants.REL_THREAD, objectIds);
   }
   
   /**
    * Same as connectDiscussion but uses the reference document relationship.
    */
   public void connectReferenceDocument(String... objectIds)
   {
      this.connectTo(BMMConstants.REL_REFERENCE_DOCUMENT, objectIds);
   }

   public List<Map> getReferenceDocument(List<String> selectables)
   {
      // Follows the same rule as getDiscussion: "id" always comes first, and any caller
      // selectables are added after it.
      List<String> realSelectables = new ArrayList<String>();
      realSelectables.add("id");
      
      if (selectables != null && selectables.size() > 0)
         realSelectables.addAll(selectables);
      
      List<Map> refDocuments = this.getRelatedObjects(BMMConstants.REL_REFERENCE_DOCUMENT, "*", false, true, 1, 
            realSelectables, null, "", "", "", "", null);
      
      return refDocuments;
   }
   
   /**
    * Returns color levels that have at least one demand line whose next commit due date falls
    * inside the given range. The date text is parsed with a US-locale MatrixDateFormat.
    */
   public List<Map> getColorLevelWithinCommitDueDateRange(boolean singleMatch, Date startCommitDueDate, Date endCommitDueDate,List<String> bmcColorLevelSelects, List<String> bmcColorLevelSort)
   {
      MatrixDateFormat  mxDateFormat = new MatrixDateFormat(Locale.US);
      List<Map> colorLevelWithinRange  = new ArrayList<Map>();
      FilterCondition condition;
      
      // Supplier representatives see color levels whose connected demand line is not in the
      // cancelled state. Other users see color levels that have any demand line.
      if (RunningState.getUser().hasRole(BMMConstants.ROLE_SUPPLIER_REPRESENTATIVE))
      {
         condition = new FilterCondition(new ExpressionBuilder().from(BMMConsts.REL_BMC_DEMAND_LINE).to().current().toString(), 
               ConditionOperator.NOT_EQUAL, BMMStates.CANCELLED.getState());
      }
      else
      {
         condition = new FilterCondition(new ExpressionBuilder().from(BMMConsts.REL_BMC_DEMAND_LINE).toString(), 
               ConditionOperator.EQUAL, "True");
      }
         
      List<Map> bmcColorLevelWithDemandLines = getBMCColorLevel(bmcColorLevelSelects, bmcColorLevelSort, condition.toString());
      
      // When both dates are null, the role-filtered list is returned as is, without any date
      // check.
      if(startCommitDueDate == null && endCommitDueDate == null){
         return bmcColorLevelWithDemandLines;
      }else if(bmcColorLevelWithDemandLines != null && bmcColorLevelWithDemandLines.size() > 0 && (startCommitDueDate != null || endCommitDueDate != null))
      {
         for (Map<String, String> bmcColorLevelMap : bmcColorLevelWithDemandLines)
         {
            String                    colorLevelId    = bmcColorLevelMap.get("id");
            BMCColorLevel             colorLevelObj   = new BMCColorLevel(colorLevelId);

            // Demand lines are read sorted by commit due date. The first line whose
            // NextCommitDueDate is in range adds the color level.
            List<Map> demandLinesSort = (List)colorLevelObj.getDemandLineSortedByCommitDueDate(true, null);
            
            for (Map<String, String> demandLinesSortMap : demandLinesSort)
            {
               String nextCommitDueDate = demandLinesSortMap.get("NextCommitDueDate");
               
               if(BMCAssortmentLine.isWithinCommitDueDateRange(mxDateFormat, nextCommitDueDate, startCommitDueDate, endCommitDueDate))
               {
                  colorLevelWithinRange.add(bmcColorLevelMap);
                  
                  // With singleMatch, the list returns as soon as one color level matches.
                  // Otherwise the loop breaks to the next color level, so each color level appears
                  // at most once. For example, three color levels where only the second has a line
                  // in range give a one-element list either way.
                  if(singleMatch)
                     return colorLevelWithinRange;
                  else
                     break;
               }
            }
         }
      }
      
      return colorLevelWithinRange;
   }
   
   public Map<String, Set<String>> getBMCBrandDivision()
   {
      // Reads the id on the from side of the Division relationship. Despite the variable name, it
      // holds a brand id and is compared with each brand's id below.
      String brandDivisionNameExpr   = new ExpressionBuilder().to(OrganizationConstants.REL_DIVISION).from().id().toString();
      List<String>  bmcBrandSelects    = new ArrayList<String>();
      
      bmcBrandSelects.add("name");
      bmcBrandSelects.add("id");

      // Division selects copy the brand selects, name and id, and then add that brand id
      // expression.
      List<String> bmcDivisionSelects = new ArrayList<String>(bmcBrandSelects);
      bmcDivisionSelects.add(brandDivisionNameExpr);

      List<Map> bmcBrand     = getBMCBrand(bmcBrandSelects,null);
      List<Map> bmcBrandDivision = getBMCDivision(bmcDivisionSelects,null);

      // Maps brand name to the set of division names linked to it. For example, brand A with id 1
      // and divisions X (from 1) and Y (from 2) give {A=[X]}. A brand with no matching division
      // maps to an empty set, and a later brand with the same name replaces the earlier entry.
      Map<String, Set<String>> brandDivisionsMap = new HashMap<String, Set<String>>();
      
      Set<String> divisions = null;
      for (Map<String, String> brandMapFromBMC : bmcBrand)
      {
         String brandFromBMCTOChange = brandMapFromBMC.get("name");
         String brandIdFromBrandFromBMC = brandMapFromBMC.get("id");
         // A fresh set is put in the map before it is filled, so the entry exists even when no
         // division matches.
         divisions = new HashSet<String>();
         
         brandDivisionsMap.put(brandFromBMCTOChange, divisions);

         for (Map<String, String> divisionFromBMCBMap : bmcBrandDivision)
         {
            String divisionFromBMCMap = divisionFromBMCBMap.get("name");
            String brandFromExpandingDivisionFromBMCMap = divisionFromBMCBMap.get(brandDivisionNameExpr);
            if(brandIdFromBrandFromBMC.equals(brandFromExpandingDivisionFromBMCMap))
            {
               divisions.add(divisionFromBMCMap);
            }
         }
      }
      return brandDivisionsMap;
   }  
   
   public List<Map> getBMCDemandLines(List<String> selectables, String selectRel)
   {
      List<Map>    demandLineList = null;
      // Reads every color level, then gathers each one's demand lines into a single flat list.
      List<Map>    colorLevelList = getBMCColorLevel(null, null);
      String             bmcColorLevelId;
      BMCColorLevel      bmcColorLevel;
      
      demandLineList    = new ArrayList<Map>();
      
      for (Map bmcColorLevelMap : colorLevelList)
      {
         bmcColorLevelId   = (String)bmcColorLevelMap.get("id");
         bmcColorLevel     = new BMCColorLevel(bmcColorLevelId);
         // selectRel is passed in the same argument position that getBMCSubmmittedDemandLine uses
         // for its state filter.
         demandLineList.addAll(bmcColorLevel.getBMCDemandLine(selectables, null, selectRel));
      }
      
      return demandLineList;
   }

   public void cancel()
   {
      // Clears the target state, then sets both policy and state from the CANCELLED entry, with
      // the policy changed first.
      this.setAttributeValue(BMMConsts.ATTR_TARGET_STATE, "");

      this.setPolicy(BMMStates.CANCELLED.getPolicy());
      this.setState(BMMStates.CANCELLED.getState());

      // After the BMC is cancelled, every demand line under every color level is marked completed.
      // An empty selectRel applies no filter.
      List<Map> demandLineList = getBMCDemandLines(null, "");
      String demandLineId;
      BMCDemandLine demandLine;
      for (Map demandLineMap : demandLineList)
      {
         demandLineId = (String)demandLineMap.get("id");
         demandLine = new BMCDemandLine(demandLineId);
         
         demandLine.setAttributeValue(BMMConsts.ATTR_IS_COMPLETED, "TRUE");
      }
   }
   
   public void complete()
   {
      // Same pattern as cancel with the COMPLETED entry, but demand lines are left untouched.
      this.setAttributeValue(BMMConsts.ATTR_TARGET_STATE, "");
      
      this.setPolicy(BMMStates.COMPLETED.getPolicy());
      this.setState(BMMStates.COMPLETED.getState());
   }
}
