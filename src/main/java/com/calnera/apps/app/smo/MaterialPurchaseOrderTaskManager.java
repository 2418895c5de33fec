package com.calnera.apps.app.smo;

import com.calnera.apps.app.common.util.mediator.FrameworkMediator;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.smo.tasks.AddShipToLinesTask;
import com.calnera.apps.app.smo.tasks.RetrieveOrderAndShipToQty;
import com.calnera.apps.app.smo.tasks.RetrieveOrderLineStatus;
import com.calnera.apps.app.smo.tasks.RetrieveSMOListForDelivery;
import com.calnera.apps.app.smo.tasks.RetrievereloadShipToAddress;
import com.calnera.apps.app.so.tasks.ReloadShipmentAddressRangeForNewTask;
import com.calnera.apps.app.so.tasks.RetrieveEmptyRowsTask;
import com.calnera.apps.domain.util.MapList;

import java.util.HashMap;
import java.util.Vector;

import matrix.db.Context;

/**
 * Use <code>MaterialPurchaseOrderTaskManager</code> to manage tasks that are associated with
 * sample material orders.
 */
public class MaterialPurchaseOrderTaskManager
{

	 /**
     * Gets the order and shipto qty
     */
    public static Vector getOrderAndShipToQty(Context context,
	 	    String[] args) throws Exception
	{
    	ProgramMap params = new ProgramMap(args);
        // Every method here follows one pattern: it wraps the raw args in a ProgramMap, runs the
        // task through FrameworkMediator and casts the result to the declared return type. A task
        // that returns another type fails here with a ClassCastException.
        return FrameworkMediator.executeTask(context, new RetrieveOrderAndShipToQty(params));
	}

    /**
     * Retrieve the Reload ShipTo Address List for Existing Lines or New Row
     */
    public static HashMap reloadShipToAddressRange(Context context,
	 	    String[] args) throws Exception
	{
    	ProgramMap params = new ProgramMap(args);
        return FrameworkMediator.executeTask(context, new RetrievereloadShipToAddress(params));
	}

    /**
     * To populate all the empty rows
     */
    public static MapList getEmptyRows(Context context,String[] args) throws Exception
    {
    	ProgramMap params = new ProgramMap(args);
        // The task comes from the so.tasks package and is shared with that module, not specific to
        // sample material orders.
        return FrameworkMediator.executeTask(context, new RetrieveEmptyRowsTask(params));
    }

    /**
     * Retrieve the Reload ShipTo Address List for Existing Lines or New Row
     */
    public static HashMap reloadShipmentAddressRangeForNew(Context context,
	 	    String[] args) throws Exception
	{
    	ProgramMap params = new ProgramMap(args);
        // Same task family as the one above, but this one is built for new rows.
        return FrameworkMediator.executeTask(context, new ReloadShipmentAddressRangeForNewTask(params));
	}

    /**
     * To add the shipment for an existing line
     */

    public static HashMap addSMOShipmentLines(Context context, String[] args)throws Exception
    {
    	ProgramMap params = new ProgramMap(args);
        return FrameworkMediator.executeTask(context, new AddShipToLinesTask(params));
    }

    /**
     * Retrieving the list of SMOs for Delivery
     */
    public static MapList getSMOListForDelivery(Context context, String[] args)throws Exception
    {
    	 ProgramMap params = new ProgramMap(args);
    	return FrameworkMediator.executeTask(context, new RetrieveSMOListForDelivery(params));
    }

    /**
     * Retrieve Order Line Status
     */
    public static Vector getOrderLineStatus(Context context,
	 	    String[] args) throws Exception
	{
    	ProgramMap params = new ProgramMap(args);
        return FrameworkMediator.executeTask(context, new RetrieveOrderLineStatus(params));
	}
}
