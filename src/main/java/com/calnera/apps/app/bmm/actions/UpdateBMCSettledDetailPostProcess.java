/*
 * Settles the settled-detail rows picked in a table, then checks the balance of each affected
 * demand line. doAction groups the table rows by demand line through
 * parseDemandLineAndSettledDetail. For each line it reads the settled quantity, reason,
 * transaction link and transaction quantity of its settled details, and stops with an error
 * response on the first zero quantity or blank reason. Rows that pass are settled through
 * DemandLineSubmitUtil unless linked to a transaction with an equal quantity. After all lines are
 * settled, CheckSettledDetailsBalance runs per demand line and the first failure sets a STOP
 * response.
 */
package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.bmm.BMCDemandLine;
import com.calnera.apps.app.bmm.BMCSettledDetail;
import com.calnera.apps.app.bmm.BMMConstants;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.bmm.util.DemandLineSubmitUtil;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.actions.process.AbstractSuperUserTableBusinessProcessAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.validation.Result;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UpdateBMCSettledDetailPostProcess extends AbstractSuperUserTableBusinessProcessAction
{
	@Override
	public void doAction()
	{
        // The bare relationship select is read below with Boolean.parseBoolean, so only a
        // case-insensitive "true" value counts as a linked transaction.
        String selRecDemandLine = new ExpressionBuilder().to(BMMConsts.REL_MATERIAL_TRANSACTION).toString();
        String selRecTransactionQty = new ExpressionBuilder().to(BMMConsts.REL_MATERIAL_TRANSACTION).attribute(BMMConstants.ATTR_TRANSACTION_QTY).toString();
            
        String selAttrSettledQty = new ExpressionBuilder().attribute(BMMConsts.ATTR_SETTLED_QTY).toString();
        String selAttrSettledReason = new ExpressionBuilder().attribute(BMMConsts.ATTR_SETTLED_REASON).toString();

		Map<String, List<String>> tabledata = parseDemandLineAndSettledDetail((List<Map<String, String>>) (List)getProgramMap().getTableData().getObjectList());
		if (tabledata != null)
		{
			for (Map.Entry<String, List<String>> entry : tabledata.entrySet())
			{
				BMCDemandLine demandLine = new BMCDemandLine(entry.getKey());
				
				List<String> keyList = entry.getValue();
				// Each returned row is paired with the id at the same position in settledIDs, so
				// the rows are taken to come back in request order.
				String[] settledIDs = keyList.toArray(new String[keyList.size()]);
				ObjectInfoRetriever retriever = new ObjectInfoRetriever(settledIDs);
				String[] whatNeed = new String[] {selRecDemandLine, selRecTransactionQty, selAttrSettledQty, selAttrSettledReason};
		        @SuppressWarnings("unchecked")
				List<Map<String, String>> attributes = retriever.getData(whatNeed);
		        int index = 0;
				for (Map<String, String> item: attributes)
				{
					String currentDemandLine = item.get(selRecDemandLine);
					String transactionQty = item.get(selRecTransactionQty);
					String qty = item.get(selAttrSettledQty);
					String reason = item.get(selAttrSettledReason);
					String currentSettledID = settledIDs[index++];
				      
			       // A null or non-numeric settled quantity makes this constructor throw; only
			       // zero is rejected below, so negative values pass.
			       BigDecimal settledQty = new BigDecimal(qty);
			       if (settledQty.compareTo(BigDecimal.ZERO) == 0)
			       {
			    	   		Message message = new Message("E0001", Message.MessageType.ERROR);
			    	   		message.setParameter(0, new Message("emxSourcingAccelerator.BMC.SettledQty").toString());
			    	   		List<Message> messageList = new ArrayList<Message>();
			    	   		messageList.add(message);
			    	   		// Processing stops at the first bad row, and settle calls already made
			    	   		// for earlier rows are not undone here.
			    	   		response = new Response(Response.Status.STOP, messageList);
			    	   		return;
			       }
			       
			      if (reason == null || reason.length() == 0)
			      {
			    	  Message message = new Message("E0001", Message.MessageType.ERROR);
			    	  message.setParameter(0, new Message("emxSourcingAccelerator.BMC.SettledReason").toString());
			    	  List<Message> messageList = new ArrayList<Message>();
			    	  messageList.add(message);
			    	  response = new Response(Response.Status.STOP, messageList);
			    	  return;
			      }
			      
			      boolean isSameDemandLine = Boolean.parseBoolean(currentDemandLine); 
			      // isSameQty ends true when the linked transaction quantity differs from the
			      // settled quantity and false when it is equal or blank; e.g. transaction 5 and
			      // settled 5 give false, so that row is skipped.
			      boolean isSameQty = true;
			      if (isSameDemandLine)
			      {
				      if (transactionQty == null || transactionQty.length() <= 0)
				      {
				      		isSameQty = false;
				      }else
				      {
				    	  	BigDecimal decTransactionQty = new BigDecimal(transactionQty);
				    	  	
				    	  	isSameQty = (decTransactionQty.compareTo(settledQty) != 0) ? true : false;
				      }
			      }

			     // A row is settled when it has no linked transaction, or when the linked quantity
			     // differs.
			     if (!isSameDemandLine || isSameQty)
			     {
			     		DemandLineSubmitUtil util = new DemandLineSubmitUtil(demandLine);
			     		BMCSettledDetail settledDetail = new BMCSettledDetail(currentSettledID);
			     		
			     		util.settle(settledDetail);
			     }
				}
			}
			
			// Balance checks run only after every row of every demand line has been settled, and
			// visit demand lines in HashMap order.
			Set<String> set = tabledata.keySet();
			//Validate the settled detail balance of each demand line.
			
			for (String oid : set)
			{
				CheckSettledDetailsBalance checkDailySettledOnMonthlyQtyValidation = new CheckSettledDetailsBalance();
				SurrogateObject obj = new SurrogateObject(oid);
				if (!checkDailySettledOnMonthlyQtyValidation.validate(obj))
				{
					Result result = new Result();
					Message msg = checkDailySettledOnMonthlyQtyValidation.createMessage(result, obj);
					List<Message> messageList = new ArrayList<Message>();
					messageList.add(msg);
			    	response = new Response(Response.Status.STOP, messageList);
					return;
				}
			}
			
		}
	}


	/**
	 * Parse the objects got from table to get Demandline Id and sub settled details.
	 * One demandLine can have multiple settled details
	 * 
	 * <i>Key</i> - demandLine id
	 * <i>Value</i> - SettledDetail List
	 */
	private Map<String, List<String>> parseDemandLineAndSettledDetail(List<Map<String, String>> props)
	{
		Map<String, List<String>> map = new HashMap<String, List<String>>();
		
		for (Map<String, String> item : props)
		{ 
			// Rows without a level, or with a blank one, are ignored; a non-numeric level makes
			// parseInt throw.
			if (item.containsKey("level")) 
			{
				String levelString = item.get("level");

				if (levelString != null && levelString.length() > 0)
				{
					int level = Integer.parseInt(levelString);
					// A level 0 row adds its demand line only if absent, so children collected
					// before it, or a repeated level 0 row, keep the existing list.
					if (level == 0)
					{
						String demandLineID = item.get("id");
						if (map != null && !map.containsKey(demandLineID))
						{
							List<String> subLists = new ArrayList<String>();
							map.put(demandLineID, subLists);
						}
					
						continue;
					}
					if (level == 1)
					{
						String subSettledId = item.get("id");
						String demandID = item.get("id[parent]");
						// Level 1 rows whose parent id is null, blank or the text "null" are
						// dropped; a parent not seen yet gets its list created here, so row order
						// does not matter.
						if (demandID != null && demandID.length() > 0 && !demandID.equals("null"))
						{
							if (map.containsKey(demandID))
							{								
								List<String> subLists = map.get(demandID);
								subLists.add(subSettledId);
							}else
							{
								List<String> subLists = new ArrayList<String>();
								subLists.add(subSettledId);
								map.put(demandID, subLists);
							}
						}
					}
				}
			}
		}
		
		// Empty demand lines are removed in a second pass, since removing while iterating entrySet
		// can throw ConcurrentModificationException; e.g. rows A (level 0), S1 (level 1, parent A)
		// and B (level 0) give {A=[S1]}.
		List<String> removed = new ArrayList<String>();
		for (Map.Entry<String, List<String>> entry : map.entrySet())
		{
			List<String> value = entry.getValue();
			if (value == null || value.size() == 0)
			{
				removed.add(entry.getKey());
			}
		}
		for (String remove : removed)
		{
			map.remove(remove);
		}
		
		return map;
	}
}
