/*
 * Acts as a security check that passes when a selectable expression, read from the object whose id
 * the program map supplies, parses as the boolean held in expectedResult. The caller sets
 * programMap, symExpression and expectedResult through the setters before calling execute, and
 * without a program map the check always fails.
 */
package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.SecurityCheckAction;
import com.calnera.apps.app.core.map.ProgramMap;

public class GetExpressionBooleanValue implements SecurityCheckAction
{
    private ProgramMap       programMap       = null;

    private String             symExpression     = "";
    /**
     * Defaults to true, so unless set otherwise the check passes only when the expression reads as
     * true.
     */
    private boolean            expectedResult    = true;

    @Override
    public Boolean execute()
    {
        if (programMap != null)
        {
            String objectId = programMap.getObjectId();
            SurrogateObject rawMaterialColorDetail = new SurrogateObject(objectId);
            String expressionValue = rawMaterialColorDetail.getData(getSymExpression());
         
            // Boolean.parseBoolean yields true only for "true" in any letter case, and null or any
            // other text counts as false, so with expectedResult false a value of "No" passes.
            if (Boolean.parseBoolean(expressionValue) == expectedResult)
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        else
        {
            return false;
        }
    }

    public ProgramMap getProgramMap()
    {
        return programMap;
    }

    public void setProgramMap(ProgramMap programMap)
    {
        this.programMap = programMap;
    }
    
    public String getSymExpression()
    {
        return symExpression;
    }

    public void setSymExpression(String symExpression)
    {
        this.symExpression = symExpression;
    }
    
    public boolean isExpectedResult()
    {
        return expectedResult;
    }

    public void setExpectedResult(boolean expectedResult)
    {
        this.expectedResult = expectedResult;
    }

}
