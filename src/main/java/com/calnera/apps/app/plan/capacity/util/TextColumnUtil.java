/*
 * Builds XHTML table cells and rows with Apache ECS and formats the unit text shown in capacity
 * plan cells. The two aggregated-node methods pick their text by the object's description: a
 * "Total" row delegates to the planned or allocated unit formatters, which prefix the given
 * htmlView text, while a "Balance" row shows a BalanceDisplayFormat value with no prefix. Each
 * formatter returns an empty string unless both isShowUnit and isShowPeriod are true.
 */
package com.calnera.apps.app.plan.capacity.util;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.plan.util.BalanceDisplayFormat;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodePeriodAllocation;
import com.calnera.apps.app.plan.util.xml.NodePeriodKey;
import com.calnera.apps.app.plan.util.xml.NodeTree;

import org.apache.ecs.xhtml.td;
import org.apache.ecs.xhtml.tr;

public final class TextColumnUtil {
	
	/**
	 * Numeric character reference for a non-breaking space, usable in cell text.
	 */
	public static final String NBSP = "&#160;";
	
	private TextColumnUtil() {}

	public static td createTD(final String value, final String width) {
		td tdElement = new td();
		// The width is appended as given, so the caller supplies the unit; for example "40px"
		// yields "height: 0px;width: 40px".
		tdElement.addAttribute("style", "height: 0px;" + "width: "+ width);
		tdElement.setTagText(value);
		
		return tdElement;
	}
	
	public static td createTD(final String value) {
		td tdElement = new td();
		tdElement.addAttribute("style", "height: 0px;");
		tdElement.setTagText(value);
		
		return tdElement;
	}
	
	public static tr createTableRow(final String...tds) {
		tr trElement = new tr();
		for (int i=0; i < tds.length; i++) {
			// Each string becomes a cell through the single-argument createTD, so these cells
			// carry no width.
			trElement.addElement(createTD(tds[i]));	
		}
		
		return trElement;
	}
	
	public static tr createTableRow(final td...tds) {
		tr trElement = new tr();
		for (int i=0; i < tds.length; i++) {
			trElement.addElement(tds[i]);	
		}
		
		return trElement;
	}
	
	public static String getAggregatedNodeHTML(String period, Node node, NodeTree nodeTree, String htmlView, boolean isShowUnit, boolean isShowPeriod, SurrogateObject object) {
		String innerHTML = "";

        String type = object.getData("description");
        if (type.equals("Total")) {
			innerHTML = getPlannedUnitHTML(period, node, nodeTree, htmlView, isShowUnit, isShowPeriod);
        }
        else if(type.equals("Balance")) {
        	if(isShowUnit && isShowPeriod) {
	        	NodePeriodAllocation npa = nodeTree.getNodePeriodAllocations(node.getId(), period);
	        	if(npa != null) {
	            	innerHTML = BalanceDisplayFormat.getDisplayValue(npa.getPlannedUnits());
	            }
	            else {
	            	innerHTML = "0";
	            }
        	}
        }
		
		return innerHTML;
	}
	
	public static String getAggregatedNodeAllocatedUnitHTML(String period, Node node, NodeTree nodeTree, String htmlView, boolean isShowUnit, boolean isShowPeriod, SurrogateObject object) {
		String innerHTML = "";

        String type = object.getData("description");
        if (type.equals("Total")) {
			innerHTML = getAllocatedUnitHTML(period, node, nodeTree, htmlView, isShowUnit, isShowPeriod);
        }
        else if(type.equals("Balance")) {
        	if(isShowUnit && isShowPeriod) {
	        	NodePeriodAllocation npa = nodeTree.getNodePeriodAllocations(node.getId(), period);
	        	if(npa != null) {
	            	// An asterisk is appended when the allocation's asterisk count is above zero.
	            	innerHTML = BalanceDisplayFormat.getDisplayValue(npa.getAllocatedUnits()) + (npa.getShowAsteriskCount() > 0 ? "*":"");
	            }
	            else {
	            	innerHTML = "0";
	            }
        	}
        }
		
		return innerHTML;
	}
	
	public static String getPlannedUnitHTML(String period, Node node, NodeTree nodeTree, String htmlView, boolean isShowUnit, boolean isShowPeriod) {
		String innerHTML = "";
		
		if (
				isShowUnit &&
				isShowPeriod
		) {
			NodePeriodKey nodePerioKey = new NodePeriodKey(node.getId(), period);
			// Looks the allocation up in the tree's map by a key built from the node id and
			// period.
			NodePeriodAllocation nodePeriodAllocation = nodeTree.getNodePeriodAllocations().get(nodePerioKey);
			if(nodePeriodAllocation != null) {
				innerHTML = htmlView + " " + nodePeriodAllocation.getPlannedUnits();
			}
			else {
				innerHTML = htmlView + " 0";
			}
		}
		
		return innerHTML;
	}

	public static String getAllocatedUnitHTML(String period, Node node, NodeTree nodeTree, String htmlView, boolean isShowUnit, boolean isShowPeriod) {
		String innerHTML = "";
		
		if (
				isShowUnit &&
				isShowPeriod
		) {
			NodePeriodKey nodePerioKey = new NodePeriodKey(node.getId(), period);
			NodePeriodAllocation nodePeriodAllocation = nodeTree.getNodePeriodAllocations().get(nodePerioKey);
			if(nodePeriodAllocation != null) {
				// For example, htmlView "Alloc", 12 allocated units and an asterisk count of 1
				// give "Alloc 12*".
				innerHTML = String.format("%s %s%s", htmlView,nodePeriodAllocation.getAllocatedUnits(),nodePeriodAllocation.getShowAsteriskCount() > 0 ? "*":"");
			}
			else {
				// A period with no allocation shows the prefix followed by 0.
				innerHTML = htmlView + " 0";
			}
		}
		
		return innerHTML;
	}
}
