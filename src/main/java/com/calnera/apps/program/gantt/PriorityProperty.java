package com.calnera.apps.program.gantt;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvHierarchyNode;
import ilog.views.gantt.model.general.ActivityUserPropertyEvent;
import ilog.views.gantt.property.IlvNumberProperty;
import ilog.views.gantt.property.IlvUserPropertyHolder;
import ilog.views.util.collections.IlvCollections;

import java.util.Collections;
import java.util.EventObject;
import java.util.Iterator;

/**
 * Exposes the "priority" user property through IlvNumberProperty, so a Gantt chart can read it,
 * write it and know when to refresh it.
 */
public class PriorityProperty implements IlvNumberProperty
{
	/**
	 * Property name used to access activity priority values.
	 */
	public static final String PRIORITY_PROPERTY = "priority"; //$NON-NLS-1$

	/**
	 * Highest priority value.
	 */
	public static final int HIGHEST_PRIORITY = 1;

	/**
	 * Lowest priority value.
	 */
	public static final int LOWEST_PRIORITY = 10;

	/**
	 * Default priority value.
	 */
	public static final int DEFAULT_PRIORITY = 5;

	/**
	 * Retrieves the priority of an activity.
	 * @param activity An activity.
	 * @return The priority associated with the activity.
	 */
	public static Number getPriority(IlvActivity activity) {
		// Activity is a user property holder
		if (activity instanceof IlvUserPropertyHolder) {
			IlvUserPropertyHolder propHolder = (IlvUserPropertyHolder) activity;
			// Get the property
			Number priority = (Number) propHolder.getProperty(PRIORITY_PROPERTY);
			// If not yet set, return DEFAULT_PRIORITY
			if (priority == null) {
				// A holder that was never given a priority reads as 5, but nothing is stored until
				// setPriority is called.
				priority = DEFAULT_PRIORITY;
			}
			return priority;
		}
		else {
			// Activities that cannot hold user properties have no priority, so callers must handle
			// null.
			return null;
		}
	}

	/**
	 * Sets the priority of an activity.
	 * @param activity An activity.
	 * @param priority The priority to be set to the activity.
	 */
	public static void setPriority(IlvActivity activity, Number priority) {
		// Activity is a user property holder
		if (activity instanceof IlvUserPropertyHolder) {

			// Null is rejected before clamping because intValue() needs an instance.
			if (priority == null) {
				throw new IllegalArgumentException(
						"Priority cannot be null"); //$NON-NLS-1$
			}

			// Ensures that priority is between HIGHEST_PRIORITY and LOWEST_PRIORITY.
			int intValue = priority.intValue();
			// Out-of-range values are clamped, not rejected: 12 is stored as 10 and 0 as 1. The
			// test uses intValue(), and values already in range are stored as passed.
			if (intValue > LOWEST_PRIORITY) {
				priority = LOWEST_PRIORITY;
			}
			if (intValue < HIGHEST_PRIORITY) {
				priority = HIGHEST_PRIORITY;
			}

			// Sets the property
			IlvUserPropertyHolder propHolder = (IlvUserPropertyHolder) activity;
			propHolder.setProperty(PRIORITY_PROPERTY, priority);
		}
		else {
			// Unlike getPriority, which returns null for such activities, setting a priority on
			// one fails.
			throw new IllegalArgumentException(
					"Priority cannot be set on " + activity); //$NON-NLS-1$
		}
	}

	/**
	 * Sets the priority of an activity.
	 * @param activity An activity.
	 * @param priority The priority to be set to the activity.
	 */
	public static void setPriority(IlvActivity activity, int priority) {
		setPriority(activity, new Integer(priority));
	}

	private static PriorityProperty singleton = null;

	/**
	 * Returns the shared instance of the PriorityProperty class, creating it if needed.
	 * @return The instance of the PriorityProperty.
	 */
	public static PriorityProperty getInstance() {
		if (singleton == null) {
			synchronized (PriorityProperty.class) {
				if (singleton == null) {
					singleton = new PriorityProperty();
				}
			}
		}
		return singleton;
	}

	public PriorityProperty() {
	}

	// IlvNumberProperty implementation
	public Number getValue(Object obj) {
		// Any object that is not an IlvActivity throws ClassCastException here.
		return getPriority((IlvActivity) obj);
	}

	// IlvNumberProperty implementation
	public void setValue(Object obj, Number value) {
		setPriority((IlvActivity) obj, value);
	}

	// IlvNumberProperty implementation
	public Class getEventClass() {
		return ActivityUserPropertyEvent.class;
	}

	// IlvNumberProperty implementation
	public boolean isPropertyChangedEvent(EventObject e) {
		// Only change events for this property name count, so edits to other user properties do
		// not refresh priority rows.
		return e instanceof ActivityUserPropertyEvent
		&& ((ActivityUserPropertyEvent) e).isChangedEvent()
		&& PRIORITY_PROPERTY.equals(((ActivityUserPropertyEvent) e).getPropertyName());
	}

	// IlvNumberProperty implementation
	public Iterator<IlvHierarchyNode> changedRowsIterator(EventObject e) {
		if (isPropertyChangedEvent(e)) {
			// The event's source is returned as the only changed row.
			return Collections.singletonList((IlvHierarchyNode) e.getSource()).iterator();
		}
		else {
			return IlvCollections.emptyIterator();
		}
	}

}
