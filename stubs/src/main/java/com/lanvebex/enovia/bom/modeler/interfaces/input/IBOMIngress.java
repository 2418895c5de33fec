// Stand-in for the platform's BOM operation input: what a BOM add/modify/replace/expand works on.
package com.lanvebex.enovia.bom.modeler.interfaces.input;

import java.util.Map;

import matrix.util.StringList;

@SuppressWarnings("rawtypes")
public interface IBOMIngress {
    static IBOMIngress getService() { return new BOMIngress(); }

    Map getBOMAttributeMap();

    void setBOMAttributeMap(Map attributes);

    String getBOMOperation();

    void setBOMOperation(String operation);

    String getBOMUI();

    void setBOMUI(String ui);

    String getBOMView();

    void setBOMView(String view);

    String getChildId();

    void setChildId(String childId);

    String getReplaceByObjectId();

    void setReplaceByObjectId(String objectId);

    String getCompiledBinaryExpr();

    void setCompiledBinaryExpr(String compiledBinary);

    String getEffectivityExpression();

    void setEffectivityExpression(String expression);

    String getEffectivityExpressionOperator();

    String getEffectivityExpression_Evolution();

    String getEffectivityExpression_Variant();

    String getEffectivityExpression_Legacy();

    int getExpandLevel();

    void setExpandLevel(int level);

    StringList getFilterByChangeIdList();

    StringList getObjectSelect();

    StringList getRelationshipSelect();

    StringList getPredefinedConfigurations();

    String getRelationshipType();

    void setRelationshipType(String relationshipType);

    String getRelationshipWhereExpression();
}
