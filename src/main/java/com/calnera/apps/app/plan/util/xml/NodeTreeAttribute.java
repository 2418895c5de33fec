/*
 * Maps each plan attribute kind to one updater object and to a way of totalling its values, so
 * callers can sum or change a node tree without knowing the attribute's value type. Each
 * constant's constructor call creates its updater by reflection, and every summing helper reads
 * node and period values through that updater before adding them. Most constants add Integer
 * values and four add BigDecimal values. PRODUCTION_PERIOD, AC_PERIOD and DC_PERIOD return null
 * from every total and default. The update and get methods at the end forward straight to the
 * updater, so each constant's updater is shared by every caller that uses that constant.
 */
package com.calnera.apps.app.plan.util.xml;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.plan.util.NodePostProcessInfo;
import com.calnera.apps.app.plan.util.xml.updater.ACPeriodUpdater;
import com.calnera.apps.app.plan.util.xml.updater.AllocatedCostUpdater;
import com.calnera.apps.app.plan.util.xml.updater.AllocatedPercentageUpdater;
import com.calnera.apps.app.plan.util.xml.updater.AllocatedUnitUpdater;
import com.calnera.apps.app.plan.util.xml.updater.CAPPlanAttributeUpdater;
import com.calnera.apps.app.plan.util.xml.updater.CapacityUnitUpdater;
import com.calnera.apps.app.plan.util.xml.updater.CustomAttributeUpdater;
import com.calnera.apps.app.plan.util.xml.updater.DCPeriodUpdater;
import com.calnera.apps.app.plan.util.xml.updater.MonthCapUnitUpdater;
import com.calnera.apps.app.plan.util.xml.updater.NodeTreeAttributeUpdater;
import com.calnera.apps.app.plan.util.xml.updater.PlannedCostUpdater;
import com.calnera.apps.app.plan.util.xml.updater.PlannedPercentageUpdater;
import com.calnera.apps.app.plan.util.xml.updater.PlannedUnitUpdater;
import com.calnera.apps.app.plan.util.xml.updater.ProductionPeriodUpdater;
import com.calnera.apps.app.plan.util.xml.updater.SeasonalTotalPlannedUnitUpdater;
import com.calnera.apps.app.plan.util.xml.updater.ShowAsteriskCountUpdater;
import com.calnera.apps.app.plan.util.xml.updater.SupplierViewAllocatedUnitUpdater;
import com.calnera.apps.app.plan.util.xml.updater.TotalPlannedUnitUpdater;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/**
 * This enum decides how to update node tree when an attribute type changed or
 * created and how to get its total value.
 */

public enum NodeTreeAttribute implements Serializable {

	/**
	 * PLANNED_UNIT/CUSTOM_ATTRIBUTE/ALLOCATED_UNIT/CAPACITY_UNIT all these are
	 * integer sum attributes
	 */
	PLANNED_UNIT(PlannedUnitUpdater.class) {

		// A null period array makes the per-node helper read each node's own value instead of its
		// period allocations. The cast binds the null to the String... overload rather than the
		// Object... one.
		@Override
		public Object getTotalValue(String rootKey, List<NodeTree> trees) {
			return getIntegerSum(rootKey, trees, (String[]) null);
		}

		// An empty periodKeys array is not treated like null: the period loop runs zero times, so
		// each node adds 0 rather than its node value.
		@Override
		public Object getTotalValue(String rootKey, List<NodeTree> trees, String... periodKeys) {
			return getIntegerSum(rootKey, trees, periodKeys);
		}

		@Override
		public Object getTotalValue(NodeTree tree, Node node, String... periodKeys) {
			return getIntegerSum(tree, node, periodKeys);
		}

		// Every non-null element must be an Integer. Nulls are skipped, and any other type fails
		// with a ClassCastException.
		@Override
        public Object getTotalValue(Object... values) {
            return getIntegerSum(values);
        }

        // The default is returned as text, "0", not as a number.
        @Override
		public String getDefaultValue() {
			return "0";
		}
	},

	/**
	 * Sums like PLANNED_UNIT, but the values are read through the custom attribute updater, so
	 * that updater must return Integer values.
	 */
	CUSTOM_ATTRIBUTE(CustomAttributeUpdater.class) {

		@Override
		public Object getTotalValue(String rootKey, List<NodeTree> trees) {
			return getIntegerSum(rootKey, trees, (String[]) null);
		}

		@Override
		public Object getTotalValue(String rootKey, List<NodeTree> trees, String... periodKeys) {
			return getIntegerSum(rootKey, trees, periodKeys);
		}

		@Override
		public Object getTotalValue(NodeTree tree, Node node, String... periodKeys) {
			return getIntegerSum(tree, node, periodKeys);
		}

        @Override
        public Object getTotalValue(Object... values) {
            return getIntegerSum(values);
        }

		@Override
		public String getDefaultValue() {
			return "0";
		}
	},

	/**
	 * Integer totals, read through the allocated unit updater.
	 */
	ALLOCATED_UNIT(AllocatedUnitUpdater.class) {
		@Override
		public Object getTotalValue(String rootKey, List<NodeTree> trees) {
			return getIntegerSum(rootKey, trees, (String[]) null);
		}

		@Override
		public Object getTotalValue(String rootKey, List<NodeTree> trees, String... periodKeys) {
			return getIntegerSum(rootKey, trees, periodKeys);
		}

		@Override
		public Object getTotalValue(NodeTree tree, Node node, String... periodKeys) {
			return getIntegerSum(tree, node, periodKeys);
		}

        @Override
        public Object getTotalValue(Object... values) {
            return getIntegerSum(values);
        }

        @Override
		public String getDefaultValue() {
			return "0";
		}
	},

	/**
	 * Integer totals, read through the capacity unit updater.
	 */
	CAPACITY_UNIT(CapacityUnitUpdater.class) {

		@Override
		public Object getTotalValue(String rootKey, List<NodeTree> trees) {
			return getIntegerSum(rootKey, trees, (String[]) null);
		}

		@Override
		public Object getTotalValue(String rootKey, List<NodeTree> trees, String... periodKeys) {
			return getIntegerSum(rootKey, trees, periodKeys);
		}

		@Override
		public Object getTotalValue(NodeTree tree, Node node, String... periodKeys) {
			return getIntegerSum(tree, node, periodKeys);
		}

        @Override
        public Object getTotalValue(Object... values) {
            return getIntegerSum(values);
        }

        @Override
		public String getDefaultValue() {
			return "0";
		}
	},

	/**
	 * ALLOCATED_COST/PLANNED_COST are BigDecimal sum attributes
	 */
	PLANNED_COST(PlannedCostUpdater.class) {

		// BigDecimal totals. The updater must return BigDecimal values, or the casts in the
		// BigDecimal helpers throw.
		@Override
		public Object getTotalValue(String rootKey, List<NodeTree> trees) {
			return getBigDecimalSum(rootKey, trees, (String[]) null);
		}

		@Override
		public Object getTotalValue(String rootKey, List<NodeTree> trees, String... periodKeys) {
			return getBigDecimalSum(rootKey, trees, periodKeys);
		}

		@Override
		public Object getTotalValue(NodeTree tree, Node node, String... periodKeys) {
			return getBigDecimalSum(tree, node, periodKeys);
		}

        @Override
        public Object getTotalValue(Object... values) {
            return getBigDecimalSum(values);
        }

        @Override
		public String getDefaultValue() {
			return "0";
		}
	},

	/**
	 * Same BigDecimal summing as PLANNED_COST, with values read through the allocated cost
	 * updater.
	 */
	ALLOCATED_COST(AllocatedCostUpdater.class) {

		@Override
		public Object getTotalValue(String rootKey, List<NodeTree> trees) {
			return getBigDecimalSum(rootKey, trees, (String[]) null);
		}

		@Override
		public Object getTotalValue(String rootKey, List<NodeTree> trees, String... periodKeys) {
			return getBigDecimalSum(rootKey, trees, periodKeys);
		}

		@Override
		public Object getTotalValue(NodeTree tree, Node node, String... periodKeys) {
			return getBigDecimalSum(tree, node, periodKeys);
		}

        @Override
        public Object getTotalValue(Object... values) {
            return getBigDecimalSum(values);
        }

        @Override
		public String getDefaultValue() {
			return "0";
		}
	},

	/**
	 * PLANNED_PERCENTAGE/ALLOCATED_PERCENTAGE are BigDecimal sum attributes
	 */
	PLANNED_PERCENTAGE(PlannedPercentageUpdater.class) {

		// Percentages are totalled by plain addition, so three nodes at 20, 30 and 50 total 100,
		// not an average.
		@Override
		public Object getTotalValue(String rootKey, List<NodeTree> trees) {
			return getBigDecimalSum(rootKey, trees, (String[]) null);
		}

		@Override
		public Object getTotalValue(String rootKey, List<NodeTree> trees, String... periodKeys) {
			return getBigDecimalSum(rootKey, trees, periodKeys);
		}

		@Override
		public Object getTotalValue(NodeTree tree, Node node, String... periodKeys) {
			return getBigDecimalSum(tree, node, periodKeys);
		}

        @Override
        public Object getTotalValue(Object... values) {
            return getBigDecimalSum(values);
        }

        @Override
		public String getDefaultValue() {
			return "0";
		}
	},

	/**
	 * BigDecimal addition like PLANNED_PERCENTAGE, read through the allocated percentage updater.
	 */
	ALLOCATED_PERCENTAGE(AllocatedPercentageUpdater.class) {

		@Override
		public Object getTotalValue(String rootKey, List<NodeTree> trees) {
			return getBigDecimalSum(rootKey, trees, (String[]) null);
		}

		@Override
		public Object getTotalValue(String rootKey, List<NodeTree> trees, String... periodKeys) {
			return getBigDecimalSum(rootKey, trees, periodKeys);
		}

		@Override
		public Object getTotalValue(NodeTree tree, Node node, String... periodKeys) {
			return getBigDecimalSum(tree, node, periodKeys);
		}

        @Override
        public Object getTotalValue(Object... values) {
            return getBigDecimalSum(values);
        }

        @Override
		public String getDefaultValue() {
			return "0";
		}
	},

	/**
	 * PRODUCTION_PERIOD has no total value and no default value
	 */
	PRODUCTION_PERIOD(ProductionPeriodUpdater.class) {

		// Every total returns null rather than zero, so callers that sum or display this attribute
		// must handle null themselves.
		@Override
		public Object getTotalValue(NodeTree tree, Node node, String... periodKeys) {
			return null;
		}

		@Override
		public Object getTotalValue(String rootKey, List<NodeTree> trees, String... periodKeys) {
			return null;
		}

		@Override
		public Object getTotalValue(String rootKey, List<NodeTree> trees) {
			return null;
		}

        @Override
        public Object getTotalValue(Object... values) {
            return null;
        }

        @Override
		public String getDefaultValue() {
			return null;
		}

	},

	/**
	 * AC_PERIOD has no total value and no default value
	 */
	AC_PERIOD(ACPeriodUpdater.class) {

		@Override
		public Object getTotalValue(NodeTree tree, Node node, String... periodKeys) {
			return null;
		}

		@Override
		public Object getTotalValue(String rootKey, List<NodeTree> trees, String... periodKeys) {
			return null;
		}

		@Override
		public Object getTotalValue(String rootKey, List<NodeTree> trees) {
			return null;
		}

		@Override
        public Object getTotalValue(Object... values) {
		    return null;
        }
		
		@Override
		public String getDefaultValue() {
			return null;
		}

	},

	/**
	 * DC_PERIOD has no total value and no default value
	 */
	DC_PERIOD(DCPeriodUpdater.class) {

		@Override
		public Object getTotalValue(NodeTree tree, Node node, String... periodKeys) {
			return null;
		}

		@Override
		public Object getTotalValue(String rootKey, List<NodeTree> trees, String... periodKeys) {
			return null;
		}

		@Override
		public Object getTotalValue(String rootKey, List<NodeTree> trees) {
			return null;
		}

        @Override
        public Object getTotalValue(Object... values) {
            return null;
        }

        @Override
		public String getDefaultValue() {
			return null;
		}

	},

	/**
	 * Integer totals read through the total planned unit updater.
	 */
	TOTAL_PLANNED_UNIT(TotalPlannedUnitUpdater.class) {
		@Override
		public Object getTotalValue(String rootKey, List<NodeTree> trees) {
			return getIntegerSum(rootKey, trees, (String[]) null);
		}

		@Override
		public Object getTotalValue(String rootKey, List<NodeTree> trees, String... periodKeys) {
			return getIntegerSum(rootKey, trees, periodKeys);
		}

		@Override
		public Object getTotalValue(NodeTree tree, Node node, String... periodKeys) {
			return getIntegerSum(tree, node, periodKeys);
		}

        @Override
        public Object getTotalValue(Object... values) {
            return getIntegerSum(values);
        }

        @Override
		public String getDefaultValue() {
			return "0";
		}
	},

	/**
	 * Integer totals read through the seasonal total updater.
	 */
	SEASONAL_TOTAL_PLANNED_UNIT(SeasonalTotalPlannedUnitUpdater.class) {
        @Override
        public Object getTotalValue(String rootKey, List<NodeTree> trees) {
			return getIntegerSum(rootKey, trees, (String[]) null);
		}

		@Override
		public Object getTotalValue(String rootKey, List<NodeTree> trees, String... periodKeys) {
			return getIntegerSum(rootKey, trees, periodKeys);
		}

		@Override
		public Object getTotalValue(NodeTree tree, Node node, String... periodKeys) {
			return getIntegerSum(tree, node, periodKeys);
		}

        @Override
        public Object getTotalValue(Object... values) {
            return getIntegerSum(values);
        }

        @Override
		public String getDefaultValue() {
			return "0";
		}
	},

	/**
	 * Integer totals read through the supplier view updater.
	 */
	SUPPLIER_VIEW_ALLOCATED_UNIT(SupplierViewAllocatedUnitUpdater.class) {
		@Override
		public Object getTotalValue(String rootKey, List<NodeTree> trees) {
			return getIntegerSum(rootKey, trees, (String[]) null);
		}

		@Override
		public Object getTotalValue(String rootKey, List<NodeTree> trees, String... periodKeys) {
			return getIntegerSum(rootKey, trees, periodKeys);
		}

		@Override
		public Object getTotalValue(NodeTree tree, Node node, String... periodKeys) {
			return getIntegerSum(tree, node, periodKeys);
		}

        @Override
        public Object getTotalValue(Object... values) {
            return getIntegerSum(values);
        }

        @Override
		public String getDefaultValue() {
			return "0";
		}
	},

	/**
	 * Counts are totalled with the same Integer addition as the unit attributes.
	 */
	SHOW_ASTERISK_COUNT(ShowAsteriskCountUpdater.class) {
        @Override
        public Object getTotalValue(String rootKey, List<NodeTree> trees) {
			return getIntegerSum(rootKey, trees, (String[]) null);
		}

		@Override
		public Object getTotalValue(String rootKey, List<NodeTree> trees, String... periodKeys) {
			return getIntegerSum(rootKey, trees, periodKeys);
		}

		@Override
		public Object getTotalValue(NodeTree tree, Node node, String... periodKeys) {
			return getIntegerSum(tree, node, periodKeys);
		}

        @Override
        public Object getTotalValue(Object... values) {
            return getIntegerSum(values);
        }

        @Override
		public String getDefaultValue() {
			return "0";
		}
	},
	
	/**
	 * Integer totals read through the month capacity updater.
	 */
	MONTH_CAP_UNIT(MonthCapUnitUpdater.class) {
		@Override
		public Object getTotalValue(String rootKey, List<NodeTree> trees) {
			return getIntegerSum(rootKey, trees, (String[]) null);
		}

		@Override
		public Object getTotalValue(String rootKey, List<NodeTree> trees, String... periodKeys) {
			return getIntegerSum(rootKey, trees, periodKeys);
		}

		@Override
		public Object getTotalValue(NodeTree tree, Node node, String... periodKeys) {
			return getIntegerSum(tree, node, periodKeys);
		}

		@Override
        public Object getTotalValue(Object... values) {
            return getIntegerSum(values);
        }

		@Override
		public String getDefaultValue() {
			return "0";
		}
	};

	/**
	 * Set once in the constructor. Because each enum constant exists only once per class loader,
	 * any state this updater keeps is seen by every caller of that constant.
	 */
	NodeTreeAttributeUpdater updater;

	private static final long serialVersionUID = 20090120L;

	/**
	 * Get total value of NodeTree for the given rootNodeXPath, this method will
	 * iterate the nodes under the rootNode that is identified by the xpath
	 * 
	 * @param rootNodeXPath
	 * @param trees
	 */
	public abstract Object getTotalValue(String rootNodeXPath, List<NodeTree> trees);

	/**
	 * Get total value of NodeTree for the given rootNodeXPath, this method will
	 * iterate the nodes under the rootNode that is identified by the xpath, and
	 * also sum up the relative periodValue of each node
	 * 
	 * @param rootNodeXPath
	 * @param trees
	 * @param periodKeys
	 */
	public abstract Object getTotalValue(String rootNodeXPath, List<NodeTree> trees, String... periodKeys);

	/**
	 * Get total value of NodeTree for specified rootNode, this method will
	 * iterate the specified rootNode, and also sum up the relative periodValue
	 * of the node
	 * 
	 * @param tree
	 * @param node
	 * @param periodKeys
	 */
	public abstract Object getTotalValue(NodeTree tree, Node node, String... periodKeys);

	/**
	 * Get total value in specified values.
	 * 
	 * @param values
	 */
    public abstract Object getTotalValue(Object... values);

	/**
	 * Get default value
	 */
	public abstract String getDefaultValue();

	/**
	 * Get integer sum of a NodeTree for the given rootNodeXPath
	 * 
	 * @param rootNodeXPath
	 * @param trees
	 * @param periodKeys
	 */
	protected Integer getIntegerSum(String rootNodeXPath, List<NodeTree> trees, String... periodKeys) {
		// Adds the per-node sums of every node that getRootNode returns for the xpath, across all
		// trees. A tree that returns null is skipped. For example, a tree with nodes worth 3 and
		// 4, no period keys and a second tree returning null gives 7.
		Integer sum = 0;
		for (NodeTree tree : trees) {
			List<Node> nodes = tree.getRootNode(rootNodeXPath);
			if (nodes == null)
				continue;

			for (Node node : nodes) {
				// Plain int addition, so a total above Integer.MAX_VALUE wraps around to a
				// negative number without any error.
				sum = sum + getIntegerSum(tree, node, periodKeys);
			}
		}
		return sum;
	}

	/**
	 * Get integer sum for specified nodeWithPeriod
	 * 
	 * @param tree
	 * @param node
	 * @param periodKeys
	 */
	protected Integer getIntegerSum(NodeTree tree, Node node, String... periodKeys) {
		// With period keys, sums the tree's allocations for this node's id and each key; keys
		// without an allocation add nothing. For example, keys P1 and P2 with only P1 allocated at
		// 5 give 5. Without keys, the node's own value is used. A null node with null keys gives
		// 0, but with keys the node must not be null.
		Integer sum = 0;
		if (periodKeys != null) // sum up specified period values
		{
			for (String periodKey : periodKeys) {
				NodePeriodKey nodePeriodKey = new NodePeriodKey(node.getId(), periodKey);
				// Allocations are looked up in the tree's map by a composite key of node id and
				// period key, so the same period key on another node never matches.
				NodePeriodAllocation allocation = tree.getNodePeriodAllocations().get(nodePeriodKey);
				if (allocation != null) {
					// The updater must return an Integer here. A null return fails when it is
					// unboxed, not skipped as a missing allocation is.
					sum = sum + (Integer) updater.getPeriodValue(allocation);
				}
			}
		} else if (node != null) // sum up the node default value
		{
			sum = sum + (Integer) updater.getNodeValue(node);
		}
		return sum;
	}

	/**
	 * Get Integer sum of parameter values, null is ignored
	 * 
	 * @param values
	 */
	protected Integer getIntegerSum(Object... values) {

		// A null array gives 0, and null elements are ignored: (2, null, 5) gives 7.
		Integer sum = 0;
		if (values != null) {
			for (Object obj : values) {
				if (obj == null)
					continue;
				sum = sum + (Integer) obj;
			}
		}
		return sum;
	}

	/**
	 * Get BigDecimal sum of a NodeTree for the given rootNodeXPath
	 * 
	 * @param rootNodeXPath
	 * @param trees
	 * @param periodKeys
	 */
	protected BigDecimal getBigDecimalSum(String rootNodeXPath, List<NodeTree> trees, String... periodKeys) {
		// BigDecimal is immutable and add returns a new object, so the result must be assigned
		// back to sum each time.
		BigDecimal sum = BigDecimal.ZERO;
		for (NodeTree tree : trees) {
			List<Node> nodes = tree.getRootNode(rootNodeXPath);
			if (nodes == null)
				continue;

			for (Node node : nodes) {
				sum = sum.add(getBigDecimalSum(tree, node, periodKeys));
			}
		}
		return sum;
	}

	/**
	 * Get BigDecimal sum for specified nodeWithPeriod
	 * 
	 * @param tree
	 * @param node
	 * @param periodKeys
	 */
	protected BigDecimal getBigDecimalSum(NodeTree tree, Node node, String... periodKeys) {
		// Same branching as the Integer version. BigDecimal addition keeps the larger scale of its
		// operands: periods worth 1.5 and 2.25 give 3.75, and starting from ZERO does not change
		// the scale.
		BigDecimal sum = BigDecimal.ZERO;
		if (periodKeys != null) // sum up specified period values
		{
			for (String periodKey : periodKeys) {
				NodePeriodKey nodePeriodKey = new NodePeriodKey(node.getId(), periodKey);
				NodePeriodAllocation allocation = tree.getNodePeriodAllocations().get(nodePeriodKey);
				if (allocation != null) {
					sum = sum.add((BigDecimal) updater.getPeriodValue(allocation));
				}
			}
		} else if (node != null) // sum up the node default value
		{
			// Used only when periodKeys is null. The node's value must be a BigDecimal, and a null
			// value makes add throw.
			sum = sum.add((BigDecimal) updater.getNodeValue(node));
		}
		return sum;
	}

	/**
	 * Get BigDecimal sum of parameter values, null is ignored
	 * 
	 * @param values
	 */
	protected BigDecimal getBigDecimalSum(Object... values) {
		// Nulls are skipped. Other elements must be BigDecimal: 1.10 plus null plus 2 gives 3.10.
		BigDecimal sum = BigDecimal.ZERO;
		if (values != null) {
			for (Object obj : values) {
				if (obj == null)
					continue;
				sum = sum.add((BigDecimal) obj);
			}
		}
		return sum;
	}

	/**
	 * Runs once per constant while the enum class initializes. The updater class needs an
	 * accessible no-argument constructor. A failure is rethrown as FrameworkException, and during
	 * class initialization that surfaces as ExceptionInInitializerError, which leaves the whole
	 * enum unusable.
	 */
	NodeTreeAttribute(Class udpaterClass) {
		try {
			updater = (NodeTreeAttributeUpdater) udpaterClass.newInstance();
		} catch (InstantiationException e) {
			throw new FrameworkException(e);
		} catch (IllegalAccessException e) {
			throw new FrameworkException(e);
		}
	}

	/**
	 * Updates the tree by the given season map through the attribute's updater.
	 * 
	 * @param tree
	 * @param rootNodeXPath
	 * @param totalProductionPeriod
	 * @param sourcePeriod
	 * @param seasonMap
	 * @param info
	 */
	public void updateTreeBySeasonMap(NodeTree tree,
			String rootNodeXPath,
			String totalProductionPeriod,
			String sourcePeriod,
			Map seasonMap,
			NodePostProcessInfo info) {
		// All season-map logic lives in the updater; this constant adds nothing but the dispatch.
		updater.updateTreeBySeasonMap(tree, rootNodeXPath, totalProductionPeriod, sourcePeriod, seasonMap, info);
	}

	/**
	 * Passes the caller's post-process info through, so the updater can record what it changed.
	 */
	public void updateTreeByRelatedPeriod(NodeTree tree,
			String rootNodeXPath,
			String totalProductionPeriod,
			String sourcePeriod,
			NodePostProcessInfo info,
			String... periodKeys) {
		// The same tree, paths and keys are forwarded unchanged; which updater runs depends only
		// on this constant.
		updater.updateTreeByRelatedPeriod(tree, rootNodeXPath, totalProductionPeriod, sourcePeriod, info, periodKeys);
	}

	/**
	 * Period-based update that also hands the post-process info to the updater.
	 */
	public void updateTreeByPeriod(NodeTree tree,
			String rootNodeXPath,
			String totalProductionPeriod,
			String sourcePeriod,
			NodePostProcessInfo info) {
		updater.updateTreeByPeriod(tree, rootNodeXPath, totalProductionPeriod, sourcePeriod, info);
	}

	/**
	 * Convenience form: passes null as the post-process info, so the updater must accept a null
	 * info.
	 */
	public void updateTreeByRelatedPeriod(NodeTree tree,
			String rootNodeXPath,
			String totalProductionPeriod,
			String sourcePeriod,
			String... periodKeys) {
		updater.updateTreeByRelatedPeriod(tree, rootNodeXPath, totalProductionPeriod, sourcePeriod, null, periodKeys);
	}

	/**
	 * Same as the five-argument form, with null post-process info.
	 */
	public void updateTreeByPeriod(NodeTree tree, String rootNodeXPath, String totalProductionPeriod, String sourcePeriod) {
		updater.updateTreeByPeriod(tree, rootNodeXPath, totalProductionPeriod, sourcePeriod, null);
	}

	/**
	 * Updates only by root path and total production period; no source period or info is involved.
	 */
	public void updateTree(NodeTree tree, String rootNodeXPath, String totalProductionPeriod) {
		updater.updateTree(tree, rootNodeXPath, totalProductionPeriod);
	}

	/**
	 * The value is passed on as given; converting it to the attribute's type is left to the
	 * updater.
	 */
	public void updateNode(Node node, Object value) {
		updater.updateNode(node, value);
	}

	/**
	 * Works only for constants whose updater is a CAPPlanAttributeUpdater; for others the cast
	 * throws ClassCastException.
	 */
	public void updateSupplierPeriod(SupplierPeriodAllocation period, Object value) {
	    ((CAPPlanAttributeUpdater) updater).updateSupplierPeriod(period, value);
	}

	/**
	 * Writes one period allocation through the updater. The summing helpers read the same values
	 * back through getPeriodValue.
	 */
	public void updatePeriod(NodePeriodAllocation period, Object value) {
		updater.updatePeriod(period, value);
	}

	/**
	 * This is the same read the summing helpers use, so its return type decides whether Integer or
	 * BigDecimal addition can work.
	 */
	public Object getPeriodValue(NodePeriodAllocation allocaiton) {
		return updater.getPeriodValue(allocaiton);
	}

	/**
	 * The value used for a node when no period keys are given.
	 */
	public Object getNodeValue(Node node) {
		return updater.getNodeValue(node);
	}
	
	/**
	 * Like updateSupplierPeriod, this needs a CAPPlanAttributeUpdater behind the constant, or the
	 * cast fails.
	 */
	public Object getSupplierPeriodValue(SupplierPeriodAllocation allocation) {
		return ((CAPPlanAttributeUpdater) updater).getSupplierPeriodValue(allocation);
	}
}
