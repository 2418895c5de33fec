/*
 * Compares a SUC's selected final destination name with an LUC's freight distribution center
 * attribute. Both values are read from caller-supplied maps, keyed by the same select expressions
 * built here, so the maps must have been fetched with those exact selects. A missing value on
 * either side is treated as empty, so two missing values count as a match.
 */
package com.calnera.apps.app.assortment.ordering.actions;

import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.costing.luc.LUCConstants;

import java.util.Map;

public class CheckSucFinalDestinaiton {
	public boolean checkSucFinalDestianion(Map sucMap, Map lucMap) {
		StringBuffer sbSucFinalDestination = new StringBuffer();
		sbSucFinalDestination.append(new ExpressionBuilder().from(
				AAConsts.REL_SELECTED_FINAL_DESTINATION).to().name().toString());
		StringBuffer sbLucFinalDestination = new StringBuffer();
		sbLucFinalDestination.append(new ExpressionBuilder().from(
				LUCConstants.REL_LUC_FREIGHT).to().attribute(
				LUCConstants.ATTR_DISTRIBUTION_CENTER).toString());
		// A key absent from the map yields null here; it is then normalised below.
		String sucFinalDestination = (String)sucMap.get(sbSucFinalDestination.toString());
		if(sucFinalDestination == null){
			sucFinalDestination = "";
		}
		String lucFinalDestination = (String)lucMap.get(sbLucFinalDestination.toString());
		if(lucFinalDestination == null){
			lucFinalDestination = "";
		}
		return lucFinalDestination.equals(sucFinalDestination);
	}
}
