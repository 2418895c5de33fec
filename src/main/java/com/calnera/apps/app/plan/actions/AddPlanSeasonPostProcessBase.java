/*
 * Creates seasons from the rows of an edited table and adds months to them. A row needs only a
 * season value, and its Month column may list several months separated by commas. The season is
 * found among the header's seasons by name, or created and linked to the header. Then each listed
 * month not already stored on that season is created for the header's year and linked through
 * connectMonthToSeason. No transaction is opened here, and a date parse failure escapes as
 * FrameworkException.
 */
package com.calnera.apps.app.plan.actions;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.actions.process.TableBusinessProcess;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.plan.PlanConstants;
import com.calnera.apps.app.plan.SourcingPlanPeriodHeader;
import com.calnera.apps.app.plan.calendar.MonthUtil;
import com.calnera.apps.app.plan.calendar.SPCTConsts;
import com.calnera.apps.app.plan.calendar.SourcingPlanMonth;
import com.calnera.apps.app.plan.calendar.SourcingPlanSeason;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class AddPlanSeasonPostProcessBase extends TableBusinessProcess {

    protected abstract SourcingPlanPeriodHeader getSourcingPlanPeriodHeader(
            String objectId);
           
   @Override
    public Response execute() {
	
        Response response = new Response();

        String parentObjectId = this.getObjectId();
        String seaonsonObjecId = null;
        String seasonName = null;
        String monthValue[] = null;

        SourcingPlanPeriodHeader header = getSourcingPlanPeriodHeader(parentObjectId);
        // Every season and month this run creates is stamped with this one year taken from the
        // header.
        String planYear = header.getYear();

        new ExpressionBuilder().description();

        Boolean exist = false;
        Boolean exist1 = false;
        MonthUtil util = new MonthUtil();

        ExpressionBuilder monthSeasonExpressionBuilder = new ExpressionBuilder();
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

        int rows = getObjectListCount();
        for (int i = 0; i < rows; i++) {

            // The season column is keyed by PlanConstants.SEASON, not by the RelatedSeason key the
            // month tables use.
            seasonName = this.getColumnValue(PlanConstants.SEASON, i);
            String monthColumnValue = this.getColumnValue("Month", i);
            // Rows without a season are skipped even if they list months, since there is no season
            // to attach them to.
            if (seasonName != null && seasonName.length() > 0) {
        	monthValue = null;
        	// month values are comma separated
        	if (monthColumnValue != null && monthColumnValue.length() > 0) {
        	    // Split on bare commas with no trimming; each piece goes unchanged to MonthUtil,
        	    // so spaces after a comma stay part of the value.
        	    monthValue = monthColumnValue.split(",");
        	}
        	// Seasons linked to the header are re-read for each row, and the first whose season
        	// value equals the name gives the id to reuse.
        	List list = header.getSeasons((List) selectList);
        	    
        	    for (Iterator iterator = list.iterator(); iterator.hasNext();) {
        		@SuppressWarnings("unchecked")
			Map<Object, Object> map = (Map<Object, Object>) iterator
			        .next();
        		exist = seasonName.equals(map.get(seasonSelectExpression).toString());
        		if (exist) {
        		    seaonsonObjecId = (String) map.get("id");
        		    break;
        		}
        	    }

        	SourcingPlanSeason aSeason = null;
        	if (exist) {
        	    aSeason = new SourcingPlanSeason(seaonsonObjecId);
        	} else {
        	    aSeason = new SourcingPlanSeason();
        	    aSeason.createInstance(seasonName, planYear);
        	    connectSeasonToHeader(header, aSeason);
        	}
        	try {
        	    if (monthValue != null && monthValue.length > 0) {
        		// The season's stored months are read once per row, before any month of this row
        		// is created, and each listed value is compared against that list.
        		List monthlist = aSeason.getMonths(monthSeasonSelectExpression);
        		Date monthKeyDate = null;
        		Date monthKey = null;
        		Map<Object, Object> monthMap = null;
        		MatrixDateFormat dateFormate = new MatrixDateFormat();
        		for (int m = 0; m < monthValue.length; m++) {

        		    exist1 = false;
        		    for (Iterator iterator = monthlist.iterator(); iterator
        			    .hasNext();) {
        			monthMap = (Map<Object, Object>) iterator.next();
        			monthKeyDate = dateFormate.parse((String) monthMap
        				.get(monthSeasonSelectExpression));
        			monthKey = util.convertValueFormatToDate(monthValue[m]);
        			// should not add same month again to the same season
        			exist1 = monthKeyDate.compareTo(monthKey) == 0 ? true
        				: false;
        			if (exist1) {
        			    break;
        			}
        		    }
        		    // Only months with no matching stored date are created; a repeat is skipped
        		    // here without any message.
        		    if (!exist1) {
        			SourcingPlanMonth month = new SourcingPlanMonth();
        			monthKey = util.convertValueFormatToDate(monthValue[m]);
        			month.createInstance(monthKey, planYear);
        			connectMonthToSeason(aSeason, month);
        		    }
        		}

        	    }
        	} catch (ParseException e) {
        	    // A stored date that MatrixDateFormat cannot parse stops the whole run with
        	    // FrameworkException instead of a STOP response.
        	    throw new FrameworkException(e);
        	}

            }
        }

        // The response is the default one built at the start; this method never sets another
        // status.
        return response;
    }

    /**
     * Connect objects after creation
     * 
     * @param month
     *            new created month
     * @param season
     *            season which should be connected with the month
     */
    protected void connectMonthToSeason(SourcingPlanSeason season,
            SourcingPlanMonth month) {
        season.connectSRCPlanSeason(month);
    }

    /**
     * Connect objects after creation
     * 
     * @param header
     * @param season
     */
    protected void connectSeasonToHeader(SourcingPlanPeriodHeader header,
            SourcingPlanSeason season) {
        header.connectSourcingPlanPeriod(season);
    }

}
