package com.calnera.apps.domain.util;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.Job;
import com.calnera.threadpool.DefaultThreadPool;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;

public class BackgroundProcess
{
    private static DefaultThreadPool _threadPool;

    /**
     * DomainObject version of the below method
     * 
     */
    public void submitJob(Context context, DomainObject domObj, String methodName, Object[] methodArgs, Class[] methodArgsType) throws FrameworkException{
        // The cast selects the Object overload; without it this call would resolve to this same
        // method and recurse.
        submitJob(context, (Object)domObj, methodName, methodArgs, methodArgsType);
    }
    
    /**
     * This method will set up a method that will run in the background
     * 
     * @param context
     * @param obj
     *            An Object that takes a hint from the methodName on what
     *            arguments to take
     * @param methodName
     *            The name of the method
     * @param methodArgs
     *            An Array of Object that represent the validate arguments to
     *            the methodName
     * @param methodArgsType
     *            An Array of Class that represents the valid argruments type
     *            that this class takes from the methodArgs
     * @throws FrameworkException
     *             If there is a problem setting up the method
     */
    public void submitJob(Context context, Object obj, String methodName, Object[] methodArgs, Class[] methodArgsType) throws FrameworkException{
        // The thread writes the context into methodArgs[0] and Context.class into
        // methodArgsType[0]. Callers must leave slot 0 for it, and both arrays are changed in
        // place.
        BackgroundProcessThread bgThread = new BackgroundProcessThread(context, obj, methodName, methodArgs, methodArgsType);
        getThreadPool(context).invokeLater(bgThread);
    }

    /**
    * This method will set up a method that will run in the background using JPO Invoke
    * 
    * @param context
    * @param programName
    * @param methodName
    * @param methodArgs
    * @param jobId
    * @throws FrameworkException
    *             If there is a problem setting up the method
    */
    public void submitJob(Context context,String programName,String methodName,String[] methodArgs,String jobId)
    throws FrameworkException{
        BackgroundProcess bgProcess = new BackgroundProcess();
        String methodNameInProcess = "invokeInBackground";
        Object[] methodArgsInProcess = {context,programName,methodName,methodArgs,jobId};
        // These types must match invokeInBackground's parameters exactly, since run finds the
        // method with getMethod.
        Class[] methodArgsTypeInProcess = {Context.class, String.class, String.class, String[].class, String.class};
        BackgroundProcessThread bgThread = new BackgroundProcessThread(context, bgProcess, methodNameInProcess, methodArgsInProcess, methodArgsTypeInProcess);
        getThreadPool(context).invokeLater(bgThread);
    }
    /**
    * This method invokes the JPO that needs to run in background
    * 
    * @param context
    * @param programName
    * @param methodName
    * @param methodArgs
    * @param jobId
    * @throws Exception              If there is an error while invoking JPO
    */
    public void invokeInBackground (Context context,String programName,String methodName,String[] methodArgs,String jobId)
    throws Exception{
        try{
        Map programMap = new HashMap();
        // The job id reaches the JPO in the packed program map under the key Job ID.
        programMap.put("Job ID", jobId);
        boolean isRunnable = true;
        Job job = null;
        if(jobId != null && !"".equals(jobId)) {
            job = new Job(jobId);
            // Polls once a second, up to 20 times, until the job object exists. isRunnable is read
            // even if the job never appears.
            for(int i=20; !job.exists(context) && i!=0; i--) {
                Thread.sleep(1*1000);
            }
            isRunnable = job.isRunnable(context);
        }
        if(isRunnable) {
           JPO.invoke(context,programName,JPO.packArgs(programMap),methodName,methodArgs);
           if(job != null)
               job.cleanUp(context);
        }
        }catch (Throwable t) {
            // A failure marks the job Completed with status Failed and the error text. If that
            // update itself fails, its exception is rethrown; otherwise the failure is only
            // printed.
            if(jobId != null){
                try
                {
                    Job jobObj = new Job(jobId);
                    String completion = PropertyUtil.getSchemaProperty(context,"attribute_CompletionStatus");
                    String error = PropertyUtil.getSchemaProperty(context,"attribute_ErrorMessage");
                    jobObj.setState(context,Job.STATE_JOB_COMPLETED);
                    jobObj.setAttributeValue(context,completion,"Failed");
                    jobObj.setAttributeValue(context,error,t.toString());
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    throw e;
                }
            }
            t.printStackTrace();
        }
        finally {
            if( context.isConnected() ) {
                // The context handed to submitJob is shut down when the job ends, so the caller
                // must not use it afterwards.
                context.shutdown();
            }
        }
    }
    
    /**
     * Returns the shared thread pool, creating it on first use with the size
     * read from emxFramework.BackgroundProcess.NumberOfThreads
     * 
     * @param context
     * @return the default thread pool
     */
    private synchronized static DefaultThreadPool getThreadPool(Context context) {

        // The pool is created once under the class lock. The thread count is read only on the
        // first call, so later property changes have no effect.
        if (_threadPool == null)
        {
            // default to a pool of 10 thread
            int numGroups = 10;
            try
            {
                String threadPool = FrameworkProperties.getProperty(context,
                        "emxFramework.BackgroundProcess.NumberOfThreads");
                if (null == threadPool || "".equals(threadPool))
                {
                    threadPool = "10";
                }
                // A non-numeric value throws here and leaves numGroups at 10.
                numGroups = new Integer(threadPool).intValue();
            }
            catch (Exception e)
            {
                System.out
                        .println("WARNING - Could not set to default number of runnable thread(s). 10 will be used instead");
                // catch everything cause there's nota lot we can do if we get
                // ALL errors
                e.printStackTrace();
            }

            _threadPool = new DefaultThreadPool(numGroups);
            _threadPool.setThreadGroup(new ThreadGroup("BackgroundProcessThreadGroup"));
        }

        return _threadPool;
    }

    /**
     * This class invokes an object.method after a fixed delay. It delays this
     * invocation to allow other calling process to clean up.
     */
    private class BackgroundProcessThread implements Runnable
    {
        private Context _context;

        private String _methodName;

        private Object _object;

        private Object[] _objectArray;

        private Class[] _objectTypeArray;

        private String _inProgressFlag = null;

        /**
         * Basic constructor that leads to the actual defining of the desired
         * runnable background process. The first argument and argument type
         * are replaced by the context.
         * 
         * @param context
         * @param obj
         * @param methodName
         * @param methodArgs
         * @param methodArgsType
         * @throws FrameworkException
         *             If there is a problem setting up the process
         */
        public BackgroundProcessThread(Context context,
                Object obj,
                String methodName,
                Object[] methodArgs,
                Class[] methodArgsType) throws FrameworkException
        {
            try
            {
                _context = context;
                _objectArray = methodArgs;
                _objectTypeArray = methodArgsType;
                // If either array is null, the target method must take exactly one Context
                // parameter.
                if (null != _objectArray && null != _objectTypeArray)
                {
                    _objectArray[0] = _context;
                    _objectTypeArray[0] = Context.class;
                }
                else
                {
                    _objectArray = new Object[] { _context };
                    _objectTypeArray = new Class[] { Context.class };
                }
                _object = obj;
                _methodName = methodName;
            }
            catch (Exception e)
            {
            }
        }

        /**
         * runnable interface of the class.
         */
        @Override
        public void run()
        {
            // Every exception, including one unwrapped from the target method, is printed below
            // and not rethrown.
            try
            {
                Thread.sleep(2000);
                try
                {
                    // getMethod finds only public methods with exactly these parameter types.
                    Method filteredSearch = _object.getClass().getMethod(
                            _methodName, _objectTypeArray);
                    filteredSearch.invoke(_object, _objectArray);
                }
                catch (InvocationTargetException e)
                {
                    // this helps get the root exception
                    throw new FrameworkException(e.getTargetException()
                            .getMessage());
                }
            }
            catch (Exception e)
            {
                // failures of the background job are reported but not rethrown
                e.printStackTrace();
            }
        }
    }
}
