package com.calnera.apps.app.plan.util;

public class PlanSizeUtil{
    /**
     * Plan size status enum
     * 
     * <ul>
     * <li>PASS: low size plan</li>
     * <li>WARNING: medium size plan</li>
     * <li>ERROR: large size plan</li>
     * </ul>
     * 
     * 
     */
    public enum PlanSize
    {
        PASS, WARNING, ERROR;
    }

    /**
     * Warning size level, the value is 120
     */
    private static final int WARNING_LEVEL = 120;
    /**
     * Error size level, the value is 200
     */
    private static final int ERROR_LEVEL = 200;
    
    private static final int DIVISION_FILTER_SHOW_ALL_LIMIT = 60;
    
    private static final int DIVISION_FILTER_SHOW_ALL_LIMIT_TOLERANCE = 10;
    
    /**
     * 60 - 10 = 50.
     */
    private static final int DIVISION_FILTER_SHOW_ALL_LIMIT_WARNING_LEVEL = DIVISION_FILTER_SHOW_ALL_LIMIT - DIVISION_FILTER_SHOW_ALL_LIMIT_TOLERANCE ;
	private static final String REGISTER_SUIT = "emxSourcingAccelerator";


	/**
     * check the plan size status
     * 
     * @param count
     * @return PlanSize enum
     */
    public static PlanSize checkPlanSize(int count)
    {
        // Example: 119 gives PASS, 120 and 199 give WARNING, 200 gives ERROR. Negative counts give
        // PASS.
        PlanSize planSize = PlanSize.PASS;
        if ( count >= ERROR_LEVEL )
        {
            planSize = PlanSize.ERROR;
        }
        else if ( count >= WARNING_LEVEL && count < ERROR_LEVEL )
        {
            planSize = PlanSize.WARNING;
        }
        return planSize;
    }

    public static int getWarningLevel()
    {
        return WARNING_LEVEL;
    }

    public static int getAbortLevel()
    {
        return ERROR_LEVEL;
    }
    
    public static int getDivisionFilterShowAllLimit()
    {
        return DIVISION_FILTER_SHOW_ALL_LIMIT;
    }
    
    /**
     * Compares against 50, not the 60 limit: below 50 gives -1, exactly 50 gives 0, above gives 1.
     * For example, 55 gives 1.
     */
    public static int compareDivisionFilterShowAllLimitTolerance( int divisionFilterNodesNumber )
    {
        int comparedResult = -1;
        
        if ( divisionFilterNodesNumber == DIVISION_FILTER_SHOW_ALL_LIMIT_WARNING_LEVEL )
        {
            comparedResult = 0;
        }
        else if ( divisionFilterNodesNumber > DIVISION_FILTER_SHOW_ALL_LIMIT_WARNING_LEVEL  )
        {
            comparedResult = 1;
        }
        
        return comparedResult;
    }
}
