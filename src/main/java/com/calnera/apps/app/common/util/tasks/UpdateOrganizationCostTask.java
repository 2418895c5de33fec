/*
 * Saves an edited cost cell back to an object or a connection. execute reads the column settings
 * and the new and old values from the ProgramMap and resolves the configured symbolic attribute
 * names. When the value changed, it writes the value to the percentage or the amount attribute
 * according to the stored cost-by, and sets the other attribute to "0". The context comes from
 * RunningState, and a completed call returns 0.
 */
package com.calnera.apps.app.common.util.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.map.ParamMap;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.Map;

import matrix.db.Context;

public class UpdateOrganizationCostTask implements Task<Integer>
{
   // Required to embed within the task
   protected ProgramMap programMap = null;

   // Actual character value
   private static final String VALUE_PERCENTAGE_SIGN = "%";
   private static final String VALUE_DOLLAR_SIGN = "$";

   
   public UpdateOrganizationCostTask(ProgramMap programMap)
   {
      this.programMap = programMap;
   }

   @Override
   public Integer execute()
   {
      // Unpacks the arguments
      ParamMap paramMap = programMap.getParamMap();
      Map columnMap = (Map)programMap.get("columnMap");
      Map settings = (Map)columnMap.get("settings");
      // This follows the same rule as the display task: a businessobject expression means the row
      // is an object, keyed by objectId; otherwise the connection given by relId is updated.
      boolean isBusinessObject = columnMap.containsKey("expression_businessobject");
      String objectId = (String)paramMap.get("objectId");
      String newValue = (String)paramMap.get("New Value");
      String oldValue = (String)paramMap.get("Old value");

      // Gets the symbolic names from the settings
      String symbolicCostBy = (String)settings.get("CostBySymbolicName");
      String symbolicCostAmount = (String)settings.get("CostAmountSymbolicName");
      String symbolicCostPercentage = (String)settings.get("CostPercentageSymbolicName");
      String symbolicCostColumnName = (String)settings.get("CostColumnName");

      // Converts the symbolic attribute names to actual names
      Context context = RunningState.getContext();
      String costBy = PropertyUtil.getSchemaProperty(context, symbolicCostBy);
      String costAmount = PropertyUtil.getSchemaProperty(context, symbolicCostAmount);
      String costPercentage = PropertyUtil.getSchemaProperty(context, symbolicCostPercentage);
      String columnName = symbolicCostColumnName;

      // Proceed based on whether the applicable value was changed
      if (!newValue.equals(oldValue))
      {
         // Updates, based on whether this is for a business object or relationship
         if (isBusinessObject)
         {
            // Updates the values as appropriate
            SurrogateObject so = new SurrogateObject(objectId);
            // A stored cost-by of "%" saves the value as the percentage; any other cost-by,
            // including "$" or empty, saves it as the amount. For example, cost-by "%" with new
            // value "12" gives percentage 12 and amount 0.
            if (VALUE_PERCENTAGE_SIGN.equals(so.getAttributeValue(costBy)))
            {
               so.setAttributeValue(costPercentage, newValue);
               so.setAttributeValue(costAmount, "0");
            }
            else
            {
               so.setAttributeValue(costPercentage, "0");
               // Amount
               so.setAttributeValue(costAmount, newValue);
            }
         }
         else
         {
            // Updates the values as appropriate
            SurrogateRelationship sr = new SurrogateRelationship((String)paramMap.get("relId"));
            // The same split is applied to the connection's attributes, with the cost-by read from
            // the connection itself.
            if (VALUE_PERCENTAGE_SIGN.equals(sr.getAttributeValue(costBy)))
            {
               sr.setAttributeValue(costPercentage, newValue);
               sr.setAttributeValue(costAmount, "0");
            }
            else
            {
               sr.setAttributeValue(costPercentage, "0");
               // Amount
               sr.setAttributeValue(costAmount, newValue);
            }
         }
      }

      // Returns clean
      return 0;
   }
}
