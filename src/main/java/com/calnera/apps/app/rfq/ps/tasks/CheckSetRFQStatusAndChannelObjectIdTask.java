package com.calnera.apps.app.rfq.ps.tasks;

/**
 * Check for Set RFQ status & ChannelObject Id
 */
public class CheckSetRFQStatusAndChannelObjectIdTask extends CheckValidSetRFQChannelObjectIdTask 
{
	 /**
     * Constructor
     * @param objectId - object Id
     */
    public CheckSetRFQStatusAndChannelObjectIdTask(String objectId) 
    {
        super(objectId);
    }
    /**
     * call super class execute 
     * Check the Status
     * @Return Boolean
     */
    @Override
    public Boolean execute() 
    {
    	// && short-circuits, so the status check runs only when the channel object id check has
    	// passed.
    	return super.execute()
               && isNotPromotedAndNotCancelled();
    }
}
