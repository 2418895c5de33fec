/*
 * Checks event dependencies in templates by reading each template's subtasks with two selects: one
 * on the event name, and one on the name of the event it depends on, reached through the
 * dependency relationship. union collects event-to-dependency pairs. The two exists variants
 * report whether every dependency names an event present in the templates they consult. The
 * template ids come from the constructor or the setter and are read again on every call.
 */
package com.calnera.apps.app.tna.template.util;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.template.TnATemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class deals with dependency validation of the events under templates.
 */
public class EventsDependency {
    private String[] templateIds;
    /**
     * These select expressions also serve as the keys under which getSubtask returns the event
     * name and the depended-on event name in each row map.
     */
    private final static String SELECT_EVENT_NAME_EXPR = new ExpressionBuilder()
            .from(TnAConsts.REL_TNA_EVENT).to().name().toString();
    private final static String SELECT_EVENT_DEPENDENCY_NAME_EXPR = new ExpressionBuilder()
            .from(TnAConsts.REL_DEPENDENCY).to()
            .from(TnAConsts.REL_TNA_EVENT).to().name().toString();

    public String[] getTemplateIds() {
        return templateIds;
    }

    public void setTemplateIds(String[] templateIds) {
        this.templateIds = templateIds;
    }

    public EventsDependency(String... templateIds) {
        this.templateIds = templateIds;
    }

    /**
     * This method maps each event under the specified template(s) to the name
     * of the event it depends on.
     *
     * @return Map<String, String>
     */
    public Map<String, String> union() {
        final Map<String, String> result = new HashMap<String, String>();
        final List<String> select1 = new ArrayList<String>();
        select1.add(SELECT_EVENT_DEPENDENCY_NAME_EXPR);
        select1.add(SELECT_EVENT_NAME_EXPR);
        select1.add("id");
        // Null or empty template ids are skipped. When two templates contain the same event name,
        // the later template's dependency overwrites the earlier one, and an event with no
        // dependency maps to null.
        for (final String tmpTemplateId : templateIds) {
            if (tmpTemplateId != null && tmpTemplateId.length() > 0) {
                final TnATemplate template1 = new TnATemplate(tmpTemplateId);
                final List<Map> list1 = template1.getSubtask(select1, null);
                for (final Iterator<Map> iterator = list1.iterator(); iterator
                        .hasNext();) {
                    final Map map1 = iterator.next();
                    result.put((String) map1.get(SELECT_EVENT_NAME_EXPR),
                            (String) map1.get(SELECT_EVENT_DEPENDENCY_NAME_EXPR));
                }
            }
        }

        return result;
    }

    /**
     * Returns true only when every non-empty dependency named by the configured templates' events
     * is itself one of those events. For example, events X and Y where Y depends on Z returns
     * false, since Z is not among them.
     */
    public boolean exists() {
        final Set<String> events = new HashSet<String>();
        final Set<String> dependents = new HashSet<String>();

        final List<String> select1 = new ArrayList<String>();
        select1.add(SELECT_EVENT_NAME_EXPR);
        select1.add(SELECT_EVENT_DEPENDENCY_NAME_EXPR);
        select1.add("id");
        String dependentEvent;

        for (final String tmpTemplateId : templateIds) {
            final TnATemplate template1 = new TnATemplate(tmpTemplateId);
            final List<Map> list1 = template1.getSubtask(select1, null);
            for (final Iterator<Map> iterator = list1.iterator(); iterator
                    .hasNext();) {
                final Map map1 = iterator.next();
                events.add((String) map1.get(SELECT_EVENT_NAME_EXPR));

                dependentEvent = (String) map1
                        .get(SELECT_EVENT_DEPENDENCY_NAME_EXPR);
                if (dependentEvent != null && dependentEvent.length() > 0) {
                    dependents.add(dependentEvent);
                }
            }
        }

        for (final String dependent : dependents) {
            // Set.add returns true only when the name was absent, so a true result means the
            // dependency points outside the known events.
            if (events.add(dependent)) {
                // return false immediately.
                return false;
            }
        }

        return true;
    }

    /**
     * Pools the event names of the configured templates, then checks each template passed in
     * separately. A candidate's dependencies must resolve to a pooled event or to one of the
     * candidate's own events. Each candidate gets a fresh copy of the pool, so one candidate's
     * events never satisfy another's dependencies. An empty argument list returns true.
     */
    public boolean exists(String... tmpTemplateIds) {
        final Set<String> events = new HashSet<String>();
        final List<String> select1 = new ArrayList<String>();
        select1.add(SELECT_EVENT_NAME_EXPR);
        select1.add("id");

        for (final String tmpTemplateId : templateIds) {
            if (tmpTemplateId != null && tmpTemplateId.length() > 0) {
                final TnATemplate template1 = new TnATemplate(tmpTemplateId);
                final List<Map> list1 = template1.getSubtask(select1, null);
                for (final Map map1 : list1) {

                    events.add((String) map1.get(SELECT_EVENT_NAME_EXPR));
                }
            }
        }

        final List<String> select2 = new ArrayList<String>();
        select2.add(SELECT_EVENT_DEPENDENCY_NAME_EXPR);
        select2.add(SELECT_EVENT_NAME_EXPR);
        select2.add("id");

        for (final String tmpTemplateId : tmpTemplateIds) {
            // Works on a copy so that adding this candidate's events, and the add-based test
            // below, leave the shared pool untouched for the next candidate.
            final Set<String> tmpEvents = new HashSet<String>(events);
            final Set<String> dependents = new HashSet<String>();

            final TnATemplate template2 = new TnATemplate(tmpTemplateId);
            final List<Map> list2 = template2.getSubtask(select2, null);

            for (final Iterator<Map> iterator = list2.iterator(); iterator
                    .hasNext();) {
                final Map map1 = iterator.next();

                final String dependentEvent = (String) map1
                        .get(SELECT_EVENT_DEPENDENCY_NAME_EXPR);
                // events of the submitted template itself count as existing.
                tmpEvents.add((String) map1.get(SELECT_EVENT_NAME_EXPR));
                // add into dependents if this event depends on another one.
                if (dependentEvent != null && dependentEvent.length() > 0) {
                    dependents.add(dependentEvent);
                }
            }

            // This check runs only after all rows of the candidate are read, so a dependency on an
            // event listed later in the same template still counts as found.
            for (final String dependent : dependents) {
                if (tmpEvents.add(dependent)) {
                    // return false immediately.
                    return false;
                }
            }
        }

        return true;
    }
}
