/*
 * Turns the changed rows of a supplier capacity table into supplier period allocations on a
 * sourcing plan node, then rolls the change up to the aggregated nodes. execute diffs the table,
 * validates the edited fields, resolves each row's primary, Production and AC period keys, and
 * then reuses or appends a supplier period row on the node. The node tree, its ancestor trees and
 * the Total and Balance trees are collected in the shared trees map, recalculated, and written
 * back by updateNodeXml. Everything runs in one transaction, which is aborted on STOP or ABORT and
 * committed otherwise.
 */
package com.calnera.apps.app.plan.capacity.actions;

import com.calnera.apps.app.common.util.DiffManager;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.actions.process.TableBusinessProcess;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.TransactionContext;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.plan.PlanConstants;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.SourcingPlanInternalNode;
import com.calnera.apps.app.plan.SourcingPlanMaster;
import com.calnera.apps.app.plan.SourcingPlanNode;
import com.calnera.apps.app.plan.calendar.SPCTConsts;
import com.calnera.apps.app.plan.calendar.SourcingPlanMonth;
import com.calnera.apps.app.plan.calendar.SourcingPlanPeriod;
import com.calnera.apps.app.plan.calendar.SourcingPlanSeason;
import com.calnera.apps.app.plan.capacity.VendorCapacityPlan;
import com.calnera.apps.app.plan.capacity.util.SupplierViewObjectIdParameterUtil;
import com.calnera.apps.app.plan.capacity.util.UpdateCAPPlanAggregatedNodeAttributeUtil;
import com.calnera.apps.app.plan.capacity.util.UpdateSupplierPeriodAttributeUtil;
import com.calnera.apps.app.plan.data.RetrieveSourcingPlanPeriod;
import com.calnera.apps.app.plan.util.NodePostProcessInfo;
import com.calnera.apps.app.plan.util.PlanSizeUtil;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodePeriodAllocation;
import com.calnera.apps.app.plan.util.xml.NodeTree;
import com.calnera.apps.app.plan.util.xml.NodeTreeAttribute;
import com.calnera.apps.app.plan.util.xml.SupplierPeriodAllocation;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.domain.util.MapList;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.util.StringList;

public class AddSupplierPeriodPostProcess extends TableBusinessProcess {

	/**
	 * Replaced by an ABORT, STOP or CONTINUE response as the run proceeds; the finally block in
	 * execute reads its status to choose between commit and abort.
	 */
	protected Response response = new Response();

	/**
	 * These three sets are handed to both attribute utilities, so the per-row updates and the
	 * Total/Balance recalculation share one record of what changed.
	 */
	protected Set<NodeTreeAttribute> updatedAttributes = new HashSet<NodeTreeAttribute>();

	protected Set<String> updatedPeriods = new HashSet<String>();
	protected Set<String> updatedSupplierPeriods = new HashSet<String>();

	/**
	 * Passed unchanged to updateTotalNode; nothing in this class assigns it, so it stays null
	 * unless a subclass sets it.
	 */
	protected NodePostProcessInfo nodePostProcessInfo = null;

	/**
	 * Maps object ids to the NodeTree loaded for them; updateNodeXml writes back exactly the trees
	 * stored here, so a tree changed but not put into this map keeps its changes only in memory.
	 */
	protected Map<String, NodeTree> trees;

	/**
	 * Maps a month or week period key to its season's period key; retrieveSeasonPeriods replaces
	 * the whole map.
	 */
	protected Map<String, String> seasonPeriods;

	/**
	 * Supplier period rows appended to the node in this run; added to the plan row count attribute
	 * and fed into the plan size check.
	 */
	protected int newSupplierPeriodCount = 0;

	/**
	 * These names are both the keys of the table diff and the entries of fieldList, whose order
	 * fixes the indexes returned by extractFieldValues.
	 */
	private static final String COLUMN_SEASON = "Season";
	private static final String COLUMN_MONTH = "Month";
	private static final String COLUMN_PRODUCTION_MONTH = "ProductionMonth";
	private static final String COLUMN_AC_MONTH = "ACMonth";
	private static final String COLUMN_CAPACITY_UNIT = "CapacityUnit";
	/**
	 * Used both as the view name compared with the object id parameter and as the description
	 * given to period key lookups.
	 */
	private static final String PRODUCT_PERIOD = "Production Period";
	private static final String AC_PERIOD = "AC Period";
	private static final String PERIOD_KEY = "Period Key";

	/** Indicates if we create new period_key for Production or AC period. */
	private boolean createdNewPeriodKey = false;
	/**
	 * The last edited supplier period taken from the request. Used to find the
	 * period when a Production or AC period key has no period object.
	 */
	private String lastEditingSupplierPeriod = "";

	/**
	 * Adds supplier periods for the changed table rows and updates the node,
	 * total and balance trees.
	 */
	@Override
	public Response execute() {
		// The finally block ends this transaction exactly once, so every exit path below,
		// including the early returns, goes through commit or abort.
		TransactionContext context = new TransactionContext();

		context.startTransaction(true);

		try {
			// remember the last edited supplier period from the request
            String lastEditingFieldFromTable = (String) getProgramMap().getRequestMap().get("LastEditingSupplierPeriod");
            // An absent request value stays null; only a present one is trimmed.
            if (lastEditingFieldFromTable != null) {
                lastEditingFieldFromTable = lastEditingFieldFromTable.trim();
            }
            lastEditingSupplierPeriod = lastEditingFieldFromTable;

			// get the changed rows on the table widget for period addition

			List fullDataList = getProgramMap().getTableData().getObjectList();
			int rowCount = fullDataList.size();
			// An empty table leaves the default response in place, and the finally block then
			// decides commit or abort from that response's status.
			if (rowCount == 0) {
				return response;
			}

			// resolve plan and node from the object id
			String objectId = getProgramMap().getRequestMap().getObjectId();
			// The object id carries the plan oid, node oid, xml node id, view name and table
			// period key, which the utility splits apart.
			SupplierViewObjectIdParameterUtil parameterUtil = new SupplierViewObjectIdParameterUtil(objectId);
			String planOid = parameterUtil.getPlanOID();
			String nodeOID = parameterUtil.getNodeOID();
			VendorCapacityPlan plan = new VendorCapacityPlan(planOid);
			Map<String, String> planAttributeValues = plan.getAttributeValues(new String[] {
			        PlanConsts.ATTR_SOURCING_PLAN_TIME_PERIOD, PlanConsts.ATTR_SHOW_PRODUCTION_VIEW,
			        PlanConsts.ATTR_SHOW_AC_VIEW });
			String approveTimePeriod = planAttributeValues.get(PlanConsts.ATTR_SOURCING_PLAN_TIME_PERIOD);
			String showProductionPeriod = planAttributeValues.get(PlanConsts.ATTR_SHOW_PRODUCTION_VIEW);
			String showACPeriod = planAttributeValues.get(PlanConsts.ATTR_SHOW_AC_VIEW);

			boolean isProductionView = PRODUCT_PERIOD.equals(parameterUtil.getViewName());
			String view = parameterUtil.getViewName();
			String periodKeyOnTable = parameterUtil.getPeriodKey();

			// these fields need to be verified for changes
			StringList fieldList = new StringList();
			Boolean isProductionMonthAdded = false;
			Boolean isACMonthAdded = false;

			fieldList.add(COLUMN_SEASON);
			if (approveTimePeriod.equals("Month")) {
				fieldList.add(COLUMN_MONTH);
			}
			if (isProductionView == false && Boolean.parseBoolean(showProductionPeriod) == true) {
				fieldList.add(COLUMN_PRODUCTION_MONTH);
				isProductionMonthAdded = true;
			}

			if (isProductionView == true && Boolean.parseBoolean(showACPeriod) == true) {
				fieldList.add(COLUMN_AC_MONTH);
				isACMonthAdded = true;
			}
			fieldList.add(COLUMN_CAPACITY_UNIT);

			MapList editedFieldValues = null;
			try {
				// Yields one map per table row, keyed by field name plus "hasChange"; any failure
				// is rethrown and the outer catch turns it into STOP.
				editedFieldValues = DiffManager.getTableChanges(getProgramMap().getParamMap().toMap(), fieldList);
			} catch (Exception ex) {
				throw new FrameworkException(ex);
			}
			if (editedFieldValues == null) {
				return response;
			}

			// now validate the new values entered/updated
			Message message = validateFieldValues(editedFieldValues, fieldList);
			if (message != null) {
				List<Message> displayMessages = new ArrayList<Message>();
				displayMessages.add(message);
				response = new Response(Response.Status.ABORT, displayMessages);
				return response;
			}

			// retrieve the node
			trees = new HashMap<String, NodeTree>();
			// Must run before the utility is built at the next step, because this call replaces
			// the seasonPeriods map and the utility keeps the reference it is given.
			retrieveSeasonPeriods(planOid);

			SourcingPlanNode sourcingPlanNode = new SourcingPlanInternalNode(nodeOID);
			// get the node xml data
			NodeTree tree = sourcingPlanNode.getNodeTree();
			String nodeId = parameterUtil.getXmlNodeId();
			Node node = tree.getNodeById(nodeId);
			// Stored under the node oid so that updateNodeXml saves this tree along with the
			// others.
			trees.put(nodeOID, tree);

			// Process the changes
			NodeTree nodeTree = null;
			// Loads and links every ancestor tree and returns the topmost one, or this tree when
			// the node has no parent; that tree is what the Total update receives.
			nodeTree = getParentTrees(nodeOID, tree);
			List<NodeTree> treeList = null;

			int modifiedRowCount = 0;
			int totalRowCount = fullDataList.size();
			boolean modifiedRow = false;
			UpdateSupplierPeriodAttributeUtil util = new UpdateSupplierPeriodAttributeUtil(seasonPeriods,
			        updatedAttributes, updatedPeriods, updatedSupplierPeriods, null);

			// Walks the table row count but indexes the diff, so both lists are expected to have
			// the same number of rows.
			for (int rowId = 0; rowId < totalRowCount; rowId++) {
				modifiedRow = false;
				Map columnValues = (Map) editedFieldValues.get(rowId);
				// The flag is unboxed, so the diff must supply "hasChange" for every row.
				modifiedRow = (Boolean) columnValues.get("hasChange");

				if (modifiedRow) {
					modifiedRowCount++;
					String primaryPeriodKey = null;
					String productionMonthKey = null;
					String acMonthKey = null;
					// Use the view for Production or AC as the default value
					if (isProductionView) {
						productionMonthKey = periodKeyOnTable;
					} else {
						acMonthKey = periodKeyOnTable;
					}
					String capacityUnit = null;
					List<String> attributeValues = extractFieldValues(columnValues, fieldList);

					// loop through each field value entered on the table
					for (int fld = 0; fld < fieldList.size(); fld++) {
						String field = (String) fieldList.get(fld);
						String fieldValue = attributeValues.get(fld);
						// Season sets the primary key only in Season plans and Month only appears
						// in Month plans, so each plan type takes its primary key from exactly one
						// column.
						if (COLUMN_CAPACITY_UNIT.equals(field)) {
							capacityUnit = fieldValue;
						} else if (COLUMN_SEASON.equals(field) && approveTimePeriod.equals(PlanConstants.SEASON)) {
							SourcingPlanSeason sourcingPlanSeason = new SourcingPlanSeason(fieldValue);
							primaryPeriodKey = sourcingPlanSeason.getAttributeValue(PlanConsts.ATTR_PERIOD_KEY);
						} else if (COLUMN_MONTH.equals(field)) {
							SourcingPlanMonth sourcingPlanMonth = new SourcingPlanMonth(fieldValue);
							primaryPeriodKey = sourcingPlanMonth.getAttributeValue(PlanConsts.ATTR_PERIOD_KEY);
						} else if (COLUMN_PRODUCTION_MONTH.equals(field)) {
							// The column holds the period description, which the plan maps to a
							// Production period key.
							productionMonthKey = plan.getSourcingPlanPeriodPeriodKeyByDescription(fieldValue, PRODUCT_PERIOD);
						} else if (COLUMN_AC_MONTH.equals(field)) {
							acMonthKey = plan.getSourcingPlanPeriodPeriodKeyByDescription(fieldValue, AC_PERIOD);
						}
					}
					// Resolve Production/AC period keys that have no period
					// object; a new key is kept in the running container.
					createdNewPeriodKey = false;
					if (productionMonthKey != null) {
						productionMonthKey = getValidPeriodKey(planOid, productionMonthKey, PRODUCT_PERIOD);
					}
					if (acMonthKey != null) {
						acMonthKey = getValidPeriodKey(planOid, acMonthKey, AC_PERIOD);
					}
					
					// Without a substitution for this row, a key left in the container by an
					// earlier row is dropped, so the container holds only a key found for the
					// current row.
					if (createdNewPeriodKey == false) {
						Map<String, Object> container = RunningState.getContainer();
						if (container.containsKey("NewPeriodKeyForSupplierPeriod")) {
							container.remove("NewPeriodKeyForSupplierPeriod");
						}
					}

					// Checked before any write for the row; a duplicate aborts the whole run,
					// which also rolls back rows processed earlier.
					boolean uniqueCombination = plan.isUniqueSupplierPeriodCombination(node, productionMonthKey,
					        acMonthKey, primaryPeriodKey);
					if (!uniqueCombination){
						Message uniqueComb = new Message("E0045",Message.MessageType.ERROR);
						uniqueComb.setParameter(0, new Message(
								"emxSourcingAccelerator.VCP.PlannedPeriodProductionandACPeriod").toString()) ;
						List<Message> messages= new ArrayList<Message>();
						messages.add(uniqueComb);
						response = new Response(Response.Status.ABORT, messages);
						return response;
					}

					// Returns a message when the Production or AC start date falls after the
					// primary period's reference date; that ends the run with STOP.
					message = validatePeriod(planOid, primaryPeriodKey, productionMonthKey, acMonthKey);
					if (message != null) {
						List<Message> displayMessages = new ArrayList<Message>();
						displayMessages.add(message);
						response = new Response(Response.Status.STOP, displayMessages);
						return response;
					}
					int supplierPeriodId = -1;
					// Reuses the first supplier period row that has no allocation for this primary
					// key; only when none exists is a new row appended and counted.
					supplierPeriodId = getEmptySupplierPeriod(primaryPeriodKey, node);
					if (supplierPeriodId < 0) {
						// create supplier period row
						supplierPeriodId = node.addSupplierPeriod();
						newSupplierPeriodCount++;
					}

					SupplierPeriodAllocation supplierPeriodAllocation = node.addSupplierPeriodAllocation(supplierPeriodId);
					String periodId = primaryPeriodKey;
					// The allocation is keyed by the primary period key, which is also the key
					// used below to find the node's own period allocation.
					supplierPeriodAllocation.setPeriodId(periodId);
					// set primary capacity
					util.updateSupplierPeriodCapacityUnit(tree, node, supplierPeriodAllocation,
					        primaryPeriodKey, capacityUnit);
					// and the production/AC periods

					if (productionMonthKey != null) {
						util.updateSupplierPeriodValue(null, NodeTreeAttribute.PRODUCTION_PERIOD, tree,
						        node, supplierPeriodAllocation, productionMonthKey, null);
					}
					if (acMonthKey != null) {
						util.updateSupplierPeriodValue(null, NodeTreeAttribute.AC_PERIOD, tree, node,
						        supplierPeriodAllocation, acMonthKey, null);
					}

					// The node's planned units for this period are copied into the new allocation
					// as its allocated units; without a node allocation no units are set.
					NodePeriodAllocation nodeAllocation = tree.getNodePeriodAllocations(nodeId, periodId);

					if (nodeAllocation != null) {

						util.updateSupplierPeriodAllocatedUnit(tree, node, supplierPeriodAllocation,
						        Integer.toString(nodeAllocation.getPlannedUnits()));

						boolean multipleSupplierPeriod = node.isMultipleSupplierPeriodAllocationForSourcingPeriod(periodId);

						// When more than one supplier period allocation on the node maps to this
						// period, each of them gets the asterisk flag.
						if (multipleSupplierPeriod) {
							List<SupplierPeriodAllocation> allocatedSupplierPeriods = node.getSupplierPeriodAllocation(
							        NodeTreeAttribute.DC_PERIOD, periodId);
							for (Iterator<SupplierPeriodAllocation> j = allocatedSupplierPeriods.iterator(); j.hasNext();) {
								supplierPeriodAllocation = j.next();
								// adjust the asterisk
								util.updateSupplierPeriodShowAsterisk(tree, node, supplierPeriodAllocation,
								        multipleSupplierPeriod);
							}
						}
					}

					modifiedRow = false;
				}
			}
			// Rows exist but none changed, so no tree is recalculated or saved.
			if (modifiedRowCount == 0) {
				return response;
			}

			treeList = new ArrayList<NodeTree>();
			treeList.add(nodeTree);

			// Total Node
			NodeTree totalNodeTree = getPlanAggregatedNodeTree(plan, "Total");
			NodeTree balanceNodeTree = getPlanAggregatedNodeTree(plan, "Balance");

			// update the total node xml
			UpdateCAPPlanAggregatedNodeAttributeUtil totalUtil = new UpdateCAPPlanAggregatedNodeAttributeUtil(
			        seasonPeriods, updatedAttributes, updatedPeriods, updatedSupplierPeriods, null);
			// Total is updated before Balance because the Balance update reads the Total tree, and
			// both run before updateNodeXml writes every collected tree.
			totalUtil.updateTotalNode("Sourcing Period", treeList, null, totalNodeTree, nodePostProcessInfo);
			// update the balance node xml
			totalUtil.updateBalanceNode(totalNodeTree, balanceNodeTree);
			// update the node xml
			updateNodeXml();

			// check if row count is within the limits
			int prevRowCount = 0;
			int newRowCount = 0;
			
			// get the previous row size
			prevRowCount = Integer.parseInt(plan.getAttributeValue(PlanConsts.ATTR_ROW_COUNT));
			// With 120 rows on record and 2 new supplier periods, the attribute becomes 122 and
			// checkPlanSize(122) decides the outcome; with no new rows the attribute is left alone
			// and no size check runs.
			newRowCount = prevRowCount + newSupplierPeriodCount;

			if (newSupplierPeriodCount > 0) {
				int currentRowCount = Integer.parseInt(plan.getAttributeValue(PlanConsts.ATTR_ROW_COUNT));
				plan.setAttributeValue(PlanConsts.ATTR_ROW_COUNT, Integer.toString(currentRowCount + newSupplierPeriodCount));

				newRowCount = currentRowCount + newSupplierPeriodCount;

				// check size
				PlanSizeUtil.PlanSize size = PlanSizeUtil.checkPlanSize(newRowCount);
				// ERROR aborts, so the finally block rolls back the node writes and the row count
				// change together; WARNING keeps the changes and adds a notification.
				if (size == PlanSizeUtil.PlanSize.ERROR) {
					message = new Message("E0073.SupplierPeriod", Message.MessageType.ERROR);
					List<Message> params = new ArrayList<Message>();
					params.add(new Message("emxSourcingAccelerator.Common.VendorCapacityPlan"));
					message.setParameters((List) params);
					List<Message> messages = new ArrayList<Message>();
					messages.add(message);
					response = new Response(Response.Status.ABORT, messages);
					return response;
				} else if (size == PlanSizeUtil.PlanSize.WARNING) {
					message = new Message("N0001", Message.MessageType.NOTIFICATION);
					List<Message> params = new ArrayList<Message>();
					params.add(new Message("emxSourcingAccelerator.Common.VendorCapacityPlan"));
					message.setParameters((List) params);
					List<Message> messages = new ArrayList<Message>();
					messages.add(message);
					response = new Response(Response.Status.CONTINUE, messages);
				} else {
					// Below the warning level, a result of zero or more from the tolerance
					// comparison still adds the N0003 notification while keeping the changes.
					int compareResult = PlanSizeUtil.compareDivisionFilterShowAllLimitTolerance(newRowCount);
					if (compareResult >= 0) {
						message = new Message("N0003", Message.MessageType.NOTIFICATION);
						List<Message> params = new ArrayList<Message>();
						params.add(new Message("emxSourcingAccelerator.Common.VendorCapacityPlan"));
						message.setParameters((List) params);
						List<Message> messages = new ArrayList<Message>();
						messages.add(message);
						response = new Response(Response.Status.CONTINUE, messages);
					}
				}
			}

		} catch (Exception ex) {
			// Any failure in the steps above becomes STOP and is logged under this package's name;
			// the finally block then aborts.
			response = new Response(Response.Status.STOP);
			LogUtil.error(this.getClass().getPackage().getName(), ex.toString(), ex);
		} finally {

			Response.Status status = response.getStatus();
			// On STOP or ABORT the transaction is rolled back and any substituted period key is
			// removed from the container; otherwise the commit leaves that key in the container.
			if (status == Response.Status.STOP || status == Response.Status.ABORT) {
				// Restore record in case of error
				context.abortTransaction();

				// Remove the additional period key when create new period key
				// occur one error.
				Map<String, Object> container = RunningState.getContainer();
				if (container.containsKey("NewPeriodKeyForSupplierPeriod")) {
					container.remove("NewPeriodKeyForSupplierPeriod");
				}
			} else {
				context.commitTransaction();
			}

		}

		return response;
	}

	/**
	 * gets the column values from the changed rows and returns the errors if
	 * any
	 * exist
	 */
	protected Message validateFieldValues(MapList editedFieldValues, StringList fieldList) {

		// In each changed row, every field in fieldList must be added or modified; the first field
		// that is neither returns E0001 naming it. For example, a changed row whose CapacityUnit
		// cell was left untouched yields E0001 with "CapacityUnit". Returns null when every
		// changed row passes.
		int totalRowCount = editedFieldValues.size();
		boolean modifiedRow = false;

		for (int rowId = 0; rowId < totalRowCount; rowId++) {
			modifiedRow = false;
			Map columnValues = (Map) editedFieldValues.get(rowId);
			modifiedRow = (Boolean) columnValues.get("hasChange");

			if (modifiedRow) {
				for (Object fieldObj : fieldList) {
					HashMap hashValues = (HashMap) columnValues.get(fieldObj);
					HashMap valuesMap = (HashMap) hashValues.get("changesMap");
					boolean added = (Boolean) valuesMap.get("added");
					boolean modified = (Boolean) valuesMap.get("modified");
					if (!added && !modified) {
						Message message = new Message("E0001", Message.MessageType.ERROR);
						message.setParameter(0, fieldObj);
						return message;
					}
				}
			}
		}

		return null;
	}

	/**
	 * Collects each field's newValue in fieldList order, so index i of the result belongs to
	 * fieldList.get(i); the values are not converted and are cast to String when read.
	 */
	protected List<String> extractFieldValues(Map columnChangeValues, StringList fieldList) {
		List attributeValues = new ArrayList();
		for (Object fieldObj : fieldList) {
			HashMap hashValues = (HashMap) columnChangeValues.get(fieldObj);
			HashMap valuesMap = (HashMap) hashValues.get("valuesMap");
			Object value = valuesMap.get("newValue");
			attributeValues.add(value);
		}
		return attributeValues;
	}

	/**
	 * checks if there is SupplierPeriod row with no perioditem mapped. return
	 * the row id
	 * else return -1
	 */
	protected int getEmptySupplierPeriod(String periodId, Node node) {

		// Each entry of the returned array is one supplier period row, holding that row's
		// allocation ids. With rows [[a1 for P1], [a2 for P2]] and periodId P2, row 0 is returned
		// because it has no P2 allocation. A row with no allocation ids also qualifies, and a null
		// array gives -1.
		String[][] supplierPeriodAllocation = node.getSupplierPeriods();
		String[] relatedAllocations = null;
		if (null != supplierPeriodAllocation) {

			for (int row = 0; row < supplierPeriodAllocation.length; row++) {
				boolean allocationFound = false;
				relatedAllocations = supplierPeriodAllocation[row];

				for (String allocationIds : relatedAllocations) {

					SupplierPeriodAllocation allocation = node.getSupplierPeriodAllocation(allocationIds);
					String allocationPeriodId = allocation.getPeriodId();

					if (allocationPeriodId.equals(periodId)) {
						allocationFound = true;
						break;
					}
				}

				if (allocationFound == false) {
					return row;
				}
			}
		}
		return -1;
	}

	/**
	 * Fetches one level of related sourcing plan nodes selecting only id, and takes the first
	 * result as the parent. Each parent tree is loaded, stored in trees and linked as the parent
	 * of the child tree before recursing. The walk stops when there is no parent or the parent is
	 * already in trees. For N with parent P and grandparent R, trees gains P and R, N links to P,
	 * P links to R, and R is returned.
	 */
	protected NodeTree getParentTrees(String nodeId, NodeTree nodeTree) {
		List<HashMap> list = new ArrayList<HashMap>();
		List<String> busselect = new ArrayList<String>();
		busselect.add("id");

		SourcingPlanNode sourcingPlanNode = new SourcingPlanInternalNode(nodeId);

		list = (List) sourcingPlanNode.getRelatedObjects(PlanConsts.REL_SRC_PLAN_NODE, PlanConsts.TYPE_SOURCING_PLAN_NODE,
		        true, false, 1, busselect, null, "", "", "", "", null);

		if (list.size() > 0) {
			String parentNodeId = (String) list.get(0).get("id");
			if (!trees.containsKey(parentNodeId)) {
				SourcingPlanNode parentSourcingPlanNode = new SourcingPlanInternalNode(parentNodeId);

				// get the node xml data
				NodeTree parentTree = parentSourcingPlanNode.getNodeTree();
				trees.put(parentNodeId, parentTree);
				if (nodeTree != null) {
					nodeTree.setParentNodeTree(parentTree);
				}
				return getParentTrees(parentNodeId, parentTree);
			}
		}
		return nodeTree;
	}

	/**
	 * Looks for an aggregated node related to the plan whose description equals nodeDescription
	 * and uses the first match; its tree is stored in trees so it is saved later. Returns null
	 * when no such node exists.
	 */
	protected NodeTree getPlanAggregatedNodeTree(VendorCapacityPlan plan, String nodeDescription) {
		List<HashMap> list = new ArrayList<HashMap>();
		List<String> busselect = new ArrayList<String>();
		busselect.add("id");
		String nodeName = new FilterCondition("description", ConditionOperator.EQUAL, nodeDescription).toString();
		list = (List) plan.getRelatedObjects(PlanConsts.REL_SRC_PLAN_NODE, PlanConsts.TYPE_SOURCING_PLAN_AGGREGATED_NODE,
		        false, true, 1, busselect, null, nodeName, "", "", "", null);
		if (list.size() > 0) {
			String id = (String) list.get(0).get("id");
			SourcingPlanNode sourcingPlanNode = new SourcingPlanInternalNode(id);
			NodeTree nt = sourcingPlanNode.getNodeTree();
			trees.put(id, nt);
			return nt;
		}
		return null;
	}

	/**
	 * updates the nodes that are modified in "trees" hashmap
	 */
	protected void updateNodeXml() {

		// Writes back every collected tree, including ancestors this run did not change; HashMap
		// iteration gives no fixed order.
		for (String id : trees.keySet()) {
			NodeTree nt = trees.get(id);
			SourcingPlanNode spn = new SourcingPlanNode(id);
			spn.updateNodeTree(nt);
		}
	}

	/**
	 * Queries the plan's month and week periods whose relationship attribute "Sourcing Plan View"
	 * equals "Sourcing Period". It skips season rows and records period key to season key only
	 * when the season key is non-empty, so for month K in season S it stores K→S.
	 */
	protected void retrieveSeasonPeriods(String planId) {
		seasonPeriods = new HashMap<String, String>();

		RetrieveSourcingPlanPeriod procAllPeriod = new RetrieveSourcingPlanPeriod();
		SurrogateObject bo = new SurrogateObject(planId);
		procAllPeriod.setBusinessobject(bo);
		String type = SPCTConsts.TYPE_SOURCING_PLAN_MONTH + "," + SPCTConsts.TYPE_SOURCING_PLAN_WEEK;
		procAllPeriod.setTypeName(type);
		String relCondition = new FilterCondition(
		        new ExpressionBuilder().attribute("Sourcing Plan View"), ConditionOperator.EQUAL, "Sourcing Period")
		        .toString();
		procAllPeriod.setRelCondition(relCondition);

		List<Map> result = (List<Map>) (List) procAllPeriod.execute();

		for (Map map : result) {
			String periodType = (String) map.get("type");
			if (!SPCTConsts.TYPE_SOURCING_PLAN_SEASON.equals(periodType)) {

				String periodKey = (String) map.get(procAllPeriod.getPeriodKeySelect());
				String seasonPeriodKey = (String) map.get(procAllPeriod.getSeasonPeriodKeySelect());
				if (seasonPeriodKey != null && seasonPeriodKey.length() > 0) {
					seasonPeriods.put(periodKey, seasonPeriodKey);
				}
			}
		}
	}

	/**
	 * Check the periodKey, if not found the period object, find it from the
	 * lastEditingSupplierPeriod.
	 * 
	 * @param planOID
	 * @param periodKey
	 *            The input period_key in "Sourcing Period" view, or from the
	 *            Production/AC view
	 * @param description
	 *            Indicate we find the new production/AC period based on what
	 *            ("Production" or "AC")
	 * @return a valid periodKey, taken from "lastEditingSupplierPeriod" when
	 *         the given key has no period object and a match is found
	 */
	@SuppressWarnings("unchecked")
    public String getValidPeriodKey(String planOID, String periodKey, String description) {
		// Only a key with no period object is replaced. The text after the first colon of
		// lastEditingSupplierPeriod is parsed as a short month-year and formatted as yyyy-MM, then
		// looked up with the given description. For example, "Production: Mar 24" becomes "Mar
		// 24", which is parsed as Mar 1, 2024 and looked up as "2024-03". On a match the new key
		// goes into the container and createdNewPeriodKey is set; otherwise the original key is
		// returned.
		if (periodKey == null) {
			return null;
		}

		Map<String, Object> container = RunningState.getContainer();

		SourcingPlanPeriod sourcingPlanPeriod = SourcingPlanPeriod.getSourcingPlanPeriod(planOID, periodKey);
		if (sourcingPlanPeriod == null) {
			// This period key does not exist. Look it up by the edited period.

			String lastEditingSupplierPeriod = this.lastEditingSupplierPeriod;
			int i = lastEditingSupplierPeriod.indexOf(':');
			// When the colon is missing or is the last character, the whole text is parsed as it
			// stands.
			if (i >= 0 && i < lastEditingSupplierPeriod.length() - 1) {
				lastEditingSupplierPeriod = lastEditingSupplierPeriod.substring(i + 1).trim();
			}

			Date d = shortExpressionToDate(lastEditingSupplierPeriod);
			if (d == null) {
				// The edited period could not be read as a date.
				return periodKey;
			}
			// Convert date to yyyy-MM format.
			SimpleDateFormat sourcePeriodKeyDF = new SimpleDateFormat("yyyy-MM");
			String yearMonth = sourcePeriodKeyDF.format(d);

			// find the period key for this month and description
			SourcingPlanMaster planObj = new SourcingPlanMaster(planOID);
			String newPeriodKey = planObj.getSourcingPlanPeriodPeriodKeyByDescription(yearMonth, description);

			if (newPeriodKey != null && newPeriodKey.length() > 0) {
				if (container.containsKey("NewPeriodKeyForSupplierPeriod")) {
					container.remove("NewPeriodKeyForSupplierPeriod");
				}
				container.put("NewPeriodKeyForSupplierPeriod", newPeriodKey);

				// Indicate we create new period key
				createdNewPeriodKey = true;
			} else {
				// Can't find one suitable period.
				return periodKey;
			}

			return newPeriodKey;

		} else {
			// This period key exists. No need to do any process.
			return periodKey;
		}
	}

	/**
	 * Return error if the check fails. It will prevent this row from being
	 * created.
	 * 
	 * @param planOID
	 * @param periodKey
	 * @param prdPeriodKey
	 * @param acMonth
	 * @return
	 */
	public Message validatePeriod(String planOID, String periodKey, String prdPeriodKey, String acMonth) {

		// No primary key, or no period object for it, means there is nothing to compare against,
		// so the row passes.
		if (periodKey == null || periodKey.length() == 0) {
			return null;
		}

		SourcingPlanPeriod sourcingPlanPeriod = SourcingPlanPeriod.getSourcingPlanPeriod(planOID, periodKey);
		if (sourcingPlanPeriod == null) {
			return null;
		}

		Date endPlanPeriodDate = null;
		Date startPrdPeriodDate = null;
		Date startACPeriodDate = null;

		CAPPlanSupplierPeriodMandatoryFieldCheck util = new CAPPlanSupplierPeriodMandatoryFieldCheck();

		// For a season, the reference date is the start date of the last entry in the month list
		// getSortMonths returns. An empty month list makes get(length - 1) throw, which execute
		// turns into STOP. For any other period, its own start date is used.
		if (sourcingPlanPeriod.isKindOf(SPCTConsts.TYPE_SOURCING_PLAN_SEASON)) {
			SourcingPlanSeason sourcingPlanSeason = new SourcingPlanSeason(sourcingPlanPeriod.getObjectId());
			List<String> selectables = new ArrayList<String>();
			selectables.add("id");

			List<Map<String, String>> planMonthIds = sourcingPlanSeason.getSortMonths(selectables, true);
			int length = planMonthIds.size();

			SourcingPlanMonth sourcingPlanMonth = new SourcingPlanMonth(planMonthIds.get(length - 1).get("id"));

			endPlanPeriodDate = util.getDisplayDate(sourcingPlanMonth.getAttributeValue(SPCTConsts.ATTR_START_DATE));

		} else {
			endPlanPeriodDate = util.getDisplayDate(sourcingPlanPeriod
			        .getAttributeValue(SPCTConsts.ATTR_START_DATE));
		}

		if (endPlanPeriodDate == null) {
			return null;
		}

		// The Production date comes from its period object, or, when the key has none, from the
		// edited supplier period text, as in getValidPeriodKey.
		if (prdPeriodKey != null && prdPeriodKey.length() > 0) {
			SourcingPlanPeriod prdPeriod = SourcingPlanPeriod.getSourcingPlanPeriod(planOID, prdPeriodKey);
			if (prdPeriod != null) {
				startPrdPeriodDate = util.getDisplayDate(prdPeriod
				        .getAttributeValue(SPCTConsts.ATTR_START_DATE));
			} else {
				// No period object for this key;
				// find the date from lastEditingSupplierPeriod.

				Map<String, Object> container = RunningState.getContainer();
				String lastEditingSupplierPeriod = this.lastEditingSupplierPeriod;
				int i = lastEditingSupplierPeriod.indexOf(':');
				if (i >= 0 && i < lastEditingSupplierPeriod.length() - 1) {
					lastEditingSupplierPeriod = lastEditingSupplierPeriod.substring(i + 1).trim();
				}

				startPrdPeriodDate = shortExpressionToDate(lastEditingSupplierPeriod);

			}

		}
		if (acMonth != null && acMonth.length() > 0) {
			SourcingPlanPeriod acPeriod = SourcingPlanPeriod.getSourcingPlanPeriod(planOID, acMonth);
			if (acPeriod != null) {
				startACPeriodDate = util.getDisplayDate(acPeriod
				        .getAttributeValue(SPCTConsts.ATTR_START_DATE));
			} else {
				// No period object for this key;
				// find the date from lastEditingSupplierPeriod.

				Map<String, Object> container = RunningState.getContainer();
				String lastEditingSupplierPeriod = this.lastEditingSupplierPeriod;
				int i = lastEditingSupplierPeriod.indexOf(':');
				if (i >= 0 && i < lastEditingSupplierPeriod.length() - 1) {
					lastEditingSupplierPeriod = lastEditingSupplierPeriod.substring(i + 1).trim();
				}

				startACPeriodDate = shortExpressionToDate(lastEditingSupplierPeriod);

			}

		}
		// after() is strict, so a start date equal to the reference date passes. With a reference
		// of 1 March and a Production start of 1 April, E0147 is returned. The Production check
		// runs first, so the AC date is reported only when Production passes.
		if (startPrdPeriodDate != null && startPrdPeriodDate.after(endPlanPeriodDate)) {
			Message message = new Message("emxSourcingAccelerator.ErrorMessage.E0147");

			Message prdPeriod = new Message("emxSourcingAccelerator.SP.ProductionPeriod");
			Message planPeriod = new Message("emxSourcingAccelerator.SP.PlanPeriod");

			List<Message> params = new ArrayList<Message>();
			params.add(prdPeriod);
			params.add(planPeriod);
			message.setParameters((List) params);

			return message;
		}
		if (startACPeriodDate != null && startACPeriodDate.after(endPlanPeriodDate)) {
			Message message = new Message("emxSourcingAccelerator.ErrorMessage.E0147");

			Message acPeriod = new Message("emxSourcingAccelerator.SP.ACPeriod");
			Message planPeriod = new Message("emxSourcingAccelerator.SP.PlanPeriod");

			List<Message> params = new ArrayList<Message>();
			params.add(acPeriod);
			params.add(planPeriod);
			message.setParameters((List) params);

			return message;
		}

		return null;
	}

	/**
	 * Splits at the first space and rebuilds the text as month + " 1, 20" + year, so "Mar 24"
	 * becomes "Mar 1, 2024". That string is parsed with the default locale's MEDIUM date format.
	 * Text without a space, or starting with one, gives null, and a parse failure prints the trace
	 * and also gives null.
	 */
	private Date shortExpressionToDate(String shortDateExpression) {
		Date d = null;
		DateFormat fmt = DateFormat.getDateInstance(DateFormat.MEDIUM);

		int j = shortDateExpression.indexOf(' ');
		if (j > 0) {
			String monthShortExpr = shortDateExpression.substring(0, j);
			String yearShortExpr = shortDateExpression.substring(j + 1);
			StringBuilder sb = new StringBuilder(monthShortExpr);
			sb.append(" 1, 20").append(yearShortExpr);

			try {
				d = fmt.parse(sb.toString());
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		return d;
	}

}
