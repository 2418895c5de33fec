/*
 * Runs a business object search whose where clause is assembled from a program map. execute first
 * calls buildCondition, which resolves the type and joins up to three clauses into whereExp: a
 * state clause, a free search condition and, unless duplicate connections are allowed, the clause
 * from getFilteredExpression. execute then passes type, vault, revision, whereExp, the map's
 * "Name" and the select list to a FindObject and returns its rows. getFilteredExpression keeps out
 * objects already related to the context object, and the context object itself. The program map
 * must be set before execute, since every step reads it without a null check.
 */
package com.calnera.apps.app.plan.actions;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.DataAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterColumn;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.domain.util.PropertyUtil;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

/**
 * Instances hold per-search state: buildCondition overwrites type and whereExp on every execute,
 * so the fields reflect the last run.
 */
public class GetCustomSearchResultList implements DataAction {

    private static final String TYPE_PREFIX = "type_";
    private static final String OPEN_PAREN = "(";
    private static final String CLOSE_PAREN = ")";
    private static final String NAME = "Name";

    /**
     * Request parameters keyed by strings such as "searchState", "searchmode" and
     * "RequestValuesMap"; values are cast to String or String[] where they are read.
     */
    private Map  programMap = null;

    /**
     * @return the businessObject
     */
    public SurrogateObject getBusinessObject()
    {
        return businessObject;
    }

    /**
     * @param businessObject the businessObject to set
     */
    public void setBusinessObject(SurrogateObject businessObject)
    {
        this.businessObject = businessObject;
    }

    protected SurrogateObject businessObject = null;
    /**
     * Set by buildCondition; it is an empty string when no clause applies, and FindObject receives
     * it as is.
     */
    protected String whereExp = null;
    /**
     * Filled by buildCondition from the map; relId takes the first value of the request's "relId"
     * array.
     */
    protected String searchParam = null;
    protected String additionalSearchParam = null;
    protected String relId = null;
    /**
     * The <code>MatrixBusinessObject</code> type to be searched.
     */
    protected String type = "*";
    /**
     * The <code>MatrixBusinessObject</code> name to be searched.
     */
    protected String name = "*";
    /**
     * The <code>MatrixBusinessObject</code> revision to be searched.
     */
    protected String revision = "*";
    /**
     * The <code>MatrixBusinessObject</code> vault to be searched.
     */
    protected String vault = "*";
    /**
     * Columns selected on each found object; execute falls back to {"id"} when this is null or
     * empty.
     */
    protected String[] selectObjItems = null;

    public Map getProgramMap() {
        return programMap;
    }

    public void setProgramMap(Map programmap) {
        programMap = programmap;
    }

    public String[] getSelectObjItems() {
        return selectObjItems;
    }

    public void setSelectObjItems(String[] s_selectObjItems) {
        selectObjItems = s_selectObjItems;
    }

    /**
     * Returns the FindObject rows as a Serializable List. The name searched comes from the map's
     * "Name" entry, not from the name field, so setName does not change the search.
     */
    public Serializable execute() {
        // Must run first, because it sets type and whereExp, which the finder reads below.
        buildCondition();
        String s_name = (String) getProgramMap().get(NAME);

        // The local shadows the field, so the default below does not change what getSelectObjItems
        // returns.
        String[] selectObjItems = getSelectObjItems();
        if (selectObjItems == null || selectObjItems.length == 0) {
            selectObjItems = new String[] { "id" };
        }
        FindObject finder = new FindObject();
        finder.setType(type);
        finder.setName(s_name);
        finder.setVault(vault);
        finder.setRevision(revision);
        finder.setWhereCondition(whereExp);
        finder.setSelectableItems(selectObjItems);
        List result = finder.getSelectableResults();

        return (Serializable)result;

    }

    /**
     * Fills type, whereExp, searchParam, additionalSearchParam and relId from the program map;
     * execute calls it on each run.
     */
    protected void buildCondition() {
        // Reads through getType so that a subclass override supplies the type. Null or empty means
        // any type ("*"), and a "type_" symbolic name is resolved to the schema type name.
        type = getType();
        if (type == null || type.length() == 0) {
            type = "*";
        } else if (type.startsWith(TYPE_PREFIX)) {
            type = PropertyUtil.getSchemaProperty(RunningState.getContext(), type);
        }

        String exp = null;
        StringList objectSelects = new StringList();
        objectSelects.addElement("id");
        // isFirst records whether a clause was already appended, so LogicalOperator.AND goes only
        // between clauses. Example: with both a state and a search condition, the result is the
        // state clause, then AND, then the condition in parentheses.
        boolean isFirst = true;

        StringBuffer sb = new StringBuffer();
        ExpressionBuilder exBuilder = new ExpressionBuilder();

        // add state condition
        String searchState = (String)getProgramMap().get("searchState");
        if(null != searchState && !searchState.equals("")){
            if(!isFirst){
                sb.append(LogicalOperator.AND);
            }else{
                isFirst = false;
            }
            // The current-state select from ExpressionBuilder is compared with searchState using
            // ConditionOperator.EQUAL.
            exp = exBuilder.current().toString();
            FilterCondition stateCondition = new FilterCondition(new FilterColumn(exp), ConditionOperator.EQUAL, searchState);
            sb.append(stateCondition.toString());
        }

        String searchCondition = (String)getProgramMap().get("searchCondition");
        if(null != searchCondition && !searchCondition.equals("")){
            if(!isFirst){
                sb.append(LogicalOperator.AND);
            }else{
                isFirst = false;
            }
            // Parentheses keep the caller's condition grouped as one term when it is joined with
            // AND.
            sb.append(OPEN_PAREN);
            sb.append(searchCondition);
            sb.append(CLOSE_PAREN);
        }

        String allowDuplicateConnection = (String)getProgramMap().get("allowDuplicateConnection");
        // Only the string "true", in any case, skips the filter; null, "false" or any other text
        // adds it.
        if(null != allowDuplicateConnection && Boolean.parseBoolean(allowDuplicateConnection)){
          //  allow to create duplicate connection, do nothing
        }else{
            // A null result means no filter applies, and nothing is appended.
            String filteredExpression = getFilteredExpression();
            if (filteredExpression != null) {
                if(!isFirst){
                    sb.append(LogicalOperator.AND);
                    isFirst = false;
                }
                sb.append(OPEN_PAREN);
                sb.append(filteredExpression);
                sb.append(CLOSE_PAREN);
            }

        }
        // Empty when none of the three clauses applied.
        whereExp = sb.toString();

        searchParam = (String)getProgramMap().get("searchParam");
        additionalSearchParam = (String)getProgramMap().get("additionalSearchParam");

        // Request values arrive as String arrays, and only the first relId counts. A missing map
        // or an empty array leaves relId unchanged.
        Map requestValuesMap = (Map) getProgramMap().get("RequestValuesMap");
        if(requestValuesMap != null) {
            String[] relIdValue = (String[])requestValuesMap.get("relId");
            if (relIdValue != null && relIdValue.length > 0) {
                  relId = relIdValue[0];
            }
        }
    }
    
    /**
     * Builds the filter that keeps already related objects out of add-existing and chooser
     * searches, then ANDs in the map's "dq" text. Returns null when neither part produced any
     * text.
     */
    public String getFilteredExpression()
    {
        String searchMode             =(String)getProgramMap().get("searchmode");
        String objectId               =(String)getProgramMap().get("objectId");
        String srcDestRelName         =(String)getProgramMap().get("srcDestRelName");
        String isTo                   =(String)getProgramMap().get("isTo");
        String dq                     =(String)getProgramMap().get("dq");
        String midDestRelName         =(String)getProgramMap().get("midDestRelName");
        String srcMidRelName         =(String)getProgramMap().get("srcMidRelName");

        //convert the 'symbolic names' to real name of relationship--
        String strMidDestRel = null;
        // Each symbolic relationship name is resolved to its schema name; an absent or empty map
        // value leaves the resolved name null.
        if(midDestRelName!=null && !midDestRelName.equals(""))
            strMidDestRel = PropertyUtil.getSchemaProperty(RunningState.getContext(), midDestRelName);

        String strSrcMidRel = null;
        if(srcMidRelName!=null && !srcMidRelName.equals(""))
            strSrcMidRel = PropertyUtil.getSchemaProperty(RunningState.getContext(), srcMidRelName);

        String strSrcDestRel = null;
        if(srcDestRelName != null && !srcDestRelName.equals(""))
            strSrcDestRel = PropertyUtil.getSchemaProperty(RunningState.getContext(), srcDestRelName);

        StringBuffer strBufExpr = new StringBuffer();
        String strExprStatic = "";

        // bFirstTime turns false only when the relationship clause below is built, which then
        // makes the dq part start with AND.
        boolean bFirstTime = true;
        // The relationship clause needs a non-empty objectId, at least one resolved relationship,
        // and searchmode "addexisting" or "chooser". The dq part further down runs whatever these
        // give.
        if(objectId != null && objectId.length()>0)
            if((strMidDestRel!=null && strMidDestRel.length()!=0) || (strSrcMidRel!=null && strSrcMidRel.length()!=0) || (strSrcDestRel!=null && strSrcDestRel.length()!=0))
                    if(searchMode.equals("addexisting") || searchMode.equals("chooser"))
                    {
                         bFirstTime = false;
                        // When both a source-to-middle and a middle-to-destination relationship
                        // are given, the path goes through the middle object; otherwise
                        // strSrcDestRel is followed directly.
                        if(strSrcMidRel!=null && midDestRelName!=null && !midDestRelName.equals(""))//have to build 1st clause here
                        {
                            // Boolean.parseBoolean gives false for null or anything but "true", so
                            // a missing isTo picks the from direction.
                            if(Boolean.parseBoolean(isTo))
                            {
                                ExpressionBuilder exBuilder = new ExpressionBuilder();
                                // Walks from the candidate back over strMidDestRel to the middle
                                // object, then over strSrcMidRel to its source id. The candidate
                                // passes when that id differs from objectId.
                                exBuilder.to(strMidDestRel).from().to(strSrcMidRel).from().id();
                                strExprStatic = exBuilder.toString();
                                FilterCondition stateCondition = new FilterCondition(new FilterColumn(strExprStatic), ConditionOperator.NOT_EQUAL, objectId);
                                strBufExpr.append(stateCondition.toString());
                            }
                            else
                            {
                                ExpressionBuilder exBuilder = new ExpressionBuilder();
                                exBuilder.from(strMidDestRel).to().to(strSrcMidRel).from().id();
                                strExprStatic = exBuilder.toString();
                                FilterCondition stateCondition = new FilterCondition(new FilterColumn(strExprStatic), ConditionOperator.NOT_EQUAL, objectId);
                                strBufExpr.append(stateCondition.toString());
                            }
                        }
                        else //else, use directly
                        {
                            if(Boolean.parseBoolean(isTo))
                            {
                                ExpressionBuilder exBuilder = new ExpressionBuilder();
                                // One hop over strSrcDestRel, with the direction chosen by isTo as
                                // above.
                                exBuilder.to(strSrcDestRel).from().id();
                                strExprStatic = exBuilder.toString();
                                FilterCondition stateCondition = new FilterCondition(new FilterColumn(strExprStatic), ConditionOperator.NOT_EQUAL, objectId);
                                strBufExpr.append(stateCondition.toString());
                            }
                            else
                            {
                                ExpressionBuilder exBuilder = new ExpressionBuilder();
                                exBuilder.from(strSrcDestRel).to().id();
                                strExprStatic = exBuilder.toString();
                                FilterCondition stateCondition = new FilterCondition(new FilterColumn(strExprStatic), ConditionOperator.NOT_EQUAL, objectId);
                                strBufExpr.append(stateCondition.toString());
                            }
                        }
                         //prevention of self-connection
                        if(strBufExpr.toString().indexOf("id")==-1)
                        {
                            if(strBufExpr.length() != 0){
                                strBufExpr.append(LogicalOperator.AND);
                            }
                            // Adds two clauses: the candidate's own id must differ from objectId,
                            // and so must the id reached from the candidate over strSrcDestRel.
                            ExpressionBuilder exBuilder = new ExpressionBuilder();
                            exBuilder.id();
                            strExprStatic = exBuilder.toString();
                            FilterCondition stateCondition = new FilterCondition(new FilterColumn(strExprStatic), ConditionOperator.NOT_EQUAL, objectId);
                            strBufExpr.append(stateCondition.toString());

                            ExpressionBuilder exBuilder2 = new ExpressionBuilder();
                            exBuilder2.from(strSrcDestRel).to().id();
                            FilterCondition stateCondition2 = new FilterCondition(new FilterColumn(exBuilder2.toString()), ConditionOperator.NOT_EQUAL, objectId);
                            strBufExpr.append(LogicalOperator.AND);
                            strBufExpr.append(stateCondition2.toString());
                        }
                    }//end of creation of static expr

            // dq is query text supplied by the caller, appended in parentheses.
            if(dq != null && !dq.equals("")){
                if(!bFirstTime)
                {
                    strBufExpr.append(LogicalOperator.AND);
                    bFirstTime = false;
                }
                strBufExpr.append(OPEN_PAREN);
                strBufExpr.append(dq);
                strBufExpr.append(CLOSE_PAREN);
            }

            String finalExpression=null; // stays null when no expression was built, so the query runs without a where clause
            String expr = strBufExpr.toString();
            if(!expr.equals(""))
                finalExpression = expr;

            return finalExpression;
    }
    
    /**
     * Return the <code>MatrixBusinessObject</code> type to be searched
     *
     * @return The <code>MatrixBusinessObject</code> type.
     */
    public String getType()
    {
        return type;
    }

    /**
     * Sets the <code>MatrixBusinessObject</code> type to be used in searching.
     * Default value is "*" to search for objects of any type.
     *
     * @param type A <code>MatrixBusinessObject</code> type.
     */
    public void setType(String type)
    {
        // A "type_" symbolic name is accepted here; buildCondition resolves it before searching.
        this.type = type;
    }

    /**
     * Return the <code>MatrixBusinessObject</code> name to be searched.
     *
     * @return The <code>MatrixBusinessObject</code> name.
     */
    public String getName()
    {
        return name;
    }

    /**
     * Sets the <code>MatrixBusinessObject</code> name to be used in searching.
     * Default value is "*" to search for objects with any name.
     *
     * @param name A <code>MatrixBusinessObject</code> name.
     */
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * Return the <code>MatrixBusinessObject</code> revision to be searched.
     *
     * @return The <code>MatrixBusinessObject</code> revision.
     */
    public String getRevision()
    {
        return revision;
    }

    /**
     * Sets the <code>MatrixBusinessObject</code> revision to be used in searching.
     * Default value is "*" to search for objects of any revision.
     *
     * @param revision A <code>MatrixBusinessObject</code> revision.
     */
    public void setRevision(String revision)
    {
        this.revision = revision;
    }

    /**
     * Return the <code>MatrixBusinessObject</code> vault to be searched.
     *
     * @return The <code>MatrixBusinessObject</code> vault.
     */
    public String getVault()
    {
        return vault;
    }

    /**
     * Sets the <code>MatrixBusinessObject</code> vault to be used in searching.
     * Default value is "*" to search for objects of any vault.
     *
     * @param vault A <code>MatrixBusinessObject</code> vault.
     */
    public void setVault(String vault)
    {
        this.vault = vault;
    }
}
