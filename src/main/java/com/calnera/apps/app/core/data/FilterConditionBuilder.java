/*
 * Implements ConditionBuilder by formatting each template with its value and joining the results
 * with " && ". Entries whose value is null or empty are skipped.
 */
package com.calnera.apps.app.core.data;

import java.util.Map;

/**
 * Builds a where clause from condition templates and their values: each template (a condition
 * with the place holder %1$s) whose value is set and not empty is filled with its value, and the
 * filled conditions are joined with " && ". Conditions without a value are left out, so only the
 * criteria given narrow the search.
 */
public class FilterConditionBuilder implements ConditionBuilder
{
   private static final String LOGIC_AND = " && ";

   private Map<String, String> conditions = null;

   public void setConditions(Map<String, String> conditions)
   {
      this.conditions = conditions;
   }

   @Override
   public String build()
   {
      StringBuilder sb = new StringBuilder();
      if (conditions != null)
      {
         // The clauses follow the map's iteration order, so a LinkedHashMap keeps them in
         // insertion order.
         for (Map.Entry<String, String> condition : conditions.entrySet())
         {
            String value = condition.getValue();
            if (value != null && value.length() > 0)
            {
               if (sb.length() > 0)
               {
                  sb.append(LOGIC_AND);
               }
               // The key is the format string: key "name ~~ '%1$s'" with value "A*" adds "name ~~
               // 'A*'". A null map, or one with no filled values, gives "".
               sb.append(String.format(condition.getKey(), value));
            }
         }
      }
      return sb.toString();
   }
}
