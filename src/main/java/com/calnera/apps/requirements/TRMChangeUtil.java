package com.calnera.apps.requirements;

import com.lanvebex.i3dx.lwc.LWCEvent;
import com.lanvebex.i3dx.lwc.LWCServices;
import com.lanvebex.requirements.ReqChangeUtil;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * Change utility methods which are TRM specific.
 */
public class TRMChangeUtil
{
    /**
     * Stamp an object on a change.
     * @param context the eMatrix <code>Context</code> object.
     * @param changeId the id of the change.  Null or empty string for no change.
     * @param object the object to be stamped on a change.
     * @throws Exception if operation fails.
     */
	public static void stampObjectToChange(Context context, String changeId, DomainObject object) throws Exception {
		// A null or empty changeId makes this a no-op.
		if (UIUtil.isNotNullAndNotEmpty(changeId)) {
			ReqChangeUtil.SetChangeActionContext(changeId, context);

			try {
				String userFactId = LWCServices.beginUserfact(context, "MODIFY", "");
                List<LWCEvent> events = new ArrayList<LWCEvent>(1);
				// If beginUserfact returns null, no event is added, but logEvents and endUserfact
				// still run with the empty list.
				if (userFactId != null) {
                    events.add(new LWCEvent(object.getInfo(context,"physicalid"), false, "Create", ""));
				}
				LWCServices.logEvents(context,events);
				LWCServices.endUserfact(context);
			} catch (MatrixException mException) {
				// Only MatrixException is printed before being rethrown. Other exceptions
				// propagate unprinted.
				mException.printStackTrace();               
				throw(mException);
			}
		}
	}
}
