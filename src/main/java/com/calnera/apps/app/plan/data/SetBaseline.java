/*
 * Makes a baseline from a sourcing plan master: the plan is revised, and the new revision becomes
 * businessObject. The revision is then linked to the original plan's periods, attribute node tree,
 * reference documents and discussions. execute runs these steps in a fixed order. It needs
 * originalSourcingPlanMasterObjId to be set first. createPlanRevision must come first, because
 * every later step reads businessObject. The steps share the select lists, the copyFiles flag and
 * the two plan fields.
 */
package com.calnera.apps.app.plan.data;

import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.core.data.SuspendTriggerExecutor;
import com.calnera.apps.app.plan.PlanConstants;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.SourcingPlanMaster;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.util.StringList;

public class SetBaseline extends BaseUpdateDataService
{
	/**
	 * Appended with no separator: a revision description of "Q1 plan" gives the original plan the
	 * description "Q1 plan(baseline)".
	 */
	private static final String BASELINE_DESCRIPTION = "(baseline)";
	/**
	 * Stays null until execute has run createPlanRevision, so getBusinessObject returns null
	 * before that.
	 */
	protected SourcingPlanMaster businessObject = null;
	protected SourcingPlanMaster originalSourcingPlanMaster = null;
	protected String originalSourcingPlanMasterObjId = null;
	/**
	 * Passed both to the plan revision and to each attribute node revision, so one flag decides
	 * file copying for the whole baseline.
	 */
	protected boolean copyFiles = false;

	public SetBaseline()
	{
		super();
		// These adds run after the field initializers, so selects and the select expressions
		// already exist even though they are declared further down.
		selects.add("id");
		relSelects.add("from.id");
		selects.add(SOURCING_PLAN_PERIOD_ID);
		selects.add(NODE_PERIOD_ALLOCATION_ID);
	}

	public SetBaseline(String originalSourcingPlanMasterObjId)
	{
		super();
		selects.add("id");
		relSelects.add("from.id");
		selects.add(SOURCING_PLAN_PERIOD_ID);
		selects.add(NODE_PERIOD_ALLOCATION_ID);
		this.originalSourcingPlanMasterObjId = originalSourcingPlanMasterObjId;
	}

	public String getOriginalSourcingPlanMasterObjId()
	{
		return originalSourcingPlanMasterObjId;
	}

	public void setOriginalSourcingPlanMasterObjId(String originalSourcingPlanMasterObjId)
	{
		this.originalSourcingPlanMasterObjId = originalSourcingPlanMasterObjId;
	}

	public boolean isCopyFiles()
	{
		return copyFiles;
	}

	public void setCopyFiles(boolean copyFiles)
	{
		this.copyFiles = copyFiles;
	}


	/**
	 * Shared by every getRelatedObjects call in this class. Any select added here is fetched for
	 * periods as well as attribute nodes.
	 */
	List<String> selects = new ArrayList<String>(5);
	List<String> relSelects = new ArrayList<String>(4);

	String SOURCING_PLAN_PERIOD_ID = "from[" + PlanConsts.REL_NODE_PERIOD_ALLOCATION + "].to.id";
	String NODE_PERIOD_ALLOCATION_ID = "from[" + PlanConsts.REL_NODE_PERIOD_ALLOCATION + "].id";

	private void copyOtherAttributeNode(SurrogateObject objectCopy, SurrogateObject source)
	{
		try
		{
			Map map;
			AttributeNode originalAtt;
			AttributeNode newAtt;
			List<Map> list = (List<Map>) (List) source.getRelatedObjects(PlanConsts.REL_ATTR_SUB_NODE,
					PlanConstants.TYPE_ATTRIBUTE_NODE,
					false,
					true,
					3,
					selects,
					relSelects,
					"",
					"",
					"",
					"",
					null);

			// Maps each original attribute node id to its revised copy, so sub nodes are attached to the copied parent.
			Map<String, AttributeNode> mapAttributeNodes = new HashMap();

			Object valueToDisconnect = null;
			for (Iterator j = list.iterator(); j.hasNext();)
			{
				map = (Map) j.next();
				String id = (String) map.get("id");
				originalAtt = new AttributeNode(id);
				StringList sourcingPlanPeriodMapIdList = UtilHelper.getStringAsStringList(map.get(SOURCING_PLAN_PERIOD_ID));
				StringList nodePeriodAllocationIdList = UtilHelper.getStringAsStringList(map.get(NODE_PERIOD_ALLOCATION_ID));

				// If from.id is not yet in the map, the node is connected directly under the
				// revision. First level nodes, whose parent is the plan itself, take this path.
				if (mapAttributeNodes.containsKey(map.get("from.id").toString()))
				{
					newAtt = copyAttributeNode(originalAtt, (SurrogateObject) mapAttributeNodes.get(map.get("from.id").toString()));
				}
				else
				{
					newAtt = copyAttributeNode(originalAtt, objectCopy);
				}
				mapAttributeNodes.put(id, newAtt);

				// Runs per node right after the copy, so the new node carries the same period
				// links as the original before the next row is read.
				attachSourcingPlanPeriod(newAtt, originalAtt, sourcingPlanPeriodMapIdList, nodePeriodAllocationIdList);

			}
		}
		catch (Exception e)
		{
			// Any exception ends the loop and is passed on to the caller. Nodes copied so far stay
			// connected and the rest are skipped.
			throw new RuntimeException(e);
		}
	}

	private void attachSourcingPlanPeriod(AttributeNode newAtt, AttributeNode originalAtt, StringList sourcingPlanPeriodMapIdList,
			StringList nodePeriodAllocationIdList)
	{
		try
		{
			// The two lists are treated as parallel. With two allocations to periods P1 and P2,
			// the new node gets two fresh connections to P1 and P2. Each copies the attribute
			// values of the matching old connection. The periods themselves are not copied.
			for (int i = 0; i < nodePeriodAllocationIdList.size(); i++)
			{
				String sourcingPlanPeriodId = sourcingPlanPeriodMapIdList.get(i).toString();
				String nodePeriodAllocationId = nodePeriodAllocationIdList.get(i).toString();
				SurrogateObject period = SurrogateObjectFactory.getInstance().newInstance(sourcingPlanPeriodId);
				newAtt.connectTo(PlanConsts.REL_NODE_PERIOD_ALLOCATION, period)
						.setAttributeValues((new DomainRelationship(nodePeriodAllocationId)).getAttributeMap(RunningState.getContext()));
			}

		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * Revises the original node rather than creating a blank one. The new revision is then
	 * connected under the given parent, which is either the plan revision or an already copied
	 * node.
	 */
	protected AttributeNode copyAttributeNode(AttributeNode originalAtt, SurrogateObject objectCopy)
	{
		AttributeNode newAtt = null;
		try
		{
			// Each attribute node is revised, not shared, and copyFiles decides whether its files
			// come along. A failure is passed on to the caller.
			BusinessObject baseLineAttDObj = (new DomainObject(originalAtt.getObjectId())).reviseObject(RunningState.getContext(), copyFiles);
			String baseLineAttObjId = baseLineAttDObj.getObjectId(RunningState.getContext());
			newAtt = new AttributeNode(baseLineAttObjId);
			objectCopy.connectTo(PlanConsts.REL_ATTR_SUB_NODE, newAtt);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
		return newAtt;
	}

	/**
	 * Connects the revision to the same period objects the original uses, so both plans share
	 * them.
	 */
	private void copyPeriods()
	{
		try
		{
			List l = originalSourcingPlanMaster.getRelatedObjects(PlanConsts.REL_SRC_PLAN_PERIOD,
														PlanConsts.TYPE_SOURCING_PLAN_PERIOD,
														false, true, 1, selects, null, "", "", "", "", null);
			for(int i = 0; i < l.size(); i++)
			{
				Map m = (Map) l.get(i);
				String objectId = m.get("id").toString();
				SurrogateObject obj = SurrogateObjectFactory.getInstance().newInstance(objectId);
				businessObject.connectTo(PlanConsts.REL_SRC_PLAN_PERIOD, obj);
			}
		}
		catch(Exception e)
		{
			throw new RuntimeException(e);
		}
	}


	protected void createPlanRevision()
	{
		businessObject = (SourcingPlanMaster) originalSourcingPlanMaster.revise(copyFiles);
	}

	protected void updateBaselinePlanValues()
	{
		// The description comes from the revision, but it is written to the original, which is the
		// plan that gets marked as the baseline.
		originalSourcingPlanMaster.setDescription(businessObject.getDescription() + BASELINE_DESCRIPTION);
		businessObject.setOwner(originalSourcingPlanMaster.getOwner().getName());
	}

	/**
	 * Reference documents are shared: the revision gets new connections and the original keeps its
	 * own.
	 */
	protected void connectReferenceDocument()
	{
		List refDocs = originalSourcingPlanMaster.getReferenceDocument(null);
		String[] docIds = new String[refDocs.size()];
		for (int i =0; i < refDocs.size(); i++)
		{
			Map m = (Map) refDocs.get(i);
			docIds[i] = m.get("id").toString();
		}
		businessObject.connectReferenceDocument(docIds);
	}

	/**
	 * Unlike reference documents, discussions are moved. Their ids are gathered before
	 * disconnectDiscussion runs, because afterwards the original no longer lists them.
	 */
	protected void moveDiscussion()
	{
		List refDocs = originalSourcingPlanMaster.getDiscussion(null);
		String[] docIds = new String[refDocs.size()];
		for (int i =0; i < refDocs.size(); i++)
		{
			Map m = (Map) refDocs.get(i);
			docIds[i] = m.get("id").toString();
		}
		originalSourcingPlanMaster.disconnectDiscussion();
		businessObject.connectDiscussion(docIds);
	}

	public void execute()
	{
		originalSourcingPlanMaster = (SourcingPlanMaster) SurrogateObjectFactory.getInstance().newInstance(originalSourcingPlanMasterObjId);

		createPlanRevision();
		copyPeriods();
		updateBaselinePlanValues();

		copyOtherAttributeNode(businessObject, originalSourcingPlanMaster);

		connectReferenceDocument();

		moveDiscussion();



		// Runs last, after all connections exist. The runnable reads the original's current state
		// at run time and moves the revision to that state inside SuspendTriggerExecutor.
		new SuspendTriggerExecutor().execute(
				 new Runnable()
				 {
					@Override
					public void run()
					{
						businessObject.goToTargetState(originalSourcingPlanMaster.getData("current"));
					}
				 }
	     );


		return;
	}

	public SourcingPlanMaster getBusinessObject()
	{
		return businessObject;
	}
}
