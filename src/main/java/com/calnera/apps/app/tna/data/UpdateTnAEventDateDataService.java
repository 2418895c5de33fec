/*
 * Event update that stores a date: a non-empty input is converted using the time zone offset from
 * getTimeZone and then formatted before writing, and an empty value writes nothing.
 */
package com.calnera.apps.app.tna.data;

import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.tna.events.TnAEvent;

public class UpdateTnAEventDateDataService extends
        UpdateTnAEventDataService {

    @Override
    protected void updateAttribute(TnAEvent event, String attrName, String attrValue) {
        if (attrValue.length() > 0) {
            MatrixDateFormat df = new MatrixDateFormat();
            event.setAttributeValue(attrName, df.format(MatrixDateFormat.getFormattedInputDate(
                            attrValue, getTimeZone().doubleValue())));
        }
    }
}
