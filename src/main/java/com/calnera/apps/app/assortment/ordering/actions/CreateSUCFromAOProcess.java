/*
 * Runs supplier unit cost creation for an assortment order as a business process step and reports
 * the outcome as a Response. It reads paramMap and requestMap from programMap, which must be set
 * before execute, and loads the order named by the request's objectId. Ordinary orders go to
 * SUCHelper, and pack and set orders go to CreateSUCFromPackTask. Either route returns a message
 * map. An "Action" entry equal to "abort", ignoring case, becomes an ABORT response carrying the
 * text stored under the message key; otherwise the default Response is returned.
 */
package com.calnera.apps.app.assortment.ordering.actions;

import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.assortment.ordering.CurrentAssortmentOrder;
import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.action.BusinessProcessAction;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.suc.SUCHelper;
import com.calnera.apps.app.costing.suc.ps.tasks.CreateSUCFromPackTask;
import com.calnera.apps.domain.util.FrameworkException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreateSUCFromAOProcess implements BusinessProcessAction {

	private static final String ACION_ABORT = "abort";
	private static final String ACTION = "Action";
	private static final String MESSAGE = ApparelSourcingDomainConstants.TYPE_MESSAGE;
	protected ProgramMap programMap = null;
	private static final String PRODUCT_ID = "productId";
	
	public ProgramMap getProgramMap() {
		return programMap;
	}

	public void setProgramMap(ProgramMap programMap) {
		this.programMap = programMap;
	}

	@Override
	public Response execute() {

		Response result = new Response();
		// With no programMap, or with either inner map missing, nothing runs and a default
		// Response comes back.
		if(programMap != null){
			Map paramMap = (Map) programMap.get("paramMap");
			Map requestMap= (Map) programMap.get("requestMap");
			
			if (paramMap != null && requestMap != null){
				// The product id comes from paramMap, while the parent id and the order id come
				// from requestMap.
				String currentProductId = (String) paramMap.get("objectId");
				String parentOID = (String) requestMap.get("parentOID");
				String objectId = (String) requestMap.get("objectId");
				CurrentAssortmentOrder currenctAO = new CurrentAssortmentOrder(objectId);
				boolean isPackOrSet = currenctAO.isPackAssortment() || currenctAO.isSetAssortment();
				HashMap map = new HashMap();
				// The SUCHelper route gets this copy of programMap, while the pack route below
				// gets programMap itself.
				map.putAll(programMap);
				try{
					Map<String,String> messageMap = new HashMap<String,String>();
					if(!isPackOrSet ){	
							messageMap = SUCHelper.processActionsOnSUCCreateFlow(RunningState.getContext(), map, currentProductId, parentOID);
					}else{
						CreateSUCFromPackTask packAndSetTask = new CreateSUCFromPackTask(programMap);
						messageMap = packAndSetTask.execute();
					}
					
					// A null message map, or one without an abort action, leaves result as the
					// default Response.
					if(messageMap != null){
						String action = messageMap.get(ACTION);
						if(action!=null && action.equalsIgnoreCase(ACION_ABORT)){
							String message = messageMap.get(MESSAGE).toString();
							Message msg = new Message(message);
							List<Message> messagesList = new ArrayList<Message>();
							messagesList.add(msg);
							result = new Response(Response.Status.ABORT,messagesList);
						}
					}
				}catch (Exception ex){
					// Failures are logged and shown to the user as an ABORT carrying the
					// exception text.
					LogUtil.error(AOConsts.PACKAGE_NAME, ex.toString(), ex);

					List<Message> messagesList = new ArrayList<Message>();
					messagesList.add(new Message(ex.toString()));
					result = new Response(Response.Status.ABORT,messagesList);
				}
			}
		}
		return result;
	}

}
