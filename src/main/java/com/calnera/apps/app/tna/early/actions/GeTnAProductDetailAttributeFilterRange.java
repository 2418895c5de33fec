/*
 * Builds the filter range for one attribute of TnA product detail objects. It finds every product
 * detail whose TnA detail relationship comes from an Early TnA object and selects the configured
 * expression on each. Each value is translated with the attribute name into the session language,
 * and the results are collapsed and sorted by translated label. The output is one map per label,
 * holding the raw value and the display text. Both expression and attributeName must be set before
 * execute, because the first is used as a selectable and result key and the second for
 * translation.
 */
package com.calnera.apps.app.tna.early.actions;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.actions.ui.Constants;
import com.calnera.apps.app.core.data.BaseQueryDataService;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.domain.util.i18nNow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import matrix.util.MatrixException;

/*
 * Gets the range values for an attribute on Tna Product Detail 
 */
public class GeTnAProductDetailAttributeFilterRange extends BaseQueryDataService {

    /**
     * Select expression whose value on each found object is the raw filter value; it also serves
     * as the key for reading that value back from each result map.
     */
    private String expression = null;
    
    private String attributeName = null;
    
    
    private static final String DISPLAY_KEY = "DisplayKey";
    private static final String VALUE_KEY = "ValueKey";
    
    
    @Override
    public Serializable execute() {

        List<Map<String, String>> values = new ArrayList<Map<String, String>>();
      
        ExpressionBuilder expressionBuilder = new ExpressionBuilder();
        
        // Selects the type at the from end of the TnA detail relationship, so the where clause
        // keeps only product details attached to an Early TnA.
        String expr = expressionBuilder.to(TnAConsts.REL_TNA_DETAIL).from().type().toString();
        
        FilterCondition filterCondition = new FilterCondition(expr, ConditionOperator.EQUAL, TnAConsts.TYPE_EARLY_TNA);
        
        FindObject findObject = new FindObject();
        
        findObject.setType(TnAConsts.TYPE_TNA_PRODUCT_DETAIL);
        
        findObject.setSelectableItems(new String[]{"id",getExpression()});
        
        findObject.setWhereCondition(filterCondition.toString());
        
        List<Map<String, String>> resultList = (List<Map<String, String>>) findObject.getSelectableResults();
        
        // Keyed by translated label, so rows come out sorted by label and duplicates collapse; if
        // two raw values translate to the same label, the value read last wins.
        Map<String, String> map = new TreeMap<String, String>();
        
        String displayKey=null,attrValue=null;
        
        for(Map<String,String> resultMap: resultList){
            
            attrValue = resultMap.get(getExpression()); 
            
            // Translation uses attributeName, not the select expression, to find the range labels,
            // so the two setters must describe the same attribute.
            displayKey = translateDisplayValue(getAttributeName(), attrValue );
            
            map.put(displayKey, attrValue);
        }
        
        for(Map.Entry<String,String> entry : map.entrySet()) {
            
            Map<String,String> row = new HashMap<String, String>();
            
            row.put(VALUE_KEY, entry.getValue());
            
            row.put(DISPLAY_KEY, entry.getKey());
            
            values.add(row);
        }
        
        return (Serializable)values;    
    }

    
    /**
     * 
     * @return expression
     */
    public String getExpression() {
        return expression;
    }

    
    /**
     * @param expression
     */
    public void setExpression(String expression) {
        this.expression = expression;
    }
    
    /**
     * Returns the value translated to the current locale 
     */
    private String translateDisplayValue(String exp, String value){
        
        String valueTranslated="";
        
        try {
            
            // Looks up the localized label of the range value for the current session language; a
            // MatrixException is logged with the value and rethrown as FrameworkException, which
            // aborts execute.
            valueTranslated = i18nNow.getRangeI18NString(exp, value, RunningState.getContext().getSession().getLanguage());
            
        } catch (MatrixException e) {
            
            LogUtil.error(Constants.PACKAGE_NAME, value, e);
            throw new FrameworkException(e);
        }
        
        return valueTranslated;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

}
