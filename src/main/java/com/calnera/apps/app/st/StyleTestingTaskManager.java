/*
 * Static entry points for the style testing pages, each taking a database context and a packed
 * argument array and returning table rows or per-row display strings. Every method except the test
 * round list wraps the arguments in a ProgramMap, builds one task object around it, and returns
 * whatever FrameworkMediator.executeTask gives back for that task and the same context. The
 * methods share no state, so callers may use them in any order.
 */
package com.calnera.apps.app.st;

import com.calnera.apps.app.common.util.mediator.FrameworkMediator;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.st.ps.task.RetrievePTLaunchIconLink;
import com.calnera.apps.app.st.ps.task.RetrieveProductTestingSubProduct;
import com.calnera.apps.app.st.ps.task.RetrieveStyleTestingReqID;
import com.calnera.apps.app.st.tasks.GetStyleTestRoundNameDisplayTask;
import com.calnera.apps.app.st.tasks.RetrieveStyleTestRoundDetailsTask;
import com.calnera.apps.domain.util.MapList;

import java.util.Vector;

import matrix.db.Context;

public class StyleTestingTaskManager
{
    
    public static MapList getStyleTestRoundList( Context context, String args[] ) throws Exception
    {
        // The test round list skips the ProgramMap and task steps and passes the raw context and
        // arguments straight to StyleTestingHelper.getTestRounds.
        return StyleTestingHelper.getTestRounds(context, args);
    }
    
    public static MapList getStyleTestRoundDetails( Context context, String args[] ) throws Exception
    {
        ProgramMap programMap = new ProgramMap(args);
        // The task constructors take only the ProgramMap, so the context reaches the work only
        // through the mediator call alongside the task.
        return FrameworkMediator.executeTask(context, new RetrieveStyleTestRoundDetailsTask(programMap));
    }
    
    public static Vector getStyleTestRoundNameDisplay( Context context, String[] args ) throws Exception
    {
        ProgramMap programMap = new ProgramMap(args);
        return FrameworkMediator.executeTask(context, new GetStyleTestRoundNameDisplayTask(programMap));
    }
    
    public static MapList getProductTestingSubProduct( Context context, String args[] ) throws Exception
    {
        ProgramMap programMap = new ProgramMap(args);
        return FrameworkMediator.executeTask(context, new RetrieveProductTestingSubProduct(programMap));
    }
    
    public static Vector getStyleTestingReqID( Context context, String args[] ) throws Exception
    {
        ProgramMap programMap = new ProgramMap(args);
        return FrameworkMediator.executeTask(context, new RetrieveStyleTestingReqID(programMap));
    }
    
    public static Vector<String> getPTLaunchIconLink(Context context, String args[]) throws Exception
    {
        ProgramMap programMap = new ProgramMap(args);
        return FrameworkMediator.executeTask(context, new RetrievePTLaunchIconLink(programMap));
    }
    
}
