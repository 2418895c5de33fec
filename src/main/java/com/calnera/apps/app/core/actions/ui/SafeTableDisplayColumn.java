/*
 * Renders each row as plain text holding the value of one business expression. The values for all
 * of the column's object ids are fetched in a single RetrieveObjectsQuery run by
 * ImpersonatedDataServiceExecutor. The expression comes from the first row info, and its OID form
 * is selected alongside it.
 */
package com.calnera.apps.app.core.actions.ui;

import com.calnera.apps.app.core.data.ImpersonatedDataServiceExecutor;
import com.calnera.apps.app.core.data.RetrieveObjectsQuery;
import com.calnera.apps.app.core.html.TextElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.ecs.ConcreteElement;

/**
 * Renders the results of a user-specified object expression on the passed-in 
 * object as a super user.
 * 
 */
public class SafeTableDisplayColumn extends TableDisplayColumn {

    @Override
    protected List<ConcreteElement> renderDisplayElement(TableColumnRowInfo[] rowInfos) {
        List<ConcreteElement> result = new ArrayList<ConcreteElement>();
        String expr = null;
        // Only the first row's expression is read, so every row is rendered with it; with no rows,
        // expr stays null.
        if(rowInfos.length > 0) {
            expr = rowInfos[0].getBusinessExpression();
        }        
        String[] objectIds = getTableColumnDataResult().getObjectIds();
        String oidExpr = new BusinessExpression(expr).toOIDExpression();
        String[] exprs = {expr, oidExpr};
        
        List<Map<String, String>> values = getBusinessExpressionValueAsSuperUser(objectIds, exprs);
        for (int i = 0; i < rowInfos.length; i++) {
            // Results are matched to rows by position: the i-th map belongs to the i-th row, so
            // the query's result order must follow objectIds. Null values become empty text.
            String value = values.get(i).get(exprs[0]);
            if(value == null) {
                value = "";
            }
            TextElement textElement = new TextElement(value);
            result.add(textElement);
        }
        
        return result;
    }

    private List<Map<String, String>> getBusinessExpressionValueAsSuperUser(String[] objectIds, String[] exprs) {
        RetrieveObjectsQuery query = new RetrieveObjectsQuery(objectIds);
        query.setSelectObjItems(exprs);
        
        ImpersonatedDataServiceExecutor executor = new ImpersonatedDataServiceExecutor();
        executor.execute(query);
        
        // Raw cast: each result entry is treated as a map from selected expression to string
        // value.
        return (List) query.getResult();
    }

}
