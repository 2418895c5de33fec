/*
 * Stores an activity's completion fraction as the user property "completed". It exposes that
 * property through IlvNumberProperty via one lazily created shared instance. Renderers and columns
 * use it to read and write the value and to recognise change events for it.
 */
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

public class CompletionProperty implements IlvNumberProperty {

    public static final String COMPLETION_PROPERTY = "completed";

    /**
     * Returns null for activities that cannot hold properties, and 0 when the property is unset. A
     * stored value that is not a Number fails the cast.
     */
    public static Number getCompletion(IlvActivity activity) {
        if (!(activity instanceof IlvUserPropertyHolder)) return null;
        Number completion = ((Number) (((IlvUserPropertyHolder) activity).getProperty(COMPLETION_PROPERTY)));
        return (completion != null ? completion : 0);
    }

    public static void setCompletion(IlvActivity activity, Number completion) {
        if (!(activity instanceof IlvUserPropertyHolder))
            throw new IllegalArgumentException("Completion cannot be set on " + activity);
        if (completion == null)
            throw new IllegalArgumentException("Completion cannot be null");
        IlvUserPropertyHolder activityHolder = (IlvUserPropertyHolder) activity;
        // Negative values are clamped to 0. Values above 1 are stored as given.
        if (completion.doubleValue() < 0d) completion = 0;
        activityHolder.setProperty(COMPLETION_PROPERTY, completion);
    }

    private static CompletionProperty singleton;

    /**
     * Created on first use, with a second check under the class lock so concurrent callers get one
     * instance.
     */
    public static CompletionProperty getInstance() {
        if (singleton == null) {
            synchronized (CompletionProperty.class) {
                if (singleton == null)
                    singleton = new CompletionProperty();
            }
        }
        return singleton;
    }

    public Number getValue(Object object) {
        return getCompletion((IlvActivity) object);
    }

    public void setValue(Object object, Number value) {
        setCompletion((IlvActivity) object, value);
    }

    public Class getEventClass() {
        return ActivityUserPropertyEvent.class;
    }

    /**
     * Only change events for the "completed" property count. Events for other properties are
     * ignored.
     */
    public boolean isPropertyChangedEvent(EventObject event) {
        return event instanceof ActivityUserPropertyEvent &&
                ((ActivityUserPropertyEvent) event).isChangedEvent() &&
                COMPLETION_PROPERTY.equals(((ActivityUserPropertyEvent) event).getPropertyName());
    }

    /**
     * When the event matches, the activity that fired it is the single changed row; otherwise no
     * rows are reported.
     */
    public Iterator<IlvHierarchyNode> changedRowsIterator(EventObject event) {
        return isPropertyChangedEvent(event) ?
                Collections.singletonList((IlvHierarchyNode)event.getSource()).iterator() :
                IlvCollections.<IlvHierarchyNode>emptyIterator();
    }
}
