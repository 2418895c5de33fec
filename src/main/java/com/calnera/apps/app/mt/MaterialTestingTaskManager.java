/*
 * Offers static entry points for material test round lists and display values, each taking a
 * Context and raw string arguments. The list call hands the arguments straight to
 * MaterialTestingHelper.getTestRounds. The other two wrap them in a ProgramMap, build a task from
 * it, run that task through FrameworkMediator.executeTask and return its result. No state is kept
 * between calls.
 */
package com.calnera.apps.app.mt;

import com.calnera.apps.app.common.util.mediator.FrameworkMediator;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.mt.tasks.GetMaterialTestRoundNameDisplayTask;
import com.calnera.apps.app.mt.tasks.RetrieveMaterialTestRoundDetailsTask;
import com.calnera.apps.domain.util.MapList;

import java.util.Vector;

import matrix.db.Context;

public class MaterialTestingTaskManager {

	/**
	 * Unlike the other two methods, this one passes args to the helper without wrapping them in a
	 * ProgramMap.
	 */
	public static MapList getMaterialTestRoundList(Context context, String[] args) throws Exception {
		return MaterialTestingHelper.getTestRounds(context,args) ;
		
	}
	
	
	public static MapList getMaterialTestRoundDetails(Context context, String[] args) throws Exception {
		ProgramMap programMap= new ProgramMap(args);
		RetrieveMaterialTestRoundDetailsTask overlappingAttributesTask =new RetrieveMaterialTestRoundDetailsTask(programMap);
		MapList result=  FrameworkMediator.executeTask(context,overlappingAttributesTask);
		return result;
	}
	
	
	public static Vector getMaterialTestRoundNameDisplay(Context context, String[] args) throws Exception {
		ProgramMap programMap= new ProgramMap(args);
		GetMaterialTestRoundNameDisplayTask   getMaterialTestRoundNameDisplay =new GetMaterialTestRoundNameDisplayTask(programMap);
		Vector result=  FrameworkMediator.executeTask(context,getMaterialTestRoundNameDisplay);
		return result;
	}
}
