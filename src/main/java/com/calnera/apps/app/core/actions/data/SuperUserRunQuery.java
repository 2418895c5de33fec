/*
 * Runs the inherited query under impersonation. An executor that is not already impersonated is
 * wrapped in one, and the default executor is a fresh impersonated one.
 */
package com.calnera.apps.app.core.actions.data;

import com.calnera.apps.app.core.data.DataServiceExecutor;
import com.calnera.apps.app.core.data.ImpersonatedDataServiceExecutor;

import java.io.Serializable;

public class SuperUserRunQuery extends RunQuery
{

	@Override
	protected DataServiceExecutor getDefaultExecutor()
	{
		return new ImpersonatedDataServiceExecutor();
	}

	@Override
	protected Serializable internalExecute(DataServiceExecutor executor)
	{
		// Checking first avoids wrapping an impersonated executor a second time.
		if(executor instanceof ImpersonatedDataServiceExecutor)
		{
			return super.internalExecute(executor);
		}
		return super.internalExecute(new ImpersonatedDataServiceExecutor(executor));
	}

}
