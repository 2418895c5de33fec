package com.calnera.apps.library;

import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;

import java.util.HashMap;
import java.util.TreeMap;
import java.util.Vector;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;

/**
 * The <code>SubscriptionBean</code> class - contains the methods for Subscription of Events on an object
 * 
 * 
 */

public class SubscriptionBean
{

    /**
     * Program name for all subscription calls; the static method uses the constant directly
     * because it has no instance.
     */
    public static final String LIBRARY_CENTRAL_SUBSCRIPTION_JPO = "emxLibraryCentralSubscription";

    public String getJpoClassName()
    {
        return LIBRARY_CENTRAL_SUBSCRIPTION_JPO;
    }

    /**
     * To get all the events in the particular Object
     * 
     * 
     * @param context
     *            The ematrix <code> Context </code> object
     * @param objectId
     *            The object id
     * @return TreeMap tmObjectEvents
     */
    public TreeMap getAllObjectEvents(Context context, String objectId)
            throws FrameworkException
    {
        // This empty map is never returned: either the program's result replaces it or an
        // exception is thrown.
        TreeMap tmObjectEvents = new TreeMap();
        try
        {
            HashMap paramMap = new HashMap();
            paramMap.put("objectId", objectId);
            String[] jpoargs = JPO.packArgs(paramMap);
            // The program gets a single null constructor argument; the packed map travels as the
            // method arguments.
            String[] args = { (String) null };
            // A result that is not a TreeMap throws ClassCastException, which the catch below
            // wraps like any other failure.
            tmObjectEvents = (TreeMap) JPO.invoke(context, getJpoClassName(),
                    args, "getAllObjectEvents", jpoargs, TreeMap.class);
        }
        catch (Exception e)
        {
            throw new FrameworkException(e);
        }
        return tmObjectEvents;
    }

    /**
     * To process the events that needs to be subscribed.
     * 
     * 
     * @param context
     *            The ematrix <code> Context </code> object
     * @param parentId
     *            The String ParentId
     * @param vectorSubEvents
     *            The vectorSubEvents vector
     * @return void
     * @exception FrameworkException
     *                if operation fails
     */

    public void processSubscribeEvents(Context context, String parentId,
            Vector vectorSubEvents) throws FrameworkException,
            MatrixException
    {
        try
        {
            HashMap paramMap = new HashMap();
            paramMap.put("parentId", parentId);
            // The vector goes into the map as it is, under the key the program reads.
            paramMap.put("vectorSubEvents", vectorSubEvents);
            String[] jpoargs = JPO.packArgs(paramMap);
            String[] args = { (String) null };
            JPO.invoke(context, getJpoClassName(), args,
                    "processSubscribeEvents", jpoargs);
        }
        catch (Exception e)
        {
            throw new FrameworkException(e);
        }
    }

    /**
     * To process the events that needs to be unsubscribed.
     * 
     * 
     * @param context
     *            The ematrix <code> Context </code> object
     * @param strUnSubEvents
     *            The String
     * @return void
     * @exception FrameworkException
     *                if operation fails
     */
    public void processUnSubscribeEvents(Context context, String strUnSubEvents)
            throws FrameworkException, MatrixException
    {
        try
        {
            HashMap paramMap = new HashMap();
            // The unsubscribe events are sent as one String; this method does not split or check
            // it.
            paramMap.put("unSubEvents", strUnSubEvents);
            String[] jpoargs = JPO.packArgs(paramMap);
            String[] args = { (String) null };
            JPO.invoke(context, getJpoClassName(), args,
                    "processUnSubscribeEvents", jpoargs);
        }
        catch (Exception e)
        {
            throw new FrameworkException(e);
        }
    }
    /**
     * To get the subscription details of the context user
     * 
     * 
     * @param context
     *            The ematrix <code> Context </code> object
     * @return MapList mlSubscriptionDetails
     */
    public static MapList getSubscriptionDetailsforContextualUser(
            Context context) throws FrameworkException, MatrixException
    {
        // No method arguments are sent; only the context goes with the call.
        String[] args = new String[0];
        // Either the program's result replaces this list or an exception is thrown, so the empty
        // default is never returned.
        MapList mlSubscriptionDetails = new MapList();

        try
        {

            mlSubscriptionDetails = (MapList) JPO.invoke(context,
                    LIBRARY_CENTRAL_SUBSCRIPTION_JPO, new String[] { null },
                    "getSubscriptionDetailsforContextualUser", args, MapList.class);
        }
        catch (Exception e)
        {
            throw new FrameworkException(e);
        }

        return mlSubscriptionDetails;
    }
}
