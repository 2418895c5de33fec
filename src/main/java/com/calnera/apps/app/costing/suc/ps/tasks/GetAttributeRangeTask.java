package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.actions.data.GetAttributeRange;
import com.calnera.apps.app.core.map.ProgramMap;

import java.util.HashMap;

/**
 * Returns the range values of the attribute named at construction. execute depends only on that
 * name.
 */
public class GetAttributeRangeTask implements Task<HashMap>
{

    private ProgramMap programMap = null;
    private String rangeAttributeName = null;

    /**
     * The class constructor
     * 
     * @param programMap
     *            the program map passed into the method
     */
    public GetAttributeRangeTask(ProgramMap programMap, String rangeAttributeName)
    {
        this.programMap = programMap;
        this.rangeAttributeName = rangeAttributeName;
    }

    /**
     * The method is to access the context object and return a HashMap
     * 
     * @return HashMap
     */
    public HashMap execute()
    {
        GetAttributeRange range = null;
        range = new GetAttributeRange();
        range.setAttributeName(this.rangeAttributeName);
        // The cast requires GetAttributeRange.execute to return a HashMap. Any other map type
        // throws ClassCastException.
        return (HashMap) range.execute();
    }

    /**
     * @return the programMap
     */
    public ProgramMap getProgramMap()
    {
        return programMap;
    }

    /**
     * @param programMap
     *            the programMap to set
     */
    public void setProgramMap(ProgramMap programMap)
    {
        this.programMap = programMap;
    }

}
