/*
 * Reads the trim size, trim finish, other flag and the connected color and print objects for one
 * CCA relationship id, all loaded eagerly by the constructor through getValue. getValue first
 * takes attribute values from the relationship in one select call and normalizes each through
 * getData. It then shortens the trim size when no trim finish exists, and finally queries the
 * precise-choice connections filtered to color or print types. The getters only return the fields,
 * which keep their defaults ("", null, false) when the id is null or empty.
 */
package com.calnera.apps.app.bmm.data;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.bmm.BMMConstants;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.QueryConnection;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.domain.DomainRelationship;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

public class GetCCAColorPrintFinish
{
	private String ccaId;
	private String trimSize = "";
	private String trimFinish = "";
	private SurrogateObject color = null;
	private SurrogateObject print = null;
	private boolean other = false;
	
	public GetCCAColorPrintFinish(String ccaId)
	{
		this.ccaId = ccaId; 
		
		getValue();
	}

	public String getCCAId()
	{
		return this.ccaId;
	}
	
	public String getTrimSize()
	{
		return this.trimSize;
	}
	
	public String getTrimFinish()
	{
		return this.trimFinish;
	}
	
	public SurrogateObject getColor()
	{
		return this.color;
	}
	
	public SurrogateObject getPrint()
	{
		return this.print;
	}
	
	public boolean isOther()
	{
		return this.other;
	}
	
	private void getValue()
	{
		if (ccaId == null || ccaId.length() == 0)
		{
			return;
		}
		
		try
		{
			DomainRelationship domainRel = new DomainRelationship(ccaId);
						
			/*
			 * Get the trim and article values of the relationship.
			 */
			String selTrimSize = new ExpressionBuilder().fromrel().attribute(AAConstants.ATTR_TRIM_SISE);
			String selPID = new ExpressionBuilder().frommid(AAConstants.REL_PRECISE_CHOICE).to().attribute(AAConstants.ATTR_TRIM_FINISH);
			String selIsOther = new ExpressionBuilder().attribute(AAConstants.ATTR_OTHER);
			String selArticleNumber = new ExpressionBuilder().frommid(AAConstants.REL_PRECISE_CHOICE).to().attribute(BMMConstants.ATTR_ARTICLE_NUMBER);
			
			StringList whatNeed = new StringList();
			whatNeed.add(selTrimSize);
			whatNeed.add(selPID);
			whatNeed.add(selIsOther);
			whatNeed.add(selArticleNumber);
			@SuppressWarnings("rawtypes")
			Hashtable data = domainRel.getRelationshipData(RunningState.getContext(), whatNeed);
			
			
			// Values are read by select expression. getData accepts either a single string or a
			// StringList, and for a list it takes the first entry.
			trimSize = getData(data.get(selTrimSize));
			trimFinish = getData(data.get(selPID));
			String pidData = getData(data.get(selIsOther));
			// Boolean.parseBoolean treats anything but a case-insensitive "true" as false,
			// including the "" that getData returns for a missing value.
			other = Boolean.parseBoolean(pidData);
			
			String articleNumber = getData(data.get(selArticleNumber));
			
			// The trim finish is replaced by its display form before the emptiness test, so that
			// test sees the displayed value.
			trimFinish = getTrimFinishDisplayFormat(trimFinish, articleNumber);
			
			if (trimFinish == null || trimFinish.length() == 0)
			{
				//Without a trim finish, drop the last word of the trim size.
				if (trimSize != null && trimSize.length() > 0)
				{
					// Drops the last space-separated word: "10 x 20 cm" becomes "10 x 20", while a
					// value with no space, or whose only space is at index 0, is left as is.
					int indexOf = trimSize.lastIndexOf(" ");
					if (indexOf > 0)
					{
						trimSize = trimSize.substring(0, indexOf);
					}
				}
			}
			

			//Get color and print data
			FilterCondition colorFc = new FilterCondition(new ExpressionBuilder().to().type().toString(), ConditionOperator.EQUAL, BMCConstants.TYPE_COLOR);
			FilterCondition printFc = new FilterCondition(new ExpressionBuilder().to().type().toString(), ConditionOperator.EQUAL, BMCConstants.TYPE_PRINT);
			FilterCondition filter = new FilterCondition();
			filter.addCondition(LogicalOperator.NONE, colorFc);
			filter.addCondition(LogicalOperator.OR, printFc);
			
			String selOID = new ExpressionBuilder().to().id().toString();
			String selType = new ExpressionBuilder().to().type().toString();
			QueryConnection query = new QueryConnection(new String[] {selOID, selType});
			
	        @SuppressWarnings("unchecked")
			List<Map<String, String>> oids = query.getRelationDetails(null, null, null, ccaId, AAConstants.REL_PRECISE_CHOICE, filter.toString());
	        // When several connected objects share a type, the last one returned wins, since color
	        // and print are simply overwritten.
	        for (Map<String, String> objectData: oids)
	        {
	        	String oid = objectData.get(selOID);
	        	String type = objectData.get(selType);

	        	if (oid != null)
	        	{
		        	SurrogateObject obj = new SurrogateObject(oid);
		        	
		        	if (BMCConstants.TYPE_COLOR.equals(type))
		        	{
		        		color = obj;
		        	}
		        	else if (BMCConstants.TYPE_PRINT.equals(type))
		        	{
		        		print = obj;
		        	}
	        	}
	        }
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Any failure is printed and rethrown wrapped in FrameworkException, so the
			// constructor itself throws.
			throw new FrameworkException(e);
		}
	}
	
	@SuppressWarnings("rawtypes")
	private String getData(Object obj)
	{
		String ret = "";
		try
		{
			// A String argument fails this cast and is returned by the first handler; null and an
			// empty list both give "", and an object of any other type makes the cast in the
			// handler throw, which escapes getData.
			StringList list = (StringList) obj;
			
			if (list != null && list.size() > 0)
			{
				ret = (String) list.get(0);
			}
		}catch (ClassCastException cce)
		{
			ret = (String) obj;
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return ret;
	}
	
	public static String getTrimFinishDisplayFormat(String originalTrimFinish, String articleNumber)
	{
		return originalTrimFinish;
	}

}
