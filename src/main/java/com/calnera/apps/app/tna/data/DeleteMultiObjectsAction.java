/*
 * Deletes a set of objects by ids given at construction. execute wraps the ids in an inner data
 * service and runs it through an impersonating executor whose inner executor suspends triggers
 * during the update.
 */
package com.calnera.apps.app.tna.data;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.core.data.DataServiceExecutor;
import com.calnera.apps.app.core.data.ImpersonatedDataServiceExecutor;
import com.calnera.apps.app.core.data.SuspendTriggerUpdateExecutor;

public class DeleteMultiObjectsAction extends BaseUpdateDataService {

	private String[] delIds;

	public DeleteMultiObjectsAction(String... delIds) {
		this.delIds = delIds;
	}

	@Override
	public void execute() {
		DeleteMultiOjectsDataService dMultiObject = new DeleteMultiOjectsDataService(delIds);

		// The executor built here is never null. An overriding getExecutor that returns null makes
		// execute delete nothing.
		DataServiceExecutor executor = getExecutor();
		if (executor != null) {
			executor.execute(dMultiObject);
		}
	}

	public DataServiceExecutor getExecutor() {
		ImpersonatedDataServiceExecutor iDSE = new ImpersonatedDataServiceExecutor();
		iDSE.setInnerExecutor(new SuspendTriggerUpdateExecutor());

		return iDSE;
	}

	class DeleteMultiOjectsDataService extends BaseUpdateDataService {
		
		public String[] deleteObjectIds;

		public DeleteMultiOjectsDataService(String... objects) {
			super();
			this.deleteObjectIds = objects;
		}

		@Override
		public void execute() {
			// A null or empty id array, for example from a no-argument construction, skips the
			// delete call.
			if (deleteObjectIds != null && deleteObjectIds.length > 0) {
				SurrogateObject.deleteObjects(deleteObjectIds);
			}

		}

	}
}
