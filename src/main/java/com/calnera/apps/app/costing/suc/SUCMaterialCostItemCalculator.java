/*
 * Supplies the fabric (material) cost rules for a SUC pack set: buildCostFormulaList registers
 * four attribute formulas with the base calculator, and calculateCostAtSUCLevel rolls totals up on
 * the SUCPackSet. The SUC-level step snapshots the old fabric totals, regenerates them, and
 * compares the text to decide whether percentage-based costs must be redone and what change flag
 * the overall totals get. Markup creation and the optional BOM alert run only after the totals are
 * written.
 */
package com.calnera.apps.app.costing.suc;

import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.domain.DomainObject;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;

/**
 * The <code>SUCMaterialCostItemCalculator</code> calculates the fabric costs of a SUC.
 * 
 */
public class SUCMaterialCostItemCalculator extends AbstractSUCCostItemCalculator {
	
	/**
	 * Constructs a new SUCMaterialCostItemCalculator object.
	 *
	 */
	public SUCMaterialCostItemCalculator(SUCPackSet sucPackSet, List<String> multiCurrencyLineItems, boolean isSubProduct) {
		// Unlike the miscellaneous and shipping calculators, this passes false as the third base
		// argument and sets no select-type expression.
		super(sucPackSet, isSubProduct, false, multiCurrencyLineItems);
	}
	
	/**
	 * False by default, alert notification to be turned on when SUC BOM fabric components changes.
	 */
	private boolean generateSUCBOMAlert = false;

	public boolean isGenerateSUCBOMAlert() {
		return generateSUCBOMAlert;
	}

	/**
	 * The flag is read only inside calculateCostAtSUCLevel, and only when the material inspection
	 * cost configuration check passes; otherwise setting it has no effect.
	 */
	public void setGenerateSUCBOMAlert(boolean generateSUCBOMAlert) {
		this.generateSUCBOMAlert = generateSUCBOMAlert;
	}

	/**
	 * Build finance charge and fabric cost expression formulas
	 * */
    @Override
    protected void buildCostFormulaList () {
    	//Finance Charge 
    	String[] financeCharge = {"$<attribute_FinanceChargeNet>",   //Net
    			"(($<attribute[attribute_FinanceChargeAmount]> + ($<attribute[attribute_FinanceChargePercentage]> /100) * (($<attribute[attribute_Quantity]> * $<attribute[attribute_Cost]>) + $<attribute[attribute_AdditionalCost]>))) "
						    			};
    	
    	//Fabric Cost
    	String[] fabricCostNet = {"$<attribute_TotalFabricCost>",
    			"(($<attribute[attribute_FinanceChargeNet]>  + $<attribute[attribute_AdditionalCost]> + ($<attribute[attribute_Quantity]> * $<attribute[attribute_Cost]>))) * $<attribute[attribute_PackCount]>"
		};
    	
    	//Dutiable
    	String[] fabricCostDutiable = {"$<attribute_TotalDutiableCost>",
    			"(((0.0 + $<attribute[attribute_FinanceChargeDutiable]>) * $<attribute[attribute_FinanceChargeNet]>)  + ((0.0 + $<attribute[attribute_AdditionalCostDutiable]>) * $<attribute[attribute_AdditionalCost]>) + ((0.0 + $<attribute[attribute_Dutiable]>) *($<attribute[attribute_Quantity]> * $<attribute[attribute_Cost]>))) * $<attribute[attribute_PackCount]>"
		};

		//PO Value
    	String[] fabricCostPOValue = {"$<attribute_TotalPOValueCost>",
    			"(((0.0 + $<attribute[attribute_FinanceChargePOValue]>) * $<attribute[attribute_FinanceChargeNet]>)  + ((0.0 + $<attribute[attribute_AdditionalCostPOValue]>) * $<attribute[attribute_AdditionalCost]>) + ((0.0 + $<attribute[attribute_POValue]>) *($<attribute[attribute_Quantity]> * $<attribute[attribute_Cost]>))) * $<attribute[attribute_PackCount]>"
		};
		
		// Each entry pairs a target attribute with its expression, and finance charge is added
		// ahead of the three formulas that read attribute_FinanceChargeNet. Example: amount 2,
		// percentage 5, quantity 10, cost 3, additional 4 gives 2 + 0.05 * 34 = 3.7; with pack
		// count 2 the fabric net is (3.7 + 4 + 30) * 2 = 75.4.
		ArrayList costFormulaExpList = new ArrayList<Object>();
        costFormulaExpList.add(financeCharge);
        costFormulaExpList.add(fabricCostNet);
        // Dutiable and PO value totals weight each part by its own flag attribute; with
        // FinanceChargeDutiable 0, AdditionalCostDutiable 1 and Dutiable 1 the numbers above give
        // (0 + 4 + 30) * 2 = 68.
        costFormulaExpList.add(fabricCostDutiable);        
        costFormulaExpList.add(fabricCostPOValue);
        
        setSucCostFormulaExpList(costFormulaExpList);
	}

    @Override
    protected void calculateCostAtSUCLevel() {
        try {
            Context context = getContext();
            SUCPackSet sucPackSet = getSucObj();

            // The old totals must be read before generateTotalSUCFabricCosts overwrites them; read
            // afterwards, the comparison below would never see a change.
            String previousTotalFabricCost = sucPackSet.getAttributeValue(context,
                    SUCConstants.ATTR_TOTAL_FABRIC_COST);
            String previousTotalFabricDutiableCost = sucPackSet.getAttributeValue(context,
                    SUCConstants.ATTR_TOTAL_FABRIC_DUTIABLE_COST);
            
            sucPackSet.generateTotalSUCFabricCosts(context);

            // check any changes in fabric cost
            boolean hasChanges = !sucPackSet.getAttributeValue(context, SUCConstants.ATTR_TOTAL_FABRIC_COST).equals(
                    previousTotalFabricCost);

            // update cost based on percentage
            if (hasChanges) {
                // The comparison is on text, so "10" becoming "10.0" counts as a change. If the
                // net total changed, percentage-based costs are recomputed and the dutiable check
                // is skipped, since hasChanges is already true.
                sucPackSet.updateCostsByPercentage(context);
            } else {
                hasChanges = !sucPackSet.getAttributeValue(context, SUCConstants.ATTR_TOTAL_FABRIC_DUTIABLE_COST)
                        .equals(previousTotalFabricDutiableCost);
            }

            sucPackSet.generateTotalCosts(context, hasChanges);

            // calculate material cost markup
            if (SUCConfigurationValue.validateShowMaterialInspectionCost()) {
                SUCMaterialCostMarkupHelper.createSUCMaterialCostMarkup(context, sucPackSet.getObjectId());
                
                // Alert Notification will notify all related record owner for fabric component changes.
                if (generateSUCBOMAlert) {
                    // record the time of the fabric component refresh.
                    String currentTime = UtilHelper.getServerCurrentTime();
                    // The timestamp is written before owners are notified, so the stored refresh
                    // time is set even if the notification then fails.
                    sucPackSet.setAttributeValue(context, SUCConstants.ATTR_FABRIC_COMPONENT_REFRESH_TIMESTAMP,
                            currentTime);
                    DomainObject lucObject = new DomainObject(sucPackSet.getObjectId());
                    SUCHelper.notifyRelatedRecordOwner(context, lucObject,
                            "relationship_LandedUnitCost", "type_LandedUnitCost", false,
                            "SUC Fabric has been updated", null, null, 
                            "LUC <TARGET_NAME>: Fabrics have been updated in SUC <SOURCE_NAME>",
                            null, null);
                }
            }

        } catch (Exception ex) {
            // Any exception stops the remaining steps and is only printed; callers get no signal.
            ex.printStackTrace();
        }
    }

}
