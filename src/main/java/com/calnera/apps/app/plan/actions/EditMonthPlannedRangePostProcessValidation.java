/*
 * Validates the month table before the month edit is applied, adding one error to the shared
 * Result per failing row. execute runs two checks in order: one rejects a later row that pairs the
 * same month display name with the same season, and the other rejects each row whose RelatedSeason
 * value is empty. Both checks read the edited row and its column value by the same row index. Each
 * check returns whether it found an error, but execute keeps only the Result.
 */
package com.calnera.apps.app.plan.actions;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.actions.process.TableValidation;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.core.validation.Result;
import com.calnera.apps.app.plan.PlanConstants;
import com.calnera.apps.app.plan.SourcingPlanMaster;
import com.calnera.apps.app.plan.SourcingPlanPeriodHeader;
import com.calnera.apps.app.plan.calendar.SPCTConsts;
import com.calnera.apps.app.plan.calendar.SourcingPlanMonth;
import com.calnera.apps.domain.util.i18nNow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import matrix.util.MatrixException;

public class EditMonthPlannedRangePostProcessValidation extends TableValidation {
	
    protected static final String RELATED_SEASON_COLUMN	 = "RelatedSeason";
    protected static final String MONTH_COLUMN	 = "Month";
    protected static final String COLON = " : ";

    protected SourcingPlanPeriodHeader getSourcingPlanPeriodHeader(String id) {
        return new SourcingPlanMaster(id);
    }

    public Result execute() {
        Result result = new Result();

        checkMonthSeasonPairDuplicated(result);
        checkMonthOrSeasonRequired(result);
        
        return result;
    }

    /**
     * Check the unique constraint for season and month
     */
    private boolean checkMonthSeasonPairDuplicated(Result result) {
        boolean hasDuplicated = false;
        String relatedSeason = null;
        String displayName 	= null;
        
        List objectList = getEditObjectList();
        List<String> idList = new ArrayList<String>();
		Map editedRow = null;
        
        for (int i = 0; i < objectList.size(); i++) {
        	relatedSeason = null;
        	displayName = null;
        	relatedSeason = getColumnValue(RELATED_SEASON_COLUMN, i);
        	editedRow = (Map)objectList.get(i);
        	String id = (String)editedRow.get("id");
        	// Rows without an id, with an empty season, or whose month has no display name are
        	// skipped here; an empty season is reported by the required check instead.
        	if(id != null) {
        		displayName = new SourcingPlanMonth(id).getDisplayName();
        		if(relatedSeason != null && relatedSeason.length() > 0) {
        			if(displayName != null && displayName.length() > 0) {
        				// The key joins display name and season, so month M with season S gives "M
        				// : S"; the first row with a key is kept, and each later row with it is
        				// reported with its one-based line number.
        				String key = displayName + COLON + relatedSeason;
                        if (idList.indexOf(key) >= 0) {
                        	hasDuplicated = true;
        					result.merge(String.format("Month is duplicated in line %s", i + 1), false, createUniqueErrorMessage(displayName, relatedSeason));
        				} else {
        					idList.add(key);
        				}    				        			
        			}
        		}
        	}
        }

        return hasDuplicated;
    }
    
    /**
     * The season value is translated for the session language; if the lookup throws, the exception
     * is logged and the message is still built. Parameter 0 is the localized Month label followed
     * by the month, parameter 1 the Season label followed by the translated season.
     */
    protected Message createUniqueErrorMessage(String month, String season) {
    	String i18nSeason = null;
    	try {
    		i18nSeason = i18nNow.getRangeI18NString(SPCTConsts.ATTR_SEASON, season, RunningState.getContext().getSession().getLanguage());
    	}catch(MatrixException ex) {
    		LogUtil.error(PlanConstants.PACKAGE_NAME, ex.toString(), ex);
    	}
    	
        Message message = new Message("E0069", Message.MessageType.ERROR);
        Message seasonMessage = new Message("emxSourcingAccelerator.Common.Season");
        Message monthMessage = new Message("emxSourcingAccelerator.SP.Month");
        
        message.setParameter(0, String.format("%s %s", monthMessage.toString(), month));
        message.setParameter(1, String.format("%s %s", seasonMessage.toString(), i18nSeason));

        return message;
    }
    
	/**
	 * Builds an SPCTIsRequired error that names the Month label as the missing field for the given
	 * season; the required check in this class uses the season-missing message instead.
	 */
	protected Message createMonthMissingErrorMessage(String season) {
		Message message = new Message("SPCTIsRequired", Message.MessageType.ERROR);
		Message seasonLabel = new Message("emxSourcingAccelerator.Common.Season");
		String i18nMonth = new Message("emxSourcingAccelerator.SP.Month").toString();
		String seasonLabelJoin = String.format("%s %s", seasonLabel.toString(), season);
		message.setParameter(0, i18nMonth);
		message.setParameter(1, seasonLabelJoin);
		return message;
	}
	 
	/**
	 * Mirror of the month message: the Season label is the missing field and parameter 1 names the
	 * month.
	 */
	protected Message createSeasonMissingErrorMessage(String month) {
		Message message = new Message("SPCTMonthIsRequired", Message.MessageType.ERROR);
		Message monthLabel = new Message("emxSourcingAccelerator.SP.Month");
		String i18nSeason = new Message("emxSourcingAccelerator.Common.Season").toString();
		String monthLabelJoin = String.format("%s %s", monthLabel.toString(), month);
		message.setParameter(0, i18nSeason);
		message.setParameter(1, monthLabelJoin);
		return message;
    }

	protected boolean checkMonthOrSeasonRequired(Result result) {
		 boolean required = false;
	     List objectList = getEditObjectList();
	     // The loop runs up to this count while indexing objectList, so both must describe the
	     // same rows.
	     int monthCount = getEditObjectListCount();
			        
	     String relatedSeason = null;
	     String displayName 	= null;
	     
	     for (int i = 0; i < monthCount; i++) {	        	        	
	        	relatedSeason = getColumnValue(RELATED_SEASON_COLUMN, i);      
	        	Map editedRow = (Map)objectList.get(i);
	        	String id = (String)editedRow.get("id"); 
	        	displayName = null;
	        	displayName = new SourcingPlanMonth(id).getDisplayName();	      
	        	 // Only an empty season is reported; the display name is still looked up for every
	        	 // row, including rows whose season is set.
	        	 if(relatedSeason == null || relatedSeason.length() == 0 ) {
	     			required = true;
	     			result.merge(String.format("Season is Required in line %s", i + 1), false, createSeasonMissingErrorMessage(displayName));
	     		} 	        	
	        }
	        
	        return required;
	}

}
