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

    void setBOMUI(String ui);

    String getBOMView();

    String getChildId();

    void setChildId(String childId);

    String getReplaceByObjectId();

    String getCompiledBinaryExpr();

    void setCompiledBinaryExpr(String compiledBinary);

    String getEffectivityExpression();

    String getEffectivityExpressionOperator();

    String getEffectivityExpression_Evolution();

    String getEffectivityExpression_Variant();

    String getEffectivityExpression_Legacy();

    int getExpandLevel();

    StringList getFilterByChangeIdList();

    StringList getObjectSelect();

    StringList getRelationshipSelect();

    StringList getPredefinedConfigurations();

    String getRelationshipType();

    String getRelationshipWhereExpression();
}
