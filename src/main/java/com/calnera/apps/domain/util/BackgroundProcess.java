package com.calnera.apps.domain.util;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.Job;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;

/**
 * The <code>BackgroundProcess</code> class help in allowing a mechanism to submit
 * a job for execution in the background without occupying the UI(User Interface).<br>
 */
public class BackgroundProcess {

	/**
	 * Created on first use by getThreadPool and shared by all instances. Its size is fixed when it
	 * is created.
	 */
	private static ExecutorService _threadPool;
	

    // ===================================================================================================
	/**
	 * The constructor.
	 *
	 */
	public BackgroundProcess() {
	}

    // ===================================================================================================
    /**
     * Method used to submit a background job.  The job will call the method parameter specified in the specified business object.
     * 
     * @param context the eMatrix <code>Context</code> object
     * @param obj the bussiness object on which you plan on running the process
     * @param methodName the name of the method that you wish to call in a separate thread
     * @param args parameters used to run the method specified by the methodName
     * @param argsType used to cast the args correctly.
     * @return void
     * @throws FrameworkException if the operation fails
     * 
     * @deprecated use submitJob(Context context, Object object, String methodName, Object[] args,
     * Class[] argsType) instead
     */
    @Deprecated
    public void submitJob(Context context, DomainObject obj, String methodName, Object[] args, Class[] argsType) throws FrameworkException {
    	// The cast selects the Object overload, so this call does not recurse into itself.
    	submitJob(context, (Object) obj, methodName, args, argsType);
    }

	// ===================================================================================================
	/**
     * Method used to submit a background job.  The job will call the method parameter specified in the specified object.
     * 
     * @param context the eMatrix <code>Context</code> object
     * @param object the object on which you plan on running the process
     * @param methodName the name of the method that you wish to call in a separate thread
     * @param args parameters used to run the method specified by the methodName
     * @param argsType used to cast the args correctly.
     * @return void
     * @throws FrameworkException if the operation fails
     */
	public void submitJob(Context context, Object object, String methodName, Object[] args, Class[] argsType) throws FrameworkException {
		// Take the information and pass it along to a thread that will do the work
		Runnable backgroundJob = new BackgroundProcessThread(context, object, methodName, args, argsType);
	
		// The pool size comes from whichever context first reaches getThreadPool.
		ExecutorService executor = getThreadPool(context);
		executor.execute(backgroundJob);
	}

    // ===================================================================================================
    /**
     * Method used to submit the invocation of a JPO as a  a background job. The invocation
     * method of the JPO should be public and accept as arguments a matrix.db.Context
     * object, a String array  and a String. The Context argument assignment will be the
     * responsibility of the invokeInBackground method, however, the String and StringArray argument types 
     * will be forwarded as the other arguments. 
     * 
     * @param context the eMatrix <code>Context</code> object
     * @param jpoName the name of the JPO that has to be invoked
     * @param jpoMethod the name of the method that has to be invoked in the JPO
     * @param arguments, the String array args for the method that has to be invoked.
     * @param JobId the job object id that identifies the Job that the JPO is a part of.  
     * This argument can be null, in-which case the background process will not take
     * care of any success/failure signal that has to be sent back to the job.
     * @return void
     * @throws FrameworkException if the operation fails
     */
	public void submitJob(Context context, String jpoName, String jpoMethod, String[] arguments, String JobId) throws FrameworkException {
		BackgroundProcess bp = new BackgroundProcess();
		String methodName = "invokeInBackground";
		// args[0] is overwritten by BackgroundProcessThread with the frame context, so the job
		// never uses the caller's context. argsType must match invokeInBackground exactly, because
		// getMethod looks it up by exact parameter types.
		Object[] args = { context, jpoName, jpoMethod, arguments, JobId };
		Class[] argsType = { Context.class, String.class, String.class, String[].class, String.class };
	
		// Take the information and pass it along to a thread that will do the work
		Runnable backgroundJob = new BackgroundProcessThread(context, bp, methodName, args, argsType);
		ExecutorService executor = getThreadPool(context);
		
		executor.execute(backgroundJob);
	
	}

    // ===================================================================================================

	/**
	 * Method used to invoke the JPO. This method will also take care of sending 
	 * a suitable signal to the job object. 
	 * 
     * @param context the eMatrix <code>Context</code> object
     * @param jpoName the name of the JPO that has to be invoked
     * @param jpoMethod the name of the method that has to be invoked in the JPO
     * @param args the String array args for the method that has to be invoked.
     * @param jobId the job object id that identifies the Job that the JPO is a part of.  
     * This argument can be null, in-which case the background process will not take
     * care of any success/failure signal that has to be sent back to the job.
     * @return void
     * @throws Exception if the operation fails
	 */
	public void invokeInBackground(Context context, String jpoName, String jpoMethod, String[] args, String jobId) throws Exception {
		try {
			
			Map programMap = new HashMap();
            programMap.put("Job ID", jobId);
            
            // if the job is not runnable, then cancel the job
            boolean isRunnableForJobs = true;
            // Up to 20 one-second tries, about 20 seconds. If the job still does not exist,
            // isRunnable is called anyway.
            int nNumOfTries = 20;
            Job job = null;
            // A null or empty jobId skips the job check, and the JPO runs unconditionally.
            if (jobId != null && !"".equals(jobId))
            {
	            job = new Job(jobId);
	            // the job passed to the invoke method may not have been
	            // committed yet by the client, so wait up to 20 seconds for it
	            while (!job.exists(context) && nNumOfTries != 0)
	            {
	            	Thread.sleep(1000);
	            	nNumOfTries--;
	            }
	            // Check if the job can be run
	            isRunnableForJobs = job.isRunnable( context );
            }
            
            // When the job is not runnable, the JPO is skipped and no failure is recorded; finally
            // still notifies and shuts down the context.
            if (isRunnableForJobs)
            {
	            // invoke the method
				JPO.invoke(context, jpoName, JPO.packArgs(programMap), jpoMethod, args);
				
				// Cleanup
				if (job != null) {
					job.cleanUp(context);
				}
            }
		} catch (Throwable e) {
			// An empty jobId passes this check, unlike the check above.
			if (jobId != null) {
				try {
					Job job = new Job(jobId);
					String completionStatusAttr = PropertyUtil.getSchemaProperty(context,
							"attribute_CompletionStatus");
					String errorMessageAttr = PropertyUtil.getSchemaProperty(context,
							"attribute_ErrorMessage");
		
					// Signal job
					job.setState(context, Job.STATE_JOB_COMPLETED);
					job.setAttributeValue(context, completionStatusAttr, "Failed");
					job.setAttributeValue(context, errorMessageAttr, e.toString());
		
				} catch (Exception ex) {
					ex.printStackTrace();
					// If recording the failure itself fails, that exception propagates and the
					// original error is not printed. finally still runs.
					throw ex;
				}
           
			}   
			e.printStackTrace();
		} finally
        {
            // Runs on every path with whatever jobId was passed, including null.
            Job job = new Job(jobId);
            job.notifyUser( context );
            // When reached through submitJob, this is the frame context made for the job, not the
            // caller's.
            if (context.isConnected()) {
               context.shutdown();
            }
        }
	
	}

    // ===================================================================================================

	/**
	 * This inner class runs the requested method on a separate thread.
	 */
	private class BackgroundProcessThread implements Runnable {
		private Context _context;
	
		private Object _object; 
	
		private String _methodName;
	
		private Object[] _objectArray; 
	
		private Class[] _objectTypeArray;
	
		private String _inProgressFlag = null;
		
		// ======================================================================================
		/**
		 * The constructor.  This can throw an exception.
		 * 
		 * @param context The context object
		 * @param object the object on which you plan to run the processor
		 * @param methodName The name of the method to run on the object
		 * @param args One or more objects to be passed as parameters to the processor code.
		 * @param argsType the types of the parameters
		 */
		public BackgroundProcessThread ( Context context, Object object, String methodName, Object[] args, Class[] argsType ) throws FrameworkException {
			try {
				// Clone the context
				_context  = context.getFrameContext("background job");
			} catch (MatrixException e) {
				throw new FrameworkException( e );
			}
			
			_objectArray = args;
			_objectTypeArray = argsType;
	
			// Both caller arrays are modified in place, so the target method's first parameter
			// must be a Context. If either array is null, the method is called with the context
			// only.
			if (_objectArray != null && _objectTypeArray != null) {
				_objectArray[0] = _context;			// swap out the current context with our clone
				_objectTypeArray[0] = Context.class;
			} else {
				_objectArray = new Object[] { _context } ;
				_objectTypeArray = new Class[] { Context.class } ;	
			}
	
			_object = object;
			
			_methodName = methodName;
			
		}
		// ======================================================================================
		
		/**
		 * The run method is what makes this class runnable when invoked with a start method.
		 */
		public void run() {
			try {
	
	            Thread.sleep(2000);
	            
		        try {
		            // Call the method.
					Method processMethod = _object.getClass().getMethod(_methodName, _objectTypeArray);
					processMethod.invoke(_object, _objectArray);
					
		        } catch (InvocationTargetException e) {
		            // The outer catch reports this along with every other exception, so nothing
		            // escapes run().
		            throw new FrameworkException(e.getTargetException().getMessage());
		        }
		    } catch (Exception e) {
		        // failures of the background job are reported but not rethrown
		        System.out.println("WARNING - Background job " + _methodName + " did not complete.");
		        e.printStackTrace();
		    }	
				
		}  // run()
	
	} // BackgroundProcessThread

	// ============================================  Private Methods ===========================================	
	
	private static synchronized ExecutorService getThreadPool(Context context) {

    	// The method is synchronized, so only one pool is ever created.
    	if (_threadPool == null) {
    		int MAX_NUM_THREADS=10;
    		try{
	    		String maxCount = 
	    			EnoviaResourceBundle.getProperty(context, "emxFramework.BackgroundProcess.NumberOfThreads");
	    		if(maxCount==null || "".equals(maxCount)){
	    			maxCount = "10";
	    		}
	    		// A non-numeric value throws here and is caught, leaving 10. A value of 0 or less
	    		// parses, but then makes newFixedThreadPool throw IllegalArgumentException outside
	    		// the try.
	    		MAX_NUM_THREADS = new Integer(maxCount).intValue();
    		}
    		catch(Exception exp){
    			System.out.println("WARNING - Could not set to default number of runnable thread(s). " + MAX_NUM_THREADS + " will be used instead" );
    			exp.printStackTrace();
    		}
    		_threadPool = Executors.newFixedThreadPool(MAX_NUM_THREADS);
    	}

		return _threadPool;
	}
	
}
