package com.calnera.apps.program.gantt;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.faces.dhtml.component.IlvFacesGanttPropertyAccessor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class PropertyAccessor
extends IlvFacesGanttPropertyAccessor
{
	/**
	 * These names are removed from every activity's property list by getPropertyNames, although
	 * the constructor still registers types for them.
	 */
	static List hiddenProperties = Arrays.asList(new Object[] { "earliestStart",
		"earliestFinish",
		"latestStart",
		"latestFinish",
		"totalSlack" });

	public PropertyAccessor() {
		// Registers the value type the accessor reports for each activity property name.
		registerType(IlvActivity.class, "totalSlack", IlvDuration.class); //$NON-NLS-1$
		registerType(IlvActivity.class, "critical", Boolean.class); //$NON-NLS-1$ 
		registerType(IlvActivity.class, "completion", Float.class); //$NON-NLS-1$ 
		registerType(IlvActivity.class, "earliestStart", Date.class); //$NON-NLS-1$
		registerType(IlvActivity.class, "earliestFinish", Date.class); //$NON-NLS-1$
		registerType(IlvActivity.class, "latestStart", Date.class); //$NON-NLS-1$
		registerType(IlvActivity.class, "latestFinish", Date.class); //$NON-NLS-1$
	}

	/**
	 * Gets property names.
	 * @param chart The chart.
	 * @param activity The activity.
	 * @return The list of property names supported on an activity.
	 */
	@SuppressWarnings("unchecked")
	protected List getPropertyNames(IlvHierarchyChart chart, Object activity) {
		// Let the super class provide the property names
		List names = super.getPropertyNames(chart, activity);
		// Copy the property names, and remove the names that this accessor hides.
		List clone = new ArrayList(names);
		// Works on a copy so the superclass list is left unchanged; removeAll drops every
		// occurrence of a hidden name.
		clone.removeAll(hiddenProperties);
		return clone;
	}
}
