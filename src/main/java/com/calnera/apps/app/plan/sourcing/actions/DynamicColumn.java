/*
 * Maps each kind of allocation grid column to the values shown for it. Each constant returns a
 * planned and an allocated display value from a Node and its NodePeriodAllocation block.
 * Per-period constants read the block, and total constants read node-level figures. Some constants
 * return "" for a null block or node, while others dereference it directly and so need it
 * non-null. Cost values pass through an int cast, which drops any fraction. showBalance and
 * balanceValue matter only to COLUMN_PERCENTAGE and COLUMN_QTY_BAL, and only
 * COLUMN_CUSTOM_ATTRIBUTE overrides getCustomDisplayValue.
 */
package com.calnera.apps.app.plan.sourcing.actions;

import com.calnera.apps.app.plan.util.BalanceDisplayFormat;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodePeriodAllocation;

import java.util.Map;

public enum DynamicColumn
{
    /**
     * Planned units go through BalanceDisplayFormat, while allocated units are returned raw. There
     * is no null guard, so block must be present.
     */
    COLUMN_PLANNED_UNIT
    {
        public Object getPlannedDisplayValue(Node node, NodePeriodAllocation block,
                boolean showBalance, int balanceValue)
        {
            return BalanceDisplayFormat.getDisplayValue(block.getPlannedUnits());
        }

        public Object getAllocatedDisplayValue(Node node, NodePeriodAllocation block)
        {
            return block.getAllocatedUnits();
        }
    },
    COLUMN_CUSTOM_ATTRIBUTE
    {
        public Object getPlannedDisplayValue(Node node, NodePeriodAllocation block,
                boolean showBalance, int balanceValue)
        {
            return BalanceDisplayFormat.getDisplayValue(block.getPlannedUnits());
        }

        // The block's custom map is used when a block is given, and the node's map only when block
        // is null. A null map, a missing key or a null value all yield "". For example, a block
        // whose map lacks the key gives "" even if the node's map has it.
        public Object getCustomDisplayValue(Node node, NodePeriodAllocation block, String attrKey)
        {
            Object result = null;
            Map customAttributeMap;
            if (block != null)
            {
                customAttributeMap = block.getCustomAttributes();
            }
            else
            {
                customAttributeMap = node.getCustomAttributes();
            }
            if (customAttributeMap != null)
            {
                result = (customAttributeMap.get(attrKey) != null) ? customAttributeMap
                        .get(attrKey) : "";
            }
            if (result == null)
            {
                result = "";
            }
            return result;
        }

        public Object getAllocatedDisplayValue(Node node, NodePeriodAllocation block)
        {
            return block.getAllocatedUnits();
        }
    },
    COLUMN_PLANNED_COST
    {
        public Object getPlannedDisplayValue(Node node, NodePeriodAllocation block,
                boolean showBalance, int balanceValue)
        {
            // The int cast drops any fraction before formatting, so a cost of 12.9 is shown as 12.
            return BalanceDisplayFormat.getDisplayValue((int)block.getPlannedCost());
        }

        public Object getAllocatedDisplayValue(Node node, NodePeriodAllocation block)
        {
            return ((int)block.getAllocatedCost());
        }
    },
    COLUMN_PERCENTAGE
    {
        public Object getPlannedDisplayValue(Node node, NodePeriodAllocation block,
                boolean showBalance, int balanceValue)
        {
            Object result;

            // The planned percentage is shown only when showBalance is true; otherwise the cell is
            // an empty string.
            if (showBalance)
                result = block.getPlannedPercentage();
            else
                result = "";

            return result;
        }

        public Object getAllocatedDisplayValue(Node node, NodePeriodAllocation block)
        {
            return block.getAllocatedPercentage();
        }
    },

    COLUMN_QTY_BAL
    {
        // The planned cell becomes "Bal:" followed by BalanceDisplayFormat's string for
        // balanceValue, or "" when showBalance is false. The allocated cell is always "".
        private static final String BALANCE_FORMAT = "Bal:%s";

        public Object getPlannedDisplayValue(Node node, NodePeriodAllocation block,
                boolean showBalance, int balanceValue)
        {
            Object result;

            if (showBalance)
                result = String.format(BALANCE_FORMAT,
                        BalanceDisplayFormat.getDisplayValue(balanceValue));
            else
                result = "";

            return result;
        }

        public Object getAllocatedDisplayValue(Node node, NodePeriodAllocation block)
        {
            return "";
        }
    },
    /**
     * Seasonal totals tolerate a missing block and show "" for it.
     */
    COLUMN_SEASONAL_TOTAL_UNIT
    {
        public Object getPlannedDisplayValue(Node node, NodePeriodAllocation block,
                boolean showBalance, int balanceValue)
        {
            return block != null ? BalanceDisplayFormat.getDisplayValue(block.getPlannedUnits())
                    : "";
        }

        public Object getAllocatedDisplayValue(Node node, NodePeriodAllocation block)
        {
            return block != null ? (Integer)block.getAllocatedUnits() : "";
        }
    },
    COLUMN_SEASONAL_TOTAL_COST
    {
        public Object getPlannedDisplayValue(Node node, NodePeriodAllocation block,
                boolean showBalance, int balanceValue)
        {
            return block != null ? BalanceDisplayFormat.getDisplayValue((int)block.getPlannedCost())
                    : "";
        }

        public Object getAllocatedDisplayValue(Node node, NodePeriodAllocation block)
        {
            return block != null ? (Integer)((int)block.getAllocatedCost()) : "";
        }
    },
    /**
     * Node-level totals. A null node gives "" for both values.
     */
    COLUMN_TOTAL_COST
    {
        public Object getPlannedDisplayValue(Node node, NodePeriodAllocation block,
                boolean showBalance, int balanceValue)
        {
            return node != null ? BalanceDisplayFormat.getDisplayValue((int)node.getPlannedCost())
                    : "";
        }

        public Object getAllocatedDisplayValue(Node node, NodePeriodAllocation block)
        {
            return node != null ? (Integer)((int)node.getAllocatedCost()) : "";
        }
    },
    COLUMN_TOTAL_UNIT
    {
        public Object getPlannedDisplayValue(Node node, NodePeriodAllocation block,
                boolean showBalance, int balanceValue)
        {
            return node != null ? BalanceDisplayFormat.getDisplayValue(node.getPlannedUnits()) : "";
        }

        public Object getAllocatedDisplayValue(Node node, NodePeriodAllocation block)
        {
            return node != null ? (Integer)node.getAllocatedUnits() : "";
        }
    },
    /**
     * Unlike COLUMN_PLANNED_UNIT, planned units are returned unformatted, and block must be
     * non-null.
     */
    COLUMN_PLANNED_ASSORTMENT
    {
        public Object getPlannedDisplayValue(Node node, NodePeriodAllocation block,
                boolean showBalance, int balanceValue)
        {
            return block.getPlannedUnits();
        }

        public Object getAllocatedDisplayValue(Node node, NodePeriodAllocation block)
        {
            return block.getAllocatedUnits();
        }
    },
    COLUMN_PLANNED_BALANCE
    {
        public Object getPlannedDisplayValue(Node node, NodePeriodAllocation block,
                boolean showBalance, int balanceValue)
        {
            return block.getPlannedUnits();
        }

        public Object getAllocatedDisplayValue(Node node, NodePeriodAllocation block)
        {
            return block.getAllocatedUnits();
        }
    },
    /**
     * This constant and the four that follow all return the node's planned and allocated units
     * unformatted, or "" when the node is null.
     */
    COLUMN_TOTAL_PLAN
    {
        public Object getPlannedDisplayValue(Node node, NodePeriodAllocation block,
                boolean showBalance, int balanceValue)
        {
            return node != null ? (Integer)node.getPlannedUnits() : "";
        }

        public Object getAllocatedDisplayValue(Node node, NodePeriodAllocation block)
        {
            return node != null ? (Integer)node.getAllocatedUnits() : "";
        }
    },
    COLUMN_TOTAL_ASSORTMENT
    {
        public Object getPlannedDisplayValue(Node node, NodePeriodAllocation block,
                boolean showBalance, int balanceValue)
        {
            return node != null ? (Integer)node.getPlannedUnits() : "";
        }

        public Object getAllocatedDisplayValue(Node node, NodePeriodAllocation block)
        {
            return node != null ? (Integer)node.getAllocatedUnits() : "";
        }
    },
    COLUMN_TOTAL_BALANCE
    {
        public Object getPlannedDisplayValue(Node node, NodePeriodAllocation block,
                boolean showBalance, int balanceValue)
        {
            return node != null ? (Integer)node.getPlannedUnits() : "";
        }

        public Object getAllocatedDisplayValue(Node node, NodePeriodAllocation block)
        {
            return node != null ? (Integer)node.getAllocatedUnits() : "";
        }
    },
    COLUMN_CAPACITY_UNITS {
        
    public Object getPlannedDisplayValue(Node node, NodePeriodAllocation block,
      boolean showBalance, int balanceValue)
    {
        return node != null ? (Integer)node.getPlannedUnits() : "";
    }

    public Object getAllocatedDisplayValue(Node node, NodePeriodAllocation block)
    {
        return node != null ? (Integer)node.getAllocatedUnits() : "";
    }                
   },
   COLUMN_PROD_AC_MTH {
       
       public Object getPlannedDisplayValue(Node node, NodePeriodAllocation block,
         boolean showBalance, int balanceValue)
       {
           return node != null ? (Integer)node.getPlannedUnits() : "";
       }

       public Object getAllocatedDisplayValue(Node node, NodePeriodAllocation block)
       {
           return node != null ? (Integer)node.getAllocatedUnits() : "";
       }  
   },
   /**
    * Both values are null here, not the "" the other constants use for an empty cell.
    */
   COLUMN_FORECASTED_UNIT{
    
       public Object getPlannedDisplayValue(Node node, NodePeriodAllocation block,
          boolean showBalance, int balanceValue)
      {
          return null;
      }

      public Object getAllocatedDisplayValue(Node node, NodePeriodAllocation block)
      {
          return null;
      }
   };

    /**
     * Every constant must supply this. block or node may be null for constants whose bodies check
     * for it.
     */
    public abstract Object getPlannedDisplayValue(Node node, NodePeriodAllocation block,
            boolean showBalance, int balanceValue);

    public abstract Object getAllocatedDisplayValue(Node node, NodePeriodAllocation block);

    /**
     * Default for every constant except COLUMN_CUSTOM_ATTRIBUTE: an empty cell whatever the key.
     */
    public Object getCustomDisplayValue(Node node, NodePeriodAllocation block, String attrKey)
    {
        return "";
    }

    private static final long serialVersionUID = 20090120L;
}
