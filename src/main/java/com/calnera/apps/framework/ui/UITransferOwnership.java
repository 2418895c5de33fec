package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MessageUtil;

import java.util.HashMap;
import java.util.Locale;

import matrix.db.Context;
import matrix.util.StringList;

public class UITransferOwnership{

	/**
	 * Constructs a new UITransferOwnership object.
	 *
	 */
	public UITransferOwnership(){
		super();
	}// End of Constructor

	/**
	 * This method is used for transferring ownership on selected objects
	 * it uses the object list provided as input to the method call.
	 * If any error occures in the transfer process, it will return a
	 * string list containing the names of the objects failed as well as
	 * corresponding error message.
	 * @param context The matrix context object
	 * @param paramMap contains following fields
	 *           <code>objectIds</code>   : Object Ids of user list
	 *           <code>Name</code>        : User
	 *           <code>Organization</code>: Organization
	 *           <code>Project</code>     : Project
	 * @return in case of any error, returns stringlist
	 *              containing
	 *                 <code>firstElement</code> : names of objects failed
	 *                 <code>secondElement</code>: error messages encountered for each object failed
	 *                 <code>thirdElement</code> : a generic error message
	 * @throws Exception if operation is not successful
	 *
	 */
	public StringList process(Context context, HashMap paramMap) throws Exception{

		//Assigning objectIds for which ownership has to be transferred
		String objectIds = (String) paramMap.get("objectIds");
		//Unpacking objectIds to StringList
		StringList objectIdList = FrameworkUtil.split(objectIds, "|");
		//Assigning credentials to which ownership has to be transferred
		String user = (String) paramMap.get("Name");
		String organization = (String) paramMap.get("Organization");
		String project = (String) paramMap.get("Project");

		int failureCount = 0;
		StringList error=new StringList();
		StringList message=new StringList();
		StringList errorMessageList=new StringList();
		String languageStr = (String)paramMap.get("languageStr");

		String strgTemp = "";

		DomainObject domObj = null;

		// Each object is transferred independently, so one failure doesn't stop the rest. Failed
		// names and messages are kept in parallel lists by index.
		for (int i = 0; i < objectIdList.size(); i++){
			String objectId = (String)objectIdList.get(i);
			domObj = null;
			try {
				domObj = new DomainObject(objectId);
	                domObj.TransferOwnership(context,user,project,organization);
	            }
	            catch (Exception ex) {
	                failureCount++;
					String name = objectId;
					try {
						if (domObj != null) name = domObj.getInfo(context,"name");
					} catch (Exception e) {
						// the id stands for a name that cannot be read
					}
					error.add(name);
					message.add(ex.toString());

	            }
		}
		// Trims the exception text after the last known marker, so only the server's message is
		// kept. The #5000001 and plain Exception cases cut after the last "java.lang.Exception:",
		// and #1500028 cuts after "#1500028:".
		for(int i=0;i<message.size();i++)
		{
			String errorSysMessage = (String)message.get(i);
			if(errorSysMessage.contains("#5000001")){
				errorSysMessage=errorSysMessage.substring(errorSysMessage.lastIndexOf("java.lang.Exception:")+"java.lang.Exception:".length(), errorSysMessage.length());
			}
			else if(errorSysMessage.contains("#1500028")){
				errorSysMessage=errorSysMessage.substring(errorSysMessage.lastIndexOf("#1500028:")+"#1500028:".length(), errorSysMessage.length());
			}
			else if(errorSysMessage.contains("java.lang.Exception:")){
				errorSysMessage = errorSysMessage.substring(errorSysMessage.lastIndexOf("java.lang.Exception:")+"java.lang.Exception:".length(), errorSysMessage.length());
			}

			errorMessageList.add(errorSysMessage);
		}

		String nameOfFailedObject = "";
		String errorMessage = "";
		String errorMessageSys = "";
		StringList retStrLst = new StringList();

		// Returns an empty list when every transfer succeeds. Otherwise it returns three elements:
		// pipe-joined failed names, pipe-joined messages and a localized summary. languageStr must
		// then be present for the Locale.
		if((error.size() > 0) && (errorMessageList.size() > 0)){
			for(int j=0;j<error.size();j++){
				errorMessage = errorMessage + (String)error.get(j) + "|";
				errorMessageSys = errorMessageSys + (String)errorMessageList.get(j) + "|";
			}
			nameOfFailedObject = errorMessage.substring(0, errorMessage.lastIndexOf("|"));
			errorMessageSys =  errorMessageSys.substring(0, errorMessageSys.lastIndexOf("|"));
			// Double quotes are backslash-escaped for embedding the messages in a quoted string.
			errorMessageSys = FrameworkUtil.findAndReplaceWithIgnoreCase(errorMessageSys, "\"", "\\\"" );
			errorMessageSys = FrameworkUtil.findAndReplaceWithIgnoreCase(errorMessageSys, "'", "'" );

			// The summary receives the failure count and the total count, e.g. 2 of 5.
			strgTemp = MessageUtil.getMessage(context,null,"emxFramework.TransferOwnership.ErrorMessage",new Integer[]{failureCount,objectIdList.size()},null,new Locale(languageStr), "emxFrameworkStringResource");

			retStrLst.add(nameOfFailedObject);
			retStrLst.add(errorMessageSys);
			retStrLst.add(strgTemp);
		}
		return retStrLst;
	}// End process()

}// End of Class
