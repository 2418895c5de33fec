/*
 * Contract for a Gantt view: createGanttWBS fills a Gantt model for a project, createDependencies
 * links it, and getters give date selects, relationship selects and column keys and labels.
 */
package com.calnera.apps.program.gantt;

import ilog.views.gantt.IlvGanttModel;

import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

public interface GanttViews {
    void createGanttWBS(final Context context, String projectId, IlvGanttModel ganttModel) throws Exception;

    void createDependencies(IlvGanttModel ganttModel) throws Exception;

    String getTaskStartDateStr();

    String getTaskFinishDateStr();

    StringList getRelSelects();

    List<String> getColumnHeaderKeyList();

    Map<String, String> getColumnHeaderKeyValueMap();
}
