package com.calnera.apps.app.plan.util.xml;

import java.io.Serializable;

/**
 * Describes one requested change: which node and period, which attribute, and the new value held
 * as text. The serialVersionUID is fixed, so field changes must stay readable by instances already
 * serialized.
 */
public class NodeTreeUpdateInfo implements Serializable {

	private static final long serialVersionUID = 20090115L;

	private String nodeId;
	/**
	 * -1 means no supplier period index. Only the last constructor or the setter changes it.
	 */
	private int supplierPeriodIndex = -1;
    private String periodKey;
    private NodeTreeAttribute attrType;
    private String attrValue;
    private String customAttrName;

    /**
     * Default constructor.
     */
    public NodeTreeUpdateInfo() {
        // Nothing to do.
    }

    /**
     * Constructor.
     */
    public NodeTreeUpdateInfo(
        String nodeId,
        String periodKey,
        NodeTreeAttribute attrType,
        String attrValue) {
        // With this constructor, customAttrName stays null and supplierPeriodIndex stays -1.
        this.nodeId = nodeId;
        this.periodKey = periodKey;
        this.attrType = attrType;
        this.attrValue = attrValue;
    }

    /**
     * Constructor with a custom attribute name.
     */
    public NodeTreeUpdateInfo(
        String nodeId,
        String periodKey,
        NodeTreeAttribute attrType,
        String customAttrName,
        String attrValue) {
        // Note the parameter order: customAttrName comes before attrValue. Both are Strings, so
        // swapped arguments still compile.
        this.nodeId = nodeId;
        this.periodKey = periodKey;
        this.attrType = attrType;
        this.attrValue = attrValue;
        this.customAttrName = customAttrName;
    }
    
    /**
     * Constructor with a supplier period index.
     */
    public NodeTreeUpdateInfo(
        String nodeId,
        String periodKey,
        NodeTreeAttribute attrType,
        String attrValue,
        int supplierPeriodIndex) {
        this.nodeId = nodeId;
        this.periodKey = periodKey;
        this.attrType = attrType;
        this.attrValue = attrValue;
        // With this constructor, customAttrName stays null.
        this.supplierPeriodIndex = supplierPeriodIndex;
    }

    /**
     * Getter for property 'nodeId'.
     *
     * @return Value for property 'nodeId'.
     */
    public String getNodeId() {
        return nodeId;
    }

    /**
     * Setter for property 'nodeId'.
     *
     * @param nodeId Value to set for property 'nodeId'.
     */
    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    /**
     * Getter for property 'periodKey'.
     *
     * @return Value for property 'periodKey'.
     */
    public String getPeriodKey() {
        return periodKey;
    }

    /**
     * Setter for property 'periodKey'.
     *
     * @param periodKey Value to set for property 'periodKey'.
     */
    public void setPeriodKey(String periodKey) {
        this.periodKey = periodKey;
    }

    /**
     * Getter for property 'attrType'.
     *
     * @return Value for property 'attrType'.
     */
    public NodeTreeAttribute getAttrType() {
        return attrType;
    }

    /**
     * Setter for property 'attrType'.
     *
     * @param attrType Value to set for property 'attrType'.
     */
    public void setAttrType(NodeTreeAttribute attrType) {
        this.attrType = attrType;
    }

    /**
     * Getter for property 'customAttrName'.
     *
     * @return Value for property 'customAttrName'.
     */
    public String getCustomAttrName() {
        return customAttrName;
    }

    /**
     * Setter for property 'customAttrName'.
     *
     * @param customAttrName Value to set for property 'customAttrName'.
     */
    public void setCustomAttrName(String customAttrName) {
        this.customAttrName = customAttrName;
    }

    /**
     * Getter for property 'attrValue'.
     *
     * @return Value for property 'attrValue'.
     */
    public String getAttrValue() {
        return attrValue;
    }

    /**
     * Setter for property 'attrValue'.
     *
     * @param attrValue Value to set for property 'attrValue'.
     */
    public void setAttrValue(String attrValue) {
        this.attrValue = attrValue;
    }

    /**
     * Getter for property 'supplierPeriodIndex'.
     *
     * @return Value for property 'supplierPeriodIndex'.
     */
    public int getSupplierPeriodIndex() {
        return supplierPeriodIndex;
    }

    /**
     * Setter for property 'supplierPeriodIndex'.
     *
     * @param supplierPeriodIndex Value to set for property 'supplierPeriodIndex'.
     */
    public void setSupplierPeriodIndex(int supplierPeriodIndex) {
        this.supplierPeriodIndex = supplierPeriodIndex;
    }
}
