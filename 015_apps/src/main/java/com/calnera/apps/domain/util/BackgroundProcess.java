package com.calnera.apps.domain.util;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.Job;
import com.calnera.threadpool.DefaultThreadPool;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;

/**  Runs a method in a JPO in the background.
 *   The class instantiates a thread for running the method in the JPO
 *   and returns to the calling JPO.
 *
 **/
public class BackgroundProcess
{

    /**
     * Schedules given job for execution in a background thread.
     * The method runs with a frame context derived from the given context.
     *
     * @param context the context for this request
     * @param domObject - Domain Object on which the JPO method is to be invoked on
     * @param methodName  Method to be executed in the JPO
     * @param paramList is method arguments. Its first element is replaced by the background context.
     * @param paramTypes is method signature. Its first element is replaced by the Context class.
     * @throws FrameworkException if the background context cannot be created
     */
    public void submitJob(Context context, DomainObject domObject, String methodName, Object[] paramList, Class[] paramTypes) throws FrameworkException
    {
        // The cast selects the Object overload; without it this call would resolve to this same
        // DomainObject overload and recurse until the stack overflows.
        submitJob(context, (Object) domObject, methodName, paramList, paramTypes);
    }

    /**
     * Schedules given job for execution in a background thread.
     * The method runs with a frame context derived from the given context.
     *
     * @param context the context for this request
     * @param obj - Object on which the method is to be invoked on
     * @param methodName  Method to be executed in the JPO
     * @param paramList is method arguments. Its first element is replaced by the background context.
     * @param paramTypes is method signature. Its first element is replaced by the Context class.
     * @throws FrameworkException if the background context cannot be created
     */
    public void submitJob(Context context, Object obj, String methodName, Object[] paramList, Class[] paramTypes) throws FrameworkException
    {
        // The frame context is derived here on the caller's thread, so a failure throws before
        // anything is queued. Index 0 of the caller's paramList and paramTypes is overwritten in
        // place.
        BackgroundProcessThread job = new BackgroundProcessThread(context,obj,methodName,paramList,paramTypes);
        // Returns as soon as the job is queued on the shared pool.
        getThreadPool(context).invokeLater(job);
    }



    /**
     *
     * Schedules given jpo for execution as background method.
     * The method runs with a frame context derived from the given context.
     *
     * @param context the context for this request
     * @param jpo - JPO on which the methodName is to be invoked
     * @param methodName - The method to be invoked
     * @param paramList - is method arguments. It does not contain context in it.
     * @param jobId - Id of the Job object tracking this run
     * @throws FrameworkException
     */
    public void submitJob(Context context, String jpo, String methodName, String[] paramList, String jobId) throws FrameworkException
    {
        BackgroundProcess entryJob = new BackgroundProcess();
        String jpoMethod = "invokeInBackground";
        Object[] jpoArgs = new Object[] { context, jpo, methodName, paramList, jobId };
        Class[] jpoArgsTypes = new Class[] { Context.class, String.class, String.class, String[].class, String.class };

        // jpoArgs[0] is replaced by the frame context in the thread constructor. jpoArgsTypes must
        // match the invokeInBackground signature exactly, because getMethod matches parameter
        // types exactly.
        BackgroundProcessThread job = new BackgroundProcessThread(context,entryJob,jpoMethod,jpoArgs,jpoArgsTypes);
        getThreadPool(context).invokeLater(job);

    }

    /**
     * Must stay public, since getMethod finds only public methods. JPO errors are not rethrown;
     * only a failure while recording them leaves this method.
     */
    public void invokeInBackground(Context context, String jpo, String methodName, String[] paramList, String jobId) throws Exception{

      // Runs the JPO method only if the associated job (if any) is runnable, cleans the job up on success
      // and marks it as failed on error.
      Job job = null;
       try
       {

          boolean bJobSuccess = true;
          // Arguments passed to the JPO constructor
          Map oldJobData = new HashMap();
          // Passed to the JPO constructor through packArgs; jobId may be null here.
          oldJobData.put("Job ID", jobId);

          // If job object Id exists then instantiate the job object and check whether it may run.
          if (null != jobId && !(jobId.equals(""))){
            job = new Job (jobId);

            // Wait up to 20 seconds for the job object to exist
            Integer iLoopCount = 20;
            // Polls once a second, at most 20 times (about 20 s). It then checks isRunnable even
            // if the object never appeared.
            while (!job.exists(context)) {
                if (iLoopCount == 0) break;
                long ltime = 1000;
                Thread.sleep(ltime);
                iLoopCount -= 1;
            }

            // A job that is not runnable is skipped without invoking the JPO or cleaning the job
            // up.
            bJobSuccess = job.isRunnable(context);
          }

          // Check the flag to determine whether to start the job
          if (bJobSuccess)  {
              // Invoke the JPO
              JPO.invoke(context,jpo,JPO.packArgs(oldJobData),methodName,paramList);
              // Cleanup happens only after the JPO returns normally.
              if (job != null) job.cleanUp(context);
            }

        } catch (Throwable e) {
            // Any non-null jobId, including an empty one, leads to an attempt to mark the job
            // failed.
            if (jobId != null){
              try {
                // Update job object fail status
                Job failedJob = new Job(jobId);
                String statusAttributeName = PropertyUtil.getSchemaProperty(context,"attribute_CompletionStatus");
                String statusAttributeValue = PropertyUtil.getSchemaProperty(context,"attribute_ErrorMessage");
                // The state is set to completed before the status and message attributes are
                // written.
                failedJob.setState(context, Job.STATE_JOB_COMPLETED);
                failedJob.setAttributeValue(context, statusAttributeName, "Failed");
                failedJob.setAttributeValue(context, statusAttributeValue, e.toString());
               }catch(Exception invokeException) {invokeException.printStackTrace(); throw invokeException;}
           }
            e.printStackTrace();
        } finally {
					// Shuts the frame context down whatever the outcome.
					if(context.isConnected()) { 
						context.shutdown();
					}
        }
    }

    /**
     * Lazily creates the shared thread pool, sized by the
     * emxFramework.BackgroundProcess.NumberOfThreads property (default 10).
     *
     * @param context
     * @return the shared thread pool
     */
    private static synchronized DefaultThreadPool getThreadPool(Context context)
    {
        // Created once per JVM on the first call. Being synchronized, concurrent first calls still
        // build a single pool. Its size cannot change afterwards.
        if (_threadPool == null) {
            int nDefaultThreads=10;
            try  {
                String configuredThreads = FrameworkProperties.getProperty(context,"emxFramework.BackgroundProcess.NumberOfThreads");
                if ((configuredThreads!=null)&&!("".equals(configuredThreads))) {
                    // A non-numeric value throws, is caught below, and leaves the default of 10.
                    // Zero or negative values are passed on unchanged.
                    nDefaultThreads = (new Integer(configuredThreads)).intValue();
                } else configuredThreads = "10";
            } catch (Exception ex) {
                System.out.println("WARNING - Could not set to default number of runnable thread(s). "+nDefaultThreads+" will be used instead");
                ex.printStackTrace();
            }
            _threadPool = new DefaultThreadPool(nDefaultThreads);
            _threadPool.setThreadGroup(new ThreadGroup("BackgroundProcessThreadGroup"));
        }
        return _threadPool;
    }



    private static DefaultThreadPool _threadPool;


    /**
     * BackgroundProcessThread - runs a method reflectively with a background frame context.
     *
     */
    private final class BackgroundProcessThread implements Runnable{
        private final Context _context;
        private Object _object;
        private String _methodName;
        private Object[] _objectArray;
        private Class[] _objectTypeArray;
        private String _inProgressFlag = null;

        public BackgroundProcessThread(Context context,Object object,String methodName,Object[] objectArray,Class[] objectTypeArray) throws FrameworkException{
            super();
            try {
                // The job owns this frame context and shuts it down after the invocation.
                _context = context.getFrameContext("background job");
            } catch (MatrixException e) {
                throw new FrameworkException(e);
            }

            _objectArray = objectArray;
            _objectTypeArray = objectTypeArray;
            // With either array null, the method is looked up with a single Context parameter.
            // Otherwise both arrays need length of at least 1, with slot 0 reserved for the
            // context.
            if ((_objectArray == null)||(_objectTypeArray == null)) {
                _objectArray = new Object[]{_context};
                _objectTypeArray = new Class[]{Context.class};
            } else {
                _objectArray[0] = _context;
                _objectTypeArray[0] = Context.class;
            }

            _object = object;
            _methodName = methodName;
        }


        @Override
        public void run(){
            try {
              // Every job starts at least 2 s after submission. An interrupt here skips both the
              // invocation and the shutdown below.
              Thread.sleep(2000);
              try {
                _object.getClass().getMethod(_methodName,_objectTypeArray).invoke(_object,_objectArray);
              } catch (InvocationTargetException ex) {
                Throwable t = ex.getTargetException();
                // Only the message survives; the handler below prints it to standard error.
                throw new FrameworkException(t.getMessage());
              }
              finally {
                _context.shutdown();
              }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



}
