/*
 * Entry points that unpack trigger or table arguments and pass the work to task objects run by
 * FrameworkMediator.executeTask, returning whatever the task yields. Trigger methods take
 * positional string arguments, always with the object id first, and convert the task's Integer
 * into the return code, where 0 means success. Access checks and the display column instead wrap
 * the packed arguments in a ProgramMap.
 */
package com.calnera.apps.app.material;

import com.calnera.apps.app.common.util.mediator.FrameworkMediator;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.material.tasks.CheckOnDeletingMaterialColorCostTask;
import com.calnera.apps.app.material.tasks.CheckPOAandSupplierCommandAccess;
import com.calnera.apps.app.material.tasks.CheckPOAandSupplierCommandAccessForFabricCost;
import com.calnera.apps.app.material.tasks.CheckRawMaterialState;
import com.calnera.apps.app.material.tasks.GetColorOrPrintMarketingNameDisplayTask;
import com.calnera.apps.app.material.tasks.TriggerFabricTrimChangeSupplierCheckTask;
import com.calnera.apps.app.material.tasks.TriggerFabricTrimDeleteCheckTask;

import java.util.Vector;

import matrix.db.Context;

/**
 * This class is composite for MaterialTasks.
 *
 */
public class MaterialTaskManager {

	/**
	 * Inspect the existence of related fabric cost in case of deleting a connected color
	 * @param context
	 * @param args
	 *            String array which contains color object id
	 * @return an Integer value 0 indicates success, otherwise fail.
	 * @throws Exception
	 */
	public static int triggerCheckOnDeletingMaterialColorCost(Context context, String[] args)
			throws Exception {
		// args must hold at least one element; an empty array throws
		// ArrayIndexOutOfBoundsException before the task is created.
		String objectId = args[0];

		Integer result =
				FrameworkMediator
				.executeTask(context, new CheckOnDeletingMaterialColorCostTask(objectId));
		// Unboxing with intValue throws NullPointerException if the task returns null.
		return result.intValue();
	}

	/**
	 * Inspect the existence of related fabric cost which is based on this fabric when the Fabric is deleted
	 * @param context
	 * @param args
	 *            String array which contains the object id
	 * @return an Integer value 0 indicates success, otherwise fail.
	 * @throws Exception
	 */
	public static int triggerFabricTrimDeleteCheck(Context context, String[] args) throws Exception {
		String objectId = args[0];

		Integer result =
				FrameworkMediator.executeTask(context, new TriggerFabricTrimDeleteCheckTask(
						objectId));
		return result.intValue();
	}

	/**
	 * Checks a change of the supplier connection of a fabric or trim
	 * @param context
	 * @param args
	 *            String array which contains: object id, relationship name, old id and new id
	 * @return an Integer value 0 indicates success, otherwise fail.
	 * @throws Exception
	 */
	public static int triggerFabricTrimChangeSupplierCheck(Context context,
			String[] args) throws Exception {
		// Expects four positional arguments in this fixed order; fewer than four throws before the
		// task runs.
		String objectId = args[0];
		String relName = args[1];
		String oldId = args[2];
		String newId = args[3];

		Integer result =
				FrameworkMediator.executeTask(context,
						new TriggerFabricTrimChangeSupplierCheckTask(objectId, relName, oldId,
								newId));
		return result.intValue();
	}

	/**
	 * Returns the Boolean without unboxing, so a null from the task reaches the caller as is.
	 */
	public static Boolean checkPOAandSupplierCommandAccess(Context context, String[] args) throws Exception {
		ProgramMap map = new ProgramMap(args);
		Boolean result = FrameworkMediator.executeTask(context, new CheckPOAandSupplierCommandAccess(map));
		return result;
	}

	public static Integer triggerRawMaterialStateCheck(Context context, String[] args)
			throws Exception {
		String objectId = args[0];

		Integer result =
				FrameworkMediator.executeTask(context, new CheckRawMaterialState(objectId));
		// Returns the Integer boxed, unlike the other triggers, which convert it to int.
		return result;
	}

	public static Boolean checkPOAandSupplierCommandAccessForFabricCost(Context context, String[] args) throws Exception {
		ProgramMap map = new ProgramMap(args);
		Boolean result = FrameworkMediator.executeTask(context, new CheckPOAandSupplierCommandAccessForFabricCost(map));
		return result;
	}

	public static Vector<String> getColorOrPrintMarketingNameDisplay(Context context, String[] args) throws Exception{

        ProgramMap map = new ProgramMap(args);
		GetColorOrPrintMarketingNameDisplayTask task = new GetColorOrPrintMarketingNameDisplayTask();

		// The order number and program map are set through setters before execution, because this
		// task is built with no arguments.
		task.setOrderNumber(1);
		task.setProgramMap(map);

		// The cast to Vector is unchecked; the elements are not verified to be strings.
		Vector<String> result =
				(Vector) FrameworkMediator.executeTask(context,task);
		return result;
	}
}
