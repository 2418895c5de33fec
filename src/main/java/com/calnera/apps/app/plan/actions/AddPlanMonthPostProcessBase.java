/*
 * Creates seasons and months from the rows of an edited table under one transaction. Each row with
 * both a RelatedSeason and a Month value looks up the header's seasons by name. It reuses the
 * match or creates and links a new season, then creates a month for the header's year and links it
 * to that season. Subclasses choose the header type and may widen the two connect hooks.
 */
package com.calnera.apps.app.plan.actions;

import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.actions.process.TableBusinessProcess;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.TransactionContext;
import com.calnera.apps.app.plan.SourcingPlanPeriodHeader;
import com.calnera.apps.app.plan.calendar.MonthUtil;
import com.calnera.apps.app.plan.calendar.SPCTConsts;
import com.calnera.apps.app.plan.calendar.SourcingPlanMonth;
import com.calnera.apps.app.plan.calendar.SourcingPlanSeason;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class AddPlanMonthPostProcessBase extends TableBusinessProcess {
	private static final String RELATED_SEASON_COLUMN = "RelatedSeason";
	private static final String MONTH_COLUMN = "Month";
	  
    protected abstract SourcingPlanPeriodHeader getSourcingPlanPeriodHeader(
            String objectId);
           
   /**
    * Overwrite this executing function
    */
    @Override
    public Response execute() {

        Response response = new Response();

        String parentObjectId = this.getObjectId();
        String seasonName = null;
        String monthValue = null;
        String planYear = null;

        TransactionContext tx = new TransactionContext();
        // Every row's creations share this one transaction, so a failure on any row undoes the
        // rows already done.
        tx.startTransaction(true);

        try {
            SourcingPlanPeriodHeader header = getSourcingPlanPeriodHeader(parentObjectId);
            planYear = header.getYear();

            int rows = getObjectListCount();
            ExpressionBuilder builder = new ExpressionBuilder();
            // Select for the season attribute on objects reached through the header's period
            // relationship; the maps returned by getSeasons are keyed by this same string below.
            builder.to(header.getSourcingPlanPeriodRelationshipName())
                    .to()
                    .attribute(SPCTConsts.ATTR_SEASON);
            String seasonSelectExpression = builder.toString();
            List<Object> selectList = new ArrayList();
            selectList.add(seasonSelectExpression);
            Boolean exist = false;
            String objectId = null;
            MonthUtil util = new MonthUtil();

            for (int i = 0; i < rows; i++) {
            	// Reset per row so a match found for an earlier row is never carried over.
            	exist = false;
            	objectId = null;
                seasonName = this.getColumnValue(RELATED_SEASON_COLUMN, i);
                monthValue = this.getColumnValue(MONTH_COLUMN, i);
                // Rows missing either value are skipped here without a message; the validation
                // class reports them.
                if (seasonName != null && seasonName.length() > 0 &&
                	monthValue != null && monthValue.length() > 0) {
	                // check season already exist or not
					List list = header.getSeasons((List) selectList);
					// The season list is read again for each row; the first entry whose season
					// value equals the row's name wins, and its "id" is kept.
					for (Iterator iterator = list.iterator(); iterator.hasNext();) {
						@SuppressWarnings("unchecked")
						Map<Object, Object> map = (Map<Object, Object>) iterator
								.next();
						exist = seasonName.equals(map.get(seasonSelectExpression).toString());
						if (exist) {
							objectId = (String) map.get("id");
							break;
						}
					}	
	
					SourcingPlanSeason aSeason = null;
					if (exist) {
						aSeason = new SourcingPlanSeason(objectId);
					} else {
						aSeason = new SourcingPlanSeason();
						aSeason.createInstance(seasonName, planYear);
						connectSeasonToHeader(header, aSeason);
					}
	
					// A month is always created here, even when the season already holds it; the
					// check for that case lives in the validation class.
					SourcingPlanMonth month = new SourcingPlanMonth();
					Date monthKey = util.convertValueFormatToDate(monthValue);
					month.createInstance(monthKey, planYear);
					connectMonthToSeason(header, aSeason, month);
                }

            }

            tx.commitTransaction();
        } catch (Exception exception) {
            // Any exception, including one thrown from a hook, rolls back all rows and turns the
            // response into STOP instead of rethrowing.
            tx.abortTransaction();
            response = new Response(Response.Status.STOP);
        }

        return response;
    }

    /**
     * Connected objects after creation
     * 
     * @param month
     *            new created month
     * @param season
     *            season which should be connected with the month
     */
    protected void connectMonthToSeason(SourcingPlanPeriodHeader header,
            SourcingPlanSeason season, SourcingPlanMonth month) {
        season.connectSRCPlanSeason(month);
    }

    /**
     * Connected objects after creation
     * 
     * @param header
     * @param season
     */
    protected void connectSeasonToHeader(SourcingPlanPeriodHeader header,
            SourcingPlanSeason season) {
        header.connectSourcingPlanPeriod(season);
    }

}
