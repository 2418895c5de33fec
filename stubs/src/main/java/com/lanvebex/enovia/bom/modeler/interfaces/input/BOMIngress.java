// Stand-in for the platform's BOM operation input: a plain holder of the values set on it.
package com.lanvebex.enovia.bom.modeler.interfaces.input;

import java.util.HashMap;
import java.util.Map;

import matrix.util.StringList;

@SuppressWarnings("rawtypes")
public class BOMIngress implements IBOMFilterIngress {
    private Map attributes = new HashMap();
    private String operation;
    private String ui;
    private String view;
    private String childId;
    private String replaceBy;
    private String compiledBinary;
    private String expression;
    private String operator = "AND";
    private String evolution;
    private String variant;
    private String legacy;
    private int expandLevel = 1;
    private final StringList changeIds = new StringList();
    private final StringList objectSelect = new StringList();
    private final StringList relationshipSelect = new StringList();
    private final StringList predefined = new StringList();
    private String relationshipType;
    private String relationshipWhere;

    public Map getBOMAttributeMap() { return attributes; }
    public void setBOMAttributeMap(Map attributes) { this.attributes = attributes == null ? new HashMap() : attributes; }
    public String getBOMOperation() { return operation; }
    public void setBOMUI(String ui) { this.ui = ui; }
    public String getBOMView() { return view; }
    public String getChildId() { return childId; }
    public void setChildId(String childId) { this.childId = childId; }
    public String getReplaceByObjectId() { return replaceBy; }
    public String getCompiledBinaryExpr() { return compiledBinary; }
    public void setCompiledBinaryExpr(String compiledBinary) { this.compiledBinary = compiledBinary; }
    public String getEffectivityExpression() { return expression; }
    public String getEffectivityExpressionOperator() { return operator; }
    public String getEffectivityExpression_Evolution() { return evolution; }
    public String getEffectivityExpression_Variant() { return variant; }
    public String getEffectivityExpression_Legacy() { return legacy; }
    public int getExpandLevel() { return expandLevel; }
    public StringList getFilterByChangeIdList() { return changeIds; }
    public StringList getObjectSelect() { return objectSelect; }
    public StringList getRelationshipSelect() { return relationshipSelect; }
    public StringList getPredefinedConfigurations() { return predefined; }
    public String getRelationshipType() { return relationshipType; }
    public String getRelationshipWhereExpression() { return relationshipWhere; }
}
