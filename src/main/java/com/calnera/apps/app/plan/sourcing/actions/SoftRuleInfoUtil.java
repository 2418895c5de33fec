/*
 * Collects an objectId + "z" + nodeId entry for a node and for each of its Sourcing Period
 * ancestors, walking from level minus one down to level 0.
 */
package com.calnera.apps.app.plan.sourcing.actions;

import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodeTreeWrapper;

import java.util.Set;

public final class SoftRuleInfoUtil {
	private SoftRuleInfoUtil() {
	}
	
	public static void setSoftRuleErrorMsg(NodeTreeWrapper ntw, final Node node, Set<String> set) {
		String objectId = ntw.getObjectIdByNodeId(node.getId());
		set.add(objectId + "z" + node.getId());
		int i = node.getLevel() - 1;
		Node pnode = ntw.getParentNodeAtLevel(node, "Sourcing Period",i);
		while (pnode != null) {
			objectId = ntw.getObjectIdByNodeId(pnode.getId());
			set.add(objectId + "z" + pnode.getId());			
			i--;
			// The walk also ends early when no parent is found at a level.
			if (i < 0)
				break;
			pnode = ntw.getParentNodeAtLevel(node, "Sourcing Period",i);
		}
	}
}
