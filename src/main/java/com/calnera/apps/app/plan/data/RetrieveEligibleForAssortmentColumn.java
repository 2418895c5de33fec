/*
 * Fills a boolean column by evaluating a configured expression on each row's object.
 * prepareResultList stores one evaluate result per row under DISPLAY_VALUE. evaluate runs the
 * expression inside a super-user operation whose inner class reads the enclosing expr field.
 */
package com.calnera.apps.app.plan.data;

import com.calnera.apps.app.core.actions.process.AbstractSuperUserOperation;
import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.data.EvalExpressionQuery;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RetrieveEligibleForAssortmentColumn extends RetrieveTableColumnDataResultQuery {

  /**
   * Expression evaluated for each row; set it through setExpression before the column is built.
   */
  protected String expr = "";

  public String getExpression() {
	return expr;
  }

  public void setExpression(String expr) {
	this.expr = expr;
  }


  protected List<Map<String, ?>> prepareResultList() {
	List<Map<String, ?>> list = new ArrayList<Map<String, ?>>();
	TableColumnRowInfo[] rows = columnRowInfos;
	for (int i = 0; i < rows.length; i++) {
	  Map<String, Object> row = new HashMap<String, Object>();
	  boolean b = evaluate(rows[i].getTypeName(), rows[i].getParentOID(), rows[i].getObjectId(), rows[i].getRelId(), rows[i].getBusinessExpression());
	  row.put("DISPLAY_VALUE", b);
	  list.add(row);
	}
	return list;
  }

  /**
   * Only objectId is used; the other row details are accepted but not consulted.
   */
  protected boolean evaluate(String typeName, String parentOid, String objectId, String relId, String businessExpression) {
	
	InnerQuery query = new InnerQuery(objectId);
	String rst = (String)query.execute();
	// Boolean.parseBoolean returns true only for "true" in any letter case, so a null or any other
	// result counts as false.
	return Boolean.parseBoolean(rst);
  }
  
  /**
   * A non-static inner class, so doAction can read the enclosing column's expr.
   */
  private class InnerQuery extends AbstractSuperUserOperation{
	private String objectId;
	
	
	/**
	 * Customized constructor.
	 * 
	 * @param objectId object id of which to evaluate the expression
	 */
	private InnerQuery(String objectId) {
	  super();
	  this.objectId = objectId;
	}



	/**
	 * Evaluates the expression and returns result. This method uses
	 * EvalExpressionQuery.
	 */
	public Object doAction() {
	  EvalExpressionQuery query = new EvalExpressionQuery(expr);
	  return query.executeOn(objectId);
	}
	
  }
}
