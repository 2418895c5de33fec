// Stand-in for the host platform's task-sequence service (WBS numbering kept on a project access
// list), written from the project's callers only: it carries just the members the project calls.
package com.lanvebex.enovia.tskv2;

import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import matrix.db.Context;

/**
 * The sequence of the tasks of a project, kept in memory per access list id: each entry is a data
 * object of a task (keyed by the task physical id) with the data elements "seqId" (its place in
 * the structure, as 1, 1.1, 1.2 ...), "parentId" and "project" ("true" for a project).
 */
public class ProjectSequence {
    private static final Map<String, LinkedHashMap<String, Dataobject>> SEQUENCES = new HashMap<String, LinkedHashMap<String, Dataobject>>();

    private final LinkedHashMap<String, Dataobject> data;

    public ProjectSequence(Context context, String accessListId) {
        synchronized (SEQUENCES) {
            LinkedHashMap<String, Dataobject> d = SEQUENCES.get(accessListId);
            if (d == null) {
                d = new LinkedHashMap<String, Dataobject>();
                SEQUENCES.put(accessListId, d);
            }
            this.data = d;
        }
    }

    public void startUpdateSession(Context context) { }

    public void finishUpdateSession(Context context) { renumber(); }

    public Map<String, Dataobject> getSequenceData(Context context) {
        renumber();
        return new LinkedHashMap<String, Dataobject>(data);
    }

    /** The projects of the sequence (the root project first). */
    public List<Dataobject> getProjects(Context context) {
        List<Dataobject> projects = new ArrayList<Dataobject>();
        for (Dataobject o : data.values()) {
            if ("true".equals(o.getDataelements().get("project"))) {
                projects.add(o);
            }
        }
        return projects;
    }

    /** Puts child under parent (a null parent makes it the root), after preceding when given, else last. */
    public void assignSequence(Context context, String parentId, String childId, String successorId, String precedingId, boolean isProject) {
        Dataobject child = data.get(childId);
        if (child == null) {
            child = new Dataobject();
            child.setId(childId);
        }
        child.getDataelements().put("project", String.valueOf(isProject));
        place(child, parentId, precedingId);
    }

    public void unAssignSequence(Context context, List<String> ids) {
        for (String id : ids) {
            data.remove(id);
        }
        renumber();
    }

    public void moveSequence(Context context, String newParentId, Dataobject object, String successorId, String precedingId, String level) {
        Dataobject o = data.get(object.getId());
        place(o == null ? object : o, newParentId, precedingId);
    }

    private void place(Dataobject child, String parentId, String precedingId) {
        data.remove(child.getId());
        child.getDataelements().put("parentId", parentId);
        child.setParent(parentId == null ? null : data.get(parentId));
        if (precedingId != null && data.containsKey(precedingId)) {
            LinkedHashMap<String, Dataobject> copy = new LinkedHashMap<String, Dataobject>();
            for (Map.Entry<String, Dataobject> e : data.entrySet()) {
                copy.put(e.getKey(), e.getValue());
                if (e.getKey().equals(precedingId)) {
                    copy.put(child.getId(), child);
                }
            }
            data.clear();
            data.putAll(copy);
        } else {
            data.put(child.getId(), child);
        }
        renumber();
    }

    /** Entries come parent before child, so a parent is numbered before its children. */
    private void renumber() {
        Map<String, Integer> childCount = new HashMap<String, Integer>();
        for (Dataobject o : data.values()) {
            String parentId = (String) o.getDataelements().get("parentId");
            Dataobject parent = parentId == null ? null : data.get(parentId);
            if (parent == null) {
                o.getDataelements().put("seqId", "0");
                continue;
            }
            int n = childCount.merge(parentId, 1, Integer::sum);
            String parentSeq = (String) parent.getDataelements().get("seqId");
            o.getDataelements().put("seqId", "0".equals(parentSeq) ? String.valueOf(n) : parentSeq + "." + n);
        }
    }
}
