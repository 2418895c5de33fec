/*
 * Transfers ownership of each object in a pipe-separated id list to the given name, project and
 * organization. A failure on one object does not stop the loop; each failure is recorded instead.
 * The method returns an empty list when every transfer succeeds. Otherwise it returns three
 * entries: the failed names, the error texts, and a localized summary message.
 */
package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MessageUtil;

import java.util.HashMap;
import java.util.Locale;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * The <code>UITransferOwnership</code> class contains the methods to transfer
 * the ownership of objects.
 *
 */

public class UITransferOwnership
{
	/**
	 * constructor
	 *
	 * Creates the UITransferOwnership object
	 *
	 */
	public UITransferOwnership()
	{
		super();
	}

	/**
	 * transfer ownership.
	 * @param context      - the eMatrix <code>Context</code> object
	 * @param programArgs  - map of arguments
	 *
	 */
	public StringList process(Context context, HashMap programArgs) throws Exception
	{
		// Splits on "|", so "a|b|c" yields three ids that are processed in that order.
		StringList objectList = FrameworkUtil.split((String)programArgs.get("objectIds"), "|");
		String name = (String)programArgs.get("Name");
		String organization = (String)programArgs.get("Organization");
		String project = (String)programArgs.get("Project");

		int error = 0;
		StringList final_list = new StringList();

		StringList lstName = new StringList();
		StringList lstError = new StringList();
        String languageStr = (String)programArgs.get("languageStr");
		DomainObject dmoObject = null;
		for (int i = 0; i < objectList.size(); i++)
		{
			// Reset on each pass so that, if the constructor throws, the id is reported rather
			// than a name from the previous object.
			dmoObject = null;
			try
			{
				dmoObject = new DomainObject((String)objectList.get(i));
				dmoObject.TransferOwnership(context, name, project, organization);
			}
			catch (Exception e)
			{
				error++;
				String objName = (String)objectList.get(i);
				try
				{
					// Tries to report the object's name instead of its id; if that lookup also
					// fails, the error is swallowed and the id is kept.
					if (dmoObject != null)
					{
						objName = dmoObject.getInfo(context, "name");
					}
				}
				catch (Exception ex)
				{
				}
				lstName.add(objName);
				lstError.add(e.toString());
			}
		}

		String strName = "";
		String strError = "";
		String strAlert = "";
		// Both lists gain one entry per failure, so they always have the same size and index k
		// pairs a name with its error.
		if (lstName.size() > 0 && lstError.size() > 0)
		{
			for (int k=0; k<lstName.size(); k++)
			{
				strName += (String) lstName.get(k) + "|";
				strError += (String) lstError.get(k) + "|";
			}
			// Drops the trailing separator, e.g. "A|B|" becomes "A|B".
			strName = strName.substring(0, strName.lastIndexOf("|"));
			strError = strError.substring(0, strError.lastIndexOf("|"));

			// Prefixes each double quote with a backslash.
			strError = FrameworkUtil.findAndReplaceWithIgnoreCase(strError,"\"","\\\"");
            strError = FrameworkUtil.findAndReplaceWithIgnoreCase(strError,"'","'");
      
			// The message is filled with the failure count and the total count, e.g. 2 and 5 when
			// two of five objects failed, in the locale named by languageStr.
			strAlert = MessageUtil.getMessage(context,
											   null,
											   "emxFramework.TransferOwnership.ErrorMessage",
											   new Integer[]{error, objectList.size() },
											   null,
											   new Locale(languageStr),
											   "emxFrameworkStringResource");

			final_list.add(strName);
			final_list.add(strError);
			final_list.add(strAlert);
		}

		return final_list;
	}

}
