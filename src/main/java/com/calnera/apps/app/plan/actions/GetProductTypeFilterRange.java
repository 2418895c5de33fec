/*
 * Builds the choice list for a Product Type filter on a sourcing plan. execute can start with an
 * "All" entry, then finds the plan's attribute objects whose name is "Product Type" and appends
 * each one's connected values, sorted, as raw choices. A translated label goes into a second list
 * at the same position, so index i in "field_choices" always matches index i in
 * "field_display_choices". setProgramMap must be called before execute, because the plan object id
 * comes from its request map, and setHasAll decides whether the leading entry is added.
 */
package com.calnera.apps.app.plan.actions;

import com.calnera.apps.app.common.SourcingPlanCustomSorter;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.action.DataAction;
import com.calnera.apps.app.core.actions.ui.Constants;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.SourcingPlanAttribute;
import com.calnera.apps.app.plan.SourcingPlanMaster;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.i18nNow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Data action that gets the range of Product Type attribute values.
 *
 */
public class GetProductTypeFilterRange implements DataAction {
	private static final String FIELD_CHOICES = "field_choices";
	private static final String FIELD_DISPLAY_CHOICES = "field_display_choices";
	/**
	 * Format arguments are positional: %1$s (the relationship) is used on both sides, %2$s is the
	 * plan id, %3$s the attribute-name attribute and %4$s its required value, so only attribute
	 * objects linked from this plan and named "Product Type" match.
	 */
	private static final String WHERE_FORMAT = "to[%1$s].from.id == '%2$s' && to[%1$s].to.attribute[%3$s] == '%4$s'";
	
	private ProgramMap programMap = null;
	/**
	 * When true, execute puts "All" first in the raw list and its localized label first in the
	 * display list; a new instance starts with false.
	 */
	private boolean hasAll;
	
	/**
	 *	@see com.calnera.apps.app.core.action.DataAction#execute()
	 */
	public Serializable execute() {
        StringList range = new StringList();
        StringList display_range = new StringList();

        // The session language is used below to translate each value, while the "All" label is
        // looked up with the context locale instead.
        String language = RunningState.getContext().getSession().getLanguage();
        // add "All" option to range list.
        if (hasAll) {
        	// Both lists receive their first entry together so they stay aligned, and any failure
        	// reading the label is rethrown as FrameworkException.
        	range.add("All");
        	try {
	            display_range.add(EnoviaResourceBundle.getProperty(RunningState.getContext(),
	                    "emxFrameworkStringResource",
	                    RunningState.getContext().getLocale(),
	                    "emxFramework.Filter.All"));
        	} catch (Exception e) {
        		throw new FrameworkException(e);
        	}
        }
               
        // Requires setProgramMap to have been called first, since programMap starts as null.
        String objectId = programMap.getRequestMap().getObjectId();
        SourcingPlanMaster master = new SourcingPlanMaster(objectId);
        
        // get Product Type (attribute value name) from "Sourcing Plan Attribute" connect with current node.
        List<String> objectSelects = new ArrayList<String>();
        objectSelects.add("id");
        List<String> relSelects = new ArrayList<String>();
        // The attribute value select added here is the same expression as relAttrKey below, so the
        // returned maps can be read with that key.
        relSelects.add("id");
        relSelects.add(new ExpressionBuilder().attribute(PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE));
        String where = String.format(WHERE_FORMAT, PlanConsts.REL_SRC_PLAN_ATTRIBUTE, objectId, 
        		PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_NAME, "Product Type");
        // One map per matching attribute object; an empty list leaves only the optional "All"
        // entry in the result.
        List<Map> objectList = master.getSRCPlanAttribute(objectSelects, null, where);
        int size = objectList.size();
        
        String relAttrKey = new ExpressionBuilder().attribute(PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE);
        String mapId = null;
        for (int index = 0; index < size; index++) {
        	mapId = (String) objectList.get(index).get("id");
        	SourcingPlanAttribute attr = new SourcingPlanAttribute(mapId);
        	List<Map> relList = attr.getSRCPlanAttributeValue(relSelects, null);
        	// Values are sorted separately for each attribute object, so with two matching objects
        	// the result is two sorted runs, not one globally sorted list.
        	Collections.sort(relList, new SourcingPlanCustomSorter(relAttrKey, relAttrKey, String.class));
        	int s = relList.size();
        	String attrValName;
        	for (int i = 0; i < s; i++) {
        		String value = (String) relList.get(i).get(relAttrKey);
        		range.add(value);
        		// Each raw value gets its translated label appended at the same index, which keeps
        		// the two lists parallel.
        		attrValName = translateDisplayValue("Product Type", value, language);
        		display_range.add(attrValName);
        	}
        }
        // create a map to store range list.
        Map rangeMap = new HashMap();
        // store values.
        rangeMap.put(FIELD_CHOICES, range);
        rangeMap.put(FIELD_DISPLAY_CHOICES, display_range);

        // The map is a HashMap, which is Serializable, so this cast succeeds.
        return (Serializable) rangeMap;
    }

	/**
	 *	@return Returns the programMap.
	 */
	public ProgramMap getProgramMap() {
		return programMap;
	}

	/**
	 *	@param programMap The programMap to set.
	 */
	public void setProgramMap(ProgramMap programMap) {
		this.programMap = programMap;
	}
	
	/**
	 * Translates a range value; Product Type values are translated as type names.
	 */
    private String translateDisplayValue(String attrName, String value, String language) {
        // translate value
        String attrValName;
        try { 
        	// Product Type values are looked up as admin Type names with spaces replaced by
        	// underscores, e.g. "Knit Top" is looked up as "Knit_Top"; other attributes use the
        	// range translation. A MatrixException is logged with the value and then rethrown as
        	// FrameworkException.
        	if (attrName.equals("Product Type")) {
	            attrValName = i18nNow.getAdminI18NString("Type", 
	            		value.replaceAll(" ", "_"), language);
        	} else {
	            attrValName = i18nNow.getRangeI18NString(attrName, value, language);
        	}
        } catch (MatrixException e) {
        	LogUtil.error(Constants.PACKAGE_NAME, value, e);
        	throw new FrameworkException(e);
        }
        return attrValName;
    }

	/**
	 * @return Returns the hasAll.
	 */
	public boolean isHasAll() {
		return hasAll;
	}

	/**
	 * @param hasAll The hasAll to set.
	 */
	public void setHasAll(boolean hasAll) {
		this.hasAll = hasAll;
	}
}
