package com.calnera.apps.app.common.util.mediator;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.util.LogUtil;

import matrix.db.Context;

public final class FrameworkMediator
{
   private FrameworkMediator()
   {
   }

   /**
    * The specified task will be executed within the context of a running state. The result of
    * <code>task.execute()</code> 
    * will be returned and any exceptions thrown by the task
    * or the surrounding logic will be logged and rethrown.
    * 
    * @param <T> the result type of the task
    * 
    * @param context
    * @param task
    * @throws Exception
    * @return the result of the task
    */
   public static <T> T executeTask(Context context, Task<T> task) throws Exception
   {
      try
      {
         // begin sits inside the try, so the finally block ends the running state on every path,
         // including a failing begin. Tasks read their context from RunningState while execute
         // runs.
         RunningState.begin(context);
         return task.execute();
      }
      catch (Exception e)
      {
         LogUtil.error(Constants.PACKAGE_NAME, e.toString(), e);
         throw e;
      }
      finally
      {
         RunningState.end();
      }
   }
}
