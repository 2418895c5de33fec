/*
 * Supplies a checkbox form field for the views a sourcing plan shows. getElementValue reads the
 * plan's Show Production View and Show AC View attributes and joins the checked choices with ", ".
 * getRangeList always offers the two choices "Production Period" and "AC Period". The value uses
 * the same raw strings as the range, so each checked choice matches a range entry.
 */
package com.calnera.apps.app.plan.actions;

import com.calnera.apps.app.common.util.ResourceManager;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.SourcingPlanMaster;

import java.util.HashMap;
import java.util.Map;

import matrix.util.StringList;

/**
 * Get JSP page field value and field range value.
 *
 */
public class GetSupplierViewFieldValue extends GetFormAttributeCheckboxFieldValue {
    private static final String FIELD_CHOICES = "field_choices";
    private static final String FIELD_DISPLAY_CHOICES = "field_display_choices";
    private static final String COMMA_DELIMITER = ", ";
    
    /**
     * Return Field Value
     */
    protected String getElementValue() {
        String elementValue = null;
        // objectId comes from the "requestMap" HashMap inside programMap; a missing or empty id
        // gives an empty value, meaning nothing is checked.
        String objectId = (String)((HashMap) programMap.get("requestMap")).get("objectId");
        
        if (objectId == null || objectId.length() == 0) {
        	elementValue = "";
        } else {
        	SourcingPlanMaster master = new SourcingPlanMaster(objectId);
        	String[] attrNames = new String[]{PlanConsts.ATTR_SHOW_PRODUCTION_VIEW, PlanConsts.ATTR_SHOW_AC_VIEW};
        	Map attrValues = master.getAttributeValues(attrNames);
        	// Boolean.parseBoolean is true only for "true" in any case, so any other value,
        	// including a missing one, counts as unchecked.
        	boolean showPrdView = Boolean.parseBoolean((String) attrValues.get(attrNames[0]));
        	boolean showACView = Boolean.parseBoolean((String) attrValues.get(attrNames[1]));
        	
        	String prd_view = "";
        	String ac_view = "";
        	try {
        		ResourceManager.getI18nString(RunningState.getContext(), 
        			"emxSourcingAccelerator.SP.ProductionPeriod");
        		
        		ResourceManager.getI18nString(RunningState.getContext(), 
        				"emxSourcingAccelerator.SP.ACPeriod");
        	} catch (Exception ex) {}
        	
        	// the value holds the untranslated choices of the range list.
        	if (showPrdView) {
        		// Both attributes true gives "Production Period, AC Period"; only the AC attribute
        		// true gives "AC Period"; neither gives "".
        		if (showACView) {
        			elementValue = "Production Period" + COMMA_DELIMITER + "AC Period";
        		} else {
        			elementValue = "Production Period";
        		}
        	}	else {
        		if (showACView) {
        			elementValue = "AC Period";
        		} else {
        			elementValue = "";
        		}
        	}
        }
        
        return elementValue;
    }
    
    /**
     * Returns the same two choices whatever var_name is, and the display list repeats the raw
     * strings, so labels and values are identical.
     */
    protected Map getRangeList(String var_name) {
    	// create a map to store range list.
        Map rangeMap = new HashMap();
        try {
	        // get range.
        	StringList choiceList = new StringList();
        	choiceList.add("Production Period");
        	choiceList.add("AC Period");
        	
        	StringList translateList = new StringList();
        	translateList.add("Production Period");
        	translateList.add("AC Period");
	        // store values.
	        rangeMap.put(FIELD_CHOICES, choiceList);
	        rangeMap.put(FIELD_DISPLAY_CHOICES, translateList);
        } catch (Exception ex) {
        	ex.printStackTrace();
        }

        return rangeMap;
    }
        
    /**
     * Return Object ID
     */
    public String getObjectId() {
        return (String)getRequestMap().get("objectId");
    }
    
    /**
     * Return Relationship ID
     */
    public String getRelId() {
        return (String)getRequestMap().get("relationshipId");
    }
}
