package com.calnera.apps.app.rfq.ps.tasks;

/**
 * Checks if an object is valid and is promoted or a 'RFQ Canceled' object
 */
public class CheckNoSetRFQStatusAndChannelObjectIdTask extends CheckValidSetRFQChannelObjectIdTask {

    /**
     * Creates a CheckNoSetRFQStatusAndChannelObjectIdTask
     * @param channelObjectId a String object
     */
    public CheckNoSetRFQStatusAndChannelObjectIdTask(String channelObjectId) {
        super(channelObjectId);
    }

    /**
     * Check if the object is a channel object and is promoted or a 'RFQ Canceled' object
     * @return true if the object is a channel object and is promoted or a 'RFQ Canceled' object, false otherwise
     */
    public Boolean execute() {
        // The object must pass the set channel check and must not be in the "not promoted and not
        // cancelled" state.
        boolean result = super.execute() && !isNotPromotedAndNotCancelled();

        return result;
    }
}
