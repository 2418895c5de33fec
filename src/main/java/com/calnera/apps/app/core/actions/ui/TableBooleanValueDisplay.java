package com.calnera.apps.app.core.actions.ui;

import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;
import com.calnera.apps.app.core.html.TextElement;
import com.calnera.apps.app.core.text.Message;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.ecs.ConcreteElement;

/**
 * Displays a boolean expression as Yes or No (by default) in a table column.
 *
 */
public class TableBooleanValueDisplay extends TableDisplayColumn {
    
    private String expression = "";
    
    private String trueDisplayKey = "emxSourcingAccelerator.Common.Yes";
    
    private String falseDisplayKey = "emxSourcingAccelerator.Common.No";
    
    
    /**
     * The expression to evaluate which should return true or false
     */
    public String getExpression() {
        return expression;
    }
    
    public void setExpression(String expression) {
        this.expression = expression;
    }

    /**
     * @return The key for the value to display when the expression is true. The
     * default is emxSourcingAccelerator.Common.Yes.
     */
    public String getTrueDisplayKey() {
        return trueDisplayKey;
    }

    public void setTrueDisplayKey(String trueDisplayKey) {
        this.trueDisplayKey = trueDisplayKey;
    }

    /**
     * @return The key for the value to display when the expression is false. The
     * default is emxSourcingAccelerator.Common.No.
     */
    public String getFalseDisplayKey() {
        return falseDisplayKey;
    }

    public void setFalseDisplayKey(String falseDisplayKey) {
        this.falseDisplayKey = falseDisplayKey;
    }

    @Override
    public Serializable getData() {
        // Unlike the base class, this query also selects the expression, so the row data carries
        // its value. The data is loaded once and cached in the data field.
        if(data == null) {
            RetrieveTableColumnDataResultQuery query = new RetrieveTableColumnDataResultQuery();
            query.setProgramMap(programMap);
            query.setObjectSelects(getExpression());
            data = query.execute();
        }
        
        return data;
    }


    @Override
    protected List<ConcreteElement> renderDisplayElement(TableColumnRowInfo[] rowInfos) {
        // ensures the column data is loaded
        getTableColumnDataResult();
        List<ConcreteElement> result = new ArrayList<ConcreteElement>();
          
        for(TableColumnRowInfo rowInfo: rowInfos)
        {
            String expressionValue = "";
            
            Map objectsMap = rowInfo.getObjectMap();
                  
            // The value is taken from the row's own object map when that map has the expression.
            // Otherwise it is read from objectsData at the row's index.
            if(!objectsMap.containsKey(getExpression()))
            {
                List<Map<String, String>> objectsData = rowInfo.getObjectsData();
                expressionValue = objectsData.get(rowInfo.getRowIndex()).get(getExpression());
            }
            else
            {
                expressionValue = (String) rowInfo.getObjectMap().get(getExpression());
            }
            // Only "true", in any case, counts as true. A missing or other value shows the false
            // key.
            boolean isTrue = Boolean.parseBoolean(expressionValue);
            
            // The chosen key is resolved through Message, and its text becomes the cell content.
            Message message = new Message(isTrue ? getTrueDisplayKey() : getFalseDisplayKey());
            
            TextElement value = new TextElement(message.toString());
            result.add(value);
        }

        return result;
    }

    
}
