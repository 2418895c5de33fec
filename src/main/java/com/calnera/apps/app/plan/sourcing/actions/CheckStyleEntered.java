/*
 * Checks that a sourcing plan's "Article Number" figures add up, and fails the plan when they do
 * not. validate casts the checkee to SourcingPlan, reads three framework properties and loads the
 * plan's SourcingPlanBean through CreateAgentSourcingCapacityPlan. The flags then decide which of
 * two sum checks run. Delta1 compares each parent node's value for a season with the sum of its
 * children's values for that season. Delta2 compares, for each agent node, the total of its
 * positive season-group values with the total of its season values. Both checks are reached
 * through protected wrappers, so a subclass may replace either one.
 */
package com.calnera.apps.app.plan.sourcing.actions;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.Rule;
import com.calnera.apps.app.plan.sourcing.SourcingPlan;
import com.calnera.apps.app.plan.sourcing.data.CreateAgentSourcingCapacityPlan;
import com.calnera.apps.app.plan.sourcing.data.SourcingPlanBean;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

public class CheckStyleEntered implements Rule
{
    /**
     * Key name for Article Number under Attribute Object
     */
    private String ARTICLE_NUMBER = "Article Number";

    /**
     * Returns true only when every check that runs passes. A check that the flags skip keeps its
     * default of true.
     */
    public boolean validate(Checkee checkee)
    {
        SourcingPlan _sourcingPlan = (SourcingPlan)checkee;
        boolean isValid = true;
        boolean isStyleValid1 = true;
        boolean isStyleValid2 = true;

        try
        {
            Context context = RunningState.getContext();
            String isSPLevel = FrameworkProperties.getProperty(context,
                    "emxSourcingAccelerator.SourcingPlan.POAAllocation.Backport");
            String isHideDeltaAndTargetRow = FrameworkProperties.getProperty(context,
                    "emxSourcingAccelerator.POAAllocation.isHideDeltaAndTargetRows");
            // Only this property is trimmed. The other two are compared as read, so a value with
            // surrounding spaces counts as not "true". A missing property throws here, and the
            // catch below turns that into false.
            String isAllowSeasonGroup = FrameworkProperties.getProperty(context,
                    "emxApparelAccelerator.SeasonGroup.AllowSeasonGroups").trim().toLowerCase();

            String objectId = _sourcingPlan.getObjectId();
            CreateAgentSourcingCapacityPlan srcPlanObj;
            srcPlanObj = new CreateAgentSourcingCapacityPlan(objectId);
            SourcingPlanBean bean = srcPlanObj.getSPData(RunningState.getContext(),
                    new DomainObject(objectId));

            // With season groups allowed, Delta1 runs unless the delta and target rows are hidden,
            // and Delta2 runs only when the Backport property is not "true". Without season
            // groups, only Delta1 can run.
            if (isAllowSeasonGroup.equalsIgnoreCase("true"))
            {
                if (!isHideDeltaAndTargetRow.equalsIgnoreCase("true"))
                    isStyleValid1 = checkValidStyleDelta1(context, bean);

                if (!isSPLevel.equalsIgnoreCase("true"))
                    {
                    // Each value in this map is a list of node ids. Delta2 flattens all of them.
                    Map<String, List> agentIdAndItsNodeIdMap = srcPlanObj.getAgentNameIdMap("", bean);
                    isStyleValid2 = checkValidStyleDelta2(context, agentIdAndItsNodeIdMap,
                            _sourcingPlan.getObjectId(), bean);
                    }
            }
            else
            {
                if (!isHideDeltaAndTargetRow.equalsIgnoreCase("true"))
                    isStyleValid1 = checkValidStyleDelta1(context, bean);
            }

            if (!(isStyleValid1 && isStyleValid2))
                isValid = false;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            isValid = false;
        }

        return isValid;
    }

    protected boolean checkValidStyleDelta2(Context context,
            Map<String, List> agentIdAndItsNodeIdMap, String planId, SourcingPlanBean bean)
            throws Exception
    {
        return isStyletValidDelta2(context, agentIdAndItsNodeIdMap, planId, bean);
    }

    protected boolean checkValidStyleDelta1(Context context, SourcingPlanBean bean) throws Exception
    {
        return isStyletValidDelta1(context, bean);
    }

    /**
     * Worked example for one agent node: season-group values "10", "-2" and "" give 10, since the
     * negative is skipped and the empty string counts as 0. Season values "4" and "6" also give
     * 10, so the node passes. The totals are compared with exact float inequality.
     */
    protected boolean isStyletValidDelta2(Context context, Map<String, List> agentIdAndItsNodeIdMap,
            String planId, SourcingPlanBean bean) throws Exception
    {
        boolean isSeasonGroupStyleValid = true;
        try
        {
            String relNodePeriodAllocation = "relationship_NodePeriodAllocation";
            String SUBNODE_REL = "relationship_AttributeSubNode";
            CreateAgentSourcingCapacityPlan srcPlanObj;
            List<String> agentList = new ArrayList<String>();

            // Lists are concatenated without removing duplicates, so a node id listed under two
            // keys is checked twice.
            for (String key : agentIdAndItsNodeIdMap.keySet())
            {
                agentList.addAll(agentIdAndItsNodeIdMap.get(key));
            }

            Iterator itr = agentList.iterator();

            while (itr.hasNext())
            {
                String agntId = (String)itr.next();
                float seasonGroupStyle = 0.0f;
                float planStyle = 0.0f;

                srcPlanObj = new CreateAgentSourcingCapacityPlan(planId);
                List<String> seasonGroupList = srcPlanObj.getSeasonGroupsFromNodeId(context, agntId,
                        bean);

                for (String sgId : seasonGroupList)
                {
                    String style = srcPlanObj.getAttributeValueFromNodeIdPeriodId(agntId, sgId,
                            ARTICLE_NUMBER, bean);
                    Float dbValue = 0.0f;
                    if (!style.equals(""))
                        dbValue = Float.parseFloat(style);

                    // Only positive season-group values are summed, while season values below are
                    // added whatever their sign.
                    if (dbValue > 0)
                    {
                        seasonGroupStyle = seasonGroupStyle + dbValue;
                    }
                }

                List<String> seasonList = srcPlanObj
                        .getSeasonFromNodeId(context, agntId, bean);

                for (String sgId : seasonList)
                {
                    String style = srcPlanObj.getAttributeValueFromNodeIdPeriodId(agntId, sgId,
                            ARTICLE_NUMBER, bean);
                    Float dbValue = 0.0f;

                    if (!style.equals(""))
                        dbValue = Float.parseFloat(style);

                    planStyle = planStyle + dbValue;
                }

                // The first agent whose totals differ ends the whole loop.
                if (seasonGroupStyle != planStyle)
                {
                    isSeasonGroupStyleValid = false;
                    break;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }
        return isSeasonGroupStyleValid;
    }

    /**
     * PlanBy selects the parent node type: "Sourcing Category" when the schema property equals it
     * exactly, otherwise "Product Type". Example: a parent with "12" and children with "5", "7"
     * and "" gives 12 on both sides, so that season passes.
     */
    protected boolean isStyletValidDelta1(Context context, SourcingPlanBean bean) throws Exception
    {
        boolean isStyleValid = true;
        try
        {
            String planBy = "";
            String plannedByValue = PropertyUtil.getSchemaProperty(context,
                    "emxSourcingAccelerator.SourcingPlan.PlanBy");

            // Constructed with a null plan id; every lookup below reads from the bean instead.
            CreateAgentSourcingCapacityPlan srcPlan = new CreateAgentSourcingCapacityPlan(null);
            String nodeType = "";
            if (plannedByValue.equals("Sourcing Category"))
            {
                nodeType = "Sourcing Category";
            }
            else
            {
                nodeType = "Product Type";
            }

            Map idAndItsChildIdListMap = srcPlan.getNodeIdAndItsChildIdListMapFromType(nodeType,
                    bean);
            Iterator planNodeItr = idAndItsChildIdListMap.keySet().iterator();
            // The isStyleValid condition on both loops, together with the inner break, stops all
            // work at the first mismatching season.
            while (planNodeItr.hasNext() && isStyleValid)
            {
                String nodeId = (String)planNodeItr.next();
                List<String> childIdList = (List<String>)idAndItsChildIdListMap.get(nodeId);

                List<String> seasonIdList = srcPlan.getSeasonFromNodeId(context, nodeId, bean);
                Iterator seasonItr = seasonIdList.iterator();
                while (seasonItr.hasNext() && isStyleValid)
                {
                    String seasonId = (String)seasonItr.next();
                    String styleStr = srcPlan.getAttributeValueFromNodeIdPeriodId(nodeId, seasonId,
                            ARTICLE_NUMBER, bean);

                    float style = 0.0f;
                    float planStyle = 0.0f;
                    if (!styleStr.equals(""))
                        style = Float.parseFloat(styleStr);

                    // A parent with no children sums to 0, so its own value must be empty or zero.
                    for (String childId : childIdList)
                    {
                        String childStyleStr = srcPlan.getAttributeValueFromNodeIdPeriodId(childId,
                                seasonId, ARTICLE_NUMBER, bean);
                        Float childStyle = 0.0f;
                        if (!childStyleStr.equals(""))
                            childStyle = Float.parseFloat(childStyleStr);

                        planStyle = planStyle + childStyle;
                    }

                    if (style != planStyle)
                    {
                        isStyleValid = false;
                        break;
                    }
                }

            }
        }
        catch (Exception e)
        {
            // Rethrown so that validate's catch reports the plan as invalid.
            e.printStackTrace();
            throw e;
        }
        return isStyleValid;
    }

}
