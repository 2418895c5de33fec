/*
 * Wraps one FTE timeframe configuration, chosen once by a case-insensitive name ("Weekly",
 * "Monthly", "Quarterly" or "Annually"), and forwards every query to it unchanged. Any other name
 * raises an exception that is printed and rethrown as a MatrixException. After construction, the
 * chosen configuration stays fixed for the life of the object.
 */
package com.calnera.apps.program;

import com.calnera.apps.domain.util.MapList;

import java.util.Date;

import matrix.util.MatrixException;

public class BudgetTimeFrame implements ProgramCentralConstants{

    /**
     * Set only in the constructor; every other method delegates to it.
     */
    private FTE.TimeframeConfig timeframeConfig;

    public BudgetTimeFrame(String timeframeType) throws MatrixException {
        try{
            String sTimeframeConfigClassName = "com.calnera.apps.program.FTE.QuarterlyTimeframeConfig";
            // equalsIgnoreCase matches "weekly" as well as "WEEKLY". A null name fails all four
            // tests and reaches the final branch.
            if("Weekly".equalsIgnoreCase(timeframeType)){
               timeframeConfig = new FTE.WeeklyTimeframeConfig();

            }else if("Monthly".equalsIgnoreCase(timeframeType)){
                timeframeConfig = new FTE.MonthlyTimeframeConfig();

            }else if("Quarterly".equalsIgnoreCase(timeframeType)){
                timeframeConfig = new FTE.QuarterlyTimeframeConfig();

            }else if("Annually".equalsIgnoreCase(timeframeType)){
                timeframeConfig = new FTE.AnnuallyTimeframeConfig();

            }else{


                // For example, "Daily" produces the message "Daily timeframe is not supported",
                // and a null name produces "null timeframe is not supported".
                throw new IllegalArgumentException(timeframeType + " timeframe is not supported");
            }
        }catch(Exception exp){
                exp.printStackTrace();
                // Only the message is carried into the MatrixException; the original exception
                // type is not passed on.
                throw new MatrixException(exp.getMessage());
        }
    }

    /**
     * Every method from here on returns the chosen configuration's own result unchanged.
     */
    public String getNextTimeFrame(String iCurrYear) throws MatrixException{

        return timeframeConfig.getNextTimeFrame(iCurrYear);
    }

    public int getTimeframeSpan(String iStartYear, String iEndYear)
    throws MatrixException {

        return timeframeConfig.getTimeframeSpan(iStartYear, iEndYear);
    }

    public MapList getTimeframes(Date dtProjectStartDate, Date dtProjectEndDate)
    throws MatrixException {

        return timeframeConfig.getTimeframes(dtProjectStartDate, dtProjectEndDate);
    }


    public boolean isValidTimeframe(int year, int month){
        return timeframeConfig.isValidTimeframe(year, month);
    }

    public int maxValidTimeframe(int year){
        return timeframeConfig.maxValidTimeframe(year);
    }


    public int minValidTimeframe(int year){
        return timeframeConfig.minValidTimeframe(year);
    }

    public String getTimeframeConfigName() {
        return timeframeConfig.getName();
    }

    public Date getStartDate(String iYearMonth) {
        return timeframeConfig.getStartDate(iYearMonth);
    }

    public Date getEndDate(String iYearMonth) {
        return timeframeConfig.getEndDate(iYearMonth);
    }

    public long getNumberofDaysSinceStartTimeFrame(Date currentDate) {
        return timeframeConfig.getNumberofDaysSinceStartTimeFrame(currentDate);
    }

    public long getNumberofDaysTillEndTimeFrame(Date currentDate) {
        return timeframeConfig.getNumberofDaysTillEndTimeFrame(currentDate);
    }

    public String getTimeFrame(Date iDate){
    	return timeframeConfig.getTimeFrame(iDate);
    }

}
