/*
 * Serializable holder describing one plan attribute: its value type, name, string value, optional
 * referenced object, node type, value key and two flags. It is filled either by one of the
 * argument constructors or by the no-argument constructor plus setters. The flags default to false
 * and the other fields to null. Equality and hash code use only the name and value, so infos that
 * differ only in reference object, node type, key or flags count as the same entry in sets and
 * maps.
 */
package com.calnera.apps.app.plan.util;

import com.calnera.apps.app.core.SurrogateObject;

import java.io.Serializable;
import java.util.Objects;

public class AttributeInfo implements Serializable {

    /**
     * Fixed serial version; changing it makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = 20090112L;

    /**
     * 属性值类型（属性的字符串值/ 属性关联对象）
     */
    private String attributeValueType = null;

    /**
     * 属性名字
     */
    private String attributeName = null;

    /**
     * 属性值
     */
    private String attributeValue = null;

    /**
     * 属性关联对象
     */
    private SurrogateObject referenceObject = null;

    /**
     * Neither argument constructor sets this; it is assigned only through setAttributeValueKey.
     */
    private String attributeValueKey;

    /**
     * 属性关联对象节点类型
     */
    private String attributeNodeType = null;

    /**
     * 是否生成
     */
    private boolean generateXml = false;

    /**
     * Also assigned only through its setter; every constructor leaves it false.
     */
    private boolean createTimeAttribute = false;

    /**
     * 参数构造函数
     * @param valueType
     * @param name
     * @param value
     * @param node
     */
    public AttributeInfo(String valueType, String name, String value, String node) {
        this.attributeValueType = valueType;
        this.attributeName = name;
        this.attributeValue = value;
        this.attributeNodeType = node;
    }

    /**
     * Same as the four-argument constructor, but also keeps the referenced object.
     */
    public AttributeInfo(String valueType, String name, String value, SurrogateObject referenceObject, String node) {
        this.attributeValueType = valueType;
        this.attributeName = name;
        this.attributeValue = value;
        this.referenceObject = referenceObject;
        this.attributeNodeType = node;
    }
    
    /**
     * Leaves every field at its default so the caller fills it through setters.
     */
    public AttributeInfo() {

    }

    /**
     * 获取属性值类型（属性的字符串值/ 属性关联对象）
     * @return
     */
    public String getAttributeValueType() {
        return attributeValueType;
    }

    /**
     * 设置属性值类型
     * @param attributeValueType
     */
    public void setAttributeValueType(String attributeValueType) {
        this.attributeValueType = attributeValueType;
    }

    /**
     * 获取属性名字
     * @return
     */
    public String getAttributeName() {
        return attributeName;
    }

    /**
     * 设置属性名字
     * @param attributeName
     */
    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    /**
     * 获取属性值
     * @return
     */
    public String getAttributeValue() {
        return attributeValue;
    }

    /**
     * 设置属性值
     * @param attributeValue
     */
    public void setAttributeValue(String attributeValue) {
        this.attributeValue = attributeValue;
    }

    /**
     * 获取属性关联对象引用
     * @return
     */
    public SurrogateObject getReferenceObject() {
        return referenceObject;
    }

    /**
     * 设置属性关联的对象引用
     * @param referenceObject
     */
    public void setReferenceObject(SurrogateObject referenceObject) {
        this.referenceObject = referenceObject;
    }

    /**
     * 获取属性关联对象的节点类型
     * @return
     */
    public String getAttributeNodeType() {
        return attributeNodeType;
    }

    /**
     * 设置属性关联对象的节点类型
     * @param attributeNodeType
     */
    public void setAttributeNodeType(String attributeNodeType) {
        this.attributeNodeType = attributeNodeType;
    }

    /**
     * 如果true，则生成XML
     * @return
     */
    public boolean isGenerateXml() {
        return generateXml;
    }

    /**
     * 设置true，生成XML
     * @param generateXml
     */
    public void setGenerateXml(boolean generateXml) {
        this.generateXml = generateXml;
    }

    public String getAttributeValueKey() {
        return attributeValueKey;
    }

    public void setAttributeValueKey(String attributeValueKey) {
        this.attributeValueKey = attributeValueKey;
    }

    public boolean isCreateTimeAttribute() {
        return createTimeAttribute;
    }

    public void setCreateTimeAttribute(boolean createTimeAttribute) {
        this.createTimeAttribute = createTimeAttribute;
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false. A subclass instance can
        // equal a base instance when name and value match.
        if (obj instanceof AttributeInfo) {
            AttributeInfo otherInfo = (AttributeInfo) obj;
            // Objects.equals treats two nulls as equal, so infos with null name and null value are
            // equal.
            return Objects.equals(this.attributeName, otherInfo.attributeName) && Objects.equals(this.attributeValue, otherInfo.attributeValue);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Adds the two hash codes, using 0 for null, which stays consistent with equals. For
        // example, name "a" with a null value gives 97, the same as a null name with value "a".
        return (this.attributeName == null ? 0 : this.attributeName.hashCode()) + (this.attributeValue == null ? 0 : this.attributeValue.hashCode());
    }
}
