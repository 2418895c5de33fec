/*
 * Validates the rows of an edited table before months are added to seasons. execute runs three
 * checks in turn on one Result, so every problem found is merged into it rather than stopping at
 * the first. The checks cover pairs repeated within the table, months the matching season already
 * holds, and rows that fill only one of season and month or a table with no filled row. Each
 * failure carries a row label numbered from 1 and a Message built by the helper methods.
 * Subclasses supply only the header type used for the season lookup.
 */
package com.calnera.apps.app.plan.actions;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.actions.process.TableValidation;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.validation.Result;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.SourcingPlanPeriodHeader;
import com.calnera.apps.app.plan.calendar.MonthUtil;
import com.calnera.apps.app.plan.calendar.SPCTConsts;
import com.calnera.apps.app.plan.calendar.SourcingPlanSeason;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.domain.util.i18nNow;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.util.MatrixException;

public abstract class AddPlanMonthPostProcessValidationBase extends
	TableValidation {

    /**
     * Column keys of the edited table; AddPlanMonthPostProcessBase reads columns with the same two
     * names.
     */
    protected static final String RELATED_SEASON_COLUMN = "RelatedSeason";
    protected static final String MONTH_COLUMN = "Month";

    protected abstract SourcingPlanPeriodHeader getSourcingPlanPeriodHeader(String objectId);

    @Override
    public Result execute() {

        Result result = new Result();
        // The check methods return flags, but only what they merge into result is used here.
        checkMonthSeasonPairDuplicated(result);
	isMonthAddedToSeasonBefore(result);
	checkMonthOrSeasonRequired(result);

        return result;
    }

    /**
     * Avoid adding several times same season, month pair
     * 
     * @param result
     */
    private boolean checkMonthSeasonPairDuplicated(Result result) {

        boolean duplicate = false;
        String seasonColumnValue = null;
        String monthColumnValue = null;
        int rows = this.getEditObjectListCount();
        for (int i = 0; i < rows; i++) {
            seasonColumnValue = this.getColumnValue(RELATED_SEASON_COLUMN, i);
            monthColumnValue = this.getColumnValue(MONTH_COLUMN, i);
            // Rows with a blank season or month are left to checkMonthOrSeasonRequired.
            if (seasonColumnValue != null && seasonColumnValue.length() > 0
                    && monthColumnValue != null && monthColumnValue.length() > 0) {

                // Only later rows are compared, so a pair on rows 1, 2 and 3 is reported for rows
                // 1 and 2 but not for row 3, its last copy.
                boolean state = containMonthSeasonPair(seasonColumnValue,
                        monthColumnValue, i);

                if (state) {
                    duplicate = true;
                    result.merge(String.format("Month is duplicated in line %s",
                            i + 1), false, createUniqueErrorMessage(
                            monthColumnValue, seasonColumnValue));
                }
            }
        }

        return duplicate;
    }

    /**
     * Scans the rows after row for the same season and month text and answers true on the first
     * hit; rows with a blank value never match.
     */
    private boolean containMonthSeasonPair(String season, String month, int row) {
        String seasonColumnValue = null;
        String monthColumnValue = null;
        int rowSize = this.getEditObjectListCount();
        for (int i = row + 1; i < rowSize; i++) {
            seasonColumnValue = this.getColumnValue(RELATED_SEASON_COLUMN, i);
            monthColumnValue = this.getColumnValue(MONTH_COLUMN, i);

            if (seasonColumnValue != null && seasonColumnValue.length() > 0 &&
        	    monthColumnValue != null && monthColumnValue.length() > 0) {
        	// Comparison is exact string equality, so values that differ only in case or spacing
        	// count as different pairs.
        	if (season.equals(seasonColumnValue)
        		&& month.equals(monthColumnValue)) {
        	    return true;
        	}
        	}
        }

        return false;
    }

    /**
     * It is not allowed to add a month to a season if this month is already
     * added to this season.
     * 
     * @param result
     * @return
     */
    @SuppressWarnings("unchecked")
    private boolean isMonthAddedToSeasonBefore(Result result) {
        int rows = 0;
        int index = 0;
        Map<Object, Object> map = null;
        String seasonName = null;
        String monthValue = null;

        String parentObjectId = this.getObjectId();
        Date monthKeyDate = null;
        Date monthKey = null;
        MonthUtil util = new MonthUtil();
        SourcingPlanPeriodHeader header = getSourcingPlanPeriodHeader(parentObjectId);

        ExpressionBuilder monthSeasonExpressionBuilder = new ExpressionBuilder();
        // Select expression over the season relationship for the start-date attribute; the maps
        // from getMonths are keyed by this string and hold the date text parsed below.
        monthSeasonExpressionBuilder.from(SPCTConsts.REL_SRC_PLAN_SEASON)
                .from()
                .attribute(SPCTConsts.ATTR_START_DATE);
        String monthSeasonSelectExpression = monthSeasonExpressionBuilder
                .toString();

        ExpressionBuilder builder = new ExpressionBuilder();
        builder.to(header.getSourcingPlanPeriodRelationshipName()).to()
                .attribute(SPCTConsts.ATTR_SEASON);
        String seasonSelectExpression = builder.toString();
        List<Object> selectList = new ArrayList();
        selectList.add(seasonSelectExpression);

        MatrixDateFormat dateFormate = new MatrixDateFormat();

        rows = this.getEditObjectListCount();
        for (index = 0; index < rows; index++) {
            Boolean exist = false;
            String seaonsonObjecId = null;

            seasonName = this.getColumnValue(RELATED_SEASON_COLUMN, index);
            monthValue = this.getColumnValue(MONTH_COLUMN, index);
            if (seasonName != null && seasonName.length() > 0 &&
        	    monthValue != null && monthValue.length() > 0) {
	            // As in the post-process, the first season whose name matches supplies the id;
	            // when no season matches, the row names a new season and nothing is checked for it
	            // here.
	            List list = header.getSeasons((List) selectList);
	            for (Iterator iterator = list.iterator(); iterator.hasNext();) {
		            map = (Map<Object, Object>) iterator.next();
		            exist = seasonName.equals(map.get(seasonSelectExpression).toString());
		            if (exist) {
		            	seaonsonObjecId = (String) map.get("id");
		            	break;
		            }
	            }
	
	            SourcingPlanSeason aSeason = null;
	            if (exist) {
	                aSeason = new SourcingPlanSeason(seaonsonObjecId);
	                List monthList = aSeason
	                        .getMonths(monthSeasonSelectExpression);
	                Boolean state = false;
	                Map<Object, Object> monthMap = null;
	                try {
		                for (Iterator iterator = monthList.iterator(); iterator.hasNext();) {
		                    monthMap = (Map<Object, Object>) iterator.next();
		                    // Each stored start date is parsed with MatrixDateFormat and compared
		                    // to the row's month converted by MonthUtil; compareTo must return 0,
		                    // so both must resolve to the identical date-time.
		                    monthKeyDate = dateFormate.parse((String) monthMap
		                            .get(monthSeasonSelectExpression));
		                    monthKey = util.convertValueFormatToDate(monthValue);
		                    // should not add same month again to the same season
		                    state = monthKeyDate.compareTo(monthKey) == 0 ? true
		                            : false;
		                    if (state) {
		                        result.merge(String.format(
		                                "Month is duplicated in line %s", index + 1),
		                                false, createUniqueErrorMessage(monthValue,
		                                        seasonName));
		                        // One report per row is enough, so the scan of this season's
		                        // months stops at the first match.
		                        break;
		                    }
	                	}
	                }catch (ParseException e) {
	                	// A stored date that cannot be parsed aborts the whole validation with
	                	// FrameworkException instead of being reported as a row error.
	                	throw new FrameworkException(e);
	            	}
	            }

            }
        }

        return false;
    }

    protected Message createUniqueErrorMessage(String monthValue,
            String seasonName) {
        // E0069 takes two parameters: 0 is the SP.Month label text followed by the month, 1 is the
        // Common.Season label text followed by the localized season name.
        Message message = new Message("E0069", Message.MessageType.ERROR);

        Message monthlabel = new Message("emxSourcingAccelerator.Common.Season");
        Message seasonlabel = new Message("emxSourcingAccelerator.SP.Month");
        String monthNameStr = "";
        String seasonNameStr = "";
        MonthUtil util = new MonthUtil();
        // The month text is turned into a Date and back, so the message shows the month in
        // MonthUtil's display format rather than the raw column text.
        Date dateValue = util.convertValueFormatToDate(monthValue);
        String value = util.convertToDisplayFormat(dateValue);

        try {

            // Looks up the display text of the season range value in the session language; on
            // MatrixException the error is logged and the season part stays empty.
            seasonNameStr = i18nNow.getRangeI18NString(
                    SPCTConsts.ATTR_SEASON,
                    seasonName,
                    RunningState.getContext().getSession().getLanguage());

        } catch (MatrixException e) {
            LogUtil.error(PlanConsts.PACKAGE_NAME, e.toString(), e);
        }

        message.setParameter(0,
                String.format("%s %s", seasonlabel.toString(), value));
        message.setParameter(1,
                String.format("%s %s", monthlabel.toString(), seasonNameStr));
        return message;
    }
    
    protected Message createMonthMissingErrorMessage(String seasonName) {
        // Parameter 0 is only the SP.Month label; parameter 1 pairs the Common.Season label with
        // the localized season name, left empty if the lookup fails.
        Message message = new Message("SPCTIsRequired", Message.MessageType.ERROR);

        Message monthlabel = new Message("emxSourcingAccelerator.Common.Season");
        Message seasonlabel = new Message("emxSourcingAccelerator.SP.Month");
        String seasonNameStr = "";
        try {

	        seasonNameStr = i18nNow.getRangeI18NString(
	                    SPCTConsts.ATTR_SEASON,
	                    seasonName,
	                    RunningState.getContext().getSession().getLanguage());
	    } catch (MatrixException e) {
	        LogUtil.error(PlanConsts.PACKAGE_NAME, e.toString(), e);
	    }

	    message.setParameter(0,
	            seasonlabel.toString());
	    message.setParameter(1,
	            String.format("%s %s", monthlabel.toString(), seasonNameStr));
        return message;
    }
    
    protected Message createSeasonMissingErrorMessage(String monthValue) {
        // Parameter 0 is the Common.Season label alone; parameter 1 shows the SP.Month label
        // followed by the month in MonthUtil's display format.
        Message message = new Message("SPCTMonthIsRequired", Message.MessageType.ERROR);

        Message monthlabel = new Message("emxSourcingAccelerator.SP.Month");
        Message seasonlabel = new Message("emxSourcingAccelerator.Common.Season");
        String monthNameStr = "";
        MonthUtil util = new MonthUtil();
        Date dateValue = util.convertValueFormatToDate(monthValue);
        String value = util.convertToDisplayFormat(dateValue);

	        
	    message.setParameter(0,
	            seasonlabel.toString());
        message.setParameter(1,
                String.format("%s %s", monthlabel.toString(), value));
        return message;
    }
    
    private Message createSeasonMonthMissingErrorMessage() {
        // Carries no parameters, since it refers to the table as a whole rather than to one row.
        Message message = new Message("SeasonMonthRequried", Message.MessageType.ERROR);
	    return message;
    }
    
    /**
     * If season is specified then month must also be specified.
     * If month is specified then season must also be specified.
     * @param result
     * @return
     */
    protected boolean checkMonthOrSeasonRequired(Result result) {

        boolean required = false;
        String seasonColumnValue = null;
        String monthColumnValue = null;
        int missingSeasonOrMonth = 0;
        int rows = this.getEditObjectListCount();
        for (int i = 0; i < rows; i++) {
            seasonColumnValue = this.getColumnValue(RELATED_SEASON_COLUMN, i);
            monthColumnValue = this.getColumnValue(MONTH_COLUMN, i);
            // A row with only a season gets a month error, one with only a month gets a season
            // error, one with neither is counted, and one with both passes untouched.
            if ((seasonColumnValue != null && seasonColumnValue.length() > 0) &&
        	    (monthColumnValue == null || monthColumnValue.length() == 0)) {
        	required = true;
        	result.merge(String.format("Month is Required in line %s",
                i + 1), false, createMonthMissingErrorMessage(seasonColumnValue));
            } else if ((monthColumnValue != null && monthColumnValue.length() > 0) && 
        	    (seasonColumnValue == null || seasonColumnValue.length() == 0)) {
        	required = true;
        	result.merge(String.format("Season is Required in line %s",
                i + 1), false, createSeasonMissingErrorMessage(monthColumnValue));            
        } else if ((seasonColumnValue == null || seasonColumnValue.length() == 0) && 
        		(monthColumnValue == null || monthColumnValue.length() == 0)) {
        	missingSeasonOrMonth++;
            }
        }
        // Atleast one season and Month should be entered
        if(missingSeasonOrMonth == rows) {
        	// Blank rows are counted against all rows, so three blank rows of three raise this
        	// error while three of four do not; a table with no rows also matches, since 0 equals
        	// 0.
        	required = true;
        	result.merge("Atleast one Season and Month is Required",
                    false,
                    createSeasonMonthMissingErrorMessage());
        	}
        return required;
    }
}
