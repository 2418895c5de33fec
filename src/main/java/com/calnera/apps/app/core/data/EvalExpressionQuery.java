package com.calnera.apps.app.core.data;

import com.calnera.apps.app.core.mql.EvalExpressionCommand;

import java.io.Serializable;

/**
 * The <code>EvalExpressionQuery</code> class evaluates an expression on a target.
 */
public class EvalExpressionQuery extends BaseQueryDataService
{
	//target business object on which the expression to be executed
	private String target = null;

	/**
	 * The expression is passed unchanged to EvalExpressionCommand together with the target.
	 */
	private String expression = null;

	public EvalExpressionQuery()
	{

	}
	
	/**
	 * <code>EvalExpressionQuery</code> Sets the Expression to be executed
	 * 
	 * @param expression to be executed.
	 */
	public EvalExpressionQuery(String expression)
	{
		this.expression = expression;
	}

	/**
	 * Gets the Business Object type on which needs to be evaluated.
	 * 
	 * @return the target expression
	 */
	public String getTarget()
	{
		return this.target;
	}

	/**
	 * Sets the Business Object type on which needs to be evaluated.
	 * 
	 * @param target -
	 *            expression
	 */
	public void setTarget(String target)
	{
		this.target = target;
	}

	/**
	 * Gets the expression
	 * 
	 * @return the expression
	 */
	public String getExpression()
	{
		return this.expression;
	}

	/**
	 * Sets the Expression to be executed
	 * 
	 * @param expression-expression to execute
	 */
	public void setExpression(String expression)
	{
		this.expression = expression;
	}

	/**
	 * 
	 * <code>executeOn</code> executes the expression on the mentioned Business Object Type
	 * 
	 * @param target - the Business Object Type
	 * @return eval expression value
	 */
	@Deprecated
	public String executeOn(String target)
	{
		// Adds the " bus " prefix itself, so target is the object spec without it.
		return (new EvalExpressionCommand(this.expression, " bus " + target)).execute();
	}

	/**
	 * 
	 * <code>executeOn</code> executes the expression on the mentioned Business Object type, name, Revision
	 * 
	 * @param type - Business Object type 
	 * @param name Business Object name
	 * @param rev Revision
	 * @return eval expression value
	 */
	@Deprecated
	public String executeOn(String type, String name, String rev)
	{
		// Only the name is quoted, so it may contain spaces and type and rev may not. For example,
		// type Part, name "A 1" and rev 0 give ` bus Part "A 1" 0`.
		StringBuilder targetExpr = new StringBuilder();
		targetExpr.append(" bus ");
		targetExpr.append(type);
		targetExpr.append(" \"");
		targetExpr.append(name);
		targetExpr.append("\" ");
		targetExpr.append(rev);
		return (new EvalExpressionCommand(this.expression, targetExpr.toString())).execute();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.calnera.apps.app.core.data.BaseQueryDataService#execute()
	 */
	@Override
	public Serializable execute()
	{
		// target is passed unchanged, with no " bus " prefix added the way executeOn adds it.
		return (new EvalExpressionCommand(this.expression, this.target)).execute();
	}

}
