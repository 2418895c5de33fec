/*
 * Shows a true or false icon for each row. The configured expression is evaluated on each row's
 * object through EvalExpressionQuery, and the string result is parsed as a boolean. The matching
 * image path becomes an img element, and an empty or null path yields an empty TextElement
 * instead.
 */
package com.calnera.apps.app.core.actions.ui;

import com.calnera.apps.app.core.data.EvalExpressionQuery;
import com.calnera.apps.app.core.html.TextElement;

import java.util.ArrayList;
import java.util.List;

import org.apache.ecs.ConcreteElement;
import org.apache.ecs.xhtml.img;

public class TableBooleanIconDisplay extends AbstractSuperDataTableDisplayColumn {

    protected String trueImg = "";

    protected String falseImg = "";
    
    /**
     * Exposed as getExpression and setExpression; evaluate uses this field, not the row's business
     * expression.
     */
    protected String expr = "";

    
    public String getExpression() {
    	return expr;
    }
    public void setExpression(String expr) {
    	this.expr = expr;
    }
    public String getTrueImg() {
        return trueImg;
    }

    public void setTrueImg(String trueImg) {
        this.trueImg = trueImg;
    }

    public String getFalseImg() {
        return falseImg;
    }

    public void setFalseImg(String falseImg) {
        this.falseImg = falseImg;
    }

    protected List<ConcreteElement> renderDisplayElement(
            TableColumnRowInfo[] rowInfos) {

        List<ConcreteElement> result = new ArrayList<ConcreteElement>();
        for (int i = 0; i < rowInfos.length; i++) {
            // Each row runs its own query, so rendering N rows issues N evaluations.
            boolean value = evaluate(rowInfos[i].getTypeName(),rowInfos[i].getParentOID(), rowInfos[i].getObjectId(),rowInfos[i].getRelId(), rowInfos[i].getBusinessExpression());
            ConcreteElement iconSnippet = getIconSnippnet(value);
            result.add(iconSnippet);
        }

        return result;
    }
    
    protected boolean evaluate(String typeName,String parentOID,String objectId,String relId,String busExpr) {
    	// Only objectId is used; the other parameters are accepted but ignored.
    	// Boolean.parseBoolean returns true only for "true" in any case, so a null, empty or other
    	// result counts as false.
    	EvalExpressionQuery query = new EvalExpressionQuery(expr);
    	String result =  query.executeOn(objectId);
    	return Boolean.parseBoolean(result);
    }
    
    protected ConcreteElement getIconSnippnet(boolean value) {
        String imgPath = value ? trueImg : falseImg;
        // Lets one state show no icon: for example, setting falseImg to "" leaves false rows
        // blank.
        if(imgPath == null || imgPath.length() == 0) {
            return new TextElement();
        }
        return new img(imgPath);
    }
}
