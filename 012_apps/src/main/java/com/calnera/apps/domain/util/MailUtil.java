package com.calnera.apps.domain.util;

import com.calnera.apps.framework.ui.UIUtil;

import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

/**
 * Mail helper methods that delegate to the <code>emxMailUtil</code> program.
 */
public final class MailUtil { 
    /**
     * This method sets value of base URL
     * @param context the eMatrix <code>Context</code> object
     * @param sBaseURL Base URL for the e-mail message
     * @throws FrameworkException if the operation fails
     */
    public static void setBaseURL(Context context, String sBaseURL)
            throws FrameworkException {
        // Like every method here, this delegates to the emxMailUtil program and wraps any failure
        // in FrameworkException.
        try {
        	JPO.invoke(context, "emxMailUtil", null, "setBaseURL", new String[]{sBaseURL});
        } catch(Exception e) {
            throw new FrameworkException(e);
        }
    }

 	/**
     * This method returns value of baseURL.
     * @param context the eMatrix <code>Context</code> object
     * @returns Base URL for the e-mail message
     * @throws FrameworkException if the operation fails
     */
    public static String getBaseURL(Context context) throws FrameworkException
    {
        try
        {
            return (String)(JPO.invoke(context, "emxMailUtil", null, "getBaseURL", null, String.class));
        }
        catch(Exception e)
        {
            throw new FrameworkException(e);
        }
    }

    /**
     * This method sets value of agent name
     * @param context the eMatrix <code>Context</code> object
     * @param sAgentName Agent name for the e-mail message
     * @throws FrameworkException if the operation fails
     */
    public static void setAgentName(Context context, String sAgentName)
            throws FrameworkException {
        try {
        	JPO.invoke(context, "emxMailUtil", null, "setAgentName", new String[]{sAgentName});
        } catch(Exception e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * This method sets value of tree menu name
     * @param context the eMatrix <code>Context</code> object
     * @param sTreeMenuName Tree Menu name for the e-mail message
     * @throws FrameworkException if the operation fails
     */
    public static void setTreeMenuName(Context context, String sTreeMenuName) throws FrameworkException {
        try {
        	JPO.invoke(context, "emxMailUtil", null, "setTreeMenuName", new String[]{sTreeMenuName});
        } catch(Exception e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * This method unsets value of tree menu name
     * @param context the eMatrix <code>Context</code> object
     * @throws FrameworkException if the operation fails
     */
    public static String unsetTreeMenuName(Context context)
            throws FrameworkException
     {
         try {
             return ((String) (JPO.invoke(context, "emxMailUtil", null, "unsetTreeMenuName", null, String.class)));
         } catch(Exception e) {
             throw new FrameworkException(e);
         }
     }

 	/**
     * This method returns value of agent name
     * @param context the eMatrix <code>Context</code> object
     * @returns Agent name
     * @throws FrameworkException if the operation fails
     */
    public static String getAgentName(Context context) throws FrameworkException {
        try {
            return (String)(JPO.invoke(context, "emxMailUtil", null, "getAgentName", null, String.class));
        } catch(Exception e) {
            throw new FrameworkException(e);
        }
    }

 	/**
     * This method returns value of tree menu name
     * @param context the eMatrix <code>Context</code> object
     * @returns tree menu name
     * @throws FrameworkException if the operation fails
     */
    public static String getTreeMenuName(Context context) throws FrameworkException {
        try {
            return (String)(JPO.invoke(context, "emxMailUtil", null, "getTreeMenuName", null, String.class));
        } catch(Exception e) {
            throw new FrameworkException(e);
        }
    }

	/**
     * setLanguages
     * @param context the eMatrix <code>Context</code> object
     * @param sLanguages pipe (|) separated list containing languages
     * @throws FrameworkException if the operation fails
     */
    public static void setLanguages(Context context, String sLanguages) throws FrameworkException {
        try {
        	// Passed on as one pipe-separated string; it is not split here.
        	JPO.invoke(context, "emxMailUtil", null, "setLanguages", new String[]{sLanguages});
        } catch(Exception e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * getLanguages
     * @param context the eMatrix <code>Context</code> object
     * @throws FrameworkException if the operation fails
     */
    public static String getLanguages(Context context) throws FrameworkException {
        try {
            return (String)(JPO.invoke(context, "emxMailUtil", null, "getLanguages", null, String.class));
        } catch(Exception e) {
            throw new FrameworkException(e);
        }
    }
 
    /**
     * Send message to given To, Cc and Bcc lists
     * @param context the eMatrix <code>Context</code> object
     * @param toList StringList of strings containing To List
     * @param ccList StringList of strings containing Cc List
     * @param bccList StringList of strings containing Bcc List
     * @param subject String containing subject for message
     * @param message String containing message
     * @param vaultAttachmentList StringList containing list of objectIds
     * @throws FrameworkException if the operation fails
     */
    public static void sendMessage(Context context,
            							   StringList toList, StringList ccList, StringList bccList,
                                           String subject, String message, StringList vaultAttachmentList)
    										throws FrameworkException {
        try {
        	// The program runs with a pushed context. The finally block pops it, so the caller's
        	// context is restored whether or not the invoke succeeds.
        	ContextUtil.pushContext(context);
            Map argumentsMap = new HashMap();

            argumentsMap.put("toList", toList);

            argumentsMap.put("ccList", ccList);

            argumentsMap.put("bccList", bccList);

            argumentsMap.put("subject", subject);

            argumentsMap.put("message", message);
            
            // Key names must match what emxMailUtil reads. Attachments go under "objectIdList",
            // not under the parameter name.
            argumentsMap.put("objectIdList", vaultAttachmentList);

            JPO.invoke(context, "emxMailUtil",
                            null, "sendMessage",
                            JPO.packArgs(argumentsMap));
        } catch(Exception e) {
            throw new FrameworkException(e);
        }finally{
        	ContextUtil.popContext(context);
        }
    }
    /**
     * Send message to given To, Cc and Bcc lists
     * @param context the eMatrix <code>Context</code> object
     * @param toList StringList of strings containing To List
     * @param ccList StringList of strings containing Cc List
     * @param bccList StringList of strings containing Bcc List
     * @param subjectKey String containing key for subject for message
     * @param subjectKeys String[] containing keys for  subject for message
     * @param subjectValues String[] containing values for  subject for message
     * @param messageKey String containing key for message to be send
     * @param messageKeys String[] containing keys for  subject for message
     * @param messageValues String[] containing values for  subject for message
     * @param vaultAttachmentList StringList containing list of objectIds
     * @param subjectCompanyName String containing company name
     * @throws FrameworkException if the operation fails
     */
   public static void sendNotification(Context context, StringList toList,
           StringList ccList, StringList bccList, String subjectKey,
           String[] subjectKeys, String[] subjectValues,
           String messageKey, String[] messageKeys, String[] messageValues, StringList vaultAttachmentList, String subjectCompanyName)
       throws FrameworkException
	{
	   try
	   {
		   // Unlike sendMessage, no context is pushed, so the program runs with the caller's
		   // context as given.
		   Map argumentsMap = new HashMap();
		
		   argumentsMap.put("toList", toList);
		
		   argumentsMap.put("ccList", ccList);
		
		   argumentsMap.put("bccList", bccList);
		
		   argumentsMap.put("subjectKey",subjectKey);
		
		   argumentsMap.put("subjectKeys", subjectKeys);
		
		   argumentsMap.put("subjectValues",subjectValues);
		
		   argumentsMap.put("messageKey",messageKey);
		
		   argumentsMap.put("messageKeys",messageKeys);
		
		   argumentsMap.put("messageValues",messageValues);
		
		   argumentsMap.put("objectIdList", vaultAttachmentList);

		   // The company name is sent under "companyName". This overload sends no
		   // "basePropFileName" key.
		   argumentsMap.put("companyName", subjectCompanyName);
		
		   JPO.invoke(context, "emxMailUtil",
		   null, "sendNotification",
		   JPO.packArgs(argumentsMap));
	   }
	   catch(Exception e)
	   {
		   throw new FrameworkException(e);
	   }
   }

   /**
    * Send message to given To, Cc and Bcc lists
    * @param context the eMatrix <code>Context</code> object
    * @param toList StringList of strings containing To List
    * @param ccList StringList of strings containing Cc List
    * @param bccList StringList of strings containing Bcc List
    * @param subjectKey String containing key for subject for message
    * @param subjectKeys String[] containing keys for  subject for message
    * @param subjectValues String[] containing values for  subject for message
    * @param messageKey String containing key for message to be send
    * @param messageKeys String[] containing keys for  subject for message
    * @param messageValues String[] containing values for  subject for message
    * @param vaultAttachmentList StringList containing list of objectIds
    * @param subjectCompanyName String containing company name
    * @param basePropFileName String containing name of base bundle
    * @throws FrameworkException if the operation fails
   */
  public static void sendNotification(Context context, StringList toList,
          StringList ccList, StringList bccList, String subjectKey,
          String[] subjectKeys, String[] subjectValues,
          String messageKey, String[] messageKeys, String[] messageValues, StringList vaultAttachmentList, String subjectCompanyName, String basePropFileName)
      throws FrameworkException
{
  try
  {
	   Map argumentsMap = new HashMap();
	
	   argumentsMap.put("toList", toList);
	
	   argumentsMap.put("ccList", ccList);
	
	   argumentsMap.put("bccList", bccList);
	
	   argumentsMap.put("subjectKey",subjectKey);
	
	   argumentsMap.put("subjectKeys", subjectKeys);
	
	   argumentsMap.put("subjectValues",subjectValues);
	
	   argumentsMap.put("messageKey",messageKey);
	
	   argumentsMap.put("messageKeys",messageKeys);
	
	   argumentsMap.put("messageValues",messageValues);
	
	   argumentsMap.put("objectIdList", vaultAttachmentList);

	   argumentsMap.put("companyName", subjectCompanyName);
	   
	   // This key is the only difference from the overload above; both call the same
	   // sendNotification program method.
	   argumentsMap.put("basePropFileName", basePropFileName);
	
	   JPO.invoke(context, "emxMailUtil",
	   null, "sendNotification",
	   JPO.packArgs(argumentsMap));
  }
  catch(Exception e)
  {
	   throw new FrameworkException(e);
  }
}
  
    /**
     * Sets mail servers and security configurations.
     * @param context the eMatrix <code>Context</code> object
     * @param mailServers pipe (|) separated list of mail servers.
     * @param fromAddress from address
     * @param userInfo userInfo
     * @throws FrameworkException if the operation fails
     */
    public static void setMailConfigurations(Context context,
                                             String mailServers,
                                             String fromAddress,
                                             String userInfo) throws FrameworkException
    {
        try {
        	// The three values are passed by position, so their order must stay mail servers, from
        	// address, user info.
        	JPO.invoke(context, "emxMailUtil", null, "setMailConfigurations",new String[]{mailServers, fromAddress, userInfo});
        } catch(Exception e) {
            throw new FrameworkException(e);
        }
    }
    
    /**
     * Method to retrieve the user Language.
     * @param context
     * @param userName
     * @param defaultLanguage
     * @return the user's preferred language, the system default, or defaultLanguage
     */
    public static String getUserLanguage(Context context, String userName, String defaultLanguage){
		// Fallback chain: the user's IconMailLanguagePreference property, then the system default
		// language, then defaultLanguage.
		String preferredlang = "";
		try {
			// find user's preferred language
			preferredlang = PropertyUtil.getAdminProperty(context, "user",
					userName, "IconMailLanguagePreference");
			if (UIUtil.isNullOrEmpty(preferredlang))
				preferredlang = PersonUtil.getLanguageDefault(context);
		} catch (Exception exp) {
			// Any failure reading the user property falls back to the system default instead of
			// propagating.
			preferredlang = PersonUtil.getLanguageDefault(context);
		}

		// defaultLanguage is used only when both lookups give null or empty, so a null
		// defaultLanguage can be returned.
		if (UIUtil.isNullOrEmpty(preferredlang))
			preferredlang = defaultLanguage;
		return preferredlang;
	}
}
