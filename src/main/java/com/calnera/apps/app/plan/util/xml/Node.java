/*
 * Holds one node of a planning tree as a JAXB-mapped, serializable bean: unit, cost and percentage
 * figures written as short XML attributes, plus maps that link the node to its children and
 * parents per production location. It also keeps supplier-period data in two structures that must
 * change together: supplierPeriods is an array of rows of allocation ids, and each id keys an
 * entry in supplierPeriodAllocations. Lookups go from a row index to its ids and then to the map,
 * and filters compare a NodeTreeAttribute value per allocation. Equality and hashing use only id.
 */
package com.calnera.apps.app.plan.util.xml;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.xml.StringListMapAdapter;
import com.calnera.apps.app.core.xml.StringMapAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlRootElement
public class Node
implements Serializable
{
	private static final long serialVersionUID = 20090113L;

	/**
	 * Sole input to equals and hashCode, so it must be set before a Node enters a hash-based
	 * collection and must not change while it is there.
	 */
	private String id;
	private int plannedUnits;
	private double plannedPercentage;
	private int allocatedUnits;
	private int capacityUnits;
        private int monthCapUnits;
	private int assortmentUnits;
	private double plannedCost;
	private double allocatedCost;
	private double assortmentCost;
	private int forecastedQuantity;
	private double allocatedPercentage;
	private int showAsteriskCount;
	private boolean bLeafNode;
	private int level;
	
	/**
	 * Child node ids grouped by production location id; the list under the empty-string key is
	 * what getChildNodes falls back to when a location has no list of its own.
	 */
	private Map<String, List<String>> childNodes;
	/**
	 * One parent id per production location; setParentNode overwrites an earlier one.
	 */
	private Map<String, String> parentNodes;
	/**
	 * Filled by addAttribute, keyed by its first argument, and read back through
	 * getAttributeValueKey.
	 */
	private Map<String, String> attribute;
	/**
	 * Each row is one supplier period listing, in insertion order, ids of allocations held in
	 * supplierPeriodAllocations; the row index is the supplierIndex used by the methods below, and
	 * a row may be empty.
	 */
	private String[][] supplierPeriods;
	/**
	 * Allocations by id; addSupplierPeriodAllocation generates the ids as decimal strings and
	 * parses existing ones as ints to make the next.
	 */
	private Map<String, SupplierPeriodAllocation> supplierPeriodAllocations;
	private Map<String, String> customAttributes;

	@XmlAttribute
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}

	@XmlAttribute(name="pu")
	public int getPlannedUnits() {
		return plannedUnits;
	}
	public void setPlannedUnits(int plannedUnits) {
		this.plannedUnits = plannedUnits;
	}

	@XmlAttribute(name="au")
	public int getAllocatedUnits() {
		return allocatedUnits;
	}
	public void setAllocatedUnits(int allocatedUnits) {
		this.allocatedUnits = allocatedUnits;
	}

	@XmlAttribute(name="cu")
	public int getCapacityUnits() {
		return capacityUnits;
	}
	public void setCapacityUnits(int capacityUnits) {
		this.capacityUnits = capacityUnits;
	}


	@XmlAttribute(name="aau")
	public int getAssortmentUnits() {
		return assortmentUnits;
	}
	public void setAssortmentUnits(int assortmentUnits) {
		this.assortmentUnits = assortmentUnits;
	}
	

	@XmlAttribute(name="pc")
	public double getPlannedCost() {
		return plannedCost;
	}
	public void setPlannedCost(double plannedCost) {
		this.plannedCost = plannedCost;
	}


	@XmlAttribute(name="ac")
	public double getAllocatedCost() {
		return allocatedCost;
	}
	public void setAllocatedCost(double allocatedCost) {
		this.allocatedCost = allocatedCost;
	}
	
	@XmlAttribute(name="aac")
	public double getAssortmentCost() {
		return assortmentCost;
	}
	public void setAssortmentCost(double assortmentCost) {
		this.assortmentCost = assortmentCost;
	}
	
        
        @XmlAttribute(name="fq")
	public int getForecastedQuantity() {
		return forecastedQuantity;
	}
	public void setForecastedQuantity(int forecastedQuantity) {
		this.forecastedQuantity = forecastedQuantity;
	}
	
	@XmlAttribute(name="pp")
	public double getPlannedPercentage() {
		return plannedPercentage;
	}
	public void setPlannedPercentage(double plannedPercentage) {
		this.plannedPercentage = plannedPercentage;
	}

	@XmlAttribute(name="ap")
	public double getAllocatedPercentage() {
		return allocatedPercentage;
	}
	public void setAllocatedPercentage(double allocatedPercentage) {
		this.allocatedPercentage = allocatedPercentage;
	}

	
	@XmlElement
	@XmlJavaTypeAdapter(StringListMapAdapter.class)
	public Map<String, List<String>> getChildNodes() {
		return childNodes;
	}
	public void setChildNodes(Map<String, List<String>> childNodes) {
		this.childNodes = childNodes;
	}

	@XmlElement
	@XmlJavaTypeAdapter(StringMapAdapter.class)
	public Map<String, String> getParentNodes() {
		return parentNodes;
	}
	public void setParentNodes(Map<String, String> parentNodes) {
		this.parentNodes = parentNodes;
	}
	
	@XmlElement
	@XmlJavaTypeAdapter(StringMapAdapter.class)
	public Map<String, String> getAttribute() {
		return attribute;
	}
	public void setAttribute(Map<String, String> attribute) {
		this.attribute = attribute;
	}

	@XmlElement
	public String[][] getSupplierPeriods() {
		return supplierPeriods;
	}
	public void setSupplierPeriods(String[][] supplierPeriodAllocations) {
		this.supplierPeriods = supplierPeriodAllocations;
	}

	@XmlElement
	@XmlJavaTypeAdapter(SupplierPeriodAllocationAdapter.class)
	public Map<String, SupplierPeriodAllocation> getSupplierPeriodAllocations() {
		return supplierPeriodAllocations;
	}
	public void setSupplierPeriodAllocations(
			Map<String, SupplierPeriodAllocation> supplierPeriodAllocations) {
		this.supplierPeriodAllocations = supplierPeriodAllocations;
	}
	
	public void setCustomAttributes(
			Map<String, String> customAttributes) {
		this.customAttributes = customAttributes;
	}
	
	@XmlElement
	@XmlJavaTypeAdapter(StringMapAdapter.class)
	public Map<String, String> getCustomAttributes() {
		return customAttributes;
	}

	public boolean isLeafNode(){
		return bLeafNode;
	}
	
	@XmlAttribute(name="ln")
	public void setLeafNode(boolean leafNode){
		this.bLeafNode = leafNode;
	}
	@XmlAttribute(name="lv")
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}

	// Business logic
	public SupplierPeriodAllocation getSupplierPeriodAllocation(String id) {
		// Null when no allocation map exists yet or the id is unknown.
		return supplierPeriodAllocations == null ? null : supplierPeriodAllocations.get(id);
	}

	/**
	 * Scans every allocation in the map, not only those listed in one row, and keeps those whose
	 * NodeTreeAttribute value equals value; value must be non-null because equals is called on it.
	 * Returns null when the map is absent but an empty list when nothing matches.
	 */
	public List<SupplierPeriodAllocation> getSupplierPeriodAllocation(NodeTreeAttribute nodeTreeAttribute, String value) {
		if(supplierPeriodAllocations == null) {
			return null;
		}
		List<SupplierPeriodAllocation> result = new ArrayList<SupplierPeriodAllocation>();
		for(SupplierPeriodAllocation spa : supplierPeriodAllocations.values()) {
			if(value.equals(nodeTreeAttribute.getSupplierPeriodValue(spa))) {
				result.add(spa);
			}
		}
		return result;
	}

	/**
	 * True only when there are at least two supplier period rows and at least two allocations in
	 * the whole map whose DC_PERIOD value equals periodId. With allocations whose DC_PERIOD values
	 * are P1, P2, P1, asking for P1 sets founded on the first and returns true on the second;
	 * asking for P2 finishes the loop and returns false.
	 */
	public boolean isMultipleSupplierPeriodAllocationForSourcingPeriod(String periodId) {
		if(supplierPeriods == null || supplierPeriods.length < 2) {
			return false;
		}
		if(supplierPeriodAllocations == null) {
			return false;
		}
		boolean founded = false;
		for(SupplierPeriodAllocation spa : supplierPeriodAllocations.values()) {
			if(periodId.equals(NodeTreeAttribute.DC_PERIOD.getSupplierPeriodValue(spa))) {
				if(founded) {
					return true;
				}
				founded = true;
			}
		}
		return false;
	}

	/**
	 * Resolves the row's ids to allocations and returns the first whose period id equals periodId;
	 * null if the row is missing or nothing matches.
	 */
	public SupplierPeriodAllocation getSupplierPeriodAllocationForSourcingPeriod(int supplierIndex, String periodId) {
		SupplierPeriodAllocation[] spas = getSupplierPeriodAllocations(supplierIndex);

		if(spas == null) {
			return null;
		}
		for(SupplierPeriodAllocation spa : spas) {
			if(periodId.equals(spa.getPeriodId())) {
				return spa;
			}
		}
		return null;
	}

	/**
	 * Same row resolution as above, filtered by a NodeTreeAttribute value and returning every
	 * match in row order; null when the row is missing, an empty list when none match.
	 */
	public List<SupplierPeriodAllocation> getSupplierPeriodAllocationForSupplierPeriod(int supplierIndex, NodeTreeAttribute nodeTreeAttribute, String value) {
		SupplierPeriodAllocation[] spas = getSupplierPeriodAllocations(supplierIndex);

		if(spas == null) {
			return null;
		}
		List<SupplierPeriodAllocation> result = new ArrayList<SupplierPeriodAllocation>();
		for(SupplierPeriodAllocation spa : spas) {
			if(value.equals(nodeTreeAttribute.getSupplierPeriodValue(spa))) {
				result.add(spa);
			}
		}
		return result;
	}

	/**
	 * Builds an array parallel to the row's ids; an id with no map entry gives a null slot, so row
	 * ["3","7"] with only "3" mapped yields [allocation 3, null]. Null when the index is at or
	 * past the row count or the row itself is null.
	 */
	public SupplierPeriodAllocation[] getSupplierPeriodAllocations(int supplierIndex) {
		if(supplierPeriods == null || supplierPeriods.length <= supplierIndex || supplierPeriods[supplierIndex] == null) {
			return null;
		}
		SupplierPeriodAllocation[] result = new SupplierPeriodAllocation[supplierPeriods[supplierIndex].length]; 

		for(int ii = 0; ii < supplierPeriods[supplierIndex].length; ++ii) {
			result[ii] = getSupplierPeriodAllocation(supplierPeriods[supplierIndex][ii]);
		}
		return result;
	}

	public String getAttributeValueKey(String key) {
		if(attribute == null) {
			return null;
		} else {
			return attribute.get(key);
		}
	}

	/**
	 * A location's own list takes precedence; otherwise the shared list under the empty-string key
	 * is returned. Null only if the map is absent or neither key is present.
	 */
	public List<String> getChildNodes(String productionLocationId) {
		if(childNodes == null) {
			return null;
		}
		List<String> result = childNodes.get(productionLocationId);
		if(result == null) {
			// Get all child
			return childNodes.get("");
		} else {
			return result;
		}
	}
	/**
	 * Creates the map and the location's list lazily; the list is not checked, so the same child
	 * id can be added twice.
	 */
	public void addChildNode(String productionLocationId, String childNodeId) {
		if(childNodes == null) {
			childNodes = new HashMap<String, List<String>>();
		}
		List<String> childs = childNodes.get(productionLocationId);
		if(childs == null) {
			childs = new ArrayList<String>();
			childNodes.put(productionLocationId, childs);
		}
		childs.add(childNodeId);
	}

	/**
	 * Creates the map lazily; a second call for the same location replaces the earlier parent.
	 */
	public void setParentNode(String productionLocationId, String parentNodeId) {
		if(parentNodes == null) {
			parentNodes = new HashMap<String, String>();
		}
		parentNodes.put(productionLocationId, parentNodeId);
	}

	public String getParentNode(String productionLocationId) {
		if(parentNodes == null) {
			return null;
		} else {
			return parentNodes.get(productionLocationId);
		}
	}

	/**
	 * Appends an empty row and returns its index, the supplierIndex to pass to
	 * addSupplierPeriodAllocation. From null it builds one empty row and returns 0; with two rows
	 * it copies their references into a three-row array and returns 2.
	 */
	public int addSupplierPeriod() {
		if(supplierPeriods == null) {
			supplierPeriods = new String[1][];
			supplierPeriods[0] = new String[0];
			return 0;
		} else {
			String[][] result = new String[supplierPeriods.length + 1][];

			for(int ii = 0; ii < supplierPeriods.length; ++ii) {
				result[ii] = supplierPeriods[ii];
			}
			result[supplierPeriods.length] = new String[0];
			supplierPeriods = result;
			return supplierPeriods.length - 1;
		}
	}

	/**
	 * Returns the larger of the key count and the biggest key parsed as an int, so every key must
	 * be a decimal integer string or parseInt throws NumberFormatException. Keys 1, 2 and 5 give
	 * count 3 and maximum 5, so 5; an empty or absent map gives 0.
	 */
	private int getMaxSupplierPeriodAllocationId() {
		if(supplierPeriodAllocations == null) {
			return 0;
		}
		int result = supplierPeriodAllocations.keySet().size();

		for(String id : supplierPeriodAllocations.keySet()) {
			int supplierPeriodAllocationKey = Integer.parseInt(id);

			if(supplierPeriodAllocationKey > result) {
				result = supplierPeriodAllocationKey;
			}
		}
		return result;
	}

	/**
	 * Creates an allocation under the next id, appends that id to the given row, then registers it
	 * in the map so row and map stay in step; with keys 1, 2 and 5 the new id is 6. Throws
	 * FrameworkException when the index is at or past the row count.
	 */
	public SupplierPeriodAllocation addSupplierPeriodAllocation(int supplierIndex) {
		if(supplierPeriods == null || supplierPeriods.length <= supplierIndex) {
			throw new FrameworkException("Supplier Period does not exist.");
		}
		SupplierPeriodAllocation result = new SupplierPeriodAllocation();
		String key = Integer.toString(getMaxSupplierPeriodAllocationId() + 1);
		String[] supplierPeriodAllocationKeys = supplierPeriods[supplierIndex];
		// Rows are fixed-size arrays, so the row is rebuilt one slot longer with the new id last.
		String[] resultKeys = new String[supplierPeriodAllocationKeys.length + 1];

		result.setId(key);
		for(int ii = 0; ii < supplierPeriodAllocationKeys.length; ++ii) {
			resultKeys[ii] = supplierPeriodAllocationKeys[ii];
		}
		resultKeys[supplierPeriodAllocationKeys.length] = key;

		supplierPeriods[supplierIndex] = resultKeys;
		if(supplierPeriodAllocations == null) {
			supplierPeriodAllocations = new HashMap<String, SupplierPeriodAllocation>();
		}
		supplierPeriodAllocations.put(key, result);
		return result;
	}
	
	/**
	 * Creates the map lazily and overwrites any value already stored under the same first
	 * argument.
	 */
	public void addAttribute(String sourcingPeriodId, String supplierPeriodId) {
		if(attribute == null) {
			attribute = new HashMap<String, String>();
		}
		attribute.put(sourcingPeriodId, supplierPeriodId);
	}

	/**
	 * Removes row spIndex and the allocations its ids refer to; later rows move down by one, so
	 * any index a caller holds past spIndex shifts. Removing the only row instead drops both the
	 * rows and the whole allocation map. Throws FrameworkException when spIndex is at or past the
	 * row count.
	 */
	public void removeSupplierPeriod(int spIndex) {
		if(supplierPeriods == null || supplierPeriods.length <= spIndex) {
			throw new FrameworkException("Supplier Period does not exist.");
		}
		if(supplierPeriods.length == 1) {
			supplierPeriods = null;
			supplierPeriodAllocations = null;
		} else {
			for(int ii = 0; ii < supplierPeriods[spIndex].length; ii++) {
				if(supplierPeriodAllocations.containsKey(supplierPeriods[spIndex][ii])) {
					supplierPeriodAllocations.remove(supplierPeriods[spIndex][ii]);
				}
			}
			// With rows A, B, C and spIndex 1 the new array is A, C, and C's index changes from 2
			// to 1.
			String[][] result = new String[supplierPeriods.length - 1][];

			for(int ii = 0; ii < spIndex; ii++) {
				result[ii] = supplierPeriods[ii];
			}
			for(int ii = spIndex; ii < supplierPeriods.length - 1; ii++) {
				result[ii] = supplierPeriods[ii + 1];
			}
			supplierPeriods = result;
		}
	}

	/**
	 * Removes the allocation from the map, then deletes the first row slot holding its id and
	 * stops there. Throws FrameworkException when the id is not in the map.
	 */
	public void removeSupplierPeriodAllocation(String spaId) {
		if(supplierPeriodAllocations == null || ! supplierPeriodAllocations.containsKey(spaId)) {
			throw new FrameworkException("Supplier Period does not exist.");
		}
		supplierPeriodAllocations.remove(spaId);

		// Remove id in supplierPeriods
		for(int ii = 0; ii < supplierPeriods.length; ++ii) {
			for(int jj = 0; jj < supplierPeriods[ii].length; ++jj) {
				if(spaId.equals(supplierPeriods[ii][jj])) {
					// For row [4, 9, 6] and id 9, the first loop copies 4 and the second copies 6
					// into slot 1, giving [4, 6].
					String[] result = new String[supplierPeriods[ii].length - 1];
					
					for(int kk = 0; kk < jj; ++kk) {
						result[kk] = supplierPeriods[ii][kk];
					}
					for(int kk = jj; kk < result.length; ++kk) {
						result[kk] = supplierPeriods[ii][kk + 1];
					}
					supplierPeriods[ii] = result;
					return;
				}
			}
		}
	}

	@XmlAttribute(name="sac")
	public int getShowAsteriskCount() {
		return showAsteriskCount;
	}
	public void setShowAsteriskCount(int showAsteriskCount) {
		this.showAsteriskCount = showAsteriskCount;
	}

	@XmlAttribute(name="mcu")
	public int getMonthCapUnits() {
		return monthCapUnits;
	}
	public void setMonthCapUnits(int MonthCapUnits) {
		this.monthCapUnits = MonthCapUnits;
	}

	/**
	 * Compares ids only, so nodes with different figures but the same id are equal; hashCode
	 * follows the same rule.
	 */
	public boolean equals(Object obj) {
		if(obj instanceof Node) {
			Node node = (Node)obj;
			return this.id.equals(node.id);
		} else {
			return false;
		}
	}
	public int hashCode() {
		return this.id.hashCode();
	}
		
	/**
	 * Merges the given entries into the existing custom attributes rather than replacing them:
	 * existing {a=1} merged with {a=2, b=3} becomes {a=2, b=3}. The argument must be non-null
	 * because its key set is read first.
	 */
	public void setCustomAttribute(Map<String, String> newCustomAttribute){
		Set<String> keys = newCustomAttribute.keySet();
		Map<String, String> customAttribute = getCustomAttributes();
		if (customAttribute == null){ // if the Node doesn't have any custom attributes already...
			customAttribute = new HashMap<String, String>(); // initialize the map
		}
		for (String key: keys){ // for each key...
			customAttribute.put(key, newCustomAttribute.get(key)); // put the key and value in the map
		}
		setCustomAttributes(customAttribute); // set the Node's custom attributes to the newly added map
	}
}
