/*
 * Produces one display string per row of the program map's object list by evaluating the
 * configured expression on each row's object. Before each evaluation the expression is converted
 * with Expression.toActualExpression, and the converted text is written back into the field. A
 * null object list gives an empty list, and a null or empty value gives "" for that row, so
 * otherwise the output holds exactly one entry per row in row order.
 */
package com.calnera.apps.app.core.actions.ui;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.MultiTextAction;
import com.calnera.apps.app.core.data.Expression;
import com.calnera.apps.app.core.map.ProgramMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class TableRetrieveDefaultDisplayValue implements MultiTextAction {

    private ProgramMap programMap;
    private String expression;

    public ProgramMap getProgramMap() {
        return programMap;
    }

    public void setProgramMap(ProgramMap programMap) {
        this.programMap = programMap;
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public Collection<String> execute() {
        String result = "";
        List<String> list = new ArrayList<String>();
        List objectList = this.programMap.getObjectList();
        if (objectList != null) {
            int rowCount = objectList.size();
            ObjectMapListInfo mapListInfo = new ObjectMapListInfo(objectList);
            // OIDs are read in the same order as objectList, so index i here matches row i.
            String[] oids = mapListInfo.getOIDs();

            for (int index = 0; index < rowCount; index++) {
                result = "";
                String oid = oids[index];
                SurrogateObject bo = new SurrogateObject(oid);
                if (bo != null) {
                    // The field itself is overwritten, so the next row and any later call start
                    // from the already converted expression.
                    this.expression = new Expression(this.expression).toActualExpression();
                    result = bo.getData(this.expression);
                    if (result == null || result.length() == 0) {
                        result = "";
                    }
                }
                list.add(result);
            }

        }

        return list;
    }

}
