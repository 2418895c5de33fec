package com.calnera.apps.app.rfq.ps.tasks;

/**
 * Checks if an object is valid and is promoted or a 'RFQ Canceled' object
 */
public class CheckNoPackRFQStatusAndChannelObjectIdTask extends CheckValidPackRFQChannelObjectIdTask {

    /**
     * Instantiate a CheckNoPackRFQStatusAndChannelObjectIdTask
     * @param channelObjectId a String object
     */
    public CheckNoPackRFQStatusAndChannelObjectIdTask(String channelObjectId) {
        super(channelObjectId);
    }

    /**
     * Execute the validation logic
     * @return true if the object is a channel object and is promoted or a 'RFQ Canceled' object, false otherwise
     */
    public Boolean execute() {
        // This is the inverse of the status test in CheckPackRFQStatusAndChannelObjectIdTask. The
        // object must pass the parent check and be promoted or canceled.
        boolean result;

        // valid only when the object is not in the "not promoted and not cancelled" state
        result = super.execute() && !isNotPromotedAndNotCancelled();

        return result;
    }
}
