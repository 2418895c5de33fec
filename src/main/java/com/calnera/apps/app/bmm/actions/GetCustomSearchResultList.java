/*
 * Searches the database for objects matching type, name, revision and vault patterns plus a where
 * expression built from the request's program map, and returns the selected values of each hit.
 * execute first calls buildCondition, which resolves the type pattern and joins into whereExp the
 * state, free condition and relationship filter clauses, then hands the fields to FindObject.
 * getFilteredExpression supplies the relationship filter, which compares the context object's id
 * against ids reached by walking the named relationships. setProgramMap must be called before
 * execute, since both builders read the map without a null check.
 */
package com.calnera.apps.app.bmm.actions;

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
import java.util.Map;

import matrix.util.StringList;

public class GetCustomSearchResultList implements DataAction
{
    /**
     * Program map keys read by buildCondition; the values are expected to be strings.
     */
    public static final String ADDITIONAL_SEARCH_PARAM = "additionalSearchParam";

    public static final String SEARCH_PARAM = "searchParam";
    /**
     * When this key holds "true" (any case), the relationship filter from getFilteredExpression is
     * left out.
     */
    public static final String ALLOW_DUPLICATE_CONNECTION = "allowDuplicateConnection";

    public static final String SEARCH_CONDITION = "searchCondition";
    public static final String SEARCH_STATE = "searchState";

    /**
     * Type patterns starting with this prefix are symbolic names and are resolved to the schema
     * name before the search.
     */
    private static final String TYPE_PREFIX = "type_";
    
    private static final String OPEN_PAREN = "(";
    private static final String CLOSE_PAREN = ")";

    /**
     * Shared request state: buildCondition and getFilteredExpression both read every parameter
     * from it.
     */
    protected Map programMap = null;
    protected SurrogateObject businessObject = null;
    /**
     * Written by buildCondition and read by execute; stays "" when no clause applies.
     */
    protected String whereExp = null;
    /**
     * Filled from the program map by buildCondition on each execute.
     */
    protected String searchParam = null;
    protected String additionalSearchParam = null;

    /**
     * The first value of the request's relId parameter, set by buildCondition only when that
     * parameter has values.
     */
    protected String relId = null;

    // find object parameters
    protected String type = "*";
    protected String name = "*";
    protected String revision = "*";
    protected String vault = "*";

    // business object select expressions attached to this bean
    protected String[] selectObjItems = null;

    /**
     * Provide access to the business object attached to this business function.
     * 
     * @return the bo
     */
    public SurrogateObject getBusinessObject()
    {
        return businessObject;
    }

    /**
     * Attach a business object instance to this business function.
     * 
     * @param businessObject
     *            the business object instance
     */
    public void setBusinessObject(SurrogateObject businessObject)
    {
        this.businessObject = businessObject;
    }

    /**
     * Access the internal program map.
     * 
     * @return map
     */
    public Map getProgramMap()
    {
        return programMap;
    }

    /**
     * Set the program map.
     * 
     * @param map
     */
    public void setProgramMap(Map map)
    {
        this.programMap = map;
    }

    /**
     * returns the selectables that will be retrieved from executing this bean.
     * 
     * @return
     */
    public String[] getSelectObjItems()
    {
        return selectObjItems;
    }

    /**
     * set the selectables that will be retrieved from executing this bean.
     * 
     * @param selectables
     */
    public void setSelectObjItems(String[] selectables)
    {
        this.selectObjItems = selectables;
    }

    @Override
    public Serializable execute()
    {
        buildCondition();
        // This local shadows the field so that the "id" default does not change what
        // getSelectObjItems returns.
        String[] selectObjItems = getSelectObjItems();
        if (selectObjItems == null || selectObjItems.length == 0)
        {
            // With no selectables given, each hit still yields its id, so the result is never
            // empty of columns.
            selectObjItems = new String[] { "id" };
        }
        FindObject finder = new FindObject();
        finder.setType(type);
        finder.setName(name);
        finder.setVault(vault);
        finder.setRevision(revision);
        finder.setWhereCondition(whereExp);
        finder.setSelectableItems(selectObjItems);

        // The cast throws ClassCastException if the finder's result type is not Serializable.
        return (Serializable) finder.getSelectableResults();
    }

    @SuppressWarnings("unchecked")
    protected void buildCondition()
    {

        // Reading through getType lets a subclass override the pattern; e.g. "type_Part" passes
        // the prefix test below and is resolved, while "" becomes "*".
        type = getType();
        if (type == null || type.length() == 0)
        {
            // If type is not provided pass an asterisk
            type = "*";
        }
        if (type.startsWith(TYPE_PREFIX))
        {
            // resolve types that look like symbolic names
            type = PropertyUtil.getSchemaProperty(RunningState.getContext(),type);
        }
        
        StringList objectSelects = new StringList();
        objectSelects.addElement("id");

        // Tracks whether a clause has been written, so AND is placed only between clauses.
        boolean firstCondition = true;
        StringBuffer expBuff = new StringBuffer();
        ExpressionBuilder builder = new ExpressionBuilder();
        String searchState = (String) getProgramMap().get(SEARCH_STATE);
        if (null != searchState && !searchState.equals(""))
        {
            // Always true here, as the state clause is the first one, so no AND comes before it.
            if (firstCondition)
            {
                firstCondition = false;
            }
            else
            {
                expBuff.append(LogicalOperator.AND);
            }
            // Compares the expression from ExpressionBuilder.current() with searchState using
            // EQUAL.
            expBuff.append(new FilterCondition(new FilterColumn(builder.current().toString()),
                    ConditionOperator.EQUAL, searchState).toString());
        }
        String searchCondition = (String) getProgramMap().get(SEARCH_CONDITION);
        if (null != searchCondition && !searchCondition.equals(""))
        {
            if (firstCondition)
            {
                firstCondition = false;
            }
            else
            {
                expBuff.append(LogicalOperator.AND);
            }
            // Parentheses keep an OR inside the caller's condition from binding with the
            // surrounding ANDs.
            expBuff.append(OPEN_PAREN);
            expBuff.append(searchCondition);
            expBuff.append(CLOSE_PAREN);
        }

        String allowDuplicateCon = (String) getProgramMap().get(ALLOW_DUPLICATE_CONNECTION);

        // Boolean.parseBoolean gives true only for "true" in any case, so "TRUE" skips the filter
        // while "yes" or a missing key keeps it.
        if (null == allowDuplicateCon || !Boolean.parseBoolean(allowDuplicateCon))
        {
            String filteredExpression = getFilteredExpression();
            if (null != filteredExpression)
            {
                // firstCondition is not updated after this clause, which holds because it is the
                // last clause joined.
                if (!firstCondition)
                {
                    expBuff.append(LogicalOperator.AND);
                }
                expBuff.append(OPEN_PAREN);
                expBuff.append(filteredExpression);
                expBuff.append(CLOSE_PAREN);
            }
        }
        whereExp = expBuff.toString();
        
        searchParam = (String) getProgramMap().get(SEARCH_PARAM);
        additionalSearchParam = (String) getProgramMap().get(ADDITIONAL_SEARCH_PARAM);
        // Request values are expected as a map of parameter names to String arrays; only the first
        // relId value is kept.
        Map paramMap = (Map) getProgramMap().get("RequestValuesMap");
        if (paramMap != null){
            String[] relIds = (String[]) paramMap.get("relId");
            if (relIds != null && relIds.length > 0) {
                relId = relIds[0];
            }
        }
        
    }

    /**
     * Builds the relationship and dq clauses from the program map, joined by AND, or returns null
     * when neither applies. Relationship names are given symbolically and resolved first; a name
     * missing or empty stays null. The relationship clause is written only in the addexisting and
     * chooser search modes.
     */
    public String getFilteredExpression()
    {
        String searchmode = (String) getProgramMap().get("searchmode");
        String objectId = (String) getProgramMap().get("objectId");

        String srcDestRelName = (String) getProgramMap().get("srcDestRelName");

        String isTo = (String) getProgramMap().get("isTo");
        String dQ = (String) getProgramMap().get("dq");
        String midDestRelName = (String) getProgramMap().get("midDestRelName");
        String srcMidRelNameFromProgramMap = (String) getProgramMap().get("srcMidRelName");
        String strMidDestRelName = null;
        if (midDestRelName != null && !midDestRelName.equals(""))
        {
            strMidDestRelName = PropertyUtil.getSchemaProperty(RunningState.getContext(),
                    midDestRelName);
        }
        String strSrcMidRelName = null;
        if (srcMidRelNameFromProgramMap != null && !srcMidRelNameFromProgramMap.equals(""))
        {
            strSrcMidRelName = PropertyUtil.getSchemaProperty(RunningState.getContext(),
                    srcMidRelNameFromProgramMap);
        }
        String strSrcDestRelName = null;
        if (srcDestRelName != null && !srcDestRelName.equals(""))
        {
            strSrcDestRelName = PropertyUtil.getSchemaProperty(RunningState.getContext(),
                    srcDestRelName);
        }
        StringBuffer expBuffer = new StringBuffer();
        boolean firstCondition = true;

        // Needs a nonempty objectId, at least one resolved relationship name and a searchmode of
        // addexisting or chooser; searchmode must be present once the first two hold, since equals
        // is called on it.
        if (objectId != null && objectId.length() > 0
                && ((strMidDestRelName != null && strMidDestRelName.length() != 0)
                        || (strSrcMidRelName != null && strSrcMidRelName.length() != 0) ||
                        (strSrcDestRelName != null && strSrcDestRelName.length() != 0))
                && (searchmode.equals("addexisting") || searchmode.equals("chooser")))
        {
            // Set before any clause is written, so the dq clause below is prefixed with AND.
            firstCondition = false;
            FilterCondition filterCondition = null;
            // Two-hop branch: taken when the source-to-middle name resolved and a
            // middle-to-destination name was given.
            if (strSrcMidRelName != null && midDestRelName != null && !midDestRelName.equals(""))
            {

                // isTo "true" walks the first hop with to(...).from(), otherwise with
                // from(...).to(); both then take to(strSrcMidRelName).from() to reach the id
                // compared with objectId.
                if (Boolean.parseBoolean(isTo))
                {
                    ExpressionBuilder exp = new ExpressionBuilder();
                    exp.to(strMidDestRelName).from().to(strSrcMidRelName).from().id();
                    filterCondition = new FilterCondition(new FilterColumn(exp.toString()),
                            ConditionOperator.NOT_EQUAL, objectId);
                    expBuffer.append(filterCondition.toString());
                }
                else
                {
                    ExpressionBuilder exp = new ExpressionBuilder();
                    exp.from(strMidDestRelName).to().to(strSrcMidRelName).from().id();
                    filterCondition = new FilterCondition(new FilterColumn(exp.toString()),
                            ConditionOperator.NOT_EQUAL, objectId);
                    expBuffer.append(filterCondition.toString());
                }
            }
            else
            {
                // One-hop branch on the source-to-destination relationship, direction again chosen
                // by isTo.
                if (Boolean.parseBoolean(isTo))
                {
                    ExpressionBuilder exp = new ExpressionBuilder();
                    exp.to(strSrcDestRelName).from().id();
                    filterCondition = new FilterCondition(new FilterColumn(exp.toString()),
                            ConditionOperator.NOT_EQUAL, objectId);
                    expBuffer.append(filterCondition.toString());
                }
                else
                {
                    ExpressionBuilder exp = new ExpressionBuilder();
                    exp.from(strSrcDestRelName).to().id();
                    filterCondition = new FilterCondition(new FilterColumn(exp.toString()),
                            ConditionOperator.NOT_EQUAL, objectId);
                    expBuffer.append(filterCondition.toString());
                }

            }
            // When the built text contains no "id", adds two clauses: the hit's own id differs
            // from objectId, and the id reached by from(strSrcDestRelName).to() differs from
            // objectId.
            if (expBuffer.toString().indexOf("id") == -1)
            {
                if (expBuffer.length() != 0)
                {
                    expBuffer.append(LogicalOperator.AND);
                }
                
                ExpressionBuilder exp = new ExpressionBuilder();
                exp.id();
                expBuffer.append(new FilterCondition(new FilterColumn(exp.toString()),
                        ConditionOperator.NOT_EQUAL, objectId).toString());
                ExpressionBuilder expression1 = new ExpressionBuilder();
                expression1.from(strSrcDestRelName).to().id();
                FilterCondition fcond1 = new FilterCondition(new FilterColumn(
                        expression1.toString()), ConditionOperator.NOT_EQUAL, objectId);

                expBuffer.append(LogicalOperator.AND);
                expBuffer.append(fcond1.toString());
            }
        }

        // dq is taken as a ready expression and wrapped in parentheses so its operators stay
        // grouped.
        if (dQ != null && !dQ.equals(""))
        {
            String expDQ = dQ;
            if (!firstCondition)
            {
                expBuffer.append(LogicalOperator.AND);
            }
            expBuffer.append(OPEN_PAREN);
            expBuffer.append(expDQ);
            expBuffer.append(CLOSE_PAREN);
        }
        // Returns null rather than "", which buildCondition tests to leave the clause out.
        String expression = null;
        String criteria = expBuffer.toString();
        if (!criteria.equals(""))
        {
            expression = criteria;
        }
        return (expression);
    }

    /**
     * Return the D/B type pattern
     */
    public String getType()
    {
        // After execute this returns the pattern actually searched, since buildCondition writes
        // the resolved or defaulted value back to the field.
        return type;
    }

    /**
     * Set the D/B type pattern
     * 
     */
    public void setType(String type)
    {
        // Takes a schema name, a "type_" symbolic name or a pattern; null or "" becomes "*" at
        // execute.
        this.type = type;
    }

    /**
     * Return the D/B name pattern
     */
    public String getName()
    {
        return name;
    }

    /**
     * Set the D/B name pattern
     * 
     * @param name
     *            the D/B pattern
     */
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * Return the D/B revision pattern
     */
    public String getRevision()
    {
        return revision;
    }

    /**
     * Set the D/B revision pattern
     * 
     * @param revision
     *            the D/B pattern
     */
    public void setRevision(String revision)
    {
        this.revision = revision;
    }

    /**
     * Return the D/B vault pattern
     */
    public String getVault()
    {
        return vault;
    }

    /**
     * Set the D/B vault pattern
     * 
     * @param vault
     *            the D/B vault pattern
     */
    public void setVault(String vault)
    {
        this.vault = vault;
    }

}
