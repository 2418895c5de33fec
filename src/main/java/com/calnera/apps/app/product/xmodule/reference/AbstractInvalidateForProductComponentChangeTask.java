/*
 * Base for a Task that, in one transaction on the RunningState context, invalidates a target
 * object with respect to a product. execute starts the transaction, rejects null ids, asks
 * isInvalid, and calls the subclass invalidate only when that returns true, then commits.
 * isInvalid is true when CheckRefreshReferenceExistsTask finds no refresh reference from the
 * target to the product's component-change timestamp. Any failure is logged, the transaction is
 * aborted, and the failure is rethrown.
 */
package com.calnera.apps.app.product.xmodule.reference;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.domain.util.ContextUtil;

import matrix.db.Context;
import matrix.util.MatrixException;

public abstract class AbstractInvalidateForProductComponentChangeTask implements Task<Void> 
{
    /**
     * Both ids come from the constructor through the setters; subclasses can replace them before
     * execute runs.
     */
    private String targetObjId;
    private String productObjId;
       
    protected AbstractInvalidateForProductComponentChangeTask(final String targetObjId, final String productObjId) 
    {
       this.setTargetObjId(targetObjId);
       this.setProductObjId(productObjId);
    }

    public Void execute() 
    {
       Context context = RunningState.getContext();
       
       try 
       {
          ContextUtil.startTransaction(context, true);          
          
          // The null checks run after the transaction starts, so a missing id goes through the
          // catch block and aborts that transaction.
          if (this.targetObjId == null) 
          {
             throw new Exception("targetObjId is null");
          }
          if (this.productObjId == null) 
          {
             throw new Exception("productObjId is null");
          }
          
          // If a refresh reference already exists, nothing is invalidated, but the empty
          // transaction is still committed.
          if (this.isInvalid()) 
          {
             this.invalidate();
          }         
          
          ContextUtil.commitTransaction(context);
       }
       
       catch (Exception ex) 
       {
          // The failure is logged and any open transaction is aborted. Only a failed abort
          // escapes as its own FrameworkException. Otherwise the failure is rethrown, wrapped in
          // FrameworkException.
          LogUtil.error("", ex.toString(), ex);
          
          try 
          {
             if (RunningState.getContext().isTransactionActive()) 
             {
                ContextUtil.abortTransaction(RunningState.getContext());
            }
          }
          
          catch (Exception e) 
          {
             throw new FrameworkException(e);
         }       
          throw new FrameworkException(ex);
       }
       
       return null;
    }
     
    /**
     * This creates a new check task on every call. Subclasses may override it to change when
     * invalidation happens.
     */
    protected boolean isInvalid() 
    {
       return !(new CheckRefreshReferenceExistsTask(this.targetObjId, this.productObjId).execute());
    }
     
    /**
     * This runs inside the open transaction. Any exception it throws leads to an abort and a
     * FrameworkException from execute.
     */
    protected abstract Void invalidate() throws Exception;
     
    protected void setTargetObjId(final String targetObjId) 
    {
       this.targetObjId = targetObjId;
    }
     
    protected String getTargetObjId() 
    {
       return this.targetObjId;
    }
     
    protected void setProductObjId(final String productObjId) 
    {
       this.productObjId = productObjId;
    }
     
    protected String getProductObjId() 
    {
       return this.productObjId;
    }
}
