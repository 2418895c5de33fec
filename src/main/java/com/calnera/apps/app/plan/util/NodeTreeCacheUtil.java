/*
 * Caches per-request objects in the RunningState container map. Parsed NodeTrees are keyed by
 * refresh timestamp and then by plan id; allocated-row maps are keyed by "planId@timestamp". The
 * outer maps are created lazily, and this class never removes entries.
 */
package com.calnera.apps.app.plan.util;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.plan.PlanConstants;
import com.calnera.apps.app.plan.util.xml.NodeTree;

import java.util.HashMap;
import java.util.Map;

public class NodeTreeCacheUtil
{
	/**
	 * On a miss it reads the plan XML attribute, parses it and stores the result. Later calls with
	 * the same timestamp and plan id return that same instance, so changes to it are seen by every
	 * caller, while a new timestamp forces a new parse.
	 */
	public static NodeTree getNodeTreeInstance(
			String sPlanId,
			String refreshRowTimeStamp)
	{
		String xml = null;
		NodeTree nodeTree = null;
		Map<String, NodeTree> mObjCache = null;

		Map<String, Object> mContext = RunningState.getContainer();
		Map<String, Map<String, NodeTree>> mRunningObject = (Map<String, Map<String, NodeTree>>)mContext.get("SPRefreshRowTimeStamp");

		if(mRunningObject == null)
		{
			mRunningObject = new HashMap<String, Map<String, NodeTree>>();
			mContext.put("SPRefreshRowTimeStamp", mRunningObject);
		}

		mObjCache = mRunningObject.get(refreshRowTimeStamp);

		if(mObjCache == null)
		{
			mObjCache = new HashMap<String, NodeTree>();
			mRunningObject.put(refreshRowTimeStamp, mObjCache);
		}

		nodeTree = mObjCache.get(sPlanId);

		if(nodeTree == null)
		{
			SurrogateObject so = new SurrogateObject(sPlanId);
			xml = so.getAttributeValue( PlanConstants.ATTR_SOURCING_PLAN_XML );
			nodeTree = NodeTree.getInstance( xml );
			mObjCache.put(sPlanId, nodeTree);
		}

		return nodeTree;
	}


	public static Map getCurrentAllocatedRowMapInstance(
			String sourcingPlanId,
			String refreshRowTimeStamp)
	{
		// For example, plan id 7 with timestamp 100 gives the key "7@100".
		String refreshRowKey = sourcingPlanId + "@" + refreshRowTimeStamp;

		Map<String, Object> mContext = RunningState.getContainer();
		//Map<sourcingPlanId + refreshRowTimeStamp, Map> object allocated row map
		Map<String, Map<String, Object>> mRunningObject = (Map<String, Map<String, Object>>)mContext.get("SPCurrentAllocatedRowTimeStamp");
		
		if(mRunningObject == null)
		{
			// The getter never creates the cache; it returns null both when nothing was ever
			// stored and when this key is missing.
			return null;
		}
		
		Map<String, Object> objCached = mRunningObject.get(refreshRowKey);
		
		return objCached;
	}
	
	public static void setCurrentAllocatedRowMapInstance(
			String sourcingPlanId,
			String refreshRowTimeStamp,
			Map<String, Object> currentAllocatedRowMap)
	{
		String refreshRowKey = sourcingPlanId + "@" + refreshRowTimeStamp;

		Map<String, Object> mContext = RunningState.getContainer();
		//Map<sourcingPlanId + refreshRowTimeStamp, Map> object cached
		Map<String, Map<String, Object>> mRunningObject = (Map<String, Map<String, Object>>)mContext.get("SPCurrentAllocatedRowTimeStamp");
		
		if(mRunningObject == null)
		{
			mRunningObject = new HashMap<String, Map<String, Object>>();
			mContext.put("SPCurrentAllocatedRowTimeStamp", mRunningObject);
		}
		
		// A later call with the same plan id and timestamp replaces the earlier map.
		mRunningObject.put(refreshRowKey, currentAllocatedRowMap);
	}
}
