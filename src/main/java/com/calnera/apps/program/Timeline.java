/*
 * Builds the data behind a deliverable timeline widget and saves the widget's edits back.
 * getTimeLineDeliverables expands each root object and returns the deliverable rows; while doing
 * so it fills per-instance maps of gates, snapshots and KPIs, which the three small getters then
 * read by object id, so the expand must run first on the same instance. The update methods apply
 * create, modify and delete actions to deliverables, gates, KPIs, snapshots and templates through
 * DeliverableIntent. Snapshot and template creation re-read a deliverable's structure through the
 * widget, flag its gates, KPIs and children as new, and save them against the new object.
 * importTimeLineDeliverables saves a widget XML file as new objects within one transaction.
 */
package com.calnera.apps.program;

import com.lanvebex.enovia.bps.widget.UIWidget;
import com.lanvebex.enovia.bps.widget.UIWidgetSave;
import com.lanvebex.enovia.bps.widget.UIWidgetUtil;
import com.lanvebex.enovia.bps.widget.jaxb.Dataelement;
import com.lanvebex.enovia.bps.widget.jaxb.Datagroup;
import com.lanvebex.enovia.bps.widget.jaxb.Datarecord;
import com.lanvebex.enovia.bps.widget.jaxb.Experience;
import com.lanvebex.enovia.bps.widget.jaxb.Simplelist;
import com.lanvebex.enovia.bps.widget.jaxb.UpdateActions;
import com.lanvebex.enovia.bps.widget.jaxb.Value;
import com.lanvebex.enovia.bps.widget.jaxb.Widget;
import com.lanvebex.enovia.bps.widget.jaxbext.DataelementMapAdapter;
import com.lanvebex.enovia.bps.widget.jaxbext.RelateddataMap;
import com.calnera.apps.common.SubtaskRelationship;
import com.calnera.apps.domain.DomainAccess;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.effectivity.EffectivityFramework;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

public class Timeline {

  /**
   * Gate rows keyed by deliverable id or snapshot id, plus KPI rows keyed by an owner id followed
   * by "kpis". getTimeLineDeliverables fills it; the gate and KPI getters read it.
   */
  private Map<String, MapList> _projectMarkers     = new HashMap<String, MapList>(5);
  /**
   * Snapshot rows from Related Projects, keyed by the id of the deliverable two levels above them.
   */
  private Map<String, MapList> _deliverableSnapshots = new HashMap<String, MapList>(5);
  /**
   * Maps the temporary id of a gate created during a save to the gate's real id, so an objective
   * KPI saved later on the same instance can point at the real gate.
   */
  private Map<String, String>  _tempIdIndexMap     = new HashMap<String, String>(5);

  /**
   * Constructs a new Timeline JPO object.
   * 
   * @param context
   *          the eMatrix Context object
   * @param args
   *          holds no arguments
   */
  public Timeline(Context context, String[] args) {
    // Nothing to do
  }

  /**
   * Returns only deliverable rows, roots included; Governing Project, Related Projects, Subtask
   * and ParameterUsage rows are not returned but are sorted into the marker maps. The roots are
   * either the single objectId or a list taken from objectIds or the clipboard set.
   */
  public MapList getTimeLineDeliverables(Context context, String[] args) throws Exception {
    Map params		= (Map) JPO.unpackArgs(args);
    Map programMap	= (Map) params.get("JPO_ARGS");
    Map requestMap	= (Map) params.get("JPO_WIDGET_ARGS");
    StringList objectSelects = (StringList) params.get("JPO_BUS_SELECTS");

    String deliverables = (String) programMap.get("types");
    if (deliverables == null) {
      deliverables = "Deliverable Intent";
    }

    String objectId = UIWidget.getArgStr(requestMap, "objectId");
    String objectIds = UIWidget.getArgStr(requestMap, "objectIds");
    String relType;
    String levels = UIWidget.getArgStr(requestMap, "levels");
    // bps_objLimit only bounds the root search by findObjects; empty, zero or negative values
    // leave it at 0. A non-numeric value, or one outside short range, makes Short.valueOf throw.
    short recurse = 0;
    String val = UIWidget.getArgStr(requestMap, "bps_objLimit");
    if (val != null && !"".equals(val)) {
      short chk = Short.valueOf(val);
      if (chk > 0) {
        recurse = chk;
      }
    }
    StringList relSelects = new StringList(5);
    short recurseDepth = 0;
    // Snapshot creation needs the deliverable, its plan, the plan's tasks and their KPIs, hence
    // three levels. It selects no sequence order, and it leaves out Related Projects so existing
    // snapshots are not copied.
    if ("create_snapshot".equals(levels)) {
      relType = "Governing Project,Subtask,ParameterUsage";
      recurseDepth = 3;
    } else {
      relSelects.addElement(SubtaskRelationship.SELECT_SEQUENCE_ORDER);
      if ("clone_structure".equals(levels)) {
        relType = "Sub Deliverable,Governing Project,Subtask,ParameterUsage";
      } else {
        // The normal view also follows sub items and snapshots, and it selects the effectivity
        // expression and Assigned Date that the Related Projects branch below reads.
        relType = "SUB ITEM,Governing Project,Related Projects,Subtask,ParameterUsage";
        relSelects.addElement(EffectivityFramework.SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION);
        relSelects.addElement("attribute[Assigned Date]");
      }
    }
    // "type" is needed later for the Gate test and for the deliverable flags.
    objectSelects.addElement("type");

    MapList projects;
    // With no objectId, ids come from objectIds with spaces removed, or else from the clipboard
    // set dumped one id per line. If objectIds is null, the replace throws and the catch leaves
    // the root list empty.
    if (objectId == null || "".equals(objectId)) {
      try {
        projects = null;

        String ids = null;
        String oidClip = objectIds.replace(" ", "");
        if (!"".equals(oidClip)) {
          ids = oidClip;
        } else {
          ids = MqlUtil.mqlCommand(context, "print set $1 select $2 dump", new String[] { "mxClipboardCollections", "id" });
        }

        if (!"".equals(ids)) {
          // Newlines become commas and quotes are dropped so the ids fit the quoted matchlist,
          // e.g. "1.2\n3.4" becomes "1.2,3.4".
          String idList = ids.replaceAll("\n", ",").replace("'", "");
          projects = DomainObject.findObjects(context, // eMatrix--
              "*", // type--
              "*", // name--
              "*", // revision--
              "*", // owner--
              null, // vault--
              "(id matchlist '" + idList + "' ',')", // where--
              null, // query name--
              true, // expand type--
              objectSelects, recurse);
        } else {
          projects = new MapList();
        }
      } catch (Exception ex) {
        // Any failure in the lookup yields no roots, so the method returns an empty list instead
        // of failing.
        projects = new MapList();
      }
      // Several roots are ordered by name. With lazy set, sub items are no longer followed and
      // depth is capped at three, so each root comes back with only its plan, snapshots, gates and
      // KPIs.
      if (projects.size() > 1) {
        projects.sort("name", "ascending", "string");
        String lazy = (String) programMap.get("lazy");
        if ("true".equalsIgnoreCase(lazy)) {
          relType = "Governing Project,Related Projects,Subtask,ParameterUsage";
          recurseDepth = 3;
        }
      }
    } else {
      projects = new MapList(1);

      Map project = null;
      // An expand request only needs the id to anchor the root row; otherwise the root's own
      // selects are read so it renders as a full row.
      if ("expand".equals(UIWidget.getArgStr( requestMap, "bpsAction" ) ) ) {
        project = new HashMap(1);
        project.put("id", objectId);
      } else {
        DomainObject program = new DomainObject(objectId);
        project = program.getInfo(context, objectSelects);
      }
      projects.add(project);
    }

    // These selects are added after the roots were read, so they apply only to expanded rows.
    // Constraint date gives plan start, estimated finish gives the objective's gate date, and
    // interface identifies KPI rows.
    objectSelects.addElement(com.calnera.apps.common.Task.SELECT_TASK_ESTIMATED_FINISH_DATE);
    objectSelects.addElement(com.calnera.apps.common.Task.SELECT_TASK_CONSTRAINT_DATE);
    objectSelects.addElement("interface");

    List kpiGovernedTypes = DeliverableIntent.getKPIGovernedTypes(context);
    List kpiTypes		= DeliverableIntent.getKPITypes(context);
    Map kpiAttributes	= DeliverableIntent.getKPIAttributes(context);

    // A set keeps each KPI attribute name once even when several KPI types share it; each becomes
    // an attribute select so its value can be copied into kpiValue.
    Set attList = new HashSet();
    Iterator attPairs = kpiAttributes.values().iterator();
    while (attPairs.hasNext()) {
      Map attPair = (Map) attPairs.next();
      attList.add((String) attPair.get("name"));
    }
    attPairs = attList.iterator();
    while (attPairs.hasNext()) {
      objectSelects.addElement("attribute[" + (String) attPairs.next() + "]");
    }

    MapList dels = new MapList(projects.size() * 2);
    DomainObject object = new DomainObject();
    Map project = null;
    Map parent = null;
    // Maps a level number to the last deliverable row seen at that level. Plan, snapshot and KPI
    // rows find their owning deliverable by looking one to three levels up. It is shared across
    // roots and never cleared; each root overwrites level 0.
    Map levelMap = new HashMap(3);
    String relWhere = null;
    String relRelWhere = null;
    for (int p = 0; p < projects.size(); p++) {
      project = (Map) projects.get(p);
      // The root is given level 0 and put first in its expansion, so it reaches the final branch
      // and becomes both a returned row and the level-0 owner.
      project.put("level", "0");
      object.setId((String) project.get("id"));
      MapList mapList = object.getRelatedObjects(context, // context--
    		  relType, // rel pattern--
    		  "*", // type pattern--
    		  objectSelects, // object fields--
    		  relSelects, // rel fields--
    		  false, // get to--
    		  true, // get from--
    		  recurseDepth, // recurse level--
    		  relWhere, // object where--
    		  relRelWhere, // rel where--
    		  (short) 0, // object limit (0 for all)--
    		  false, // check hidden--
    		  false, // prevent duplicates--
    		  (short) 1000, // page size--
    		  null, null, null, null);

      mapList.add(0, project);

      // Level of the last plan or snapshot seen, -1 until one appears. ePos and rPos hold the list
      // index of the last gate and last snapshot row. Rows arrive depth first, so these always
      // describe the nearest preceding ancestor.
      int governingLevel = -1;
      int relatedLevel = -1;
      int ePos = -1;
      int rPos = -1;
      MapList taskList = null;
      MapList relatedTaskList = null;

      for (int i = 0; i < mapList.size(); i++) {
        Map gant = (Map) mapList.get(i);
        int level = Integer.valueOf((String) gant.get("level"));
        int gantLevel = level - 1;
        // A plan at level L belongs to the deliverable at L-1. That deliverable gets the plan's
        // start date and id, and a new gate list is registered under its id. relatedLevel is reset
        // so later gates are matched to this plan.
        if ("Governing Project".equals(gant.get("relationship"))) {
          parent = (Map) levelMap.get(gantLevel);
          parent.put("effectivityStartDate", gant.get(com.calnera.apps.common.Task.SELECT_TASK_CONSTRAINT_DATE));
          parent.put("planId", gant.get("id"));
          governingLevel = level;
          relatedLevel = -1;

          taskList = new MapList();
          String idx = (String) parent.get("id");
          _projectMarkers.put(idx, taskList);

        } else if ("Related Projects".equals(gant.get("relationship"))) {
          // Only snapshots directly under the plan are used. The text between the first '(' and
          // the final character is split on '-': "x(S-E)" gives start S and end E.
          if ((governingLevel + 1) == level) {
            String eff = (String) gant.remove(EffectivityFramework.SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION);
            int open = eff.indexOf('(');
            if (open != -1) {
              String[] dates = eff.substring(open + 1, eff.length() - 1).split("-");
              gant.put("effectivityStartDate", dates[0]);
              gant.put("effectivityEndDate", dates[1]);

              gant.put("endEffDate", UIWidgetUtil.parseMxDate(dates[1], requestMap));

              // Deliverable, plan and snapshot span two levels, so the owner is at level-2.
              parent = (Map) levelMap.get(gantLevel - 1);

              Date pEDate = (Date) parent.get("endEffDate");
              Date cEDate = (Date) gant.get("endEffDate");
              // The deliverable keeps the latest end date of its snapshots; a stored date earlier
              // than this one, or none at all, is replaced.
              if (pEDate == null || pEDate.before(cEDate)) {
                parent.put("endEffDate", gant.get("endEffDate"));
                parent.put("effectivityEndDate", gant.get("effectivityEndDate"));
              }
              relatedLevel = level;
              rPos = i;

              // The snapshot is listed under its deliverable for the snapshot getter and gets its
              // own gate list under its own id.
              String idx = (String) parent.get("id");
              MapList dateMarkers = _deliverableSnapshots.get(idx);
              if (dateMarkers == null) {
                dateMarkers = new MapList(5);
                _deliverableSnapshots.put(idx, dateMarkers);
              }
              dateMarkers.add(gant);

              relatedTaskList = new MapList();
              String projectId = (String) gant.get("id");
              _projectMarkers.put(projectId, relatedTaskList);
            }
          }
        } else if ("ParameterUsage".equals(gant.get("relationship"))
            || "TimedParameterUsage".equals(gant.get("relationship"))) {
          // Timed parameter usages are ignored when building snapshots or clones
          if (!("create_snapshot".equals(levels) || "clone_structure".equals(levels))
              || !"TimedParameterUsage".equals(gant.get("relationship"))) {
            // Only rows whose interface select came back as a list are checked; a single string
            // value is skipped.
            Object iFaces = gant.get("interface");
            if (!(iFaces instanceof String)) {
              String target = null;
              String kind = null;
              int pLevel = 0;
              List interfaces = (List) iFaces;
              // An objective sits under a gate. Under a plan's gate (plan L, gate L+1, objective
              // L+2) the owner is three levels up: deliverable 1, plan 2, gate 3, objective 4
              // gives owner level 1. Under a snapshot's gate, the snapshot row itself is the
              // owner.
              if (interfaces.indexOf("KPIKindObjective") != -1) {
                if ((governingLevel + 2) == level) {
                  kind = "Objective";
                  pLevel = level - 3;
                } else if ((relatedLevel + 2) == level) {
                  kind = "Objective";
                  target = (String) ((Map) mapList.get(rPos)).get("id");
                }
              } else if (interfaces.indexOf("KPIKindMeasured") != -1) {
                // A measure hangs directly under the plan, so its deliverable is two levels up.
                if ((governingLevel + 1) == level) {
                  kind = "Measure";
                  pLevel = level - 2;
                }
              }

              if (kind != null) {
                // KPI rows whose interfaces match no configured KPI type are dropped.
                String kpiType = DeliverableIntent.getKPIType(interfaces, kpiTypes);
                if (kpiType != null) {
                  if (target == null) {
                    target = (String) ((Map) levelMap.get(pLevel)).get("id");
                  }
                  String pidx = target + "kpis";
                  MapList kpiList = _projectMarkers.get(pidx);
                  if (kpiList == null) {
                    kpiList = new MapList(5);
                    _projectMarkers.put(pidx, kpiList);
                  }
                  kpiList.add(gant);

                  String kpiAttName = (String) ((Map) kpiAttributes.get(kpiType)).get("name");
                  // The KPI type decides which selected attribute holds the value shown as
                  // kpiValue.
                  gant.put("kpiValue", gant.get("attribute[" + kpiAttName + "]"));
                  gant.put("kpiKind", kind);
                  gant.put("kpiType", kpiType);

                  // An objective takes the id and estimated finish of the gate just before it,
                  // overwriting the Assigned Date read from the relationship.
                  if ("Objective".equals(kind)) {
                    Map gate = (Map) mapList.get(ePos);
                    gant.put("gateId", gate.get("id"));
                    gant.put("attribute[Assigned Date]", gate.get(com.calnera.apps.common.Task.SELECT_TASK_ESTIMATED_FINISH_DATE));
                  }
                }
              }
            }
          }
        } else if ("Subtask".equals(gant.get("relationship"))) {
          String type = (String) gant.get("type");
          // Only Gate tasks become markers, going to the plan's list or the snapshot's list
          // depending on which is directly above. ePos moves for every gate, so later objectives
          // attach to the nearest one.
          if ("Gate".equals(type)) {
            if ((governingLevel + 1) == level) {
              taskList.add(gant);
            } else if ((relatedLevel + 1) == level) {
              relatedTaskList.add(gant);
            } 
            ePos = i;
          }
        } else {
          // Roots and sub-deliverable rows become returned rows with two flags: whether the type
          // is in the KPI-governed list, and whether it is a Deliverable Intent. Each is stored at
          // its level so deeper rows can find it.
          gant.put("canBeGovernedByPlan", kpiGovernedTypes.contains(gant.get("type")));
          gant.put("isDeliverable", "Deliverable Intent".equals(gant.get("type")));
          dels.add(gant);
          levelMap.put(level, gant);
        }
      }
    }

    return dels;
  }
  /**
   * Returns the gate list recorded for this row's id by the last expand on this instance, or the
   * shared empty list if none exists.
   */
  public MapList getTimeLineDeliverableGates(Context context, String[] args) throws Exception {
    Map params	= (Map) JPO.unpackArgs(args);

    Datagroup dataGroup = (Datagroup) params.get("JPO_OBJECT_MAP");
    String objectId = dataGroup.getObjectId();
    MapList milestones = _projectMarkers.get(objectId);

    if (milestones == null) {
      milestones = UIWidget.EMPTY_MAPLIST;
    }
    return milestones;
  }
  /**
   * Returns the snapshot rows recorded for this deliverable's id, or the shared empty list.
   */
  public MapList getTimeLineDeliverableSnapshots(Context context, String[] args) throws Exception {
    Map params	= (Map) JPO.unpackArgs(args);

    Datagroup dataGroup = (Datagroup) params.get("JPO_OBJECT_MAP");
    String objectId = dataGroup.getObjectId();
    MapList dateMarkers = _deliverableSnapshots.get(objectId);
    if (dateMarkers == null) {
      dateMarkers = UIWidget.EMPTY_MAPLIST;
    }
    return dateMarkers;
  }
  /**
   * KPI lists are stored under the owner id plus "kpis", so this lookup must build the same key.
   */
  public MapList getTimeLineDeliverableKPIs(Context context, String[] args) throws Exception {
    Map params	= (Map) JPO.unpackArgs(args);

    Datagroup dataGroup = (Datagroup) params.get("JPO_OBJECT_MAP");
    String pIdx = dataGroup.getObjectId() + "kpis";
    MapList kpis = _projectMarkers.get(pIdx);
    if (kpis == null) {
      kpis = UIWidget.EMPTY_MAPLIST;
    }
    return kpis;
  }
  /**
   * Takes exactly one argument, the XML file path. Usage and missing-file errors are only printed,
   * because no transaction has started yet. stage records whether one has started, so only later
   * failures abort it.
   */
  public void importTimeLineDeliverables(Context context, String[] args) throws Exception {
    int stage = 0;
    try {
      // Validate input
      if (args.length == 1 && "?".equals(args[0].trim())) {
        throw new Exception("Usage: importTimeLineDeliverables xmlFile");
      } else if (args.length != 1) {
        throw new Exception("Usage: importTimeLineDeliverables xmlFile");
      }

      File input = new File(args[0]);
      if (!input.exists()) {
        throw new Exception("Import XML File does not exist: " + args[0]);
      }

      // Validation complete. Inputs are ok. Start the real process

      ContextUtil.startTransaction(context, true);
      stage = 1;

      Widget w = UIWidgetUtil.loadWidget(input);
      Simplelist simp = null;
      // Accepts a simple list or an experience that wraps one; any other widget leaves simp null,
      // so the next call throws and the transaction is aborted.
      if (w instanceof Simplelist) {
        simp = (Simplelist) w;
      } else if (w instanceof Experience) {
        simp = (Simplelist) ((Experience) w).getWidget();
      }
      List deliverables = simp.getDatarecords().getDatagroups();
      Iterator iter = deliverables.iterator();
      while (iter.hasNext()) {
        Datagroup deliverable = (Datagroup) iter.next();
        // Each top-level group and, through markAsCreate, its gates, KPIs and children are set to
        // CREATE, so the save makes new objects instead of updating the ids in the file.
        deliverable.setUpdateAction(UpdateActions.CREATE);
        markAsCreate(deliverable, true);
      }
      String widgetName = "PRG_Experience_CollaborativePlanning";
      Map programMap = new HashMap(1);
      // updateTimeLineDeliverableGates checks an ignorePlanId argument; set to true, it creates
      // gates without the plan id held in the file.
      programMap.put("ignorePlanId", "true");
      simp.setName(widgetName);
      UIWidgetSave.saveWidgetData(context, simp, programMap);

      ContextUtil.commitTransaction(context);
    } catch (Exception ex) {
      if (stage != 0) {
        ContextUtil.abortTransaction(context);
        ex.printStackTrace();
      } else {
        System.out.println(ex.getMessage());
      }
    }
  }

  /**
   * Create makes a deliverable dated from effectivityStartDate and, when templateId is given,
   * clones the template's structure into it. A parent group makes it a sub deliverable; otherwise
   * it joins the clipboard set, which the no-objectId path of getTimeLineDeliverables reads as
   * roots.
   */
  public Datagroup updateTimeLineDeliverables(Context context, String[] args) throws Exception {
    Map params		= (Map) JPO.unpackArgs(args);
    Map requestMap = (Map) params.get("JPO_WIDGET_ARGS");
    Datagroup dataGroup = (Datagroup) params.get("JPO_OBJECT_MAP");
    UpdateActions updateAction = dataGroup.getUpdateAction();

    String title = null;
    String objectId = dataGroup.getObjectId();

    if (UpdateActions.CREATE.equals(updateAction)) {
      title = UIWidgetSave.getUpdatedFieldValue(dataGroup, "title", true);
      String date = UIWidgetSave.getUpdatedFieldValue(dataGroup, "effectivityStartDate", true);
      Date sDate = UIWidgetUtil.getDate(date);
      Map deliverable = DeliverableIntent.createDeliverable(context, title, null, -1, sDate);

      String nextId = (String) deliverable.get("id");

      String templateId = UIWidgetSave.getUpdatedFieldValue(dataGroup, "templateId", false);
      if (templateId != null) {
        cloneDeliverableStructure(context, nextId, templateId, requestMap);
      }

      Datagroup parent = dataGroup.getParent();
      if (parent != null) {
        DeliverableIntent.addSubDeliverable(context, parent.getObjectId(), nextId, -1);
      } else {
        // Add object to clipboard
        MqlUtil.mqlCommand(context, "modify set $1 add bus $2", new String[] { "mxClipboardCollections", nextId });
      }
      // The group takes the new ids so the gates, KPIs and children saved after it resolve their
      // parent to a real object.
      dataGroup.setObjectId(nextId);
      dataGroup.setPhysicalId((String) deliverable.get("physicalid"));
    } else if (UpdateActions.MODIFY.equals(updateAction)) {
      // On modify, a missing title field means no change, so nothing is written.
      title = UIWidgetSave.getUpdatedFieldValue(dataGroup, "title", false);
      if (title != null) {
        DeliverableIntent.modifyDeliverable(context, objectId, title);
      }
    } else if (UpdateActions.DELETE.equals(updateAction)) {
      DeliverableIntent.deleteDeliverable(context, objectId);
    }
    return dataGroup;
  }
  public Datagroup updateTimeLineDeliverableGates(Context context, String[] args) throws Exception {
    Map params		= (Map) JPO.unpackArgs(args);
    Map programMap = (Map) params.get("JPO_WIDGET_ARGS");
    String ignorePlanId = UIWidget.getArgStr(programMap, "ignorePlanId");
    Datagroup dataGroup = (Datagroup) params.get("JPO_OBJECT_MAP");
    UpdateActions updateAction = dataGroup.getUpdateAction();
    String name = null;

    String objectId = dataGroup.getObjectId();

    // A new gate belongs to the parent group's deliverable. Unless ignorePlanId is true, the first
    // value of the parent's planId element names the plan; without one, planId stays null.
    if (UpdateActions.CREATE.equals(updateAction)) {
      Datagroup parent = dataGroup.getParent();
      String deliverableId = parent.getObjectId();
      String planId = null;
      if (!"true".equals(ignorePlanId)) {
        Dataelement element = (Dataelement) parent.getDataelements().get("planId");
        if (element != null && element.getValue().size() != 0) {
          planId = ((Value) element.getValue().get(0)).getValue();
        }
      }
      name = UIWidgetSave.getUpdatedFieldValue(dataGroup, "mName", true);
      String date = UIWidgetSave.getUpdatedFieldValue(dataGroup, "mEDate", true);
      Date eDate = UIWidgetUtil.getDate(date);
      String category = UIWidgetSave.getUpdatedFieldValue(dataGroup, "category", true); 

      com.calnera.apps.common.Task gate = DeliverableIntent.addDeliverableGate(context, deliverableId, planId, name, eDate, category);

      // Record temp to real ID mapping
      if (dataGroup.getObjectId() != null) {
        // The temporary id is kept for updateTimeLineDeliverableKPIs, which replaces an
        // objective's kpiGateId with the real gate id.
        _tempIdIndexMap.put(dataGroup.getObjectId(), gate.getObjectId());
      }
      dataGroup.setObjectId(gate.getObjectId());
      dataGroup.setPhysicalId(gate.getInfo(context, "physicalid"));
    } else if (UpdateActions.MODIFY.equals(updateAction)) {
      name = UIWidgetSave.getUpdatedFieldValue(dataGroup, "mName", false);
      String sDate = UIWidgetSave.getUpdatedFieldValue(dataGroup, "mEDate", false);
      String category = UIWidgetSave.getUpdatedFieldValue(dataGroup, "category", false);
      DeliverableIntent.modifyDeliverableGate(context, objectId, name, UIWidgetUtil.getDate(sDate), category);
    } else if (UpdateActions.DELETE.equals(updateAction)) {
      DeliverableIntent.deleteDeliverableGate(context, objectId);
    }
    return dataGroup;
  }
  /**
   * kpiKind is required for both actions; kpiValue is required only on create. Modify writes the
   * value, plus the date for measures. Create makes an objective on a gate, or a measure on the
   * deliverable's governing plan, then writes the value.
   */
  public Datagroup updateTimeLineDeliverableKPIs(Context context, String[] args) throws Exception {
    Map params		= (Map) JPO.unpackArgs(args);
    Map requestMap	= (Map) params.get("JPO_WIDGET_ARGS");
    Datagroup dataGroup = (Datagroup) params.get("JPO_OBJECT_MAP");
    UpdateActions updateAction = dataGroup.getUpdateAction();

    String objectId = dataGroup.getObjectId();

    if (UpdateActions.CREATE.equals(updateAction) || UpdateActions.MODIFY.equals(updateAction)) {
      boolean isCreate = UpdateActions.CREATE.equals(updateAction);

      String deliverableId = dataGroup.getParent().getObjectId();

      String kpiKind = UIWidgetSave.getUpdatedFieldValue(dataGroup, "kpiKind", true);
      String kpiValue = UIWidgetSave.getUpdatedFieldValue(dataGroup, "kpiValue", isCreate);

      if (UpdateActions.MODIFY.equals(updateAction)) {
        DeliverableIntent.modifyKPIValue(context, objectId, kpiValue);
        if ("Measure".equals(kpiKind)) {
          String measureDate = UIWidgetSave.getUpdatedFieldValue(dataGroup, "kpiDate", false);
          DeliverableIntent.modifyMeasuredKPIDate(context, objectId, UIWidgetUtil.getDate(measureDate));
        }
      } else {
        Map kpi = null;
        String kpiType = UIWidgetSave.getUpdatedFieldValue(dataGroup, "kpiType", true);
        if ("Objective".equals(kpiKind)) {
          String gateId = UIWidgetSave.getUpdatedFieldValue(dataGroup, "kpiGateId", true);

          // Is this is a temporary object ID?
          if (_tempIdIndexMap.get(gateId) != null) {
            // Replace temp id with real objectId
            gateId = _tempIdIndexMap.get(gateId);
          }

          kpi = DeliverableIntent.addDeliverableObjective(context, gateId, kpiType, kpiValue);
        } else {
          // A measure attaches to the plan found through the deliverable's Governing Project
          // relationship.
          String planId = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", new String[] { deliverableId, "from[Governing Project].to.id" });
          Date eDate = UIWidgetUtil.getDate(UIWidgetSave.getUpdatedFieldValue(dataGroup, "kpiDate", true));
          kpi = DeliverableIntent.addDeliverableMeasure(context, planId, kpiType, eDate, kpiValue);
        }
        DeliverableIntent.modifyKPIValue(context, (String) kpi.get("id"), kpiValue);
        dataGroup.setObjectId((String) kpi.get("id"));
        dataGroup.setPhysicalId((String) kpi.get("physicalid"));
      }
    } else if (UpdateActions.DELETE.equals(updateAction)) {
      DeliverableIntent.deleteDeliverableKPI(context, objectId);
    }
    return dataGroup;
  }
  public Datagroup updateTimeLineDeliverableSnapshots(Context context, String[] args) throws Exception {
    Map params		= (Map) JPO.unpackArgs(args);
    Map requestMap	= (Map) params.get("JPO_WIDGET_ARGS");
    Datagroup dataGroup = (Datagroup) params.get("JPO_OBJECT_MAP");
    UpdateActions updateAction = dataGroup.getUpdateAction();

    Datagroup result = dataGroup;
    // Only create does anything. The parent group's first planId value names the project to
    // snapshot, and the group returned by createDeliverableSnapshot replaces the one passed in.
    if (UpdateActions.CREATE.equals(updateAction)) {
      Datagroup parent = dataGroup.getParent();
      Dataelement p = (Dataelement) parent.getDataelements().get("planId");
      String projectId = ((Value) p.getValue().get(0)).getValue();

      result = createDeliverableSnapshot(context, parent.getObjectId(), projectId, requestMap);
    }
    return result;
  }
  public Datagroup updateTimeLineDeliverableTemplates(Context context, String[] args) throws Exception {
    Map params		= (Map) JPO.unpackArgs(args);
    Map requestMap	= (Map) params.get("JPO_WIDGET_ARGS");
    Datagroup dataGroup = (Datagroup) params.get("JPO_OBJECT_MAP");
    UpdateActions updateAction = dataGroup.getUpdateAction();

    Map template = null;
    // Creates a template named templateName and copies the parent deliverable's structure into it.
    if (UpdateActions.CREATE.equals(updateAction)) {
      String name = UIWidgetSave.getUpdatedFieldValue(dataGroup, "templateName", false);
      template = DeliverableIntent.createDeliverableTemplate(context, name, null);
      Datagroup parent = dataGroup.getParent();

      cloneDeliverableStructure(context, (String) template.get("id"), parent.getObjectId(), requestMap);
      dataGroup.setObjectId((String) template.get("id"));
      dataGroup.setPhysicalId((String) template.get("physicalid"));
    }
    return dataGroup;
  }

  /**
   * Copies a plan into a new Project Snapshot connected to it as a Related Project, then copies
   * the deliverable's gates and KPIs onto the snapshot by re-reading them with levels
   * create_snapshot and saving the result. The caller's requestMap is changed: objectId and levels
   * are overwritten.
   */
  protected Datagroup createDeliverableSnapshot(Context context, String deliverableId, String projectId, Map<String, Object> requestMap) throws Exception {

    StringList info = FrameworkUtil.split(MqlUtil.mqlCommand(context, "print bus $1_projectId select $2_name $3_policy $4_vault $5 $6 dump $7_sep",
        new String[] { projectId, "name", "policy", "vault", com.calnera.apps.common.Task.SELECT_TASK_CONSTRAINT_DATE, "from[Related Projects].id", "|" }), "|");

    String name = (String) info.get(0);
    String policy = (String) info.get(1);
    String vault = (String) info.get(2);
    String sDate = (String) info.get(3);

    // The first four fields are name, policy, vault and start date; each existing related-project
    // id adds one more. Six fields mean two snapshots exist, so relCnt is 3 and the new name is
    // "name (3)".
    int relCnt = info.size() - 4 + 1;
    name = name + " (" + relCnt + ")";

    ProjectSpace plan = new ProjectSpace();
    // The snapshot is created in the context's vault with the plan's policy, and it starts on the
    // plan's constraint date.
    plan.create(context, "Project Snapshot", name, policy, context.getVault().getName());

    plan.setAttributeValue(context, ProjectSpace.ATTRIBUTE_TASK_CONSTRAINT_DATE, sDate);
    String nextId = plan.getId(context);

    MqlUtil.mqlCommand(context, "connect bus $1 rel $2 to $3", new String[] { projectId, "Related Projects", nextId });

    DomainAccess.createObjectOwnership(context, nextId, projectId, "");

    ProjectSnapshot snapshot = new ProjectSnapshot(nextId);
    snapshot.setEffectivity(context);

    String widgetName = UIWidget.getArgStr(requestMap, "arg_widget_name");
    requestMap.put("objectId", deliverableId);
    requestMap.put("levels", "create_snapshot");

    Experience experience = (Experience) UIWidget.getWidgetData(context, widgetName, requestMap);
    Simplelist simp = (Simplelist) experience.getWidget();

    List deliverables = simp.getDatarecords().getDatagroups();
    Datagroup dataGroup = (Datagroup) deliverables.get(0);

    // Pointing planId at the snapshot makes the gates created during the save attach to the
    // snapshot rather than to the original plan.
    DataelementMapAdapter.setDataelementValues(dataGroup, "planId", nextId, false);
    String effectivityStart = snapshot.getEffectivityStartDate(context);
    String effectivityEnd = snapshot.getEffectivityEndDate(context);

    Dataelement start = DataelementMapAdapter.setDataelementValues(dataGroup, "effectivityStartDate", effectivityStart, false);
    Dataelement end = DataelementMapAdapter.setDataelementValues(dataGroup, "effectivityEndDate", effectivityEnd, false);

    // The actual values carry the effectivity dates as epoch milliseconds, which is the form the
    // widget compares.
    Date date = UIWidgetUtil.parseMxDate(effectivityStart, requestMap);
    ((Value) start.getValue().get(0)).setActualValue(Long.toString(date.getTime()));

    date = UIWidgetUtil.parseMxDate(effectivityEnd, requestMap);
    ((Value) end.getValue().get(0)).setActualValue(Long.toString(date.getTime()));

    // Gates, KPIs and children are flagged as new only for this save. Clearing the flags
    // afterwards means the returned group no longer carries create actions.
    markAsCreate(dataGroup, true);
    simp.setName(widgetName);
    UIWidgetSave.saveWidgetData(context, simp, requestMap);
    markAsCreate(dataGroup, false);
    dataGroup.setObjectId(nextId);
    dataGroup.setPhysicalId(null);

    return dataGroup;
  }
  /**
   * Reads the source with levels clone_structure, which follows sub deliverables and leaves out
   * snapshots. It points the root group at the target id and saves; because markAsCreate leaves
   * the root's own action as it is, only the nested rows are created. requestMap is changed like
   * in createDeliverableSnapshot.
   */
  protected Datagroup cloneDeliverableStructure(Context context, String deliverableId, String sourceId, Map<String, Object> requestMap) throws Exception {

    String widgetName = UIWidget.getArgStr(requestMap, "arg_widget_name");
    requestMap.put("objectId", sourceId);
    requestMap.put("levels", "clone_structure");
    Experience experience = (Experience) UIWidget.getWidgetData(context, widgetName, requestMap);
    Simplelist simp = (Simplelist) experience.getWidget();

    List dataSet = simp.getDatarecords().getDatagroups();
    Datagroup dataGroup = (Datagroup) dataSet.get(0);
    dataGroup.setObjectId(deliverableId);

    markAsCreate(dataGroup, true);

    // strip out all planId dataelement values
    requestMap.put("ignorePlanId", "true");
    simp.setName(widgetName);
    UIWidgetSave.saveWidgetData(context, simp, requestMap);
    markAsCreate(dataGroup, false);

    return dataGroup;
  }
  /**
   * Walks the group tree recursively and sets CREATE, or clears the action when the flag is false,
   * on every child group and on the groups in related records named gates or kpis. The group
   * passed in keeps its own action.
   */
  private static void markAsCreate(Datagroup dataGroup, boolean markAsCreate) {
    RelateddataMap relatedList = dataGroup.getRelateddata();
    if (relatedList != null) {
      Iterator iter = relatedList.values().iterator();
      while (iter.hasNext()) {
        Datarecord record = (Datarecord) iter.next();
        String category = record.getName();

        if ("gates".equals(category) || "kpis".equals(category)) {
          List linkedElements = record.getDatagroups();
          Iterator iter2 = linkedElements.iterator();
          while (iter2.hasNext()) {
            Datagroup detail = (Datagroup) iter2.next();
            if (markAsCreate) {
              detail.setUpdateAction(UpdateActions.CREATE);
            } else {
              detail.setUpdateAction(null);
            }
          }
        }
      }
    }

    List children = dataGroup.getChildren();
    Iterator iter = children.iterator();
    while (iter.hasNext()) {
      Datagroup child = (Datagroup) iter.next();
      if (markAsCreate) {
        child.setUpdateAction(UpdateActions.CREATE);
      } else {
        child.setUpdateAction(null);
      }
      markAsCreate(child, markAsCreate);
    }
  }
  /**
   * Builds one choice per KPI type, with the type name as both value and display and the
   * attribute's info as privateinfo.
   */
  public static MapList getKPIRangeTypes(Context context, String[] args) throws Exception {
    List kpiTypes = DeliverableIntent.getKPITypes(context);
    Map kpiAttributes = DeliverableIntent.getKPIAttributes(context);

    MapList result = new MapList(kpiTypes.size());
    Iterator iter = kpiTypes.iterator();
    while (iter.hasNext()) {
      String property = (String) iter.next();
      Map range = new HashMap(3);
      result.add(range);
      range.put("value", property);
      range.put("display", property);
      range.put("privateinfo", ((Map) kpiAttributes.get(property)).get("info"));
    }
    return result;
  }
  protected static Map<String, Date> parseEffectivty(String expr) {
    int idx = expr.indexOf('(');
    if (idx != -1) {
      expr = expr.substring(idx, expr.length());
      String[] dates = expr.split("-");
    }
    return null;
  }

}
