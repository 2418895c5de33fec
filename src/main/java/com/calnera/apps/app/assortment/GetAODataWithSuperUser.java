/*
 * Counts the assortment orders that match a caller-given where clause, through a super user
 * operation, and reports whether at least one exists.
 */
package com.calnera.apps.app.assortment;

import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.core.actions.process.AbstractSuperUserOperation;
import com.calnera.apps.app.core.mql.EvalExpressionCommand;

public class GetAODataWithSuperUser extends AbstractSuperUserOperation{
	
	 private String whereCon=null;
	 public GetAODataWithSuperUser(String where){
		 whereCon=where;
	 }
	 public boolean getResult(){
		  return (Boolean)this.execute();

	 }
	 @Override
	  public Object doAction(){
		
		  StringBuilder queryString = new StringBuilder();
		  queryString.append("temp query bus \"");
		  queryString.append(AOConsts.TYPE_ASSORTMENT_ORDER);
		  queryString.append("\" * * where ");
		  queryString.append("'");
		  queryString.append(whereCon);
		  queryString.append("'");
		  // The where text is wrapped in single quotes inside the query string, and the count
		  // comes back as text, so "0" yields false and "3" yields true.
		  String result = new EvalExpressionCommand(" count id ",queryString.toString()).execute();
		  return Integer.parseInt(result)>0;
	  }

}
