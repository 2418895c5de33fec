package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.rfq.RFQConstants;

/**
 * Checks if an object is valid, not promoted and not a 'RFQ Canceled' object
 */
public class CheckPackRFQStatusAndChannelObjectIdTask extends CheckValidPackRFQChannelObjectIdTask {

    /**
     * Instantiate a CheckPackRFQStatusAndChannelObjectIdTask
     * @param channelObjectId a String object
     */
    public CheckPackRFQStatusAndChannelObjectIdTask(String channelObjectId) {
        super(channelObjectId);
    }

    /**
     * Retrieve the object type
     * @return the object type
     */
    public String getType() {
        // Always reports the line item type, whatever channel object id was given.
        return RFQConstants.TYPE_LINE_ITEM;
    }

    /**
     * Execute the validation logic
     * @return true if the object is a channel object and not promoted and not a 'RFQ Canceled' object, false otherwise
     */
    public Boolean execute() {
        // if the object is valid, not promoted and not a 'RFQ Canceled' state object
        return super.execute() && isNotPromotedAndNotCancelled();
    }
}
