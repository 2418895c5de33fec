package com.calnera.apps.app.core.data;

/**
 * The <code>ConditionBuilder</code> interface builds a condition string.
 */
public interface ConditionBuilder
{
   /**
    * Returns the condition as a string.
    */
   public String build();
}
