/*
 * Stores free-form custom attributes on a Node or a NodePeriodAllocation from strings of the form
 * name:value. Every diff and seasonal hook returns null or does nothing, so the inherited
 * tree-update methods change nothing for this updater.
 */
package com.calnera.apps.app.plan.util.xml.updater;

import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodePeriodAllocation;
import com.calnera.apps.app.plan.util.xml.NodeTree;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomAttributeUpdater extends CommonUpdater {

	public CustomAttributeUpdater() {
	}

	public void updateNode(Node node, Object attributeValuePair) {
		Map customAttributes = node.getCustomAttributes();
		// The string is split at the first colon: "color:red:dark" stores key "color" with value
		// "red:dark". A string without a colon stores nothing, and a non-String argument fails the
		// cast.
		int index = ((String) attributeValuePair).indexOf(":");
		if(index != -1) {
			// The attribute map is created lazily and attached before the first put.
			if(customAttributes == null) {
				customAttributes = new HashMap();
				node.setCustomAttributes(customAttributes);
			}
			
			customAttributes.put(((String)attributeValuePair).substring(0, index), ((String)attributeValuePair).substring(index + 1));
		}
	}

	public void updatePeriod(NodePeriodAllocation npa, Object attributeValuePair) {
		Map customAttributes = npa.getCustomAttributes();
		int index = ((String) attributeValuePair).indexOf(":");
		if(index != -1) {
			if(customAttributes == null) {
				customAttributes = new HashMap();
				npa.setCustomAttributes(customAttributes);
			}
			
			customAttributes.put(((String)attributeValuePair).substring(0, index), ((String)attributeValuePair).substring(index + 1));
		}
	}

	public Object getNodeValue(Node node) {
		return null;
	}

	public Object getPeriodValue(NodePeriodAllocation npa) {
		return null;
	}

	protected Object getPeriodNodeDiff(NodePeriodAllocation npa, String newValue) {
		return null;
	}

	protected Object getAttributeNodeDiff(Node node, String newValue) {
		return null;
	}

	protected void updateAttributeNodeByDiff(Node node, Object diff) {
		
	}

	protected void updatePeriodNodeByDiff(NodePeriodAllocation npa, Object diff) {
		
	}
	
	public void updateAttributeSeasonalTotal(NodeTree tree, String nodeId, String seasonId, NodePeriodAllocation npa, List<String> seasonMonthKeys) {
		
	}
}
