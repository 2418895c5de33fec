package com.calnera.apps.app.common.util.mediator;

/**
 * execute declares no checked exceptions, so implementations must catch their own.
 */
public interface Task<T>
{
   /**
    * This method will be invoked within the context of a running state.
    * 
    * @return the result of the task
    */
   public T execute();
}
