/*
 * A data service whose run yields a serializable result that is read back through getResult.
 */
package com.calnera.apps.app.core.data;

import java.io.Serializable;

public interface QueryDataService extends DataService {
	Serializable runWithResult();

	Serializable getResult();
}
