/*
 * Deletes the message boxes connected to a given object, together with each box's inbox messages
 * and the parameters of those messages. The boxes are found through RetrieveConnectedMessageBox.
 * For each box, the inbox messages are read with the id at the end of their parameter
 * relationship, and only messages that have parameters are queried again for the parameter ids.
 * All ids are gathered first and removed in one SurrogateObject.deleteObjects call at the end.
 */
package com.calnera.apps.app.core.msgbox.data;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.msgbox.MessageBox;
import com.calnera.apps.app.core.msgbox.MsgBoxConsts;
import com.calnera.apps.app.core.msgbox.PersistedMessage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DeleteConnectedMessageBox extends BaseUpdateDataService {
	private String connectedObjectId = null;
	/**
	 * Constructor
	 * @param connectedObjectId : Id of object connected to {@link MessageBox} and where we want to remove ALL messages attached to {@link MessageBox}
	 */
	public DeleteConnectedMessageBox(String connectedObjectId) {
		this.connectedObjectId = connectedObjectId;
	}
	
	@Override
	public void execute() {
		// Get Message Boxes connected to BO
		RetrieveConnectedMessageBox retrieveConnectedMessageBox = new RetrieveConnectedMessageBox(connectedObjectId);
		List<Map<String, String>> listOfMsgBoxes = (List<Map<String, String>>) retrieveConnectedMessageBox.execute();
		
		// A set keeps each id once, even if the same id is collected more than once.
		Set<String> idsToDelete = new HashSet<String>();
		String inHouseParamId = new ExpressionBuilder().relationship(MsgBoxConsts.REL_ZYMMETRY_MESSAGE_PARAMETER).to().id().toString();
		List<String> selectInbox = new ArrayList<String>();
		selectInbox.add("id");
		// The parameter target id is selected only to test whether a message has any parameters
		// before running the extra parameter query.
		selectInbox.add(inHouseParamId );
		List<String> selectParameter = new ArrayList<String>();
		selectParameter.add("id");
		
		
		for (Map<String, String> msgBox : listOfMsgBoxes) {
			String msgBoxId = msgBox.get(RetrieveConnectedMessageBox.SELECT_MSGBOX_ID);
			
			idsToDelete.add(msgBoxId);
			
			// get zymmetry inbox of specific id
			MessageBox messageBox = new MessageBox(msgBoxId);
			List<Map> mBoxInbox = messageBox.getZymmetryInboxMessage(selectInbox, null);
			for (Map<?, ?> inbox : mBoxInbox) {
				String inboxId = (String) inbox.get("id");
				Object paramId = inbox.get(inHouseParamId );
				// A null or empty value means the message has no parameters, so its parameter
				// query is skipped.
				if(paramId != null && paramId.toString().length() > 0) {
					//get message parameters
					PersistedMessage pmsg = new PersistedMessage(inboxId );
					List<Map> params = pmsg.getMessageParameters(selectParameter , null);
					for (Map<?, ?> param : params) {
						String paramIfd = (String) param.get("id");
						idsToDelete.add(paramIfd);
					}
					
				}
				idsToDelete.add(inboxId);
			}
		}
		// Nothing is deleted until every box has been read, so all ids go out in a single call.
		String ids[] = idsToDelete.toArray(new String[] {});
		SurrogateObject.deleteObjects(ids);
	}
}
