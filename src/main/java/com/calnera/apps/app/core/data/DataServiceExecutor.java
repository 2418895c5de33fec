package com.calnera.apps.app.core.data;

/**
 * The <code>DataServiceExecutor</code> class executes data services within a transaction context.
 */
public abstract class DataServiceExecutor 
{  	
	private static final long serialVersionUID = 20080103L;
    private boolean update = true;
    private TransactionContext transCTX = null ;
    private TransactionMode mode;
    
	protected DataServiceExecutor(boolean upd, TransactionMode mode)
	{
	   this.update = upd;
	   this.mode = mode;
	}
	
	/**
	 * Shares baseExe's transaction context, creating it there first if needed, so both executors
	 * work in one transaction. baseExe must not be null.
	 */
	protected DataServiceExecutor(boolean upd, TransactionMode mode, DataServiceExecutor baseExe)
	{
	   this(upd,mode);
	   this.transCTX = baseExe.getTransactionContext();
	}
	
	public TransactionMode getTransactionMode(){
	   return this.mode;
	}
	
	protected boolean isUpdate()
	{
	   return this.update;
	}
	
	/**
	 * Gets the transCTX.
	 * 
	 * @return Returns the transCTX.
	 */
	protected TransactionContext getTransactionContext()
	{
	   // Created on first use, and from then on the same context is kept for this executor.
	   if(transCTX == null){
	      transCTX = new TransactionContext();
	   }
		
		return transCTX;
	}
	
	protected void startTransaction()
	{
	   // The update flag set at construction is passed on when the transaction starts.
	   this.getTransactionContext().startTransaction(this.isUpdate());
	}
    
	/**
	 * transaction commit
	 */
	protected void commitTransaction()
	{
	   this.getTransactionContext().commitTransaction();
	}

    
	/**
	 * abort transaction
	 */
	protected void abortTransaction()
	{
	   this.getTransactionContext().abortTransaction();
	}

	/**
	 * execute the data service
	 * @param aDS the data service
	 */

	public abstract void execute(DataService aDS);
	
	/**
	 * clean up the transaction context
	 */
	protected void cleanUp(){
	   this.getTransactionContext().cleanUp();
	}
}
