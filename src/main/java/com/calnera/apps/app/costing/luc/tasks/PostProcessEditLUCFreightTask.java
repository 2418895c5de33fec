/*
 * Runs after a freight edit on a landed unit cost. It reads the object's distribution center, ship
 * mode, pack method and point of shipment, looks up the matching freight cost detail and writes
 * that detail's calculation method back, or "Unassigned" when no detail is found. It then loads
 * the parent landed unit cost and checks freight unit-of-measure conversion unless the parent's
 * shipping terms are LDP or DDP. Finally it recomputes freight volume and total freight cost for
 * the edited object. On success the returned map is empty; any exception yields "Action" "STOP"
 * with the exception text.
 */
package com.calnera.apps.app.costing.luc.tasks;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.luc.LUCConstants;
import com.calnera.apps.app.costing.luc.LUCFactory;
import com.calnera.apps.app.costing.luc.LUCHelper;
import com.calnera.apps.app.costing.luc.LandedUnitCost;

import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;

/**
 * PostProcessEditLUCFreightTask
 * 
 */
public class PostProcessEditLUCFreightTask implements Task<HashMap> {
	
	/** Argument list. */
	protected String args[] = null;
	
	/** Program map. */
	protected ProgramMap programMap = null;

	/**
	 * Default constructor.
	 * @param programMap program map.
	 * @param args - argument list for web service.
	 */
	public PostProcessEditLUCFreightTask(ProgramMap programMap, String args[]){
		this.args = args;
		this.programMap = programMap;
	}

	@Override
	public HashMap execute() {
		HashMap dataMap = new HashMap();
		Context context = RunningState.getContext();

		try{
			Map programMapRequestMap = (Map)programMap.get("requestMap");
			
			// parentOID names the landed unit cost whose shipping terms are checked; objectId
			// names the object whose freight attributes are read and updated.
			String parentOID = (String)programMapRequestMap.get("parentOID");
			String lucOID = (String)programMapRequestMap.get("objectId");
			
			if(programMapRequestMap!=null){
				//Read the freight related attributes of the object
				SurrogateObject luc = new SurrogateObject(lucOID);
				Map<String, String> attributeDetails = luc.getAttributeValues(
						new String[]{LUCConstants.ATTR_DISTRIBUTION_CENTER, LUCConstants.ATTR_SHIP_MODE,
						LUCConstants.ATTR_PACK_METHOD, LUCConstants.ATTR_POINT_OF_SHIPMENT
				});
				
				//Look up the freight cost detail for these attributes
				Map freightCostDetail = UtilHelper.getFreightCostDetail(context, 
																			attributeDetails.get(LUCConstants.ATTR_SHIP_MODE), 
																			attributeDetails.get(LUCConstants.ATTR_PACK_METHOD),
																			attributeDetails.get(LUCConstants.ATTR_POINT_OF_SHIPMENT), 
																			attributeDetails.get(LUCConstants.ATTR_DISTRIBUTION_CENTER));
				
				//Calculation method is the updated attribute
				String calculationMethod = null;
				
				//If freight cost detail has not been found, Calculation Method is set to unassigned
				if(freightCostDetail == null){
					// A missing lookup result still writes a value, so the attribute never keeps a
					// method from earlier freight settings.
					calculationMethod = "Unassigned";
				}else{
					calculationMethod = (String)freightCostDetail.get(LUCConstants.ATTR_CALCULATION_METHOD);
				}
								
				// The calculation method is written before the volume and total recalculation
				// below, which work on the same object id.
				luc.setAttributeValue(LUCConstants.ATTR_CALCULATION_METHOD,calculationMethod);
			}
			
			LandedUnitCost landedUnitCost = LUCFactory.newInstance(context, parentOID);
			String shippingTerms =landedUnitCost.getAttributeValue(context,LUCConstants.ATTR_SHIPPINGTERMS);
			
			// The comparison ignores case, so "ldp" or "Ddp" also skip the conversion check.
			if(!shippingTerms.equalsIgnoreCase("LDP") && !shippingTerms.equalsIgnoreCase("DDP")){
				LUCHelper.checkFreightUOMConversion(context, lucOID, programMapRequestMap);
			}
			
			landedUnitCost.generateFreightVolume(context, programMap, lucOID);
			// The total freight cost is updated only after the freight volume has been
			// regenerated.
			landedUnitCost.updateTotalFreightCost(context, lucOID);
		
		}catch(Exception ex){
			dataMap.put("Action", "STOP");
			dataMap.put(ApparelSourcingDomainConstants.TYPE_MESSAGE, ex.toString());
		}
		
		return dataMap;
	}
}
