/*
 * Builds the display text for a sourcing plan's Planned By attribute by turning each
 * comma-separated value into a localized resource string. execute reads the object id from the
 * request map inside programMap, so setProgramMap must run before execute. Any lookup failure is
 * printed and the result falls back to an empty string.
 */
package com.calnera.apps.app.plan.actions;

import com.calnera.apps.app.common.util.ResourceManager;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.action.TextAction;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.SourcingPlanMaster;

import java.util.HashMap;
import java.util.Map;

/**
 * Displays the translated Planned By attribute value of a sourcing plan.
 *
 */

public class GetPlannedByFieldValue implements TextAction {

  private Map<String, ?> programMap = null;
 
private static final String COMMA_DELIMITER = ", ";

  @Override
  public String execute() {
    Map requestMap = (HashMap) programMap.get("requestMap");
    String sObjectId = (String) requestMap.get("objectId");
    
    Object value = null;

    // A missing or empty object id skips the lookup entirely and yields an empty string.
    if ((sObjectId != null) && (sObjectId.length() > 0)) {
      // get the default value
      SourcingPlanMaster sp = new SourcingPlanMaster(sObjectId);
      String plannedBy = sp.getAttributeValue(PlanConsts.ATTR_PLANNED_BY);
      StringBuilder values=new StringBuilder();
      
      try {
			// Only a comma after the first character takes the multi-value path. For example,
			// "Buyer,Sourcing Manager" looks up the keys ending in Buyer and Sourcing_Manager and
			// joins the two texts with ", ".
			if( plannedBy.indexOf(',') > 0 ) {
				
				final String[] planeBy = plannedBy.split(",");
				for(int i = 0; i < planeBy.length; i++ ) {
					if( i > 0 ) {
						values.append(COMMA_DELIMITER);
					}
					values.append(ResourceManager.getI18nString(RunningState.getContext(), "emxSourcingAccelerator.SourcingPlan." + planeBy[i].replaceAll(" ", "_")));
				}
				return values.toString();
			}
			
			// A single value, or one starting with a comma, is translated whole after its spaces
			// become underscores.
			return ResourceManager.getI18nString(RunningState.getContext(), "emxSourcingAccelerator.SourcingPlan." + plannedBy.replaceAll(" ", "_"));
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    return "";
  }
  
  //this returns the current program map
  public Map getProgramMap() {
    return programMap;
  }

//this is called when the program map needs to be set
  public void setProgramMap(Map map) {
    programMap = map;
  }
}
