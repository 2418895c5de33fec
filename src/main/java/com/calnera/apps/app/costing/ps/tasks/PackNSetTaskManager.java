package com.calnera.apps.app.costing.ps.tasks;

import com.calnera.apps.app.common.util.mediator.FrameworkMediator;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.luc.LUCDutyFirstColumnComparator;

import java.util.Map;
import java.util.Vector;

import matrix.db.Context;

/**
 * Static entry points for pack and set table columns. Each one wraps args in a ProgramMap and runs
 * a task through FrameworkMediator. The cast on the result must match what that task returns.
 */
public class PackNSetTaskManager {

	/**
	 * Gets the display values for the derived type column.
	 *
	 * @param context
	 *            The matrix context.
	 * @param args
	 *            The arguments.
	 * @return The type of the component.
	 * @throws Exception
	 */
	public static Vector getBOMDerivedColumnDisplay(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// The program and method names go to the task together with args.
		return FrameworkMediator.executeTask(context,
				new GetBOMColumnDisplay(args, programMap, "FAOemxProduct",
						"getComponentDerivedTypeName"));
	}

	/**
	 * Gets the display values for the image column in BOM structure.
	 *
	 * @param context
	 *            The matrix context
	 * @param args
	 *            The arguments
	 * @return The image column display values
	 * @throws Exception
	 */
	public static Vector getBOMImageColumnDisplay(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return FrameworkMediator.executeTask(context,
				new GetBOMImageColumnDisplay(args, programMap));
	}

	/**
	 * Returns whether a part is primary or alternate for a product.
	 */
	public static Vector getBOMIsPrimaryMtrlColumnDisplay(Context context, String[] args)
			throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		GetBOMColumnDisplay task = new GetBOMColumnDisplay(args, programMap,
				"FAOemxProduct", "getMaterialIsPrimaryIndication");
		// In this class, only the primary/alternate column sets the print flag before it runs.
		task.setNeedHandleForPrint(true);
		return FrameworkMediator.executeTask(context, task);
	}

	public static Vector getBOMUsageColumnDisplay(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return FrameworkMediator.executeTask(context,
				new GetBOMColumnDisplay(args, programMap, "FAOemxProductUtil",
						"getCompPlacement"));
	}

	public static Vector getBOMTypeColumnDisplay(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return FrameworkMediator.executeTask(context,
				new GetBOMColumnDisplay(args, programMap, null, null));
	}

	public static Vector getBOMTargetCostColumnDisplay(Context context, String[] args)
			throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return FrameworkMediator.executeTask(context,
				new GetBOMColumnDisplay(args, programMap, null, null));
	}

	public static Vector getBOMCurrencyColumnDisplay(Context context, String[] args)
			throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return FrameworkMediator.executeTask(context,
				new GetBOMColumnDisplay(args, programMap, null, null));
	}

	public static Vector getBOMUOMColumnDisplay(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return FrameworkMediator.executeTask(context,
				new GetBOMColumnDisplay(args, programMap, null, null));
	}

	/**
	 * Check access to the pack product column
	 *
	 * @param context
	 *            The Matrix Context
	 * @param args
	 *            The arguments
	 * @return <b>true</b> if the column is accessible, otherwise <b>false</b>
	 * @throws Exception
	 */
	public static boolean checkPackProductColumnAccess(Context context, String[] args)
			throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		// Unboxing means a null task result throws a NullPointerException here.
		return FrameworkMediator.executeTask(context,
				new CheckPackProductColumnAccess(programMap));
	}

	/**
	 * Get the pack count display values.
	 *
	 * @param context
	 *            the Matrix context
	 * @param args
	 *            the arguments
	 * @return the pack count display values
	 * @throws Exception
	 */
	public static Vector getBOMPackCountDisplay(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return FrameworkMediator.executeTask(context,
				new GetBOMPackCountDisplay(args, programMap));
	}

	/**
	 * Get the calculated cost for a quantity of pack products.
	 *
	 * @param context
	 *            the Matrix context
	 * @param args
	 *            the arguments
	 * @return the calculated cost for a quantity of pack products
	 * @throws Exception
	 */
	public static Vector getBOMCalculatedCostDisplay(Context context, String[] args)
			throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return FrameworkMediator.executeTask(context,
				new GetBOMCalculatedCostDisplay(args, programMap));
	}

	/**
	 * Get the total quantity for a part that is shared on multiple pack
	 * products.
	 *
	 * @param context
	 *            the Matrix context
	 * @param args
	 *            the arguments
	 * @return the total quantity for a part that is shared on multiple pack
	 *         products
	 * @throws Exception
	 */
	public static Vector getBOMPackTotalQuantityDisplay(Context context, String[] args)
			throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return FrameworkMediator.executeTask(context,
				new GetBOMPackTotalQuantityDisplay(args, programMap));
	}

	/**
	 * Compare two objects for the first column of pack and set tables.
	 *
	 * @param object1
	 *            The first object
	 * @param object2
	 *            The second object
	 * @param sortKeys
	 *            The sort keys map
	 * @return a negative integer, zero, or a positive integer as the first
	 *         object is less than, equal to, or greater than the second object
	 */
	public static int compareFirstColumnDisplayValue(String masterType, String detailType, Map object1, Map object2, Map sortKeys) {
		// This runs the comparator directly rather than through FrameworkMediator, so no context
		// is needed.
		return new PackNSetFirstColumnComparator(masterType, detailType, object1, object2, sortKeys)
				.execute();
	}

	/**
	 * Compare two objects for the first column of duty tables.
	 *
	 * @param object1
	 *            The first object
	 * @param object2
	 *            The second object
	 * @param sortKeys
	 *            The sort keys map
	 * @return a negative integer, zero, or a positive integer as the first
	 *         object is less than, equal to, or greater than the second object
	 */
	public static int compareDutyFirstColumnDisplayValue(String masterType, String detailType, Map object1, Map object2, Map sortKeys) {
		// Duty tables take the same arguments but use LUCDutyFirstColumnComparator.
		return new LUCDutyFirstColumnComparator(masterType, detailType, object1, object2, sortKeys)
				.execute();
	}
	
	public static Vector getBOMColumnDisplay(Context context, String[] args)throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return FrameworkMediator.executeTask(context,
				new GetBOMColumnDisplay(args, programMap, null, null));
	}
        
    public static Vector getBOMIsFishAndWildDisplay(Context context, String[] args)throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		return FrameworkMediator.executeTask(context,
				new GetBOMColumnDisplay(args, programMap, "FAOemxProduct","getMaterialIsFishAndWildIndication"));
	}	
}
