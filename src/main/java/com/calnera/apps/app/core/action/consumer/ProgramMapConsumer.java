package com.calnera.apps.app.core.action.consumer;

import com.calnera.apps.app.core.annotation.ProgramMapArgs;
import com.calnera.apps.app.core.map.ProgramMap;

/**
 * If one action want to get the ProgramMap from the previous action execution,
 * please implement such interface..
 */
public interface ProgramMapConsumer {
	
	/**
	 * setProgramMap method will be invoked with ProgramMap value.
	 * @param pm ProgramMap value.
	 */
	@ProgramMapArgs
	public void setProgramMap(ProgramMap pm);

	/**
	 * retrieve the ProgramMap value.
	 * @return ProgramMap, could be null, if no execution yet.
	 */
	public ProgramMap getProgramMap();
}
