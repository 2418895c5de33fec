/*
 * Builds an XML string that lists, for each node at a sourcing plan's editable level, the sum of
 * its planned units over the plan's periods. The constructor loads the plan master. Only when the
 * plan's type is the sourcing-plan type does it also load the node tree wrapper and the period
 * keys. getClientCache then walks down from the "Sourcing Period" root, and addNode writes one
 * element per node. For any other plan type the result is just the empty mxRoot element.
 */
package com.calnera.apps.app.plan.sourcing.util;

import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.SourcingPlanMaster;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodePeriodAllocation;
import com.calnera.apps.app.plan.util.xml.NodeTreeWrapper;

import java.util.List;

public class GetSPUnitClientSideCache {

  private String objectId = null;
  private boolean isPlanBySeason = false;
  private SourcingPlanMaster srcPlanMaster;
  private NodeTreeWrapper wrapper;
  private List<String> lstMonthPeriod;
  private String type;

  public GetSPUnitClientSideCache(String objectId) {
      this.objectId = objectId;
      prepare();
  }

  /**
   * Period keys come from the season list when the plan is by season and from the non-seasonal
   * list otherwise. wrapper and lstMonthPeriod stay null for other plan types, which is why
   * getClientCache checks type again before using them.
   */
  private void prepare() {
      srcPlanMaster = new SourcingPlanMaster(objectId);
      type = srcPlanMaster.getData("type");
      if(type.equals(PlanConsts.TYPE_SOURCING_PLAN)) {
          wrapper = new NodeTreeWrapper(objectId);
          isPlanBySeason = srcPlanMaster.isPlanBySeason();
          lstMonthPeriod = isPlanBySeason ? srcPlanMaster.retrievePeriodKeyForPlanBySeason() : srcPlanMaster.retrieveNonSeasonalPeriods();
      }
  }

  public String getClientCache() {
      StringBuilder buf = new StringBuilder();
      buf.append("<mxRoot>");
      if(type.equals(PlanConsts.TYPE_SOURCING_PLAN)) {
          // The walk starts at the first root of the "Sourcing Period" type, so at least one such
          // root must exist.
          Node node = wrapper.getRootNode("Sourcing Period").get(0);
          srcPlanMaster.getEditableLevel();
          int editaableLevel = srcPlanMaster.getEditableLevel();
          for (Node eachNode : wrapper.getChildNodesAtLevel(node, "Sourcing Period", editaableLevel)) {
              String nodeId = eachNode.getId();
              // Planned units are summed as an int over every period key; for example, periods
              // holding 100, 0 and 50 produce tu="150".
              int totalnits = 0;
              for (String monthperiod : lstMonthPeriod) {
                  NodePeriodAllocation nodeData = wrapper.getNodePeriodAllocation(nodeId, monthperiod);
                  totalnits += nodeData.getPlannedUnits();
              }
              addNode(buf, wrapper.getObjectIdByNodeId(nodeId), nodeId, String.valueOf(totalnits));
          }
      }
      buf.append("</mxRoot>");
      return buf.toString();
  }


  private void addNode(StringBuilder buf, String objectId, String nodeId, String totalunits) {
      // The element id joins the object id and the node id with a "z"; for example, object "A" and
      // node "7" give id="Az7".
      String id = objectId + "z" + nodeId;
      buf.append("<node");
      buf.append(" id=").append("\"").append(id).append("\"");
      buf.append(" tu=").append("\"").append(totalunits).append("\"");
      buf.append(">");
      buf.append("</node>");
  }
}
