/*
 * Holds the same unit, cost, percentage and asterisk-count figures as Node, under the same short
 * XML attribute names, but without id, tree links or supplier periods. NodePeriodAllocationAdapter
 * stores it as the value against a NodePeriodKey. It is mapped by JAXB through its getters and can
 * also be Java-serialized. Its custom attributes are a string map that setCustomAttribute merges
 * into rather than replaces.
 */
package com.calnera.apps.app.plan.util.xml;

import com.calnera.apps.app.core.xml.StringMapAdapter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlRootElement
public class NodePeriodAllocation
implements Serializable
{
	private static final long serialVersionUID = 20090113L;

	private int plannedUnits;
	private double plannedPercentage;
	private int allocatedUnits;
	private int capacityUnits;
    private int monthcapUnits;
	private int assortmentUnits;
	private double plannedCost;
	private double allocatedCost;
	private double assortmentCost;
	private int forecastedQuantity;
	private double allocatedPercentage;
	private int showAsteriskCount;
	/**
	 * Null until set; written through StringMapAdapter as the customAttributes element.
	 */
	private Map<String, String> customAttributes;
	
	
	@XmlAttribute(name="pu")
	public int getPlannedUnits() {
		return plannedUnits;
	}
	public void setPlannedUnits(int plannedUnits) {
		this.plannedUnits = plannedUnits;
	}
	
	/**
	 * Replaces the whole map; setCustomAttribute merges instead.
	 */
	public void setCustomAttributes(Map<String, String> customAttributes) {
		this.customAttributes = customAttributes;
	}
	
	@XmlElement
	@XmlJavaTypeAdapter(StringMapAdapter.class)
	public Map<String, String> getCustomAttributes() {
		return customAttributes;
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
	
	@XmlAttribute(name="ap")
	public double getAllocatedPercentage() {
		return allocatedPercentage;
	}
	public void setAllocatedPercentage(double allocatedPercentage) {
		this.allocatedPercentage = allocatedPercentage;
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

	@XmlAttribute(name="sac")
	public int getShowAsteriskCount() {
		return showAsteriskCount;
	}
	public void setShowAsteriskCount(int showAsteriskCount) {
		this.showAsteriskCount = showAsteriskCount;
	}

	/**
	 * The Java property is monthcapUnits, unlike Node's monthCapUnits, but both classes write the
	 * figure as the mcu attribute.
	 */
	@XmlAttribute(name="mcu")
	public int getMonthcapUnits() {
		return monthcapUnits;
	}
	public void setMonthcapUnits(int monthcapUnits) {
		this.monthcapUnits = monthcapUnits;
	}
	
	/**
	 * Copies each given entry into the current map, creating it when absent, so keys missing from
	 * the argument survive and shared keys take the new value: {x=1, y=2} merged with {y=5} gives
	 * {x=1, y=5}. The argument must be non-null.
	 */
	public void setCustomAttribute(Map<String, String> newCustomAttribute){ 
		Set<String> keys = newCustomAttribute.keySet();
		Map<String, String> customAttribute = getCustomAttributes();
		if (customAttribute == null){ // if the Allocation Period doesn't have any custom attributes already...
			customAttribute = new HashMap<String, String>(); // initialize the map
		}
		for (String key: keys){ // for each key...
			customAttribute.put(key, newCustomAttribute.get(key)); // put the key and value in the map
		}
		setCustomAttributes(customAttribute); // set the Allocation Period's custom attributes to the newly added map

	}
}
