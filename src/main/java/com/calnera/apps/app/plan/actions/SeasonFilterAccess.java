package com.calnera.apps.app.plan.actions;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.action.SecurityCheckAction;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;

/**
 * This class is invoked to determine if the Season Filter option is to be shown/hidden from the header of Source Plan 
 * table
 */
public class SeasonFilterAccess implements SecurityCheckAction
{

	/**
	 * The filter is shown only when the property parses as "true", ignoring case. A missing or
	 * other value hides it, and a failed lookup is rethrown unchecked.
	 */
	@Override
	public Boolean execute()
	{
		try
		{
			return Boolean.parseBoolean(EnoviaResourceBundle.getProperty(RunningState.getContext(), "emxSourcingAccelerator.SP.ShowSeasonFilter"));

		}
		catch (FrameworkException e)
		{			
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

}
