/*
 * Recalculates the stored finance charge and total fabric cost after a table edit of material cost
 * rows, then triggers the unit-cost and pack-set recalculations that depend on them. execute reads
 * the edited row ids from "tableData", fetches their cost attributes in one ObjectInfoRetriever
 * call and works only on rows of the material-cost attribute group type. For each such row it
 * writes the new values, then builds a MaterialCostAttributeGroup to recalculate unit cost. Once
 * all rows are done, it passes the collected ids to SUCPackSet for the parent. The result map
 * tells the caller to "refresh", or to "stop" with a message when a unit-cost recalculation
 * throws. A private helper, with its own string-to-number and flag normalisers, totals dutiable
 * and PO value costs over a pack set's children and writes them on the pack set.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.map.RequestMap;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.costing.suc.MaterialCostAttributeGroup;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.SUCPackSet;
import com.calnera.apps.domain.util.MapList;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * This class will get called after edit of material cost values is done. Recalculates finance charge and total fabric cost.
 */

public class PostProcessEditSUCMaterialCostTask implements Task<HashMap>
{
    /**
     * Holds the request's "tableData" map and request map; execute reads both, so it must be set
     * before execute runs.
     */
    private ProgramMap programMap = null;
    /**
     * Resource suite and message key used together to build the localised failure message returned
     * with the "stop" action.
     */
    private static final String RESOURCE_SUITE      = "emxSourcingAcceleratorStringResource";
    private static final String CALCULATION_MATERIAL_COST_FAIL       = "emxSourcingAcceleartor.SUC.MaterialCost.Calculated.fail ";
  private static final String PERCENTAGE = "%";
  private static final String DOOLAR = "$";
  /**
   * Divisor that turns a finance charge percentage into a fraction of the base cost.
   */
  private static final int HUNDRED = 100;


    public PostProcessEditSUCMaterialCostTask(ProgramMap programMap)
    {
        this.programMap = programMap;
    }

    @Override
    public HashMap execute()
    {
        Context context = RunningState.getContext();
        HashMap result = new HashMap();
        // The table data's "ObjectList" holds one map per edited row, and each map must carry an
        // "id"; a missing id makes toString throw a NullPointerException.
        HashMap tableData = (HashMap) programMap.get("tableData");
        RequestMap requestMap = programMap.getRequestMap();
        MapList objectList = (MapList) tableData.get("ObjectList");
        String parentOid = (String) requestMap.get("parentOID");
        // The parent's product-pack flag decides whether totals are scaled by each row's pack
        // count; any value other than a case-insensitive "true" counts as not a pack.
        String isProductPack = new SurrogateObject(parentOid).getAttributeValue(SUCConstants.ATTR_IS_PRODUCT_PACK);
        boolean isPackProduct = Boolean.parseBoolean(isProductPack);
        int objectListSize = objectList.size();
        String[] objectIds = new String[objectListSize];
        
        // creating list of selected ObjectIds
        for(int i = 0 ; i<objectListSize;i++){
          objectIds[i] = ((Map)objectList.get(i)).get("id").toString();
        }
        
        String quantityAttrName = new ExpressionBuilder().attribute(SUCConstants.ATTR_QUANTITY);
        String costAttrName = new ExpressionBuilder().attribute(SUCConstants.ATTR_COST);
        String additionalCostAttrName = new ExpressionBuilder().attribute(SUCConstants.ATTR_ADDITIONAL_COST);
        String financeChargeByAttrName = new ExpressionBuilder().attribute(SUCConstants.ATTR_FINANCE_CHARGE_BY);
        String financeChargePercentageName = new ExpressionBuilder().attribute(SUCConstants.ATTR_FINANCE_CHARGE_PERCENTAGE);
        String financeChargeAmountName = new ExpressionBuilder().attribute(SUCConstants.ATTR_FINANCE_CHARGE_AMOUNT);
        String packCount = new ExpressionBuilder().attribute(SUCConstants.ATTR_PACK_COUNT);

        // Selects are keyed by the attribute expressions built above, so the same expression
        // strings are used to read values back out of each result map.
        String[] fields =
            new String[] { "id", "type", quantityAttrName, costAttrName, additionalCostAttrName, financeChargeByAttrName,
              financeChargePercentageName, financeChargeAmountName, packCount };
        String type = null;
        String id = null;
        String quantity = null;
        String cost = null;
        String additionalCost = null;
        String financeChargeBy = null;
        String financeChargePercentage = null;
        String financeChargeAmount = null;
        String packCountValue = null;
        BigDecimal financeCharge = null;
        BigDecimal totalFabricCost = null;
        // One batched fetch for all edited ids; the raw List cast lets the result be read as maps
        // of expression to string value.
        List<Map> materialCosts = (List<Map>) (List) new ObjectInfoRetriever(objectIds).getData(fields);
        StringList materialCostIds = new StringList();

        // converting string to bigdecimal for calculation
        for (Map<String, String> materialCost : materialCosts) {
          type = materialCost.get("type");
          // Rows of any other type are skipped entirely: no values are written, no unit cost is
          // recalculated and their ids are not passed to the pack set.
          if (type != null && type.equals(SUCConstants.TYPE_SUC_MATERIAL_COST_ATTRIBUTE_GROUP)) {
            id = materialCost.get("id");
            materialCostIds.add(id);

            quantity = materialCost.get(quantityAttrName);
            cost = materialCost.get(costAttrName);
            additionalCost = materialCost.get(additionalCostAttrName);
            financeChargeBy = materialCost.get(financeChargeByAttrName);
            financeChargePercentage = materialCost.get(financeChargePercentageName);
            financeChargeAmount = materialCost.get(financeChargeAmountName);
            packCountValue = materialCost.get(packCount);

            // if string has empty value then 0 is assigned
            if (quantity == null || quantity.length() == 0)
              quantity = "0";
            if (cost == null || cost.length() == 0)
              cost = "0";
            if (additionalCost == null || additionalCost.length() == 0)
              additionalCost = "0";
            if (packCountValue == null || packCountValue.length() == 0)
              packCountValue = "0";

            BigDecimal quantityBD = new BigDecimal(quantity);
            BigDecimal costBD = new BigDecimal(cost);
            BigDecimal additionalCostBD = new BigDecimal(additionalCost);
            BigDecimal hundred = new BigDecimal(HUNDRED);
            BigDecimal financeChargePercentageBD = new BigDecimal(setNotNull(financeChargePercentage));
            BigDecimal financeChargeAmountBD = new BigDecimal(setNotNull(financeChargeAmount));
            BigDecimal packCountBD = new BigDecimal(packCountValue);
            // Filled with the new total fabric cost but not written anywhere; the values actually
            // stored are collected in attributesInfo below.
            HashMap<String, String> fabricCostAttributes = new HashMap<>();
            /*
             * A/Financecharge percent = (((A x B)+C)/100) * D
             * Financechargeamount
             * B/Totalfabriccost = ((A x B) + C) + ((((A x B)+C)/100) * D)
             */
            totalFabricCost = null;
            financeCharge = null;
            // Percentage mode: base = quantity x cost + additional cost, and finance charge = base
            // x percentage / 100, rounded half-up to 6 decimals. Example: quantity 2, cost 10,
            // additional 5, percentage 10 gives base 25, charge 2.500000 and total 27.500000; with
            // a pack count of 3 the total becomes 82.500000. The stored amount is cleared to "0".
            if (PERCENTAGE.equals(financeChargeBy)) {
              financeChargeAmount = "0";

              BigDecimal mul = quantityBD.multiply(costBD);
              BigDecimal add = mul.add(additionalCostBD);
              BigDecimal divFinanceCharge = add.multiply(financeChargePercentageBD);
              divFinanceCharge = divFinanceCharge.divide(hundred, 6, RoundingMode.HALF_UP);
              totalFabricCost = add.add(divFinanceCharge);

              // multiplied total fabric cost by pack count for pack
              if (isPackProduct) {
                totalFabricCost = packCountBD.multiply(totalFabricCost);
              }

              // The finance charge net is computed from the unscaled base, so it is not multiplied
              // by pack count even when the total is.
              financeCharge = add.multiply(financeChargePercentageBD);
              financeCharge = financeCharge.divide(hundred, 6, RoundingMode.HALF_UP);
            }
            // (A x B) + C + D
            else if (DOOLAR.equals(financeChargeBy)) {
              financeChargePercentage = "0";

              BigDecimal mul = quantityBD.multiply(costBD);
              BigDecimal add = mul.add(additionalCostBD);
              totalFabricCost = add.add(financeChargeAmountBD);

              // multiplied total fabric cost by pack count for pack
              if (isPackProduct) {
                totalFabricCost = packCountBD.multiply(totalFabricCost);
              }

              financeCharge = financeChargeAmountBD;
            }
            // A null total means the finance charge mode was neither "%" nor "$"; in that case
            // nothing is written for the row.
            if (totalFabricCost != null)
              fabricCostAttributes.put(SUCConstants.ATTR_TOTAL_FABRIC_COST, totalFabricCost.toPlainString());

            // updating finance charge,fabric cost and fabric charge net
            SurrogateObject surrogateObject = new SurrogateObject(id);
            // The four attributes are written together, so the cleared percentage or amount is
            // saved in the same call as the new totals.
            if (surrogateObject != null && totalFabricCost != null) {
              HashMap attributesInfo = new HashMap();
              attributesInfo.put(SUCConstants.ATTR_FINANCE_CHARGE_AMOUNT, financeChargeAmount);
              attributesInfo.put(SUCConstants.ATTR_FINANCE_CHARGE_PERCENTAGE, financeChargePercentage);
              attributesInfo.put(SUCConstants.ATTR_TOTAL_FABRIC_COST, totalFabricCost.toPlainString());
              attributesInfo.put(SUCConstants.ATTR_FINANCE_CHARGE_NET, financeCharge.toPlainString());
              surrogateObject.setAttributeValues(attributesInfo);
            }
            // Runs for every material-cost row, even one whose values were not written. An
            // exception returns at once with Action "stop" and the message; rows already processed
            // keep their new values, and the pack-set step below is skipped.
            try {
              MaterialCostAttributeGroup materialCost2 = new MaterialCostAttributeGroup(context, id);
              materialCost2.recalculateMaterialUnitCost(context);
            } catch (Exception e) {
              e.printStackTrace();
              result.put("Action", "stop");
              Message resourceBundleVaue = new Message(CALCULATION_MATERIAL_COST_FAIL, RESOURCE_SUITE);
              result.put(ApparelSourcingDomainConstants.TYPE_MESSAGE, resourceBundleVaue.toString());
              return result;
            }
          }
        }
        // The pack set is only notified when at least one material-cost row was found. Its
        // failures are printed but do not change the "refresh" result.
        if (materialCostIds.size() > 0) {
          try {
            SUCPackSet sucPackSet = new SUCPackSet(parentOid);
            sucPackSet.postProcessEditCMTMaterialCost(context, materialCostIds, false);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        result.put("Action", "refresh");
        return result;
    }

  /**
   * Totals dutiable and PO value costs over the children of the pack set whose id is sucId, and
   * stores both totals on that pack set. Each child adds purchase cost x quantity, finance charge
   * net and additional cost to a total only where that part's flag is "1". For a pack, each part
   * is first multiplied by the child's pack count.
   */
  private void calculTotalDutiablePOValue(String sucId) {
    String purchaseCostAttrName = new ExpressionBuilder().attribute(SUCConstants.ATTR_PURCHASE_COST);
    String additionalCostAttrName = new ExpressionBuilder().attribute(SUCConstants.ATTR_ADDITIONAL_COST);
    String quantityAttrName = new ExpressionBuilder().attribute(SUCConstants.ATTR_QUANTITY);
    String packCount = new ExpressionBuilder().attribute(SUCConstants.ATTR_PACK_COUNT);
    String financeChargeNetName = new ExpressionBuilder().attribute(SUCConstants.ATTR_FINANCE_CHARGE_NET);
    String dutiableAttrName = new ExpressionBuilder().attribute(SUCConstants.ATTR_DUTIABLE);
    String pOValueAttrName = new ExpressionBuilder().attribute(SUCConstants.ATTR_PO_VALUE);
    String additionalCostDutiableAttrName = new ExpressionBuilder().attribute(SUCConstants.ATTR_ADDITIONAL_COST_DUTIABLE);
    String additionalCostPOValueAttrName = new ExpressionBuilder().attribute(SUCConstants.ATTR_ADDITIONAL_COST_POVALUE);
    String financeChargeDutiableAttrName = new ExpressionBuilder().attribute(SUCConstants.ATTR_FINANCE_CHARGE_DUTIABLE);
    String financeChargePOValueAttrName = new ExpressionBuilder().attribute(SUCConstants.ATTR_FINANCE_CHARGE_POVALUE);
    String dutiableValue = null;
    String pOValue = null;
    String financeChargeDutiable = null;
    String financeChargePOValue = null;
    String additionalCostDutiable = null;
    String additionalCostPOValue = null;
    String purchaseCost = null;
    String additionalCost = null;
    String quantity = null;
    String packCountValue = null;
    String financeChargeNet = null;
    // Both totals start at zero, so a pack set with no qualifying children gets "0" written for
    // each.
    BigDecimal totalDutiableCost = new BigDecimal(0);
    BigDecimal totalPoValueCost = new BigDecimal(0);
    StringList busSelects = new StringList();
    StringList relSelects = new StringList();
    busSelects.add(purchaseCostAttrName);
    busSelects.add(additionalCostAttrName);
    busSelects.add(quantityAttrName);
    busSelects.add(packCount);
    busSelects.add(financeChargeNetName);
    busSelects.add(dutiableAttrName);
    busSelects.add(pOValueAttrName);
    busSelects.add(additionalCostDutiableAttrName);
    busSelects.add(additionalCostPOValueAttrName);
    busSelects.add(financeChargeDutiableAttrName);
    busSelects.add(financeChargePOValueAttrName);
    busSelects.add("type");
    busSelects.add("id");
    SurrogateObject packSet = new SurrogateObject(sucId);
    String isProductPack = packSet.getAttributeValue(SUCConstants.ATTR_IS_PRODUCT_PACK);
    boolean isPackProduct = Boolean.parseBoolean(isProductPack);
    // Follows the sub-product and material-cost relationships with a depth argument of 2,
    // selecting the attributes listed above plus type and id for each related object.
    List<Map> sucChilds =
        (List<Map>) packSet.getRelatedObjects(SUCConstants.REL_SUC_SUB_PRODUCT + "," + SUCConstants.REL_SUC_MATERIAL_COST, SUCConstants.TYPE_SUC_SUB_PRODUCT + ","
            + SUCConstants.TYPE_SUC_MATERIAL_COST_ATTRIBUTE_GROUP, false, true, (short) 2, busSelects, relSelects, "", "", "", "", null);

    // calculating dutiable and po value
    for (Map<String, String> material : sucChilds) {
      // Objects of a first-level type carry no costs of their own and are left out; every other
      // returned object is summed.
      if (!isFirstLever(material.get("type"))) {
        // Flags are normalised to "TRUE" or "FALSE" strings so Boolean.parseBoolean below reads
        // them consistently.
        dutiableValue = setBooleanValue(material.get(dutiableAttrName));
        pOValue = setBooleanValue(material.get(pOValueAttrName));
        financeChargeDutiable = setBooleanValue(material.get(financeChargeDutiableAttrName));
        financeChargePOValue = setBooleanValue(material.get(financeChargePOValueAttrName));
        additionalCostDutiable = setBooleanValue(material.get(additionalCostDutiableAttrName));
        additionalCostPOValue = setBooleanValue(material.get(additionalCostPOValueAttrName));

        // if value is empty then 0 is set as default
        purchaseCost = setNotNull(material.get(purchaseCostAttrName));
        additionalCost = setNotNull(material.get(additionalCostAttrName));
        quantity = setNotNull(material.get(quantityAttrName));
        packCountValue = setNotNull(material.get(packCount));
        financeChargeNet = setNotNull(material.get(financeChargeNetName));

        BigDecimal purchaseCostBD = new BigDecimal(purchaseCost);
        BigDecimal additionalCostBD = new BigDecimal(additionalCost);
        BigDecimal quantityBD = new BigDecimal(quantity);
        BigDecimal packCountBD = new BigDecimal(packCountValue);
        BigDecimal financeChargeNetBD = new BigDecimal(financeChargeNet);

        // sums purchase cost x quantity, finance charge net and additional cost where flagged;
        // if sucId is pack then each is multiplied by pack count
        if (isPackProduct) {
          if (Boolean.parseBoolean(dutiableValue)) {
            BigDecimal mul = purchaseCostBD.multiply(quantityBD);
            mul = mul.multiply(packCountBD);
            totalDutiableCost = totalDutiableCost.add(mul);
          }
          if (Boolean.parseBoolean(financeChargeDutiable)) {
            BigDecimal mul = financeChargeNetBD.multiply(packCountBD);
            totalDutiableCost = totalDutiableCost.add(mul);
          }
          if (Boolean.parseBoolean(additionalCostDutiable)) {
            BigDecimal mul = additionalCostBD.multiply(packCountBD);
            totalDutiableCost = totalDutiableCost.add(mul);
          }
          if (Boolean.parseBoolean(pOValue)) {
            BigDecimal mul = purchaseCostBD.multiply(quantityBD);
            mul = mul.multiply(packCountBD);
            totalPoValueCost = totalPoValueCost.add(mul);
          }
          if (Boolean.parseBoolean(financeChargePOValue)) {
            BigDecimal mul = financeChargeNetBD.multiply(packCountBD);
            totalPoValueCost = totalPoValueCost.add(mul);
          }
          if (Boolean.parseBoolean(additionalCostPOValue)) {
            BigDecimal mul = additionalCostBD.multiply(packCountBD);
            totalPoValueCost = totalPoValueCost.add(mul);
          }
        }
        else {
          if (Boolean.parseBoolean(dutiableValue)) {
            BigDecimal mul = purchaseCostBD.multiply(quantityBD);
            totalDutiableCost = totalDutiableCost.add(mul);
          }
          if (Boolean.parseBoolean(financeChargeDutiable)) {
            totalDutiableCost = totalDutiableCost.add(financeChargeNetBD);
          }
          if (Boolean.parseBoolean(additionalCostDutiable)) {
            totalDutiableCost = totalDutiableCost.add(additionalCostBD);
          }
          if (Boolean.parseBoolean(pOValue)) {
            BigDecimal mul = purchaseCostBD.multiply(quantityBD);
            totalPoValueCost = totalPoValueCost.add(mul);
          }
          if (Boolean.parseBoolean(financeChargePOValue)) {
            totalPoValueCost = totalPoValueCost.add(financeChargeNetBD);
          }
          if (Boolean.parseBoolean(additionalCostPOValue)) {
            totalPoValueCost = totalPoValueCost.add(additionalCostBD);
          }
        }
      }
    }

    // updating total dutiable , po value
    HashMap<String, String> attributesInfo = new HashMap<>();
    attributesInfo.put(SUCConstants.ATTR_TOTAL_DUTIABLE_COST, totalDutiableCost.toPlainString());
    attributesInfo.put(SUCConstants.ATTR_TOTAL_PO_VALUE_COST, totalPoValueCost.toPlainString());
    // The totals are written once, after all children have been summed, as plain decimal strings.
    packSet.setAttributeValues(attributesInfo);
  }

  /**
   * Substitutes "0" for a null or empty value; any other string is returned unchanged, so a
   * non-numeric value still fails later in BigDecimal parsing.
   */
  private String setNotNull(String attrValue) {
    if (attrValue == null || attrValue.length() == 0) {
      attrValue = "0";
    }
    return attrValue;
  }

  /**
   * Maps only the exact string "1" to "TRUE". Null, empty, "0" and every other string, including
   * "TRUE" or "true", become "FALSE".
   */
  private String setBooleanValue(String attrValue) {
    if (attrValue == null || attrValue.length() == 0) {
      attrValue = "FALSE";
    } else {
      if (attrValue.equals("0")) {
        attrValue = "FALSE";
      } else if (attrValue.equals("1")) {
        attrValue = "TRUE";
      } else {
        attrValue = "FALSE";
      }
    }
    return attrValue;
  }
  
  /**
   * this method will check whether the type is first level or not
   * @param type
   * @return boolean
   */
  private boolean isFirstLever(String type) {
    // Matches the sub-product, CMT and full-package SUC types; a null type matches none of them
    // and counts as not first level.
    return (SUCConstants.TYPE_SUC_SUB_PRODUCT.equals(type) || SUCConstants.TYPE_CMT_SUC.equals(type) || SUCConstants.TYPE_FULL_PACKAGE_SUC.equals(type));
  }
    public ProgramMap getProgramMap()
    {
        return this.programMap;
    }

    public void setProgramMap(ProgramMap programMap)
    {
        this.programMap = programMap;
    }
}
