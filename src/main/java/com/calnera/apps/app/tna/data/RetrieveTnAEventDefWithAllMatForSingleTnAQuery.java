package com.calnera.apps.app.tna.data;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.Expression;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.tna.TimeAndAction;
import com.calnera.apps.app.tna.TnAConsts;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Retrieves the TnA event definitions of the events of the specified TnA.
 */
public class RetrieveTnAEventDefWithAllMatForSingleTnAQuery extends AbstractRetrieveTnAEventDefQuery
{
	private String objectId = null;
	private String expression	= null;
	
	/*
	  Optional.  If the object is determined at run time, an expression could be used. 
	 */
	public String getExpression()
	{
		return this.expression;
	}

	/**
	 * Expressions containing "$" are converted with Expression.toActualExpression before storing;
	 * others are stored as given.
	 */
	public void setExpression(String expression)
	{
		// If expression is a relative path expression, convert it to the actual expression.
		if(expression != null && expression.indexOf("$") > -1){	        	
        	this.expression    = new Expression(expression).toActualExpression();
        }
		else
			this.expression	= expression;
	}
	
	public String getObjectId()
	{
		// When an expression is set, the id returned is that expression evaluated on the stored
		// objectId, not the stored id itself.
		if(this.getExpression() != null && this.getExpression().length() > 0){
			SurrogateObject surrObj = new SurrogateObject(this.objectId);
			return surrObj.getData(this.getExpression());
		}
		return objectId;
	}

	public void setObjectId(String objectId)
	{
		this.objectId = objectId;
	}

	/**
	 * @see com.calnera.apps.app.tna.data.AbstractRetrieveTnAEventDefQuery#getTnAEventDefinitionIds()
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected String[] getTnAEventDefinitionIds()
	{
		String[] eventDefinitionIds = null;
		String selectExpr = new ExpressionBuilder().from(TnAConsts.REL_TNA_EVENT).to().id().toString();	
		List<String> selectItems = new ArrayList<String>();
		selectItems.add(selectExpr);
		
		String objectId = this.getObjectId();
		// A missing or empty TnA id yields an empty array rather than null.
		if(objectId == null || objectId.length() == 0){					
			return new String[0];
		}
		
		TimeAndAction tnAObj = new TimeAndAction(objectId);
		
		// Retrieve related TnA event objects.
		List<Map> eventDefinitionList = tnAObj.getRelatedObjects(TnAConsts.REL_SUBTASK, TnAConsts.TYPE_TNA_EVENT, false, true, 0, 
				selectItems, null, "", ""); 
		
		// Store the event definition identifiers in a set to ensure uniqueness.
		Set <String>eventDefinitionIdSet = new HashSet<String>();
		Map<String, String> eventDefinitionDicMap = null;
		String eventDefinitionId = null;
		
		for(Iterator iter = eventDefinitionList.iterator(); iter.hasNext();){

			eventDefinitionDicMap = (Map<String, String>)iter.next(); 
			
			// Events with no related definition are skipped. Several events sharing one definition
			// yield a single id, and the array order is not defined because a HashSet is used.
			eventDefinitionId = eventDefinitionDicMap.get(selectExpr);
			if(eventDefinitionId != null){
				eventDefinitionIdSet.add(eventDefinitionId);
			}
		}
		
		eventDefinitionIds = eventDefinitionIdSet.toArray(new String[0]);		
		
		return eventDefinitionIds;
	}
}
