/*
 * Supplies the choices for a season filter on a sourcing plan. execute reads the plan object id
 * from the program map and loads the plan's season periods with their start dates. It orders them
 * by start date and returns two parallel lists, the raw values and their localized labels, under
 * field_choices and field_display_choices. setProgramMap must be called before execute, because
 * execute dereferences the map directly. Each label is a season's description passed through
 * translateDisplayValue, and any lookup failure surfaces as a FrameworkException.
 */
package com.calnera.apps.app.plan.actions;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.action.DataAction;
import com.calnera.apps.app.core.actions.ui.Constants;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.core.util.TranslationFieldInfo;
import com.calnera.apps.app.plan.PlanConstants;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.SourcingPlanMaster;
import com.calnera.apps.app.plan.calendar.SPCTConsts;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.i18nNow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Data action that gets the range of Seasons of the current Sourcing Plan.
 *
 */
public class GetSeasonFilterRange implements DataAction {
	private static final String FIELD_CHOICES = "field_choices";
	private static final String FIELD_DISPLAY_CHOICES = "field_display_choices";
	/**
	 * Positions 1 and 3 both take the plan-period relationship, 2 takes the plan object id and 4
	 * takes the season type. Only periods linked from this plan whose type is a kind of season
	 * match.
	 */
	private static final String WHERE_FORMAT = "to[%1$s].from.id == '%2$s' && to[%3$s].to.type.kindof[%4$s] == TRUE";
	
	private ProgramMap programMap = null;
	
	/**
	 *	@see com.calnera.apps.app.core.action.DataAction#execute()
	 */
	public Serializable execute() {
        String language = RunningState.getContext().getSession().getLanguage();
        StringList range = new StringList();
        StringList display_range = new StringList();

        // add "All" option to range list.
        range.add("All");
        // Index 0 of both lists is the All entry, so each later index pairs a season id with its
        // label. A failure to read the resource string is rethrown wrapped in FrameworkException.
        try {
            display_range.add(
            EnoviaResourceBundle.getProperty(RunningState.getContext(),
                                                  "emxFrameworkStringResource",
                                            RunningState.getContext().getLocale(),"emxFramework.Filter.All"));
       } catch (Exception e) {
    	   throw new FrameworkException(e);
       }
      
        // get Season objects and corresponding start date.
        String objectId = programMap.getRequestMap().getObjectId();
        SourcingPlanMaster master = new SourcingPlanMaster(objectId);
        String attrKey_startDate = new ExpressionBuilder().attribute(SPCTConsts.ATTR_START_DATE).toString();
        List<String> selectables = new ArrayList<String>();
        selectables.add("id");
        selectables.add(attrKey_startDate);
        String where = String.format(WHERE_FORMAT, PlanConsts.REL_SRC_PLAN_PERIOD,
        		objectId, PlanConsts.REL_SRC_PLAN_PERIOD, SPCTConsts.TYPE_SOURCING_PLAN_SEASON);
        List<Map> objectList = master.getSRCPlanPeriod(selectables, null, where);
        
        // translate each season object's start date attribute value to Date.
        TranslationFieldInfo info = new TranslationFieldInfo();
        // Start dates are converted to Date so that the sort below compares them as dates rather
        // than as text.
        info.addColumns(Date.class, new String[] { attrKey_startDate });
        objectList = Collections.toTranslatedMapList(objectList, info);
        // then sort date.
        Collections.sort(objectList, true, new String[] { attrKey_startDate });
        
        //rebuild season objects list, with ascend season's date.
        objectList = Collections.toStringMapList(objectList);
        // get Season Object Ids.
        int size = objectList.size();
        // Ids are copied in sorted order, and that order becomes the order of the final choice
        // lists.
        String[] seasonIds = new String[size];
        for (int index = 0; index < size; index++) {
        	seasonIds[index] = (String) objectList.get(index).get("id");
        }

        String cmdAttrKey = "description";
        String cmdIdKey = "id";
        ObjectInfoRetriever hmpAttr = new ObjectInfoRetriever(seasonIds);
        // The loop below reads this result by position up to size, so it expects one entry per id,
        // in the same order as seasonIds.
        List<Map> seasonInfo = (List) hmpAttr.getData(new String[]{cmdAttrKey, cmdIdKey});

        Map<String, String> mapAttr = null;
        //rebuild season range.
        for (int index = 0; index < size; index++) {
        	mapAttr = seasonInfo.get(index);
        	String seasonDescription = mapAttr.get(cmdAttrKey);
        	
            // The value list gets the season id, while the display list gets the translated
            // description at the same index.
            range.add(mapAttr.get(cmdIdKey));
            // translate season name.
            seasonDescription = translateDisplayValue(PlanConstants.SEASON, seasonDescription, language);
            display_range.add(seasonDescription);
        }

        // create a map to store range list.
        Map rangeMap = new HashMap();
        // store values.
        rangeMap.put(FIELD_CHOICES, range);
        rangeMap.put(FIELD_DISPLAY_CHOICES, display_range);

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
	 * Translates a range value of the given attribute.
	 */
    private String translateDisplayValue(String attrName, String value, String language) {
        // translate value
        String attrValName;
        try {
        	attrValName = i18nNow.getRangeI18NString(attrName, value, language);
        } catch (MatrixException e) {
        	// The failure is logged with the untranslated value and then rethrown unchecked, since
        	// execute declares no checked exceptions.
        	LogUtil.error(Constants.PACKAGE_NAME, value, e);
        	throw new FrameworkException(e);
        }
        return attrValName;
    }
}
