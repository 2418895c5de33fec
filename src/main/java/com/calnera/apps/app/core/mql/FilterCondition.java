/*
 * Represents a filter as a tree that prepare(0) renders into a condition string, and toString
 * calls prepare(0). A node may hold its own column, operator and value, plus child conditions,
 * each paired with the LogicalOperator written before it. While rendering, a node pushes its
 * EscapeType onto every child, so the outermost node's escaping applies to the whole tree.
 * isEscapeOn searches the tree for any node that escapes.
 */
package com.calnera.apps.app.core.mql;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.ds.query.Filter;

import java.util.ArrayList;
import java.util.List;

public class FilterCondition extends Filter {
    private FilterColumn column = null;
    private ConditionOperator conditionOperator = null;
    private Object value = null;
    /**
     * When true, prepare wraps the node's whole output, both the self condition and the children,
     * in parentheses.
     */
    private boolean composite = false;
    private boolean negate = false;
    private final static char NEGATE_OPERATOR = '!';
    /**
     * conditions and operators are paired by index, and prepare needs an operator for every
     * condition. addCondition appends to both lists, while setConditions replaces only conditions.
     */
    private List<FilterCondition> conditions = null;
    private List<LogicalOperator> operators = null;
    /**
     * Public and mutable. Before rendering each child, prepare overwrites the child's value with
     * the parent's.
     */
    public EscapeType escapeType = EscapeType.NONE;

    public FilterCondition() {

    }

    public FilterCondition(String column, ConditionOperator conditionOperator, Object value) {
        this(new FilterColumn(column), conditionOperator, value);
    }

    public FilterCondition(ExpressionBuilder column, ConditionOperator conditionOperator, Object value) {
        this(new FilterColumn(column.toString()), conditionOperator, value);
    }

    public FilterCondition(FilterColumn column, ConditionOperator conditionOperator, Object value) {
        this.column = column;
        this.conditionOperator = conditionOperator;
        this.value = value;
    }

    public boolean isNegate() {
        return negate;
    }

    public void setNegate(boolean negate) {
        this.negate = negate;
    }

    public FilterColumn getColumn() {
        return column;
    }

    public void setColumn(FilterColumn column) {
        this.column = column;
    }

    public ConditionOperator getConditionOperator() {
        return conditionOperator;
    }

    public void setConditionOperator(ConditionOperator conditionOperator) {
        this.conditionOperator = conditionOperator;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public boolean isComposite() {
        return composite;
    }

    public void setComposite(boolean composite) {
        this.composite = composite;
    }

    public void addCondition(LogicalOperator logicalOperator, FilterCondition condition) {
        getOperators().add(logicalOperator);
        getConditions().add(condition);
    }

    /**
     * Reads the list without creating it, so a node that never had children reports 0.
     */
    public int size() {
        int size = 0;
        if (conditions == null) {
            size = 0;
        } else {
            size = conditions.size();
        }
        return size;
    }

    private List<LogicalOperator> getOperators() {
        if (operators == null) {
            operators = new ArrayList<LogicalOperator>();
        }
        return operators;
    }

    public List<FilterCondition> getConditions() {
        if (conditions == null) {
            conditions = new ArrayList<FilterCondition>();
        }
        return conditions;
    }

    public void setConditions(List<FilterCondition> conditions) {
        this.conditions = conditions;
    }

    /**
     * Only start 0 renders; any other start returns null. With column "c", value "v", negate and
     * composite set and one OR child rendering as X, the result is (!(c<op>"v")||X), where <op> is
     * the ConditionOperator's string form.
     */
    @Override
    public String prepare(int start) {
        if (start==0) {
            StringBuilder queryString = new StringBuilder();
            CharSequence selfCondition = getSelfCondition();

            // With no self condition the negation goes before the opening parenthesis and so
            // covers the children. With a self condition it goes inside the parenthesis and covers
            // only that condition.
            if (selfCondition.length() == 0 && isNegate()) {
                queryString.append(NEGATE_OPERATOR);
            }
            if (isComposite()) {
                queryString.append('(');
            }
            if (selfCondition.length() > 0) {
                if (isNegate()) {
                    queryString.append(NEGATE_OPERATOR);
                }
                queryString.append(selfCondition);
            }
 
            FilterCondition condition;
            LogicalOperator operator;
            for (int i = 0, size = getConditions().size(); i < size; i++) {
                condition = getConditions().get(i);
                operator = getOperators().get(i);
                condition.setEscapeType(escapeType);
                // The operator is written before every child, the first included; a child added
                // with LogicalOperator.NONE adds no text before it.
                queryString.append(operator);
                queryString.append(condition.toString());
            }

            if (isComposite()) {
                queryString.append(')');
            }

            return queryString.toString();
        } else {
            return null;
        }
    }

    /**
     * Renders (column operator "value") only when a column is set and otherwise returns an empty
     * builder. A null value leaves the quotes empty; any other value is converted with toString
     * and escaped by the current escapeType.
     */
    private CharSequence getSelfCondition() {
        StringBuilder builder = new StringBuilder();
        String strval;
        if (this.getColumn() != null) {
            builder.append('(');
            builder.append(this.getColumn());
            builder.append(this.getConditionOperator());
            builder.append('"');
            strval = this.value == null ? "" : escapeType.escapeValueClause(value.toString()).toString();
            builder.append(strval);
            builder.append('"');
            builder.append(')');
        }
        return builder;
    }

    public void setEscapeType(EscapeType escapeType) {
        this.escapeType = escapeType;
    }

    public EscapeType getEscapeOn() {
        return this.escapeType;
    }

    @Override
    public boolean isEscapeOn() {
        boolean isEscapeOn = (escapeType == EscapeType.DOMAIN) || escapeType == EscapeType.MQL;
        if (isEscapeOn) {
            return true;
        }
        for (FilterCondition condition: getConditions()) {
            isEscapeOn = condition.isEscapeOn();
            if (isEscapeOn) {
                return true;
            }
        }
        return isEscapeOn;
    }

	@Override
	public String toString() {
		return prepare(0);
	}
	
	
}
