/*
 * Static entry points that each turn a raw argument array into work on sample request and build
 * objects. Most methods wrap args in a ProgramMap, pass a matching task to
 * FrameworkMediator.executeTask and return its result unchanged. The three trigger methods instead
 * read positional args directly and call RunningState.begin with the given context. They then
 * check object types and interfaces through SurrogateObject, and only then call a task object's
 * execute. Once begin has run, RunningState.end runs in finally on every exit, and any exception
 * is logged and rethrown; when a trigger's preconditions do not hold, it returns 0.
 */
package com.calnera.apps.app.sr;

import com.calnera.apps.app.common.util.mediator.Constants;
import com.calnera.apps.app.common.util.mediator.FrameworkMediator;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.product.ProductEnhanceConstants;
import com.calnera.apps.app.so.SampleOrderConstants;
import com.calnera.apps.app.sr.ps.tasks.TriggerBuildsAddInterfaceAction;
import com.calnera.apps.app.sr.ps.tasks.TriggerProductComponentReferenceDeleteAction;
import com.calnera.apps.app.sr.ps.tasks.TriggerRelationshipProductBuildCreateAction;
import com.calnera.apps.app.sr.task.CheckCommandSRAccess;
import com.calnera.apps.app.sr.task.EditAccessForVendorQA;
import com.calnera.apps.app.sr.task.GetAttributeRangeForPOA;
import com.calnera.apps.app.sr.task.GetSRRequestDate;
import com.calnera.apps.app.sr.task.GetSupplierFactoryValues;
import com.calnera.apps.app.sr.task.RetrieveBuildSamples;
import com.calnera.apps.app.sr.task.UpdateSRRequestDate;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.MapList;

import java.util.HashMap;
import java.util.Vector;

import matrix.db.Context;
import matrix.util.StringList;

public class SampleRequestTaskManager {
	   /**
     * Checks access to the sample request command.
     * @param context
     * @param args
     * @throws Exception
     */
	    public static Boolean checkCommandSRAccess (Context context, String[] args) throws Exception{
	    	ProgramMap programMap = new ProgramMap(args);
	        return FrameworkMediator.executeTask(context, new CheckCommandSRAccess(programMap));
	    }
	    public static HashMap getAttributeRangeForPOA (Context context, String[] args) throws Exception{
	    	ProgramMap programMap = new ProgramMap(args);
	        // Besides the program map, the task gets the location policy and the symbolic state
	        // name "state_Active".
	        return FrameworkMediator.executeTask(context, new GetAttributeRangeForPOA(programMap, DomainObject.POLICY_LOCATION, "state_Active"));
	    }
	    public static StringList getEditAccessForVendorQA(Context context, String[] args) throws Exception{
	    	ProgramMap programMap = new ProgramMap(args);
	        return FrameworkMediator.executeTask(context, new EditAccessForVendorQA(programMap));
	    }
	    
	    /**************************************************************************************
	     * triggerProductComponentReferenceDeleteAction :
	     * When a Product Component Change Timestamp reference is removed from a Builds object
	     * that is not yet non-reinstatable, the object is marked non-reinstatable and moved to the cancelled policy.
	     * @param context , Context
	     * @param args , [1] from id, [2] from type, [3] to id
	     * @return int , 0:Success, 1:Fail
	     * @throws Exception
	     * 
	     */
	    public static int triggerProductComponentReferenceDeleteAction (Context context, String[] args)throws Exception{
	    	
	        int result=0;
	        // Only args[1] to args[3] are used. An array shorter than four throws here, before
	        // RunningState.begin, so no matching end is needed.
	        String fromId = args[1];
	        String fromType = args[2];
	        String toId = args[3];
	        
	        // Binds the context so SurrogateObject and the task can reach it through
	        // RunningState.getContext(); the finally block pairs this with end, including on the
	        // early returns below.
	        RunningState.begin(context);
	        
	        try {
	        	// A null or empty from id counts as success (0) and reads nothing from the
	        	// database.
	        	if (fromId == null || fromId.length()==0) {
	        		return 0;
	        	}
	            SurrogateObject soEnvoker = new SurrogateObject(fromId);
	            // Only objects of the builds type, or a kind of it, go on; any other type returns
	            // 0.
	            boolean isReinStatebleTrigger=soEnvoker.isKindOf(SampleRequestConstants.TYPE_BUILDS);
	            if (!isReinStatebleTrigger) {
	            	return 0;
	            }
	            ExpressionBuilder eb         = new ExpressionBuilder();
	            // Boolean.parseBoolean is true only for the text "true" in any case, so null or
	            // any other value from getData is treated as not yet non-reinstatable.
	            boolean isNonReinStatable    = Boolean.parseBoolean( soEnvoker.getData( eb.interfacekindof( SampleOrderConstants.INTERFACE_NONREIN_STATABLE )) );
	            
	            // The type test at 77 has already returned for non-builds, so here the deciding
	            // tests are the exact from type and the missing interface.
	            if (isReinStatebleTrigger && fromType.equals(ProductEnhanceConstants.TYPE_PRODUCT_COMPONENT_CHANGE_TIMESTAMP) && isNonReinStatable == false) 
	            {
	            	// The task returns 0 on success or 1 after rolling back, and that code is
	            	// passed to the caller instead of an exception.
	            	result = new TriggerProductComponentReferenceDeleteAction(fromId).execute();
	            }
	        } catch (Exception e) {
	            LogUtil.error(Constants.PACKAGE_NAME, e.toString(), e);
	            // Rethrown after logging so the caller still sees the failure; the finally block
	            // still ends the running state.
	            throw  e;
	        } finally { 
	            RunningState.end();
	        }

	        return result;
	    }
	    
	    /**
	     * Reacts to a build gaining an interface: once the build is non-reinstatable, its refresh
	     * reference links are removed by the task.
	     */
	    public static int triggerBuildsAddInterfaceAction (Context context, String[] args)throws Exception{
	    	int result=0;

	        // args[0] is the build id and is read before begin, so a missing argument throws
	        // without opening a running state.
	        String buildId = args[0];
	        
	        RunningState.begin(context);
	        try{
	        	
	        	SurrogateObject soTarget     = new SurrogateObject(buildId);

	        	ExpressionBuilder eb         = new ExpressionBuilder();
	            boolean isNonReinStatable    = Boolean.parseBoolean( soTarget.getData( eb.interfacekindof( SampleOrderConstants.INTERFACE_NONREIN_STATABLE )) );
	            
	            // Returns 0 without changes when the interface is absent or the data read is not
	            // "true".
	            if (isNonReinStatable == false) 
	            	return 0;
	            
	            //Non-reinstatable builds lose their refresh references.
	            result = new TriggerBuildsAddInterfaceAction(buildId).execute();
	            
	        }catch(Exception e){
	        	LogUtil.error(Constants.PACKAGE_NAME, e.toString(), e);    	
	        	throw  e;
	        } finally { 
	            RunningState.end();
	        }
	        return result;
	    }
	    
	    
	    public static Vector getSupplierFactoryValues (Context context, String[] args)throws Exception{
	    	ProgramMap programMap = new ProgramMap(args);
	        return FrameworkMediator.executeTask(context, new GetSupplierFactoryValues(programMap));
	    }
	    
	    public static Vector getSRRequestDate (Context context, String[] args)throws Exception{
	    	ProgramMap programMap = new ProgramMap(args);
	        return FrameworkMediator.executeTask(context, new GetSRRequestDate(programMap));
	    }
	    
	    /**
	     * Returns the task's Integer result as given, without any running state handling of its
	     * own.
	     */
	    public static Integer updateSRRequestDate (Context context, String[] args)throws Exception{
	    	ProgramMap programMap = new ProgramMap(args);
	        return FrameworkMediator.executeTask(context, new UpdateSRRequestDate(programMap));
	    }
	    public static MapList getBuildSamples (Context context, String[] args)throws Exception{
	    	ProgramMap programMap = new ProgramMap(args);
	        return FrameworkMediator.executeTask(context, new RetrieveBuildSamples(programMap));
	    }
	    
	    /**
	     * args[0] is the product id and args[1] the build id; the same begin/end and
	     * log-and-rethrow pattern as the other triggers applies.
	     */
	    public static Integer triggerRelationshipProductBuildCreateAction (Context context, String[] args)throws Exception{

	    	String productId = args[0];
	    	String buildId = args[1];
	     
	    	RunningState.begin(context);
	        try{
	        	
	        	SurrogateObject sourceObj = new SurrogateObject(productId);
	        	SurrogateObject targetObj = new SurrogateObject( buildId );
	        	String eventType = sourceObj.getData("type");
	        	// The product type must match pack or set exactly, while the build is tested with
	        	// isKindOf, so subtypes of builds are accepted.
	        	if(SampleOrderConstants.TYPE_PRODUCT_PACK.equals(eventType) || SampleOrderConstants.TYPE_PRODUCT_SET.equals(eventType)){
	        		if(targetObj.isKindOf(SampleRequestConstants.TYPE_BUILDS))
	        			return new TriggerRelationshipProductBuildCreateAction(sourceObj, targetObj).execute();
	        	}
		       
	        }catch(Exception e){
	        	LogUtil.error(Constants.PACKAGE_NAME, e.toString(), e);    	
	        	throw  e;
	        } finally { 
	            RunningState.end();
	        }
	        
	        // Reached when either test fails, meaning nothing was connected.
	        return 0;
	    }
}
