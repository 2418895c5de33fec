/*
 * Records one edited cell of the allocation table as a pending node-tree change instead of writing
 * it at once. execute splits the row's object id into a holder object id, a node id and an
 * optional node index, checks the new value against the column's attribute type and rounds
 * percentages. It then appends a NodeTreeUpdateInfo to a map in the running container under
 * "NodeTreeUpdateInfo", keyed by holder id; UpdateAllocationPostProcess reads that map later,
 * applies the entries to the trees and clears it.
 */
package com.calnera.apps.app.plan.actions;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.BusinessProcessAction;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.map.ColumnSettingsMap;
import com.calnera.apps.app.core.map.ParamMap;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.text.CommonPatterns;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.plan.PlanConstants;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.util.xml.NodeTreeAttribute;
import com.calnera.apps.app.plan.util.xml.NodeTreeUpdateInfo;
import com.calnera.apps.app.util.MathHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Update the value from expanded row data to node xml
 */
public class UpdateAllocationNodeAttribute implements BusinessProcessAction
{
   private static final String NUMERIC_ALERT = "emxSourcingAccelerator.ErrorMessage.E0001";
   private static final String INTEGER_ALERT = "emxSourcingAccelerator.ErrorMessage.E0001";
   public static final String SP_PERCENT_CONTEXT = "emxSourcingAccelerator.SP.PlannedPercentage";
   
   /**
    * Row ids are split on this character when they contain it, otherwise on "@".
    */
   protected static final String DELIMITER = "z";
   protected ProgramMap programMap = null;

   public ProgramMap getProgramMap()
   {
      return programMap;
   }

   public void setProgramMap(ProgramMap programMap)
   {
      this.programMap = programMap;
   }

   public Response execute()
   {
      ColumnSettingsMap settings = programMap.getColumnMap().getSettings();
      ParamMap map = programMap.getParamMap();
      String oid = map.getObjectId();
      String val = map.getNewValue();
      String period = (String) settings.get("PeriodKey");
      String attribute = (String) settings.get("NodeTreeAttribute");
      // The column's NodeTreeAttribute setting must match an enum constant name exactly, since
      // Enum.valueOf throws otherwise.
      NodeTreeAttribute attrType = NodeTreeAttribute.valueOf(attribute);

      char delimit = DELIMITER.charAt(0);
      String[] ids = oid.indexOf(delimit) > -1 ? oid.split(DELIMITER) : oid.split("@");
      // An id without both a holder part and a node part cannot be mapped to a tree node, so the
      // edit is aborted with no alert.
      if (ids.length < 2)
      {
         return new Response(Response.Status.ABORT);
      }

      // Values of aggregated nodes are not validated
      if (!isIntegerField(attrType, val) && !isAggregatedNode(ids[0]))
      {
         // Reached only when the format check failed, because && skips the object type lookup
         // otherwise; the alert names the edited attribute through its label key.
         Message msg = new Message(NUMERIC_ALERT);
         List alerts = new ArrayList();
         alerts.add(msg);
         msg.setParameter(0, new Message(getResxKey(attrType)));
         return new Response(Response.Status.ABORT, alerts);
      }
      if (!isNumericField(attrType, val) && !isAggregatedNode(ids[0]))
      {
         Message msg = new Message(NUMERIC_ALERT);
         List alerts = new ArrayList();
         alerts.add(msg);
         msg.setParameter(0, new Message(getResxKey(attrType)));
         return new Response(Response.Status.ABORT, alerts);
      }

      Map container = RunningState.getContainer();

      // The map is created on first use and kept in the container, so several cell edits
      // accumulate per holder id in the order they arrive.
      Map updates = (Map) container.get("NodeTreeUpdateInfo");

      if (updates == null)
      {
         updates = new HashMap();
         container.put("NodeTreeUpdateInfo", updates);
      }
      List nodeInfos = (List) updates.get(ids[0]);
      if (nodeInfos == null)
      {
         nodeInfos = new ArrayList();
         updates.put(ids[0], nodeInfos);
      }

      if (isPercentageField(attrType))
      {
         val = roundPercentageField(val);
      }

      // 3rd string is Node Index
      if (ids.length > 2)
      {
         nodeInfos.add(new NodeTreeUpdateInfo(ids[1], period, attrType, val, Integer.parseInt(ids[2])));
      }
      else
      {
         // Without a node index, custom attribute columns also pass their DynamicColumnName
         // setting with the entry.
         if (NodeTreeAttribute.CUSTOM_ATTRIBUTE.equals(attrType))
         {
            String dyanmicName = (String) settings.get("DynamicColumnName");
            nodeInfos.add(new NodeTreeUpdateInfo(ids[1], period, attrType, dyanmicName, val));
         }
         else
         {
            nodeInfos.add(new NodeTreeUpdateInfo(ids[1], period, attrType, val));
         }
      }


      return new Response();
   }

   /**
    * Rounds with the precision setting named by SP_PERCENT_CONTEXT; toPlainString keeps the stored
    * text free of exponent notation, so a value held as 1E+1 is written as "10".
    */
   private String roundPercentageField(String attrVal)
   {
	   return MathHelper.round(SP_PERCENT_CONTEXT, new BigDecimal(attrVal)).toPlainString();
   }

   /**
    * Checks if a node is an aggregated node in source plan
    */
   private boolean isAggregatedNode(String id)
   {
      SurrogateObject object = new SurrogateObject(id);
      return object.isKindOf(PlanConsts.TYPE_SOURCING_PLAN_AGGREGATED_NODE);
   }

   /**
    * Checks if the field is a percentage value
    */
   private boolean isPercentageField(NodeTreeAttribute attrType)
   {
      switch (attrType)
      {
         case ALLOCATED_PERCENTAGE :
         case PLANNED_PERCENTAGE :
            return true;
         default :
            return false;
      }
   }

   /**
    * Unit and cost attributes must match the positive integer pattern; every other attribute
    * passes this check.
    */
   private boolean isIntegerField(NodeTreeAttribute attrType, String attrVal)
   {
      switch (attrType)
      {
         case ALLOCATED_COST :
         case ALLOCATED_UNIT :
         case CAPACITY_UNIT :
         case MONTH_CAP_UNIT :
         case PLANNED_COST :
         case PLANNED_UNIT :
         case SEASONAL_TOTAL_PLANNED_UNIT :
         case TOTAL_PLANNED_UNIT :
            return attrVal.matches(CommonPatterns.positiveIntegerPattern());
         default :
            return true;
      }
   }

   /**
    * Only the two percentage attributes are checked here, against the positive numeric pattern;
    * all others pass.
    */
   private boolean isNumericField(NodeTreeAttribute attrType, String attrVal)
   {
      switch (attrType)
      {
         case ALLOCATED_PERCENTAGE :
         case PLANNED_PERCENTAGE :
            return attrVal.matches(CommonPatterns.positiveNumericPattern());
         default :
            return true;
      }
   }

   /**
    * Maps an attribute to the resource key of its label for alert text; attributes not listed,
    * such as CUSTOM_ATTRIBUTE, yield an empty key.
    */
   private String getResxKey(NodeTreeAttribute attrType)
   {
      String out = "";
      switch (attrType)
      {
         case ALLOCATED_PERCENTAGE :
            out = PlanConstants.STRING_ALLOCATED_PERCENTAGE;
            break;
         case PLANNED_PERCENTAGE :
            out = PlanConstants.STRING_PLANNED_PERCENTAGE;
            break;
         case ALLOCATED_COST :
            out = PlanConstants.STRING_ALLOCATED_COST;
            break;
         case ALLOCATED_UNIT :
            out = PlanConstants.STRING_ALLOCATED_UNITS;
            break;
         case CAPACITY_UNIT :
            out = PlanConstants.STRING_CAPACITY_UNITS;
            break;
         case MONTH_CAP_UNIT :
            out = PlanConstants.STRING_MONTH_CAP_UNIT;
            break;
         case PLANNED_COST :
            out = PlanConstants.STRING_PLANNED_COST;
            break;
         case PLANNED_UNIT :
            out = PlanConstants.STRING_PLANNED_UNITS;
            break;
         case SEASONAL_TOTAL_PLANNED_UNIT :
            out = PlanConstants.STRING_SEASONAL_TOTAL_PLANNED_UNITS;
            break;
         case TOTAL_PLANNED_UNIT :
            out = PlanConstants.STRING_TOTAL_PLANNED_UNITS;
            break;
      }
      return out;
   }
}
